package view;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import doc.Document;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

/**
 *	The PrintOnScreenPanel object represents the panel for panning, scrolling,
 *	and searching within a reform report for printing.
 */

class	PrintOnScreenPanel extends	JToolBar{

	private	ActionListener	actHandler;
	private	KeyListener	keyHandler;
	private	ItemListener	itmHandler;
	private	GridBagLayout	layout;
	private	CharView	view;
	private	Display		display;
	private	JCheckBox	print;
	private	Rectangle	bounds;

/**
 *	The constructor for the PrintOnScreenPanel object
 *	@param	vw - the character view object
 *	@param	disp - the display pane object
 */
public	PrintOnScreenPanel(CharView vw, Display disp){

	super();

	// Zero margins keep the toolbar compact, since getPreferredSize caps its height at the view's
	// bottom inset minus 3.
	setMargin (new Insets(0, 0, 0, 0));
	bounds = new Rectangle(0, 0, 0, 0);
	view = vw;
	display = disp;
	// The view handles every action, key and item event raised by this toolbar.
	actHandler = view;
	keyHandler = view;
	itmHandler = view;

	makeToolbar();
	doLayout();
}

/**
 *	This utility is used to add a button and an action command
 *	to the button panel
 *
 *	@param	tip	the tool tip text
 *	@param	img	the image
 *	@param	opt	the option for the associated screen
 */
private void addToToolBar(String tip, String img, int opt){

	// A null image adds a separator, and tip and opt are ignored.
	if(img == null){
		addSeparator();
		return;
	}

	Icon x = new ImageIcon(view.loadImage(img));
	JButton button = new JButton(x);
	button.setMargin (new Insets(0, 0, 0, 0));
	button.setToolTipText(tip);
	button.addActionListener(actHandler);
	// The option travels as its decimal string, so 10002 becomes "10002".
	button.setActionCommand(Integer.toString(opt));
	// Keys pressed while a button has focus still reach the view.
	button.addKeyListener (keyHandler);
	add(button);

	return;
}

/**
 *	This returns the bounds of the cell that the screen
 *	is related to
 *
 *	@return	the bounds of the cell
 */
public	Rectangle	getCellBounds() { return(bounds); }

/**
 *	This overrides the "getLocation" method
 *
 *	@return	the point representing the location for the toolabar
 */
public	Point getLocation(){

	// Shifting left by the left inset and pinning the bottom edge to the display's bottom inset
	// lets the bar fill the box frame. Example: display height 400, bottom inset 30, preferred
	// height 24 gives y = 406.
	return(new Point(0 - view.boxInsets.left, display.getSize().height + view.boxInsets.bottom - getPreferredSize().height));
}

/**
 *	The function for returning the preferred size for the panel
 *
 *	@return	Dimension object for the preferred size
 */
public	Dimension getPreferredSize(){

	// Width spans the display plus both side insets, e.g. 600 + 5 + 5 = 610.
	Dimension dm = new Dimension(display.getSize().width + view.boxInsets.left + view.boxInsets.right, view.boxInsets.bottom - 3);

	// The height never exceeds the toolbar's natural height.
	if(dm.height > super.getPreferredSize().height){dm.height = super.getPreferredSize().height;}

	return(dm);
}

/**
 *	This returns the print flag which is set by the user
 *
 *	@return	true if the report is to be printed
 */
public	boolean	getPrintFlag(){ return(print.isSelected()); }

/**
 * Claiming to manage focus lets focus keys go to the key listener instead of moving focus.
 */
public boolean isManagingFocus(){ return(true); }

/**
 *	This utility is used to manually add a button and an action command
 *	to the button panel (it works much like addToToolBar)
 *
 *	@param	x	the x coordinate
 *	@param	y	the y coordinate
 *	@param	w	the width
 *	@param	h	the height
 *	@param	tip	the tool tip text
 *	@param	img	the image
 *	@param	opt	the option for the associated screen
 */
private void makeButton(int x, int y, int w, int h, String tip, String img, int opt){

	Icon xIcon = new ImageIcon(view.loadImage(img));
	JButton button = new JButton(xIcon);
	button.setMargin (new Insets(0, 0, 0, 0));
	button.setToolTipText(tip);
	button.addActionListener(actHandler);
	button.setActionCommand(Integer.toString(opt));
	button.addKeyListener (keyHandler);
	add(button);

	return;
}

/**
 *	This creates the toolbar
 */
private void makeToolbar(){

	// The toolbar forwards keys itself as well as through each button.
	addKeyListener (keyHandler);

	addToToolBar("Pan Left Margin", "panlf3.gif", Document.OPT_PAN_L_MARGIN);
	addToToolBar("Pan Screen Left", "panlf2.gif", Document.OPT_PAN_L_SCR);
	addToToolBar("Pan Column Left", "panlf1.gif", Document.OPT_PAN_L_1);
	addToToolBar("Pan Column Right", "panrt1.gif", Document.OPT_PAN_R_1);
	addToToolBar("Pan Screen Right", "panrt2.gif", Document.OPT_PAN_R_SCR);
	addToToolBar("Pan Right Margin", "panrt3.gif", Document.OPT_PAN_R_MARGIN);
	addToToolBar(null, null, 0);

	addToToolBar("Scroll Top of Page", "scrup3.gif", Document.OPT_SCROLL_FIRST);
	addToToolBar("Scroll Screen Up", "scrup2.gif", Document.OPT_SCROLL_PREV);
	addToToolBar("Scroll Line Up", "scrup1.gif", Document.OPT_SCROLL_UP);
	addToToolBar("Scroll Line Down", "scrdn1.gif", Document.OPT_SCROLL_DOWN);
	addToToolBar("Scroll Screen Down", "scrdn2.gif", Document.OPT_SCROLL_NXT);
	addToToolBar("Scroll Bottom of Page", "scrdn3.gif", Document.OPT_SCROLL_LAST);
	addToToolBar(null, null, 0);

	addToToolBar("Search", "search.gif", Document.OPT_SCAN);

	addToToolBar(null, null, 0);

	// getPrintFlag and setPrintFlag rely on this check box, which is created during construction.
	print = new JCheckBox("Print?");
	print.setHorizontalTextPosition(SwingConstants.LEFT);
	print.addItemListener(itmHandler);
	add(print);

	addToToolBar(null, null, 0);
	JButton close = new JButton("Close");
	close.setToolTipText("Close the Report Viewer");
	close.addActionListener(actHandler);
	// Unlike the image buttons, Close has no key listener.
	close.setActionCommand(Integer.toString(Document.OPT_END));
	add(close);

	// The toolbar cannot float, because its position is always computed from the display.
	setFloatable(false);
}

/**
 *	This sets the bounds of the cell that the toolbar is to be attached to
 *
 *	@param	x	the x coordinate of the upper left corner
 *	@param	y	the y coordinate of the upper left corner
 *	@param	width	the width of the cell
 *	@param	height	the height of the cell
 */
public void setCellBounds(int x, int y, int width, int height){

	// The cell bounds are only stored, and placement comes from getLocation and getPreferredSize.
	bounds = new Rectangle(x, y, width, height);
	setBounds(new Rectangle(getLocation().x, getLocation().y, getPreferredSize().width, getPreferredSize().height));
	doLayout();
}

/**
 *	This sets the print flag
 *
 *	@param	pFlag	true if the report is to be printed
 */
public	void	setPrintFlag(boolean pFlag){ print.setSelected(pFlag); }
}
