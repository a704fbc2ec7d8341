package view;

import javax.swing.JComponent;
import javax.swing.JPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.Vector;

/**
 * A horizontal status bar with three-dimensional labels similar to the status
 * bar of Netscape Navigator. The <class>JStatusBar</class> class manages
 * panes and components. Panes will contain three-dimensional label while
 * components will any kind of <class>java.awt.Component</class>, except for
 * these not allowed with Swing (lightweight) elements like java.awt.Frame and
 * java.awt.MenuBar.<p>
 * Styles:<p>
 * JStatusBar.LEFT	| (JStatusBar.IN, JStatusBar.NORMAL)<br>
 * JStatusBar.CENTERED	| (JStatusBar.IN, JStatusBar.NORMAL)<br>
 * JStatusBar.RIGHT	| (JStatusBar.IN, JStatusBar.NORMAL)<br>
 * see together. No indication is given when the pane is stretched to gaps
 * between other panes.
 *
 */

public class JStatusBar extends JPanel {

    // ID string for SCCS what
    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/view/JStatusBar.java,v 1.5 1998/10/14 20:34:08 devuser Exp $";

    /**
     * NORMAL style pane displays the label without a border.
     */
    public static final int NORMAL	= 	 1;

    /**
     * IN style produces the label rises from the field.
     */
    public static final int IN		= 	 2;

    /**
     * LEFT style pane aligns the text label to the left of the pane.
     */
    public static final int LEFT	=	 4;

    /**
     * CENTERED style pane aligns the text label to the center of the pane.
     */
    public static final int CENTERED	=	 8;

    /**
     * RIGHT style pane aligns the text label to the right of the panel.
     */
    public static final int RIGHT	=	16;

    /**
     * Bits 1 and 2 choose the border, and bits 4, 8 and 16 (0x1C) choose the alignment. For
     * example, IN | RIGHT = 18.
     */
    static final int BORDER_MASK	=	 3;
    static final int ALIGN_MASK		=	28;

    /**
     * The order in this vector is the pane index used by every set and remove method.
     */
    Vector	vPanes;		// Vector of the panes
    Vector	vComponents;	// Vector of the Components
    /**
     * -1 means no pane is stretched.
     */
    int		stretchIdx = -1;// Index of the stretched

    /**
     * Creates a label box.
     */
    public JStatusBar() {
	// A height of -1 makes getMinimumSize() derive the height from the panes plus gap.
	this(-1);
    }

    int	barHeight = -1;		// Height of the bar
    int	paneSepWidth = 2;	// Default separation width of the panes
    int	gap = 3;		// Default separation height
    Point	location;
    Dimension	siz;

    /**
     * Creates a label box of the given height.
     * @param barHeight vertical size of JStatusBar
     */
    public JStatusBar(int barHeight) {
	super();
	this.barHeight = barHeight;
	vPanes = new Vector();
	vComponents = new Vector();

	// Remove layout manager as it will not be used
	super.setLayout(null);

	// Set default font and color
	this.setFont(new Font("Helvetica", Font.PLAIN, 11));
	// The font above is copied into each pane made by addPane().
	this.setBackground(Color.lightGray);
    }

    /**
     * These overloads return the component without adding it. Children enter only through
     * addComponent() and addPane().
     */
    public JComponent add(JComponent comp) {
	return comp;
    }

    public synchronized JComponent add(JComponent comp, int pos) {
	return comp;
    }

    public synchronized JComponent add(String name, JComponent comp) {
	return comp;
    }

    /**
     * addComponent() adds a component into the list of components.
     * @param component Swing component
     */
    public void addComponent(JComponent component) {
	addComponent(component, -1);
    }

