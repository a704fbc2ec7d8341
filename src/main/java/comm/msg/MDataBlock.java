/*
 * Holds one typed array (byte, short or int) given to a constructor, and writes it through
 * Compressor after a 16-bit length prefix. The read methods do not use the stored arrays. Each one
 * reads a length prefix through readLength, reads that many bytes' worth of elements, and returns
 * Compressor.uncompress of them. compressedLength records the last length read, or written for
 * byte data, and length() reports it.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A block of byte, short or int data that is compressed on write
 * and uncompressed on read.
 *
 * @version   $Revision: 1.4 $
 */
public class MDataBlock extends Message {

   public static final String what_str =
   "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MDataBlock.java,v 1.4 1998/10/14 20:33:54 devuser Exp $";

    public MDataBlock() {
    }

    public MDataBlock(byte []b) {
        byteData = b;
    }
    
    public MDataBlock(int []b) {
        intData = b;
    }
    
    public MDataBlock(short []b) {
        shortData = b;
    }

    /**
     * Set by every read method and by the byte branch of write; stays 0 until one of them runs.
     */
    private int compressedLength;

    public int length() {
        return compressedLength;
    }

    private byte[] byteData;

    /**
     * readShort is signed, so a prefix of 0x8000 or higher arrives negative and is rejected here;
     * the largest accepted length is 32767.
     */
    private int readLength(DataInputStream in) throws IOException {
        int len = in.readShort();
        if (len < 0) {
            throw new IOException("negative block length: " + len);
        }
        return len;
    }

    public byte[] readBytes(DataInputStream in) throws IOException {
        byte []buffer;
        compressedLength = readLength(in);
        buffer = new byte[compressedLength];
        in.readFully(buffer);
        return Compressor.uncompress(buffer);
    }

    public int[] readInts(DataInputStream in) throws IOException {
        int []buffer;
        compressedLength = readLength(in);
        // The prefix counts bytes, so it is divided by 4 to get the number of ints; a prefix of 12
        // reads 3 ints.
        buffer = new int[compressedLength/4];
        for (int i=0;i<compressedLength/4;i++) {
            buffer[i] = in.readInt();
        }
        return Compressor.uncompress(buffer);
    }

    private int[] intData;

    public short[] readShorts(DataInputStream in) throws IOException {
        short []buffer;
        compressedLength = readLength(in);
        buffer = new short[compressedLength/2];
        for (int i=0;i<compressedLength/2;i++) {
            buffer[i] = in.readShort();
        }
        return Compressor.uncompress(buffer);
    }

    public int[] readShortsToInts(DataInputStream in) throws IOException {
        int []buffer;
        compressedLength = readLength(in);
        // Like readShorts, but each short is sign-extended into an int before uncompressing; a
        // prefix of 6 reads 3 values.
        buffer = new int[compressedLength/2];
        for (int i=0;i<compressedLength/2;i++) {
            buffer[i] = in.readShort();
        }
        return Compressor.uncompress(buffer);
    }


    private short[] shortData;
    
    /**
     * Writes out the whatever type of typed data was loaded in
     * after it's been compressed.
     */
    public void write(DataOutputStream out) throws IOException {
        // The branch is chosen in the order byteData, then shortData, otherwise intData.
        if (byteData == null) {
            if (shortData != null) {
                short []buffer;
                buffer = Compressor.compress(shortData);
                // The prefix counts bytes of the source array at 2 per short, so 5 shorts give 10,
                // and the loop writes that many elements of the compressed buffer.
                out.writeShort(shortData.length * 2);
                for (int i=0;i<shortData.length;i++) {
                    out.writeShort(buffer[i]);
                }
            } else {
                int []buffer;
                buffer = Compressor.compress(intData);
                out.writeShort(intData.length * 4);
                for (int i=0;i<intData.length;i++) {
                    out.writeInt(buffer[i]);
                }
            }
        } else {
            byte []buffer;
            buffer = Compressor.compress(byteData);
            // For bytes the prefix is the compressed buffer's own length, which is also kept in
            // compressedLength.
            out.writeShort(compressedLength = buffer.length);
            out.write(buffer);
        }
    }
}
