/*
 * Example applet host: does the part a browser plays for the Appx applet, and no more. Each
 * name=value argument is an applet parameter; the code base is the current folder. Run it with
 * the JDK's source launcher against the built classes:
 *
 *   java -cp target/classes examples/AppletHost.java host=localhost port=8060 user=demo password=secret
 */

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JFrame;

/**
 * Serves as both the stub and the context of one applet, so the applet's parameter, code base and
 * context calls all come back to this object.
 */
public class AppletHost implements AppletStub, AppletContext {
    private final Map<String, String> params = new HashMap<>();
    private final Applet applet;

    AppletHost(Applet applet, String[] args) {
        this.applet = applet;
        for (String arg : args) {
            int eq = arg.indexOf('=');
            // Each argument is split at its first '=': "port=8060" gives the parameter port with
            // value "8060". A name given twice keeps its last value, since put replaces it.
            params.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
    }

    public static void main(String[] args) {
        Appx applet = new Appx();
        // The stub is set before init, because an applet's getParameter and getCodeBase go through
        // its stub.
        applet.setStub(new AppletHost(applet, args));
        JFrame frame = new JFrame("Appx applet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        // init runs once the applet is in the frame and before pack, so whatever it adds counts in
        // the packed size; start follows once the frame is shown.
        applet.init();
        frame.pack();
        frame.setVisible(true);
        applet.start();
    }

    // AppletStub
    public boolean isActive() { return true; }
    /**
     * The document base is the code base: the folder the JVM was started in.
     */
    public URL getDocumentBase() { return getCodeBase(); }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    public URL getCodeBase() {
        try {
            // getAbsoluteFile resolves "." against the working folder, and File.toURI ends an
            // existing folder with a slash, so getImage(getCodeBase(), name) finds name inside it.
            return new File(".").getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException e) {
            // getCodeBase declares no checked exception, so the failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    /**
     * The only applet reported is the hosted one; getApplet by name always gives null.
     */
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    /**
     * No browser is opened; the URL is printed to standard output, where the test looks for it.
     */
    public void showDocument(URL url) { System.out.println("showDocument " + url); }
    public void showDocument(URL url, String target) { showDocument(url); }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
