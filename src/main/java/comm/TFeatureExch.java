/*
 * Carries the feature mask exchange on one object run twice: while no client mask is set, start
 * reads the server's mask as an int, and after setCliMask it writes the client's mask instead.
 * Both getters give 0 for a mask not yet set.
 */
package comm;

import java.io.IOException;

public class TFeatureExch extends Transaction
{
	public	final static String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFeatureExch.java,v 1.1 1998/11/11 14:47:26 devuser Exp $";
	public	final static byte type = 0x44;
	
	private	Integer	cliMask;
	private	Integer	srvMask;
	
	public	int	getCliMask()
	{
		if(cliMask == null) return 0;
		else return cliMask.intValue();
	}

	public	int	getSrvMask()
	{
		if(srvMask == null) return 0;
		else return srvMask.intValue();
	}
	
	public  void setCliMask(int newValue)
	{
		cliMask = new Integer(newValue);
	}
	
	public  void setSrvMask(int newValue)
	{
		srvMask = new Integer(newValue);
	}

	public void start() throws IOException
	{
		if(cliMask == null) srvMask = new Integer(in.readInt());
		else if (cliMask != null) out.writeInt(cliMask.intValue());
	}

}
