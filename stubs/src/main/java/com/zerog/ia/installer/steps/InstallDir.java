// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.Step;

/** Stands in for steps.InstallDir: asks for the install folder. */
public class InstallDir extends Step {
}
