package view;

import javax.swing.JComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A label with a three-dimensional appearance similar to the status bar of
 * Netscape Navigator.<p>
 * Styles:<p>
 *	JFLabel3D.LEFT	| (JFLabel3D.IN, JFLabel3D.OUT, JFLabel3D.BORDERED, JFLabel3D.NOTBORDERED)<br>
 *	JFLabel3D.CENTERED	| (JFLabel3D.IN, JFLabel3D.OUT, JFLabel3D.BORDERED, JFLabel3D.NOTBORDERED)<br>
 *	JFLabel3D.RIGHT	| (JFLabel3D.IN, JFLabel3D.OUT, JFLabel3D.BORDERED, JFLabel3D.NOTBORDERED)<br>
 * see together. No indication is given when the simple border beyond the
 * label area.
 */

public class JFLabel3D extends JComponent {

    // ID string for SCCS what
    public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/view/JFLabel3D.java,v 1.5 1998/10/15 16:28:33 devuser Exp $";

    /**
     * IN style produces the label rises from the field.
     */
    public static final int IN = 0;

    /**
     * OUT style produces the label sinks into the field.
     */
    public static final int OUT = 1;

    /**
     * BORDERED style draws a border around the label, one pixel wide.
     */
    public static final int BORDERED = 2;

    /**
     * NOTBORDERED style no border will be drawn. The default style.
     */
    public static final int NOTBORDERED = 3;

    /**
     * GRID_LABEL style to draw a border around the label, one pixel wide.
     */
    public static final int GRID_LABEL = 4;

    /**
     * LEFT style aligns the text label to the left of the field. The default
     * style.
     */
    public static final int LEFT = 0;

    /**
     * CENTERED style aligns the text label to the center of the field.
     */
    public static final int CENTERED = 10;

    /**
     * RIGHT style aligns the text label to the right of the field.
     */
    public static final int RIGHT = 20;

    /**
     * ZERO indent setting sets simple label border width of zero.
     */
    public static final int ZERO = 0;

    /**
     * ONE indent setting sets simple label border width of one pixel wide.
     */
    public static final int ONE = 1;

    /**
     * TWO indent setting sets simple label border width of two pixels wide.
     */
    public static final int TWO = 2;

    // Label for the component
    /**
     * 3D label text.
     */
    protected String sLabel3D;

    // Align the label
    private int align;

    // Type of 3D effects
    private int type;

    // Colors for the borders and the text label
    private Color color1, color2, color3;

    // Text label color
    private Color textColor;

    // Border color
    private Color borderedColor;

    // The metrics of the font
    private FontMetrics fm;

    // For computing the label
    private int xTemp, yTemp;

    // Offset of indent to show simple border
    private int indent = 0;

    /**
     * The default constructor creates a NOTBORDERED, black label.
     */
    public JFLabel3D() {
	// Style NOTBORDERED with LEFT alignment (0) gives 3. That means no border lines, an empty text
	// and no indent.
	this("", NOTBORDERED, Color.black, ZERO);
    }

    /**
     * The label constructor creates a black label with the specifies the style
     * without a simple border.
     *
     * @param sText text string
     * @param style label style NOTBORDERED, IM, or OUT
     */
    public JFLabel3D(String sText, int style) {
	this(sText, style, Color.black, ZERO);
    }

    /**
     * The label constructor creates a black label with the specifies the style
     * and size of the simple border.
     *
     * @param sText text string
     * @param style label style NOTBORDERED, IM, or OUT
     * @param indent size of simple border (TWO is highest)
     */
    public JFLabel3D(String sText, int style, int indent) {
	this(sText, style, Color.black, indent);
    }

    /**
     * The label constructor creates a label with the specifies the text color
     * and style without a simple border.
     *
     * @param sText  text string
     * @param style label style NOTBORDERED, IM, or OUT
     * @param color text color
     */
    public JFLabel3D(String sText, int style, Color color) {
	this(sText, style, color, ZERO);
    }

    /**
     * The label constructor creates a label with the specifies the text color,
     * style, and size of the simple border.
     *
     * @param sText  label text
     * @param style label style NOTBORDERED, IM, or OUT
     * @param color text color
     * @param indent size of simple border (TWO is highest)
     */
    public JFLabel3D(String sText, int style, Color color, int indent) {
	// borderedColor must be set before setStyle(), because the BORDERED style copies it into both
	// line colors.
	sLabel3D = sText;
	textColor = color;
	borderedColor = Color.black;
	// The constructors pass false because repainting is not needed while constructing.
	setBorderIndent(indent, false);
	setStyle(style, false);
    }

    /**
     * getBorderIndent() returns the value of the simple border indent when
     * the border style is BORDERED.
     * @return size of border
     */
    public int getBorderIndent() {
	return indent;
    }

