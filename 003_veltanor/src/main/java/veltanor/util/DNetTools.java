package veltanor.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/*
* This class is where the network tools reside (static)
*/

public final class DNetTools {
	
	/**
	* get the minimum subnet size for the IP address. i.e. what is the lowest
	* number we should subnet to ? For a Class A, that's 8; for Class B,
	* that's 16; for Class C, that's 24
	*/
	public static int getMinimumSubnetSize(InetAddress ip)
	{
		String classLetter = getClass(ip); 
		int minimumSubnetSize; 
		// Class D and E addresses fall through to 32.
		if(classLetter.equals("A")) minimumSubnetSize = 8; 
		else if(classLetter.equals("B")) minimumSubnetSize = 16; 
		else if(classLetter.equals("C")) minimumSubnetSize = 24; 
		else minimumSubnetSize = 32; 
		return minimumSubnetSize; 
	}

	// -------------------------------------------------------------------------------
	/**
	* get the class for the given IPAddress
	*/
	public static String getClass(InetAddress ip) {
		// Class E starts with binary 1111; 
		// Class D starts with binary 1110; 
		// Class C starts with binary 110
		// Class B starts with binary 10
		// Class A starts with binary 0
		byte[] ipAddress = ip.getAddress(); 
		// Java bytes are signed, so the mask is needed. For example, octet 192 is stored as -64
		// and becomes 192 again.
		int firstOctect = 0xff & ((int)(ipAddress[0])); // reset the values to positive
		// this method exits from the middle
		if(firstOctect < 128) return "A"; 
		else if(firstOctect < 192) return "B" ;
		else if(firstOctect < 224) return "C" ;
		else if(firstOctect < 240) return "D" ;
		else return "E" ;
	}


	// ---------------------------------------------------------------------------------

	/**
	* return the broadcast address for the given address and mask length. 
	* NULL is returned if the address cannot be built.
	* A mask length of 0 gives 255.255.255.255; 32 or more returns the address itself.
	*/
	public static InetAddress getLocalBroadcast(InetAddress inetAddress, int subnetMaskLength)
	{
		
		// compute the broadcast address from the local address, knowing the subnet size
		byte[] ipAddress = inetAddress.getAddress(); 
		// The four octets are packed into an unsigned 32-bit value held in a long.
		long longnum = (((long)(ipAddress[3] & 0xFF))<<(0)) | (((long)(ipAddress[2] & 0xFF))<<(8)) | (((long)(ipAddress[1] & 0xFF))<<(16)) | (((long)(ipAddress[0] & 0xFF))<<(24));  
		// Java uses only the low 5 bits of an int shift count, so -1>>>32 would equal -1. Hence
		// the guard. For a length of 24 this ORs in 0xFF.
		if(subnetMaskLength < 32) longnum |= ((long)(-1>>>subnetMaskLength)); // sets all host bits
		String bcastString = (0xffL&(longnum>>(24)))+"."+(0xffL&(longnum>>(16)))+"."+(0xffL&(longnum>>(8)))+"."+(0xffL&longnum); // converts to string format
		// return the broadcast address built from the bits
		try {
			// A dotted numeric string is parsed without any name lookup.
			return InetAddress.getByName(bcastString);
		}
		catch(UnknownHostException uhe) {
			System.out.println("Invalid broadcast IP guess: "+bcastString+" more info: "+uhe);	
		}
		return null;
	}

	// -------------------------------------------------------------------------------

	/**
	* Return a subnet mask for the given mask length. For example, if you 
	* enter 24, you will get 255.255.255.0
	*/
	public static String getSubnetMask(int subnetMaskLength)
	{
		long longNumber = 0L; 
		// A length of 0 is skipped because a shift by 32 would leave -1. For 24: -1<<8 gives
		// 0xFFFFFF00, and the per-octet masks below yield 255.255.255.0.
		if(subnetMaskLength > 0) longNumber= ((long)(((-1)<<(32-subnetMaskLength))));
		longNumber &= 0xffffffff;
		// convert the number to a string
		String subnetMask = (0xffL&(longNumber>>(24)))+"."+(0xffL&(longNumber>>(16)))+"."+(0xffL&(longNumber>>(8)))+"."+(0xffL&longNumber); // converts to string format
		return subnetMask;
	}
} // closes the class DNetTools
