// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

/** Stands in for util.BindingWin32: a pair of icons (small and large). */
public class BindingWin32 {
    private Installer installer;
    private String smallIconName, largeIconName, smallIconPath, largeIconPath;

    public void setInstaller(Installer i) { installer = i; }
    public void setSmallIconName(String s) { smallIconName = s; }
    public void setLargeIconName(String s) { largeIconName = s; }
    public void setSmallIconPath(String s) { smallIconPath = s; }
    public void setLargeIconPath(String s) { largeIconPath = s; }
}
