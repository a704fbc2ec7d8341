/*
 * Checks session setup against the server process from Client.stub. The startup fields given as
 * options must reach the status panes and line, and a local engine must connect back without
 * login. The values exchanged at setup are checked too, as is the program's exit when it finishes
 * on the main menu. That last case runs ProgramDriver in its own JVM because the program ends its
 * process.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import comm.IOHandler;

/** Sessions with the stand-in server: login, local engine, setup and finish. */
class StandInTest {

    @Test
    void remoteLoginCarriesTheStartupFields() throws Exception {
        Client c = Client.session("-application=ABC", "-database=XYZ", "-ptype=IN", "-process=CUSTOMER");
        // In ScreenTest.pane's order, pane 2 shows the database and pane 3 the application.
        assertEquals("XYZ", ScreenTest.pane(c, 2));
        assertEquals("ABC", ScreenTest.pane(c, 3));
        assertEquals("Process type IN, process CUSTOMER", c.view.getStatusText());
    }

    @Test
    void localEngineConnectsBackWithoutLogin() {
        Client c = Client.start("-mode=local", "-pathname=stubs/engine", "-version=4", "-debug=0", "-rows=21", "-cols=80");
        c.waitScreen("Main menu");
        assertEquals("DEMO", ScreenTest.pane(c, 3));

        // with() gives only the defaults, so the login dialog appears; its tab 0 is Local.
        Client d = Client.start(StartTest.with());                  // the same from the Local tab
        view.UserDialog dialog = StartTest.dialog(d);
        Client.edt(() -> {
            StartTest.tabs(dialog).setSelectedIndex(0);
            ((javax.swing.JTextField) Client.get(dialog, "pathname")).setText("stubs/engine");
            StartTest.button(dialog, "Connect").doClick();
        });
        d.waitScreen("Main menu");
    }

    @Test
    void setupLeavesTheSessionInStep() throws Exception {
        Client c = Client.session();
        IOHandler io = (IOHandler) Client.get(c.main, "io");
        // The keymap has 4 entries and the feature mask is 7, and the process id the program
        // reports is the newest server process's pid.
        assertEquals(4, c.doc.keymap.size());
        assertEquals(7, io.getComFeatureMask());
        assertEquals(Long.toString(Client.STUBS.get(Client.STUBS.size() - 1).pid()), c.doc.getProcId());
        // An invalid option answered with an error shows the session is still in step after setup.
        c.type("9");
        c.key(java.awt.event.KeyEvent.VK_ENTER, 0);
        c.waitMessage("Error: no option 9");
    }

    @Test
    void endOnTheMainMenuFinishesAndTheProgramExits() throws Exception {
        Process stub = Client.stub();
        // The child JVM uses the test class path; "finish" makes ProgramDriver press the close
        // button with command 274.
        Process p = new ProcessBuilder(Client.java(), "-cp", System.getProperty("java.class.path"), "ProgramDriver", "finish",
            "-host=localhost", "-port=" + Client.portOf.get(stub), "-user=" + Client.USER, "-password=" + Client.PASSWORD)
            .inheritIO().start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        // The server was started with --once, so it ends after its single session.
        assertTrue(stub.waitFor(10, TimeUnit.SECONDS), "the stand-in ends with its one session");
    }
}