    /**
     * Returns the minimum size of the label, with room for the borders.
     * @return minimum size <class>Dimension</class>
     */
    public Dimension getMinimumSize() {
	Font f = this.getFont();

	if (f == null) {
	    // Without a font, a fixed 18 by 10 size is returned.
	    return new Dimension(18, 10);
	} else {
	    fm = getFontMetrics(f);

	    // return width and height of to fit string and always height
	    return new Dimension(fm.stringWidth(sLabel3D) + 18, fm.getHeight() - 1);
	}
    }

    /**
     * Returns the preferred size of the label, with room for the borders.
     * @return minimum size <class>Dimension</class>
     */
    public Dimension getPreferredSize() {
	Dimension s = this.getSize();
	Dimension m = getMinimumSize();

	// The preferred size never falls below the current size, so a label laid out wider keeps that
	// width.
	return new Dimension(Math.max(s.width, m.width), Math.max(s.height, m.height));
    }


    /**
     * The getStyle() method returns the alignment and border style of the
     * label.
     * @return label style NOTBORDERED, IN, or OUT
     */
    public int getStyle() {
	// This recombines the parts split by setStyle(). For example, type OUT (1) plus align CENTERED
	// (10) gives 11.
	return type + align;
    }

    /**
     * getText() returns the label string data.
     * @return text string
     */
    public String getText() {
	return sLabel3D;
    }

    /**
     * paint() paints the label maintaining the baseline and clipping to
     * ensure there is no form of overhang. A 3D effect is applied if not
     * NOTBORDERED. Simple border optionally added.
     * @param g Graphics component of display
     */
    public void paint(Graphics g) {
	Rectangle r = this.getBounds();
	Color c = g.getColor();

	// The base color overrides the background, and both fill the area inside the indent.
	if (color3 != null)
	    g.setColor(color3);
	else
	    g.setColor(this.getBackground());

	// fill label background
	g.fillRect(1 + indent, 1 + indent, r.width - 2 - indent, r.height - 2 - indent);

	// color1 is set only for IN, OUT and BORDERED. Top and left lines use color1, bottom and right
	// lines use color2.
	if (color1 != null) {
	    g.clipRect(0, 0, r.width, r.height);
	    g.setColor(color1);
	    g.drawLine(1 + indent, indent, r.width - 2 - indent, indent);
	    g.setColor(color2);
	    g.drawLine(0 + indent, r.height - 1 - indent, r.width - 2 - indent, r.height - 1 - indent);
	    g.setColor(color1);
	    g.drawLine(indent, indent, indent, r.height - 2 - indent);
	    g.setColor(color2);
	    g.drawLine(r.width - 1 - indent, indent, r.width - 1 - indent, r.height - 1 - indent);
	    g.clipRect(0, 0, r.width, r.height);
	    // Text centering below starts from the line offset, which includes the indent.
	    yTemp = 1 + indent;
	} else {
	    // GRID_LABEL draws a black outline with a white inner top and left edge, and it ignores
	    // the indent.
	    if (type == GRID_LABEL) {
		g.setColor(Color.black);
		g.drawLine(1, 0, r.width - 1, 0);
		g.drawLine(0, 0, 0, r.height - 1);
		g.drawLine(1, r.height - 1, r.width - 1, r.height - 1);
		g.drawLine(r.width - 1, 0, r.width - 1, r.height - 1);
		g.setColor(Color.white);
		g.drawLine(2, 1, r.width - 3, 1);
		g.drawLine(1, 1, 1, r.height - 3);
		g.clipRect(0, 0, r.width, r.height);
	    } else {
		// update() does not clear the area, so lines in the background color erase any border left
		// from an earlier style.
		g.setColor(this.getBackground());
		g.drawRect(indent, indent, r.width - 2 - indent, r.height - 1 - indent);
		g.clipRect(0, 0, r.width, r.height);
	    }
	    yTemp = 1;
	}

	g.setColor(textColor);

	// Get the metrics for the current font
	fm = getFontMetrics(this.getFont());

	// center y coordinate if font less than height of label
	yTemp = (r.height - yTemp + fm.getAscent()) / 2;

	// What type of alignment?
	switch (align) {
	  case LEFT:
	    if (type == NOTBORDERED) {
		g.drawString(sLabel3D, 3 + indent, yTemp);
	    } else {
		g.drawString(sLabel3D, 3 + indent, yTemp);
	    }
	    break;
	  case CENTERED:
	    // With text wider than the label this becomes negative, and the clip cuts off both ends.
	    xTemp = (r.width - fm.stringWidth(sLabel3D)) / 2;
	    if (type == NOTBORDERED) {
		g.drawString(sLabel3D, xTemp, yTemp);
	    } else {
		g.drawString(sLabel3D, xTemp, yTemp);
	    }
	    break;
	  case RIGHT:
	    xTemp = r.width - fm.stringWidth(sLabel3D);
	    if (type == NOTBORDERED) {
		// The right margin is 6 pixels without border lines and 10 pixels with them.
		g.drawString(sLabel3D, xTemp - 6, yTemp);
	    } else {
		g.drawString(sLabel3D, xTemp - 10, yTemp);
	    }
	    break;
	}

	// The caller's color is restored on the shared Graphics.
	g.setColor(c);
    }

