/*
 * Runs the client side of a terminal session with a server. connect opens a socket, either to a
 * host and port followed by a login exchange, or by starting a local program that connects back.
 * serverLoop, reached through run, then reads one command header at a time and dispatches on its
 * type byte to a matching transaction. Every exchange goes through initiate, which hands a
 * transaction the shared streams and runs it. Screen and attribute updates from the server are
 * written into the document, while sendShow sends the screen back as a diff against the copy taken
 * at the last Show.
 */
package comm;

import comm.msg.MStatus;

import doc.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import view.CharView;
import view.UserDialog;

public class IOHandler implements  Runnable 
{
	public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/comm/IOHandler.java,v 1.15 1998/11/30 18:44:43 devuser Exp $";
	

	private Socket				socket;
	private Document			doc;
	private CharView			view;
	private InputStream			in;
	private OutputStream 		out;
	/**
	 * Copy of doc.screen taken at each Show command, which sendShow diffs against; it and answer
	 * are allocated only in serverLoop, so sendShow relies on serverLoop having started and
	 * received a Show.
	 */
	private byte[][]			localCache;
	/**
	 * Flat row-major buffer of height times width bytes, reused by every sendShow; cell (row, col)
	 * sits at row * width + col.
	 */
	private byte[]				answer;
	private byte				serverVersion;
	private int					srvFeatureMask = 0;
	/**
	 * Starts at MAX_FEATURE_MASK, offering all three features (1 | 2 | 4 = 7); comFeatureMask
	 * stays 0 until a feature exchange ANDs the two masks.
	 */
	private int					cliFeatureMask = MAX_FEATURE_MASK;
	private int					comFeatureMask = 0;
	
	/**
	 * Static, so one protocol version is shared by every instance and read directly by TInit; each
	 * constructor overwrites it.
	 */
	protected	static int 		vers;
	
	/**
	 * Last TShow read by serverLoop; sendShow sets its success flag and sends this same object
	 * back.
	 */
	public		TShow			show;
	
	public	static	String		module = new String("comm.IOHandler");
	public	final static int	E_IO_ERROR = 1;
	public	final static int	E_CONNECTION_REFUSED = 2;
	public	final static int	E_LOGIN_INCORRECT = 3;
	public	final static int	E_SERVER_ERROR = 4;
	
	public	final static int	MAX_FEATURE_MASK = 7;
	
	public	final static int	FEATURE_CLI_TOKEN_SCANLIST  = 1;
	public  final static int	FEATURE_PASS_PROC_ID_ON_INIT = 2;
	public	final static int	FEATURE_LOAD_KEYMAP_FROM_SERVER = 4;
	
	public	final static int	VERSION  = 4;

	public IOHandler(Document doc, CharView view){this(doc, view, VERSION);}

	/**
	 * Registers itself with the document and passes the view to Transaction's static setView
	 * before any transaction runs.
	 */
	public IOHandler(Document doc, CharView view, int version)
	{
		this.doc = doc;
		this.view = view;
		vers = version;
		this.doc.registerIOHandler(this);
		Transaction.setView(view);
	}

	/**
	 * Indexed by error code minus one, so E_IO_ERROR (1) maps to the first entry and
	 * E_SERVER_ERROR (4) to the last; xlateMessage expects a code from 1 to 4.
	 */
	private static final String[] errorMessage = 
	{
		"Network I/O error",
		"Connection refused by host",
		"Incorrect login information",
		"Network server error"
	};
	
	/**
	 * True only when every bit of featureMask is in the agreed mask: with comFeatureMask 5 (1 |
	 * 4), asking for 4 gives true but 6 gives false, since bit 2 is missing.
	 */
	public boolean checkForFeature(int featureMask)
	{
		if((comFeatureMask & featureMask) == featureMask) return true;
		else return false;
	}

