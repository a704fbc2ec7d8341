/*
 * Shows a grid of characters and per-cell attribute bits as a Swing panel, and turns patterns in
 * that grid into widgets. Text reaches the grid through putChar, putString, putBytes and
 * clearRegion. Then updater rebuilds the derived state (fields, separators, scan buttons, option
 * buttons through genButtons, pictures and the scroll region) and unlocks painting. paintComponent
 * draws each run of cells that share attributes in the colours their bits select, then the border,
 * field frames, scroller bevel, separators and cursor. Grid positions are cells, turned into
 * pixels with the parent CharView's charWidth, charHeight and boxInsets, and the parent receives
 * every button, key and scroll-bar event.
 */
package view;

import javax.swing.JPanel;
import javax.swing.Timer;

import doc.Document;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

public class Display extends JPanel {
   static final public String what_str = 
      "@(#)Appx $Header: /src/cvs/appx/Joe/view/Display.java,v 1.35 1998/12/01 21:15:06 devuser Exp $";
   public String version = "$Revision: 1.35 $ $Date: 1998/12/01 21:15:06 $";

   /**
    * Option buttons in the order genButtons numbers them (butNo); a slot is reused when its new
    * cell bounds equal the old ones, otherwise that slot and all later ones are rebuilt.
    */
   private Vector              menuButton          = new Vector();
   /**
    * Input-field rectangles in this box's cell coordinates, replaced on every updater pass, framed
    * by drawField and searched by lookupFieldExtents.
    */
   private Vector              fields              = new Vector();
   private Vector              tokenScans          = new Vector();
   /**
    * Scan buttons placed after scannable fields; updater removes every one of them before it scans
    * the grid again.
    */
   private Vector              scans               = new Vector();
   /**
    * Separator rectangles (one row high, in cells) found from runs of '=' by updater and drawn by
    * drawSep.
    */
   private Vector              seps                = new Vector();
   /**
    * Picture panels from the previous updater pass; a new pass reuses any one whose place and size
    * still match, and removes the rest.
    */
   private Vector              pictures            = new Vector();
   private Vector              images              = new Vector();
   private Vector              picPanes            = new Vector();
   /**
    * Button whose action command is OPT_END; drawBorder shows it only when the box is drawn
    * raised.
    */
   private AppxButton          closeBox            ;
   private CharView            parent              ;
   private boolean             isMainBox           = false;
   private boolean             isTopBox            = false;
   /**
    * Position (x, y) in the parent's cells and size (width, height) in cells; the two grid arrays
    * are allocated from it only in the constructor.
    */
   private Rectangle           bound               ;
   /**
    * Holds bound.height + 1 rows, so the row below the visible area exists; getChar, putChar and
    * putCursor clamp the row to 0..bound.height and can therefore reach it.
    */
   private char                charArray[][]       ;
   /**
    * Bit flags per cell, built from the Document CHR_ constants, read by paintComponent,
    * genButtons and updater to pick colours and widgets.
    */
   private long                charAttributes[][]  ;
   private boolean             cursor              ;
   private int                 cursorX             ;
   private int                 cursorY             ;
   /**
    * While true, paintComponent draws nothing; child boxes start locked and updater ends by
    * unlocking.
    */
   private boolean             screenLocked        = false;
   private int                 lastOption          ;
   /**
    * Scroll region in this box's cell coordinates; setScroller converts it from the parent's
    * coordinates.
    */
   private Rectangle           scroller            = null;
   /**
    * Region as marked during the last updateScroller pass, so that its CHR_SCROLL bits can be
    * cleared once it changes.
    */
   private Rectangle           scrollerSave        = null;
   /**
    * Scroll region in pixels, insets included.
    */
   private Rectangle           scrollerReal        = null;
   private Rectangle           scrollActive        = null;
   private Vector              scrollReg           = new Vector();
   /**
    * Vertical bar for the scroll region, active only on the top box, shown while the mouse is near
    * it.
    */
   private AppxScrollbar       scrollB             = null;
   /**
    * One-shot timer (750 ms, no repeat) whose ScrollbarTimer action hides the bar once the mouse
    * has left scrollBReg.
    */
   private Timer               scrollBT             ;
   /**
    * Hot zone around the scroll bar, padded on every side by the bar's preferred width; null
    * whenever the bar is inactive.
    */
   private Rectangle           scrollBReg          ;
   private AppxFocus           catchFocus;
   /**
    * When set, paintComponent paints this image as the background in place of stdBgColor.
    */
   private Image               tileImage;
   /**
    * Set by updater from row 0; turns the text area white, shows posPanel and keeps proportional
    * text drawing off.
    */
   private boolean             printOnScreen       = false;

   private PrintOnScreenPanel  posPanel;

   /**
    * Panel listener: leaving the panel starts the hide timer while the bar is active.
    */
   static class ScrollbarHider extends MouseAdapter {
      Display   display   ;

      public void mouseExited (MouseEvent evt) {
         if (display.scrollB.isActive()) {
            display.scrollBT.start();
         }
      }

      ScrollbarHider (Display display) {
         this.display = display;
      }
   }

   /**
    * Set by updater from row 0's layout; paintComponent then colours cells by column and verb, and
    * the '=' scan in updater is skipped.
    */
   private boolean             ilfEditor           = false;
   /**
    * Written by ScrollbarMotionHider on each motion and read by ScrollbarTimer when it fires.
    */
   private Point               mouseLastPosition;

   /**
    * Bar listener: entering the bar stops a pending hide, so the bar stays up when the pointer
    * moves from the panel onto it.
    */
   static class ScrollbarMouseListener extends MouseAdapter {
      Display   display   ;

      public void mouseEntered (MouseEvent evt) {
         if (display.scrollB.isActive()) {
            display.scrollBT.stop();
         }
      }

      ScrollbarMouseListener (Display display) {
         this.display = display;
      }
   }

   /**
    * Fires once after the timer's delay; the bar is hidden only if the last recorded mouse point
    * lies outside the hot zone, so a quick return keeps it shown.
    */
   class ScrollbarTimer implements ActionListener {
      public void actionPerformed (ActionEvent evt) {
         if (scrollB.isVisible()) {
            if (! scrollBReg.contains(mouseLastPosition)) {
               scrollB.setVisible(false);
               repaint();
            }
         }
      }
   }

   /**
    * Panel motion listener: shows the bar when the pointer enters the hot zone, stops the hide
    * timer inside it and starts it outside.
    */
   static class ScrollbarMotionHider extends MouseMotionAdapter {
      Display   display   ;

      public void mouseMoved (MouseEvent evt) {
         // Recorded before the active test so ScrollbarTimer sees the latest point even while the
         // bar is inactive.
         display.mouseLastPosition = evt.getPoint();
         if (display.scrollB.isActive()) {
            if (! display.scrollB.isVisible()) {
               if (display.scrollBReg.contains(evt.getPoint())) {
                  display.scrollB.setVisible(true);
               }
            }
            if (display.scrollBReg != null  &&
                display.scrollBReg.contains(evt.getPoint())) {
               display.scrollBT.stop();
            } else {
               display.scrollBT.start();
            }
         }
      }

      ScrollbarMotionHider (Display display) {
         this.display = display;
      }
   }

   /**
    * Default child box: 80 by 21 cells at cell origin (0, 0).
    */
   public Display (CharView v) {
      this(v, 0, 0, 80, 21, false);
   }

   public Display (CharView v, int width, int height) {
      this(v, 0, 0, width, height, false);
   }

   public Display (CharView v, int x, int y, int width, int height) {
      this(v, x, y, width, height, false);
   }

   /**
    * Child boxes start with screenLocked set, so they paint nothing until updater has run. Only
    * the main box gets the print-on-screen panel, placed at row 21 with 80 columns whatever the
    * box size. The close box sends action command OPT_END to the parent.
    */
   public Display (CharView v, int x, int y, int width, int height, boolean mainBox) {
      parent = v;
      isMainBox = mainBox;
      // The parent handles mouse and key events for the whole panel, as it does for every widget
      // added below.
      addMouseListener(parent);
      addKeyListener(parent);
      setLayout(new ViewLayout());
      setOpaque(false);
      if (isMainBox) {
         posPanel = new PrintOnScreenPanel(parent, this);
         posPanel.setVisible(false);
         add(posPanel);
         posPanel.setCellBounds(0, 21, 80, 1);
      } else {
         screenLocked = true;
      }
      closeBox = new AppxButton(this);
      closeBox.addActionListener(parent);
      closeBox.setActionCommand(Integer.toString(Document.OPT_END));
      closeBox.addKeyListener(parent);
      add(closeBox);
      closeBox.setVisible(true);

      scrollB = new AppxScrollbar();
      scrollB.addAdjustmentListener(parent);
      scrollB.addMouseListener(new ScrollbarMouseListener(this));
      scrollB.setOpaque(true);
      scrollB.setVisible(false);
      add(scrollB);
      // The timer delay is in milliseconds; setRepeats(false) makes each start schedule a single
      // hide check.
      scrollBT = new Timer(750, new ScrollbarTimer());
      scrollBT.setRepeats(false);

      catchFocus = new AppxFocus();
      add(catchFocus);
      catchFocus.addKeyListener(parent);

      bound = new Rectangle(x, y, width, height);
      // One spare row below the visible rows; see charArray.
      charArray = new char[bound.height + 1][bound.width];
      charAttributes = new long[bound.height + 1][bound.width];
      // The motion and exit listeners together with ScrollbarMouseListener drive the scroll bar's
      // show and hide.
      addMouseMotionListener(new ScrollbarMotionHider(this));
      addMouseListener(new ScrollbarHider(this));
   }

   public Display (CharView v, int width, int height, boolean mainBox) {
      this(v, 0, 0, width, height, mainBox);
   }

   public void adjustSize (int x, int y, int w, int h) {
      parent.adjustSize(x, y, w, h);
   }

   public int charHeight () {
      return parent.charHeight;
   }

   public int charWidth () {
      return parent.charWidth;
   }

