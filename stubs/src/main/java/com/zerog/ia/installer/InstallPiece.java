// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

import java.util.ArrayList;
import java.util.List;

/** Stands in for InstallPiece: an element of the description, with its children and rules. */
public class InstallPiece {
    private String externalID;
    private String description;
    private final List<InstallPiece> installChildren = new ArrayList<>();
    private final List<InstallPiece> visualChildren = new ArrayList<>();
    private final List<Rule> rules = new ArrayList<>();

    public void setExternalID(String externalID) { this.externalID = externalID; }
    public void setDescription(String description) { this.description = description; }
    public void addInstallChild(InstallPiece child) { installChildren.add(child); }
    public void addVisualChild(InstallPiece child) { visualChildren.add(child); }
    public void addRule(Rule rule) { rules.add(rule); }

    public List<InstallPiece> getInstallChildren() { return installChildren; }
    public List<InstallPiece> getVisualChildren() { return visualChildren; }
    public List<Rule> getRules() { return rules; }
}
