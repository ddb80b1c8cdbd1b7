// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for InstallSet: a named choice of bundles. */
public class InstallSet extends InstallPiece {
    private String imagePath, shortName, imageName, installSetName;

    public void setImagePath(String s) { imagePath = s; }
    public void setShortName(String s) { shortName = s; }
    public void setImageName(String s) { imageName = s; }
    public void setInstallSetName(String s) { installSetName = s; }

    public String getInstallSetName() { return installSetName; }
}
