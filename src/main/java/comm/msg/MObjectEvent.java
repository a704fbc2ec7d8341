/*
 * Reply of type 0x30 for an object event. write sends the handle and then the error code as two
 * 4-byte ints, the 8 bytes that length() reports, and read consumes nothing. Both values start at
 * 0, which means ERROR_NONE and handle 0, until the setters change them.
 */
package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Object event reply: a handle and an error code.
 *
 * @version   $Revision: 1.1 $
 */
public class MObjectEvent extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MObjectEvent.java,v 1.1 1998/11/11 14:47:31 devuser Exp $";

    public final static byte type = 0x30;

    public MObjectEvent() {
    }

    public int length() {
        return 8;
    }

    public void read(DataInputStream in) throws IOException {
    }

    public final static byte ERROR_NONE = 0;

    public final static byte ERROR_PROTOTYPE_NOT_SENT = 1;

    public final static byte ERROR_WRONG_NUMBER_OF_ARGUMENTS_SENT = 2;

    /**
     * Codes 3 and 4 here mean class and constructor not found, while MInvokeReturn uses the same
     * numbers for object and method not found.
     */
    public final static byte ERROR_CLASS_NOT_FOUND = 3;

    public final static byte ERROR_CONSTRUCTOR_NOT_FOUND = 4;

    private int error = ERROR_NONE;

    public void setError(int error_code) {
        error = error_code;
    }


    private int handle = 0;

    public void setHandle(int return_handle) {
        handle = return_handle;
    }


    public void write(DataOutputStream out) throws IOException {
        out.writeInt(handle);
        out.writeInt(error);
    }
}
