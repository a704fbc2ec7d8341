/*
 * Starts the client either as an applet or as a standalone program, and both paths converge on one
 * shared AppxMain held in a static field. Each entry point builds a fresh AppxMain with a
 * string-keyed Hashtable, fills it from applet parameters or from command-line flags, and then
 * calls getStarted. The settings map must be filled before getStarted runs. The applet start and
 * the standalone path both call AppxMain.start after that setup. The applet container drives init
 * and then start, while main calls getStarted and start itself in that order.
 */
import javax.swing.JApplet;

import java.applet.Applet;
import java.util.Hashtable;

import view.AppxMain;

public class Appx extends JApplet {
  /**
   * Identification constant whose text is identical to the first per-class line printed by
   * dumpWhatStrings.
   */
  public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/client/Appx.java,v 1.11 1998/11/30 18:42:24 devuser Exp $";
  /**
   * Shared by every entry point: init and main each replace it with a new instance, and start only
   * dereferences it, so it must already be set by one of them before start runs.
   */
  public static AppxMain mainAppx;
  /**
   * Prints a heading and then one fixed identification line per class to standard error. The lines
   * are literals kept here rather than read from the classes, so they change only when this method
   * is edited.
   */
  public static void dumpWhatStrings() {
    System.err.println("Class Versions:");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/Appx.java,v 1.11 1998/11/30 18:42:24 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/AppxMain.java,v 1.4 1998/11/30 18:50:14 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/UserDialog.java,v 1.2 1998/10/15 02:19:33 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/IOHandler.java,v 1.15 1998/11/30 18:44:43 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TAttach.java,v 1.4 1998/11/11 14:33:41 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TCommand.java,v 1.4 1998/11/11 14:33:41 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TFinish.java,v 1.4 1998/11/11 14:33:42 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TInit.java,v 1.5 1998/11/11 14:33:42 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TKeymap.java,v 1.4 1998/11/11 14:33:43 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TLoadUrl.java,v 1.5 1998/11/11 14:33:44 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TLogin.java,v 1.8 1998/11/11 14:33:44 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TPing.java,v 1.4 1998/11/11 14:33:45 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TShow.java,v 1.4 1998/11/11 14:33:46 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TUpdateAttribute.java,v 1.5 1998/11/11 14:33:47 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/TUpdateScreen.java,v 1.4 1998/11/11 14:33:48 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/Transaction.java,v 1.5 1998/11/11 14:33:49 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/Compressor.java,v 1.4 1998/10/14 20:33:53 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MBox.java,v 1.5 1998/12/17 20:00:34 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MDataBlock.java,v 1.4 1998/10/14 20:33:54 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MDisplay.java,v 1.6 1998/12/17 20:00:35 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MFunction.java,v 1.3 1998/10/14 20:33:55 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MKeymap.java,v 1.4 1998/10/14 20:33:56 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MLogin.java,v 1.6 1998/11/11 15:07:44 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MRCBlock.java,v 1.4 1998/12/01 21:15:04 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/MStatus.java,v 1.4 1998/10/14 20:33:57 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/comm/msg/Message.java,v 1.3 1998/10/14 20:33:58 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/debug/AppxDebug.java,v 1.4 1998/11/11 14:33:50 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/doc/Document.java,v 1.11 1998/12/01 04:49:16 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/AppxButton.java,v 1.6 1998/11/11 14:33:52 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/AppxFocus.java,v 1.3 1998/10/14 20:34:00 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/AppxScrollbar.java,v 1.7 1998/10/14 20:34:01 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/CharView.java,v 1.33 1998/12/17 20:00:36 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/Display.java,v 1.35 1998/12/01 21:15:06 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/ImgPanel.java,v 1.6 1998/11/11 14:33:55 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/JFLabel3D.java,v 1.5 1998/10/15 16:28:33 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/JStatusBar.java,v 1.5 1998/10/14 20:34:08 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/MenuButton.java,v 1.6 1998/10/14 20:34:10 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/StatusBar.java,v 1.4 1998/10/14 20:34:11 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/StatusBarItem.java,v 1.4 1998/10/14 20:34:12 devuser Exp $");
    System.err.println("@(#)Appx $Header: /src/cvs/appx/client/view/ViewLayout.java,v 1.6 1998/11/11 15:07:46 devuser Exp $");
  }

