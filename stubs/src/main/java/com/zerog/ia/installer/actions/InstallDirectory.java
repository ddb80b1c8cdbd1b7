// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

/** Stands in for actions.InstallDirectory: creates a folder. */
public class InstallDirectory extends FileAction {
}