   /**
    * Clamps value into [lower, upper]; for example checkBounds(90, 0, 79) gives 79 and
    * checkBounds(-3, 0, 79) gives 0.
    */
   private int checkBounds (int value, int lower, int upper) {
      if (value < lower) {
         return lower;
      }
      if (value > upper) {
         return upper;
      }
      return value;
   }

   /**
    * Blanks cells given in the parent's coordinates and zeroes their attributes, doing nothing
    * when the area misses this box.
    */
   public void clearRegion (Rectangle rect) {
      int r;
      int c;
      // The cleared span runs from one cell before rect.x,rect.y through rect.x + width and rect.y
      // + height inclusive, so a rect 3 wide clears 5 columns.
      Point start = new Point(rect.x - 1, rect.y - 1);
      Point end = new Point(rect.x + rect.width, rect.y + rect.height);
      Point bStart = new Point(bound.x, bound.y);
      Point bEnd = new Point(bound.x + bound.width - 1, bound.y + bound.height);

      // Overlap test against this box; bEnd.y includes the spare row. Example: bound (10,5,20,8),
      // rect (12,6,3,2) gives start (11,5) and end (15,8), and then relative columns 1..5 of rows
      // 0..3 are cleared.
      if (end.x >= bStart.x  &&
          end.y >= bStart.y  &&
          start.x <= bEnd.x  &&
          start.y <= bEnd.y) {

         if (start.x < bStart.x) {
            start.x = bStart.x;
         }
         if (start.y < bStart.y) {
            start.y = bStart.y;
         }
         if (end.x > bEnd.x) {
            end.x = bEnd.x;
         }
         if (end.y > bEnd.y) {
            end.y = bEnd.y;
         }
         // Converts to box-relative indexes after clamping, so the loops stay inside the arrays.
         start.x -= bound.x;
         start.y -= bound.y;
         end.x -= bound.x;
         end.y -= bound.y;
         for (r=start.y; r<=end.y; r++) {
            for (c=start.x; c<=end.x; c++) {
               charArray[r][c] = ' ';
               charAttributes[r][c] = 0;
            }
         }
      }
   }

   /**
    * Makes or reuses the option button in slot butNo, covering cells col..col+width-1 on rows
    * row..row+height-1, labelled and sending the option number as its action command.
    */
   private void create_button (int row, int col, int height, int width, int option, String label, int butNo) {
      MenuButton button = null;
      try {
         // elementAt throws when butNo is past the end; the catch below then appends a new button.
         button = (MenuButton) menuButton.elementAt(butNo);
         Rectangle oldBounds = button.getCellBounds();
         Rectangle newBounds = new Rectangle(col, row, width, height);
         // Bounds changed: this slot and every later one are dropped, because genButtons numbers
         // buttons in order and the later ones will be rebuilt after this one.
         if (!oldBounds.equals(newBounds)) {
            MenuButton mb;
            for (int i=menuButton.size()-1; i>=butNo; i--) {
               mb = (MenuButton) menuButton.elementAt(i);
               remove(mb);
               menuButton.removeElementAt(i);
            }
            button = new MenuButton(col, row, width, height);
            menuButton.insertElementAt(button, butNo);
            button.setOpaque(true);
            button.addActionListener(parent);
            button.addKeyListener(parent);
            add(button);
         }
      } catch (IndexOutOfBoundsException e) {
         button = new MenuButton(col, row, width, height);
         menuButton.insertElementAt(button, butNo);
         button.setOpaque(true);
         button.addActionListener(parent);
         button.addKeyListener(parent);
         add(button);
      }
      // Bounds, text, command and tooltip are set on reused buttons too, so a slot that kept its
      // place still shows the new option.
      button.setCellBounds(col, row, width, height);
      button.setText(label);
      button.setActionCommand(Integer.toString(option));
      button.setToolTipText(new StringBuffer()
                           .append("User Option ")
                           .append(option)
                           .toString());
      // The bold bit on the cell two right of col picks the bold footer font and colour.
      if (((charAttributes[row][col+2]) & Document.CHR_BOLD) == 0) {
         button.setFont(parent.footerFont);
      } else {
         button.setFont(parent.footerFontB);
         button.setForeground(parent.boldFgColor);
      }
      button.setVisible(true);
   }

   /**
    * Draws a bevel two pixels wide around the whole component, insets included. The main box gets
    * only a flat light-gray outer line. raised gives black/light-gray outside with gray/white
    * inside, otherwise white/gray with no inner line, which reads as sunken.
    */
   private void drawBorder (Graphics g, boolean raised) {
      int x1 = 0;
      int y1 = 0;
      // Last pixel column and row of the component: inset plus content plus inset, minus one.
      int x2 = parent.boxInsets.left + getSize().width + parent.boxInsets.right - 1;
      int y2 = parent.boxInsets.top + getSize().height + parent.boxInsets.bottom - 1;
      if (isMainBox) {
         g.setColor(Color.lightGray);
      } else if (raised) {
         g.setColor(Color.black);
      } else {
         g.setColor(Color.white);
      }
      // Bottom and right edges first, then the corner is pulled in by one pixel before top and
      // left, so the two colours meet at the corners.
      g.drawLine(x1, y2, x2, y2);
      g.drawLine(x2, y1, x2, y2);
      x2--;
      y2--;
      if (isMainBox) {
         g.setColor(Color.lightGray);
      } else if (raised) {
         g.setColor(Color.lightGray);
      } else {
         g.setColor(Color.gray);
      }
      g.drawLine(x1, y1, x1, y2);
      g.drawLine(x1, y1, x2, y1);
      x1++;
      y1++;
      if (! isMainBox) {
         g.setColor(Color.gray);
         g.drawLine(x1, y2, x2, y2);
         g.drawLine(x2, y1, x2, y2);
      }
      x2--;
      y2--;
      if (! isMainBox) {
         g.setColor(Color.white);
         g.drawLine(x1, y1, x1, y2);
         g.drawLine(x1, y1, x2, y1);
      }
      x1++;
      y1++;
      // The close box follows the raised flag, and paintComponent sets that flag from
      // reverse-video runs.
      if (closeBox != null) {
         if (raised) {
            closeBox.setVisible(true);
         } else {
            closeBox.setVisible(false);
         }
      }
   }

   /**
    * A field whose first cell has the same attributes as the cell to its left is not framed.
    * Fields inside the scroll region (CHR_SCROLL) get a flat gray box instead of the sunken bevel.
    */
   private void drawField (Graphics g, int c, int l, int addr, int h) {
      // Pixel frame: 2 px left of the first cell, 2 px below the cell top, ending 1 px past the
      // last cell. With charWidth 8, insets.left 4, c 10 and addr 5, x1 = 82 and x2 = 125.
      int x1 = (c) * parent.charWidth + parent.boxInsets.left - 2;
      int y1 = (l) * parent.charHeight + parent.boxInsets.top + 3 - 1;
      int x2 = (c) * parent.charWidth + parent.boxInsets.left + (addr) * parent.charWidth + 1;
      int y2 = (l + h) * parent.charHeight + parent.boxInsets.top + 1;

      if ((c > 0) && (charAttributes[l][c] == charAttributes[l][c-1])) {
         return;
      }
      // Sunken bevel: white bottom/right with gray top/left outside, then light-gray bottom/right
      // with black top/left inside.
      if (((charAttributes[l][c]) & Document.CHR_SCROLL) == 0) {
         g.setColor(Color.white);
         g.drawLine(x1, y2, x2, y2);
         g.drawLine(x2, y1, x2, y2);
         x2--;
         y2--;
         g.setColor(Color.gray);
         g.drawLine(x1, y1, x1, y2);
         g.drawLine(x1, y1, x2, y1);
         x1++;
         y1++;
         g.setColor(Color.lightGray);
         g.drawLine(x1, y2, x2, y2);
         g.drawLine(x2, y1, x2, y2);
         x2--;
         y2--;
         g.setColor(Color.black);
         g.drawLine(x1, y1, x1, y2);
         g.drawLine(x1, y1, x2, y1);
      } else {
         g.setColor(Color.gray);
         g.drawRect(x1 + 1, y1 + 1, (x2 - x1) - 2, (y2 - y1) - 2);
      }
      g.setColor(Color.black);
   }

   private void drawFooter (Graphics g) {
      if (parent == null) {
         return;
      }
      int x1 = parent.boxInsets.left;
      int y1 = parent.boxInsets.top + getSize().height;
      int x2 = parent.boxInsets.left + getSize().width;
      int y2 = y1 + parent.charHeight;
      g.setColor(Color.white);
      g.drawLine(x1, y2, x2, y2);
      g.drawLine(x2, y1, x2, y2);
      g.setColor(Color.gray);
      g.drawLine(x1, y1, x1, y2 - 1);
      g.drawLine(x1, y1, x2 - 1, y1);
      g.setColor(Color.black);
      g.setFont(parent.normalFont);
   }

   private ImgPanel drawPicture (String url, int c, int l, int w, int h, boolean border) {
      int x1 = (c) * parent.charWidth + parent.boxInsets.left - 2;
      int y1 = (l) * parent.charHeight + parent.boxInsets.top + 3;
      int x2 = (c) * parent.charWidth + parent.boxInsets.left + (w) * parent.charWidth + 1;
      int y2 = (l + h) * parent.charHeight + parent.boxInsets.top;

      Applet ap = (Applet) parent.getParent();
      ImgPanel ip = new ImgPanel(ap, url, x1, y1, (x2-x1)+1, (y2-y1)+1, border);
      add(ip);
      ip.setVisible(true);

      return(ip);
   }

