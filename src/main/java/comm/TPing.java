package comm;

import comm.msg.MStatus;

import java.io.IOException;

/**
 * Ping transaction.  Sends a status message.
 */
public class TPing extends Transaction
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TPing.java,v 1.4 1998/11/11 14:33:45 rcsuser Exp $";

	/**
	 * The unique transaction type.
	 */
	public static final byte type = 25;

	/**
	 * Sends a status message across the pipe
	 */
	public void start() throws IOException
	{
		// Writes one fixed status block and reads nothing back, so no reply is awaited.
		new MStatus(MStatus.NONE, false).write(out);
	}
}
