/*
 * Starts the program with Client.start and the defaults from with, and drives the login dialog's
 * Local, Remote and Options tabs. It reaches the dialog's private fields by reflection. The tests
 * cover the -what output, the field checks, refused and wrong logins before a good one, Cancel
 * ending the process, look-and-feel switching, and appearance options reaching CharView and
 * Display. Each test waits for the dialog to show before using it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import view.Display;
import view.UserDialog;

/** The program's start: options, the login dialog, looks and appearance. */
class StartTest {
    /**
     * No user or host is given here, and the values are passed again on each start so options from
     * one test do not stay in the next.
     */
    static final String[] DEFAULTS = { "-port=0", "-version=4", "-debug=0", "-rows=21", "-cols=80" };

    static String[] with(String... args) {
        // DEFAULTS come first and the extra options follow; with("-what") gives six entries ending
        // in "-what".
        String[] all = java.util.Arrays.copyOf(DEFAULTS, DEFAULTS.length + args.length);
        System.arraycopy(args, 0, all, DEFAULTS.length, args.length);
        return all;
    }

    static UserDialog dialog(Client c) {
        UserDialog d = (UserDialog) Client.get(c.main, "loginBox");
        // The dialog opens asynchronously, so the test waits until it is showing.
        Client.await(d::isShowing, "login dialog");
        return d;
    }

    static JTabbedPane tabs(UserDialog d) {
        return Client.onEdt(() -> Client.find(d.getContentPane(), JTabbedPane.class, t -> true));
    }

