// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for Action: something the installer does. */
public class Action extends InstallPiece {
    private boolean shouldUninstall;

    public void setShouldUninstall(boolean b) { shouldUninstall = b; }
}
