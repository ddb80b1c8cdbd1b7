// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for Rule: a condition attached to a piece. */
public class Rule {
    private boolean enabled;
    private String result, description;

    public void setEnabled(boolean b) { enabled = b; }
    public void setResult(String s) { result = s; }
    public void setDescription(String s) { description = s; }
}
