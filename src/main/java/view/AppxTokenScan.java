/*
 * Pops up an AWT list of choices below a scan field and reports the pick to the Document. The
 * calls go setDocument, which finds the Display, the field and its current text, then setHandle,
 * addListItem for each choice, and showTheList, which sizes, attaches and focuses the list. The
 * first selection, or losing focus, fires one object event with the 1-based index; the sent flag
 * blocks a second until the list is shown again, and cleanup detaches it.
 */
package view;

import javax.swing.event.ListSelectionEvent;

import doc.AppxExtension;
import doc.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public class AppxTokenScan 
  extends List
  implements AppxExtension, ItemListener, FocusListener
{
  Rectangle 		field;
  Rectangle 		bounds;
  Display			parent;
  Document			document;
  Vector			items;
  int				myHandle;
  boolean 			sent;
  String			originalValue;
  
  public AppxTokenScan ()
  {
    setVisible(false);  
	items = new Vector();
    setMultipleMode (false);
	setBackground (new Color(235, 235, 235));
  }
  
  public void
  addListItem (String item)
  {
	items.addElement (item);
    addItem (item);
	// An item whose trimmed text equals the field's current value is preselected; originalValue is
	// set by setDocument, which must run first.
	if (originalValue.equals(item.trim()))
	{
	  select (getItemCount() - 1);
	}
  }

  public void
  cleanup()
  {
    removeItemListener (this);
	removeFocusListener (this);
    setVisible(false);  
	parent.remove (this);
  }
  
  public void finalize () {}
  
  public void
  focusGained (FocusEvent evt)
  {
  }
    
  public void 
  focusLost (FocusEvent evt)
  {
    if (sent == false)
	{
      // With nothing selected getSelectedIndex returns -1, so leaving the list sends 0.
      document.fireObjectEvent (myHandle, 
	                            getSelectedIndex() + 1);
      sent = true;
	}
  }
    
  public Rectangle 
  getCellBounds()
  {
	return bounds;
  }

  public Point 
  getLocation()
  {
	Point	p = new Point ((bounds.x * parent.charWidth()) - 2,
                               (bounds.y * parent.charHeight()) + 0);
    return p;
  }

  public Dimension 
  getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
	// Ten 8 px columns need 84 px; if the list's natural width is smaller, it gets one extra
	// column, 92 px.
	if ((bounds.width * parent.charWidth()) + 4 > dim.width)
	  dim.width = ((bounds.width + 1) * parent.charWidth()) + 4;
    dim.height = (parent.charHeight() * bounds.height);
	return dim;
  }

  public boolean
  isManagingFocus()
  {
    return false;
  }

  public void
  itemStateChanged(ItemEvent evt)
  {
    if (sent == false && evt.getStateChange() == ItemEvent.SELECTED)
	{
      // AWT List item events carry the row index as an Integer, made 1-based here.
      document.fireObjectEvent (myHandle, 
	                            ((Integer)evt.getItem()).intValue() + 1);
      sent = true;
	}
  }

  public void 
  setCellBounds(int x, int y, int width, int height)
  {
	bounds = new java.awt.Rectangle (x, y, width, height);
  }

  public void 
  setDocument(Document doc)
  {
    document = doc;
    Point cursor = document.lookupScanCursor();
    parent = document.lookupDisplay (cursor);
    field = document.lookupScanField();
    // The list opens one row below the scan field, or below the scan cursor when there is no
    // field, and is 8 rows high until showTheList resizes it.
    if (field != null)
      setCellBounds(field.x, field.y + 1, field.width, 8);
    else
      setCellBounds(cursor.x - parent.getCellBounds().x, cursor.y - parent.getCellBounds().y + 1, 1, 8);

	// Reads the text inside the field, skipping one column at each edge; no field preselects nothing.
	originalValue = (field == null ? "" : document.lookupScreenText (field.y + 1, field.x + 1,
	                                           field.width - 2).trim());
  }

  public void 
  setHandle(int handle)
  {
    myHandle = handle;
  }
  
  public void
  showTheList()
  {
    // One row per item, at least 3, then cut so the list ends within the parent's cell height:
    // parent height 20, y 15 and 10 items give 20 - 15 + 1 = 6.
    bounds.height = items.size();
	if (bounds.height < 3)
	  bounds.height = 3;
	Rectangle parBounds = parent.getCellBounds();
	if (bounds.y + bounds.height > parBounds.height)
		bounds.height = parBounds.height - bounds.y + 1;

    setBounds(getLocation().x + parent.getInsets().left,
	          getLocation().y + parent.getInsets().top,
	          getPreferredSize().width,
		      getPreferredSize().height);

    addItemListener (this);
	addFocusListener (this);
    parent.add (this);
    setVisible(true);  
    parent.doLayout();
	requestFocus();
	// Clearing sent after the listeners are attached readies exactly one report for this showing.
	sent = false;
	document.setStatusText("");
  }

  public void
  valueChanged(ListSelectionEvent evt)
  {
  }

}