    /**
     * Adds a component into the list of components, defined by a width.
     * <br>Incompatible with the layout manager.
     * @param component Swing component
     * @param width in pixel units or -1 (best fitting)
     */
    public void addComponent(JComponent component, int width) {
	// Outside components are marked as not internal, so setPaneText() leaves them alone.
	JStatusPane jsp = new JStatusPane(LEFT, NORMAL, width, component, false);
	// super.add() is used because the overloads in this class do not add children. -1 appends the
	// component.
	super.add(component, -1);
	vPanes.addElement(jsp);
    }

    /**
     * Adds a three-dimensional label panel into the list of panels. This method
     * interprets the bits of the align member as string alignment and the bits
     * of the border member as a border indicator. If no border or align bits
     * are set, it is drawn with no border and is left aligned in the panel.
     * @param sText label text
     * @param style label style NORMAL or IN, with LEFT, CENTERED or RIGHT
     */
    public void addPane(String sText, int style) {
	addPane(sText, style, Color.black, -1);
    }

    /**
     * Adds a three-dimensional label panel into the list of panels. This method
     * interprets the bits of the align member as string alignment and the bits
     * of the border member as a border indicator. If no border or align bits
     * are set, it is drawn with no border and is left aligned in the panel.
     * @param sText label text
     * @param style label style NORMAL or IN, with LEFT, CENTERED or RIGHT
     * @param textColor label text color
     */
    public void addPane(String sText, int style, Color textColor) {
	addPane(sText, style, textColor, -1);
    }

    /**
     * Adds a three-dimensional label panel into the list of panels with the
     * specified width. This method interprets the bits of the align member as
     * string alignment and the bits of the border member as a border indicator.
     * If no border or align bits are set, it is drawn with no border and is
     * left aligned in the panel.
     * @param sText label text
     * @param style label style NORMAL or IN, with LEFT, CENTERED or RIGHT
     * @param textColor label text color
     * @param width in pixel units or -1 (best fitting)
     */
    public void addPane(String sText, int style, Color textColor, int width) {
	int style3d = JFLabel3D.LEFT;
	// An align of zero, or more than one align bit, falls back to LEFT. For example, RIGHT |
	// CENTERED = 24 gives LEFT.
	int align = (style & ALIGN_MASK);

	if (align == RIGHT)
	    style3d = JFLabel3D.RIGHT;
	else
	    if (align == CENTERED)
		style3d = JFLabel3D.CENTERED;
	    else {
		style3d = JFLabel3D.LEFT;
		align = LEFT;
	    }

	// Only the plain IN bit gives a 3D border. NORMAL | IN (3) is treated as NORMAL.
	int border = (style & BORDER_MASK);
	if (border == IN)
	    style3d += JFLabel3D.IN;
	else {
	    style3d += JFLabel3D.NOTBORDERED;
	    border = NORMAL;
	}
	// For example, NORMAL | RIGHT (17) becomes JFLabel3D.RIGHT + NOTBORDERED = 23.
	JFLabel3D l3d = new JFLabel3D(sText, style3d, textColor);
	JStatusPane jsp = new JStatusPane(align, border, width, l3d, true);
	jsp.component.setFont(this.getFont());
	super.add(l3d, -1);
	vPanes.addElement(jsp);
    }

    // Add a blank label into the StatusBar
    public void addSeparator(int width) {
	// A separator is a pane with empty text and no border, so setPaneText() can still fill it.
	addPane("", NORMAL, Color.black, width);
    }

