package comm.msg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class of all messages.
 *
 * @version   $Revision: 1.3 $
 *
 */

abstract public class Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/Message.java,v 1.3 1998/10/14 20:33:58 devuser Exp $";

    /**
     * default constructor for writing messages
     */
    public Message() {
    }

    /**
     * Body size in bytes, as each subclass defines it.
     */
    abstract public int length();

    /**
     * Does nothing. Subclass versions that take DataInputStream overload rather than override
     * this, so a call made with an InputStream reaches this empty method.
     */
    public void read(InputStream in) throws IOException {
    }

    public void write(OutputStream out) throws IOException {
    }

}
