/*
 * Tests MIB loading and name translation against a fresh SnmpAPI for each test, into which the SMI
 * module and then the test MIB are loaded, so that the test MIB's imports resolve. The tests cover
 * translation both ways, the table columns and trap details of parsed nodes, and an enumeration
 * label that a set sends to a local agent as its number. They also expect a MibException for an
 * import from an unloaded module or an unknown parent, and an SnmpException for a label outside
 * the enumeration.
 */
package Snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import stubs.DeviceAgent;

public class MibModuleTest {
    SnmpAPI api;
    MibModule mib;

    @Before
    public void load() throws Exception {
	api = new SnmpAPI();
	// Loaded first into the same api and not kept; rejectsImportFromModuleNotLoaded shows that the
	// test MIB fails to load without it.
	new MibModule(getClass().getResourceAsStream("/VELTANOR-SMI.mib"), api, false);
	mib = new MibModule(getClass().getResourceAsStream("/VELTANOR-TEST-MIB.mib"), api, false);
    }

    @Test
    public void translatesBetweenNamesAndNumbers() {
	assertEquals(".1.3.6.1.4.1.32473.1.2.1.2", mib.translateToNumbers("vtPortName"));
	assertEquals(".iso.org.dod.internet.private.enterprises.veltanor.vtest.vtPortTable.vtPortEntry.vtPortName.5",
		     mib.translateToNames(".1.3.6.1.4.1.32473.1.2.1.2.5"));
	MibNode entry = mib.getNode("vtPortEntry");
	// The entry lists its columns in definition order and has no syntax of its own.
	assertEquals(Arrays.asList("vtPortIndex", "vtPortName", "vtPortCalls"), entry.tableItems);
	assertNull(entry.syntax);
	MibTrap trap = (MibTrap) mib.trapList.get("vtPortDown");
	assertEquals(3, trap.specificType);
	assertEquals(Arrays.asList("vtPortIndex", "vtPortName"), trap.variables);
    }

    @Test
    public void translatesInstanceOfUnknownColumnToNull() {
	// Column 4 of the port entry is not defined, so its instance is expected to translate to null,
	// while instance 5 of column 2 translates fully above.
	assertNull(mib.translateToNames(".1.3.6.1.4.1.32473.1.2.1.4.5"));
    }

    @Test
    public void setSendsEnumerationLabelAsNumber() throws Exception {
	String oid = ".1.3.6.1.4.1.32473.1.1.0";
	// The agent starts with 1 under vtAdminState.0; after the set with the label down it is
	// expected to hold 2.
	DeviceAgent agent = new DeviceAgent("127.0.0.1", 0,
		new ByteArrayInputStream((oid + " INTEGER 1\n").getBytes()));
	try {
	    api.client = api;
	    api.start();
	    SnmpSession session = new SnmpSession(api);
	    session.peername = "127.0.0.1";
	    session.remote_port = agent.getPort();
	    session.open();
	    session.set("vtAdminState.0", "down");
	    session.close();
	    assertEquals("2", agent.getValue(oid));
	} finally {
	    agent.close();
	}
    }

    @Test(expected = SnmpException.class)
    public void rejectsLabelOutsideEnumeration() throws Exception {
	// sideways is not one of vtAdminState's labels, so createVariable is expected to throw before
	// anything is sent.
	mib.getNode("vtAdminState").syntax.createVariable("sideways");
    }

    @Test(expected = MibException.class)
    public void rejectsImportFromModuleNotLoaded() throws Exception {
	// A fresh SnmpAPI holds no SMI module, so the test MIB's import cannot be met.
	new MibModule(getClass().getResourceAsStream("/VELTANOR-TEST-MIB.mib"), new SnmpAPI(), false);
    }

    @Test(expected = MibException.class)
    public void rejectsObjectWithUnknownParent() throws Exception {
	// No loaded module defines nowhere, so x has no parent to attach to.
	String text = "M DEFINITIONS ::= BEGIN\n"
	    + "x OBJECT-TYPE SYNTAX INTEGER ACCESS read-only STATUS mandatory ::= { nowhere 1 }\n"
	    + "END\n";
	new MibModule(new ByteArrayInputStream(text.getBytes()), new SnmpAPI(), false);
    }

    @Test
    public void skipsDefinitionOfBuiltInMacro() throws Exception {
	String text = "M DEFINITIONS ::= BEGIN\n"
	    + "TRAP-TYPE MACRO ::= BEGIN TYPE NOTATION ::= \"ENTERPRISE\" value(VALUE INTEGER) END\n"
	    + "m OBJECT IDENTIFIER ::= { enterprises 32473 }\n"
	    + "END\n";
	// The module loads although it redefines TRAP-TYPE, and enterprises resolves even though this
	// fresh SnmpAPI has no SMI module loaded.
	MibModule m = new MibModule(new ByteArrayInputStream(text.getBytes()), new SnmpAPI(), false);
	assertEquals(".1.3.6.1.4.1.32473", m.translateToNumbers("m"));
    }
}
