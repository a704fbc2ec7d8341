package comm;

import comm.msg.MDataBlock;

import java.io.IOException;

/**
 * Updates the underlying character data for the screen
 */
public class TUpdateScreen extends Transaction
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateScreen.java,v 1.4 1998/11/11 14:33:48 rcsuser Exp $";

	/**
	 * The unique transaction type.
	 */
	public static final byte type = 21;

	/**
	 * Contains the characters for the screen
	 */
	public byte[] data = null;

	/**
	 * Basic constructor for screen updated transaction
	 */
	public TUpdateScreen() { }

	/**
	 * Basic constructor for screen updated transaction
	 */
	public TUpdateScreen(byte[] _data) {
		this();

		data = _data;
	}

	/**
	 * Reads the data if none is set, otherwise writes it.
	 */
	public void start() throws IOException
	{
		MDataBlock msg = null;

		// A null data array means receive, and the block is read into data. Supplied data is sent
		// instead. After a read, a second start() call would send it back.
		if (data == null) {
			msg = new MDataBlock();
			data = msg.readBytes(in);
		} else {
			msg = new MDataBlock(data);
			msg.write(out);
		}
	}
}
