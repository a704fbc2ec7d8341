package doc;

import comm.IOHandler;
import comm.TCreateObject;
import comm.TDestroyObject;
import comm.TInvokeMethod;
import comm.msg.MCreateReturn;
import comm.msg.MInvokeReturn;
import comm.msg.MDisplay;
import comm.msg.MRCBlock;

import debug.AppxDebug;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import view.CharView;
import view.Display;

/**
 * The Document representation.  This contains a <code>byte[][]</code>
 * with all of the characters on the display.
 * This also contains information about the current state of the
 * Application.
 */

public class Document
{
    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/doc/Document.java,v 1.11 1998/12/01 04:49:16 devuser Exp $";

    // Groups of Options
    public static final int OPT_BASE       = 0x100; // 256
    /**
     * Option groups are screen options from 256, PAN options from 10000 and system options from
     * 20000, with 0xffff meaning none.
     */
    public static final int OPT_PAN_BASE   = 10000;
    public static final int OPT_SYS_BASE   = 20000;
    
    // Values for Display.f_option
    // NOTE: allows override of the option value to CHR->option
    public static final int OPT_SCAN          = OPT_BASE+1;   /* Scan after TAB keypress */
    public static final int OPT_SLCT_KEY      = OPT_BASE+3;   /* Select Key */
    public static final int OPT_PREV_IMG      = OPT_BASE+4;   /* Previous Image Page */
    public static final int OPT_NXT_REC       = OPT_BASE+5;   /* Next Rec Key */
    public static final int OPT_REDSPL        = OPT_BASE+6;   /* Redisplay */
    public static final int OPT_SPLIT         = OPT_BASE+7;   /* Split Paragraph */
    public static final int OPT_END_PARAG     = OPT_BASE+8;   /* End Paragraph */
    public static final int OPT_ADD_MODE      = OPT_BASE+9;   /* Add Mode Key */
    public static final int OPT_DEL_MODE      = OPT_BASE+0xA; /* Delete Mode */
    public static final int OPT_INQ_MODE      = OPT_BASE+0xB; /* Inquiry Mode */
    public static final int OPT_CHG_MODE      = OPT_BASE+0xC; /* Change Mode */
    public static final int OPT_SET_ATR       = OPT_BASE+0xF; /* Set Attribute keypress */
    public static final int OPT_DIR_PROC_1    = OPT_BASE+0x10;/* Direct to P1 */
    public static final int OPT_DIR_PROC_2    = OPT_BASE+0x11;/* Direct to P2 */
    public static final int OPT_END           = OPT_BASE+0x12;/* Terminate Image Session */
    public static final int OPT_HELP_ITM      = OPT_BASE+0x14;/* Help ID */
    public static final int OPT_PRT_SCR       = OPT_BASE+0x15;/* Pntr Screen Key */
    public static final int OPT_CAN           = OPT_BASE+0x16; /* Cancel Request */
    public static final int OPT_SHOW_MSG      = OPT_BASE+0x17;/* Show Message Key  */
    public static final int OPT_HELP_OPT      = OPT_BASE+0x18;/* Help */
    public static final int OPT_ENTER         = OPT_BASE+0x30;/* Enter Key */
    public static final int OPT_ACK_DEL       = OPT_BASE+0x31;/* Acknowledge Select Key */
    public static final int OPT_SCROLL_FIRST  = OPT_BASE+0x40;/* Scroll First */
    public static final int OPT_SCROLL_LAST   = OPT_BASE+0x41;/* Scroll Last */
    public static final int OPT_SCROLL_PREV   = OPT_BASE+0x42;/* Scroll Prev */
    public static final int OPT_SCROLL_NXT    = OPT_BASE+0x43;/* Scroll Next */
    public static final int OPT_SCROLL_UP     = OPT_BASE+0x44;/* Scroll Up */
    public static final int OPT_SCROLL_DOWN   = OPT_BASE+0x45;/* Scroll Down */
    public static final int OPT_JOIN          = OPT_BASE+0x49;/* Join Field */
    public static final int OPT_PAN_TOP       = OPT_PAN_BASE+0;/* PAN Image Top */
    public static final int OPT_PAN_BOT       = OPT_PAN_BASE+0x1/* PAN Image Bot */;
    public static final int OPT_PAN_L_MARGIN  = OPT_PAN_BASE+0x2;/* PAN Image Left Margin */;
    public static final int OPT_PAN_R_MARGIN  = OPT_PAN_BASE+0x3;/* PAN Image Right Margin */;
    public static final int OPT_PAN_UP_1      = OPT_PAN_BASE+0x4;/* PAN Image Up line */;
    public static final int OPT_PAN_UP_SCR    = OPT_PAN_BASE+0x5;/* PAN Image Up Screen */;
    public static final int OPT_PAN_DOWN_1    = OPT_PAN_BASE+0x6;/* PAN Image Down line */;
    public static final int OPT_PAN_DOWN_SCR  = OPT_PAN_BASE+0x7;/* PAN Image Down Screen */;
    public static final int OPT_PAN_L_1       = OPT_PAN_BASE+0x8;/* PAN Image Left Col */;
    public static final int OPT_PAN_L_SCR     = OPT_PAN_BASE+0x9;/* PAN Image Left Screen */;
    public static final int OPT_PAN_R_1       = OPT_PAN_BASE+0xa;/* PAN Image Right Col */;
    public static final int OPT_PAN_R_SCR     = OPT_PAN_BASE+0xb;/* PAN Image Right Screen */;
    public static final int OPT_FIND_PATTERN  = OPT_PAN_BASE+0xc;/* FIND Image Pattern */;
    /**
     * This is the same value as OPT_FIND_PATTERN, the highest PAN option.
     */
    public static final int OPT_PAN_MAX       = OPT_PAN_BASE+0xc;/* Last PAN option */



