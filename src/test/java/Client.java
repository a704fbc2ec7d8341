import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.SwingUtilities;

import doc.Document;
import view.AppxMain;
import view.CharView;
import view.Display;

/**
 * Test helper: starts the stand-in server and the program the way a user does (Appx.main with its
 * options) and reaches into the running view. A session stays open until the test JVM ends,
 * because the program ends the process when its session ends.
 */
public class Client {
    static final String USER = "demo", PASSWORD = "secret";
    static final List<Process> STUBS = new ArrayList<>();
    static final Map<Process, String> portOf = new HashMap<>();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> STUBS.forEach(Process::destroy)));
    }

    final AppxMain main;
    final CharView view;
    final Document doc;
    final Display box;

    Client(AppxMain main) {
        this.main = main;
        view = (CharView) get(main, "view");
        doc = (Document) get(main, "doc");
        box = (Display) view.getComponent(0);
    }

    /** The stand-in server on a free port, serving one session; returns its process (port in portOf). */
    static Process stub(String... extra) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(java(), "stubs/AppServer.java", "--port", "0",
            "--user", USER, "--password", PASSWORD, "--once"));
        cmd.addAll(Arrays.asList(extra));
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        STUBS.add(p);
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening on ")) fail("stand-in did not start: " + line);
        portOf.put(p, line.substring(13));
        return p;
    }

    static String java() {
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }

    /** Runs the program as Appx.main does. */
    static Client start(String... args) {
        Appx.main(args);
        return new Client(Appx.mainAppx);
    }

    /**
     * A logged-in session against a new stand-in; waits for the main menu. The program keeps its
     * options in static fields, so the defaults are given again each time.
     */
    static Client session(String... args) throws Exception {
        Process p = stub();
        List<String> all = new ArrayList<>(Arrays.asList("-host=localhost", "-port=" + portOf.get(p),
            "-user=" + USER, "-password=" + PASSWORD, "-debug=0", "-version=4", "-rows=21", "-cols=80"));
        all.addAll(Arrays.asList(args));
        Client c = start(all.toArray(new String[0]));
        c.waitScreen("Main menu");
        return c;
    }

    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void await(BooleanSupplier cond, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(cond::getAsBoolean)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T> T onEdt(Callable<T> job) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return job.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = job.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    static void edt(Runnable job) {
        onEdt(() -> { job.run(); return null; });
    }

    String row(int r) {
        return new String(doc.screen[r]);
    }

    /** Waits until the server's screen with this title is shown and input is open again. */
    void waitScreen(String title) {
        await(() -> {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < box.getColumns(); i++) shown.append(box.getChar(i, 0));
            return doc.display != null && !doc.locked && shown.toString().contains(title);
        }, "screen " + title);
    }

    void waitMessage(String text) {
        await(() -> !doc.locked && view.getStatusText().equals(text), "message " + text + ", have " + view.getStatusText());
    }

    void key(int code, int modifiers) {
        edt(() -> view.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED)));
    }

    void type(String s) {
        for (char ch : s.toCharArray())
            edt(() -> view.keyTyped(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch)));
    }

    int[] cursor() {
        return new int[] { doc.getCursorPos().row, doc.getCursorPos().column };
    }

    /** The first component of the class in the container's tree that passes the test. */
    static <T> T find(Container in, Class<T> type, Predicate<T> test) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type, test);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for a showing window of the class and returns it. */
    static <T extends Window> T window(Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) found[0] = w;
            return found[0] != null;
        }, type.getSimpleName());
        return type.cast(found[0]);
    }
}
