/*
 * Provides a small button placed on a character-cell Display whose action command is a fixed key
 * code. The type given at construction, CLOSE or SCAN, picks that code, the pixel position and
 * size worked out from the parent's character metrics, and the glyph drawn over the normal face.
 * Any other type gets no command, a zero size and the origin as its location.
 */
package view;

import javax.swing.JButton;

import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class
AppxButton
extends JButton
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/client/view/AppxButton.java,v 1.6 1998/11/11 14:33:52 devuser Exp $";

  public static final int CLOSE = 1;
  public static final int SCAN = 2;

  private Point position;
  private int buttonType;
  private Display parent;

  public AppxButton (Display disp)
  {
    this (disp, 0, 0, CLOSE);
  }

  public AppxButton (Display disp, int type)
  {
    this (disp, 0, 0, type);
  }

  public AppxButton (Display disp, int x, int y, int type)
  {
    parent = disp;
    setOpaque(true);
    buttonType = type;
    // The cell position x, y matters only for SCAN; CLOSE places itself from the parent's width.
    position = new Point (x, y);
    // Action commands are key codes sent to the server
    switch (buttonType) 
    {
      case CLOSE:
        setActionCommand(Integer.toString(Document.OPT_END));
        break;
      case SCAN:
        setActionCommand(Integer.toString(Document.OPT_SCAN));
        break;
    }
  }

  public Point
  getCellLocation ()
  {
    return position;
  }

  public Point
  getLocation()
  {
    Point p;

    switch (buttonType) {
      case CLOSE:
        // One character height in from the parent's right edge, 2 px down: a 640 px wide parent
        // with 16 px rows gives (624, 2).
        p = new Point ((parent.getSize().width - parent.charHeight()) + 0,
                       2);
        break;
      case SCAN:
        // Cell (5, 3) with 8x16 px cells gives (40, 52).
        p = new Point ((position.x * parent.charWidth()),
                       (position.y * parent.charHeight()) + 4);
        break;
      default:
        p = new Point (0, 0);
    }
    return p;
  }

  public Dimension
  getPreferredSize()
  {
    Dimension d;

    switch (buttonType) {
      case CLOSE:
        // With 16 px rows CLOSE is 14 by 12 px; SCAN is two columns plus 1 px wide and one row
        // less 3 px high, so 17 by 13 for 8x16 cells.
        d = new Dimension(parent.charHeight() - 2, parent.charHeight() - 4);
        break;
      case SCAN:
        d = new Dimension((2 * parent.charWidth()) + 1,
                          (1 * parent.charHeight()) - 3);
        break;
      default:
        d = new Dimension (0,0);
    }
    return d;
  }

  public boolean
  isManagingFocus() 
  {
    return true;
  }

  public void
  paintComponent(Graphics g)
  {
    super.paintComponent(g);

    if (buttonType == CLOSE) {

      Point center;
      Dimension prefSize = getPreferredSize();

      // Draws an X from two 7 px diagonals, each drawn twice one pixel apart for thickness.
      center = new Point((prefSize.width / 2) - 0, (prefSize.height / 2)-1);

      g.getColor(); 
      g.setColor (Color.black);
      g.drawLine (center.x - 3 - 1, center.y - 3, center.x + 3 - 1, center.y + 3);
      g.drawLine (center.x - 3 - 0, center.y - 3, center.x + 3 - 0, center.y + 3);
      g.drawLine (center.x - 3 - 1, center.y + 3, center.x + 3 - 1, center.y - 3);
      g.drawLine (center.x - 3 - 0, center.y + 3, center.x + 3 - 0, center.y - 3);
    }

    if (buttonType == SCAN) {
      Point center;
      Dimension prefSize = getPreferredSize();
      center = new Point(prefSize.width / 2, prefSize.height / 2);
      g.getColor(); 
      g.setColor (Color.black);
      // Rows 7, 5, 3 and 1 px wide stack into a downward-pointing triangle.
      g.drawLine (center.x - 3, center.y - 2 , center.x + 3, center.y - 2);
      g.drawLine (center.x - 2, center.y - 1 , center.x + 2, center.y - 1);
      g.drawLine (center.x - 1, center.y + 0 , center.x + 1, center.y + 0);
      g.drawLine (center.x - 0, center.y + 1 , center.x + 0, center.y + 1);
    }
  }

}