    // system process functions
    public static final int OPT_TAB           = OPT_SYS_BASE+0;  /* Tab Key */
    public static final int OPT_BACK_TAB      = OPT_SYS_BASE+1;  /* Back Tab Key */
    public static final int OPT_UP            = OPT_SYS_BASE+2;  /* Up Key */
    public static final int OPT_DOWN          = OPT_SYS_BASE+3;  /* Down Key */
    public static final int OPT_L             = OPT_SYS_BASE+4;  /* Left Key */
    public static final int OPT_R             = OPT_SYS_BASE+5;  /* Right Key */
    public static final int OPT_INSERT        = OPT_SYS_BASE+6;  /* Insert Key */
    public static final int OPT_DEL_PREV_C    = OPT_SYS_BASE+7;  /* Delete Char Prev */
    public static final int OPT_DEL_BEG_ITM   = OPT_SYS_BASE+8;  /* Delete BEG Item */
    public static final int OPT_DEL_END_ITM   = OPT_SYS_BASE+9;  /* Delete END Item */

    // CUA functions
    public static final int OPT_MOVE_BEG_ITM  = OPT_SYS_BASE+0xa;/* Move Cursor to Word BEG */
    public static final int OPT_MOVE_END_ITM  = OPT_SYS_BASE+0xb;/* Move Cursor to Word END */
    public static final int OPT_REDRAW_LINE   = OPT_SYS_BASE+0xc;/* Redraw Line */
    public static final int OPT_REDRAW_SCR    = OPT_SYS_BASE+0xd;/* Redraw Screen */
    public static final int OPT_DEL_CUR_C     = OPT_SYS_BASE+0xe;/* Delete Current Char */
    public static final int OPT_CUT           = OPT_SYS_BASE+0xf;/* Cut Selected Text */
    public static final int OPT_PASTE         = OPT_SYS_BASE+0x10;/* Paste Buffer */
    public static final int OPT_GO_ADD        = OPT_SYS_BASE+0x11;  /* Cursor to Add field */
    public static final int OPT_GO_INQ        = OPT_SYS_BASE+0x12;  /* Cursor to Inquiry field */
    public static final int OPT_GO_CHG        = OPT_SYS_BASE+0x13;  /* Cursor to Change field */
    public static final int OPT_MACRO         = OPT_SYS_BASE+0x14;  /* Activate Macro */

