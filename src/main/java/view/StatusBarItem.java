package view;

import javax.swing.JPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 *	The StatusBarItem is a very simple class which is used to show a message in situations where a
 * 	dialog is not suitable.  The StatusBar is placed at the bottom of a frame or panel by
 * 	choosing the desired layout manager for the panel.
 */

public class StatusBarItem extends JPanel
{
	public final static String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/StatusBarItem.java,v 1.4 1998/10/14 20:34:12 jdoe Exp $";

	private String text;

/**
 *	This paints the item in the bar
 *
 *	@param	g	the graphics object
 */
public void paint(Graphics g) {

	Dimension dim = this.getPreferredSize();

	Color fg = Color.blue;
	Color bg = Color.lightGray;

	if(text != null){

		// The colour follows the message prefix: Warning is yellow, Error is red, a leading space
		// is grey and anything else is green.
		if(text.startsWith("Warning")){

			fg = Color.black;
			bg = Color.yellow;

		} else if(text.startsWith("Error")){

			fg = Color.white;
			bg = Color.red;

		} else if(text.startsWith(" ")){

			fg = Color.blue;
			bg = Color.lightGray;

		} else {

			fg = Color.black;
			bg = Color.green;
		}
	}

	g.setColor(bg);
	// A 3-pixel frame is left for the bevel lines, sized from the preferred size rather than the
	// actual size.
	g.fillRect(3, 3, dim.width - 6, dim.height - 6);

	g.setColor(Color.gray);
	g.drawLine(0, 0, 0, dim.height - 1);
	g.drawLine(0, 0, dim.width - 1, 0);

	g.setColor(Color.white);
	g.drawLine(dim.width - 1, 0, dim.width - 1, dim.height - 1);
	g.drawLine(0, dim.height - 1, dim.width - 1, dim.height - 1);

	if(text != null){

		g.setColor(fg);
		// The baseline sits at 70% of the height, e.g. 20 gives 14.
		g.drawString(text, 6, (int) (dim.height * 0.7));
	}
}

/**
 *	This sets the text for the field
 *
 *	@param	msg	the text to be set
 */
public void setText(String msg)
{
	// A leading double space clears the item, and a null msg throws.
	if(msg.startsWith("  ")){

		text = null;

	} else {

		text = msg;
	}

	repaint();
}

}
