package comm.msg;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Status message: a source indicator and a version byte, where a
 * version of 0 means failure.
 *
 * @version   $Revision: 1.4 $
 */
public class MStatus extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MStatus.java,v 1.4 1998/10/14 20:33:57 devuser Exp $";

    public final static byte type = 0x3;

    /**
     * no source indicator
     */
    public final static byte NONE = 0;

    /**
     * it's coming from the daemon
     */
    public final static byte DAEMON = 1;

    /**
     * it's coming from the server
     */
    public final static byte SERVER = 2;

    /**
     * it's coming from the client
     */
    public final static byte CLIENT = 3;

    /**
     * make a new status indicating success with the client as source.
     */
    public MStatus() {
        source = CLIENT;
        success = true;
        version = 0;
    }

    /**
     * make a new status indicating success with source and version set.
     */
    public MStatus(byte source,byte vers) {
        this.source = source;
        this.version = vers;
        // version 0 on the wire means failure, so write sends 1 for a successful status whose
        // version is 0.
        success = true;
    }

    /**
     * make a new status with source and success as specified.
     */
    public MStatus(byte source,boolean success) {
        this.source = source;
        this.success = success;
        this.version = 0;
    }

    public byte source;

    public int length() {
        // One source byte and one version byte.
        return 2;
    }

    public boolean success;

    public byte version;

    public void read(InputStream in) throws IOException {
        source = (byte)in.read();
        int read = in.read();
        if (read < 0) {
            throw new EOFException("connection closed before the status");
        }
        version = (byte)read;
        // 0 is the only version read as failure.
        if (version == 0) {
            success = false;
        } else {
            success = true;
        }
    }

    public void write(OutputStream out) throws IOException {
        // This overwrites the version field on the object itself. A failed status with a nonzero
        // version goes out with that version and reads back as success.
        if (version == 0) {
            if (success) {
                version = 1;
            } else {
                version = 0;
            }
        }
        out.write(source);
        out.write(version);
    }

}
