package view;

import javax.swing.JButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Platform_independent implementation of a menu button, placed and sized
 * in character cells of its parent display.
 */

public class MenuButton extends JButton {

    // ID string for SCCS what
    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/view/MenuButton.java,v 1.6 1998/10/14 20:34:10 devuser Exp $";

    /**
     * Position and size are held in character cells, not pixels.
     */
    Rectangle bounds;		// placement and size

    /**
     * Constructor creates a menu button with no label for default placement.
     */
    public MenuButton() {
	// A button of zero cells stays empty until setCellBounds() is called.
	this(0, 0, 0, 0);
    }

    /**
     * Constructor to create a menu button defined by its position and layout
     * size in character cells.
     *
     * @param x first character column occupied by menu button
     * @param y first line occupied by menu button
     * @param w number of character columns
     * @param h number of lines
     */
    public MenuButton(int x, int y, int w, int h) {
	super();
        this.setOpaque(true);
	bounds = new Rectangle(x, y, w, h);
    }

    /**
     * Get positional data for layout manager.
     * @return cellBounds
     */
    public Rectangle getCellBounds() {
	// The stored rectangle itself is returned, so changes made by the caller affect the button.
	return bounds;
    }

    /**
     * getLocation() returns the top, left corner placement of the menu button.
     * @return location <class>Point</class>
     */
    public Point getLocation() {
	// adjust placement based on font metrics
	Display parent = (Display) this.getParent();
	// The parent must be a Display. For example, column 3 with a character width of 7 gives x =
	// 21, and rows are offset 2 pixels down.
	return new Point(bounds.x * parent.charWidth(), bounds.y * parent.charHeight() + 2);
    }

    /**
     * getPreferedSize() returns the size of the menu button.
     * @return size <class>Dimension</class>
     */
    public Dimension getPreferredSize() {
	// adjust size based on font metrics
	Display parent = (Display) this.getParent();
	// For example, 10 columns with a character width of 7 give a width of 70 pixels.
	return new Dimension(bounds.width * parent.charWidth(), bounds.height * parent.charHeight());
    }

    /**
     * isManagingFocus() always returns true.
     */
    public boolean isManagingFocus() {
	return true;
    }

    /**
     * Resets positional data.
     * @param x horizontal position
     * @param y vertical position
     * @param width number of horizontal characters
     * @param height number of vertical lines
     */
    public void setCellBounds(int x, int y, int width, int height) {
	// The new cells take effect the next time getLocation() or getPreferredSize() is read.
	bounds = new Rectangle(x, y, width, height);
    }

}
