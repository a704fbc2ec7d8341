package comm;

public class TFinish extends Transaction
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TFinish.java,v 1.4 1998/11/11 14:33:42 devuser Exp $";
	public static final byte type = 14;

	public TFinish(){}
	public void start(){}    //  does nothing:  command ends the session, so this port is severed
}
