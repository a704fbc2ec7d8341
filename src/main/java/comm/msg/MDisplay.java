package comm.msg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Display message: terminal state, cursor and the list of boxes to draw.
 *
 * @version   $Revision: 1.6 $
 */
public class MDisplay extends Message {

    public static final String what_str =
    "@(#)Appx $Header: /src/cvs/appx/Joe/comm/msg/MDisplay.java,v 1.6 1998/12/17 20:00:35 devuser Exp $";

    public final static byte type = 36; // 0x24

    public byte terminal[] = new byte[4];

    public byte mode;

    public byte keymap[] = new byte[4];

    /**
     * The header is 44 bytes: terminal 4, mode 1, pad 3, keymap 4, cursor 8, timeout 4, charId 4,
     * option 4, status 4, boxCount 4 and boxPtr 4. Each box adds 20, so 3 boxes give 104.
     */
    public int length() {
        return 44 + 20*boxCount;
    }

    public MRCBlock cursor;

    public int timeout;

    public byte charId[] = new byte[4];

    public int option;

    public int status;

    public int boxCount;

    public byte boxPtr[] = new byte[4];

    public Vector boxBlock;

    /**
     * boxBlock can end up with fewer than boxCount entries, because a box with the same corners as
     * the box stored just before it is merged into that box instead of added.
     */
    public void read(DataInputStream in) throws IOException {
        MBox box=null, boxLast=null;
        MBox scrollBox=null;

        in.readFully(terminal);
        mode = in.readByte();
        // now read the 3 bytes that pad to the next word
        in.read(); in.read(); in.read();

        in.readFully(keymap);
        cursor = new MRCBlock();
        cursor.read(in);
        timeout = in.readInt();
        in.readFully(charId);
        option = in.readInt();
        status = in.readInt();
        boxCount = in.readInt();
        if (boxCount < 0) {
            throw new IOException("negative box count: " + boxCount);
        }
        in.readFully(boxPtr);
        boxBlock = new Vector();
        for (int i=0;i<boxCount;i++){
            boxLast = box;
            box = new MBox();
            box.read(in);

            // merge any boxes at the same location
            if (boxLast!=null &&
                box.begin.equals(boxLast.begin) && box.end.equals(boxLast.end) )
            {
                boxLast.mergeMask(box.mask);
                box = boxLast;
            }else{

                boxBlock.addElement(box);

                // a SCROLL box following a BORDER box with the same
                // columns: clear its AROUND and BORDER bits and set BORD_REMOVED
                if (boxBlock.size() > 1 &&
                    ( (box.mask&MBox.SCROLL) !=0 ) ) {
                    MBox lastBox = (MBox)boxBlock.elementAt(boxBlock.size()-2);
                    if ( (lastBox.mask&MBox.BORDER) !=0
                         && box.begin.column == lastBox.begin.column
                         && box.end.column == lastBox.end.column) {
                        if (lastBox.begin.row <= box.begin.row &&
                            lastBox.end.row >= box.end.row) {
                            box.removeMask(MBox.AROUND | MBox.BORDER);
                            box.mergeMask(MBox.BORD_REMOVED);
                        } else if (boxBlock.size() > 2) {
                            // If the scroll box lies outside the previous box's rows, look one box
                            // further back. When that box matches the columns, widen its rows to
                            // take in the previous box, and swap the border bits for BORD_REMOVED
                            // on both the previous and the current box.
                            MBox workBox = (MBox)boxBlock.elementAt(boxBlock.size()-3);
                            if ( (workBox.mask&MBox.BORDER) !=0
                                 && workBox.begin.column == box.begin.column
                                 && workBox.end.column == box.end.column) {
                                workBox.begin.row = Math.min(workBox.begin.row,
                                                             lastBox.begin.row);
                                workBox.end.row = Math.max(workBox.end.row,
                                                           lastBox.end.row);
                                lastBox.removeMask(MBox.AROUND | MBox.BORDER);
                                lastBox.mergeMask(MBox.BORD_REMOVED);

                                box.removeMask(MBox.AROUND | MBox.BORDER);
                                box.mergeMask(MBox.BORD_REMOVED);
                            }
                        }
                    }
                }
                // track the current scroll box; a later box covering its
                // whole area clears its scroll bit
                if ( (box.mask&MBox.BORDER) !=0 ) {
                    // A new BORDER box ends tracking of the old scroll box. If the box also
                    // carries SCROLL, it becomes the tracked scroll box on the next line.
                    scrollBox = null;
                }
                if ( (box.mask&MBox.SCROLL) != 0 ) {
                    scrollBox = box;
                } else if (scrollBox!=null) {
                    if ((box.begin.row<=scrollBox.begin.row) &&
                        (box.begin.column<=scrollBox.begin.column) &&
                        (box.end.row>=scrollBox.end.row) &&
                        (box.end.column>=scrollBox.end.column) ) {
                        // this box fills in the whole scrollbox area
                        scrollBox.removeMask(MBox.SCROLL);
                        scrollBox = null;
                    }
                }

            }
        }
    }

    /**
     * This writes only the 44-byte header, and the zero bytes mirror the pad skipped in read. The
     * entries of boxBlock are not written.
     */
    public void write(DataOutputStream out) throws IOException {
        out.write(terminal);
        out.write(mode);
        out.write(0);
        out.write(0);
        out.write(0);

        out.write(keymap);
        cursor.write(out);
        out.writeInt(timeout);
        out.write(charId);
        out.writeInt(option);
        out.writeInt(status);
        out.writeInt(boxCount);
        out.write(boxPtr);

    }
}
