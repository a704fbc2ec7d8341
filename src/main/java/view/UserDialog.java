/*
 * Builds and shows a login frame whose tabs are Local (engine path), Remote (login, password,
 * server, port) and Options (look-and-feel radio buttons), prefilled from the AppxMain instance.
 * The constructor first applies a look through setLook, which maps a name to a look-and-feel class
 * and runs newLook on the event thread via LookThread; only then does it build the components, add
 * the listeners and show the frame. The Connect buttons, and Enter in any text field, go to
 * LoginActionListener, which checks the fields of the selected tab and copies them into AppxMain's
 * static fields. It then calls program.connect, disposing the frame on success or showing the
 * status text on failure. Cancel ends the process, and picking a look radio button reapplies the
 * look at run time.
 */
package view;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * Appx Logon Dialog
 */
public class UserDialog extends JFrame implements ItemListener, ActionListener, ChangeListener {

    public static final String what_str = "@(#)Appx $Header: /src/cvs/appx/Joe/view/UserDialog.java,v 1.2 1998/10/15 02:19:33 devuser Exp $";

    private AppxMain                program;
    private JTextField              pathname;
    private JTextField              username;
    private JPasswordField          password;
    private JTextField              remotehost;
    private JTextField              portid;
    private JLabel                  msg;
    private JRadioButton            javLook;    // Java Look and Feel
    private JRadioButton            motLook;    // Motif Look and Feel
    private JRadioButton            winLook;    // Windows Look and Feel
    private ButtonGroup             bGroup;
    private GridBagLayout           remLayout;
    private GridBagLayout           locLayout;
    /**
     * One constraints object is shared by every addComponent call and overwritten each time; the
     * layout stores its own copy on setConstraints, so earlier components keep their cell.
     */
    private GridBagConstraints      c;
    private String                  lookString = null;  // GUI look
    /**
     * Holds this frame so the inner listener classes can refer to it as ud.
     */
    private UserDialog              ud;
    private JTabbedPane             tPane;
    private JPanel                  bPanel;
    private JPanel                  remPanel;
    private JPanel                  locPanel;
    private JPanel                  cPanel;
    private String                  connType;   // both, local, remote

