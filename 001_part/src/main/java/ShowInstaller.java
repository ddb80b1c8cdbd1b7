/*
 * Loads an installer description with InstallScript.loadScript and prints it: each install set
 * with its bundles and their actions, then the launcher properties, then the visual steps. The
 * casts assume a fixed tree shape: top-level children are install sets, their children are
 * bundles, and every rule on an action is a platform check. Any other shape throws
 * ClassCastException.
 */
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.util.PropertyData;

/** Plays the host's part: loads the installer description and prints it. */
public class ShowInstaller {
    public static void main(String[] args) {
        Installer installer = InstallScript.loadScript();
        if (installer == null) {
            // Exits with status 1 so the printing below never dereferences a null installer.
            System.exit(1);
        }
        System.out.println("Product:   " + installer.getProductName());
        System.out.println("Installer: " + installer.getInstallerName());
        for (InstallPiece set : installer.getInstallChildren()) {
            System.out.println("Install set: " + ((InstallSet) set).getInstallSetName());
            for (InstallPiece bundle : set.getInstallChildren()) {
                System.out.println("  Bundle: " + ((InstallBundle) bundle).getBundleName());
                for (InstallPiece action : bundle.getInstallChildren()) {
                    // Each action shows as its simple class name, and file actions add their
                    // destination name in quotes.
                    String line = "    " + action.getClass().getSimpleName();
                    if (action instanceof FileAction) {
                        line += " \"" + ((FileAction) action).getDestinationName() + "\"";
                    }
                    for (Rule rule : action.getRules()) {
                        // Each rule appends its own clause, so an action with two rules prints two
                        // "only on" parts.
                        line += " only on " + ((PlatformChk) rule).getInstallOnPlatformList();
                    }
                    System.out.println(line);
                }
            }
        }
        System.out.println("Launcher properties:");
        for (Object o : installer.getWizardME().getPropertyList()) {
            PropertyData pd = (PropertyData) o;
            System.out.println("  " + pd.getPropertyName() + " = " + pd.getPropertyValue());
        }
        System.out.println("Steps:");
        for (InstallPiece piece : installer.getVisualChildren()) {
            // Visual children that are not steps are skipped.
            if (piece instanceof Step) {
                Step step = (Step) piece;
                System.out.println("  " + step.getTitle() + (step.isEnabled() ? "" : " (disabled)"));
            }
        }
    }
}
