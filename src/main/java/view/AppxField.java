/*
 * Provides an editable text field placed on a Display in character cells; its listeners only print
 * action and focus events to standard error, and setCellBounds must run before getLocation or
 * getPreferredSize, which read the cell rectangle.
 */
package view;

import javax.swing.JTextField;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class
AppxField 
extends JTextField
  implements ActionListener, FocusListener
{
  Rectangle bounds;
  Display parent;
  
  public AppxField (Display disp)
  {
    parent = disp;
    setOpaque(true);
    setFont(parent.getStdFont());
    addActionListener(this);
    addFocusListener (this);
  }
  
  public AppxField (Display disp,
                     int x, int y, int width, int height)
  {
    this (disp);
    setCellBounds(x, y, width, height);
  }

  public void actionPerformed (ActionEvent evt)
  {
    System.err.println ("event=" + evt);
  }

  public void focusGained (FocusEvent evt) 
  {
    System.err.println ("focusGained=" + evt);
  }
    
  public void focusLost (FocusEvent evt) 
  {
    System.err.println ("focusLost=" + evt);
  }

  public Rectangle 
  getCellBounds()
  {
    return bounds;
  }

  public Point 
  getLocation()
  {
    // Moves 2 px left and 2 px down, and the width below grows by 4 px, so the border sits around
    // the text cells: cell (10, 4) with 8x16 px cells starts at (78, 66).
    Point	p = new Point ((bounds.x * parent.charWidth()) - 2,
                               (bounds.y * parent.charHeight()) + 2);
    return p;
  }

  public Dimension 
  getPreferredSize()
  {
    Dimension d = new Dimension((bounds.width * parent.charWidth()) + 4,
                                (bounds.height * parent.charHeight()));
    return d;
  }

  public boolean
  isManagingFocus() 
  {
    return false;
  }

  public void 
  setCellBounds(int x, int y, int width, int height)
  {
    bounds = new java.awt.Rectangle (x, y, width, height);
  }

}
