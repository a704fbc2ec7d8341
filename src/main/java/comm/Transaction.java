package comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import view.CharView;

/**
 * This abstract class is the parent for all transaction classes.
 * Every transaction class must have a method called "start()".  
 * This method is a call to the Transaction to start performing 
 * I/O on the associated streams.
 */
abstract public class Transaction
{
	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/Transaction.java,v 1.5 1998/11/11 14:33:49 rcsuser Exp $";

	/**
	 * Reference to an inputstream for all transactions.
	 */
	protected DataInputStream in;

	/**
	 * Reference to an output stream for all transactions
	 */
	protected DataOutputStream out;

	/**
	 * Reference to the character view for all transactions
	 */
	protected static CharView view = null;

	/**
	 * Sets the input and output stream for the transaction.
	 */
	protected void setStreams(InputStream in, OutputStream out) {
		// in and out stay null until this runs, so it must precede start().
		this.in = new DataInputStream(in);
		this.out = new DataOutputStream(out);
	}

	/**
	 * Sets the view char for the transactions
	 */
	protected static void setView(CharView cv) { view = cv; }

	/**
	 * Displays a status message on the view.
	 */
	protected void showMessage(String str) {
		// view is static and shared by every transaction; with none set, messages are dropped.
		if (view != null) {
			view.setStatusText(str);
			view.repaint();
		}
	}

	/**
	 * All classes that inherit the transaction class must
	 * have a start method.
	 */
	abstract public void start() throws IOException;
}
