// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.actions;

import java.util.Vector;

/** Stands in for actions.InstallDirCont: copies a folder's contents, filtered by extension. */
public class InstallDirCont extends ExtractZip {
    private Vector<?> filterV;
    private boolean useFilterExtensions, includeMode, directoryChosen, ignoreCase;

    public void setFilterV(Vector<?> v) { filterV = v; }
    public void setUseFilterExtensions(boolean b) { useFilterExtensions = b; }
    public void setIncludeMode(boolean b) { includeMode = b; }
    public void setDirectoryChosen(boolean b) { directoryChosen = b; }
    public void setIgnoreCase(boolean b) { ignoreCase = b; }
}
