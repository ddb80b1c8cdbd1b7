// Plain stand-in of the installer builder's API (no registry serves it): only what
// 001_part's InstallScript calls; setters keep their values so the description can be read back.
package com.zerog.ia.installer.util;

/** Stands in for util.ProgressMonitor: the script's progress totals and identifier. */
public class ProgressMonitor {
    private static int scriptNumIncrements;
    private static String scriptIdentifier;

    public static void setScriptNumIncrements(int n) { scriptNumIncrements = n; }
    public static void setScriptIdentifier(String id) { scriptIdentifier = id; }
}
