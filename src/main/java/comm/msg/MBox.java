package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Top level mssage that sends a box object.
 */
public class MBox extends Message {

	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MBox.java,v 1.5 1998/12/17 20:00:34 rcsuser Exp $";

	/**
	 * Indicates we should remove a border from a window.
	 */
	public static final int BORD_REMOVED	= 1;
	/**
	 * Flag bits for mask. AROUND is bit 31, the int sign bit, which makes such masks negative.
	 */
	public static final int SCROLL			= 1<<16;
	public static final int SCROLL_REG		= 1<<17;
	public static final int SCROLL_ACT		= 1<<18;
	public static final int SCAN			= 1<<19;
	public static final int BORDER			= 1<<27;
	public static final int AROUND			= 1<<31;

	/**
	 * The begin row,col plus the end row,col.
	 */
	public MRCBlock begin;
	public MRCBlock end;

	/**
	 * The flags for the box.
	 */
	public int mask;

	/**
	 * Indicates the region count for the box
	 */
	public int regionCount;

	/**
	 * Indicates the current region for the box
	 */
	public int currentRegion;

	public MBox() { }

	public MBox(int beginR, int beginC, int endR, int endC,
		int _mask, int _region_count, int _current_region) {
		begin = new MRCBlock(beginR, beginC);
		end = new MRCBlock(endR, endC);
		mask = _mask;
		regionCount = _region_count;
		currentRegion = _current_region;
	}

	/**
	 * Counts only what write() sends: both corner blocks and the 4-byte mask. The region fields
	 * stay local.
	 */
	public int length() {
		return begin.length() +
		end.length() +
		4;
	}

	public void mergeMask(int newMask) {
		// Sets the given bits and keeps all others.
		mask |= newMask;		
		return;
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
		// Region fields are not read from the stream, so they reset to 0.
		regionCount = 0;
		currentRegion = 0;

		return;
	}

	public void removeMask(int newMask) {
		// Clears only the bits set in newMask. For example, mask 0x30000 with SCROLL (0x10000)
		// leaves 0x20000.
		newMask = ~newMask;
		mask &= newMask;

		return;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer("MBox[");

		ret.append(begin);
		ret.append(",").append(end);
		ret.append(";").append(Integer.toHexString(mask));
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
