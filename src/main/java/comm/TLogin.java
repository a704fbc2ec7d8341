package comm;

import comm.msg.MLogin;
import comm.msg.MStatus;

import java.io.IOException;

import view.UserDialog;

/**
 * Initial login transaction.
 */
public class TLogin extends Transaction {

	/**
	 * RCS source control fields
	 */
	public static final String what_str =
	"@(#)Appx $Header: /src/cvs/appx/Joe/comm/TLogin.java,v 1.8 1998/11/11 14:33:44 rcsuser Exp $";

	/**
	 * True if and only if the user's login credentials have been
	 * verified by the server.
	 */
	public boolean loginOK = false;

	/**
	 * True if and only if the login credentials have been verified
	 * by the server AND the server has been started with success.
	 */
	public boolean serverOK = false;

	/**
	 * Specifies the version number received from the server.
	 */
	public byte remote_version = 0;

	/**
	 * Specifies the current login information
	 */
	private MLogin login;

	/**
	 * Specifies the dialog to be used for displaying status messages
	 */
	private UserDialog ud;

	/**
	 * Creates a new login transaction
	 *
	 * @param user The user to login
	 * @param password The password for the specified user
	 * @param startAP The starting AP
	 * @param startDB The starting DB
	 * @param startTY The starting type
	 * @param startPR The starting process
	 * @param remap The remap flag passed with the login
	 * @param vers The protocol version passed with the login
	 * @param dialog The dialog to send status messages to on the client
	 */
	public TLogin(String user, String password, String startAP, String startDB,
		String startTY, String startPR, boolean remap, int vers, UserDialog dialog)
	{
		ud = dialog;
		// dialog may be null; every status update in start() checks for that and then shows
		// nothing.
		login = new MLogin(user, password, startAP, startDB, startTY, startPR, remap, vers);
	}

	/**
	 * Perform the login transaction's I/O on the input/output stream.
	 */
    public void start() throws IOException {
        // One MStatus object is reused for both replies, so its fields reflect whichever reply was
        // read last.
        MStatus status = new MStatus();
		if (ud != null) ud.updateStat("Sending Login transaction");
        login.write(out);
		if (ud != null) ud.updateStat("Login sent, waiting for reply");
        // The first reply says whether the credentials were accepted. A second reply is read only
        // after a success, so the other side must send it only in that case or the streams fall
        // out of step.
        status.read(in);
        loginOK = status.success;
        if (loginOK) {
			if (ud != null) ud.updateStat("Login OK, starting server");
            status.read(in);
            serverOK = status.success;
            if (serverOK) {
                // remote_version stays 0 unless both replies report success.
                remote_version = status.version;
			}
		}
	}

	/**
	 * Method to return the transaction type.
	 * @return The unique transaction type.
	 */
	public static byte type() { return MLogin.type; }
}