    /**
     * setBaseColor() sets the base color of the label.
     * @param c new color of label.
     */
    public void setBaseColor(Color c) {
	// This does not repaint. The color shows on the next paint.
	color3 = c;
    }

    /**
     * setBorderedColor() changes the line color of the border. The default
     * color is black.
     * @param color for border lines
     */
    public void setBorderedColor(Color color) {
	borderedColor = color;
	// For other styles the color is only stored, and setStyle(BORDERED) uses it later.
	if (type == BORDERED) {
	    color1 = color;
	    color2 = color;
	}
	repaint();
    }

    /**
     * setBorderIndent() set size of the simple border for BORDERED style.
     * @param indent size of border
     */
    public void setBorderIndent(int indent) {
	setBorderIndent(indent, true);
    }

    /**
     * setBorderIndent() set size of the simple border for BORDERED style.
     * @param indent size of border
     * @param bRepaint true = repaint the label
     */
    private void setBorderIndent(int indent, boolean bRepaint) {
	// The indent is clamped to 0..2. For example, -1 becomes 0 and 5 becomes 2.
	if (indent < ZERO)
	    this.indent = ZERO;
	else
	    if (indent > TWO)
		this.indent = TWO;
	    else
		this.indent = indent;
	if (bRepaint)
	    repaint();
    }

    /**
     * Applies the size of the components that comes from the layout manager.
     * This is a overridden method, where the <var>bounds()</var> method was
     * depreciated, and does not strike the &quot;is-valid&quot; flag.
     * Components go &quot;invalid&quot; when resized <var>setBounds()</var>
     * is called directly.
     *
     * @param x horizontal position of component
     * @param y vertical position of component
     * @param width of the component
     * @param height of the component
     * @see Component#isValid
     */
    public synchronized void setBounds(int x, int y, int width, int height) {
	super.setBounds(x, y, width, height);
	// A repaint is requested only when the resize left the component invalid.
	if (!this.isValid())
	    repaint();
    }

    /**
     * setStyle() method sets the alignment and border style of the label.
     * The drawing of the label is immediate.
     * @param style label style (CENTERED, RIGHT, IN, OUT, and BORDERED)
     */
    public void setStyle(int style) {
	setStyle(style, true);
    }

    /**
     * setStyle() method sets the alignment and border style of the label.
     * @param style label style (CENTERED, RIGHT, IN, OUT, and BORDERED)
     * @param bRepaint true = repaint the label
     */
    private void setStyle(int style, boolean bRepaint) {
	// The alignment is taken from the tens and the type from the remainder. For example, 23 gives
	// RIGHT with type 3 (NOTBORDERED), and 14 gives CENTERED with GRID_LABEL.
	if (style >= RIGHT) {
	    align = RIGHT;
	    type = style - RIGHT;
	} else {
	    if (style >= CENTERED) {
		align = CENTERED;
		type = style - CENTERED;
	    } else {
		align = LEFT;
		type = style;
	    }
	}
	// NOTBORDERED, GRID_LABEL and any unknown type clear both line colors, which sends paint() to
	// its other branch.
	switch (type) {
	  case IN:
	    color1 = new Color(127, 127, 127);
	    color2 = new Color(224, 224, 224);
	    break;
	  case OUT:
	    color1 = Color.white;
	    color2 = Color.black;
	    break;
	  case BORDERED:
	    color1 = borderedColor;
	    color2 = borderedColor;
	    break;
	  default:
	    color1 = color2 = null;
	}
	if (bRepaint)
	    repaint();
    }

    /**
     * setText() method sets the text string.
     * @param sText text string
     */
    public void setText(String sText) {
	// A null text is stored as one space, so paint() and the size methods always get a string.
	if (sText == null)
	    this.sLabel3D = new String(" ");
	else
	    this.sLabel3D = sText;
	repaint();
    }

    /**
     * setTextColor() changes the text color of the label. The default color
     * is black.
     * @param color for text display
     */
    public void setTextColor(Color color) {
	textColor = color;
	repaint();
    }

    /**
     * update() avoid clearing the area while resetting the label string.
     * @param g Graphics component of display
     */
    public void update(Graphics g) {
	// The background clear is skipped, since paint() fills the label area itself.
	paint(g);
    }

}
