package view;

import javax.swing.JPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

/**
 *	The StatusBar is a very simple class which is used to show a message in situations where a
 * 	dialog is not suitable.  The StatusBar is placed at the bottom of a frame or panel by
 * 	choosing the desired layout manager for the panel.
 */

public class StatusBar extends JPanel
{
	public final static String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/StatusBar.java,v 1.4 1998/10/14 20:34:11 jdoe Exp $";

	private GridBagLayout	layout		= new GridBagLayout();
	private StatusBarItem	message;
	private StatusBarItem	user;
	private StatusBarItem	appl;
	private StatusBarItem	db;
	private StatusBarItem	mode;

/*
 *	The constructor method for the StatusBar class
 */
public StatusBar()
{
	super();

	setLayout(layout);

	GridBagConstraints cons = new GridBagConstraints();
		cons.weightx = 100.0;
		cons.weighty = 100.0;
		cons.gridx = 0;
		cons.gridy = 0;
		// Each item takes one cell of the row, side by side. The equal weights of 100 let the
		// items share extra space.
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.fill = GridBagConstraints.BOTH;

	message = new StatusBarItem();
	layout.setConstraints(message,cons);
	add(message);

		// One constraints object is reused, so only gridx changes between items and every other
		// field carries over.
		cons.gridx = 1;
		cons.gridwidth = 1;
	user = new StatusBarItem();
	layout.setConstraints(user,cons);
	add(user);

		cons.gridx = 2;
		cons.gridwidth = 1;
	db = new StatusBarItem();
	layout.setConstraints(db,cons);
	add(db);

		cons.gridx = 3;
		cons.gridwidth = 1;
	appl = new StatusBarItem();
	layout.setConstraints(appl,cons);
	add(appl);

		cons.gridx = 4;
		cons.gridwidth = 1;
	mode = new StatusBarItem();
	layout.setConstraints(mode,cons);
	add(mode);

}

/*
 *	This overrides the getLocation method, and positions the widget in the lower
 *	left corner of the parent.
 *
 *	@return	the Point representing the location
 */
public Point getLocation()
{
// The parent must be a Display, otherwise the cast fails, and having no parent fails as well.
Display parent = (Display) getParent();
	// y equals the parent's height, so the bar's top sits at the parent's bottom edge.
	return (new Point(0,parent.getSize().height));
}

/*
 *	This overrides the getPreferredSize method, and sizes the widget for the full
 *	width of the parent.
 *
 *	@return	the Dimension of the status bar
 */
public Dimension getPreferredSize()
{
Display parent = (Display) getParent();
	// The height is one character row of the parent.
	return(new Dimension(parent.getSize().width,parent.charHeight()));
}

public void setApplication(String msg)
{ appl.setText(msg); }

public void setDatabase(String msg)
{ db.setText(msg); }

public void setMessage(String msg)
{ message.setText(msg); }

public void setMode(String msg)
{ mode.setText(msg); }

public void setUser(String msg)
{ user.setText(msg); }

}
