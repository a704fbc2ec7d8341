package comm;

import comm.msg.MObjectEvent;

import java.io.IOException;

/**
 * Transaction that sends an object event block back to the server.
 */
public class TObjectEvent extends Transaction
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TObjectEvent.java,v 1.1 1998/11/11 14:47:28 rcsuser Exp $";

        public static final byte type = 67;
    
        /**
	 * Specifies the returned object block
	 */
	private MObjectEvent retBlock;

	/**
	 * Sets the error return code.
	 *
	 * @param error_code The error code to return from the transaction.
	 */
	public void setReturnError(int error_code)
	{
		// Both setters create the block on first use, so they may be called in either order and
		// fill the same block.
		if (retBlock == null)
			retBlock = new MObjectEvent();
		retBlock.setError(error_code);
	}

	/**
	 * Set the return handle.
	 *
	 * @param return_handle The object handle to return from the transaction.
	 */
	public void setReturnHandle(int return_handle)
	{
		if (retBlock == null)
			retBlock = new MObjectEvent();
		retBlock.setHandle(return_handle);
	}

	/**
	 * Writes the block to the output stream.
	 */
	public void start() throws IOException
	{
		// One of the setters must have run first, since retBlock is only created there.
		retBlock.write(out);
	}
}
