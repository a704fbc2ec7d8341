package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class sends an AP name and description.
 */
public class MApp extends Message {

	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MApp.java,v 1.1 1998/11/11 14:47:28 rcsuser Exp $";

	/**
	 * The Application code to return.
	 */
	public byte[] ap = new byte[3];

	/**
	 * Application Description
	 */
	public byte[] desc = new byte[30];

	/**
	 * Get an AP Name
	 * @return Application code
	 */
	public String getAp() { return new String(ap); }

	/**
	 * Get the application description
	 * @return Application description
	 */
	public String getDesc() { return new String(desc); }

	/**
	 * Returns the size of this block
	 */
	public int length() {
		// Fixed size: 3 bytes of ap plus 30 of desc.
		return 33;
	}

	/**
	 * Reads in the block
	 */
	public void read(DataInputStream in) throws IOException {
		// readFully fills each array completely, and write sends them as they are. Both arrays
		// must keep their 3- and 30-byte lengths to match length(). The getters decode with the
		// default charset and keep any padding.
		in.readFully(ap);
		in.readFully(desc);
		return;
	}

	/**
	 * Returns the string representation of this block
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer();

		ret.append("MApp[");
		ret.append(getAp()).append(",").append(getDesc());
		ret.append("]");

		return ret.toString();
	}

	public void write(DataOutputStream out) throws IOException {
		out.write(ap);
		out.write(desc);
	}
}
