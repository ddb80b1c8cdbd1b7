package Snmp;

// -----------------------------------------------------------
//  class SnmpVarBind
//
// One variable binding of a PDU: an OID and its value.

public class SnmpVarBind {

  public SnmpOID oid;
  public SnmpVar variable;
}