   /**
    * Frame for the scroll region: two light-gray lines across the top, then the same two-step
    * sunken bevel as drawField below them.
    */
   private void drawScroller (Graphics g, int c, int l, int addr, int h) {
      int x1 = (c) * parent.charWidth + parent.boxInsets.left - 2;
      // Starts two pixels above where a field frame would, so the two extra top lines sit above
      // the bevel.
      int y1 = (l) * parent.charHeight + parent.boxInsets.top + 3 - 3;
      int x2 = (c) * parent.charWidth + parent.boxInsets.left + (addr) * parent.charWidth + 1;
      int y2 = (l + h) * parent.charHeight + parent.boxInsets.top + 1;

      g.setColor(Color.lightGray);
      g.drawLine(x1, y1, x2, y1);
      y1++;
      g.drawLine(x1, y1, x2, y1);
      y1++;
      g.setColor(Color.white);
      g.drawLine(x1, y2, x2, y2);
      g.drawLine(x2, y1, x2, y2);
      x2--;
      y2--;
      g.setColor(Color.gray);
      g.drawLine(x1, y1, x1, y2);
      g.drawLine(x1, y1, x2, y1);
      x1++;
      y1++;
      g.setColor(Color.lightGray);
      g.drawLine(x1, y2, x2, y2);
      g.drawLine(x2, y1, x2, y2);
      x2--;
      y2--;
      g.setColor(Color.black);
      g.drawLine(x1, y1, x1, y2);
      g.drawLine(x1, y1, x2, y1);
   }

   /**
    * Draws a raised horizontal bar across the middle of the row and then restores the caller's
    * colour.
    */
   private void drawSep (Graphics g, int c, int l, int addr, int h) {
      Color cl = g.getColor();
      int x1 = (c) * parent.charWidth + parent.boxInsets.left - 2;
      int y1 = (l) * parent.charHeight + parent.boxInsets.top + 3;
      int x2 = (c) * parent.charWidth + parent.boxInsets.left + (addr) * parent.charWidth + 1;
      int y2 = (l + h) * parent.charHeight + parent.boxInsets.top;

      // Trims the top by 15% and the bottom by 35% of charHeight; with charHeight 16 that is 2 px
      // off the top and 5 px off the bottom (both truncated).
      y1 += (int) ((parent.charHeight * 0.5) * 0.3);
      y2 -= (int) ((parent.charHeight * 0.5) * 0.7);
      g.setColor(Color.lightGray);
      g.fillRect(x1, y1, (x2-x1)+1, (y2-y1)+1);
      g.setColor(Color.gray);
      g.drawLine(x1, y2, x2, y2);
      g.drawLine(x2, y1, x2, y2);
      x2--;
      y2--;
      g.setColor(Color.white);
      g.drawLine(x1, y1, x1, y2);
      g.drawLine(x1, y1, x2, y1);
      g.setColor(cl);
   }

   private void flagAttr (Graphics g, long mask) {
      int l;
      int c;
      Rectangle clip = new Rectangle(0, 0, bound.width, bound.height);

      for (l=clip.y; l<clip.height; l++) {
         for (c=clip.x; c<clip.width; c++) {
            if ((charAttributes[l][c] & mask) != 0) {
               g.setColor(Color.cyan);
               g.fillRect(c*parent.charWidth + parent.boxInsets.left, l*parent.charHeight + parent.boxInsets.top,
                                           parent.charWidth, parent.charHeight);
            }
         }
      }
   }

   /**
    * Turns option text into buttons in two column-major passes. Pass one finds highlighted "n)"
    * bands and calls create_button. Pass two finds plain "n)" menu lines and calls make_txt_but.
    * butNo counts across both passes, and buttons beyond it are removed at the end. With
    * guiEnabled false neither pass matches, so every existing button is removed.
    */
   public void genButtons () {
      int       r;
      int       c;
      int       i;
      int       j;
      // Only reverse and underline count as button highlighting; other bits are ignored when
      // comparing cells.
      long      buttonAttr = Document.CHR_REVERSE | Document.CHR_ULINE;
      int       butNo = 0;
      int       row1;
      int       row2;
      int       bStart;
      int       bEnd;
      int       bOption;
      // Not read anywhere below.
      int       rowFlags[] = new int[bound.height];
      int       len;
      String    optString;
      // Columns 0 and width-1 are skipped because the tests read c-1 and c+1.
      for (c=1; c<bound.width-1; c++) {
         for (r=0; r<bound.height; r++) {
            row1 = r;
            row2 = r;
            // The 'R' alternative lets "ENTER)" through this test; a lone R is then turned away by
            // the option-string check below. Only cells carrying reverse or underline (buttonAttr)
            // count, and the cell before ')' must carry the same subset of those bits.
            if ( ( parent.guiEnabled )  &&
                 ( ( charArray[r][c] == ')' )  &&
                   ( charArray[r][c+1] == ' ' )  &&
                   ( ( Character.isDigit(charArray[r][c-1] )) || ( charArray[r][c-1] == 'R' ) )  &&
                   ( (charAttributes[r][c] & buttonAttr) > 0 )  &&
                   ( (charAttributes[r][c-1] & buttonAttr) == ((charAttributes[r][c] & buttonAttr)) ) ) ) {
               bStart = c;
               // Walks left until the highlight changes, so bStart is the first cell outside the
               // band. Example: "  12) Save " highlighted on columns 2..9 with ')' at c = 4 gives
               // bStart 1 and optString "12".
               while ( ( (bStart) > 0  )  &&
                       ( (charAttributes[r][bStart] & buttonAttr) ==
                         ((charAttributes[r][c] & buttonAttr)) ) ) {
                  bStart--;
               }
               optString = new String(charArray[r], bStart, c-bStart).trim();
               if ( ( ( optString.length() == 1 )  &&
                      ( Character.isDigit(optString.charAt(0)) ) )  ||
                    ( ( optString.length() == 2 )  &&
                      ( ( Character.isDigit(optString.charAt(0)) )  ||
                        ( Character.isSpaceChar(optString.charAt(0)) ) )  &&
                      ( Character.isDigit(optString.charAt(1)) ) )  ||
                    ( ( optString.length() == 5 )  &&
                      ( optString.startsWith("ENTER") ) ) ) {
                  bOption = -1;
                  if (optString.startsWith("ENTER")) {
                     bOption = Document.OPT_ENTER;
                  }
                  // Walks right along the band, stopping at width-1, at a change of highlight, or
                  // at the next ')' after c.
                  bEnd = c;
                  while ((bEnd < (bound.width - 1)) &&
                         ((charAttributes[r][bEnd] & buttonAttr) == (charAttributes[r][c] & buttonAttr)) &&
                         ((bEnd == c) || (charArray[r][bEnd] != ')'))) {
                     bEnd++;
                  }
   
                  // When stopped on another option's ')', steps back to the blank before its
                  // number, so "1) Add 2) Del" in one band yields two buttons.
                  if(charArray[r][bEnd] == ')') {
                     while(charArray[r][bEnd] != ' ') {
                        bEnd--;
                     }
                  }
                  // A failed parse only logs, leaves bOption at -1, and the cells stay as text.
                  if (bOption == -1) {
                     try {
                        bOption = Integer.parseInt(new String(charArray[r], bStart, c-bStart).trim());
                     } catch (Exception e) {
                        System.err.println(new StringBuffer("view.Display.genButtons() Integer.parseInt() failed ")
                                               .append(new String(charArray[r], bStart, c-bStart).trim())
                                               .toString());
                     }
                  }
   
                  // Grows the button up and down over blank cells in column c that keep the same
                  // highlight, so a shaded block several rows tall becomes one tall button; row2
                  // stops at bound.height-2.
                  while (( row1 > 0  ) &&
                         ( (charAttributes[row1][c] & buttonAttr) == (charAttributes[row1-1][c] & buttonAttr) ) &&
                         ( charArray[row1-1][c] == ' ') ) {
                     row1--;
                  }
                  while (( row2 < bound.height - 2 ) &&
                         ( (charAttributes[row2][c] & buttonAttr) == (charAttributes[row2+1][c] & buttonAttr) ) &&
                         ( charArray[row2+1][c] == ' ') ) {
                     row2++;
                  }
                  // bRect spans bStart..bEnd; create_button gets x+1 and width-2, trimming one
                  // cell at each side.
                  Rectangle bRect = new Rectangle(bStart, row1, bEnd-bStart+1, row2-row1+1);

                  // The label runs from after ')' to bEnd. Only row r of the band is then blanked
                  // and its attributes zeroed, which keeps pass two from matching it again.
                  if (bOption != -1) {
                     String bLabel = new String(charArray[r], c+1, bEnd-c).trim();
                     create_button(bRect.y, bRect.x+1, bRect.height, bRect.width-2, bOption, bLabel.trim(), butNo++);
                     while (bStart <= bEnd) {
                        charArray[r][bStart] = ' ';
                        charAttributes[r][bStart] = 0;
                        bStart++;
                     }
                  }
               }
             }
         }
      }
      // Second pass: no highlight needed. A number or ENTER directly before ") " marks a menu
      // line.
      for (c=1; c<bound.width-1; c++) {
         for (r=0; r<bound.height; r++) {
            String key;
            int strt;
            if ( ( parent.guiEnabled ) &&
                 ( charArray[r][c] == ')' ) &&
                 ( charArray[r][c+1] == ' ' ) &&
                 ( ( Character.isDigit(charArray[r][c-1] ) ) || ( charArray[r][c-1] == 'R' ) ) ) {
               bOption = -1;
               strt = c-1;
               // ENTER needs five cells before ')', so c must exceed 4.
               if (c > 4) {
                  if (new String(charArray[r], c-5, 5).startsWith("ENTER")) {
                     bOption = Document.OPT_ENTER;
                  }
               }
               // Widens the key to the left: a blank at c-2 puts strt at c-3, a digit at c-4, the
               // latter clamped to 0 below. Example: "  7) Print" with ')' at 3 gives strt 0 and
               // key "7".
               if ( bOption == -1  &&
                    strt > 0  &&
                    Character.isSpaceChar(charArray[r][c-2])  ) {
                  strt -= 2;
               } else if ( bOption == -1  &&
                    strt > 0  &&
                    Character.isDigit(charArray[r][c-2])   ) {
                  strt -= 3;
               }
               if (  bOption == -1  ) {
                  if (strt<0 ) strt = 0;
                  key = new String(charArray[r], strt, c-strt).trim();
                  // After trimming, the key must be one digit or two digits; anything else leaves
                  // bOption at -1 and no button is made.
                  if ( ( ( key.length() == 1 )  &&
                         ( Character.isDigit(key.charAt(0)) ) )  ||
                       ( ( key.length() == 2 )  &&
                         ( ( Character.isDigit(key.charAt(0)) )  ||
                           ( Character.isSpaceChar(key.charAt(0)) ) )  &&
                         ( Character.isDigit(key.charAt(1)) ) ) ) {
                     try {  
                        bOption = Integer.parseInt(new String(charArray[r], strt, c-strt).trim());
                     } catch (Exception e) {
                        System.err.println(new StringBuffer("view.Display.genButtons() Integer.parseInt() failed ")
                                               .append(new String(charArray[r], strt, c-strt).trim())
                                               .toString());
                     }
                  }
               }

               // len starts as this line's width from parse_but_len, and the loop grows it to the
               // widest line in the block.
               if ( bOption != -1 ) {
                  len = parse_but_len(r, c);
                  i = r;
                  // extend down over the following option lines, tracking the widest one
                  while (r < (bound.height - 1)) {
                     j = parse_but_len(r, c);
                     if (j > len) {
                        len = j;
                     }
                     // The block ends where this line and the next both have zero width, so a
                     // single blank or non-option line does not end it. r advances here, and the
                     // outer column loop goes on from the block's last row.
                     if ( ( j == 0 )  &&  ( parse_but_len(r+1, c) == 0 ) ) {
                        break;
                     }
                     r++;
                  }
                  // Each row of the block with ')' in the same column gets a button of the shared
                  // width len, which lines up the buttons of a menu column.
                  for (j=i; j<=r; j++) {
                     if (  (charArray[j][c] == ')')  &&
                           (len > 0)  ) {
                        make_txt_but(j, c, len, butNo++);
                     }
                  }
               }
            }
         }
      }
      // Drops buttons left over from the previous screen, last slot first, so indexes stay valid
      // while removing.
      j = menuButton.size();
      for (i=j; i>butNo; i--) {
         try {
            MenuButton oldButton = (MenuButton) menuButton.elementAt(i-1);
            oldButton.setVisible(false);
            remove(oldButton);
            menuButton.removeElementAt(i-1);
         } catch (Exception e) {
            System.err.println(new StringBuffer("remove failed ")
                                  .append(i).toString());
         }
      }
   }

