// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.util.BindingWin32;
import java.util.Vector;

/** Stands in for actions.MakeExecutable: makes the launcher, with its property list. */
public class MakeExecutable extends FileAction {
    private Vector<?> propertyList;
    private BindingWin32 executableIcon;

    public void setPropertyList(Vector<?> v) { propertyList = v; }
    public void setExecutableIcon(BindingWin32 icon) { executableIcon = icon; }

    public Vector<?> getPropertyList() { return propertyList; }
}
