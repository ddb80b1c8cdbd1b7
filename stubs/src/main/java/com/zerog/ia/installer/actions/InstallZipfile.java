// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

/** Stands in for actions.InstallZipfile: installs an archive (a jar here). */
public class InstallZipfile extends FileAction {
    private boolean singleItem;

    public void setSingleItem(boolean b) { singleItem = b; }
}
