// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for Step: a panel of the installer's wizard. */
public class Step extends InstallPiece {
    private boolean enabled;
    private String title;

    public void setEnabled(boolean b) { enabled = b; }
    public void setTitle(String s) { title = s; }

    public boolean isEnabled() { return enabled; }
    public String getTitle() { return title; }
}
