package comm.msg;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A row and column pair, 0 based in memory and 1 based on the wire.
 *
 * @version   $Revision: 1.4 $
 */
public class MRCBlock extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MRCBlock.java,v 1.4 1998/12/01 21:15:04 devuser Exp $";

    public final static byte type = 0x28;

    public MRCBlock() {
    }

    public MRCBlock(int row,
                    int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * height maps to row and width to column, taken as-is without the 1-based shift.
     */
    public MRCBlock(Dimension size) {
        this.row = size.height;
        this.column = size.width;
    }

    /**
     * This overloads equals rather than overriding equals(Object), so collections and hashCode
     * still see identity.
     */
    public boolean equals (MRCBlock tmpBlock) {
        if (row == tmpBlock.row && column == tmpBlock.column) {
            return true;
        }
        return false;
    }

    /**
     * Two 4-byte ints.
     */
    public int length() {
        return 8;
    }

    public int row;

    public int column;

    public void read(DataInputStream in) throws IOException {
        // translate from 1 based row,column to 0 based row,column
        row = in.readInt() - 1;
        // A wire value of 1 becomes 0.
        column = in.readInt() - 1;
    }

    public String toString() {
        return new String("MRCBlock[" + row + "," + column + "]");
    }

    public void write(DataOutputStream out) throws IOException {
        // translate from 0 based row,column to 1 based row,column
        out.writeInt(row+1);
        out.writeInt(column+1);
    }

}