    public void doLayout() {
	Dimension dim = this.getSize();
	Dimension min = null;
	JStatusPane jsp = null;
	int s = vPanes.size();
	int wid = 0;
	int col = 0;
	int ht = dim.height;
	int x;

	// The first pass places panes left to right until it reaches the stretched pane.
	for (x = 0; x < s; x++)
	    if (x == stretchIdx)
		break;
	    else {
		jsp = (JStatusPane) vPanes.elementAt(x);
		min = jsp.component.getMinimumSize();

		if (min.height == 0)
		    min.height = ht;
		if (jsp.width == -1)
		    wid = min.width;
		else wid = jsp.width;

		jsp.component.setBounds(col, 2, wid, ht - 2);
		// For example, widths 50 and 30 with a separation of 2 put the second pane at x = 52.
		col += wid + paneSepWidth;
	    }

	int stretchCol = col;

	col = dim.width;
	// The second pass places panes right to left from the bar's right edge until it reaches the
	// stretched pane. With stretchIdx -1 it places every pane, leaving them flush right.
	for (int y = s - 1; y >= 0; y--)
	    if (y == stretchIdx)
		break;
	    else {
		jsp = (JStatusPane) vPanes.elementAt(y);
		min = jsp.component.getMinimumSize();

		if (min.height == 0)
		    min.height = ht;
		if (jsp.width == -1)
		    wid = min.width;
		else wid = jsp.width;

		jsp.component.setBounds(col - wid, 2, wid, ht - 2);
		col -= wid + paneSepWidth;
	    }

	// The stretched pane gets the space between the two passes. For example, a bar 300 wide with
	// panes of 50 on the left and 30 on the right gives the stretched pane x = 52 and width 216.
	if (x == stretchIdx) {
	    jsp = (JStatusPane) vPanes.elementAt(x);
	    min = jsp.component.getMinimumSize();

	    if (min.height == 0)
		min.height = ht;

	    jsp.component.setBounds(stretchCol, 2, col - stretchCol, ht - 2);
	}
    }

    /**
     * This stays null until setCellBounds() is called.
     */
    public Point getLocation() {
	return location;
    }

    public Dimension getMinimumSize() {
	JStatusPane jsp = null;
	int s = vPanes.size();
	int wid = 0;
	int ht = 0;
	Dimension min = null;

	for (int x  = 0; x < s; x++) {
	    jsp = (JStatusPane) vPanes.elementAt(x);
	    min = jsp.component.getMinimumSize();
	    if (jsp.width == -1)
		wid += min.width;
	    else
		wid += jsp.width;
	    if (min.height > ht)
		ht = min.height;
	    // One separation is added after each pane, and the last one is removed after the loop.
	    wid += paneSepWidth;
	}
	wid -= paneSepWidth;
	// The 2 added at the end matches the top offset of 2 used in doLayout(). For example, a
	// tallest pane of 13 with gap 3 gives 18.
	if (barHeight == -1)
	    ht += gap;
	else
	    ht = barHeight;
	return new Dimension(wid, ht + 2);
    }

    public Dimension getPreferredSize() {
	// The size comes from setCellBounds(), or 0 by 0 when that has not been called.
	Dimension s = siz;
	if (s == null)
	    s = new Dimension(0, 0);

	Dimension m = getMinimumSize();

	return new Dimension(Math.max(s.width, m.width), Math.max(s.height, m.height));
    }

    /**
     * Removes a component or pane from the list.
     * <br>Incompatible with the layout manager.
     * @param paneIndex is index of the three-dimensional label panel
     * @see #addComponent(JComponent)
     * @see #addPane(String, int)
     */
    public synchronized void removePane(int paneIndex) {
	if (paneIndex >= 0 && paneIndex < vPanes.size()) {
	    JStatusPane jsp = (JStatusPane) vPanes.elementAt(paneIndex);
	    // Later panes shift down one index, and stretchIdx with them. It is cleared when it pointed
	    // at the removed pane.
	    vPanes.removeElementAt(paneIndex);
	    if (stretchIdx == paneIndex)
		stretchIdx = -1;
	    else if (stretchIdx > paneIndex)
		stretchIdx--;
	    super.remove(jsp.component);
	    this.invalidate();
	    this.validate();
	    this.repaint();
	}
    }

    /**
     * Defines the boundaries of the component.
     * <br>Incompatible with the layout manager.
     * @param x horizontal coordinate of placement
     * @param y vertical coordinate of placement
     * @param width horizontal extent of placement
     * @param height vertical extent of placement
     */
    public void setCellBounds(int x, int y, int width, int height) {
	// This only stores the values and does not move or resize the bar.
	location = new Point(x, y);
	siz = new Dimension(width, height);
    }