   /**
    * Out-of-range coordinates are clamped onto the nearest edge (rows may reach the spare row), so
    * reads never throw.
    */
   public long getAttributes (int c, int l) {
      c = checkBounds(c, 0, bound.width - 1);
      l = checkBounds(l, 0, bound.height);
      return (charAttributes[l][c]);
   }

   public Rectangle getCellBounds () {
      return (bound);
   }

   public char getChar (int c, int l) {
      c = checkBounds(c, 0, bound.width - 1);
      l = checkBounds(l, 0, bound.height);
      return (charArray[l][c]);
   }

   public int getColumns () {
      return (bound.width);
   }

   public Point getCursorPos () {
      return (new Point(cursorX, cursorY));
   }

   public Insets getInsets () {
      return (parent.boxInsets);
   }

   /**
    * Cell positions are 1-based in pixels: bound.x 1 maps to pixel 0. The main box sits at the
    * origin whatever its bound.
    */
   public Point getLocation () {
      if (isMainBox) {
         return (new Point(0, 0));
      }
      return (new Point((bound.x - 1)*parent.charWidth, (bound.y - 1)*parent.charHeight));
   }

   public Dimension getMinimumSize () {
        return (this.getPreferredSize());
   }

   /**
    * Content size plus the parent's insets; getMinimumSize and maximumSize return this too, so
    * layouts see a fixed size.
    */
   public Dimension getPreferredSize () {
      Dimension s = getSize();
      s.width += parent.boxInsets.left + parent.boxInsets.right;
      s.height += parent.boxInsets.top + parent.boxInsets.bottom;
      return (s);
   }

   public int getRows () {
      return (bound.height);
   }

   /**
    * Content area only: cells times character size, insets excluded; zero until bound exists.
    */
   public Dimension getSize () {
      if (bound == null)
         return (new Dimension(0, 0));
      return (new Dimension(bound.width*parent.charWidth, bound.height*parent.charHeight));
   }

   public Font getStdFont () {
      return (parent.normalFont);
   }

   /**
    * Repaints the whole panel once an image has fully loaded (ALLBITS); other progress goes to the
    * default handling.
    */
   public boolean imageUpdate (Image img, int flags, int x, int y, int width, int height) {
      if ((flags & ALLBITS) != 0) {
         repaint();
         return (true);
      } else {
         return (super.imageUpdate(img, flags, x, y, width, height));
      }
   }

   public boolean isManagingFocus () {
      return (true);
   }

   public boolean isPrintOnScreen () {
      return (printOnScreen);
   }

