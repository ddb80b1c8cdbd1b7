// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.Step;

/** Stands in for steps.LicenseAgr: the license to agree to. */
public class LicenseAgr extends Step {
    private String path, fileName;
    private boolean agreeWithLicenseByDefault;

    public void setPath(String s) { path = s; }
    public void setFileName(String s) { fileName = s; }
    public void setAgreeWithLicenseByDefault(boolean b) { agreeWithLicenseByDefault = b; }
}