    public static final int OPT_HOME          = OPT_SYS_BASE+0x19;/* Home (upper left of Scrollable Window) */
    public static final int OPT_NXT_LINE      = OPT_SYS_BASE+0x1a;/* Next Line */


    public static final int OPT_NULL          = 0xffff;  /* NULL Option */


    /** Values for 'CHR->attr' & 'CHR->ed' */
    public static final long CHR_NONE        = 0x0L;

    public static final long CHR_ED          = 0x1L;
    /**
     * Each *_BASE is a two-bit field mask and the plain constant is its low bit. The edit field is
     * bits 0-1, tab 2-3, invisible 4-5 and pseudo 12-13.
     */
    public static final long CHR_ED_BASE     = 0x3L;

    public static final long CHR_TAB         = 1L<<2;
    public static final long CHR_TAB_BASE    = 3L<<2;

    public static final long CHR_INVIS       = 1L<<4;
    public static final long CHR_INVIS_BASE  = 3L<<4;

    public static final long CHR_BRIGHT      = 1L<<6;
    /**
     * Bold shares bit 6 with bright, so the two cannot be told apart.
     */
    public static final long CHR_BOLD        = 1L<<6;
    public static final long CHR_REVERSE     = 1L<<7;
    public static final long CHR_ULINE       = 1L<<8;
    public static final long CHR_BLINK       = 1L<<9;
    public static final long CHR_UCS         = 1L<<10;
    public static final long CHR_NUM         = 1L<<11;
    public static final long CHR_PSEUDO      = 1L<<12;
    public static final long CHR_PSEUDO_BASE = 3L<<12;

    public static final long CHR_XPND        = 1L<<14;

    public static final long CHR_PRT_PSEUDO  = 1L<<15;

    /** Values for 'CHR->scroll' */
    public static final long CHR_SCROLL      = 1L<<16;
    public static final long CHR_SCROLL_REG  = 1L<<17;
    public static final long CHR_SCROLL_ACT  = 1L<<18;

    public static final long CHR_SCANNABLE   = 1L<<19;


    /** Values for 'CHR->border' */
    public static final long CHR_BORD_BOX   = 1L<<27;
    public static final long CHR_BORD_OLINE = 1L<<28;
    public static final long CHR_BORD_ULINE = 1L<<29;
    public static final long CHR_BORD_OBS   = 1L<<30;
    public static final long CHR_BORD_AROUND= 1L<<31;


    // color masks
    public static final long CHR_COLOR_FG   = (long)0xF0<<32;
    public static final long CHR_COLOR_BG   = (long)0x0F<<32;


    // Valued for 'CHR->tab'
    public static final long TABABLE  = CHR_TAB_BASE;

    // public data members
    public String userId;  // the current user Id
    public String dataBase;// the current DataBase
    public String applId;  // the current ApplicationId
    public String currMode;// the current Mode
    public String statusMessage; // a messege explaining the current status
    public byte[][] screen; // the screen representation (text)
    public byte[][] cache;
    public byte[][] Schanges;
    public byte[][]   boxmap;
    public long[][] attributes;
    public Dimension siz;   // the size of this object
    public MDisplay   display;  // the display header.
    public boolean finish = false; // true if this app session has finished.

    public Hashtable keymap;

    public boolean locked = false;

    // private data members
    private IOHandler io;
    private CharView view;

    private Thread serverLoop;

    public Vector userObjects;

    private String procId;


    // cons
    //  default cons ... a standard 80x24 window
    public Document() {
        this.localInit(80, 24);
    }

    // public cons
    public Document(int width, int height) {
        // assume we have at least 80 columns to work with.
        if (width < 80) width = 80;
        // Widths below 80 are raised to 80, and three rows are added below the requested height
        // for the rows read by update(). Document(60, 24) gives 80 x 27. The default constructor
        // adds no rows.
        localInit(width, height+3);
    }

