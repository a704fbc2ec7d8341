package comm.msg;

/**
 * Non-gui compression/uncompression routines.
 */
public class Compressor
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/Compressor.java,v 1.4 1998/10/14 20:33:53 rcsuser Exp $";

	/**
	 * Method to do compression on an array of bytes
	 *
	 *@param in This is the array to compress.
	 */
	public static byte[] compress(byte[] in)
	{
		// Output format: a control byte 0..127 is followed by that many plus one literal bytes. A
		// control of 128..255 means the next byte repeats (control - 127) times. Twice the input
		// length bounds the output, since every control byte comes with at least one data byte.
		byte[] tmp = new byte[in.length * 2];
		int found = 0;
		int out = 0;
		int offset;
		int len;
		int loop = 0;

		while (loop < in.length - 2)
		{
			// Only runs of three or more equal bytes become repeat blocks; shorter runs stay in
			// literal blocks.
			if ((in[loop] == in[loop + 1]) && (in[loop + 1] == in[loop + 2]))
			{
				/* Flush any pending literal bytes first */
				if (found != 0)
				{
					tmp[out] = (byte)(found - 1);
					out++;
					offset = loop - found;
					for (len = 0; len < found; len++)
						tmp[out++] = in[offset++];
					found = 0;
				}

				/* Count the repeated bytes, at most 128 */
				int run = 0;
				len = in.length - loop;
				offset = loop;
				for (int count = 0; count < len && in[loop] == in[offset++] && count < 128; count++)
					run++;
				// run is 1..128, so the control is 128..255 and the cast to byte goes negative.
				// For example, a run of 4 gives 131, stored as -125.
				tmp[out++] = (byte)(128 + run - 1);
				tmp[out++] = in[loop];
				loop += run;
			}
			else if (found == 128)
			{
				// A literal block holds at most 128 bytes, so its control, found - 1, stays in
				// 0..127 with the top bit clear.
				tmp[out] = (byte)(found - 1);
				out++;
				offset = loop - found;
				for (len = 0; len < found; len++)
					tmp[out++] = in[offset++];
				found = 0;
			}
			else
			{
				found++;
				loop++;
			}
		}

		found += (in.length - loop);
		offset = in.length - found;

		/* The rest goes out as literal blocks of at most 128 bytes */
		while (found > 0)
		{
			len = Math.min(found, 128);
			tmp[out++] = (byte)(len - 1);
			for (int count = 0; count < len; count++)
				tmp[out++] = in[offset++];
			found -= len;
		}

		byte[] bytes = new byte[out];
		System.arraycopy(tmp, 0, bytes, 0, out);

		return bytes;
    }

	/**
	 * Method to do compression on an array of ints.
	 *
	 * @param in This is the array to compress
	 */
	public static int[] compress(int[] in)
	{
		// Uses the same control scheme as the byte version, with one int per control or value.
		int[] tmp = new int[in.length * 2];
		int curr = 0;
		int c = 0;
		int len;

		for (c = 2; c < in.length; ) {
			if ((in[c - 2] == in[c - 1]) && (in[c - 2] == in[c])) {
				for (len = 0; (c + len < in.length) && (len < 126); len++) {
					if (in[c + len - 1] != in[c + len]) break;
				}

				/* 
				 * At this point we've got the same piece
				 * len-characters long from c, and two more before it.
				 */
				tmp[curr++] = 128 + len + 1;
				tmp[curr++] = in[c];
				c += len + 2;
			} else {
				/* Find the next piece that makes sense */
				for (len = 0; (c + len < in.length) && (len < 128); len++) {
					if ((in[c + len - 2] == in[c + len - 1]) &&
						(in[c + len - 1] == in[c + len])) {
						break;
					}
				}

				tmp[curr++] = len - 1;

				/* Fill up the buffer */
				System.arraycopy(in, c - 2, tmp, curr, len);
				c += len;
				curr += len;
			}
		}

		/* The last one or two values, from c - 2, go out as literals */
		if (c - 2 < in.length) {
			tmp[curr++] = in.length - (c - 2) - 1;
			System.arraycopy(in, c - 2, tmp, curr, in.length - (c - 2));
			curr += in.length - (c - 2);
		}

		int[] ret = new int[curr];
		System.arraycopy(tmp, 0, ret, 0, curr);

		return ret;
	}

	/**
	 * Method to do compression on an array of shorts
	 * 
	 * @param in This is the array to compress
	 */
    public static short[] compress(short[] in)
    {
		// Uses the same control scheme as the byte version, with one short per control or value.
		short[] tmp = new short[in.length * 2];
		int curr = 0;
		int c = 0;
		int len;

		for (c = 2; c < in.length; ) {
			if ((in[c - 2] == in[c - 1]) && (in[c - 2] == in[c])) {
				for (len = 0; (c + len < in.length) && (len < 126); len++) {
					if (in[c + len - 1] != in[c + len]) break;
				}

				/* 
				 * At this point we've got the same piece
				 * len-characters long from c, and two more before it.
				 */
				tmp[curr++] = (short)(128 + len + 1);
				tmp[curr++] = in[c];
				c += len + 2;
			} else {
				/* Find the next piece that makes sense */
				for (len = 0; (c + len < in.length) && (len < 128); len++) {
					if ((in[c + len - 2] == in[c + len - 1]) &&
						(in[c + len - 1] == in[c + len])) {
						break;
					}
				}

				tmp[curr++] = (short)(len - 1);

				/* Fill up the buffer */
				System.arraycopy(in, c - 2, tmp, curr, len);
				c += len;
				curr += len;
			}
		}

		/* The last one or two values, from c - 2, go out as literals */
		if (c - 2 < in.length) {
			tmp[curr++] = (short)(in.length - (c - 2) - 1);
			System.arraycopy(in, c - 2, tmp, curr, in.length - (c - 2));
			curr += in.length - (c - 2);
		}

		short[] ret = new short[curr];
		System.arraycopy(tmp, 0, ret, 0, curr);

		return ret;
	}

    /**
      * Method to uncompress the input and return
      * the result.
      */
    public static byte[] uncompress(byte[] in)
    {
		int c;
		int len = 0;

		/* First pass computes the uncompressed length */
		for (c = 0; c < in.length; c++) {
			// The first pass sums block sizes and rejects a control whose data would run past the
			// end. For example, {-125, 5, 0, 7}: -125 & 127 is 3 and bit 128 is set, so 5 repeats
			// four times; then 0 means one literal, 7; total length 5.
			int repeat = (in[c] & 127) + 1;
			if ((in[c] & 128) == 0) c += repeat;
			else c++;
			if (c >= in.length)
				throw new IllegalArgumentException("Compressed data is truncated");
			len += repeat;
		}

		byte[] tmp = new byte[len];
		int curr = 0;

		/* Now actually get the correct values */
		for (c = 0; c < in.length; c++, curr += len) {
			len = (in[c] & 127) + 1;
			if ((in[c] & 128) == 0) {
				System.arraycopy(in, c + 1, tmp, curr, len);
				c += len;
			} else {
				for (int it = 0; it < len; it++) tmp[curr + it] = in[c + 1];
				c++;
			}
		}

		return tmp;
    }

    /**
      * Method to uncompress the input and return
      * the result.
      */
    public static int[] uncompress(int[] in)
    {
		int c;
		int len = 0;

		/* First pass computes the uncompressed length */
		for (c = 0; c < in.length; c++) {
			int repeat = (in[c] & 127) + 1;
			if ((in[c] & 128) == 0) c += repeat;
			else c++;
			if (c >= in.length)
				throw new IllegalArgumentException("Compressed data is truncated");
			len += repeat;
		}

		int[] tmp = new int[len];
		int curr = 0;

		/* Now actually get the correct values */
		for (c = 0; c < in.length; c++, curr += len) {
			len = (in[c] & 127) + 1;
			if ((in[c] & 128) == 0) {
				System.arraycopy(in, c + 1, tmp, curr, len);
				c += len;
			} else {
				for (int it = 0; it < len; it++) tmp[curr + it] = in[c + 1];
				c++;
			}
		}

		return tmp;
	}


	/**
	 * This method will uncompress a shorts array.
	 */
	public static short[] uncompress(short[] in)
	{
		int c;
		int len = 0;

		/* First pass computes the uncompressed length */
		for (c = 0; c < in.length; c++) {
			int repeat = (in[c] & 127) + 1;
			if ((in[c] & 128) == 0) c += repeat;
			else c++;
			if (c >= in.length)
				throw new IllegalArgumentException("Compressed data is truncated");
			len += repeat;
		}

		short[] tmp = new short[len];
		int curr = 0;

		/* Now actually get the correct values */
		for (c = 0; c < in.length; c++, curr += len) {
			len = (in[c] & 127) + 1;
			if ((in[c] & 128) == 0) {
				System.arraycopy(in, c + 1, tmp, curr, len);
				c += len;
			} else {
				for (int it = 0; it < len; it++) tmp[curr + it] = in[c + 1];
				c++;
			}
		}

		return tmp;
    }
}
