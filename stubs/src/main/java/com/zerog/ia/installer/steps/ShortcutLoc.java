// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.Step;

/** Stands in for steps.ShortcutLoc: asks where the shortcuts go, titled per platform. */
public class ShortcutLoc extends Step {
    private String os2Title, solarisTitle, win32Title, macOSTitle;

    public void setOs2Title(String s) { os2Title = s; }
    public void setSolarisTitle(String s) { solarisTitle = s; }
    public void setWin32Title(String s) { win32Title = s; }
    public void setMacOSTitle(String s) { macOSTitle = s; }
}
