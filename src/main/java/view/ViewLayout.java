package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * Places every child where it says it belongs: its getLocation(), taken
 * relative to the container's insets, at its getPreferredSize().
 */
public class ViewLayout implements LayoutManager {
   static final public String what_str = 
      "@(#)Appx $Header: /src/cvs/appx/Joe/view/ViewLayout.java,v 1.6 1998/11/11 15:07:46 devuser Exp $";

   public void addLayoutComponent (String name, Component comp) {
   }

   /**
    * A child that knows no location yet (a status bar before setCellBounds) is left where it is.
    */
   public void layoutContainer (Container parent) {
      Insets in = parent.getInsets();
      Component[] children = parent.getComponents();

      for (int i=0; i<children.length; i++) {
         Point p = children[i].getLocation();
         if (p != null) {
            Dimension d = children[i].getPreferredSize();
            children[i].setBounds(p.x + in.left, p.y + in.top, d.width, d.height);
         }
      }
   }

   public Dimension minimumLayoutSize (Container parent) {
      return (preferredLayoutSize(parent));
   }

   /**
    * The extent of the children, plus the insets.
    */
   public Dimension preferredLayoutSize (Container parent) {
      Insets in = parent.getInsets();
      Component[] children = parent.getComponents();
      Dimension s = new Dimension(0, 0);

      for (int i=0; i<children.length; i++) {
         Point p = children[i].getLocation();
         if (p != null) {
            Dimension d = children[i].getPreferredSize();
            s.width = Math.max(s.width, p.x + d.width);
            s.height = Math.max(s.height, p.y + d.height);
         }
      }
      s.width += in.left + in.right;
      s.height += in.top + in.bottom;
      return (s);
   }

   public void removeLayoutComponent (Component comp) {
   }
}