    /**
     * Defines new default horizontal separator offset. Panes rearrange
     * placements automatically.
     * <br>Incompatible with the layout manager.
     * @param width default separation width of the panes
     * @see #addSeparator(int)
     */
    public void setDefaultSeparation(int width) {
	paneSepWidth = width;
	this.invalidate();
	this.validate();
	this.repaint();
    }

    /**
     * Ignoring this keeps the null layout set in the constructor, so doLayout() alone places the
     * panes.
     */
    public void setLayout(LayoutManager mgr) {
	// return without storing the parameter
    }

    /**
     * setPaneFont() sets the drawing font of the indicated panes. It will
     * invalidate the layout and reposition the panes.
     * <br>Incompatible with the layout manager.
     * @param paneIndex
     * @param f font for pane
     */
    public synchronized void setPaneFont(int paneIndex, Font f) {
	if (paneIndex >= 0 && paneIndex < vPanes.size()) {
	    JStatusPane jsp = (JStatusPane) vPanes.elementAt(paneIndex);

	    jsp.component.setFont(f);
	    this.invalidate();
	    this.validate();
	    this.repaint();
	}
    }

    /**
     * Sets the text of indicated pane.
     * <br>Incompatible with the layout manager.
     * @param paneIndex
     * @param sText text for pane
     * @see #addPane(String, int)
     */
    public synchronized void setPaneText(int paneIndex, String sText) {
	if (paneIndex >= 0 && paneIndex < vPanes.size()) {
	    JStatusPane jsp = (JStatusPane) vPanes.elementAt(paneIndex);

	    // Only panes made by addPane() hold a JFLabel3D. The relayout follows because a pane of
	    // width -1 sizes itself to its text.
	    if (jsp.bInternal) {
		((JFLabel3D) jsp.component).setText(sText);
		this.invalidate();
		this.validate();
		this.repaint();
	    }
	}
    }

    /**
     * setPaneText() is usually used to change the color without affecting proper
     * viewing contrast. The color changes before setting the text.
     * <br>Incompatible with the layout manager.
     * @param paneIndex
     * @param sText text for pane
     * @param fg  The current foreground color for three-dimensional label panel
     * @param bg  The base color for three-dimensional label panel.
     * @see #addPane(String, int, Color)
     */
    public synchronized void setPaneText(int paneIndex, String sText, Color fg, Color bg) {
	if (paneIndex >= 0 && paneIndex < vPanes.size()) {
	    JStatusPane jsp = (JStatusPane) vPanes.elementAt(paneIndex);

	    // The colors are set first, and the call below then sets the text, lays out again and
	    // repaints.
	    if (jsp.bInternal) {
		((JFLabel3D) jsp.component).setForeground(fg);
		((JFLabel3D) jsp.component).setBaseColor(bg);
		((JFLabel3D) jsp.component).setTextColor(fg);
	    }
	}
	setPaneText(paneIndex, sText);
    }

    /**
     * Stretches a pane automatically to this area availabe in between others
     * panes positioned to the left or right. -1 disables stretching.
     * <br>Incompatible with the layout manager.
     * @param paneIndex
     * @see #addPane(String, int, Color)
     */
    public void setStretchedPane(int paneIndex) {
	// -1 disables stretching. Otherwise the index must name an existing pane.
	if (paneIndex > -2 && paneIndex < vPanes.size())
	    stretchIdx = paneIndex;
    }

    /**
     * Sets the text of the first pane.
     * <br>Incompatible with the layout manager.
     * @param sText is label text for indicated pane
     */
    public synchronized void setText(String sText) {
	// Only pane 0 is changed, and only when it was added by addPane().
	setPaneText(0, sText);
    }
}