	/**
	 * Returns 0 on success or one of the E_ codes for xlateMessage. The clamp keeps vers within 2
	 * to VERSION, so a value of 7 becomes 4.
	 */
	public int connect(String host, int port, String login, String password, String ap, String db, String ty, String pr,
		boolean remap, UserDialog dialog)
	{
		/*  if the protocol version has been				*/
		/*  set out of range above, bring it back in line	*/

		if (vers < 2 || vers > VERSION) vers = VERSION;

		// The host name invoke means no remote host: login is run as a local command with an -x
		// option naming localhost and the port of a new listening socket, and the first connection
		// accepted becomes the session. Port 0 lets the system choose a free port, and no login
		// exchange follows.
		if (host.equals("invoke"))
		{
			ServerSocket ss = null;
			try
			{
			ss = new ServerSocket(0, 5);
			Runtime rt = Runtime.getRuntime();
			rt.exec(login + " -x=localhost:" + ss.getLocalPort());
			socket = ss.accept();
			ss.close();
			// Disables Nagle's algorithm so short command and reply blocks are sent at once rather
			// than batched.
			socket.setTcpNoDelay(true);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			MStatus status = new MStatus();
			// A status block is read before anything else, so serverLoop later starts at the first
			// command header.
			status.read(in);
			}
			catch (IOException e)
			{
				System.err.println(Thread.currentThread() + " " + module + ".connect(): Unknown Host");
				e.printStackTrace();
				// The listening socket is closed on failure as well, since exec or accept can fail
				// after it was opened.
				try {if (ss != null) ss.close();}
				catch (IOException x) {}
				return E_CONNECTION_REFUSED;
			}
		}
		/*  go get the server connection  */
		else
		{
			try
			{
				socket = new Socket(host, port);
				socket.setTcpNoDelay(true);
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} 
			catch (IOException e)
			{
				System.err.println(Thread.currentThread() + " " + module + ".connect(): Unknown Host");
				e.printStackTrace();
				return E_CONNECTION_REFUSED;
			}

			/*  When we have the socket, try to register the login	*/
			/*  information with the server					*/
	
			try
			{
				// The login carries the requested version; loginOK is checked before serverOK, so
				// bad credentials are reported ahead of a server failure.
				TLogin tLogin = (TLogin)initiate( new TLogin(login, password, ap, db, ty, pr, remap, vers, dialog) );
				if (!tLogin.loginOK) return E_LOGIN_INCORRECT;
				else
				if (!tLogin.serverOK) return E_SERVER_ERROR;
				else
				{
					// Settles on the lower of the two versions, e.g. a client at 4 and a server
					// reporting 3 both use 3 from then on.
					if (tLogin.remote_version < vers) vers = tLogin.remote_version;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return E_IO_ERROR;
			}
		}
		return 0;
	}

	public	boolean connected()
	{
		// Depends on in alone, which connect sets and disconnect clears back to null.
		if (in == null) return false; else return true;
	}

	/**
	 * Closes both streams before the socket, then clears all three so connected reports false
	 * afterwards.
	 */
	public	void disconnect() throws IOException
	{
		in.close();
		out.close();
		socket.close();
		in = null; out = null; socket = null;
	}

	public	void fireObjectEvent(int handle, int return_code)
	{
		TObjectEvent evt = new TObjectEvent();
		evt.setReturnHandle(handle);
		evt.setReturnError(return_code);
		try {initiate(evt);}
		catch (IOException e) {System.err.println("comm.IOHandler.fireObjectEvent() IOException = " + e);}
	}
	
	public	void	getAppList()
	{
		try
		{
			// A request header of length 0 with no data after it; a TAppList reply is read by
			// serverLoop under its own case.
			initiate(new TCommand(0, TAppList.type) );
		}
		catch (IOException e) {System.err.println("sendAppListReq(): IOException " + e);}
	}
	
	public	int		getCliFeatureMask()
	{
		return	cliFeatureMask;
	}
	
	public	int		getComFeatureMask()
	{
		return	comFeatureMask;
	}
	
	public	void	getFileList(String ap)
	{
		try
		{
			// Length 3 matches the three-byte application code that TFileList writes next.
			initiate(new TCommand(3, TFileList.type) );
			initiate(new TFileList(ap));
		}
		catch (IOException e) {System.err.println("sendFileListReq(): IOException " + e);}
	}
	
	public	int		getSrvFeatureMask()
	{
		return	srvFeatureMask;
	}
	
	/**
	 * Runs the transaction on the caller's thread with the current streams and returns the same
	 * object, so callers cast it back to read its results.
	 */
	public	Transaction	initiate(Transaction transaction) throws IOException
	{
		transaction.setStreams(in, out);
		transaction.start();
		return transaction;
	}

	public void run(){serverLoop();}

	/*  compares the screen to the image last received		*/
	/*  from the server; sends only the changed positions,	*/
	/*  then the show block; optionally refreshes the cache	*/

	public void sendShow()
	{
		// In compare mode success becomes true only if some cell above the bottom three rows
		// differs from doc.cache; otherwise it is always true. In both modes an unchanged cell is
		// sent as 0, e.g. on an 80-wide screen the cell at row 2, column 5 goes to answer[165].
		if ((doc.display.mode & TShow.M_COMPARE) != 0)
		{
			show.success = false;
			for (int row = 0; row < doc.siz.height; row++)
			for (int col = 0; col < doc.siz.width; col++)
			{
				if (doc.screen[row][col] == localCache[row][col]) answer[row * doc.siz.width + col] = 0;
				else answer[row * doc.siz.width + col] = doc.screen[row][col];
				if ((!show.success) && (row < doc.siz.height - 3))
						if (doc.screen[row][col] != doc.cache[row][col]) show.success = true;
			}
		}
		else
		{
			show.success = true;
			for (int row = 0; row < doc.siz.height; row++)
			for (int col = 0; col < doc.siz.width; col++)
			{
				if (doc.screen[row][col] == localCache[row][col]) answer[row * doc.siz.width + col] = 0;
				else answer[row * doc.siz.width + col] = doc.screen[row][col];
			}
		}
		try
		{
			// The order is fixed: a Show command header, then the screen diff, then the show block
			// itself.
			initiate( new TCommand( 2, TShow.type) );
			initiate( new TUpdateScreen(answer) );
			initiate(show);
		} catch (IOException e) {System.err.println("sendShow(): IOException " + e);}

		// With M_SAVE set, doc.cache takes a copy of the screen, so the next compare measures
		// changes from this point.
		if ((doc.display.mode & TShow.M_SAVE) != 0)
			for (int row=0; row < doc.siz.height; row++) System.arraycopy(doc.screen[row], 0, doc.cache[row], 0, doc.siz.width);
	}

   	public void serverLoop()
	{
		boolean finished = false;
		localCache = new byte[doc.siz.height][doc.siz.width];
		answer = new byte[doc.siz.height * doc.siz.width];

		// Each pass reads one command header and runs the transaction it names; an IOException or
		// a Finish command ends the loop, and command types not listed fall through to the empty
		// default.
		do
		{
			try
			{
				TCommand command = (TCommand)initiate( new TCommand() );
				switch (command.command)
				{

				case TInit.type:												//  Initiate Interface Negotiation
					{
						view.setStatusText("Negotiating GUI Interface options...");
						view.repaint();
						initiate( new TInit() );
					}
					break;
				case TShow.type:												//  Show	
						show = (TShow)initiate( new TShow() );
						doc.display = show.display;
						// Snapshot of the screen as the server last left it, the base for
						// sendShow's diff.
						for (int row = 0; row < doc.siz.height; row++)
							System.arraycopy(doc.screen[row], 0, localCache[row], 0, doc.siz.width);
						// Redraws when the M_SHOW bit is set, or when the mode is exactly
						// M_COMPARE with no other bits.
						if ((doc.display.mode & TShow.M_SHOW) != 0 || doc.display.mode == TShow.M_COMPARE) doc.update();
					break;
				case TFinish.type:												//  Finish
						doc.finish = true;
						disconnect();
						finished = true;
					break;
				case TAttach.type:												//  Attach
						view.setStatusText("Attaching GUI interface to server session...");
						view.repaint();
						initiate( new TAttach(doc.siz) );
					break;
				case TKeymap.type:												//  Load Initialization Data from Server
						view.setStatusText("Loading Initialization data from server...");
						view.repaint();
						// Maps are keyed by id, so a repeated id replaces the earlier map rather
						// than growing the table.
						if (doc.keymap == null) doc.keymap = new Hashtable();
						TKeymap tk = (TKeymap)initiate(new TKeymap());
						doc.keymap.put(tk.map.id, tk.map);
						// Once more than three maps are held, one further command header is read
						// here and not dispatched.
						if (doc.keymap.size() > 3)
						{
							initiate( new TCommand() );	//  read and discard the next command
						}
					break;
				case TUpdateScreen.type:										//  Update Screen
					{
						TUpdateScreen scr = (TUpdateScreen)initiate(new TUpdateScreen());
						for (int row = 0; row < doc.siz.height; row++)
						for (int col = 0; col < doc.siz.width; col++)
						{
							// Schanges gets every byte, zeros included, while screen keeps its old
							// byte where the server sent 0, so 0 means the cell is unchanged.
							doc.Schanges[row][col] = scr.data[row * doc.siz.width + col];
							if (scr.data[row * doc.siz.width + col] != 0) doc.screen[row][col] = scr.data[row * doc.siz.width + col];
						}
					}
					break;
				case TUpdateAttribute.type:										//  Update Attributes
					{
						TUpdateAttribute attr = (TUpdateAttribute)initiate(new TUpdateAttribute());
						for (int row = 0; row < doc.siz.height; row++)
						for (int col = 0; col < doc.siz.width; col++)
						{
							// An int of 0xffffffff (-1) leaves the cell alone; any other value
							// replaces the low 32 bits and keeps the high 32, which the extended
							// attribute command owns. The & 0xffffffffL stops sign extension, so
							// 0x80000000 stays in the low half.
							if (attr.data[row * doc.siz.width + col] != 0xffffffff)
							{
								doc.attributes[row][col] = (doc.attributes[row][col] & 0xffffffff00000000L);
								doc.attributes[row][col] = (doc.attributes[row][col] | ((long)attr.data[row * doc.siz.width + col] & 0xffffffffL));
							}
						}
						// The underline bit is then cleared across the row four from the bottom,
						// e.g. row 20 of a 24-row screen.
						for (int col = 0; col < doc.siz.width; col++) doc.attributes[doc.siz.height-4][col] &= ~Document.CHR_ULINE;
					}
					break;
				case TPing.type:												//  Ping
					{
						initiate(new TPing());
					}
					break;
				case TLoadUrl.type:
					{
						TLoadUrl loadUrl = new TLoadUrl();
						initiate(loadUrl);
						doc.loadUrl(loadUrl.url());
					}
					break;		
				case TUpdateExtendedAttribute.type:
					{
						TUpdateExtendedAttribute attrX = (TUpdateExtendedAttribute)initiate(new TUpdateExtendedAttribute());
						for (int row = 0; row < doc.siz.height; row++)
						for (int col = 0; col < doc.siz.width; col++)
						{
							// Mirror of the attribute case: -1 skips the cell, any other value
							// replaces the high 32 bits and keeps the low 32.
							if (attrX.data[row * doc.siz.width + col] != 0xffffffff)
							{
								doc.attributes[row][col] = (doc.attributes[row][col] & 0x00000000ffffffffL);
								doc.attributes[row][col] = (doc.attributes[row][col] | ((long)attrX.data[row * doc.siz.width + col] << 32) & 0xffffffff00000000L);
							}
						}
					}
					break;			
				case TAppList.type:											//  Application List
						view.setStatusText("Downloading App List...");
						view.repaint();
						TAppList tAppList = new TAppList();
						initiate(tAppList);
						doc.loadAppList(tAppList.getList());
						view.setStatusText("");
						view.repaint();
					break;
				case TFileList.type:											//  File List
						view.setStatusText("Downloading File List...");
						view.repaint();
						TFileList tFileList = new TFileList();
						initiate(tFileList);
						doc.loadFileList(tFileList.getList());
						view.setStatusText("");
						view.repaint();
					break;
				case TCreateObject.type:
					{
						TCreateObject objectSpecs = new TCreateObject();
						initiate(objectSpecs);
						// The same object runs twice: start reads the request while no return
						// block is set and sends the return block once one is, so
						// doc.createLocalObject fills it in between.
						doc.createLocalObject(objectSpecs);
						initiate(objectSpecs);
					}
					break;
				case TInvokeMethod.type:
					{
						TInvokeMethod methodSpecs = new TInvokeMethod();
						initiate(methodSpecs);
						doc.invokeLocalMethod(methodSpecs);
						// As with creation, the second run sends the reply doc.invokeLocalMethod
						// set; TInvokeMethod writes nothing if no return argument exists.
						initiate(methodSpecs);
					}
					break;
				case TDestroyObject.type:
					{
						TDestroyObject objectSpecs = new TDestroyObject();
						initiate(objectSpecs);
						// No reply follows a destroy; the transaction only reads the object
						// header.
						doc.destroyLocalObject(objectSpecs);
					}
					break;
				case TFeatureExch.type:
					{
						TFeatureExch featureTran = new TFeatureExch();
						initiate(featureTran);
						srvFeatureMask = featureTran.getSrvMask();
						// Only features both sides offer are enabled, e.g. server 3 and client 7
						// give 3; the client mask is then written back on the same object.
						comFeatureMask = srvFeatureMask & cliFeatureMask;
						featureTran.setCliMask(cliFeatureMask);
						initiate(featureTran);
					}
					break;
				case TProcId.type:
					{
						TProcId procId = new TProcId();
						initiate(procId);
						doc.setProcId(procId.pid());
					}
					break;
				default:
				}
			}
			catch (IOException e)
			{
				// Any I/O failure ends the session; disconnect runs only if a socket was opened,
				// and its own errors are ignored.
				e.printStackTrace();
				finished = true;
				try {if (socket != null) disconnect();}
				catch (IOException x) {}
			}
		} while (!finished);
	}
	
	public	void setCliFeatureMask(int newValue)
	{
		cliFeatureMask = newValue;
	}
	
	/**
	 * Sets the agreed mask directly, bypassing the AND that the feature exchange in serverLoop
	 * does.
	 */
	public  void setComFeatureMask(int newValue)
	{
		comFeatureMask = newValue;
	}
	
	public	void setSrvFeatureMask(int newValue)
	{
		srvFeatureMask = newValue;
	}

/*************************************************************************************/
/*   provide a mapping from an internal error code to a message string               */
/*************************************************************************************/
			
	public String xlateMessage(int retCode){return errorMessage[retCode - 1];}
}