    public UserDialog(AppxMain pp, String look, String conn) {
        super("APPX Client Login");

        int locRow = 0, remRow = 0;
        program = pp;
        ud = this;

        // Force a remote connection if running in applet (web) mode
        if (pp.applet != null) {
            // Applet mode always shows the Remote tab and never the Local tab, whatever connection
            // type was passed in.
            conn = "remote";
        }
        connType = conn;

        // This needs program set, which is why it comes after the assignment above. The look is
        // applied on the event thread before the rest of the constructor runs.
        setLook(look);
        
        // A null program value leaves the field empty; a port of 0 also counts as unset and gives
        // an empty port field.
        pathname = new JTextField((pp.path != null ? pp.path : ""), 20);
        username = new JTextField((pp.user != null ? pp.user : ""), 20);
        password = new JPasswordField((pp.pass != null ? pp.pass : ""), 20);
        remotehost = new JTextField((pp.host != null ? pp.host : ""), 20);
        portid = new JTextField((pp.port != 0 ? Integer.toString(pp.port): ""), 20);

        // Look and Feel buttons
        javLook = new JRadioButton("Java");
        javLook.setMnemonic('J');
        motLook = new JRadioButton("Motif");
        motLook.setMnemonic('M');
        winLook = new JRadioButton("Windows");
        winLook.setMnemonic('W');
        bGroup = new ButtonGroup();
        bGroup.add(javLook);
        bGroup.add(motLook);
        bGroup.add(winLook);

        LoginActionListener logAct = new LoginActionListener();
        // Matching ignores case, so "JAVA" selects the Java button; any other value leaves no
        // button selected. The item listeners are added only near the end of the constructor, so
        // this selection does not apply the look a second time.
        if (pp.look.equalsIgnoreCase("Java")) {
            javLook.setSelected(true);
        } else if (pp.look.equalsIgnoreCase("Motif")) {
            motLook.setSelected(true);
        } else if (pp.look.equalsIgnoreCase("Windows")) {
            winLook.setSelected(true);
        }
        
        // A single space rather than an empty string gives the label a text height, so pack leaves
        // room for later messages.
        msg = new JLabel(" ");
        msg.setForeground(Color.blue);

        // Add things up
        JPanel cp = (JPanel)this.getContentPane();
        cp.setLayout(new BorderLayout());
        cp.setBorder(new EmptyBorder(5,5,5,5));

        // Create the button pane
        JButton canButton = new JButton("Cancel");
        canButton.setMnemonic('C');
        canButton.addActionListener(this);
        bPanel = new JPanel();
        bPanel.setLayout(new BorderLayout());
        bPanel.setBorder(new EmptyBorder(5,0,0,0));
        bPanel.add("East", canButton);
        bPanel.add("Center", msg);
        cp.add("South", bPanel);

        // Create a tabbed pane
        tPane = new JTabbedPane();
        // Tab changes move focus to the first useful field through stateChanged.
        tPane.addChangeListener(this);

        // Create a panel for remote logins
        remPanel = new JPanel();

        // Create a panel for local connection
        locPanel = new JPanel();

        // Create a panel for options
        JPanel optPanel = new JPanel();
        optPanel.setLayout(new BorderLayout());

        c = new GridBagConstraints();
        locLayout = new GridBagLayout();
        remLayout = new GridBagLayout();
        remPanel.setLayout(remLayout);
        locPanel.setLayout(locLayout);

        remPanel.setBorder(new EmptyBorder(5,5,5,5));
        locPanel.setBorder(new EmptyBorder(5,5,5,5));
        optPanel.setBorder(new EmptyBorder(5,5,5,5));

        // Create the connect button pane for local pane
        JPanel lbPan = new JPanel();
        lbPan.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton lConn = new JButton("Connect");
        lConn.setMnemonic('o');
        lConn.addActionListener(logAct);
        lbPan.add(lConn);
        JPanel lPan = new JPanel();
        lPan.setLayout(new BorderLayout());
        lPan.add("North", locPanel);
        lPan.add("South", lbPan);

        // Create the connect button pane for remote pane
        JPanel rbPan = new JPanel();
        rbPan.setLayout(new FlowLayout(FlowLayout.RIGHT));
        JButton rConn = new JButton("Connect");
        rConn.setMnemonic('o');
        rConn.addActionListener(logAct);
        rbPan.add(rConn);
        JPanel rPan = new JPanel();
        rPan.setLayout(new BorderLayout());
        rPan.add("North", remPanel);
        rPan.add("South", rbPan);

        // Create the local and remote tabs
        if (conn.equalsIgnoreCase("local") || conn.equalsIgnoreCase("both")) {
            tPane.addTab("Local", lPan);
        }
        if (conn.equalsIgnoreCase("remote") || conn.equalsIgnoreCase("both")) {
            tPane.addTab("Remote", rPan);
        }

        // Create the options tab
        tPane.addTab("Options", optPanel);

        // Set tabbed pane to default tab
        tPane.setSelectedIndex(0);
        tPane.getSelectedIndex();

        // Button for local pane
        JButton browseButton = new JButton("Browse");
        browseButton.setMnemonic('b');
        browseButton.addActionListener(new BrowseActionListener());
        Box browsePanel = new Box(BoxLayout.X_AXIS);
        browsePanel.add(Box.createHorizontalGlue());
        browsePanel.add(browseButton);
        // Local grid: the label and path field share row 0, and the Browse box sits under the
        // field in row 1, column 1.
        addComponent(locPanel, "Local Engine", 0, locRow);
        addComponent(locPanel, pathname, 1, locRow++);
        addComponent(locPanel, browsePanel, 1, locRow++);

        // Add things up for the remote pane
        addComponent(remPanel, "Login", 0, remRow);
        addComponent(remPanel, username, 1, remRow++);
        addComponent(remPanel, "Password", 0, remRow);
        addComponent(remPanel, password, 1, remRow++);
        // The Server row appears only when the program has no host. A given host stays hidden but
        // prefilled, so the server check at connect time still passes. With a host and port 0, the
        // port row lands on row 2 instead of row 3.
        if (pp.host == null) {
            addComponent(remPanel, "Server", 0, remRow);
            addComponent(remPanel, remotehost, 1, remRow++);
        }
        // A hidden port field keeps the program's port text, which parses at connect time; an
        // unset port is shown with 8060 filled in.
        if (pp.port == 0) {
            portid.setText("8060");
            addComponent(remPanel, "Server Port", 0, remRow);
            addComponent(remPanel, portid, 1, remRow++);
        }

        // Create the Look and Feel panel
        cPanel = new JPanel();
        cPanel.setLayout(new BoxLayout(cPanel, BoxLayout.Y_AXIS));
        cPanel.setBorder(new TitledBorder("GUI Look"));
        cPanel.add(javLook);
        cPanel.add(motLook);
        cPanel.add(winLook);
        cPanel.add(Box.createVerticalGlue());

        // Add things together for options tab
        JPanel gPanel = new JPanel();
        gPanel.setLayout(new BorderLayout());
        gPanel.setBorder(new EmptyBorder(0,0,0,5));
        gPanel.add("Center", cPanel);
        optPanel.add("West", gPanel);

        // Add things together for the main content panel
        cp.add("Center", tPane);

        // Establish initial focus and position
        if (conn.equalsIgnoreCase("remote") == false) {
            pathname.requestFocus();
        } else {
            if (username.getText().length() == 0) {
                username.requestFocus();
            } else {
                password.requestFocus();
            }
        }
        this.setLocation(300, 300);
        this.pack();

        // Add listeners
        pathname.addActionListener(logAct);
        username.addActionListener(logAct);
        password.addActionListener(logAct);
        remotehost.addActionListener(logAct);
        portid.addActionListener(logAct);
        javLook.addItemListener(this);
        motLook.addItemListener(this);
        winLook.addItemListener(this);

        this.setVisible(true);
    }

