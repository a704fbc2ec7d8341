/*
 * Fixed 39-byte file record: an 8-byte name, a 30-byte description and one type byte, read and
 * written in that order. The getters turn the byte fields into Strings using the platform default
 * charset, without trimming any padding.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * File entry: name, description and type.
 *
 * @version   $Revision: 1.1 $
 */
public class MFile extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MFile.java,v 1.1 1998/11/11 14:47:30 devuser Exp $";

    public byte fname[] = new byte[8];

    public byte desc[] = new byte[30];

    public byte type;

    public String getDesc() {
        return new String(desc);
    }

    public String getFilename() {
        return new String(fname);
    }

    /**
     * The byte is sign-extended, so stored values above 127 come back negative.
     */
    public int getType() {
        return type;
    }

    public int length() {
        // 8 name bytes + 30 description bytes + 1 type byte.
        return 39;
    }

    public void read(DataInputStream in) throws IOException {
        in.readFully(fname);
        in.readFully(desc);
        type = in.readByte();
    }

    public String toString() {
        return ("MFile[" + getFilename() + "," + getDesc() + ", " +
                getType() +"]");
    }

    public void write(DataOutputStream out) throws IOException {
        out.write(fname);
        out.write(desc);
        out.write(type);
    }
}
