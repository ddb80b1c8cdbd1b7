// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer;

/** Stands in for FileAction: an action that puts a file or folder in place. */
public class FileAction extends Action {
    private String unixPermissions, destinationName, sourceName, sourcePath;
    private boolean overrideUnixPermissions;

    public void setUnixPermissions(String s) { unixPermissions = s; }
    public void setOverrideUnixPermissions(boolean b) { overrideUnixPermissions = b; }
    public void setDestinationName(String s) { destinationName = s; }
    public void setSourceName(String s) { sourceName = s; }
    public void setSourcePath(String s) { sourcePath = s; }

    public String getDestinationName() { return destinationName; }
}