    static String tabTitles(UserDialog d) {
        JTabbedPane t = tabs(d);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < t.getTabCount(); i++) s.append(t.getTitleAt(i)).append(' ');
        return s.toString().trim();
    }

    static JButton button(UserDialog d, String text) {
        // Only showing buttons match, so the Connect on the selected tab is the one found.
        return Client.onEdt(() -> Client.find(d.getContentPane(), JButton.class, b -> b.getText().equals(text) && b.isShowing()));
    }

    /** Fills the Remote tab and presses its Connect; returns the dialog's message. */
    static String connect(UserDialog d, String user, String password, String host, String port) {
        // Setting the tab and fields and pressing Connect all run in one EDT job, so the dialog
        // checks exactly these values. button calls onEdt, which runs at once because this is
        // already the EDT.
        Client.edt(() -> {
            tabs(d).setSelectedIndex(1);
            ((JTextField) Client.get(d, "username")).setText(user);
            ((JTextField) Client.get(d, "password")).setText(password);
            ((JTextField) Client.get(d, "remotehost")).setText(host);
            ((JTextField) Client.get(d, "portid")).setText(port);
            button(d, "Connect").doClick();
        });
        // The message is read after the Connect job has finished.
        return Client.onEdt(() -> ((JLabel) Client.get(d, "msg")).getText());
    }

    @Test
    void startOpensTheViewAndTheLoginDialogAndWhatPrintsVersions() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard error is captured only while the program starts, since -what prints version
        // tags there.
        System.setErr(new PrintStream(out, true));
        Client c;
        try {
            c = Client.start(with("-what"));
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("view/CharView.java,v 1.33"), out.toString());
        assertTrue(Client.onEdt(c.view::isShowing));
        UserDialog d = dialog(c);
        assertEquals("Local Remote Options", tabTitles(d));
        Client.edt(() -> tabs(d).setSelectedIndex(0));
        JButton browse = button(d, "Browse");
        // invokeLater is used because the file chooser is modal: doClick would not return until it
        // closed. The await then finds the chooser and cancels it.
        SwingUtilities.invokeLater(browse::doClick);
        Client.await(() -> Client.find(Client.window(javax.swing.JDialog.class), JFileChooser.class, f -> true) != null, "file chooser");
        Client.edt(() -> Client.find(Client.window(javax.swing.JDialog.class), JFileChooser.class, f -> true).cancelSelection());
        d.dispose();
    }

    @Test
    void loginDialogChecksEachField() {
        UserDialog d = dialog(Client.start(with()));
        // The fields are checked in order, so each call fills one more: login, password, server,
        // then the port, where "80x" does not parse.
        assertEquals("Login value is required", connect(d, "", "", "", "8060"));
        assertEquals(Color.red, Client.onEdt(() -> ((JLabel) Client.get(d, "msg")).getForeground()));
        assertEquals("Password value is required", connect(d, "demo", "", "", "8060"));
        assertEquals("Server value is required", connect(d, "demo", "pw", "", "8060"));
        assertEquals("Invalid Server Port value", connect(d, "demo", "pw", "localhost", "80x"));
        // After each failure the dialog stays open for another try.
        assertTrue(d.isShowing());
        Client.edt(() -> {
            tabs(d).setSelectedIndex(0);
            button(d, "Connect").doClick();
        });
        // On the Local tab with no engine path, Connect gives this message.
        assertEquals("APPX Engine Location required", Client.onEdt(() -> ((JLabel) Client.get(d, "msg")).getText()));
        d.dispose();
    }

    @Test
    void cancelEndsTheProgram() throws Exception {
        // No program options are passed. ProgramDriver calls System.exit(3) after 20 seconds, so
        // exit code 0 shows the program itself ended the process.
        Process p = new ProcessBuilder(Client.java(), "-cp", System.getProperty("java.class.path"), "ProgramDriver", "cancel")
            .inheritIO().start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    @Test
    void connectFailuresShowInTheDialogAndTheRightLoginShowsTheFirstScreen() throws Exception {
        int closed;
        // A free port is taken and its socket closed at once, so connecting there is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String port = Client.portOf.get(Client.stub());
        Client c = Client.start(with());
        UserDialog d = dialog(c);
        assertEquals("Connection refused by host", connect(d, Client.USER, Client.PASSWORD, "localhost", "" + closed));
        assertEquals("Incorrect login information", connect(d, Client.USER, "wrong", "localhost", port));
        connect(d, Client.USER, Client.PASSWORD, "localhost", port);
        // A successful login hides the dialog.
        assertTrue(!d.isShowing());
        c.waitScreen("Main menu");
    }

    @Test
    void lookStartsAsGivenAndTheOptionsTabSwitchesIt() {
        Client c = Client.start(with("-look=motif"));
        UserDialog d = dialog(c);
        // The look changes asynchronously, so the test waits for the Motif ID, then for the view's
        // button UI to follow.
        Client.await(() -> UIManager.getLookAndFeel().getID().equals("Motif"), "Motif look");
        JButton bar = Client.onEdt(() -> Client.find(c.box, view.AppxButton.class, b -> true));
        Client.await(() -> bar.getUI().getClass().getName().contains("Motif"), "view in the Motif look");
        Client.edt(() -> tabs(d).setSelectedIndex(2));
        Client.edt(((JRadioButton) Client.get(d, "javLook"))::doClick);
        Client.await(() -> UIManager.getLookAndFeel().getID().equals("Metal"), "Java look");
        Client.await(() -> bar.getUI().getClass().getName().contains("Metal"), "view in the Java look");
        // The dialog itself is updated to the new look too.
        Client.await(() -> tabs(d).getUI().getClass().getName().contains("Metal"), "dialog in the Java look");

        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            // The test expects the Windows look to fail to load and log an error, leaving Metal in
            // place.
            Client.edt(((JRadioButton) Client.get(d, "winLook"))::doClick);
            Client.await(() -> out.toString().contains("LookAndFeel load error"), "error for the Windows look");
        } finally {
            System.setErr(err);
        }
        assertEquals("Metal", UIManager.getLookAndFeel().getID());
        d.dispose();
    }

    @Test
    @Timeout(60)
    void appearanceOptionsReachTheView() throws Exception {
        Client first = Client.start(with("-splash=dir.gif", "-smode=2"));
        assertNotNull(first.view.splashImage);
        // -smode=2 is expected to turn on scaling of the splash image.
        assertEquals(true, Client.get(first.view, "scaleSplash"));
        dialog(first).dispose();

        File png = File.createTempFile("tile", ".png");
        png.deleteOnExit();
        BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // i runs over all 256 pixels of the 16 by 16 tile: x = i % 16 and y = i / 16.
        for (int i = 0; i < 256; i++) red.setRGB(i % 16, i / 16, 0xff0000);
        ImageIO.write(red, "png", png);
        // natural size (bmode 1); the tile that does not load is left out, so the window takes file.gif
        Client c = Client.session("-fg=#0000ff", "-bg=#ffffff", "-boldFg=#ff0000", "-editBg=#00ff00",
            "-tile1=" + png, "-tile2=no-such-tile.png", "-tile3=file.gif", "-bmode=1", "-splash=dir.gif", "-rows=25", "-cols=100");
        assertEquals(Color.blue, c.view.stdFgColor);
        assertEquals(Color.white, c.view.stdBgColor);
        assertEquals(Color.red, c.view.boldFgColor);
        assertEquals(Color.green, c.view.editBgColor);
        assertEquals(1, c.view.basemode);
        Vector<?> tiles = (Vector<?>) Client.get(c.view, "tiles");
        assertEquals(2, tiles.size());
        // The first tile that loads is painted behind the main box, and the second behind the
        // window.
        assertEquals(tiles.get(0), Client.get(c.box, "tileImage"));
        BufferedImage shot = new BufferedImage(c.box.getWidth(), c.box.getHeight(), BufferedImage.TYPE_INT_RGB);
        Client.edt(() -> c.box.paint(shot.getGraphics()));
        // A pixel near the left edge at mid-height must be red, coming from the tile.
        assertEquals(0xff0000, shot.getRGB(1, c.box.getHeight() / 2) & 0xffffff, "tiled at natural size");
        ScreenTest.click(ScreenTest.button(c, "Window"));
        Client.await(() -> Client.find(c.box, Display.class, d -> true) != null, "window");
        Display win = Client.onEdt(() -> Client.find(c.box, Display.class, d -> true));
        assertEquals(tiles.get(1), Client.get(win, "tileImage"));
        c.key(KeyEvent.VK_ENTER, 0);
        c.waitMessage("Window confirmed");
        assertNull(c.view.splashImage, "the splash goes with the first screen");
        // The document size is checked as 100 by 28, while the main box's cell bounds are 100 by
        // 25.
        assertEquals(new java.awt.Dimension(100, 28), c.doc.siz);
        assertEquals(new java.awt.Rectangle(0, 0, 100, 25), c.box.getCellBounds());
        // Column 99 of row 0 carries the inverse title bit, so the server's screen spans all 100
        // columns.
        assertEquals(0x80L, c.doc.attributes[0][99] & 0x80L, "the stand-in's screen is as wide as asked");
        assertEquals("Menu", c.doc.currMode.trim());
    }
}
