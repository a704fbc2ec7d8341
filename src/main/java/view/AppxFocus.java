package view;

import javax.swing.JTextField;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/******************************************************************************
 * Dummy focus holder for a Display.  It is placed off screen with no size,
 * so the user never sees it; it only gives the Display a component that
 * can receive focus.
 *
 *****************************************************************************/

public class 
AppxFocus
extends JTextField
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/client/view/AppxFocus.java,v 1.3 1998/10/14 20:34:00 devuser Exp $";

  /**
   * Fixed at (-50,-50) with zero size, so it stays outside the visible area whatever the Display's
   * size.
   */
  public Point 
  getLocation()
  {
    Point	p = new Point (-50, -50);
    return p;
  }

  public Dimension 
  getPreferredSize()
  {
    Dimension d = new Dimension(0, 0);
    return d;
  }

  /**
   * Claiming focus management keeps Tab keys at this component instead of moving focus on.
   */
  public boolean
  isManagingFocus() 
  {
    return true;
  }

  // This is here because I don't want our newly created text field to
  // draw anything.
  public void paint (Graphics g) {};

}
