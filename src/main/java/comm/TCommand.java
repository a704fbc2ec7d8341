/*
 * Carries a command header in either direction: built with a length and a command byte it writes
 * that header, and built with no arguments its start reads one and exposes the command byte for
 * serverLoop to dispatch on.
 */
package comm;

import comm.msg.MFunction;

import java.io.IOException;

public class TCommand extends Transaction
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TCommand.java,v 1.4 1998/11/11 14:33:41 devuser Exp $";
	public static final byte type = 4;

	public byte command;

	private MFunction function;

	public TCommand(){}
	public TCommand(int length, byte command){this(); function = new MFunction(length, command);}
	public void start() throws IOException
	{
		if (function == null)
		{
			function = new MFunction();
			function.read(in);
			command = function.command;
		}
		else function.write(out);
	}

}
