/*
 * Builds, in one static call, the complete object graph the installer library needs for an
 * installation and returns its root Installer. loadScript first hands the progress monitor this
 * class's increment count and script identifier, then creates every element, sets its properties,
 * links the elements into a visual tree and a separate install tree, and finally records build
 * info from the static version fields. The same element objects are shared between the classpath
 * list, both trees and the shortcut targets, so one object configured once appears in several
 * places. Any failure during the sequence is printed and turned into a null return.
 */
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.ExtractZip;
import com.zerog.ia.installer.actions.InstallDirCont;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.ChooseJavaVM;
import com.zerog.ia.installer.steps.ImportantNote;
import com.zerog.ia.installer.steps.InstallComplete;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.steps.ShortcutLoc;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.PropertyData;

import java.util.Vector;

/**
 * Holds no instance state: loadScript and the public static fields at the bottom are its whole
 * surface, and those fields are read both at class initialization and on each loadScript call.
 */
public class InstallScript
{
/**
 * Returns a fully wired Installer, or null if any Throwable escapes during construction, so
 * callers must check for null. Each call creates fresh element objects, but the progress monitor
 * values and the script build info are set through static methods, so repeated calls overwrite the
 * same class-level values.
 */
public static Installer loadScript()
    {
        // The try spans the whole build, so an Error such as a missing library class, a
        // ClassCastException from one of the casts below, or any setter failure all end in the
        // same null result.
        try
        {
            // Provide install with total increments for the whole install
            com.zerog.ia.installer.util.ProgressMonitor.setScriptNumIncrements(InstallScript.numIncrements);
            // Provide install with a unique script identifier
            com.zerog.ia.installer.util.ProgressMonitor.setScriptIdentifier(InstallScript.scriptID);
            // Declare all Installer Elements
            Installer installer = new Installer();
            // set_3 and set_4 get their contents only from the addInstallChild calls near the end:
            // set_3 is linked to both bundles, set_4 only to bundle_5.
            InstallSet set_3 = new InstallSet();
            InstallSet set_4 = new InstallSet();
            // Each bundle later receives the same thirteen install children in the same order
            // (directory, uninstaller, launcher, six jars, billboard, dc_17 and both shortcuts),
            // so an edit to one list has to be repeated in the other to keep them matching.
            InstallBundle bundle_5 = new InstallBundle();
            InstallBundle bundle_6 = new InstallBundle();
            // ghostDirectory_7 and ghostDirectory_18 are the parents in the visual tree: the first
            // holds the application file actions, the second holds the two shortcuts.
            GhostDirectory ghostDirectory_7 = new GhostDirectory();
            InstallDirectory dir_8 = new InstallDirectory();
            // uninstaller_9 sits under dir_8 in the visual tree and is also the target of
            // createShortcut_19, so those three objects have to stay consistent when any of them
            // is changed.
            InstallUninstaller uninstaller_9 = new InstallUninstaller();
            // me_10 is referenced from setWizardME, from ghostDirectory_7's visual children, from
            // both bundles' install children and as createShortcut_20's target.
            MakeExecutable me_10 = new MakeExecutable();
            // The six InstallZipfile actions are the jars; zipfile_13 to zipfile_15 each get a
            // PlatformChk rule, while zipfile_11, zipfile_12 and zipfile_16 get none.
            InstallZipfile zipfile_11 = new InstallZipfile();
            InstallZipfile zipfile_12 = new InstallZipfile();
            InstallZipfile zipfile_13 = new InstallZipfile();
            InstallZipfile zipfile_14 = new InstallZipfile();
            InstallZipfile zipfile_15 = new InstallZipfile();
            InstallZipfile zipfile_16 = new InstallZipfile();
            // dc_17 takes a whole source directory rather than a single jar; its extension filter
            // is configured further down.
            InstallDirCont dc_17 = new InstallDirCont();
            GhostDirectory ghostDirectory_18 = new GhostDirectory();
            CreateShortcut createShortcut_19 = new CreateShortcut();
            CreateShortcut createShortcut_20 = new CreateShortcut();
            // Nine wizard steps follow, and they are added to the installer's visual children in
            // this same declaration order.
            Intro intro_21 = new Intro();
            LicenseAgr licenseAgr_22 = new LicenseAgr();
            ImportantNote importantNote_23 = new ImportantNote();
            InstallDir installDir_24 = new InstallDir();
            ShortcutLoc shortcutLoc_25 = new ShortcutLoc();
            ChooseJavaVM chooseJavaVM_26 = new ChooseJavaVM();
            ChooseInstallSet chooseInstallSet_27 = new ChooseInstallSet();
            InstallProgress installProgress_28 = new InstallProgress();
            InstallComplete installComplete_29 = new InstallComplete();
            // billboard_30 is a visual child of the installer and also an install child of both
            // bundles.
            Billboard billboard_30 = new Billboard();
            // Establish Properties of Installer Elements
            installer.setWizardME(me_10);
            // The setWant flags are scattered through this block; in total they are true for
            // Windows, Solaris, web, pure Java, Mac OS and Unix without VM, and false for CD-ROM,
            // the uninstaller, and Windows, Mac OS and OS/2 without VM.
            installer.setWantWindows(true);
            installer.setWantCdRom(false);
            // v_1 lists the classpath entries in the order added: the ghost directory, the six jar
            // actions, then dc_17. These are the same objects later placed in the trees, so
            // removing an action from the trees leaves it on this list unless it is removed here
            // too.
            Vector v_1 = new Vector();
            v_1.addElement(ghostDirectory_7);
            v_1.addElement(zipfile_11);
            v_1.addElement(zipfile_12);
            v_1.addElement(zipfile_13);
            v_1.addElement(zipfile_14);
            v_1.addElement(zipfile_15);
            v_1.addElement(zipfile_16);
            v_1.addElement(dc_17);
            installer.setClasspath(v_1);
            // The destination is the relative name NetWiz;
            // setInstallationDestinationAbsolute(false) keeps it relative, and its base comes from
            // the code passed to setInstallationDestinationRelativeTo.
            installer.setInstallationDestinationPath("NetWiz");
            installer.setWantSolaris(true);
            installer.setInstallerName("Install");
            installer.setProductName("NetWizard GWAD2.2.2.1");
            // Shortcut settings come per platform as a relative-to code, an absolute flag and a
            // path; every absolute flag here is false and every path is empty, so only the numeric
            // codes differ between platforms.
            installer.setShortcutDestinationRelativeToSolaris(994);
            installer.setInstallationDestinationAbsoluteSolaris(false);
            installer.setWantWeb(true);
            installer.setShortcutDestinationRelativeToMacOS(16);
            installer.setInstallationDestinationAbsolute(false);
            installer.setShortcutDestinationRelativeToOS2(16);
            // The PlatformChk rules built below are added only to zipfile_13 through zipfile_15,
            // never to the installer itself.
            installer.setRulesFailedMessage("The installer has determined that it cannot run on your configuration. It will now quit.");
            installer.setShortcutDestinationPathWin32("");
            installer.setWantPureJava(true);
            installer.setShortcutDestinationAbsoluteOS2(false);
            installer.setShortcutDestinationRelativeToWin32(16);
            // The splash directory is an absolute build-machine path, paired with the file name
            // given later through setUserSplashName.
            installer.setUserSplashPath("/usr/java/build/tmp22664/classes/resource/help/images/");
            installer.setWantUnInstaller(false);
            installer.setShortcutDestinationAbsoluteWin32(false);
            installer.setDisplayProductName(false);
            installer.setShortcutDestinationAbsoluteMacOS(false);
            installer.setWantOS2NoVM(false);
            installer.setMungeNamesSolaris(true);
            // Six locale codes in ISO 639 form, in the order English, French, German, Italian,
            // Japanese and Spanish, are passed as the locales to build.
            Vector v_2 = new Vector();
            v_2.addElement("en");
            v_2.addElement("fr");
            v_2.addElement("de");
            v_2.addElement("it");
            v_2.addElement("ja");
            v_2.addElement("es");
            installer.setLocalesToBuild(v_2);
            installer.setWantMacOSNoVM(false);
            installer.setWantMacOS(true);
            installer.setShortcutDestinationPathMacOS("");
            installer.setUserSplashName("Logo.gif");
            installer.setShortcutDestinationPathOS2("");
            installer.setAllowCustomizeInstallSets(false);
            // setInstaller links bw_3 back to the same Installer it is then attached to; its icons
            // come from the installer library's own image package.
            BindingWin32 bw_3 = new BindingWin32();
            bw_3.setInstaller(installer);
            bw_3.setSmallIconName("installIconSmall.gif");
            bw_3.setLargeIconName("installIcon.gif");
            bw_3.setSmallIconPath("com/zerog/ia/installer/images/");
            bw_3.setLargeIconPath("com/zerog/ia/installer/images/");
            installer.setInstallerIcon(bw_3);
            installer.setShortcutDestinationAbsoluteSolaris(false);
            installer.setWantWindowsNoVM(false);
            installer.setShortcutDestinationPathSolaris("");
            // Index 0 refers to the first entry in the installer's install-set list, and set_3 is
            // added as an install child before set_4.
            installer.setDefaultInstallSetIndex(0);
            installer.setWantUnixNoVM(true);
            installer.setInstallationDestinationRelativeTo(159);
            installer.setInstallerWindowName("NetWizard3");
            // Under standard Unix semantics umask 002 clears only the others-write bit, so if
            // applied to the modes set below, 777 would come out as 775 while 664 and 775 stay
            // unchanged.
            installer.setUnixUmask("002");
            ((InstallPiece)installer).setExternalID("Installer.2");
            // Typical and Minimal share the same icon path and differ in name, icon and
            // description; what each actually installs is fixed by the install-child links.
            set_3.setImagePath("com/zerog/ia/installer/images/");
            ((InstallPiece)set_3).setDescription("This will install all files for this application.");
            set_3.setShortName("Typical");
            set_3.setImageName("typicalIcon.gif");
            set_3.setInstallSetName("Typical Install");
            ((InstallPiece)set_3).setExternalID("InstallSet.3");
            set_4.setImagePath("com/zerog/ia/installer/images/");
            ((InstallPiece)set_4).setDescription("This will only install the required files for this application.");
            set_4.setShortName("Minimal");
            set_4.setImageName("minimalIcon.gif");
            set_4.setInstallSetName("Minimal Install");
            ((InstallPiece)set_4).setExternalID("InstallSet.4");
            bundle_5.setBundleName("Application");
            ((InstallPiece)bundle_5).setDescription("This installs the application");
            bundle_5.setShortName("Appl.");
            bundle_5.setDescriptionIsText(true);
            bundle_5.setDescriptionIsImage(false);
            ((InstallPiece)bundle_5).setExternalID("InstallBundle.5");
            bundle_6.setBundleName("Help");
            ((InstallPiece)bundle_6).setDescription("This installs the help files");
            bundle_6.setShortName("Help");
            bundle_6.setDescriptionIsText(true);
            bundle_6.setDescriptionIsImage(false);
            ((InstallPiece)bundle_6).setExternalID("InstallBundle.6");
            // Destination folder code 155 here and 158 on ghostDirectory_18 set where each ghost
            // directory resolves. Modes are octal Unix strings: 775 gives rwxrwxr-x for
            // directories.
            ghostDirectory_7.setDestinationFolder(155);
            ((FileAction)ghostDirectory_7).setUnixPermissions("775");
            ((FileAction)ghostDirectory_7).setOverrideUnixPermissions(false);
            ((Action)ghostDirectory_7).setShouldUninstall(true);
            ((FileAction)dir_8).setUnixPermissions("775");
            ((FileAction)dir_8).setOverrideUnixPermissions(false);
            ((Action)dir_8).setShouldUninstall(true);
            ((FileAction)dir_8).setDestinationName("UninstallerData");
            // uninstaller_9 is marked as the default uninstaller and leaves other files alone; it
            // is placed inside dir_8, whose destination name is UninstallerData.
            uninstaller_9.setIsDefault(true);
            uninstaller_9.setUninstallOtherFiles(false);
            ((FileAction)uninstaller_9).setUnixPermissions("777");
            ((FileAction)uninstaller_9).setOverrideUnixPermissions(false);
            ((Action)uninstaller_9).setShouldUninstall(true);
            ((FileAction)uninstaller_9).setDestinationName("Uninstall NetWizard3");
            ((FileAction)me_10).setUnixPermissions("777");
            ((FileAction)me_10).setOverrideUnixPermissions(false);
            // v_4 collects thirteen launcher properties for me_10 in insertion order; each
            // PropertyData pairs a name with a value and a comment, and values in dollar signs are
            // tokens kept here as literal text.
            Vector v_4 = new Vector();
            PropertyData pd_5 = new PropertyData();
            pd_5.setPropertyValue("2750");
            pd_5.setPropertyName("lax.nl.win32.microsoftvm.min.version");
            pd_5.setPropertyComment("The minimum version of Microsoft's VM this launcher will run with");
            v_4.addElement(pd_5);
            PropertyData pd_6 = new PropertyData();
            pd_6.setPropertyValue("$USER_INSTALL_DIR$");
            pd_6.setPropertyName("lax.root.install.dir");
            pd_6.setPropertyComment("path to the installdir magic folder");
            v_4.addElement(pd_6);
            PropertyData pd_7 = new PropertyData();
            pd_7.setPropertyValue("The application either could not find a Java VM, or the Java VM on this system is too old. The application requires Java 1.1.5, Microsoft Java version 2750, or Mac OS Runtime for Java 2.0. These can be downloaded from http://java.sun.com/products/jdk/1.1/jre/ or http://www.microsoft.com/java or http://www.apple.com/java");
            pd_7.setPropertyName("lax.nl.message.vm.not.loaded");
            pd_7.setPropertyComment("text to show the user in a dialog if NO VM can be found.");
            v_4.addElement(pd_7);
            PropertyData pd_8 = new PropertyData();
            pd_8.setPropertyValue("$SYSTEM_DRIVE_ROOT$");
            // dvn.sysroot is the only entry with an empty comment; like the install-directory and
            // classpath entries, its value is a dollar-delimited token.
            pd_8.setPropertyName("dvn.sysroot");
            pd_8.setPropertyComment("");
            v_4.addElement(pd_8);
            PropertyData pd_9 = new PropertyData();
            pd_9.setPropertyValue("$IA_CLASSPATH$");
            pd_9.setPropertyName("lax.class.path");
            pd_9.setPropertyComment("the Java classpath necessary to run this application\nCan be separated by colons or semicolons");
            v_4.addElement(pd_9);
            PropertyData pd_10 = new PropertyData();
            pd_10.setPropertyValue("2.5");
            pd_10.setPropertyName("lax.version");
            pd_10.setPropertyComment("version of LaunchAnywhere that created this properties file");
            v_4.addElement(pd_10);
            PropertyData pd_11 = new PropertyData();
            pd_11.setPropertyValue("JDK JRE MSJ MRJ");
            pd_11.setPropertyName("lax.nl.valid.vm.list");
            pd_11.setPropertyComment("a string containing one or more of JDK JRE MSJ MRJ delimited by spaces or commas.\nif the native launcher cannot find the current vm,\nit will search for ones in this list");
            v_4.addElement(pd_11);
            PropertyData pd_12 = new PropertyData();
            pd_12.setPropertyValue("");
            pd_12.setPropertyName("lax.stderr.redirect");
            pd_12.setPropertyComment("leave blank for no output, \"console\" to send to a console window,\nand any path to a file to save to a file");
            v_4.addElement(pd_12);
            PropertyData pd_13 = new PropertyData();
            // The value is a dot rather than blank, so by the rule in its own comment the user dir
            // is not left to the platform default but set to the path relative to the launcher,
            // namely the launcher's own directory.
            pd_13.setPropertyValue(".");
            pd_13.setPropertyName("lax.user.dir");
            pd_13.setPropertyComment("left blank, this property will cause the native launcher to not\nalter the platform default behavior for setting the user dir.\nTo override this you may set this property to a relative or absolute path.\nRelative paths are relative to the launcher.");
            v_4.addElement(pd_13);
            PropertyData pd_14 = new PropertyData();
            // lax.main.class names the entry class and lax.main.method below names main; renaming
            // either in the application requires changing these values to match.
            pd_14.setPropertyValue("veltanor.launch.LaunchPad");
            pd_14.setPropertyName("lax.main.class");
            pd_14.setPropertyComment("the class that contains the main method for the application");
            v_4.addElement(pd_14);
            PropertyData pd_15 = new PropertyData();
            pd_15.setPropertyValue("$CMD_LINE_ARGUMENTS$");
            pd_15.setPropertyName("lax.command.line.args");
            pd_15.setPropertyComment("what will be passed to the main method -- be sure to quote arguments with spaces in them");
            v_4.addElement(pd_15);
            PropertyData pd_16 = new PropertyData();
            pd_16.setPropertyValue("");
            pd_16.setPropertyName("lax.stdout.redirect");
            pd_16.setPropertyComment("leave blank for no output, \"console\" to send to a console window,\nand any any path to a file to save to a file");
            v_4.addElement(pd_16);
            PropertyData pd_17 = new PropertyData();
            pd_17.setPropertyValue("main");
            pd_17.setPropertyName("lax.main.method");
            pd_17.setPropertyComment("the method in the main class that will be invoked");
            v_4.addElement(pd_17);
            // me_10 receives the list only after all thirteen entries are added; this is the same
            // me_10 given to setWizardME at the start of the block.
            me_10.setPropertyList(v_4);
            ((Action)me_10).setShouldUninstall(true);
            ((FileAction)me_10).setDestinationName("NetWizard");
            // bw_18 is a separate binding from bw_3: the launcher icons come from the build
            // directory, while the installer's own icons come from the library's image package.
            BindingWin32 bw_18 = new BindingWin32();
            bw_18.setInstaller(installer);
            bw_18.setSmallIconName("icon_16.gif");
            bw_18.setLargeIconName("icon_32.gif");
            bw_18.setSmallIconPath("/usr/java/build/tmp22664/classes/resource/help/images\\");
            bw_18.setLargeIconPath("/usr/java/build/tmp22664/classes/resource/help/images\\");
            me_10.setExecutableIcon(bw_18);
            ((InstallPiece)me_10).setExternalID("MakeExecutable.16");
            ((FileAction)zipfile_11).setUnixPermissions("664");
            ((FileAction)zipfile_11).setSourceName("Snmp.jar");
            ((FileAction)zipfile_11).setOverrideUnixPermissions(false);
            // All six jar actions set singleItem to false, read from the same source directory,
            // keep their source name as destination name and use mode 664, which is rw-rw-r--.
            zipfile_11.setSingleItem(false);
            ((FileAction)zipfile_11).setSourcePath("/usr/java/build/tmp22664/classes/");
            ((Action)zipfile_11).setShouldUninstall(true);
            ((FileAction)zipfile_11).setDestinationName("Snmp.jar");
            ((FileAction)zipfile_12).setUnixPermissions("664");
            ((FileAction)zipfile_12).setSourceName("Netjar.jar");
            ((FileAction)zipfile_12).setOverrideUnixPermissions(false);
            zipfile_12.setSingleItem(false);
            ((FileAction)zipfile_12).setSourcePath("/usr/java/build/tmp22664/classes/");
            ((Action)zipfile_12).setShouldUninstall(true);
            ((FileAction)zipfile_12).setDestinationName("Netjar.jar");
            ((FileAction)zipfile_13).setUnixPermissions("664");
            ((FileAction)zipfile_13).setSourceName("mac.jar");
            ((FileAction)zipfile_13).setOverrideUnixPermissions(false);
            zipfile_13.setSingleItem(false);
            ((FileAction)zipfile_13).setSourcePath("/usr/java/build/tmp22664/classes/");
            ((Action)zipfile_13).setShouldUninstall(true);
            ((FileAction)zipfile_13).setDestinationName("mac.jar");
            // pc_19 governs mac.jar: its include list has one name and its exclude list eleven,
            // which together make the twelve platform names used by every PlatformChk here.
            PlatformChk pc_19 = new PlatformChk();
            ((Rule)pc_19).setEnabled(true);
            ((Rule)pc_19).setResult("");
            ((Rule)pc_19).setDescription("");
            Vector v_20 = new Vector();
            v_20.addElement("Mac OS");
            pc_19.setInstallOnPlatformList(v_20);
            Vector v_21 = new Vector();
            v_21.addElement("Windows 95");
            v_21.addElement("Windows NT");
            v_21.addElement("OS/2");
            v_21.addElement("Solaris");
            v_21.addElement("SunOS");
            v_21.addElement("HP-UX");
            v_21.addElement("Linux");
            v_21.addElement("AIX");
            v_21.addElement("IRIX");
            v_21.addElement("DG-UX");
            v_21.addElement("Unlisted Platforms");
            pc_19.setDoNotInstallOnPlatformList(v_21);
            ((InstallPiece)zipfile_13).addRule(pc_19);
            ((FileAction)zipfile_14).setUnixPermissions("664");
            ((FileAction)zipfile_14).setSourceName("motif.jar");
            ((FileAction)zipfile_14).setOverrideUnixPermissions(false);
            zipfile_14.setSingleItem(false);
            ((FileAction)zipfile_14).setSourcePath("/usr/java/build/tmp22664/classes/");
            ((Action)zipfile_14).setShouldUninstall(true);
            ((FileAction)zipfile_14).setDestinationName("motif.jar");
            // pc_22 governs motif.jar: Solaris and SunOS are included and the other ten are
            // excluded, again twelve in total, so a new platform name has to go into one list of
            // each rule to keep that split.
            PlatformChk pc_22 = new PlatformChk();
            ((Rule)pc_22).setEnabled(true);
            ((Rule)pc_22).setResult("");
            ((Rule)pc_22).setDescription("");
            Vector v_23 = new Vector();
            v_23.addElement("Solaris");
            v_23.addElement("SunOS");
            pc_22.setInstallOnPlatformList(v_23);
            Vector v_24 = new Vector();
            v_24.addElement("Windows 95");
            v_24.addElement("Windows NT");
            v_24.addElement("Mac OS");
            v_24.addElement("OS/2");
            v_24.addElement("HP-UX");
            v_24.addElement("Linux");
            v_24.addElement("AIX");
            v_24.addElement("IRIX");
            v_24.addElement("DG-UX");
            v_24.addElement("Unlisted Platforms");
            pc_22.setDoNotInstallOnPlatformList(v_24);
            ((InstallPiece)zipfile_14).addRule(pc_22);
            ((FileAction)zipfile_15).setUnixPermissions("664");
            ((FileAction)zipfile_15).setSourceName("windows.jar");
            ((FileAction)zipfile_15).setOverrideUnixPermissions(false);
            zipfile_15.setSingleItem(false);
            ((FileAction)zipfile_15).setSourcePath("/usr/java/build/tmp22664/classes/");
            ((Action)zipfile_15).setShouldUninstall(true);
            ((FileAction)zipfile_15).setDestinationName("windows.jar");
            // pc_25 governs windows.jar: Windows 95 and Windows NT are included and ten names are
            // excluded; swing.jar below gets no rule, like Snmp.jar and Netjar.jar.
            PlatformChk pc_25 = new PlatformChk();
            ((Rule)pc_25).setEnabled(true);
            ((Rule)pc_25).setResult("");
            ((Rule)pc_25).setDescription("");
            Vector v_26 = new Vector();
            v_26.addElement("Windows 95");
            v_26.addElement("Windows NT");
            pc_25.setInstallOnPlatformList(v_26);
            Vector v_27 = new Vector();
            v_27.addElement("Mac OS");
            v_27.addElement("OS/2");
            v_27.addElement("Solaris");
            v_27.addElement("SunOS");
            v_27.addElement("HP-UX");
            v_27.addElement("Linux");
            v_27.addElement("AIX");
            v_27.addElement("IRIX");
            v_27.addElement("DG-UX");
            v_27.addElement("Unlisted Platforms");
            pc_25.setDoNotInstallOnPlatformList(v_27);
            ((InstallPiece)zipfile_15).addRule(pc_25);
            ((FileAction)zipfile_16).setUnixPermissions("664");
            ((FileAction)zipfile_16).setSourceName("swing.jar");
            ((FileAction)zipfile_16).setOverrideUnixPermissions(false);
            zipfile_16.setSingleItem(false);
            ((FileAction)zipfile_16).setSourcePath("/usr/java/build/tmp22664/classes/");
            ((Action)zipfile_16).setShouldUninstall(true);
            ((FileAction)zipfile_16).setDestinationName("swing.jar");
            // The three extensions in v_28 (properties, gif, html) are passed to dc_17 as its
            // filter, together with the include-mode and ignore-case switches set below.
            dc_17.setUseFilterExtensions(true);
            Vector v_28 = new Vector();
            v_28.addElement("properties");
            v_28.addElement("gif");
            v_28.addElement("html");
            dc_17.setFilterV(v_28);
            ((ExtractZip)dc_17).setExpArchSize(414255L);
            ((FileAction)dc_17).setUnixPermissions("664");
            ((FileAction)dc_17).setSourceName("resource");
            ((FileAction)dc_17).setOverrideUnixPermissions(false);
            dc_17.setIncludeMode(true);
            // The source is the directory named resource under the build classes path, and it
            // keeps the same name at the destination.
            dc_17.setDirectoryChosen(true);
            dc_17.setIgnoreCase(true);
            ((FileAction)dc_17).setSourcePath("/usr/java/build/tmp22664/classes");
            ((Action)dc_17).setShouldUninstall(true);
            ((FileAction)dc_17).setDestinationName("resource");
            ghostDirectory_18.setDestinationFolder(158);
            ((FileAction)ghostDirectory_18).setUnixPermissions("775");
            ((FileAction)ghostDirectory_18).setOverrideUnixPermissions(false);
            ((Action)ghostDirectory_18).setShouldUninstall(true);
            // Shortcut targets are the action objects themselves: createShortcut_19 points at
            // uninstaller_9 and createShortcut_20 at me_10, so the link is an object reference,
            // not a path or a name.
            createShortcut_19.setTargetAction(uninstaller_9);
            ((FileAction)createShortcut_19).setUnixPermissions("777");
            createShortcut_19.setWorkingDir("");
            // bw_29 reuses bw_18's small icon name but a different large icon, unicon.gif, and the
            // same build directory.
            BindingWin32 bw_29 = new BindingWin32();
            bw_29.setInstaller(installer);
            bw_29.setSmallIconName("icon_16.gif");
            bw_29.setLargeIconName("unicon.gif");
            bw_29.setSmallIconPath("/usr/java/build/tmp22664/classes/resource/help/images\\");
            bw_29.setLargeIconPath("/usr/java/build/tmp22664/classes/resource/help/images\\");
            createShortcut_19.setShortcutIcon(bw_29);
            ((FileAction)createShortcut_19).setOverrideUnixPermissions(false);
            ((Action)createShortcut_19).setShouldUninstall(true);
            ((FileAction)createShortcut_19).setDestinationName("Uninstall NetWizard");
            createShortcut_19.setArgs("");
            ((InstallPiece)createShortcut_19).setExternalID("CreateShortcut.20");
            // createShortcut_20 carries external ID CreateShortcut.18 while createShortcut_19
            // carries CreateShortcut.20, because the numeric part of an external ID doesn't follow
            // the variable suffix; match elements by ID, not by variable name.
            createShortcut_20.setTargetAction(me_10);
            ((FileAction)createShortcut_20).setUnixPermissions("777");
            createShortcut_20.setWorkingDir("");
            ((FileAction)createShortcut_20).setOverrideUnixPermissions(false);
            ((Action)createShortcut_20).setShouldUninstall(true);
            ((FileAction)createShortcut_20).setDestinationName("NetWizard");
            createShortcut_20.setArgs("");
            ((InstallPiece)createShortcut_20).setExternalID("CreateShortcut.18");
            ((Step)intro_21).setEnabled(true);
            ((Step)intro_21).setTitle("Introduction");
            intro_21.setDisplayText("InstallAnywhere will guide you through the installation of your application.\n\nUse the \"Next\" button to proceed to the next screen. If you want to change something in a previous screen, click the \"Previous\" button. You may quit the installer at any time by clicking the \"Exit Install\" button.");
            ((InstallPiece)intro_21).setExternalID("Intro.7");
            // Four of the nine steps are disabled (license agreement, important note, Java VM
            // choice and install-set choice) and the other five are enabled.
            licenseAgr_22.setPath("com/zerog/ia/installer/images/");
            licenseAgr_22.setAgreeWithLicenseByDefault(true);
            ((Step)licenseAgr_22).setEnabled(false);
            ((Step)licenseAgr_22).setTitle("License Agreement");
            licenseAgr_22.setFileName("jreLicense.txt");
            ((InstallPiece)licenseAgr_22).setExternalID("LicenseAgr.8");
            ((Step)importantNote_23).setEnabled(false);
            ((Step)importantNote_23).setTitle("Important Information");
            ((InstallPiece)importantNote_23).setExternalID("ImportantNote.9");
            ((Step)installDir_24).setEnabled(true);
            ((Step)installDir_24).setTitle("Choose Install Folder");
            ((InstallPiece)installDir_24).setExternalID("InstallDir.10");
            // Each platform gets its own title for this step, and the generic step title is the
            // same text as the Solaris one.
            shortcutLoc_25.setOs2Title("Choose Shadow Location");
            ((Step)shortcutLoc_25).setEnabled(true);
            shortcutLoc_25.setSolarisTitle("Choose Link Location");
            ((Step)shortcutLoc_25).setTitle("Choose Link Location");
            shortcutLoc_25.setWin32Title("Choose Shortcut Location");
            shortcutLoc_25.setMacOSTitle("Choose Alias Location");
            ((InstallPiece)shortcutLoc_25).setExternalID("ShortcutLoc.11");
            // Of the three VM options, JRE and JDK are allowed and setCanUseMicrosoft is false;
            // the step itself is disabled.
            chooseJavaVM_26.setEnabled(false);
            chooseJavaVM_26.setUserHasVMChoice(true);
            ((Step)chooseJavaVM_26).setTitle("Choose Java Virtual Machine");
            chooseJavaVM_26.setCanUseJRE(true);
            chooseJavaVM_26.setCanUseMicrosoft(false);
            chooseJavaVM_26.setCanUseJDK(true);
            ((InstallPiece)chooseJavaVM_26).setExternalID("ChooseJavaVM.12");
            ((Step)chooseInstallSet_27).setEnabled(false);
            ((Step)chooseInstallSet_27).setTitle("Choose Install Set");
            ((InstallPiece)chooseInstallSet_27).setExternalID("ChooseInstallSet.13");
            ((Step)installProgress_28).setEnabled(true);
            ((Step)installProgress_28).setTitle("NetWiz3");
            // installProgress_28 is the only enabled step that is given no external ID.
            installProgress_28.setMinTimePerBillboard(2);
            installProgress_28.setBillboardStrategy(0);
            ((Step)installComplete_29).setEnabled(true);
            ((Step)installComplete_29).setTitle("Install Complete");
            installComplete_29.setDisplayText("Congratulations!  NetWizard is \nnow installed.\nPress \"Done\" to quit\nthe installer.\nTo run NetWizard, double-click\non the NetWizard icon wherever\nyou've installed it.\n");
            ((InstallPiece)installComplete_29).setExternalID("InstallComplete.14");
            // The billboard image comes from the installer library's image package, not from the
            // build directory.
            billboard_30.setImagePath("com/zerog/ia/installer/images/");
            billboard_30.setImageName("BillboardGen.jpg");
            ((InstallPiece)billboard_30).setExternalID("Billboard.19");
            // Establish Parent Child Relationships
            installer.addVisualChild(set_3);
            // Counting set_3 above, the installer gets sixteen visual children: two sets, two
            // bundles, two ghost directories, nine steps and the billboard.
            installer.addVisualChild(set_4);
            installer.addVisualChild(bundle_5);
            installer.addVisualChild(bundle_6);
            // Only the two ghost directories hold file actions in the visual tree: every file
            // action is below one of them, with uninstaller_9 one level deeper under dir_8.
            installer.addVisualChild(ghostDirectory_7);
            installer.addVisualChild(ghostDirectory_18);
            installer.addVisualChild(intro_21);
            installer.addVisualChild(licenseAgr_22);
            installer.addVisualChild(importantNote_23);
            installer.addVisualChild(installDir_24);
            installer.addVisualChild(shortcutLoc_25);
            installer.addVisualChild(chooseJavaVM_26);
            installer.addVisualChild(chooseInstallSet_27);
            installer.addVisualChild(installProgress_28);
            installer.addVisualChild(installComplete_29);
            installer.addVisualChild(billboard_30);
            ((FileAction)ghostDirectory_7).addVisualChild(dir_8);
            ((FileAction)ghostDirectory_7).addVisualChild(me_10);
            ((FileAction)ghostDirectory_7).addVisualChild(zipfile_11);
            ((FileAction)ghostDirectory_7).addVisualChild(zipfile_12);
            ((FileAction)ghostDirectory_7).addVisualChild(zipfile_13);
            ((FileAction)ghostDirectory_7).addVisualChild(zipfile_14);
            ((FileAction)ghostDirectory_7).addVisualChild(zipfile_15);
            ((FileAction)ghostDirectory_7).addVisualChild(zipfile_16);
            ((FileAction)ghostDirectory_7).addVisualChild(dc_17);
            ((FileAction)dir_8).addVisualChild(uninstaller_9);
            ((FileAction)ghostDirectory_18).addVisualChild(createShortcut_19);
            ((FileAction)ghostDirectory_18).addVisualChild(createShortcut_20);
            ((InstallPiece)installer).addInstallChild(set_3);
            ((InstallPiece)installer).addInstallChild(set_4);
            ((InstallPiece)set_3).addInstallChild(bundle_5);
            ((InstallPiece)set_3).addInstallChild(bundle_6);
            ((InstallPiece)set_4).addInstallChild(bundle_5);
            ((InstallPiece)bundle_5).addInstallChild(dir_8);
            ((InstallPiece)bundle_5).addInstallChild(uninstaller_9);
            ((InstallPiece)bundle_5).addInstallChild(me_10);
            ((InstallPiece)bundle_5).addInstallChild(zipfile_11);
            ((InstallPiece)bundle_5).addInstallChild(zipfile_12);
            ((InstallPiece)bundle_5).addInstallChild(zipfile_13);
            ((InstallPiece)bundle_5).addInstallChild(zipfile_14);
            ((InstallPiece)bundle_5).addInstallChild(zipfile_15);
            ((InstallPiece)bundle_5).addInstallChild(zipfile_16);
            ((InstallPiece)bundle_5).addInstallChild(billboard_30);
            ((InstallPiece)bundle_5).addInstallChild(dc_17);
            ((InstallPiece)bundle_5).addInstallChild(createShortcut_19);
            ((InstallPiece)bundle_5).addInstallChild(createShortcut_20);
            ((InstallPiece)bundle_6).addInstallChild(dir_8);
            ((InstallPiece)bundle_6).addInstallChild(uninstaller_9);
            ((InstallPiece)bundle_6).addInstallChild(me_10);
            ((InstallPiece)bundle_6).addInstallChild(zipfile_11);
            ((InstallPiece)bundle_6).addInstallChild(zipfile_12);
            ((InstallPiece)bundle_6).addInstallChild(zipfile_13);
            ((InstallPiece)bundle_6).addInstallChild(zipfile_14);
            ((InstallPiece)bundle_6).addInstallChild(zipfile_15);
            ((InstallPiece)bundle_6).addInstallChild(zipfile_16);
            ((InstallPiece)bundle_6).addInstallChild(billboard_30);
            ((InstallPiece)bundle_6).addInstallChild(dc_17);
            ((InstallPiece)bundle_6).addInstallChild(createShortcut_19);
            ((InstallPiece)bundle_6).addInstallChild(createShortcut_20);
            // Set Installer Authorization (placeholder key bytes)
            installer.setAuthorization(new byte[43]);
            // Build info reads scriptVersion, so with the fields below it becomes 2.5.5 Standard
            // Edition Build 488; the setter is called on the class, not on this installer.
            Installer.setScriptBuildInfo(InstallScript.scriptVersion+" Build "+"488");
            installer.getExternalPropertyLoader().setID(20L);
            return installer;
        }
        catch (Throwable t)
        {
            // The message goes to standard output, while printStackTrace writes the trace to
            // standard error.
            System.out.println("Error or exception in the Script: ");
            t.printStackTrace();
            // Null signals failure; anything set before the exception, including the static
            // progress monitor values from the top, is not undone.
            return null;
        }
    }

    /**
     * The version parts are public and mutable, but scriptVersion is computed from them only once
     * at class initialization, so changing them later doesn't change scriptVersion.
     */
    public static int majorVersion = 2;
    public static int minorVersion = 5;
    public static int revisionVersion = 5;
    /**
     * Must stay after the three parts: static initializers run in textual order, so moving this
     * line above them would read their default 0 and give 0.0.0 Standard Edition.
     */
    public static String scriptVersion = InstallScript.majorVersion+"."+InstallScript.minorVersion+"."+InstallScript.revisionVersion+" Standard Edition";
    /**
     * Read on each loadScript call, so assigning a new value before the call changes what the
     * progress monitor receives.
     */
    public static int numIncrements = 5;
    /**
     * Like numIncrements, read on each call rather than captured at class initialization, and
     * passed through unchanged.
     */
    public static String scriptID = "Z2336246M2S83";
}
