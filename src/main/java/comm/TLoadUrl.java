/*
 * Reads a URL sent as a 16-bit length followed by that many bytes, decoded with the platform's
 * default charset; url gives null until start has run.
 */
package comm;

import java.io.IOException;

public class TLoadUrl extends Transaction
{
	public	final static String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLoadUrl.java,v 1.5 1998/11/11 14:33:44 devuser Exp $";
	public	final static byte type = 0x1a;
	
	private String url;
	
	public void start() throws IOException
	{
		int length = in.readShort();
		byte[] data = new byte[length];
		in.readFully(data);
		url = new String(data);
	}
	
	public	String	url()
	{
		return	url;
	}
}
