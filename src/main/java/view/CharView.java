package view;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicScrollBarUI;

import comm.msg.MBox;
import comm.msg.MRCBlock;

import doc.Document;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The character view: draws the document in a main Display and one Display
 * per window box, keeps the status line, and turns the user's keys, clicks
 * and scrolls into options for the server.
 */
public class CharView extends JPanel
   implements ActionListener, KeyListener, MouseListener, AdjustmentListener, ItemListener {
   static final public String what_str = 
      "@(#)Appx $Header: /src/cvs/appx/Joe/view/CharView.java,v 1.33 1998/12/17 20:00:36 devuser Exp $";

   public int                 charWidth           ;
   public int                 charHeight          ;
   public int                 charDescent         ;
   public Font                normalFont          = new Font("Monospaced", Font.PLAIN, 12);
   public Font                footerFont          = new Font("SansSerif", Font.PLAIN, 12);
   public Font                footerFontB         = new Font("SansSerif", Font.BOLD, 12);
   public Font                footerFont2         = new Font("SansSerif", Font.PLAIN, 10);
   public Insets              boxInsets           ;
   public Color               stdFgColor          = Color.black;
   public Color               stdBgColor          = Color.lightGray;
   public Color               boldFgColor         = Color.blue;
   public Color               editBgColor         = Color.white;
   public Color               editBgColor2        = new Color(255, 255, 224);
   public Color               scanBgColor         = new Color(224, 255, 255);
   // colour code n is colorTable[n - 1]
   public Color               colorTable[]        = {
      Color.black, Color.blue, Color.green, Color.cyan, Color.red,
      Color.magenta, Color.yellow, Color.white, Color.gray, new Color(0, 0, 128),
      new Color(0, 128, 0), new Color(0, 128, 128), new Color(128, 0, 0), new Color(128, 0, 128), new Color(128, 128, 0) };
   public Color               ilfModColor         = Color.red;
   public Color               ilfVerbColor        = Color.blue;
   public Color               ilfLitColor         = new Color(0, 128, 0);
   public Color               ilfCommColor        = Color.gray;
   public Color               ilfLabelColor       = Color.magenta;
   public Color               ilfExitColor        = new Color(128, 0, 0);
   public boolean             guiEnabled          = true;
   public String              dataBase            = "";
   public int                 basemode            = 0;
   public Image               splashImage         = null;

   private Document           doc                 ;
   private JApplet            applet              ;
   private JFrame             frame               ;
   private Display            mainBox             ;
   private Vector             windows             = new Vector();
   private JStatusBar         statusBar           ;
   private String             statusText          = "";
   private Vector             tiles               = new Vector();
   private boolean            scaleSplash         = false;
   private String             browser             ;
   private String             shellCmd            ;
   private Point              scanCursor          ;
   private Rectangle          scanField           ;
   private DataPalette        palette             ;
   private JPopupMenu         popup               = new JPopupMenu();
   private boolean            settingBar          = false;

   /**
    * The bar value AppxScrollbar starts at, halfway along its range: every scroll puts it back
    * there, so the bar never runs out of room to move.
    */
   private static final int   BAR_MIDDLE          = 3;

   public CharView (Document doc, JApplet applet) {
      this.doc = doc;
      this.applet = applet;
      doc.registerCharView(this);
      FontMetrics fm = getFontMetrics(normalFont);
      charWidth = fm.charWidth('M');
      charHeight = fm.getHeight();
      charDescent = fm.getDescent();
      // A window's panel sits one cell up and left of its grid. Below the grid there is room for
      // the main box's extra row, where the status line sits, and for the print toolbar.
      boxInsets = new Insets(charHeight, charWidth, charHeight + 32, charWidth);
      setLayout(new ViewLayout());
      setFocusable(true);
      setFocusTraversalKeysEnabled(false);
      addKeyListener(this);

      // the bottom three document rows are the status lines
      mainBox = new Display(this, 0, 0, doc.siz.width, doc.siz.height - 3, true);
      statusBar = new JStatusBar();
      for (int i=0; i<5; i++) {
         statusBar.addPane("", JStatusBar.IN);
      }
      statusBar.setStretchedPane(0);
      mainBox.add(statusBar);
      statusBar.setCellBounds(0, mainBox.getSize().height, mainBox.getSize().width, charHeight);
      add(mainBox);

      String items[] = { "About", "Data Palette" };
      for (int i=0; i<items.length; i++) {
         JMenuItem item = new JMenuItem(items[i]);
         item.addActionListener(this);
         popup.add(item);
      }

      if (applet != null) {
         applet.getContentPane().add(this);
      } else {
         frame = new JFrame("Appx");
         frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         frame.getContentPane().add(this);
      }
   }

   /**
    * Popup commands are names; every other command is an option for the server. A scan button
    * first records the field that ends just left of it.
    */
   public void actionPerformed (ActionEvent evt) {
      String cmd = evt.getActionCommand();
      if (cmd.equals("About")) {
         AboutDialog about = new AboutDialog();
         about.setServerPid(doc.getProcId());
         about.showIt();
         return;
      }
      if (cmd.equals("Data Palette")) {
         new DataPalette(this).setVisible(true);
         return;
      }
      if (!ready()) {
         return;
      }
      int option;
      try {
         option = Integer.parseInt(cmd);
      } catch (NumberFormatException e) {
         return;
      }
      if (option == Document.OPT_SCAN  &&  evt.getSource() instanceof AppxButton) {
         AppxButton button = (AppxButton) evt.getSource();
         Rectangle b = ((Display) button.getParent()).getCellBounds();
         markScan(b.y + button.getCellLocation().y, b.x + button.getCellLocation().x - 1);
      }
      send(option);
   }

   /**
    * Display steps by the tile's size, so a tile is kept only once it has loaded; one that does
    * not load is left out.
    */
   public void addTile (String name) {
      Image tile = loadImage(name);
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(tile, 0);
      try {
         tracker.waitForID(0);
      } catch (InterruptedException e) {
         return;
      }
      if (!tracker.isErrorID(0)  &&  tile.getWidth(null) > 0  &&  tile.getHeight(null) > 0) {
         tiles.addElement(tile);
      }
   }

   /**
    * Swing reports every change of the bar as TRACK: an arrow moves it one unit, a click in the
    * track more, and dragging the thumb moves it while the pointer is on the thumb.
    */
   public void adjustmentValueChanged (AdjustmentEvent evt) {
      JScrollBar bar = (JScrollBar) evt.getAdjustable();
      int type = evt.getAdjustmentType();
      int step = evt.getValue() - BAR_MIDDLE;

      if (settingBar  ||  
          (evt.getValueIsAdjusting()  &&  bar.getUI() instanceof BasicScrollBarUI  &&
           ((BasicScrollBarUI) bar.getUI()).isThumbRollover())) {
         return;
      }
      if (type == AdjustmentEvent.TRACK  &&  step != 0) {
         if (step == 1  ||  step == -1) {
            type = (step > 0 ? AdjustmentEvent.UNIT_INCREMENT : AdjustmentEvent.UNIT_DECREMENT);
         } else {
            type = (step > 0 ? AdjustmentEvent.BLOCK_INCREMENT : AdjustmentEvent.BLOCK_DECREMENT);
         }
      }
      settingBar = true;
      bar.setValue(BAR_MIDDLE);
      settingBar = false;
      if (!ready()) {
         return;
      }
      switch (type) {
         case AdjustmentEvent.UNIT_INCREMENT:  send(Document.OPT_SCROLL_DOWN); break;
         case AdjustmentEvent.UNIT_DECREMENT:  send(Document.OPT_SCROLL_UP);   break;
         case AdjustmentEvent.BLOCK_INCREMENT: send(Document.OPT_SCROLL_NXT);  break;
         case AdjustmentEvent.BLOCK_DECREMENT: send(Document.OPT_SCROLL_PREV); break;
      }
   }

   public void adjustSize (int x, int y, int w, int h) {
      Dimension need = new Dimension((x + w) * charWidth + boxInsets.left + boxInsets.right,
                                     (y + h) * charHeight + boxInsets.top + boxInsets.bottom);
      Dimension have = getPreferredSize();
      setPreferredSize(new Dimension(Math.max(need.width, have.width), Math.max(need.height, have.height)));
      if (frame != null) {
         frame.pack();
      } else {
         revalidate();
      }
   }

   public void clearTiles () {
      tiles.removeAllElements();
   }

   /**
    * Copies the document into every grid, places the cursor in the top box that holds it, and
    * rebuilds what each Display derives from its grid.
    */
   private void fill () {
      MRCBlock cursor = doc.getCursorPos();
      Display top = lookupDisplay(cursor.row, cursor.column);
      for (int i=0; i<=windows.size(); i++) {
         Display d = (i == 0 ? mainBox : (Display) windows.elementAt(i - 1));
         Rectangle b = d.getCellBounds();
         // the main box also fills its extra row, the first status line
         int rows = (d == mainBox ? b.height + 1 : b.height);
         for (int l=0; l<rows; l++) {
            for (int c=0; c<b.width; c++) {
               d.putChar(c, l, (char) (doc.screen[b.y + l][b.x + c] & 0xff), doc.attributes[b.y + l][b.x + c]);
            }
         }
         d.putCursor(cursor.column - b.x, cursor.row - b.y);
         d.putCursor(d == top);
         d.updater();
      }
      repaint();
   }

   /**
    * The input field that holds the cell, in document coordinates, or null.
    */
   private Rectangle field (int row, int col) {
      Rectangle f = doc.lookupFieldExtents(row, col);
      if (f != null) {
         Rectangle b = lookupDisplay(row, col).getCellBounds();
         f.translate(b.x, b.y);
      }
      return (f);
   }

   public void getAppList (DataPalette dp) {
      palette = dp;
      doc.getAppList();
   }

   public void getFileList (DataPalette dp, String node) {
      palette = dp;
      doc.getFileList(node);
   }

   public JApplet getMainApplet () {
      return (applet);
   }

   public Point getScanCursor () {
      return (scanCursor);
   }

   public Rectangle getScanField () {
      return (scanField);
   }

   public String getStatusText () {
      return (statusText);
   }

   /**
    * The "Print?" box of the print toolbar: its state goes into the cell that
    * Display.isPrintSelected reads, so the next Show carries it.
    */
   public void itemStateChanged (ItemEvent evt) {
      if (doc.display != null) {
         doc.screen[0][doc.siz.width - 6] = (byte) (evt.getStateChange() == ItemEvent.SELECTED ? 'Y' : 'N');
      }
   }

   /**
    * Keys that the server acts on are sent at once; the editing keys work on the screen here
    * until one of those is sent.
    */
   public void keyPressed (KeyEvent evt) {
      if (!ready()) {
         return;
      }
      int row = doc.getCursorPos().row;
      int col = doc.getCursorPos().column;
      Rectangle f = field(row, col);
      switch (evt.getKeyCode()) {
         case KeyEvent.VK_ENTER:      send(Document.OPT_ENTER);       return;
         case KeyEvent.VK_ESCAPE:     send(Document.OPT_END);         return;
         case KeyEvent.VK_F1:         send(Document.OPT_HELP_OPT);    return;
         case KeyEvent.VK_PAGE_UP:    send(Document.OPT_SCROLL_PREV); return;
         case KeyEvent.VK_PAGE_DOWN:  send(Document.OPT_SCROLL_NXT);  return;
         case KeyEvent.VK_F2:
            markScan(row, col);
            send(Document.OPT_SCAN);
            return;
         case KeyEvent.VK_BACK_SPACE:
            if (f != null  &&  col > f.x) {
               doc.setCharacter(row, col - 1, ' ');
            }
            break;
         case KeyEvent.VK_DELETE:
            if (f != null) {
               doc.setCharacter(row, col, ' ');
            }
            break;
         case KeyEvent.VK_LEFT:       moveCursor(row, col - 1);       break;
         case KeyEvent.VK_RIGHT:      moveCursor(row, col + 1);       break;
         case KeyEvent.VK_UP:         moveCursor(row - 1, col);       break;
         case KeyEvent.VK_DOWN:       moveCursor(row + 1, col);       break;
         case KeyEvent.VK_TAB:        nextField(row, col, f, evt.isShiftDown() ? -1 : 1); break;
         default:
            return;
      }
      fill();
   }

   public void keyReleased (KeyEvent evt) {
   }

   /**
    * A printable character goes into the input field under the cursor, and the cursor moves on
    * within the field.
    */
   public void keyTyped (KeyEvent evt) {
      char ch = evt.getKeyChar();
      if (!ready()  ||  ch < 0x20  ||  ch == 0x7f  ||  ch > 0xff) {
         return;
      }
      int row = doc.getCursorPos().row;
      int col = doc.getCursorPos().column;
      Rectangle f = field(row, col);
      if (f != null) {
         doc.setCharacter(row, col, ch);
         if (col + 1 < f.x + f.width) {
            doc.setCursorPos(row, col + 1);
         }
         fill();
      }
   }

   /**
    * With an applet, from its code base; otherwise a resource beside this class, else a file.
    */
   public Image loadImage (String name) {
      if (applet != null) {
         return (applet.getImage(applet.getCodeBase(), name));
      }
      URL url = CharView.class.getResource(name);
      if (url != null) {
         return (Toolkit.getDefaultToolkit().getImage(url));
      }
      return (Toolkit.getDefaultToolkit().getImage(name));
   }

   public void loadAppList (final Vector list) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run () {
            palette.loadAppList(list);
         }
      });
   }

   public void loadFileList (final Vector list) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run () {
            palette.loadFileList(list);
         }
      });
   }

   public void loadUrl (String url) {
      try {
         if (applet != null) {
            applet.getAppletContext().showDocument(new URL(url));
         } else if (shellCmd != null) {
            StringTokenizer words = new StringTokenizer(shellCmd);
            String cmd[] = new String[words.countTokens() + 1];
            for (int i=0; words.hasMoreTokens(); i++) {
               cmd[i] = words.nextToken();
            }
            cmd[cmd.length - 1] = url;
            new ProcessBuilder(cmd).inheritIO().start();
         } else {
            setStatusText("No shell command to load " + url);
         }
      } catch (Exception e) {
         setStatusText("Cannot load " + url + ": " + e);
      }
   }

   /**
    * The topmost box whose grid holds the document cell.
    */
   public Display lookupDisplay (int row, int col) {
      for (int i=windows.size()-1; i>=0; i--) {
         Display d = (Display) windows.elementAt(i);
         if (d.getCellBounds().contains(col, row)) {
            return (d);
         }
      }
      return (mainBox);
   }

   /**
    * Records where a Scan is asked: the field that holds the cell, and its first cell, where the
    * cursor goes.
    */
   private void markScan (int row, int col) {
      Display d = lookupDisplay(row, col);
      scanField = d.lookupFieldExtents(row, col);
      scanCursor = new Point(col, row);
      if (scanField != null) {
         scanCursor = new Point(d.getCellBounds().x + scanField.x, d.getCellBounds().y + scanField.y);
      }
      doc.setCursorPos(scanCursor.y, scanCursor.x);
   }

   public void mouseClicked (MouseEvent evt) {
   }

   public void mouseEntered (MouseEvent evt) {
   }

   public void mouseExited (MouseEvent evt) {
   }

   /**
    * The popup trigger opens the view's menu; a plain click on an input field moves the cursor
    * there.
    */
   public void mousePressed (MouseEvent evt) {
      if (evt.isPopupTrigger()) {
         popup.show(evt.getComponent(), evt.getX(), evt.getY());
         return;
      }
      requestFocusInWindow();
      if (!ready()  ||  !(evt.getSource() instanceof Display)  ||
          evt.getX() < boxInsets.left  ||  evt.getY() < boxInsets.top) {
         return;
      }
      Rectangle b = ((Display) evt.getSource()).getCellBounds();
      int col = b.x + (evt.getX() - boxInsets.left) / charWidth;
      int row = b.y + (evt.getY() - boxInsets.top) / charHeight;
      if (b.contains(col, row)  &&  field(row, col) != null) {
         doc.setCursorPos(row, col);
         fill();
      }
   }

   public void mouseReleased (MouseEvent evt) {
      if (evt.isPopupTrigger()) {
         popup.show(evt.getComponent(), evt.getX(), evt.getY());
      }
   }

   private void moveCursor (int row, int col) {
      Rectangle b = mainBox.getCellBounds();
      if (b.contains(col, row)) {
         doc.setCursorPos(row, col);
      }
   }

   /**
    * Moves the cursor to the first cell of the next (step 1) or previous (step -1) field of the
    * box that holds it, wrapping around.
    */
   private void nextField (int row, int col, Rectangle here, int step) {
      Rectangle b = lookupDisplay(row, col).getCellBounds();
      int cells = b.width * b.height;
      int at = (row - b.y) * b.width + (col - b.x);
      for (int n=1; n<=cells; n++) {
         int p = ((at + step * n) % cells + cells) % cells;
         int r = b.y + p / b.width;
         int c = b.x + p % b.width;
         Rectangle f = field(r, c);
         if (f != null  &&  f.x == c  &&  f.y == r  &&  !f.equals(here)) {
            doc.setCursorPos(r, c);
            return;
         }
      }
   }

   /**
    * The splash image lies over the view until the first screen arrives.
    */
   public void paint (Graphics g) {
      super.paint(g);
      if (splashImage != null) {
         if (scaleSplash) {
            g.drawImage(splashImage, 0, 0, getWidth(), getHeight(), this);
         } else {
            g.drawImage(splashImage, (getWidth() - splashImage.getWidth(this)) / 2,
                        (getHeight() - splashImage.getHeight(this)) / 2, this);
         }
      }
   }

   /**
    * Input counts only once a screen is shown and no reply is pending.
    */
   private boolean ready () {
      return (doc.display != null  &&  !doc.locked);
   }

   private void runOnEventThread (Runnable job, boolean wait) {
      if (SwingUtilities.isEventDispatchThread()) {
         job.run();
      } else if (wait) {
         try {
            SwingUtilities.invokeAndWait(job);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         SwingUtilities.invokeLater(job);
      }
   }

   /**
    * Sends the option with the screen; input waits until the reply has been shown.
    */
   private void send (int option) {
      doc.event((short) option);
      doc.locked = true;
   }

   public void setBaseMode (String mode) {
      try {
         basemode = Integer.parseInt(mode.trim());
      } catch (NumberFormatException e) {
      }
   }

   public void setBrowser (String name) {
      browser = name;
   }

   private static Color decode (String color, Color old) {
      try {
         return (Color.decode(color));
      } catch (Exception e) {
         return (old);
      }
   }

   public void setColorBoldFg (String color) {
      boldFgColor = decode(color, boldFgColor);
   }

   public void setColorEditBg (String color) {
      editBgColor = decode(color, editBgColor);
   }

   public void setColorStdBg (String color) {
      stdBgColor = decode(color, stdBgColor);
   }

   public void setColorStdFg (String color) {
      stdFgColor = decode(color, stdFgColor);
   }

   /**
    * A look that can't be loaded is printed and the current one stays.
    */
   public void setLook (String look) {
      final String name = (look.equalsIgnoreCase("motif") ? "com.sun.java.swing.plaf.motif.MotifLookAndFeel"
                           : look.equalsIgnoreCase("windows") ? "com.sun.java.swing.plaf.windows.WindowsLookAndFeel"
                           : "javax.swing.plaf.metal.MetalLookAndFeel");
      runOnEventThread(new Runnable() {
         public void run () {
            try {
               UIManager.setLookAndFeel(name);
               Component root = SwingUtilities.getRoot(CharView.this);
               SwingUtilities.updateComponentTreeUI(root != null ? root : CharView.this);
               SwingUtilities.updateComponentTreeUI(popup);
            } catch (Exception e) {
               System.err.println("LookAndFeel load error: " + e);
            }
         }
      }, true);
   }

   public void setShellCmd (String cmd) {
      shellCmd = cmd;
   }

   public void setSplash (String name) {
      splashImage = loadImage(name);
   }

   public void setSplashMode (String mode) {
      scaleSplash = mode.trim().equals("2");
   }

   public void setStatusText (String text) {
      statusText = text;
      runOnEventThread(new Runnable() {
         public void run () {
            statusBar.setPaneText(0, statusText);
         }
      }, false);
   }

   public void setVisible (boolean visible) {
      super.setVisible(visible);
      if (frame != null) {
         if (visible) {
            frame.pack();
         }
         frame.setVisible(visible);
      }
   }

   private static String text (String s) {
      return (s == null ? "" : s.trim());
   }

   /**
    * Called by the document after each Show, on the communications thread; the work is done on
    * the event thread.
    */
   public void updater () {
      runOnEventThread(new Runnable() {
         public void run () {
            showScreen();
         }
      }, true);
   }

   private void showScreen () {
      dataBase = text(doc.dataBase);

      // one window per BORDER box, kept while it and every box before it stay in place
      Vector boxes = new Vector();
      Vector scrolls = new Vector();
      Enumeration e = doc.getBoxes();
      while (e.hasMoreElements()) {
         MBox box = (MBox) e.nextElement();
         Rectangle r = new Rectangle(box.begin.column, box.begin.row,
                                     box.end.column - box.begin.column + 1, box.end.row - box.begin.row + 1);
         if ((box.mask & MBox.BORDER) != 0) {
            boxes.addElement(r);
         }
         if ((box.mask & MBox.SCROLL) != 0) {
            scrolls.addElement(r);
         }
      }
      int keep = 0;
      while (keep < windows.size()  &&  keep < boxes.size()  &&
             ((Display) windows.elementAt(keep)).getCellBounds().equals(boxes.elementAt(keep))) {
         keep++;
      }
      while (windows.size() > keep) {
         mainBox.remove((Display) windows.lastElement());
         windows.removeElementAt(windows.size() - 1);
      }
      for (int i=keep; i<boxes.size(); i++) {
         Rectangle r = (Rectangle) boxes.elementAt(i);
         Display w = new Display(this, r.x, r.y, r.width, r.height);
         mainBox.add(w, 0);
         windows.addElement(w);
      }

      for (int i=0; i<=windows.size(); i++) {
         Display d = (i == 0 ? mainBox : (Display) windows.elementAt(i - 1));
         d.setScroller(null);
         if (i == windows.size()) {
            d.setTopBox();
         } else {
            d.unsetTopBox();
         }
         // the main box takes the first tile, the n-th window the next; the last one repeats
         d.setTileImage(tiles.isEmpty() ? null : (Image) tiles.elementAt(Math.min(i, tiles.size() - 1)));
      }
      for (int i=0; i<scrolls.size(); i++) {
         Rectangle r = (Rectangle) scrolls.elementAt(i);
         lookupDisplay(r.y, r.x).setScroller(r);
      }
      fill();

      statusText = text(doc.statusMessage);
      statusBar.setPaneText(0, statusText);
      statusBar.setPaneText(1, text(doc.userId));
      statusBar.setPaneText(2, text(doc.dataBase));
      statusBar.setPaneText(3, text(doc.applId));
      statusBar.setPaneText(4, text(doc.currMode));
      splashImage = null;
      doc.locked = false;

      Component root = SwingUtilities.getRoot(this);
      (root != null ? root : this).validate();
      repaint();
      requestFocusInWindow();
   }
}
