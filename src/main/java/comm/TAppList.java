/*
 * Reads the application list from the server: MApp blocks one after another until one whose first
 * ap byte is 0, which ends the list and is not kept. getList gives null before start and an empty
 * list if the first block ends it.
 */
package comm;

import comm.msg.MApp;

import java.io.IOException;
import java.util.Vector;

public class TAppList extends Transaction
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TAppList.java,v 1.1 1998/11/11 14:47:25 devuser Exp $";
	public static final byte type = 0x1c;

	public	Vector		appBlocks;
	
	public	Vector	getList()
	{
		return	appBlocks;
	}

	public	void	start() throws IOException
	{
		appBlocks = new Vector();
		MApp 	ab = new MApp();
		ab.read(in);
		while (ab.ap[0] != 0)
		{
			appBlocks.addElement(ab);
			ab = new MApp();
			ab.read(in);
		}
	}
}
