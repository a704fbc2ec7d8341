/*
 * Starts the client. getStarted reads launch parameters from params into static settings, builds
 * the Document, CharView and IOHandler and configures the view; start then either logs in directly
 * when a user and password are known or opens a UserDialog. connect logs in through the IOHandler
 * and starts a low-priority CommHandler thread that runs run(), which shuts the process down when
 * the server loop returns. params must be filled before getStarted, and getStarted must precede
 * start and connect, which use view and io.
 */
package view;

import javax.swing.JApplet;

import comm.IOHandler;

import debug.AppxDebug;

import doc.Document;

import java.awt.Color;
import java.util.Hashtable;

public class AppxMain
  implements Runnable
{
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/client/view/AppxMain.java,v 1.4 1998/11/30 18:50:14 devuser Exp $";

  /**
   * Launch parameters by name; getParameter yields null for any name not present.
   */
  public Hashtable        params;
  
  protected static String path       = null;
  protected static String user       = null;
  protected static String pass       = null;
  protected static int    port       = 0;
  protected static String host       = null;
  protected static String look       = "windows";
  protected static String mode       = null;
  protected static int    rows       = 21;
  protected static int    cols       = 80;
  protected static int    vers       = 0;

  protected static JApplet applet;

  private UserDialog loginBox;

  private static String	browser	 = null;
  private static String startAP    = null;
  private static String startDB    = null;
  private static String startTY    = null;
  private static String startPR    = null;
  private Document	doc;
  private IOHandler	io;
  private CharView	view;

  private Thread   t;
  private ThreadGroup tGroup;

  private Thread   guiThread;
  private Thread   comThread;
  
  public boolean
  connect(UserDialog userDialog)
  {
    // A port left at 0 falls back to 8060.
    if (port == 0)
      port = 8060;

    view.setStatusText("Logging into host " + host + ":" 
                       + Integer.toString(port));
    view.repaint();

    int retCode = 
        io.connect (host, port, user, pass, 
                    startAP, startDB, startTY, startPR,
                    false, userDialog);

    // A non-zero code is a failure: its translated message replaces the status line and no thread
    // is started.
    if (retCode != 0) 
    {
      view.setStatusText(io.xlateMessage(retCode));
      return false;
    }

    // The communication thread is created only once, so a later connect does not start a second
    // one.
    if (t == null)
    {
      t = new Thread (tGroup, this, "CommHandler");
      t.setPriority (Thread.MIN_PRIORITY);
      t.start();
    }

    view.repaint();
    return true;

  }

  public String
  getParameter(String name)
  {
    return (String)params.get(name);
  }

  public void 
  getStarted (JApplet jApplet)
  {
    try {
      // A missing parameter gives null, which parseInt rejects with NumberFormatException just
      // like bad text, so each numeric setting keeps its default.
      AppxDebug.debugMask = Integer.parseInt(getParameter ("debug"));
    } catch (NumberFormatException e) {
    } 

    try {
      port = Integer.parseInt(getParameter ("port"));
    } catch (NumberFormatException e) {
    } 

    try {
      rows = Integer.parseInt(getParameter ("rows"));
    } catch (NumberFormatException e) {
    } 

    try {
      cols = Integer.parseInt(getParameter ("cols"));
    } catch (NumberFormatException e) {
    } 

    try {
      vers = Integer.parseInt(getParameter ("version"));
    } catch (NumberFormatException e) {
    } 

    applet = jApplet;

    host = getParameter ("host");
    user = getParameter ("user");
    pass = getParameter ("password");

    String tempLook = getParameter ("look");
    if (tempLook != null)
      look = tempLook;

    mode = getParameter ("mode");
    if (mode == null) 
      mode = "both";

    path = getParameter ("pathname");
    // Local mode overrides the login: the pathname becomes the user, with a fixed password, host
    // and port.
    if (mode.equals("local")) 
    {
      user = getParameter ("pathname");
      pass = "any";
      host = "invoke";
      port = 8060;
    }

    startAP = getParameter ("application");
    startDB = getParameter ("database");
    startTY = getParameter ("ptype");
    startPR = getParameter ("process");
    
    String vendor = System.getProperty("java.vendor");

    // The JVM vendor string picks the browser tag handed to the view.
    if (vendor.startsWith("Microsoft"))
      browser = "ie";
    else
      browser = "nav";

	  doc = new Document (cols, rows);
    view = new CharView(doc, jApplet);
	  io   = new IOHandler (doc, view, vers);

    view.setBrowser (browser);
    setLook(look);

    String basemode = getParameter ("bmode");
    if (basemode != null)
      view.setBaseMode (basemode);

    String splash = getParameter ("splash");
    if (splash != null)
      view.setSplash (splash);

    String smode = getParameter ("smode");
    if (smode != null)
      view.setSplashMode (smode);

    view.clearTiles();
    // Tiles are read as tile1, tile2 and so on, stopping at the first missing number, so tiles
    // after a gap are ignored.
    int count = 1;
    String tileName = getParameter("tile" + count);
    while (tileName != null)
    {
      view.addTile(tileName);
      count++;
      tileName = getParameter("tile" + count);
    }
    
    view.setColorStdFg(getParameter("colorStdFg"));
    view.setColorStdBg(getParameter("colorStdBg"));
    view.setColorBoldFg(getParameter("colorBoldFg"));
    view.setColorEditBg(getParameter("colorEditBg"));
    view.setShellCmd(getParameter("shell"));

    view.setVisible (true);

    guiThread = Thread.currentThread();
  }

  public String getStatusText()
  {
    return (view != null ? view.getStatusText() : new String(""));
  }

  public void
  run()
  {
    // Runs on the CommHandler thread started by connect; when serverLoop returns, the view is
    // hidden, the GUI thread stopped and the JVM exited.
    comThread = Thread.currentThread();
    io.serverLoop();
    view.setVisible (false);
    view = null;
    guiThread.stop();
    System.exit(0);
  }

  public void
  setLook(String newLook)
  {
    look = newLook;
    if (view != null)
      view.setLook(newLook);
  }

  public void 
  start ()
  {
    view.setBackground (Color.lightGray);

    if (io == null || !io.connected())
    {
      // connect creates the CommHandler thread in this group, so the group is recorded before any
      // connect.
      tGroup = Thread.currentThread().getThreadGroup();
      if (user != null && pass != null) 
        this.connect(null);
      else
        loginBox = new UserDialog(this, look, mode);
    }
  }

}
