/*
 * Function message of type 0x4, made of a 4-byte length and a command byte. read consumes three
 * padding bytes after the command, and write emits three zeros, so both sides stay on the same
 * word boundary.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Function message: a length and a command byte, padded to a word.
 *
 * @version   $Revision: 1.3 $
 */
public class MFunction extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MFunction.java,v 1.3 1998/10/14 20:33:55 devuser Exp $";

    public final static byte type = 0x4;

    public MFunction() {
        len = 0;
        command = 0;
    }

    public MFunction(int len,
                     byte command) {
        this.len = len;
        this.command = command;
    }

    /**
     * Carried as given by the caller or the stream, not computed from any content here.
     */
    public int len;

    /**
     * Counts only the int and the command byte, not the three padding bytes.
     */
    public int length() {
        return 5;
    }

    public byte command;

    public void read(DataInputStream in) throws IOException {
        len = in.readInt();
        command = in.readByte();
        in.read(); in.read(); in.read(); // eat padding
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(len);
        out.writeByte(command);
        out.write(0); out.write(0); out.write(0);
    }
}
