package comm.msg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This block is either sent or received between the client and the server.
 * It sends the type, length, then the data.
 */
public class MArgBlock extends Message
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MArgBlock.java,v 1.1 1998/11/11 14:47:29 rcsuser Exp $";

	/**
	 * Specifies the type of data for this arg block
	 */
	private int dataType;

	/**
	 * Specifies the length of this block in bytes
	 */
	private int dataLength;

	/**
	 * Specifies the object contained in this block
	 */
	private Object dataObject;

	/**
	 * Definitions for the data values
	 */
	public static final int BOOLEAN			= 1;
	public static final int BYTE			= 2;
	public static final int CHAR			= 3;
	public static final int DOUBLE			= 4;
	public static final int FLOAT			= 5;
	public static final int INT				= 6;
	public static final int LONG			= 7;
	public static final int SHORT			= 8;
	public static final int UNSIGNED_BYTE		= 9;
	public static final int UNSIGNED_SHORT	   = 10;
	public static final int STRING			   = 11;
	public static final int DATE			   = 12;

	/**
	 * Gets the length of the data
	 * @return The length of the data
	 */
	public int getDataLength() { return dataLength; }

	/**
	 * Gets the data object imbed in this block
	 * @return A reference to the object
	 */
	public Object getDataObject() { return dataObject; }

	/**
	 * Gets the data type for this block
	 * @return The data type for this block
	 */
	public int getDataType() { return dataType; }

	/**
	 * Returns the length of this message
	 */
	public int length()
	{
		return 33;
	}

	/**
	 * Method to read block in from the stream
	 */
	public void read(DataInputStream in) throws IOException
	{
		// Every block starts with the type and the declared length as two ints. For the fixed-size
		// types the payload size comes from the type, and dataLength is not used to read it.
		dataType = in.readInt();
		dataLength = in.readInt();

		switch (dataType)
		{
			case BOOLEAN:
				dataObject = new Boolean(in.readBoolean());
				break;

			case BYTE:
				dataObject = new Byte(in.readByte());
				break;

			case CHAR:
				dataObject = new Character(in.readChar());
				break;

			case DOUBLE:
				dataObject = new Double(in.readDouble());
				break;

			case FLOAT:
				dataObject = new Float(in.readFloat());
				break;

			case INT:
				dataObject = new Integer(in.readInt());
				break;

			case LONG:
				dataObject = new Long(in.readLong());
				break;

			case SHORT:
				dataObject = new Short(in.readShort());
				break;

			case UNSIGNED_BYTE:
				// Widened to Integer so the value stays non-negative; byte 0xFF becomes 255.
				dataObject = new Integer(in.readUnsignedByte());
				break;

			case UNSIGNED_SHORT:
				dataObject = new Integer(in.readUnsignedShort());
				break;

			case STRING:
				byte[] tmp = readData(in, dataLength);

				/* Strip trailing spaces */
				int i;
				// Trailing spaces (32) are dropped. For example, "AB  " gives "AB", and a payload
				// of only spaces or of length 0 gives an empty string.
				for (i = dataLength; i > 0; i--)
				{
					if (tmp[i -1 ] != 32) break;
				}

				dataObject = new String(tmp, 0, i);
                    break;

			case DATE:
				//-------------------------------------------------
				//  Construct a fomatter for the date conversion.
				//-------------------------------------------------
				SimpleDateFormat formatter =
					new SimpleDateFormat ("yyyyMMddHHmmssSS");

				byte[] tmpDate = readData(in, dataLength);

				//--------------------------------------------------
				//  Parse the date
				//--------------------------------------------------
				dataObject = formatter.parse(new String(tmpDate), new ParsePosition(0));
				break;

			// Types not listed consume only the eight header bytes and leave dataObject unchanged.
			default:
				break;
		}

		return;
	}

	/**
	 * Reads len bytes from the stream, growing the buffer as data arrives.
	 */
	private static byte[] readData(DataInputStream in, int len) throws IOException
	{
		// Reading in chunks of at most 8192 bytes grows the buffer only as data arrives, not from
		// the declared length up front. A zero length returns an empty array, and readFully throws
		// EOFException if the stream ends early.
		if (len < 0)
			throw new IOException("Invalid data length: " + len);
		byte[] chunk = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * Sets the length of the data
	 * @param len The length of the data
	 */
	public void setDataLength(int len) { dataLength = len; }


	/**
	 * This will automatically set the data type to STRING.
	 *
	 * @param obj The object to set the data to.
	 */
	public void setDataObject(Object obj)
	{
		dataObject = obj;
		dataType = STRING;
		// The cast accepts only strings. The char count equals the bytes writeBytes sends, since
		// it writes one low-order byte per char.
		dataLength = ((String)obj).length();
	}


	/**
	 * Sets the data type for this block
	 * @param type The data type for this block
	 */
	public void setDataType(int type) { dataType = type; }

	/**
	 * Method to return a string representation of this class
	 */
	public String toString()
	{
		StringBuffer ret = new StringBuffer();

		ret.append("MArgBlock[");
		ret.append(getDataType()).append(",").append(getDataLength());
		ret.append(",").append(getDataObject());
		ret.append("]");

		return ret.toString();
	}

	/**
	 * Method to flatten this structure and send it out the stream
	 */
	public void write(DataOutputStream out) throws IOException
	{
		out.writeInt(dataType);
		// dataLength is written as stored. Only setDataObject keeps it in step with the payload.
		out.writeInt(dataLength);


		switch (dataType)
		{
			case BOOLEAN:
				// Each cast must match dataType, or a ClassCastException is thrown after the
				// header has already been written.
				out.writeBoolean(((Boolean)dataObject).booleanValue());
				break;

			case BYTE:
				out.writeByte(((Byte)dataObject).byteValue());
				break;

			case CHAR:
				out.writeChar(((Character)dataObject).charValue());
				break;

			case DOUBLE:
				out.writeDouble(((Double)dataObject).doubleValue());
				break;

			case FLOAT:
				out.writeFloat(((Float)dataObject).floatValue());
				break;

			case INT:
				out.writeInt(((Integer)dataObject).intValue());
				break;
			case UNSIGNED_BYTE:
				out.writeByte(((Integer)dataObject).intValue());
				break;
			case UNSIGNED_SHORT:
				out.writeShort(((Integer)dataObject).intValue());
				break;
			case LONG:
				out.writeLong(((Long)dataObject).longValue());
				break;

			case SHORT:
				out.writeShort(((Short)dataObject).shortValue());
				break;

			case STRING:
				out.writeBytes((String)dataObject);
				break;

			case DATE:
				//-------------------------------------------------
				//  Construct a fomatter for the date conversion.
				//-------------------------------------------------
				SimpleDateFormat formatter =
					new SimpleDateFormat ("yyyyMMddHHmmssSS");

				//--------------------------------------------------
				//  Convert the date to a string
				//--------------------------------------------------
				String tmpString = formatter.format((Date)dataObject);
				// Exactly 16 bytes are sent; any longer formatted text is cut off.
				byte[] tmpDate = new byte[16];
				System.arraycopy(tmpString.getBytes(), 0, tmpDate, 0, 16);
				out.write(tmpDate);
				break;

			default:
				break;
		}
	}
}