    /**
     * A handle is the vector index plus one. The first null slot is reused, so a destroyed
     * object's handle goes to the next object: slots [a, null, c] give handle 2. With no free slot
     * the vector grows and the handle is its new size.
     */
    private int cacheUserObject(Object obj)
    {
        int handle = -1;

        for (int i = 0; i < userObjects.size(); i++) {
            Object tmp = userObjects.elementAt(i);
            if (tmp == null) {
                handle = i+1; // handles are 1-based
                userObjects.setElementAt(obj, i);
                break;
            }
        }
        if (handle == -1) {
            userObjects.addElement(obj);
            handle = userObjects.size(); // 1-based
        }

        return handle;
    }
    public void createLocalObject(TCreateObject obj)
    {
        int i;
        int arg_cnt = obj.getArgCount();
        Class [] args_class = new Class[arg_cnt];
        Object[] args = new Object[arg_cnt];
        String class_name;

        for (i=0; i<arg_cnt; i++) {
            args_class[i] = obj.getClass(i);
            args[i] = obj.getArgument(i);
        }

        try {
            class_name = obj.getClassName();
            Class object_def = Class.forName(class_name, false,
                                             Document.class.getClassLoader());
            // Only AppxExtension classes may be built. Other classes are reported like an unknown
            // class, as error 3, and the casts below depend on this check.
            if (!AppxExtension.class.isAssignableFrom(object_def)) {
                throw new ClassNotFoundException(class_name);
            }
            // getConstructor finds only a public constructor whose parameter types match
            // args_class exactly. If there is none, error 4 is returned.
            Constructor args_constructor = object_def.getConstructor(args_class);
            Object o = createObject(args_constructor, args);
            // A constructor that throws is answered like a missing one, with error 4.
            if (o == null) {
                throw new NoSuchMethodException(class_name + " could not be built");
            }
            // The object takes its slot before setHandle and setDocument are called.
            int handle = this.cacheUserObject(o);

            // handle gets the object handle
            obj.setReturnHandle(handle);

            // deal with Appx_Extension
            ((AppxExtension)o).setHandle(handle);
            ((AppxExtension)o).setDocument(this);

        } catch (ClassNotFoundException e) {
            obj.setReturnError(MCreateReturn.ERROR_CLASS_NOT_FOUND);
            System.out.println(e);
        } catch (NoSuchMethodException e) {
            obj.setReturnError(MCreateReturn.ERROR_CONSTRUCTOR_NOT_FOUND);
            System.out.println(e);
        }
    }

    /**
     * Returns the new instance, or null when construction throws. The exception is printed, not
     * passed on.
     */
    public static Object createObject(Constructor constructor,
           Object[] arguments) {

        Object object = null;

        try {
            object = constructor.newInstance(arguments);
            return object;
        } catch (InstantiationException e) {
            System.out.println(e);
        } catch (IllegalAccessException e) {
            System.out.println(e);
        } catch (IllegalArgumentException e) {
            System.out.println(e);
        } catch (InvocationTargetException e) {
            System.out.println(e);
        }
       return object;
    }

    // destroy an object that was created by createLocalObject (above)
    public void destroyLocalObject(TDestroyObject obj)
    {
        // cleanup() runs before the slot is freed, and after that the same handle may go to the
        // next created object. The handle must be a live 1-based one.
        Object o = getUserObject(obj.getHandle());

        ((AppxExtension)o).cleanup();
        this.uncacheUserObject(obj.getHandle());
        o = null;
    }

    // events
    public void event() {
        io.sendShow();
    }
    public void event(short option) {
        display.status = 1;
        display.option = option;
        io.sendShow();
    }

    public void fireObjectEvent(int handle, int return_code) {
        AppxDebug.log(AppxDebug.FIRE_OBJECT_EVENT,
            "FireObjectEvent(handle="+handle+", returnCode="+return_code+")");
        io.fireObjectEvent(handle, return_code);
    }


    public void getAppList() {
        io.getAppList();
    }

