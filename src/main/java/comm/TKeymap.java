/*
 * Reads one keymap block from the server and answers with the int 1; serverLoop stores the map in
 * the document under its id.
 */
package comm;

import comm.msg.MKeymap;

import java.io.IOException;

public class TKeymap extends Transaction
{
	public	static	final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TKeymap.java,v 1.4 1998/11/11 14:33:43 devuser Exp $";
	public	final static	byte type = 19;
	public  MKeymap map;

	public void start() throws IOException
	{
		map = new MKeymap();
		map.read(in);
		out.writeInt(1);
	}
}
