package comm.msg;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Login message: user, password, host, remap flag and startup fields.
 *
 * @version   $Revision: 1.6 $
 */
public class MLogin extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MLogin.java,v 1.6 1998/11/11 15:07:44 devuser Exp $";

    public final static byte type = 0x2;

    /** a constructor that takes broken out values */
    public MLogin(String user,
                  String password,
                  String startupAP,
                  String startupDB,
                  String startupTY,
                  String startupPR,
                  boolean remap,
                  int vers) {
        // user and password are copied by their encoded bytes into fixed fields of 21 bytes, and
        // longer values are cut there.
        byte[] bytes = user.getBytes();
        System.arraycopy(bytes,0,this.user,0,Math.min(bytes.length,this.user.length));
        bytes = password.getBytes();
        System.arraycopy(bytes,0,this.password,0,Math.min(bytes.length,this.password.length));
        // startup holds fields at offsets 0, 3, 6 and 16, so a value longer than its slot runs
        // into the next field.
        if (startupAP != null)
            System.arraycopy(startupAP.getBytes(),0,startup,0,startupAP.length());
        if (startupDB != null)
            System.arraycopy(startupDB.getBytes(),0,startup,3,startupDB.length());
        if (startupTY != null)
            System.arraycopy(startupTY.getBytes(),0,startup,6,startupTY.length());
        if (startupPR != null)
            System.arraycopy(startupPR.getBytes(),0,startup,16,startupPR.length());
        this.remap = remap?(byte)1:(byte)0;
        version = (byte)vers;
    }

    public int length() {
        // 21 + 21 + 31 + 1 + 257 = 331. The optional version byte is not counted.
        return 21+21+31+1+257;
    }

    private byte[] user = new byte[21];

    private byte[] password = new byte[21];

    private byte[] host = new byte[31];

    private byte remap;

    private byte[] startup = new byte[257];

    private byte version;

    /**
     * The version byte is only sent for versions above 4.
     */
    public void write(OutputStream out) throws IOException {
        // version is a signed byte, so a vers of 128 or more wraps negative and is not sent.
        if (version > 4) {
            out.write(version);
        }

        out.write(user);
        out.write(password);
        // host is never filled by the constructor, so it goes out as 31 zero bytes.
        out.write(host);
        out.write(remap);
        out.write(startup);
    }
}