    /**
     * Returns the live row without bounds checks, so writes through it change the document.
     */
    public long[] getAttributes(int l) {
        return attributes[l];
    }
    public long[] getAttributes(int l, int begin) {
        return getAttributes(l, begin, siz.width-1);
    }
    public long[] getAttributes(int l, int begin, int end) {
        // Row and columns are clamped into the grid and reversed ends are swapped, so the copy
        // always has at least one element. On an 80-wide row, begin 90 and end 5 become 5..79,
        // which is 75 elements.
        if ( l < 0 ) l = 0;
        if ( l >= siz.height ) l = siz.height - 1;
        if ( begin < 0 ) begin = 0;
        if ( begin >= siz.width ) begin = siz.width - 1;
        if ( end < 0 ) end = 0;
        if ( end >= siz.width ) end = siz.width - 1;
        if ( end < begin ) {
            int tmp = end; end = begin; begin = tmp;
        }
        long tmp[] = new long[end - begin + 1];
        System.arraycopy(attributes[l], begin, tmp,  0, end - begin + 1);
        return tmp;
    }

    public Enumeration getBoxes() {
        return display.boxBlock.elements();
    }
    public MRCBlock getCursorPos() {
        return display.cursor;
    }
    public void getFileList() {
        io.getAppList();
    }
    public void getFileList(String app) {
        io.getFileList(app);
    }
    /**
     * Returns the live row without bounds checks, so, unlike the ranged form, writes through it
     * change the screen.
     */
    public byte[] getLine(int l) {
        return screen[l];
    }
    public byte[] getLine(int l, int begin) {
        return getLine(l, begin, siz.width-1);
    }
    public byte[] getLine(int l, int begin, int end) {
        // This uses the same clamping as getAttributes, and the result is a copy of part of the
        // row.
        if ( l < 0 ) l = 0;
        if ( l >= siz.height ) l = siz.height - 1;
        if ( begin < 0 ) begin = 0;
        if ( begin >= siz.width ) begin = siz.width - 1;
        if ( end < 0 ) end = 0;
        if ( end >= siz.width ) end = siz.width - 1;
        if ( end < begin ) {
            int tmp = end; end = begin; begin = tmp;
        }
        byte tmp[] = new byte[end - begin + 1];
        System.arraycopy(screen[l], begin, tmp,  0, end - begin + 1);
        return tmp;
    }

    public byte getMode() {
        return display.mode;
    }

    public String getProcId() {
        return procId;
    }

    private Object getUserObject(int handle) {
        // Handle 1 maps to slot 0, and a freed handle yields null. A handle of 0 or one past the
        // end throws.
        return userObjects.elementAt(handle - 1);
    }


    // call a method, presumably that was on a object, that was
    // locally created...
    public void invokeLocalMethod(TInvokeMethod obj)
    {
        int i;
        int arg_cnt = obj.getArgCount();
        Class [] args_class = new Class[arg_cnt];
        Object[] args = new Object[arg_cnt];

        for (i=0; i<arg_cnt; i++) {
            args_class[i] = obj.getClass(i);
            args[i] = obj.getArgument(i);
        }

        try {
            String method_name = obj.getMethodName();

            Object o = getUserObject(obj.getHandle());
            Class c = o.getClass();

            // getMethod sees public methods only, and the parameter classes must match exactly.
            Method m = c.getMethod(method_name, args_class);

            Object return_data = m.invoke(o, args);

            // if we made it here, we're good
            obj.setReturnError(MInvokeReturn.ERROR_NONE);
            if (return_data != null) {
                obj.setReturnArg(return_data);
            }


        } catch (NoSuchMethodException e) {
            // Every reflection failure is reported as error 3. When the invoked method throws, its
            // cause is also printed to stderr.
            obj.setReturnError(3);  // need a System Error Code for this !!!
            System.out.println(e);
        } catch (IllegalAccessException e) {
            obj.setReturnError(3);
            System.out.println(e);
        } catch (IllegalArgumentException e) {
            obj.setReturnError(3);
            System.out.println(e);
        } catch (InvocationTargetException e) {
            obj.setReturnError(3);
            System.out.println(e);
            System.err.println(e.getTargetException());
        }
    }

    public void loadAppList(Vector list) {
        view.loadAppList(list);
    }

