/*
 * Drives the running program through CharView against a server process that Client.session starts
 * for each test. Each test clicks menu buttons or sends keys, then waits for the status text or
 * screen title the server sends back. It reads the result from the Document's screen, cursor and
 * locked flag, from components found in the main Display's tree, or from pixels painted into an
 * off-screen image. Some checks skip the server: offline builds a Document and CharView, the test
 * fills the screen and attribute arrays by hand, and updater draws them. Every Swing access goes
 * through Client.onEdt or Client.edt.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Image;
import java.awt.List;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import comm.msg.MBox;
import comm.msg.MDisplay;
import comm.msg.MRCBlock;
import doc.Document;
import view.AboutDialog;
import view.AppxButton;
import view.AppxScrollbar;
import view.AppxTokenScan;
import view.CharView;
import view.DataPalette;
import view.Display;
import view.ImgPanel;
import view.JFLabel3D;
import view.MenuButton;

/** Screens and input through CharView, against the stand-in server. */
class ScreenTest {

    /** The colour painted at the middle of a cell of the main box. */
    static Color pixel(Client c, int row, int col) {
        // The box paints into an off-screen image on the EDT, so the colour comes from the view's
        // own painting code.
        return Client.onEdt(() -> {
            BufferedImage img = new BufferedImage(c.box.getWidth(), c.box.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.box.paint(img.getGraphics());
            // x is the middle of the cell and y one pixel below the row's top; with charWidth 8
            // and a left inset of 0, column 60 gives x = 480 + 4 = 484.
            return new Color(img.getRGB(c.view.boxInsets.left + col * c.view.charWidth + c.view.charWidth / 2,
                c.view.boxInsets.top + row * c.view.charHeight + 1));
        });
    }

    static String pane(Client c, int i) {
        return Client.onEdt(() -> {
            java.util.List<String> texts = new java.util.ArrayList<>();
            // add returns true and the && false makes the predicate always fail. find therefore
            // visits every JFLabel3D depth-first and collects its text instead of stopping at the
            // first, and i indexes that order.
            Client.find(c.box, JFLabel3D.class, l -> texts.add(l.getText()) && false);
            return texts.get(i);
        });
    }

    /** A view of a document with no server: the test fills the screen in, then draws it. */
    static CharView offline(Document doc, MBox... boxes) {
        // The view gets null as its second argument, and the display gets a cursor at row 0,
        // column 0 and the given boxes; these are what the offline tests set before calling
        // updater.
        CharView view = new CharView(doc, null);
        doc.display = new MDisplay();
        doc.display.cursor = new MRCBlock(0, 0);
        doc.display.boxBlock = new Vector<>(Arrays.asList(boxes));
        return view;
    }

    /** Draws a picture block of 8 rows by 40 columns at the row and column, and returns its panel. */
    static ImgPanel drawPicture(CharView view, Document doc, int row, int col) {
        // Every row is cleared first, so a block drawn by an earlier call does not remain when
        // drawPicture is called again at a new place.
        for (int r = 0; r < doc.siz.height; r++) {
            Arrays.fill(doc.attributes[r], 0);
            Arrays.fill(doc.screen[r], (byte) ' ');
        }
        // Attribute 0x30 | 0x80 over rows row to row + 7 and columns col to col + 39 marks the
        // block the tests expect to become an ImgPanel.
        for (int r = row; r < row + 8; r++) Arrays.fill(doc.attributes[r], col, col + 40, 0x30 | 0x80);
        // The file name fills the first 8 cells of the block's top row.
        System.arraycopy("file.gif".getBytes(), 0, doc.screen[row], col, 8);
        view.updater();
        return Client.onEdt(() -> Client.find((Display) view.getComponent(0), ImgPanel.class, i -> true));
    }

    void checkMenuDrawn(Client c) {
        // Display.getAttributes and getChar take the column first, so (10, 14) is column 10 of row
        // 14. pixel and Document take the row first.
        assertEquals(0x80L, c.box.getAttributes(0, 0) & 0x80L, "inverse title ");
        assertEquals(0x40L, c.box.getAttributes(10, 14) & 0x40L, "bold");
        assertEquals(0x100L, c.box.getAttributes(20, 14) & 0x100L, "underline");
        // On the inverse title the foreground and background are swapped, so the middle of the
        // cell shows the standard foreground colour.
        assertEquals(c.view.stdFgColor, pixel(c, 0, 60), "inverse title drawn");
        assertEquals(Color.yellow, pixel(c, 14, 39), "background from the extended attributes");
        // seps holds the separators found while drawing; one run of '=' must give exactly one.
        assertEquals(1, ((java.util.Vector) Client.get(c.box, "seps")).size(), "the '=' run is a separator");
        assertEquals(' ', c.box.getChar(30, 10));
        // Pane indexes follow find's depth-first order of labels; index 0 is not checked.
        assertEquals("dem", pane(c, 1));
        assertEquals("DEM", pane(c, 2));
        assertEquals("DEMO", pane(c, 3));
        assertEquals("Menu", pane(c, 4));
    }

    @Test
    void screenShowsTextAttributesColoursAndStatusAlsoWithShortAttributes() throws Exception {
        checkMenuDrawn(Client.session());
        // The same checks run again with -version=2, the short-attribute case in the test's name;
        // each session starts its own server process.
        checkMenuDrawn(Client.session("-version=2"));
    }

    static MenuButton button(Client c, String text) {
        // Buttons appear only after the server's screen arrives, so await polls first. The lookup
        // is then repeated on the EDT because await returns only whether it was found.
        Client.await(() -> Client.find(c.box, MenuButton.class, b -> b.getText().equals(text) && b.isVisible()) != null, "button " + text);
        return Client.onEdt(() -> Client.find(c.box, MenuButton.class, b -> b.getText().equals(text) && b.isVisible()));
    }

    static void click(javax.swing.AbstractButton b) {
        // doClick on the EDT fires the button's listeners on that thread before returning.
        Client.edt(b::doClick);
    }

    @Test
    void optionButtonSendsItsNumber() throws Exception {
        Client c = Client.session();
        MenuButton b = button(c, "Customer list");
        // The action command carries the option number; clicking it must bring the Customer list
        // screen.
        assertEquals("2", b.getActionCommand());
        click(b);
        c.waitScreen("Customer list");
    }

    @Test
    void dataEntryEditsFieldsAndSendsThemWithEnter() throws Exception {
        Client c = Client.session();
        click(button(c, "Customer entry"));
        c.waitScreen("Customer entry");
        // Enter on an empty form brings the server's check message.
        c.key(KeyEvent.VK_ENTER, 0);
        c.waitMessage("Error: Name is required");

        // Trace: "Annx", Backspace gives "Ann", "e" gives "Anne", two Lefts put the cursor before
        // the second 'n', Delete gives "Ane", and "n" is inserted there, giving "Anne" again at
        // columns 20 to 23 of row 4.
        c.type("Annx");
        c.key(KeyEvent.VK_BACK_SPACE, 0);
        c.type("e");
        c.key(KeyEvent.VK_LEFT, 0);
        c.key(KeyEvent.VK_LEFT, 0);
        c.key(KeyEvent.VK_DELETE, 0);
        c.type("n");
        assertEquals("Anne", c.row(4).substring(20, 24));
        // Tab moves to the next field on row 6, and Shift+Tab returns to the field starting at
        // column 20.
        c.key(KeyEvent.VK_TAB, 0);
        assertEquals(6, c.cursor()[0]);
        c.key(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK);
        assertEquals(20, c.cursor()[1]);
        // a click on the City field puts the cursor there
        Client.edt(() -> c.view.mousePressed(new MouseEvent(c.box, MouseEvent.MOUSE_PRESSED, 0, 0,
            c.view.boxInsets.left + 22 * c.view.charWidth + 1, c.view.boxInsets.top + 6 * c.view.charHeight + 1, 1, false)));
        // The click lands one pixel inside cell row 6, column 22, so the cursor goes to that exact
        // column and not to the field's start.
        assertEquals(6, c.cursor()[0]);
        assertEquals(22, c.cursor()[1]);
        c.type("Lyon");
        // Enter and "zz" run in one EDT job, so the typing follows Enter before any other EDT work
        // can run.
        Client.edt(() -> {                 // input waits while the reply is pending
            c.key(KeyEvent.VK_ENTER, 0);
            c.type("zz");
        });
        c.waitMessage("Saved Anne (Lyon)");
        // After saving, the name field is blank, which also shows the "zz" typed while locked
        // never landed.
        assertEquals("", c.row(4).substring(20, 40).trim());
    }

    @Test
    void windowLinesUpOverTheMainBoxAndReturns() throws Exception {
        Client c = Client.session();
        click(button(c, "Window"));
        // The window shows up as a nested Display inside the main box.
        Client.await(() -> Client.find(c.box, Display.class, d -> true) != null, "window");
        Display win = Client.onEdt(() -> Client.find(c.box, Display.class, d -> true));
        // Cell bounds are column 20, row 6, 40 columns wide and 7 rows high.
        assertEquals(new java.awt.Rectangle(20, 6, 40, 7), win.getCellBounds());
        // Placement happens after layout, so the test waits until the window's x, plus the inset
        // on both sides, equals 20 cells.
        Client.await(() -> win.getX() + c.view.boxInsets.left == c.view.boxInsets.left + 20 * c.view.charWidth, "window placed");
        assertEquals(win.getY() + c.view.boxInsets.top, c.view.boxInsets.top + 6 * c.view.charHeight);
        // Z-order 0 is the top, so the window paints over the main box.
        assertEquals(0, Client.onEdt(() -> c.box.getComponentZOrder(win)));
        c.key(KeyEvent.VK_ENTER, 0);
        c.waitMessage("Window confirmed");
        click(button(c, "Window"));
        Client.await(() -> Client.find(c.box, Display.class, d -> true) != null, "window again");
        // The window's close button is the first AppxButton inside it; its command 274 is the one
        // ProgramDriver uses to end a session.
        AppxButton close = Client.onEdt(() -> Client.find(Client.find(c.box, Display.class, d -> true), AppxButton.class, b -> true));
        assertEquals("274", close.getActionCommand());
        click(close);
        c.waitMessage("Window closed");
        // Once closed, no nested Display remains.
        assertNull(Client.onEdt(() -> Client.find(c.box, Display.class, d -> true)));

        // a window whose first row asks to print is drawn to the end, though only the main box
        // has the print toolbar
        Document doc = new Document(80, 21);
        // The '?' goes on row 6, the box's first row. locked is set first so the test can see that
        // drawing the screen clears it.
        CharView view = offline(doc, new MBox(6, 20, 12, 59, MBox.BORDER, 0, 0));
        doc.screen[6][52] = '?';
        doc.locked = true;
        view.updater();
        // The print flag lands on the nested Display, not on the main box.
        assertTrue(Client.onEdt(() -> Client.find((Display) view.getComponent(0), Display.class, d -> true)).isPrintOnScreen());
        assertFalse(doc.locked);
    }

    @Test
    void scrollRegionBarAndPageKeysMoveTheList() throws Exception {
        Client c = Client.session();
        click(button(c, "Customer list"));
        // The server reports the visible range in the status text; the list holds 31 lines.
        c.waitMessage("Lines 1-10 of 31");
        AppxScrollbar bar = Client.onEdt(() -> Client.find(c.box, AppxScrollbar.class, b -> true));
        assertTrue(bar.isActive());
        // Each setValue is answered by the server with the shifted range.
        Client.edt(() -> bar.setValue(bar.getValue() + 1));                 // the down arrow
        c.waitMessage("Lines 2-11 of 31");
        // The block increment here is 10 lines, so the range goes from 2-11 to 12-21.
        Client.edt(() -> bar.setValue(bar.getValue() + bar.getBlockIncrement()));   // a click below the thumb
        c.waitMessage("Lines 12-21 of 31");
        Client.edt(() -> bar.setValue(bar.getValue() - 1));                 // the up arrow
        c.waitMessage("Lines 11-20 of 31");
        // A page is 10 lines: Page Up from 11-20 gives 1-10, then Page Down gives 11-20.
        c.key(KeyEvent.VK_PAGE_UP, 0);
        c.waitMessage("Lines 1-10 of 31");
        c.key(KeyEvent.VK_PAGE_DOWN, 0);
        c.waitMessage("Lines 11-20 of 31");
    }

    @Test
    void reportViewerToolbarPansScrollsAndPrints() throws Exception {
        Client c = Client.session();
        click(button(c, "Report"));
        // The report viewer shows 19 lines and 80 columns at a time.
        c.waitMessage("Lines 1-19, columns 1-80");
        assertTrue(c.box.isPrintOnScreen());
        // Command 10011 pans right by 40 columns, so columns 1-80 become 41-120.
        JButton right = Client.onEdt(() -> Client.find(c.box, JButton.class, b -> "10011".equals(b.getActionCommand())));
        assertTrue(Client.onEdt(right::isShowing));
        click(right);
        c.waitMessage("Lines 1-19, columns 41-120");
        click(Client.onEdt(() -> Client.find(c.box, JButton.class, b -> "323".equals(b.getActionCommand()))));
        c.waitMessage("Lines 20-38, columns 41-120");
        // The first check box in the tree is the print choice; ticking it and then pressing Close
        // gives "Report printed".
        JCheckBox print = Client.onEdt(() -> Client.find(c.box, JCheckBox.class, b -> true));
        click(print);
        click(Client.onEdt(() -> Client.find(c.box, JButton.class, b -> "Close".equals(b.getText()))));
        c.waitMessage("Report printed");
        click(button(c, "Report"));
        c.waitMessage("Lines 1-19, columns 1-80");
        // Escape closes the report without the print choice.
        c.key(KeyEvent.VK_ESCAPE, 0);
        c.waitMessage("Report closed");
    }

    @Test
    void scanListFillsTheCityAndLogsTheEvent() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // -debug=4 makes the program log its events to System.err, which the test captures below.
        Client c = Client.session("-debug=4");
        click(button(c, "Customer entry"));
        c.waitScreen("Customer entry");
        AppxButton scan = Client.onEdt(() -> Client.find(c.box, AppxButton.class, b -> "257".equals(b.getActionCommand())));
        // The scan button sits at cell column 35.
        assertEquals(35, scan.getCellLocation().x);
        // System.err is redirected only around the clicks and restored in finally, so the rest of
        // the run keeps its own output.
        System.setErr(new PrintStream(log, true));
        try {
            click(scan);
            Client.await(() -> Client.find(c.box, AppxTokenScan.class, l -> l.isVisible()) != null, "scan list");
            // AppxTokenScan is an AWT List; item 1 is Chicago.
            List list = Client.onEdt(() -> Client.find(c.box, AppxTokenScan.class, l -> true));
            assertEquals("Chicago", list.getItem(1));
            // An ItemEvent selecting item 1 acts as the user's choice; the city then fills row 6
            // from column 20.
            Client.edt(() -> list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED)));
            Client.await(() -> c.row(6).startsWith("Chicago", 20) && !c.doc.locked, "city in the field");
            c.key(KeyEvent.VK_F2, 0);                                   // F2 in the field asks the same
            Client.await(() -> Client.find(c.box, AppxTokenScan.class, l -> l.isVisible()) != null, "scan list by F2");
            List again = Client.onEdt(() -> Client.find(c.box, AppxTokenScan.class, l -> true));
            assertEquals("Chicago", again.getSelectedItem(), "the field's value is preselected");
            // "Boston " ends with a space because the shorter name must also clear the seventh
            // character left over from "Chicago".
            Client.edt(() -> again.dispatchEvent(new ItemEvent(again, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED)));
            Client.await(() -> c.row(6).startsWith("Boston ", 20) && !c.doc.locked, "second city in the field");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("FireObjectEvent(handle=1, returnCode=2)"), log.toString());
        // After a choice the list is removed from the box.
        assertNull(Client.onEdt(() -> Client.find(c.box, AppxTokenScan.class, l -> true)));
    }

    @Test
    void pictureBlockShowsTheImage() throws Exception {
        Client c = Client.session();
        click(button(c, "Picture"));
        c.waitScreen("Picture");
        ImgPanel p = Client.onEdt(() -> Client.find(c.box, ImgPanel.class, i -> true));
        assertNotNull(p);
        Image img = (Image) Client.get(p, "image");
        // The image loads asynchronously, so the test polls until it reports its full width of
        // 160.
        Client.await(() -> img.getWidth(null) == 160, "image loaded");
        assertEquals(8 * c.view.charHeight, p.getPreferredSize().height);

        // drawn again, the panel stays while its block stays and follows the block when it moves
        Document doc = new Document(80, 21);
        CharView view = offline(doc);
        ImgPanel first = drawPicture(view, doc, 5, 20);
        // Drawing the same block again must reuse the existing panel.
        assertSame(first, drawPicture(view, doc, 5, 20));
        ImgPanel moved = drawPicture(view, doc, 7, 30);
        // With charWidth 8 and charHeight 16, the moved panel would sit at (238, 114): 30 × 8 − 2
        // and 7 × 16 + 2.
        assertEquals(new Point(30 * view.charWidth - 2, 7 * view.charHeight + 2), moved.getLocation());
    }

    @Test
    void webPageRunsTheShellCommandWithTheUrl() throws Exception {
        Path dir = Files.createTempDirectory("shell");
        Path script = dir.resolve("open.sh");
        // The script writes its first argument to the file "url" in the same directory.
        Files.writeString(script, "#!/bin/sh\necho \"$1\" > " + dir.resolve("url") + "\n");
        script.toFile().setExecutable(true);
        Client c = Client.session("-shell=" + script);
        click(button(c, "Web page"));
        c.waitMessage("Sent http://localhost/");
        Path url = dir.resolve("url");
        // The command runs in its own process, so the test polls until the file has content.
        Client.await(() -> url.toFile().length() > 0, "shell command");
        assertEquals("http://localhost/\n", Files.readString(url));

        // With the shell command cleared, loadUrl only reports in the status line.
        c.view.setShellCmd(null);
        c.view.loadUrl("http://localhost/x");
        assertEquals("No shell command to load http://localhost/x", c.view.getStatusText());
    }

    @Test
    void dataPaletteListsApplicationsAndTheirFiles() throws Exception {
        Client c = Client.session();
        Client.edt(() -> c.view.actionPerformed(new ActionEvent(this, 0, "Data Palette")));
        DataPalette dp = Client.window(DataPalette.class);
        JTree tree = Client.onEdt(() -> Client.find(dp.getContentPane(), JTree.class, t -> true));
        // Three rows: the root and two applications.
        Client.await(() -> tree.getRowCount() == 3, "applications");
        assertEquals("DEM Demo application", Client.onEdt(() -> tree.getPathForRow(1).getLastPathComponent().toString().trim()));
        // Row 2 is expanded before row 1 so that row 1 still means the same node; both requests
        // are then pending together.
        Client.edt(() -> {                       // both asked before either reply
            tree.expandRow(2);
            tree.expandRow(1);
        });
        // Nine rows: the three from before plus six files across both applications.
        Client.await(() -> tree.getRowCount() == 9, "files");
        TreePath file = Client.onEdt(() -> tree.getPathForRow(3));
        assertEquals("CUSTOMER Customers", file.getLastPathComponent().toString().trim());
        assertTrue(Client.onEdt(() -> tree.getPathForRow(7).getLastPathComponent().toString()).startsWith("LEDGER"));
        Client.edt(() -> {                       // opened again, the files are not asked twice
            tree.collapseRow(1);
            tree.expandRow(1);
        });
        // An invalid option forces one more round trip with the server, so any repeated file
        // request would have been answered before the row count is checked.
        c.type("9");
        c.key(KeyEvent.VK_ENTER, 0);
        c.waitMessage("Error: no option 9");
        assertEquals(9, (int) Client.onEdt(tree::getRowCount));
        dp.dispose();
    }

    @Test
    void aboutShowsVersionAndServerProcess() throws Exception {
        Client c = Client.session();
        Client.edt(() -> c.view.actionPerformed(new ActionEvent(this, 0, "About")));
        AboutDialog about = Client.window(AboutDialog.class);
        JTable t = Client.onEdt(() -> Client.find(about.getContentPane(), JTable.class, x -> true));
        // Row 0 holds the client version and row 1 the server process id. The last process in
        // STUBS is the one this session started.
        assertEquals(AboutDialog.clientVersion, t.getValueAt(0, 1));
        assertEquals(Long.toString(Client.STUBS.get(Client.STUBS.size() - 1).pid()), t.getValueAt(1, 1));
        about.dispose();
    }
}
