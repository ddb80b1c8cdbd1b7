// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.Step;

/** Stands in for steps.InstallProgress: the progress panel and its billboards. */
public class InstallProgress extends Step {
    private int minTimePerBillboard, billboardStrategy;

    public void setMinTimePerBillboard(int i) { minTimePerBillboard = i; }
    public void setBillboardStrategy(int i) { billboardStrategy = i; }
}
