package Snmp;

// -----------------------------------------------------------
//  interface SnmpClient
//
// An SnmpClient is told about every PDU a session receives.
// authenticate() decides whether the PDU's community is
// acceptable; callback() may take the PDU, in which case it
// returns true and the PDU is not queued for receive() or
// syncSend().

public interface SnmpClient {

  public boolean authenticate(SnmpPDU pdu, String community);

  public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid);

  public void debugPrint(String s);
}
