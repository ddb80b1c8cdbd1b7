/*
 * A JUnit test that loads the description through InstallScript.loadScript and checks four things:
 * the product name, the names and bundles of the first two install sets in order, the
 * lax.main.class launcher property, and that a license-agreement step is present but disabled.
 * bundleNames flattens a set's children into bundle names, so each set compares against one list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.util.PropertyData;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class InstallScriptTest {
    @Test
    public void loadScriptBuildsTheDescription() {
        Installer installer = InstallScript.loadScript();
        assertEquals("NetWizard GWAD2.2.2.1", installer.getProductName());

        List<InstallPiece> sets = installer.getInstallChildren();
        assertEquals("Typical Install", ((InstallSet) sets.get(0)).getInstallSetName());
        assertEquals(List.of("Application", "Help"), bundleNames(sets.get(0)));
        assertEquals("Minimal Install", ((InstallSet) sets.get(1)).getInstallSetName());
        assertEquals(List.of("Application"), bundleNames(sets.get(1)));

        // Stays null if no property has this name, so the assertion fails on null rather than
        // throwing. If the name repeats, the last value wins.
        String mainClass = null;
        for (Object o : installer.getWizardME().getPropertyList()) {
            PropertyData pd = (PropertyData) o;
            if (pd.getPropertyName().equals("lax.main.class")) {
                mainClass = pd.getPropertyValue();
            }
        }
        assertEquals("veltanor.launch.LaunchPad", mainClass);

        // get() throws NoSuchElementException when no LicenseAgr step exists, which fails the test
        // before the title check.
        LicenseAgr license = (LicenseAgr) installer.getVisualChildren().stream()
                .filter(p -> p instanceof LicenseAgr).findFirst().get();
        assertEquals("License Agreement", license.getTitle());
        assertFalse(license.isEnabled());
    }

    private static List<String> bundleNames(InstallPiece set) {
        List<String> names = new ArrayList<>();
        for (InstallPiece bundle : set.getInstallChildren()) {
            names.add(((InstallBundle) bundle).getBundleName());
        }
        return names;
    }
}
