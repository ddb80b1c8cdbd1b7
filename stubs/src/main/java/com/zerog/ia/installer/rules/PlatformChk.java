// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.Rule;
import java.util.Vector;

/** Stands in for rules.PlatformChk: the platforms a piece is installed on, or not. */
public class PlatformChk extends Rule {
    private Vector<?> installOnPlatformList, doNotInstallOnPlatformList;

    public void setInstallOnPlatformList(Vector<?> v) { installOnPlatformList = v; }
    public void setDoNotInstallOnPlatformList(Vector<?> v) { doNotInstallOnPlatformList = v; }

    public Vector<?> getInstallOnPlatformList() { return installOnPlatformList; }
}
