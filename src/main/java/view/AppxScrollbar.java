/*
 * Provides a vertical scrollbar placed on a Display in character cells and right-aligned within
 * its cell rectangle. Its geometry methods cast and read the parent, so it must already be added
 * to a Display before setCellBounds, getLocation or getPreferredSize run. The active flag is only
 * stored and returned.
 */
package view;

import javax.swing.JScrollBar;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class 
AppxScrollbar
  extends JScrollBar
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/client/view/AppxScrollbar.java,v 1.7 1998/10/14 20:34:01 devuser Exp $";

  private Rectangle bounds;
  private boolean	active;

  public
  AppxScrollbar()
  {
    this (0, 0, 0, 0);
  }

  public
  AppxScrollbar(int x, int y, int w, int h)
  {
    super (JScrollBar.VERTICAL);
    // Starts with value 3, extent 4, minimum 0 and maximum 10.
    setValues(3, 4, 0, 10);
    bounds = new java.awt.Rectangle (x, y, w, h);
    active = false;
  }

  public Rectangle getCellBounds()
  {
    return bounds;
  }

  public Point 
  getLocation()
  {
    Display parent = (Display)getParent();
    // Right-aligns the bar in its cells: x 10, width 2, 8 px columns and a natural width of 17 px
    // give 80 + 16 - 17 = 79.
    Point	p = new Point ((bounds.x * parent.charWidth() + 
                              ((bounds.width * parent.charWidth()) -
                                super.getPreferredSize().width)),
                               (bounds.y * parent.charHeight()) + 4);
    return p;
  }

  public Dimension 
  getPreferredSize()
  {
    Display parent = (Display)getParent();
    Dimension d = new Dimension(super.getPreferredSize().width,
                                (bounds.height * parent.charHeight()) - 4);
    return d;
  }

  public boolean	isActive()
  {
    return active;
  }

  public boolean
  isManagingFocus() 
  {
    return true;
  }

  public void	setActive(boolean act)
  {
    active = act;
  }

  public void 
  setCellBounds(int x, int y, int width, int height)
  {
    Display parent = (Display)getParent();
    bounds = new java.awt.Rectangle (x, y, width, height);
    setBounds(getLocation().x + parent.getInsets().left,
              getLocation().y + parent.getInsets().top,
              getPreferredSize().width,
              getPreferredSize().height);
  }

}
