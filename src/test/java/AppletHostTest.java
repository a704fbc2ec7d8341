/*
 * Compiles the example host at test time into a temporary folder and runs its main, as a browser
 * would start the applet. A first start without credentials must bring up the remote options
 * dialog. A second start logs in to the port of the stub server, then checks that the view sits
 * inside a JApplet, that showDocument reaches the host's printed line, and that a picture loads
 * through the host's code base.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JApplet;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import view.ImgPanel;

/** The applet start, through the example host in examples/. */
class AppletHostTest {

    static void host(String... params) throws Exception {
        Path out = Files.createTempDirectory("host");
        // The compiler returns 0 on success; the test's class path lets the host see Appx.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(),
            "-cp", System.getProperty("java.class.path"), "-nowarn", "examples/AppletHost.java"));
        // The parent is the test's loader, so the host and the test share Appx and its static
        // mainAppx.
        ClassLoader loader = new URLClassLoader(new URL[] { out.toUri().toURL() }, AppletHostTest.class.getClassLoader());
        loader.loadClass("AppletHost").getMethod("main", String[].class).invoke(null, (Object) params);
    }

    @Test
    void appletRunsInTheHostsFrameAndUsesItsContext() throws Exception {
        host("host=localhost", "port=8060", "version=4", "debug=0");
        Client login = new Client(Appx.mainAppx);
        assertEquals("Remote Options", StartTest.tabTitles(StartTest.dialog(login)));
        StartTest.dialog(login).dispose();

        String port = Client.portOf.get(Client.stub());
        host("host=localhost", "port=" + port, "user=" + Client.USER, "password=" + Client.PASSWORD, "version=4", "debug=0");
        Client c = new Client(Appx.mainAppx);
        c.waitScreen("Main menu");
        assertNotNull(SwingUtilities.getAncestorOfClass(JApplet.class, c.view));

        PrintStream stdout = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // System.out is swapped to catch the host's showDocument line and is restored in finally.
        System.setOut(new PrintStream(shown, true));
        try {
            ScreenTest.click(ScreenTest.button(c, "Web page"));
            c.waitMessage("Sent http://localhost/");
        } finally {
            System.setOut(stdout);
        }
        assertTrue(shown.toString().contains("showDocument http://localhost/"), shown.toString());

        ScreenTest.click(ScreenTest.button(c, "Picture"));
        c.waitScreen("Picture");
        Image img = (Image) Client.get(Client.onEdt(() -> Client.find(c.box, ImgPanel.class, i -> true)), "image");
        // Toolkit images load asynchronously, so the test waits until the width reads 160.
        Client.await(() -> img.getWidth(null) == 160, "picture from the code base");
    }
}
