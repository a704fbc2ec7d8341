package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Top level mssage that sends a box object.
 */
public class Box extends Message
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/Box.java,v 1.3 1998/10/14 20:33:52 rcsuser Exp $";

	/**
	 * Flag bits for mask. AROUND is bit 31, the int sign bit, so a mask with it set is negative.
	 */
	public static final int SCROLL		= 1<<16;
	public static final int SCROLL_REG	= 1<<17;
	public static final int SCROLL_ACT	= 1<<18;
	public static final int SCAN		= 1<<19;
	public static final int BORDER		= 1<<27;
	public static final int AROUND		= 1<<31;

	public MRCBlock begin;
	public MRCBlock end;
	public int mask;
	public int regionCount;
	public int currentRegion;

	public Box() { }

	public Box(int beginR, int beginC, int endR, int endC,
		int _mask, int _region_count, int _current_region) {
		begin = new MRCBlock(beginR, beginC);
		end = new MRCBlock(endR, endC);
		mask = _mask;
		regionCount = _region_count;
		currentRegion = _current_region;
	}

	/**
	 * Wire size is two row/column blocks plus the 4-byte mask. regionCount and currentRegion are
	 * not sent.
	 */
	public int length() {
		return begin.length() +
		end.length() +
		4;
	}

	/**
	 * Reads in a block of data.
	 *
	 * @param in The stream to read the data from.  The header on the
	 * block is assumed to have already been read.
	 */
	public void read(DataInputStream in) throws IOException {
		begin = new MRCBlock();
		begin.read(in);

		end = new MRCBlock();
		end.read(in);

		mask = in.readInt();
		// The region fields are not on the wire, so a read resets them to 0.
		regionCount = 0;
		currentRegion = 0;

		return;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer("Box[");

		ret.append(begin);
		ret.append(",").append(end);
		ret.append(";").append(mask);
		ret.append(",").append(regionCount);
		ret.append(",").append(currentRegion);

		return ret.append("]").toString();
	}

	public void write(DataOutputStream out) throws IOException {
		begin.write(out);
		end.write(out);
		out.writeInt(mask);

		return;
	}
}