    /**
     * Only the Cancel button is registered here, so this handler ends the whole process.
     */
    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }

    /**
     * Adds the component, then places it at grid cell (x, y) with horizontal fill and left anchor.
     * The pane's layout must be a GridBagLayout, or the cast fails.
     */
    void addComponent(JPanel pane, Component component, int x, int y) {
        pane.add(component);
        c.gridx = x;
        c.gridy = y;
        c.ipadx = 6;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        ((GridBagLayout)pane.getLayout()).setConstraints(component, c);
    }

    /**
     * Wraps the text in a JLabel and places it like any other component.
     */
    void addComponent(JPanel pane, String name, int x, int y) {
        JLabel component = new JLabel(name);
        addComponent(pane, component, x, y);
    }

    public void itemStateChanged(ItemEvent e) {
        // The button group sends DESELECTED to the old button and SELECTED to the new one; only
        // the SELECTED event goes on, so each change applies the look once. The button text
        // ("Java", "Motif" or "Windows") is handed to the program, then to setLook, which maps it
        // to a class name.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            JRadioButton src = (JRadioButton)e.getSource();
            String str = src.getText();
            program.setLook(str);
            setLook(str);
        }
    }

    /**
     * Runs on the event thread. It sets the look by class name, then updates the UI of this
     * frame's existing components and repacks, since a new look can change their preferred sizes.
     * If the class cannot be loaded or is unsupported, the error is printed and the previous look
     * stays.
     */
    void newLook(String lookString) {
        try {
            UIManager.setLookAndFeel(lookString);
            SwingUtilities.updateComponentTreeUI(this);
            this.pack();
            this.repaint();
        } catch (Exception e) {
            System.err.println("LookAndFeel load error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * A null or unrecognised name falls back to Metal and reports "java" to the program. Known
     * names match regardless of case, and the program is always told the lowercase name.
     */
    public void setLook(String lookStr) {
        String lookString;

        if (lookStr == null) {
            lookString  = new String("javax.swing.plaf.metal.MetalLookAndFeel");
            program.setLook("java");

        } else if (lookStr.equalsIgnoreCase("java")) {
            lookString  = new String("javax.swing.plaf.metal.MetalLookAndFeel");
            program.setLook("java");

        } else if (lookStr.equalsIgnoreCase("motif")) {
            lookString  = new String("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            program.setLook("motif");

        } else if (lookStr.equalsIgnoreCase("windows")) {
            lookString  = new String("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            program.setLook("windows");

        } else {
            lookString  = new String("javax.swing.plaf.metal.MetalLookAndFeel");
            program.setLook("java");
        }

        // The look is applied on the event thread, and the caller waits for it, so it lands
        // before the constructor builds the components.
        if (lookString != null) {
            // The LookThread object is never started as a thread; only its run method is used,
            // called directly or through invokeAndWait.
            LookThread lf = new LookThread(this, lookString);
            // invokeAndWait cannot be called from the event thread itself, so a call from a
            // radio-button event runs the update in place. A call from any other thread, such as
            // the constructor on a main thread, blocks until the event thread has finished.
            if (SwingUtilities.isEventDispatchThread()) {
                lf.run();
            } else {
                try {
                    SwingUtilities.invokeAndWait(lf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves both Connect buttons and Enter in all five text fields. The selected tab's title, not
     * the event source, decides which checks run, so Enter in the path field while Remote is shown
     * does a remote login.
     */
    private class LoginActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            boolean isConnected = false;
            int portnum = 0;

            String tabString = tPane.getTitleAt(tPane.getSelectedIndex());

            // Enter or Connect while Options is showing does nothing.
            if (tabString.equalsIgnoreCase("Options")) {
                return;
            }

            // Checks run in field order and stop at the first failure, which shows a red message
            // and focuses the field in error.
            if (pathname.getText().length() == 0 && tabString.equalsIgnoreCase("Local")) {
                msg.setText("APPX Engine Location required");
                msg.setForeground(Color.red);
                pathname.requestFocus();
                ud.repaint();
                return;
            }

            if (username.getText().length() == 0 && tabString.equalsIgnoreCase("Remote")) {
                msg.setText("Login value is required");
                msg.setForeground(Color.red);
                username.requestFocus();
                ud.repaint();
                return;
            }

            if (password.getText().length() == 0 && tabString.equalsIgnoreCase("Remote")) {
                msg.setText("Password value is required");
                msg.setForeground(Color.red);
                password.requestFocus();
                ud.repaint();
                return;
            }

            if (remotehost.getText().length() == 0 && tabString.equalsIgnoreCase("Remote")) {
                msg.setText("Server value is required");
                msg.setForeground(Color.red);
                remotehost.requestFocus();
                ud.repaint();
                return;
            }

            // Only whether the text parses as an integer is checked; for example "80x" gives the
            // invalid-port message.
            if (tabString.equalsIgnoreCase("Remote")) {
                try {
                    portnum = java.lang.Integer.parseInt(portid.getText());
                } catch (java.lang.NumberFormatException ex) {
                    msg.setText("Invalid Server Port value");
                    msg.setForeground(Color.red);
                    portid.requestFocus();
                    ud.repaint();
                    return;
                }
            }

            // Local login puts the engine path in the user field and fixed values in the others,
            // so these static fields hold the chosen values when connect runs.
            if (tabString.equalsIgnoreCase("Local")) {
                AppxMain.user = pathname.getText();
                AppxMain.pass = "none";
                AppxMain.host = "invoke";
                AppxMain.port = 8060;
            } else {
                AppxMain.user = username.getText();
                AppxMain.pass = password.getText();
                AppxMain.host = remotehost.getText();
                AppxMain.port = portnum;
            }

            // Connect to server and start the browser
            msg.setText("Attempting Connection...");
            msg.setForeground(Color.blue);
            // This handler runs on the event thread and connect is called synchronously, so a
            // plain repaint request would not be processed until it returns. Painting directly
            // makes the message show during the attempt.
            ud.paint(ud.getGraphics());

            // On success the frame is hidden and released. On failure it stays open with the
            // program's status text in red, so the user can correct the fields and try again.
            isConnected = program.connect(ud);
            if (isConnected) {
                ud.setVisible(false);
                ud.dispose();
            } else {
                msg.setText(program.getStatusText());
                msg.setForeground(Color.red);
                ud.repaint();
            }
        }
    }

    private class BrowseActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ev) {
            // The chooser opens at the C drive root; cancelling leaves the path field unchanged.
            JFileChooser chooser = new JFileChooser("C:\\");
            int retVal = chooser.showDialog(ud, "Select");

            if (retVal == JFileChooser.APPROVE_OPTION) {
                File newfile = chooser.getSelectedFile();
                // The full path of the chosen file replaces the field text.
                pathname.setText(newfile.toString());
                pathname.requestFocus();
            }
        }
    }

    /**
     * Also fires while the tabs are being added in the constructor; the text fields already exist
     * by then. Selecting Options leaves focus where it was.
     */
    public void stateChanged(ChangeEvent e) {
        String tabString = tPane.getTitleAt(tPane.getSelectedIndex());

        if (tabString.equalsIgnoreCase("local")) {
            pathname.requestFocus();
        } else if (tabString.equalsIgnoreCase("remote")) {
            if (username.getText().length() == 0) {
                username.requestFocus();
            } else {
                password.requestFocus();
            }
        }
    }

    /**
     * Shows a status message in blue and paints at once, so it appears even if called while the
     * event thread is busy.
     */
    public void updateStat(String stat) {
        msg.setText(stat);
        msg.setForeground(Color.blue);
        ud.paint(ud.getGraphics());
    }
}
