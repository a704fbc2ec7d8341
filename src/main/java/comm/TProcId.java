package comm;

import java.io.IOException;

/**
 * This transaction gets the processid of the APPX that is running on 
 * the server.
 */
public class TProcId extends Transaction
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TProcId.java,v 1.3 1998/12/01 21:15:01 rcsuser Exp $";

	/**
	 * The unique transaction type.
	 */
	public static final byte type = 69;

	/**
	 * Specifies the process id (pid) of the running appx
	 */
	private String pid;

	/**
	 * Returns the running process id.
	 * @return The pid of the current appx task.
	 */
	public String pid() { return pid; }

	/**
	 * Reads the length-prefixed process id from the stream
	 */
	public void start() throws IOException
	{
		// The length is a signed 16-bit prefix, so at most 32767 bytes. A negative value is
		// rejected before any array is allocated.
		int len = in.readShort();
		if (len < 0)
			throw new IOException("Invalid process id length: " + len);
		byte[] tmp = new byte[len];
		in.readFully(tmp);
		// Decoded with the platform default charset.
		pid = new String(tmp);
	}
}
