// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for GhostDirectory: a destination folder that holds other file actions. */
public class GhostDirectory extends FileAction {
    private int destinationFolder;

    public void setDestinationFolder(int folder) { destinationFolder = folder; }
}