   /**
    * True when print-on-screen is on and row 0, six cells from the right, holds 'Y'; updater
    * copies this into posPanel's print flag.
    */
   public boolean isPrintSelected () {
      if (printOnScreen) {
         if(charArray[0][bound.width - 6] == 'Y') {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public void lockScreen () {
      screenLocked = true;
   }

   /**
    * Takes a position in the parent's cells and returns a copy of the last field containing it, in
    * this box's cells, or null when none does.
    */
   public Rectangle lookupFieldExtents (int row, int col) {
      Rectangle rect = null;

      col -= bound.x;
      row -= bound.y;
      for (int elem=0; elem<fields.size(); elem++) {
         try {
            Rectangle field = (Rectangle) fields.elementAt(elem);
            if (field.contains(col, row)) {
               rect = new Rectangle(field.x, field.y, field.width, field.height);
            }
         } catch (ArrayIndexOutOfBoundsException e) { }
      }
      return (rect);
   }

   /**
    * Builds the text-menu button in slot butNo for the ')' at row,col. maxLen is the shared width
    * from genButtons, and the button's text is the label after ") " with its trailing blanks
    * dropped.
    */
   private void make_txt_but (int row, int col, int maxLen, int butNo) {
      int           i;
      int           offset = 0;
      String        str;
      int           len = maxLen;
      int           c;
      int           option = -1;
      MenuButton    button = null;

      // offset counts blanks between ") " and the label so the button starts at the label's first
      // character.
      i=2;
      while ((i < maxLen)  &&
             (charArray[row][col+i] == ' ')) {
         offset++;
         i++;
      }
      // Takes two cells before ')' as the number when the cell two before is not blank, otherwise
      // one. c is how many cells before ')' the button starts: 2 whenever col > 1, and 5 for
      // ENTER.
      if ((col > 1)  &&
          (charArray[row][col-2] != ' ')) {
         str = new String(charArray[row], col-2, 2);
      } else {
         str = new String(charArray[row], col-1, 1);
      }
      if (col > 1) {
         c = 2;
      } else {
         c = 1;
      }
      // A failed number parse falls back to ENTER when the five cells before ')' begin with it;
      // otherwise option stays -1.
      try {
         Integer strInt = new Integer(str);
         option = strInt.intValue();
      } catch(NumberFormatException e) {
         if ((col > 4) && (new String(charArray[row], col-5, 5).startsWith("ENTER")))
         {
            option = Document.OPT_ENTER;
            c = 5;
         } else {
            System.err.println(new StringBuffer()
               .append("Parsing Screen for possible buttons and found '")
               .append(str)
               .append(new String(charArray[row], col, maxLen))
               .append("' where '")
               .append(str)
               .append("' can't be converted to a valid numeric option.")
               .toString());
            option = -1;
         }
      }
      // Finds the last non-blank cell within maxLen cells of the button start. Example: "  3)
      // Print report  " with col 3 and maxLen 16 gives len 16, so the text is the 12 cells "Print
      // report" from column 5.
      for (len=maxLen; len>0; len--) {
         if (charArray[row][(col - c) + len] != ' ') {
            break;
         }
      }
      len++;
      try {
          button = (MenuButton) menuButton.elementAt(butNo);
          Rectangle oldBounds = button.getCellBounds();
          Rectangle newBounds = new Rectangle((col-c) + offset, row, maxLen-offset, 1);
          if (!oldBounds.equals(newBounds)) {
            MenuButton mb;
            for (i=menuButton.size()-1; i>=butNo; i--) {
                mb = (MenuButton) menuButton.elementAt(i);
                remove(mb);
                menuButton.removeElementAt(i);
            }
            button = new MenuButton((col-c) + offset, row, (maxLen - offset)+1, 1);
            menuButton.insertElementAt(button, butNo);
            button.setOpaque(true);
            button.addActionListener(parent);
            button.addKeyListener(parent);
            add(button);
          }
      } catch (IndexOutOfBoundsException e) {
            button = new MenuButton((col-c) + offset, row, (maxLen - offset)+1, 1);
            menuButton.insertElementAt(button, butNo);
            button.setOpaque(true);
            button.addActionListener(parent);
            button.addKeyListener(parent);
            add(button);
      }
      // Example: col 3, c 2, offset 0 and maxLen 16 place the button at column 1, 17 cells wide.
      button.setCellBounds(col-c + offset, row, (maxLen - offset) + 1, 1);
      // With no valid option the button is moved off the grid and not shown, but it keeps its
      // slot.
      if (option == -1) {
         button.setCellBounds(-2, -2, 1, 1);
      }
      button.setText(new String(charArray[row], col + 2 + offset, (len - (c + 2)) - offset));
      button.setActionCommand(Integer.toString(option));
      button.setToolTipText(new StringBuffer()
                           .append("User Option ")
                           .append(option)
                           .toString());
      if (((charAttributes[row][col+2+offset]) & Document.CHR_BOLD) == 0) {
         button.setFont(parent.footerFont);
      } else {
         button.setFont(parent.footerFontB);
         button.setForeground(parent.boldFgColor);
      }
      // Blanks cells col-2 through col+maxLen-3 (never before column 0) so the grid text under the
      // button is not painted; the attributes stay.
      if(option >= 0) {
         button.setVisible(true);
         i=0;
         while (i<(maxLen)) {
            if (col+i>1) charArray[row][col+i-2] = ' ';
            i++;
         }
      }
   }

   public Dimension maximumSize () {
        return (this.getPreferredSize());
   }

   /**
    * Paints the locked or unlocked grid: background, then per row the runs of equal attributes
    * with colours and fonts chosen from their bits, then border, field frames, scroller,
    * separators and cursor. Cells under control characters are rewritten as blanks here.
    */
   public void paintComponent (Graphics g) {
      int c;
      int l;
      int addr;
      long currAttr;
      int cTmp;
      int fLen;
      FontMetrics ffm = getFontMetrics(parent.footerFont);
      FontMetrics fm;
      Rectangle clip;
      Rectangle intersect;
      Rectangle saveClip;
      Rectangle sep;
      boolean title = false;
      int cEnd;
      int trigger;
      int cSave;
      int cStart;
      int dLen;
      Color fg = null;
      Color bg = null;

      String ilfVerb = null;
      String ilfFlags = null;

      // Locked boxes paint nothing, not even the background.
      if (!screenLocked && parent != null ) {
         // Two copies: clip is turned into cells while saveClip keeps the pixel rectangle for the
         // background fill and the cell-boundary check.
         clip = g.getClipBounds();
         saveClip = g.getClipBounds();
         clip.y -= parent.boxInsets.top;
         clip.x -= parent.boxInsets.left;
         clip.y /= parent.charHeight;
         clip.height /= parent.charHeight;
         clip.x /= parent.charWidth;
         clip.width /= parent.charWidth;
         // Clamped so the loops stay inside the arrays; rows may reach the spare row.
         clip.y = checkBounds(clip.y, 0, bound.height);
         clip.x = checkBounds(clip.x, 0, bound.width  - 1);
         clip.height = checkBounds(clip.height, 0, (bound.height - clip.y) + 1);
         clip.width = checkBounds(clip.width, 0, bound.width  - clip.x);
         // repaint everything when the clip does not fall on cell boundaries
         if ((clip.width * parent.charWidth) != saveClip.width  ||
              (clip.height* parent.charHeight) != saveClip.height) {
            clip.x = 0;
            clip.y = 0;
            clip.width = bound.width;
            clip.height = (bound.height + 1);
         }
         // With basemode 2 the main box stretches one copy of the image over the whole panel;
         // every other case tiles it from the top-left corner until panel and insets are covered.
         if (tileImage != null) {
            if ( (parent.basemode != 2) || (isMainBox != true) ) {
               int iw = tileImage.getWidth(null);
               int ih = tileImage.getHeight(null);
               for (int tr=0; ((tr * ih)< getSize().height + parent.boxInsets.top + parent.boxInsets.bottom); tr++) {
                  for (int tc=0; ((tc * iw )< getSize().width  + parent.boxInsets.left + parent.boxInsets.right); tc++) {
                      g.drawImage(tileImage, tc*iw, tr*ih, this);
                  }
               }
            } else {
               g.drawImage(tileImage, 0, 0, (getSize().width + parent.boxInsets.left + parent.boxInsets.right),
                                             getSize().height + parent.boxInsets.top + parent.boxInsets.bottom,
                                             getBackground(), this);
            }
         } else {
            g.setColor(parent.stdBgColor);
            g.fillRect(saveClip.x, saveClip.y, saveClip.width, saveClip.height);
         }
         // The scroll region gets editBgColor before the text, so runs without their own
         // background show it.
         if (scroller != null) {
            g.setColor(parent.editBgColor);
            g.fillRect(scroller.x*parent.charWidth + parent.boxInsets.left,
                       scroller.y*parent.charHeight + parent.boxInsets.top,
                       scroller.width*parent.charWidth,
                       scroller.height*parent.charHeight);
         }
         // In print-on-screen mode the text area inside the clip is painted white over the
         // background.
         if (printOnScreen) {
            intersect = saveClip.intersection(new Rectangle(parent.boxInsets.left, parent.boxInsets.top,
                                                            getSize().width, getSize().height));
            g.setColor(Color.white);
            g.fillRect(intersect.x, intersect.y, intersect.width, intersect.height);
         }
         for (l=clip.y; l<(clip.height + clip.y); l++) {
            c = clip.x;
            while (c < clip.width + clip.x) {
               currAttr = 0;
               addr = 0;
               // run of cells sharing the same attributes
               currAttr = (charAttributes[l][c] | Document.CHR_TAB_BASE);
               // The tab bits are ORed in before comparing, so they never split a run; only
               // the cursor colour reads them. Control characters are replaced by blanks in the
               // grid itself, not just for drawing.
               while ( ( (c + addr) < bound.width ) &&
                       ( (charAttributes[l][c+addr] | Document.CHR_TAB_BASE) == ( currAttr )
                       ) )  {
                  if (charArray[l][c+addr] < 0x20)
                     charArray[l][c+addr] = 0x20;
                  addr++;
               }
               fg = null;
               bg = null;
               // The foreground field, shifted down by 36, is a 1-based index into colorTable;
               // zero means no explicit colour. The background field does the same with a shift of
               // 32.
               if ((currAttr & Document.CHR_COLOR_FG) != 0) {
                  fg = parent.colorTable[((int) ((currAttr & Document.CHR_COLOR_FG) >> 36)) - 1];
               }
               if ((currAttr & Document.CHR_COLOR_BG) != 0) {
                  bg = parent.colorTable[((int) ((currAttr & Document.CHR_COLOR_BG) >> 32)) - 1];
               }
               // Column rules for this editor layout; later assignments override earlier ones, so
               // a 'C' among the flag cells 0..4 outranks every other colour here.
               if (ilfEditor  && l > 0) {
                  // The verb comes from cells 6..13 and the flags from cells 0..4 of the current
                  // row, read again at each row's column 0.
                  if (ilfVerb == null  ||  c == 0) {
                     ilfVerb = new String(charArray[l], 6, 8).trim();
                     ilfFlags = new String(charArray[l], 0, 5).trim();
                  }
                  if ((currAttr & Document.CHR_BLINK) != 0) {
                     fg = parent.ilfModColor;
                  } 
                  if ((currAttr & Document.CHR_ED_BASE) != 0) {
                     fg = parent.ilfModColor;
                  }
                  if (c >= 6  &&  c <= 13) {
                     fg = parent.ilfVerbColor;
                  }
                  if (c == 19  &&  charArray[l][15] == 0x20) 
                     fg = parent.ilfLitColor;
                  if (c == 53  &&  charArray[l][50] == 0x20)
                     fg = parent.ilfLitColor;
                  if (ilfVerb.equals("*") 
                       || ilfVerb.equals("**")) {
                     fg = parent.ilfCommColor;
                  }
                  if (ilfVerb.equals("LABEL")) {
                     fg = parent.ilfLabelColor;
                  }
                  if ((ilfVerb.equals("RETURN") 
                          || ilfVerb.equals("END"))
                       && c == 6) {
                     fg = parent.ilfExitColor; 
                  }
                  if (ilfVerb.equals("GOTO") && c == 15) {
                     fg = parent.ilfLabelColor;
                  }
                  if (ilfVerb.equals("GOSUB") &&
                        (c == 15 || c == 19)) {
                     fg = parent.ilfLabelColor;
                  }
                  if (ilfFlags.indexOf('C') >= 0) {
                     fg = parent.ilfCommColor;
                  }
               }
               // These apply only when no explicit foreground index is set, and blink wins over
               // bold.
               if ((currAttr & Document.CHR_COLOR_FG) == 0) {
                  if (((currAttr & Document.CHR_BOLD) != 0) && 
                       (!ilfEditor)){
                     fg = parent.boldFgColor;
                  }
                  if ( (currAttr & Document.CHR_BLINK) != 0) {
                     fg = parent.colorTable[5];
                  } 
               }
               // Edit-field background (CHR_PSEUDO) with no explicit index: CHR_SCANNABLE takes
               // precedence over CHR_SCROLL, which takes precedence over the plain edit colour.
               if ((currAttr & Document.CHR_COLOR_BG) == 0  &&  (currAttr & Document.CHR_PSEUDO) == Document.CHR_PSEUDO) {
                  if ( (currAttr & Document.CHR_SCANNABLE) != 0) {
                     bg = parent.scanBgColor;
                  } else if ((currAttr & Document.CHR_SCROLL) != 0) {
                     bg = parent.editBgColor2;
                  } else {
                     bg = parent.editBgColor;
                  }
               }
               // The invisible bits hide the text: foreground equals background and the text block
               // below is skipped.
               if ((currAttr & Document.CHR_INVIS_BASE) != 0) {
                  fg = bg;
               }
               // Reverse swaps the colours, with defaults filling in a missing one. An inverse run at
               // the origin, or any inverse run on the main box, makes drawBorder draw raised and
               // show the close box.
               if ((currAttr & Document.CHR_REVERSE) != 0) {
                  if (fg == null) {
                     fg = parent.stdFgColor;
                  }
                  if (bg == null) {
                     bg = parent.stdBgColor;
                  }
                  Color colorTemp = fg;
                  fg = bg;
                  bg = colorTemp;
                  if ((c == 0 && l == 0) || isMainBox) {
                     title = true;
                  }
               }
               // Field backgrounds (CHR_PSEUDO) leave the top 3 pixels of the cell unfilled, where
               // drawField draws its frame.
               if (bg != null) {
                  g.setColor(bg);
                  if ((currAttr & Document.CHR_PSEUDO) == Document.CHR_PSEUDO) {
                     g.fillRect(c*parent.charWidth + parent.boxInsets.left,
                                l*parent.charHeight + parent.boxInsets.top + 3,
                                addr*parent.charWidth,
                                parent.charHeight - 3);
                  } else {
                     g.fillRect(c*parent.charWidth + parent.boxInsets.left,
                                l*parent.charHeight + parent.boxInsets.top,
                                addr*parent.charWidth,
                                parent.charHeight);
                  }
               }
               if ( (currAttr & Document.CHR_INVIS_BASE) == 0 ) {
                  if (fg == null) {
                     fg = parent.stdFgColor;
                  }
                  g.setColor(fg);
                  g.setFont(parent.normalFont);

                  // Reverse text in GUI mode is drawn in the proportional footer font, switched to
                  // footerFont2 when the run would be wider than its cells, with leading blanks
                  // skipped.
                  if (parent.guiEnabled  && (currAttr & Document.CHR_REVERSE) != 0  ) {
                     cTmp = c;
                     while ( charArray[l][cTmp] == ' '  &&
                             (cTmp - c) < (addr-1)  )
                        cTmp++;
                     Font propFont = parent.footerFont;
                     fLen = ffm.charsWidth(charArray[l], c, addr);
                     if (fLen > (addr*parent.charWidth))
                        propFont = parent.footerFont2;
                     g.setFont(propFont);
                     // A band continuing from a reverse cell on the left starts at its own cell; a
                     // band's first run is indented one cell. The baseline sits 2 px higher than
                     // plain text.
                     if ( (c != 0)  &&
                          ((charAttributes[l][c-1] & Document.CHR_REVERSE ) != 0)) { 
                        g.drawChars(charArray[l], cTmp, addr - (cTmp - c),
                                    c*parent.charWidth + parent.boxInsets.left,
                                    (l+1)*parent.charHeight - parent.charDescent
                                    + parent.boxInsets.top - 2);
                     } else {
                        g.drawChars(charArray[l], cTmp, addr - (cTmp - c),
                                    (c+1)*parent.charWidth + parent.boxInsets.left,
                                    (l+1)*parent.charHeight - parent.charDescent
                                    + parent.boxInsets.top - 2);
                     }
                     g.setFont(parent.normalFont);
                  } else {
                     // Other GUI text outside fields is drawn proportionally, one word group at a
                     // time, each starting at its own cell so columns still line up.
                     // Print-on-screen and the editor body use fixed cells; the editor's last two
                     // rows do not.
                     if (parent.guiEnabled  &&
                         ! printOnScreen  &&
                         ( ! ilfEditor  ||
                           ( ilfEditor  &&  l > bound.height - 3 ) )  &&
                         ((currAttr & Document.CHR_PSEUDO) == 0) ) {
                        Font propFont = parent.footerFont;
                        fLen = ffm.charsWidth(charArray[l], c, addr);
                        if (fLen > addr*parent.charWidth) {
                           propFont = parent.footerFont2;
                        }
                        g.setFont(propFont);
                        int offLeft = 0;
                        int offRight = 0;
                        // Splits the run into groups ending at two blanks, with offLeft and
                        // offRight counting blanks before and after.
                        if (addr > 1 ) {
                           int pt = c;
                           while ( pt < c + addr - 1 ) {
                              cSave = pt;
                              while (((pt)<(c+addr))  && (charArray[l][pt] == ' ')) {
                                 offLeft++;
                                 pt++;
                              }
                              cStart = pt;
                              if (cStart < c+addr) {
                                 // a word group ends at a double space not following a '.'
                                 while ( pt < c+addr  &&
                                         pt < bound.width  &&
                                         ( charArray[l][pt] != ' '  ||
                                           pt+1 >= bound.width  ||
                                           charArray[l][pt+1] != ' '  ||
                                           pt <= 0  ||
                                           charArray[l][pt-1] == '.' ) ) {
                                    pt++;
                                 }
                                 while (((pt)<(c+addr))  && (charArray[l][pt] == ' ')) {
                                    offRight++;
                                    pt++;
                                 }
                                 cEnd = pt - 1;
                                 trigger = offLeft - offRight;
                                 // centre a full-width line whose text is roughly centred already
                                 if ( cSave == 0  &&
                                      addr == bound.width  &&
                                      trigger < 2  &&
                                      trigger > -2 &&
                                      offLeft > 0  &&
                                      offRight > 0 ) {
                                    // dLen is the rendered width of the group without its trailing
                                    // blanks, and max spans from the line start to cEnd, so (max -
                                    // dLen) / 2 is the left edge that centres it.
                                    fm = getFontMetrics(propFont);
                                    dLen = fm.charsWidth(charArray[l], cStart, (cEnd - cStart) - offRight);
                                    int max=(cEnd*parent.charWidth)
                                       - ((cStart-offLeft)
                                       *parent.charWidth);
                                    g.drawChars(charArray[l], cStart, cEnd-cStart+1,
                                             (((max - dLen))/2) + parent.boxInsets.left,
                                             (l+1)*parent.charHeight - parent.charDescent
                                             + parent.boxInsets.top);
                                 } else {
                                    g.drawChars(charArray[l], cStart, cEnd-cStart+1,
                                             cStart*parent.charWidth + parent.boxInsets.left,
                                             (l+1)*parent.charHeight - parent.charDescent
                                             + parent.boxInsets.top);
                                 }
                              }
                           }
                        } else {
                           g.drawChars(charArray[l], c, addr,
                                        c*parent.charWidth + parent.boxInsets.left,
                                        (l+1)*parent.charHeight - parent.charDescent
                                        + parent.boxInsets.top);
                        }
                        g.setFont(parent.normalFont);
                     } else {
                        g.drawChars(charArray[l], c, addr,
                                     c*parent.charWidth + parent.boxInsets.left,
                                     (l+1)*parent.charHeight - parent.charDescent
                                     + parent.boxInsets.top);
                     }
                  }
               }
               // Underline sits half a descent below the baseline, from 1 px into the run's first
               // cell to the end of its last cell.
               if ((currAttr & Document.CHR_ULINE) != 0) {
                  g.drawLine(c*parent.charWidth + 1 + parent.boxInsets.left,
                             (l+1)*parent.charHeight - parent.charDescent/2
                             + parent.boxInsets.top,
                             c*parent.charWidth + addr*parent.charWidth
                             + parent.boxInsets.left,
                             (l+1)*parent.charHeight - parent.charDescent/2
                                            + parent.boxInsets.top);
               }
               if ((currAttr & Document.CHR_REVERSE) != 0) {
                  g.setColor(fg);
               }
               g.setFont(parent.normalFont);
               // Moves c to the first cell after the run.
               c += (addr - 1);
               c++;
            }
         }
         // title is true when a reverse run started at the top-left cell, or on the main box at
         // any reverse run.
         drawBorder(g, title);
         for (int elem=0; elem<fields.size(); elem++) {
            try {
               Rectangle field = (Rectangle) fields.elementAt(elem);
               drawField(g, field.x, field.y, field.width, field.height);
            } catch (ArrayIndexOutOfBoundsException e) { }
         }
         // Frames go on after the text so they overlap the backgrounds drawn above.
         if (scroller != null) {
            drawScroller(g, scroller.x, scroller.y, scroller.width, scroller.height);
         }
         for (int elem=0; elem<seps.size(); elem++) {
            try {
               sep = (Rectangle) seps.elementAt(elem);
               drawSep(g, sep.x, sep.y, sep.width, sep.height);
            } catch (ArrayIndexOutOfBoundsException e) { }
         }
         // XOR drawing inverts whatever lies under the cursor; a tab bit on the cell selects XOR
         // with white. The block covers the cell except its top 4 pixels.
         if (cursor  &&
             parent.splashImage == null) {
            g.setColor(Color.black);
            if ((charAttributes[cursorY][cursorX] & Document.CHR_TAB_BASE) != 0) {
               g.setXORMode(Color.white);
            } else {
               g.setXORMode(getBackground());
            }
            g.fillRect(cursorX*parent.charWidth + parent.boxInsets.left,
                       cursorY*parent.charHeight + parent.boxInsets.top + 3 + 1,
                       parent.charWidth, parent.charHeight - 3 - 1);
            g.setPaintMode();
         }
         g.setColor(parent.stdBgColor);
      }
      return;
   }

   /**
    * Width in cells of the menu entry whose ')' is at row,col: from the start of its number (or
    * ENTER) to the end of its label, where the label ends at two blanks or at width-1. It returns
    * 0 when the cell is not such an entry.
    */
   private int parse_but_len (int row, int col) {
      int    i = 0;
      int    buff;

      buff = col;
      // Rows or columns outside the usable grid give 0, which also ends genButtons' downward block
      // walk.
      if (row >= bound.height) {
         return 0;
      }
      if (col >= bound.width - 2) {
         return 0;
      }
      if (charArray[row][col] == ')') {
         // i moves back over the key: five cells for ENTER, or one digit plus one more cell when
         // that cell is a digit or a blank.
         if ( (col > 4 ) &&
                 (new String(charArray[row], col-5, 5).startsWith("ENTER")) ) {
            i = col-5;
            col-=5;
         } else if ( (col > 0 )      &&
                     (Character.isDigit(charArray[row][col-1])  ) &&
                     (charArray[row][col+1] == ' ')  ) {
            i = col-1;
            col--;
            if (col>1 )
              if ( Character.isDigit(charArray[row][col-1])  ||
                   charArray[row][col-1] == ' ' ) {
              i--;
              col--;
            }
         }
         // A non-blank cell just before the key rejects it, so "x3)" is not an option.
         if ( (col > 0  ) && (charArray[row][col-1] != ' ') ) {
            return 0;
         }
         col = buff;
         // Skips the blanks after ')'; reaching width-1 means there is no label and gives 0.
         do {
            col++;
         } while ( ( (col < bound.width - 1 ) )  &&
                   (charArray[row][col] == ' ') );
         if (col == bound.width - 1 ) {
            return 0;
         }
         // Advances until a blank followed by a blank. Example: "  3) Print report  " with ')' at
         // 3 gives i = 1, stops at 17 and returns 16.
         do {
            col++;
         } while ( ( (col < bound.width - 1 ) )  &&
                   ( (charArray[row][col] != ' ')  ||
                      (charArray[row][col+1] != ' ') ) );
         return col - i;
      }
      return 0;
   }

   /**
    * Each byte is cast straight to char, so bytes above 0x7F become chars from 0xFF80 up; writing
    * stops at the right edge without wrapping.
    */
   public void putBytes (int c, int l, byte[] s, long attributes) {
      int i = 0;
      int len = s.length;

      while (i < len  &&  c + i < bound.width) {
         putChar(c + i, l, (char) s[i], attributes);
         i++;
      }
   }

   /**
    * Same as putString: stops at the right edge, and rows are clamped by putChar.
    */
   public void putBytes (int c, int l, String s, long attributes) {
      for (int i=0; i<s.length()  &&  c+i<bound.width; i++) {
         putChar(c + i, l, s.charAt(i), attributes);
      }
   }

   public void putChar (int c, int l, char ch) {
      // Clamps instead of throwing: on an 80-column box putChar(100, 3, ch) writes column 79.
      c = checkBounds(c, 0, bound.width - 1);
      l = checkBounds(l, 0, bound.height);
      charArray[l][c] = ch;
   }

   /**
    * Replaces the attributes too, unlike the three-argument form above.
    */
   public void putChar (int c, int l, char ch, long attributes) {
      c = checkBounds(c, 0, bound.width - 1);
      l = checkBounds(l, 0, bound.height);
      charArray[l][c] = ch;
      charAttributes[l][c] = attributes;
   }

   /**
    * Coordinates are clamped the same way as putChar; the cursor is drawn only when
    * putCursor(true) has been called.
    */
   public void putCursor (int c, int l) {
      c = checkBounds(c, 0, bound.width - 1);
      l = checkBounds(l, 0, bound.height);
      cursorX = (c < bound.width  ?  c : bound.width);
      cursorY = (l < bound.height ?  l : bound.height);
   }

   public void putCursor (boolean visible) {
      cursor = visible;
   }

   public void putString (int c, int l, String s) {
      putString(c, l, s, 0);
   }

   /**
    * Writes characters left to right from c, stopping at the string's end or the right edge.
    */
   public void putString (int c, int l, String s, long attributes) {
      for (int i=0; i<s.length()  &&  c+i<bound.width; i++) {
         putChar(c + i, l, s.charAt(i), attributes);
      }
   }

   public void redraw () {
      repaint();
   }

   /**
    * Repaints a rectangle given in this box's cells, converted to pixels with the insets added.
    */
   public void redraw (int x, int y, int width, int height) {
      repaint(0L, x*parent.charWidth + parent.boxInsets.left,
               y*parent.charHeight + parent.boxInsets.top,
               width*parent.charWidth, height*parent.charHeight);
   }

   /**
    * w and h are ignored: the size is always the cell size plus insets, and only x and y come from
    * the caller.
    */
   public void setBounds (int x, int y, int w, int h) {
      super.setBounds(x, y, parent.boxInsets.left  + getSize().width  + parent.boxInsets.right, parent.boxInsets.top   + getSize().height + parent.boxInsets.bottom);
   }

   /**
    * Changes only bound; the grid arrays keep the size they were given in the constructor.
    */
   public void setCellBounds (int x, int y, int width, int height) {
      bound.x = x;
      bound.y = y;
      bound.width = width;
      bound.height = height;
   }

   public void setCellBounds (Rectangle rect) {
      setCellBounds(rect.x, rect.y, rect.width, rect.height);
   }

   /**
    * Moves the box in the parent's cell coordinates; the size stays.
    */
   public void setPosition (int x, int y) {
      bound.x = x;
      bound.y = y;
   }

   public void setScrollActive (Rectangle scroll) {
   }

   /**
    * Copies the region and converts it from the parent's cells to this box's cells. Each call
    * stores a new object, which updateScroller counts as a change; null removes the region at the
    * next updater.
    */
   public void setScroller (Rectangle scroll) {
      Rectangle sc = null;

      if (scroll != null) {
         sc = new Rectangle(scroll.x, scroll.y, scroll.width, scroll.height);
         sc.x -= bound.x;
         sc.y -= bound.y;
      }
      scroller = sc;
   }

   public void setSize (int width, int height) {
      bound.width = width;
      bound.height = height;
   }

   /**
    * Takes effect at the next paint.
    */
   public void setTileImage (Image img) {
      tileImage = img;
   }

   /**
    * Only the top box gets an active scroll bar in updateScroller.
    */
   public void setTopBox () {
      isTopBox = true;
   }

   public void unsetTopBox () {
      isTopBox = false;
   }

   /**
    * Rebuilds everything derived from the grid: mode flags, scan buttons, scroller, option
    * buttons, fields, separators, headings and pictures, then unlocks painting. Order matters.
    * updateScroller must mark the CHR_SCROLL cells before the '=' scan reads them, and genButtons
    * clears first-pass option cells before fields and pictures are collected.
    */
   public void updater () {
      AppxButton m;
      ImgPanel tmpImg;
      Dimension dim;
      Point loc;
      Vector tempPic = new Vector();
      // Fresh vectors each pass, so fields and separators from the previous screen disappear.
      seps = new Vector();
      fields = new Vector();
      if (closeBox == null) {
          closeBox = new AppxButton(this);
          closeBox.addActionListener(parent);
          closeBox.setActionCommand(Integer.toString(Document.OPT_END));
          closeBox.addKeyListener(parent);
          add(closeBox);
          closeBox.setBounds(closeBox.getLocation().x, closeBox.getLocation().y,
                              closeBox.getPreferredSize().width,
                              closeBox.getPreferredSize().height);
          closeBox.setVisible(false);
      }

      // Editor layout test: row 0 ends in ')' and the parent's dataBase is blank.
      ilfEditor = false;
      if ( (charArray[0][bound.width - 1] == ')')  &&
           (parent.dataBase.trim().length() == 0)  ) {
         int c1;
         // c1 is the last '(' on row 0; c2 the last non-blank before it; c3 the blank before that
         // word.
         for (c1 = bound.width - 1; c1 >= 0  &&  charArray[0][c1] != '('; c1--) {
         }
         int c2;
         for (c2 = c1 - 1; c2 >= 0  &&  charArray[0][c2] == ' '; c2--) {
         }
         int c3;
         for (c3 = c2; c3 >= 0  &&  charArray[0][c3] != ' '; c3--) {
         }
         // Exactly two blanks between the word and '('. Example: "...Job  (...)" gives c1 - c2 = 3
         // and procType "Job".
         if ((c1 - c2) == 3) {
            String procType = new String(charArray[0], c3 + 1, c2 - c3);
            if (procType.equals("Menu")       ||  procType.equals("Job")      ||
                procType.equals("Input")      ||  procType.equals("Output")   ||
                procType.equals("Update")     ||  procType.equals("Query")    ||
                procType.equals("Inquiry")    ||  procType.equals("Status")   ||
                procType.equals("Subroutine") ||  procType.equals("Action")   ) {
                ilfEditor = true;
                // Removes underline from the second-to-last row, so genButtons' highlight test
                // does not see it there.
                for (int c = 0; c < bound.width; c++) {
                   charAttributes[bound.height - 2][c] &= ~Document.CHR_ULINE;
                }
            }
         }
      }
      // A '?' eight cells from the right of row 0 turns on print-on-screen mode, and the 'Y' test
      // in isPrintSelected drives the panel's print flag. posPanel is created only for the main
      // box, so a window has no flag to drive.
      if (charArray[0][bound.width - 8] == '?') {
          printOnScreen = true;
          if(posPanel != null && isPrintSelected() &&
             !posPanel.getPrintFlag()) {
             posPanel.setPrintFlag(true);
          } else if(posPanel != null && !isPrintSelected() &&
             posPanel.getPrintFlag()) {
             posPanel.setPrintFlag(false);

          }
      } else {
          printOnScreen = false;
      }
      // posPanel exists only on the main box, and it is shown exactly while print-on-screen is on.
      if (posPanel != null) {
          if(printOnScreen) {
               posPanel.setVisible(true);

          } else {
               posPanel.setVisible(false);
          }
      }
      AppxButton oldScan;
      // Scan buttons are rebuilt from scratch each pass, removed from the last index down.
      for (int i=scans.size(); i>0 ; i--) {
         try {
            oldScan = (AppxButton) scans.elementAt(i-1);
            oldScan.setVisible(false);
            remove(oldScan);
            scans.removeElementAt(i-1);
         } catch (Exception e) {
            System.err.println(new StringBuffer("scan remove failed ")
                                  .append(i).toString());
         }
      }
      // A second editor layout: '.' at row 0 columns 44 and 48. It sets a scroll region starting
      // at row 1, full width, 6 rows shorter than the box.
      if (bound.width > 48  &&
          charArray[0][44] == '.'  &&
          charArray[0][48] == '.') {
          ilfEditor = true;
          setScroller(new Rectangle(0, 1, bound.width, bound.height - 6));
      }
      updateScroller();
      genButtons();
      int headingDepth = 0;
      // Walks the same runs as paintComponent, replacing control characters with blanks as it
      // goes.
      for (int l=0; l<bound.height; l++) {
         int addr;
         for (int c=0; c<bound.width; c += addr - 1, c++) {
            long currAttr = 0;
            addr = 0;
            currAttr = (charAttributes[l][c] | Document.CHR_TAB_BASE);
            while ( ( (c + addr) < bound.width ) &&
                    ( (charAttributes[l][c+addr] | Document.CHR_TAB_BASE) == ( currAttr )
                    ) )  {
               if (charArray[l][c+addr] < 0x20)
                  charArray[l][c+addr] = 0x20;
               addr++;
            }

            // runs of '=' become separators or mark headings above a scroll region
            if (!printOnScreen  && !(ilfEditor)) {
               // Each run of two or more '=' is found, then off is left on its last cell.
               for (int off = c; off < c + addr - 1; off++) {
                  if (charArray[l][off] == '=' && charArray[l][off+1] == '=') {
                     int offS = off;
                     while ((off < c + addr - 1) && charArray[l][off+1] == '=') {
                        off++;
                     }
                     // scrollerFound means the run lies directly over the scroll region; such runs
                     // make no separator.
                     boolean scrollerFound = true;
                     // at the bottom of the screen or not above an edit region: draw a separator line
                     if (l == bound.height - 1  ||
                        (charAttributes[l+1][offS] & Document.CHR_SCROLL) == 0) {
                        if (parent.guiEnabled ) {
                           seps.addElement(new Rectangle(offS, l, off-offS+1, 1));
                        }
                        scrollerFound = false;
                     }
                     int offA = off - offS;
                     // In GUI mode the '=' cells are blanked so only the drawn separator or
                     // heading remains.
                     if(parent.guiEnabled ) {
                        while (offA >= 0) {
                            charArray[l][offS+offA] = ' ';
                            offA--;
                        }
                     }
                     // A word start on the row above, and optionally two above, is heading text;
                     // CHR_BORD_OLINE goes on the cell just before it. headingDepth grows only when
                     // the '=' run lies over the scroll region, and later decides how many rows
                     // move down.
                     if((l > 0) &&
                        (charArray[l-1][offS] != ' ' ||
                        charArray[l-1][offS+1] != ' ') &&
                        (offS == 0 || charArray[l-1][offS-1] == ' ')) {
                          if (offS > 0) {
                            try {
                              charAttributes[l-1][offS-1] |= Document.CHR_BORD_OLINE;
                            } catch (Exception e) {
                              System.err.println(new StringBuffer("Exception=")
                                  .append(e).toString());
                            }
                          }
                          if(scrollerFound && headingDepth < 1) {
                             headingDepth = 1;
                          }
                          if ((l > 1) &&
                             (charArray[l-2][offS] != ' ') &&
                             (offS == 0 || (charArray[l-2][offS-1] == ' '))) {
                                 if (offS > 0) {
                                    charAttributes[l-2][offS-1] |= Document.CHR_BORD_OLINE;
                                 }
                                 if(scrollerFound && headingDepth < 2) {
                                    headingDepth = 2;
                                 }
                          }
                     }
                  }
               }
            }
            // Cells with both CHR_PSEUDO_BASE bits form an input field. With CHR_SCANNABLE and two
            // blank or hidden cells after it, the field rectangle grows by 2 and a 2-cell scan button
            // fills those cells. A second following cell with both CHR_ED_BASE bits prevents that.
            if ( (currAttr & Document.CHR_PSEUDO_BASE) == Document.CHR_PSEUDO_BASE) {
               if ((currAttr & Document.CHR_SCANNABLE) != 0  &&
                    c + addr < bound.width  &&
                    (charArray[l][c + addr] == ' '  ||  (charAttributes[l][c + addr] & Document.CHR_INVIS_BASE) != 0) &&
                   (c + addr + 1 >= bound.width  ||
                     ((charArray[l][c + addr + 1] == ' '  ||  (charAttributes[l][c + addr + 1] & Document.CHR_INVIS_BASE) != 0)  &&
                      (charAttributes[l][c + addr + 1] & Document.CHR_ED_BASE) != Document.CHR_ED_BASE))) { 
                  // The extra two cells are counted in the field so drawField frames the scan
                  // button too.
                  fields.addElement(new Rectangle(c, l, addr + 2, 1));
                  m = new AppxButton(this, c + addr, l, AppxButton.SCAN);
                  scans.addElement(m);
                  m.addActionListener(parent);
                  m.addKeyListener(parent);
                  add(m);
               } else {
                  fields.addElement(new Rectangle(c, l, addr, 1));
               }
            }
            // Hidden inverse cells (CHR_INVIS_BASE and CHR_REVERSE) whose cell above is not also
            // hidden inverse start a picture block. le ends the block, and the text of its rows is
            // joined into the image URL; CHR_ULINE turns the image border on.
            if ((currAttr & Document.CHR_INVIS_BASE) != 0
                  && ((currAttr & Document.CHR_REVERSE) != 0 )
                  && ((l == 0) || ((charAttributes[l-1][c] & Document.CHR_INVIS_BASE) == 0)
                        || ((charAttributes[l-1][c] & Document.CHR_REVERSE) == 0))) {
               int le;
               // le ends on the first row below whose cell in column c is not hidden inverse, so
               // le - l is the picture height in rows.
               for (le = l; (le < bound.height) &&
                            (charAttributes[le][c] & Document.CHR_INVIS_BASE) != 0  &&
                            (charAttributes[le][c] & Document.CHR_REVERSE) != 0;
                            le++) {
               }
               // A picture of the last pass with the same place and size, as the ImgPanel below is
               // built, is taken out of pictures and kept.
               tmpImg = null;
               // Searches from the end and stops at the first match.
               for (int i=pictures.size()-1; i>=0  &&  tmpImg == null; i--) {
                 tmpImg = (ImgPanel) pictures.elementAt(i);
                 loc = new Point(c*parent.charWidth - 2, l*parent.charHeight + 2);
                 dim = new Dimension(addr*parent.charWidth + 4, (le - l)*parent.charHeight);
                 if (loc.x == tmpImg.getLocation().x  &&
                     loc.y == tmpImg.getLocation().y  &&
                     dim.width == tmpImg.getPreferredSize().width  &&
                     dim.height == tmpImg.getPreferredSize().height) { 
                    pictures.removeElementAt(i);
                    break;
                 }
                 tmpImg = null;
               }
               // Joins the trimmed text of the block's rows from the top, stopping at the first
               // row whose first cell is blank; rows "ab" and "cd" give "abcd".
               String url = new String();
               if (charArray[l][c] != ' ') {
                  for (int r1 = l; (r1 < le)  &&  (charArray[r1][c] != ' '); r1++) {
                     url = new String(url + new String(charArray[r1], c, addr).trim());
                  }
               }
               try {
                  Applet ap = parent.getMainApplet();
                  // A new panel is placed 2 px left of the cell and 2 px below its top, 4 px wider
                  // than the cells.
                  if (tmpImg == null) {
                     ImgPanel ip =
                            new ImgPanel(ap,
                                       url,
                                       (c)*parent.charWidth - 2,
                                       (l)*parent.charHeight + 2,
                                       addr*parent.charWidth + 4,
                                       (le - l) * parent.charHeight,
                                       ((currAttr&Document.CHR_ULINE)!=0));
                                       
                     add(ip);
                     ip.setVisible(true);
                     tempPic.addElement(ip);
                  } else {
                     // A reused panel keeps its place and only gets the new URL and border flag.
                     tempPic.addElement(tmpImg);
                     tmpImg.setURL(ap, url, ((currAttr & Document.CHR_ULINE) != 0));
                  }
               } catch (Exception e) {
                  // Any exception while creating or updating a picture is logged here and the scan
                  // goes on.
                  System.err.println("Display.updater() Null Pointer");
               }
            }
         }
      }
      // move the heading lines down onto the row just above the scroll region
      if(scroller != null && headingDepth > 0) {
         // Row scroller.y-2 moves to y-1; at depth 2, row y-3 moves to y-2 too; the freed top row
         // is blanked. scroller.y must be at least headingDepth + 1 for these rows to exist.
         int i;
         for (i=scroller.width-1; i>=0; i--) {
             charArray[scroller.y-1][scroller.x+i] =
                                 charArray[scroller.y-2][scroller.x+i];
             charAttributes[scroller.y-1][scroller.x+i] =
                                 charAttributes[scroller.y-2][scroller.x+i];
             if(headingDepth > 1) {
                 charArray[scroller.y-2][scroller.x+i] = 
                                 charArray[scroller.y-3][scroller.x+i];
                 charAttributes[scroller.y-2][scroller.x+i] = 
                                 charAttributes[scroller.y-3][scroller.x+i];
                 charArray[scroller.y-3][scroller.x+i] = ' ';
                 charAttributes[scroller.y-3][scroller.x+i] = 0;
             } else {
                 charArray[scroller.y-2][scroller.x+i] = ' ';
                 charAttributes[scroller.y-2][scroller.x+i] = 0;
             }
         }
      }

      // Pictures still left here were not matched this pass and are taken off the panel.
      for (int i=pictures.size()-1; i>=0; i--) {
           tmpImg = (ImgPanel) pictures.elementAt(i);
           tmpImg.setVisible(false);
           remove(tmpImg);
           pictures.removeElementAt(i);
      }
      // tempPic holds this pass's pictures and becomes the list the next pass searches.
      pictures = tempPic;
      screenLocked = false;
   }

   /**
    * When the scroll region moved or went away, the three scroll bits are cleared from the old
    * cells. Every cell of the new region is then marked with CHR_SCROLL, which drawField, the '='
    * scan in updater and the background choice in paintComponent all read. scrollerSave holds the
    * same object as scroller, so only a new Rectangle from setScroller counts as a change.
    */
   private void updateScroller () {
      int r;
      int c;

      // Clears only the three scroll bits, using the old region's coordinates, and leaves the
      // other bits.
      if (scrollerSave != null  &&
         (scroller == null || (scroller != null && ! scrollerSave.equals(scroller)))) {
         for (r=0; r<scrollerSave.height; r++) {
            for (c=0; c<scrollerSave.width; c++) {
               charAttributes[scrollerSave.y+r][scrollerSave.x+c] &= ~(Document.CHR_SCROLL | Document.CHR_SCROLL_REG | Document.CHR_SCROLL_ACT);
            }
         }
      }
      // Replaced with an empty vector here and not filled anywhere below.
      scrollReg = new Vector();
      scrollerSave = scroller;
      if (scroller != null) {
         // Pixel rectangle of the region, insets added.
         scrollerReal =
                  new Rectangle(parent.boxInsets.left + scroller.x * parent.charWidth,
                                parent.boxInsets.top + scroller.y * parent.charHeight,
                                scroller.width * parent.charWidth,
                                scroller.height * parent.charHeight);
         // The bar covers the region's last two columns. Its hot zone is the bar's rectangle grown
         // by its preferred width on each side, and the timer is started so the bar hides unless
         // the mouse is already inside.
         if (isTopBox) {
            scrollB.setActive(true);
            scrollB.setCellBounds(scroller.x + scroller.width - 2, scroller.y, 2, scroller.height);
            int expand = scrollB.getPreferredSize().width;
            scrollBReg = new Rectangle(scrollB.getLocation().x - (expand), scrollB.getLocation().y -
            (expand), scrollB.getPreferredSize().width + ((expand)*2),
            scrollB.getPreferredSize().height + ((expand)*2));
            scrollB.doLayout();
            scrollBT.start();
         } else {
            scrollB.setActive(false);
            scrollB.setVisible(false);
            scrollBReg = null;
         }
         // Marks every cell of the region after any old region was cleared, so cells shared by
         // both keep CHR_SCROLL.
         for (r=0; r<scroller.height; r++) {
            for (c=0; c<scroller.width; c++) {
               charAttributes[scroller.y+r][scroller.x+c] |= Document.CHR_SCROLL;
            }
         }
      } else {
         // With no region the bar is turned off and the hot zone is dropped.
         scrollB.setActive(false);
         scrollB.setVisible(false);
         scrollBReg = null;
      }
   }
}
