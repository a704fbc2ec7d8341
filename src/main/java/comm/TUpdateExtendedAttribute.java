package comm;

import comm.msg.MDataBlock;

import java.io.IOException;

/**
 * Updates a range of extended attributes on the screen object.
 */
public class TUpdateExtendedAttribute extends Transaction
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateExtendedAttribute.java,v 1.3 1998/11/11 14:33:47 rcsuser Exp $";

	/**
	 * The unique transaction type.
	 */
	public static final byte type = 27;

	/**
	 * Contains the extended attributes for update
	 */
	public int[] data;

	/**
	 * Reads the extended attributes from the stream
	 */
	public void start() throws IOException
	{
		MDataBlock t = new MDataBlock();
		// Always read as ints, with no version check, unlike the plain attribute update.
		data = t.readInts(in);
	}
}
