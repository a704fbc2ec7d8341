/*
 * Object block of type 0x2C. On the wire it is a signed short prototype length (negative values
 * are rejected), an argument count byte, a handle byte, and then that many prototype bytes, so
 * length() is 4 plus protoLen. The getters parse the prototype text. For example, with "int
 * foo(x)" the first space is at 3 and '(' is at 7.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Object block: a prototype string of the form "ReturnClass name(...)",
 * an argument count and a handle.
 *
 * @version   $Revision: 1.1 $
 */
public class MObjBlock extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MObjBlock.java,v 1.1 1998/11/11 14:47:31 devuser Exp $";

    public final static byte type = 0x2C;

    public MObjBlock() {
    }

    /**
     * The index is cut to one byte, so 300 is stored as 44.
     */
    public MObjBlock(int index) {
        handle = (byte) index;
        protoLen = 0;
        argCount = 0;
    }

    public int getArgCount() {
        return argCount;
    }

    /**
     * Returns the text before the first '(', which is "int foo" for "int foo(x)"; with no '(' it
     * returns the whole prototype.
     */
    public String getClassName() {

        if (proto == null) {
            return null;
        }

        int length = proto.length;

        int len = 0;

        for (len=0; len<length && proto[len]!='('; len++) ;

        return new String(proto,0,len);
    }

    /**
     * The byte is sign-extended, so a handle of 200 comes back as -56.
     */
    public int getHandle() {
        return handle;
    }

    public String getMethodName() {

        if (proto == null) {
            return null;
        }

        int length = proto.length;

        int start = 0;
        int end = 0;

        for (start=0; start<length && proto[start]!=' '; start++) ;

        for (end=0; end<length && proto[end]!='('; end++) ;

        // Takes the text between the first space and the first '('; for "int foo(x)" that is new
        // String(proto, 4, 3), which gives "foo".
        return new String(proto,start+1,end-start-1);
    }

    public String getReturnClassName() {
        if (proto == null) {
            return null;
        }

        int length = proto.length;

        int len;

        // Stops at the first space, giving "int" for "int foo(x)".
        for (len=0; len<length && proto[len]!=' '; len++) ;

        return new String(proto,0,len);
    }

    public int length() {
        return 4 + protoLen;
    }

    private short protoLen;

    private byte argCount;

    private byte handle;

    private byte[] proto;


    public void read(DataInputStream in) throws IOException {
        protoLen = in.readShort();
        if (protoLen < 0) {
            throw new IOException("negative prototype length: " + protoLen);
        }
        argCount = in.readByte();
        handle = in.readByte();
        proto = new byte[protoLen];
        in.readFully(proto);
    }

    public String toString() {
        return ("MObjBlock protoLen=" + protoLen + ", Prototype=" +
                (proto == null ? null : new String(proto)) + ", argCount=" + argCount + ", handle=" + handle);

    }

    public void write(DataOutputStream out) throws IOException {
        out.writeShort(protoLen);
        out.writeByte(argCount);
        out.writeByte(handle);
        // A block made by the int constructor has protoLen 0 and no prototype array, so nothing
        // follows the header.
        if (protoLen > 0) {
            out.write(proto);
        }
    }
}
