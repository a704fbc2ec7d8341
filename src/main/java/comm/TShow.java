package comm;

import comm.msg.MDisplay;

import java.io.IOException;

/**
 * Transaction for show and scan messages.
 */
public class TShow extends Transaction {

	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TShow.java,v 1.4 1998/11/11 14:33:46 rcsuser Exp $";

	/**
	 * Type of show or scan transaction
	 */
	public static final byte type = 12;

	/**
	 * Indicates we're allowed to do a 'caution' warning if there are
	 * unsent key strokes.
	 */
	public static final byte M_CHECK = 0x01;

	/**
	 * Indicates we accept this show.
	 */
	public static final byte M_SHOW = 0x02;

	/**
	 * Indicates to auto 'caution' the show if there are unsent key strokes.
	 */
	public static final byte M_ALARM = 0x04;

	/**
	 * Indicates that we accept the border with this show. Otherwise, the
	 * border will be scanned next.
	 */
	public static final byte M_WAIT = 0x08;

	/**
	 * Indicates that there is a compare region in this show that we will accept.
	 * Otherwise, the next message scanned will have the compare region.
	 */
	public static final byte M_COMPARE = 0x20;

	/**
	 * Indicates to do a save instead of a restore on this show.
	 */
	public static final byte M_SAVE = 0x40;

	/**
	 * The show object to display.
	 */
	public MDisplay display;

	/**
	 * Specifies whether the show was successful.
	 */
	public boolean success = true;

	/**
	 * Constructor for a show that is read from the stream.
	 */
	public TShow() { }

	/**
	 * Constructor for a show that is written to the stream.
	 * @param _display The show/scan message to send.
	 * @param was_successful True if the show succeeded, false otherwise.
	 */
	public TShow(MDisplay _display, boolean was_successful) {
		this();

		display = _display;
		this.success = was_successful;
	}

	/**
	 * Perform the I/O on this transaction.
	 */
	public void start() throws IOException {
		// The direction depends on whether a display was supplied. The no-argument constructor
		// leaves it null, so the message is read; otherwise it is written.
		if (display == null) {
			display = new MDisplay();
			display.read(in);
		} else {
			display.write(out);
			// After the display, one byte carries success: 1 for true, 0 for false. On a read
			// nothing is sent and success keeps its value.
			out.writeByte(success ? 1 : 0);
		}
		return;
	}
}
