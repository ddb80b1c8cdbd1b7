// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.Step;

/** Stands in for steps.ChooseJavaVM: which Java VMs the user may pick. */
public class ChooseJavaVM extends Step {
    private boolean userHasVMChoice, canUseJRE, canUseMicrosoft, canUseJDK;

    public void setUserHasVMChoice(boolean b) { userHasVMChoice = b; }
    public void setCanUseJRE(boolean b) { canUseJRE = b; }
    public void setCanUseMicrosoft(boolean b) { canUseMicrosoft = b; }
    public void setCanUseJDK(boolean b) { canUseJDK = b; }
}
