/*
 * Reply of type 0x2F that carries an error code, one of the ERROR_* values 0 to 4. write sends
 * only that code as a 4-byte int, and read consumes nothing from the stream.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Result of a method invocation, carrying an error code.
 *
 * @version   $Revision: 1.1 $
 */
public class MInvokeReturn extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MInvokeReturn.java,v 1.1 1998/11/11 14:47:30 devuser Exp $";

    public final static byte type = 0x2F;

    public MInvokeReturn() {
        error = ERROR_NONE;
    }

    public MInvokeReturn(int error_code) {
        error = error_code;
    }

    /**
     * error keeps the int default of 0, which equals ERROR_NONE.
     */
    public MInvokeReturn(Object obj) {
    }

    public int length() {
        return 8;
    }

    /**
     * Leaves the stream position unchanged.
     */
    public void read(DataInputStream in) throws IOException {
    }

    public final static byte ERROR_NONE = 0;

    public final static byte ERROR_PROTOTYPE_NOT_SENT = 1;

    public final static byte ERROR_WRONG_NUMBER_OF_ARGUMENTS_SENT = 2;

    public final static byte ERROR_OBJECT_NOT_FOUND = 3;

    public final static byte ERROR_METHOD_NOT_FOUND = 4;

    private int error;

    public void setError(int error_code) {
        error = error_code;
    }

    /**
     * The int is written in big-endian order, as DataOutputStream does.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(error);
    }
}
