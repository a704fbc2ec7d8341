package comm;

import comm.msg.MDataBlock;

import java.io.IOException;

/**
 * Updates a range of attributes on the screen object.
 */
public class TUpdateAttribute extends Transaction
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TUpdateAttribute.java,v 1.5 1998/11/11 14:33:47 rcsuser Exp $";

	/**
	 * The unique transaction type.
	 */
	public static final byte type = 22;

	/**
	 * Contains the attributes for update
	 */
	public int[] data;

	/**
	 * Reads the attributes from the stream
	 */
	public void start() throws IOException
	{
		MDataBlock t = new MDataBlock();
		// Above version 2 the attributes arrive as ints. Older peers send shorts, which are
		// widened so data is int[] either way.
		if(IOHandler.vers > 2)
			data = t.readInts(in);
		else data = t.readShortsToInts(in);
	}
}
