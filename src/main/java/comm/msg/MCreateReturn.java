package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Returned from the client to the server for create errors.
 */
public class MCreateReturn extends Message
{

	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MCreateReturn.java,v 1.1 1998/11/11 14:47:29 rcsuser Exp $";


	/**
	 * The error codes are bytes, but the error is stored and sent as an int.
	 */
	public static final byte type = 46;

	/**
	 * List of error codes that may be returned to the server
	 */
	public static final byte ERROR_NONE							= 0;
	public static final byte ERROR_PROTOTYPE_NOT_SENT			= 1;
	public static final byte ERROR_WRONG_NUMBER_OF_ARGUMENTS_SENT= 2;
	public static final byte ERROR_CLASS_NOT_FOUND				= 3;
	public static final byte ERROR_CONSTRUCTOR_NOT_FOUND		= 4;

	private int error;

	/**
	 * The handle of the created object
	 */
	private int handle;

	public MCreateReturn()
	{
		// Defaults to no error and handle 0.
		error = ERROR_NONE;
		handle = 0;
	}

	/**
	 * Constructor
	 */
	public MCreateReturn(int return_handle, int error_code)
	{
		handle = return_handle;
		error = error_code;
	}

	/**
	 * Get the size of this message
	 * @return Length of this message.
	 */
	public int length()
	{
		// Two 4-byte ints, matching what write() sends.
		return 8;
	}

	/**
	 * Does nothing; this message is only written.
	 */
	public void read(DataInputStream in) throws IOException
	{
	}

	/**
	 * Sets the error value for the return code.
	 * @param error_code The new error code.
	 */
	public void setError(int error_code)
	{
		error = error_code;
	}

	/**
	 * Sets the return handle of the created object
	 * @param return_handle The new handle value to return
	 */
	public void setHandle(int return_handle)
	{
		handle = return_handle;
	}

	/**
	 * Push this item along the stream.
	 * The header is assumed to already be in place.
	 */
	public void write(DataOutputStream out) throws IOException
	{
		// Handle goes first, then error; the receiving side must read them in the same order.
		// Nothing is ever read back, since read() is empty.
		out.writeInt(handle);
		out.writeInt(error);
	}
}
