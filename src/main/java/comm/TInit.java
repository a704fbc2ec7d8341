/*
 * Answers the server's interface negotiation: start reads one flag byte, any non-zero value
 * setting disable, then writes a status header followed by a status block carrying the protocol
 * version.
 */
package comm;

import comm.msg.MFunction;
import comm.msg.MStatus;

import java.io.IOException;

public class TInit extends Transaction
{
	public	static	final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/TInit.java,v 1.5 1998/11/11 14:33:42 devuser Exp $";
	public	static final byte type = 10;

	public  boolean disable = false;

	public TInit(){ }
	public void start() throws IOException
	{
		disable = (in.read() != 0) ? true : false;  //  grab the disable flag from the server

		// The version is the static IOHandler.vers, as settled by connect, cast to a byte.
		MStatus status = new MStatus(MStatus.NONE, (byte)IOHandler.vers);  //  success
		MFunction header = new MFunction(status.length(), MStatus.type); //  a status block follows
		header.write(out);
		status.write(out);
	}
}