  @Override
  public void init() {
    // A fresh instance and map on every init, so settings from an earlier load are not carried
    // over.
    mainAppx = new AppxMain();
    // Hashtable throws NullPointerException on a null value, which is why every put below sits
    // behind a null check on getParameter.
    mainAppx.params = new Hashtable<String, String>();
    String param;
    if ((param = getParameter("mode")) != null) {
      mainAppx.params.put("mode", param);
    }
    if ((param = getParameter("pathname")) != null) {
      mainAppx.params.put("pathname", param);
    }
    // The value of "what" is never stored; its mere presence triggers the dump, even when it is an
    // empty string.
    if ((param = getParameter("what")) != null) {
      dumpWhatStrings();
    }
    if ((param = getParameter("port")) != null) {
      mainAppx.params.put("port", param);
    }
    if ((param = getParameter("host")) != null) {
      mainAppx.params.put("host", param);
    }
    if ((param = getParameter("version")) != null) {
      mainAppx.params.put("version", param);
    }
    if ((param = getParameter("user")) != null) {
      mainAppx.params.put("user", param);
    }
    if ((param = getParameter("password")) != null) {
      mainAppx.params.put("password", param);
    }
    if ((param = getParameter("look")) != null) {
      mainAppx.params.put("look", param);
    }
    if ((param = getParameter("application")) != null) {
      mainAppx.params.put("application", param);
    }
    if ((param = getParameter("database")) != null) {
      mainAppx.params.put("database", param);
    }
    if ((param = getParameter("ptype")) != null) {
      mainAppx.params.put("ptype", param);
    }
    if ((param = getParameter("process")) != null) {
      mainAppx.params.put("process", param);
    }
    // The four colour parameters are stored under different keys (fg becomes colorStdFg, and so
    // on), the same mapping main uses for -fg=, -bg=, -boldFg= and -editBg=.
    if ((param = getParameter("fg")) != null) {
      mainAppx.params.put("colorStdFg", param);
    }
    if ((param = getParameter("bg")) != null) {
      mainAppx.params.put("colorStdBg", param);
    }
    if ((param = getParameter("boldFg")) != null) {
      mainAppx.params.put("colorBoldFg", param);
    }
    if ((param = getParameter("editBg")) != null) {
      mainAppx.params.put("colorEditBg", param);
    }
    if ((param = getParameter("rows")) != null) {
      mainAppx.params.put("rows", param);
    }
    if ((param = getParameter("cols")) != null) {
      mainAppx.params.put("cols", param);
    }
    if ((param = getParameter("shell")) != null) {
      mainAppx.params.put("shell", param);
    }
    if ((param = getParameter("debug")) != null) {
      mainAppx.params.put("debug", param);
    }
    if ((param = getParameter("bmode")) != null) {
      mainAppx.params.put("bmode", param);
    }
    if ((param = getParameter("splash")) != null) {
      mainAppx.params.put("splash", param);
    }
    if ((param = getParameter("smode")) != null) {
      mainAppx.params.put("smode", param);
    }
    // tile1, tile2, ... are read until the first missing one
    int count = 1;
    // Example: with tile1 and tile2 set but tile3 absent, the loop stores two entries and stops,
    // so a tile4 parameter is ignored.
    param = getParameter("tile" + count);
    while (param != null) {
      mainAppx.params.put("tile" + count, param);
      count++;
      param = getParameter("tile" + count);
    }
    // Passing the applet itself lets AppxMain tell this launch from the standalone one, which
    // passes null.
    mainAppx.getStarted(this);
  }

