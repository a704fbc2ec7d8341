/*
 * Reads only the object header of a destroy request and sends nothing back; getHandle reads from
 * that header, so it needs start to have run.
 */
package comm;

import comm.msg.MObjBlock;

import java.io.IOException;

public  class TDestroyObject extends Transaction
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TDestroyObject.java,v 1.1 1998/11/11 14:47:26 devuser Exp $";
	public static final byte type = 66;
	
	private MObjBlock header;
	
	public int getHandle()
	{
		return header.getHandle();
	}

	public void start() throws IOException
	{
			header = new MObjBlock();
			header.read(in);
	}
}
