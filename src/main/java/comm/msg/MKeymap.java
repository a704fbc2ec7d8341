/*
 * Keymap message of type 0x13, built on MDataBlock. read takes a 10-byte id as a String, skips a
 * 2-byte short, and then reads a length-prefixed compressed byte block through readBytes. That
 * leaves compressedLength set, so length() reports the block length plus 12 for the id and the
 * short. write emits nothing.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keymap message: an id followed by a compressed data block.
 *
 * @version   $Revision: 1.4 $
 */
public class MKeymap extends MDataBlock {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MKeymap.java,v 1.4 1998/10/14 20:33:56 devuser Exp $";

    public final static byte type = 0x13;

    public MKeymap() {
    }

    /**
     * Each of the size options gets a row of 25 shorts in optKey.
     */
    public MKeymap(int size) {
        optNo = new short[size];
        optKey = new short[size][25];
    }

    public int length() {
        return super.length() + 12;
    }

    public String id;

    private short[] optNo;

    private short[][] optKey;

    public void read(DataInputStream in) throws IOException {
        byte[] id = new byte[10];

        in.readFully(id);

        this.id = new String(id);
        in.readShort();

        readBytes(in);

    }

    public void write(DataOutputStream out) throws IOException {
    }
}
