// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for Billboard: an image shown while installing. */
public class Billboard extends InstallPiece {
    private String imagePath, imageName;

    public void setImagePath(String s) { imagePath = s; }
    public void setImageName(String s) { imageName = s; }
}
