// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for InstallBundle: a named group of actions. */
public class InstallBundle extends InstallPiece {
    private String bundleName, shortName;
    private boolean descriptionIsText, descriptionIsImage;

    public void setBundleName(String s) { bundleName = s; }
    public void setShortName(String s) { shortName = s; }
    public void setDescriptionIsText(boolean b) { descriptionIsText = b; }
    public void setDescriptionIsImage(boolean b) { descriptionIsImage = b; }

    public String getBundleName() { return bundleName; }
}