  /**
   * Scans the arguments in order, and a repeated flag overwrites the earlier value in the map.
   * Each prefix is tested with startsWith, and the substring offset equals the prefix length
   * including '=', so "-host=example" (prefix length 6) yields "example". Arguments matching no
   * prefix are silently skipped. Only this path accepts -browser=; the applet reads no browser
   * parameter.
   */
  public static void main(String[] args) {
    mainAppx = new AppxMain();
    mainAppx.params = new Hashtable<String, String>();
    for (int i = 0; i < args.length; i++) {
        // Matched by prefix with no '=' required, so any argument starting with -what dumps at
        // once, before later arguments are parsed.
        if (args[i].startsWith("-what")) {
      dumpWhatStrings();
    } else if (args[i].startsWith("-mode=")) {
                mainAppx.params.put("mode", args[i].substring(6));
        } else if (args[i].startsWith("-pathname=")) {
                mainAppx.params.put("pathname", args[i].substring(10));
        } else if (args[i].startsWith("-host=")) {
                mainAppx.params.put("host", args[i].substring(6));
        } else if (args[i].startsWith("-port=")) {
                mainAppx.params.put("port", args[i].substring(6));
        } else if (args[i].startsWith("-version=")) {
                mainAppx.params.put("version", args[i].substring(9));
        } else if (args[i].startsWith("-user=")) {
                mainAppx.params.put("user", args[i].substring(6));
        } else if (args[i].startsWith("-password=")) {
                mainAppx.params.put("password", args[i].substring(10));
        } else if (args[i].startsWith("-look=")) {
                mainAppx.params.put("look", args[i].substring(6));
        } else if (args[i].startsWith("-browser=")) {
                mainAppx.params.put("browser", args[i].substring(9));
        } else if (args[i].startsWith("-application=")) {
                mainAppx.params.put("application", args[i].substring(13));
        } else if (args[i].startsWith("-database=")) {
                mainAppx.params.put("database", args[i].substring(10));
        } else if (args[i].startsWith("-process=")) {
                mainAppx.params.put("process", args[i].substring(9));
        } else if (args[i].startsWith("-ptype=")) {
                mainAppx.params.put("ptype", args[i].substring(7));
        } else if (args[i].startsWith("-fg=")) {
                mainAppx.params.put("colorStdFg", args[i].substring(4));
        } else if (args[i].startsWith("-bg=")) {
                mainAppx.params.put("colorStdBg", args[i].substring(4));
        } else if (args[i].startsWith("-boldFg=")) {
                mainAppx.params.put("colorBoldFg", args[i].substring(8));
        } else if (args[i].startsWith("-editBg=")) {
                mainAppx.params.put("colorEditBg", args[i].substring(8));
        } else if (args[i].startsWith("-debug=")) {
                mainAppx.params.put("debug", args[i].substring(7));
        } else if (args[i].startsWith("-bmode=")) {
                mainAppx.params.put("bmode", args[i].substring(7));
        } else if (args[i].startsWith("-splash=")) {
                mainAppx.params.put("splash", args[i].substring(8));
        } else if (args[i].startsWith("-smode=")) {
                mainAppx.params.put("smode", args[i].substring(7));
        } else if (args[i].startsWith("-rows=")) {
                mainAppx.params.put("rows", args[i].substring(6));
        } else if (args[i].startsWith("-cols=")) {
                mainAppx.params.put("cols", args[i].substring(6));
        } else if (args[i].startsWith("-shell=")) {
                mainAppx.params.put("shell", args[i].substring(7));
        } else if (args[i].startsWith("-tile")) {
                // The key is the text between the leading dash and the first '=', and the value is
                // everything after it. For example, "-tile2=a=b" gives key "tile2" and value
                // "a=b". An argument with no '=' makes indexOf return -1, and substring(1, -1)
                // then throws StringIndexOutOfBoundsException, which ends main.
                mainAppx.params.put(args[i].substring(1, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
    }
    // Null marks that no applet is hosting the client.
    mainAppx.getStarted(null);
    // Without a browser to drive the applet lifecycle, main must call start itself, after
    // getStarted.
    mainAppx.start();
  }

  /**
   * Called by the applet container after init, so mainAppx is already built and started with this
   * applet when start runs.
   */
  @Override
  public void start() {
    mainAppx.start();
  }
}