    public void loadFileList(Vector list) {
        view.loadFileList(list);
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    /**
     * Every grid is height rows by width columns, indexed [row][column]. Only screen is filled
     * with spaces, and the others start at zero.
     */
    private void localInit(int width, int height) {
        this.userObjects = new Vector();
        boxmap = new byte[height][width];
        screen = new byte[height][width];
        cache = new byte[height][width];
        Schanges = new byte[height][width];
        attributes = new long[height][width];
        siz = new Dimension(width, height);

        for (int r=0; r<height; r++) {
            for (int c=0; c<width; c++) {
                screen[r][c] = ' ';
            }
        }
    }
    public Point lookupCursorPosition() {
        return new Point(display.cursor.column, display.cursor.row);
    }

    public  Display lookupDisplay(int row,int col) {
        return view.lookupDisplay(row, col);
    }
    public  Display lookupDisplay(Point p) {
        return view.lookupDisplay(p.y, p.x);
    }

    public Rectangle lookupFieldExtents(int row, int col) {
        Rectangle rect = null;
        Display disp = lookupDisplay(row, col);
        if (disp != null) {
            rect = disp.lookupFieldExtents(row, col);
        }
        return rect;
    }

    public Rectangle lookupFieldExtents(Point p) {
        Rectangle rect = null;
        Display disp = lookupDisplay(p.y, p.x);
        if (disp != null) {
            rect = disp.lookupFieldExtents(p.y, p.x);
        }
        return rect;
    }

    public Point lookupScanCursor() {
        return view.getScanCursor();
    }
    public Rectangle lookupScanField() {
        return view.getScanField();
    }
    public String lookupScreenText(int row, int col, int len) {
        // Row and column are 1-based, so (1, 1, 5) reads bytes 0-4 of row 0. Because getLine
        // clamps, the text is never empty and is cut short at the right edge.
        return new String(getLine(row-1, col-1, (col-1)+len-1));
    }

    // register a CharView object
    public void registerCharView( CharView cview) {
        view = cview;
    }
    public void registerIOHandler(IOHandler ioh) { io = ioh; }

    public void sendShow() {
        io.sendShow();
    }

    public void setCharacter(int line, int col, byte chr) {
        // Writing a character also moves the cursor to it. No bounds check is made, and display
        // must already be set.
        setCursorPos(line, col);
        screen[line][col] = chr;
    }

    public void setCharacter(int line, int col, int chr) {
        // Only the low 8 bits are kept, so 0x141 stores 0x41.
        setCharacter( line, col, (byte)chr);
    }

    public void setCursorPos(int line, int col) {
        display.cursor.row = line;
        display.cursor.column = col;
    }

    public void setProcId(String newValue) {
        this.procId = newValue;
    }

    public void setStatusText(String text) {
        view.setStatusText(text);
    }

    public Dimension size() {
        return siz;
    }

    private void uncacheUserObject(int handle)
    {
        // The slot is emptied rather than removed, so every other handle keeps its index.
        userObjects.setElementAt(null, handle-1);
    }

    // update (regenerates some essential info)
    public void update() {

        // Fixed columns are read from the third-last row: user at 50-52, database at 10-12 and
        // application at 29-34. Bytes become Strings in the platform default charset.
        int start = 0, end = -1;
        int row = 2;

        userId = new String(screen[siz.height-3] , 50, 3);
        dataBase = new String(screen[siz.height-3], 10, 3);
        applId  = new String(screen[siz.height-3], 29, 6);

        // if the bottom line = 'K', the bottom line is the current mode
        if (screen[siz.height-1][0] == 'K') { // mode line
            // The mode sits at columns 71-77, and the message is then read from the row above the
            // last.
            currMode = new String(screen[siz.height-1], 71, 7);
        }
        else {
            currMode = "EM Cmpl";
            row = 1;
        }

        // find the bounds of the message line
        for (int i=0; i<siz.width; i++) {
            if (screen[siz.height-row][i] != ' ') {
                start = i;
                break;
            }
        }
        for (int i=siz.width-1; i>=start; i--) {
            if (screen[siz.height-row][i] != ' ') {
                end = i;
                break;
            }
        }

        if (end >= start) {
            statusMessage = new String(screen[siz.height-row], start, end-start+1);
        }
        else {
            statusMessage = null;
        }
        view.updater();
    }
}
