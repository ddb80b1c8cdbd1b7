// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.util.BindingWin32;

/** Stands in for actions.CreateShortcut: a shortcut to another action's file. */
public class CreateShortcut extends FileAction {
    private Action targetAction;
    private BindingWin32 shortcutIcon;
    private String workingDir, args;

    public void setTargetAction(Action a) { targetAction = a; }
    public void setShortcutIcon(BindingWin32 icon) { shortcutIcon = icon; }
    public void setWorkingDir(String s) { workingDir = s; }
    public void setArgs(String s) { args = s; }
}
