/*
 * STAND-IN APPLICATION SERVER. The real host program is not available here; this is a plain
 * stand-in, written from the client's own code, that speaks the client's wire formats and serves a
 * tiny demo application (menu, customer entry with a scan list, customer list in a scroll region,
 * report viewer, web page, picture, window). Every answer is computed from what the client sends.
 * It uses none of the client's classes; run it with the JDK's source launcher:
 *
 *   java stubs/AppServer.java --port N --user U --password P [--once] [--url URL]
 *                             [--catalog FILE] [--picture FILE]
 *   stubs/engine -x=HOST:PORT     (what the client starts in local mode: connects back, no login)
 *
 * Standard output carries only the line "listening on <port>".
 */

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class AppServer {

    static String user = "", password = "", url = "http://localhost/", picture;
    /** application id -> description, then its files as "NAME Description" */
    static Map<String, List<String>> catalog = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = 0;
        boolean once = false;
        String back = null, catalogFile = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--user": user = args[++i]; break;
                case "--password": password = args[++i]; break;
                case "--once": once = true; break;
                case "--url": url = args[++i]; break;
                case "--catalog": catalogFile = args[++i]; break;
                case "--picture": picture = args[++i]; break;
                default:
                    if (args[i].startsWith("-x=")) back = args[i].substring(3);
                    else throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        readCatalog(catalogFile);
        if (picture == null) picture = drawPicture();

        if (back != null) {
            // local engine: connect back to the client, say the server started, serve one session
            int colon = back.lastIndexOf(':');
            try (Socket s = new Socket(back.substring(0, colon), Integer.parseInt(back.substring(colon + 1)))) {
                s.setTcpNoDelay(true);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.write(new byte[] { 2, 4 });
                out.flush();
                new Session(s, "", "", "", "", System.getProperty("user.name")).run();
            }
            return;
        }

        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("listening on " + server.getLocalPort());
            System.out.flush();
            boolean served = false;
            while (!(once && served)) {
                try (Socket s = server.accept()) {
                    s.setTcpNoDelay(true);
                    served = login(s);
                } catch (IOException e) {
                    System.err.println("session ended: " + e);
                    served = true;
                }
            }
        }
    }

    /** Reads the login block; a wrong user or password gets a failed status and the connection closes. */
    static boolean login(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        byte[] b = new byte[21 + 21 + 31 + 1 + 257];
        in.readFully(b);
        String u = field(b, 0, 21), p = field(b, 21, 21);
        int startup = 21 + 21 + 31 + 1;
        if (!u.equals(user) || !p.equals(password)) {
            out.write(new byte[] { 1, 0 });
            out.flush();
            return false;
        }
        out.write(new byte[] { 1, 1, 2, 4 });    // login accepted; server started, protocol version 4
        out.flush();
        new Session(s, field(b, startup, 3), field(b, startup + 3, 3), field(b, startup + 6, 10),
                    field(b, startup + 16, 16), u).run();
        return true;
    }

    /** A fixed-size text field: up to the first zero byte, without surrounding spaces. */
    static String field(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.ISO_8859_1).trim();
    }

    static void readCatalog(String file) throws IOException {
        List<String> lines = file != null ? Files.readAllLines(Paths.get(file))
            : Arrays.asList("DEM Demo application", "DEM CUSTOMER Customers", "DEM ORDERS Orders",
                            "ACC Accounting", "ACC LEDGER General ledger", "ACC INVOICE Invoices");
        for (String line : lines) {
            String[] w = line.trim().split("\\s+", 2);
            if (w[0].isEmpty()) continue;
            // an application's first line gives its description, the later ones its files
            catalog.computeIfAbsent(w[0], k -> new ArrayList<>()).add(w.length > 1 ? w[1] : "");
        }
    }

    /** A small picture for the picture screen, drawn into a temporary file. */
    static String drawPicture() throws IOException {
        BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 160, 80);
        g.setColor(Color.blue);
        g.fillOval(10, 10, 60, 60);
        g.setColor(Color.red);
        g.fillRect(90, 20, 50, 40);
        g.dispose();
        File f = File.createTempFile("picture", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /** Run-length packing of a data block: a control c with bit 0x80 repeats the next value (c & 0x7f) + 1 times, else c + 1 values follow. */
    static int[] pack(int[] v) {
        int[] o = new int[v.length * 2 + 1];
        int n = 0;
        for (int i = 0; i < v.length; ) {
            int run = 1;
            while (i + run < v.length && run < 128 && v[i + run] == v[i]) run++;
            if (run >= 3) {
                o[n++] = 0x80 | (run - 1);
                o[n++] = v[i];
                i += run;
                continue;
            }
            int start = i;
            while (i < v.length && i - start < 128
                   && !(i + 2 < v.length && v[i] == v[i + 1] && v[i] == v[i + 2])) i++;
            o[n++] = i - start - 1;
            for (int k = start; k < i; k++) o[n++] = v[k];
        }
        return Arrays.copyOf(o, n);
    }

    static byte[] unpack(byte[] b) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; ) {
            int c = b[i++] & 0xff;
            if ((c & 0x80) != 0) {
                for (int k = 0; k <= (c & 0x7f); k++) o.write(b[i]);
                i++;
            } else {
                o.write(b, i, c + 1);
                i += c + 1;
            }
        }
        return o.toByteArray();
    }

    static class Session {
        static final int SCROLL = 1 << 16, BORDER = 1 << 27;
        static final String[] CITIES = { "Boston", "Chicago", "Denver", "Houston", "Portland", "Seattle" };

        final DataInputStream in;
        final DataOutputStream out;
        final String ap, db, type, process, user;
        int version, rows, cols;
        byte[][] text;
        int[][] attr, ext;
        List<int[]> boxes = new ArrayList<>();
        int cursorRow, cursorCol;
        String screen, message = "", mode;
        List<String[]> customers = new ArrayList<>();
        int listTop, reportTop, reportLeft;
        boolean printFlag;

        Session(Socket s, String ap, String db, String type, String process, String user) throws IOException {
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            this.ap = ap.isEmpty() ? "DEMO" : ap;
            this.db = db.isEmpty() ? "DEM" : db;
            this.type = type;
            this.process = process;
            this.user = user;
        }

        void header(int cmd) throws IOException {
            out.writeInt(0);
            out.writeByte(cmd);
            out.write(new byte[3]);
        }

        int readHeader() throws IOException {
            in.readInt();
            int cmd = in.readUnsignedByte();
            in.readFully(new byte[3]);
            return cmd;
        }

        void run() throws IOException {
            header(10);                               // Init
            out.writeByte(0);
            out.flush();
            readHeader();
            in.readByte();
            version = in.readUnsignedByte();
            header(17);                               // Attach: the client's document size
            out.flush();
            rows = in.readInt();
            cols = in.readInt();
            in.readFully(new byte[16]);
            header(68);                               // FeatureExch
            out.writeInt(7);
            out.flush();
            in.readInt();
            header(69);                               // ProcId
            byte[] pid = Long.toString(ProcessHandle.current().pid()).getBytes(StandardCharsets.ISO_8859_1);
            out.writeShort(pid.length);
            out.write(pid);
            for (int k = 1; k <= 4; k++) {            // Keymaps, each with an empty data block
                header(19);
                out.write(Arrays.copyOf(("KEYMAP" + k).getBytes(StandardCharsets.ISO_8859_1), 10));
                out.writeShort(0);
                out.writeShort(0);
                out.flush();
                in.readInt();
            }
            header(0);                                // the header the client reads after four keymaps
            header(25);                               // Ping
            out.flush();
            in.readFully(new byte[2]);

            menu(type.isEmpty() && process.isEmpty() ? "" : "Process type " + type + ", process " + process);
            while (true) {
                show();
                if (!answer(readReply())) break;
            }
            header(14);                               // Finish
            out.flush();
        }

        /** Waits for the client's Show reply, answering list requests meanwhile; returns its option. */
        int readReply() throws IOException {
            while (true) {
                int cmd = readHeader();
                if (cmd == 28) {
                    header(28);
                    for (Map.Entry<String, List<String>> e : catalog.entrySet()) {
                        out.write(fixed(e.getKey(), 3));
                        out.write(fixed(e.getValue().get(0), 30));
                    }
                    out.write(new byte[33]);
                    out.flush();
                } else if (cmd == 29) {
                    byte[] b = new byte[3];
                    in.readFully(b);
                    List<String> app = catalog.getOrDefault(field(b, 0, 3), new ArrayList<>());
                    header(29);
                    for (String f : app.subList(Math.min(1, app.size()), app.size())) {
                        String[] w = f.split("\\s+", 2);
                        out.write(fixed(w[0], 8));
                        out.write(fixed(w.length > 1 ? w[1] : "", 30));
                        out.writeByte(1);
                    }
                    out.write(new byte[39]);
                    out.flush();
                } else if (cmd == 12) {
                    byte[] b = new byte[in.readUnsignedShort()];
                    in.readFully(b);
                    byte[] cells = unpack(b);
                    for (int i = 0; i < cells.length && i < rows * cols; i++)
                        if (cells[i] != 0) text[i / cols][i % cols] = cells[i];
                    byte[] d = new byte[44];
                    in.readFully(d);
                    in.readByte();
                    ByteBuffer h = ByteBuffer.wrap(d);
                    cursorRow = h.getInt(12) - 1;
                    cursorCol = h.getInt(16) - 1;
                    return h.getInt(28);
                } else {
                    throw new IOException("unexpected command " + cmd);
                }
            }
        }

        static byte[] fixed(String s, int len) {
            return Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), len);
        }

        void clear(String name, String modeName, String title) {
            screen = name;
            mode = modeName;
            text = new byte[rows][cols];
            for (byte[] row : text) Arrays.fill(row, (byte) ' ');
            attr = new int[rows][cols];
            ext = new int[rows][cols];
            boxes.clear();
            put(0, 0, String.format("%-" + cols + "s", "  " + title), 0x80, 0);
        }

        void put(int row, int col, String s, int a, int x) {
            for (int i = 0; i < s.length() && col + i < cols; i++) {
                text[row][col + i] = (byte) s.charAt(i);
                attr[row][col + i] = a;
                ext[row][col + i] = x;
            }
        }

        String read(int row, int col, int len) {
            return new String(text[row], col, len, StandardCharsets.ISO_8859_1).trim();
        }

        /** Sends the whole screen: characters, attributes, colours, then the Show with its boxes. */
        void show() throws IOException {
            // the status lines: database at 10, application at 29, user at 50, then the message,
            // then 'K' and the mode name at 71
            put(rows - 3, 0, String.format("Database: %-3.3s%10sAppl: %-6.6s%9sUser: %-3.3s", db, "", ap, "", user), 0, 0);
            put(rows - 2, 0, String.format("%-" + cols + "s", message), 0, 0);
            put(rows - 1, 0, String.format("K%70s%-7s", "", mode), 0, 0);
            byte[] t = new byte[rows * cols];
            int[] a = new int[rows * cols], x = new int[rows * cols];
            for (int r = 0; r < rows; r++) {
                System.arraycopy(text[r], 0, t, r * cols, cols);
                System.arraycopy(attr[r], 0, a, r * cols, cols);
                System.arraycopy(ext[r], 0, x, r * cols, cols);
            }
            int[] bytes = new int[t.length];
            for (int i = 0; i < t.length; i++) bytes[i] = t[i] & 0xff;
            int[] packed = pack(bytes);
            header(21);
            out.writeShort(packed.length);
            for (int v : packed) out.writeByte(v);
            packed = pack(a);
            header(22);
            if (version > 2) {
                out.writeShort(packed.length * 4);
                for (int v : packed) out.writeInt(v);
            } else {
                out.writeShort(packed.length * 2);
                for (int v : packed) out.writeShort(v);
            }
            packed = pack(x);
            header(27);
            out.writeShort(packed.length * 4);
            for (int v : packed) out.writeInt(v);
            header(12);
            out.write(new byte[4]);                   // terminal
            out.writeByte(2);                         // mode: show
            out.write(new byte[3 + 4]);               // pad, keymap
            out.writeInt(cursorRow + 1);
            out.writeInt(cursorCol + 1);
            out.write(new byte[4 + 4 + 4 + 4]);       // timeout, charId, option, status
            out.writeInt(boxes.size());
            out.write(new byte[4]);
            for (int[] b : boxes)
                for (int v : b) out.writeInt(v);
            out.flush();
        }

        void box(int r1, int c1, int r2, int c2, int mask) {
            boxes.add(new int[] { r1 + 1, c1 + 1, r2 + 1, c2 + 1, mask });
        }

        void menu(String msg) {
            clear("menu", "Menu", "Main menu");
            String[] items = { "Customer entry", "Customer list", "Report", "Web page", "Picture", "Window" };
            for (int i = 0; i < items.length; i++) put(3 + i, 10, (i + 1) + ") " + items[i], 0, 0);
            put(10, 10, "========================================", 0, 0);
            put(12, 10, "Option:", 0, 0);
            put(12, 18, "  ", 0x3000, 0);
            put(14, 10, "Bold", 0x40, 0);
            put(14, 20, "Underlined", 0x100, 0);
            put(14, 36, "Red on yellow", 0, (5 << 4) | 7);
            cursorRow = 12;
            cursorCol = 18;
            message = msg;
        }

        void entry(String msg) {
            clear("entry", "Entry", "Customer entry");
            put(4, 10, "Name", 0, 0);
            put(4, 20, String.format("%20s", ""), 0x3000, 0);
            put(6, 10, "City", 0, 0);
            put(6, 20, String.format("%15s", ""), 0x3000 | 0x80000, 0);
            put(10, 10, "Enter saves; F2 or the list button picks a city; Esc returns", 0, 0);
            cursorRow = 4;
            cursorCol = 20;
            message = msg;
        }

        List<String[]> listLines() {
            List<String[]> all = new ArrayList<>(customers);
            for (int i = 1; all.size() <= 30; i++)
                all.add(new String[] { String.format("Sample customer %02d", i), CITIES[i % CITIES.length] });
            return all;
        }

        void list() {
            List<String[]> all = listLines();
            listTop = Math.max(0, Math.min(listTop, all.size() - 10));
            clear("list", "List", "Customer list");
            put(2, 6, "Name", 0, 0);
            put(2, 32, "City", 0, 0);
            put(3, 6, "=========================================", 0, 0);
            for (int i = 0; i < 10; i++) {
                String[] c = all.get(listTop + i);
                put(4 + i, 6, String.format("%3d  %-20s  %-15s", listTop + i + 1, c[0], c[1]), 0, 0);
            }
            box(4, 5, 13, 74, SCROLL);
            cursorRow = 4;
            cursorCol = 6;
            message = "Lines " + (listTop + 1) + "-" + (listTop + 10) + " of " + all.size();
        }

        void report(String msg) {
            reportTop = Math.max(0, Math.min(reportTop, 60 - 19));
            reportLeft = Math.max(0, Math.min(reportLeft, 132 - 80));
            clear("report", "Report", "Report viewer");
            text[0][cols - 8] = '?';
            text[0][cols - 6] = (byte) (printFlag ? 'Y' : 'N');
            for (int i = 0; i < 19; i++) {
                StringBuilder line = new StringBuilder(String.format("L%02d ", reportTop + i + 1));
                for (int c = line.length(); c < 132; c++) line.append(c % 10 == 0 ? (char) ('0' + c / 10 % 10) : '-');
                put(1 + i, 0, line.substring(reportLeft, reportLeft + 80), 0, 0);
            }
            cursorRow = 1;
            cursorCol = 0;
            message = msg != null ? msg : "Lines " + (reportTop + 1) + "-" + (reportTop + 19)
                + ", columns " + (reportLeft + 1) + "-" + (reportLeft + 80);
        }

        void picture() {
            clear("picture", "Picture", "Picture");
            for (int r = 0; r < 8; r++) {
                int from = Math.min(r * 40, picture.length());
                put(3 + r, 20, String.format("%-40s", picture.substring(from, Math.min(from + 40, picture.length()))), 0x30 | 0x80, 0);
            }
            put(12, 20, "Esc or Enter returns", 0, 0);
            cursorRow = 12;
            cursorCol = 20;
            message = picture;
        }

        void window() {
            menu("");
            screen = "window";
            mode = "Window";
            for (int r = 6; r <= 12; r++) put(r, 20, String.format("%40s", ""), 0, 0);
            put(6, 20, String.format("%-40s", "  Window"), 0x80, 0);
            put(9, 22, "Enter confirms, the close box closes", 0, 0);
            box(6, 20, 12, 59, BORDER);
            cursorRow = 9;
            cursorCol = 22;
        }

        /** Acts on the user's option; false when the session ends. */
        boolean answer(int option) throws IOException {
            switch (screen) {
                case "menu":
                    if (option == 274) return false;
                    if (option == 304) {
                        String typed = read(12, 18, 2);
                        try {
                            option = Integer.parseInt(typed);
                        } catch (NumberFormatException e) {
                            menu("Error: no option " + typed);
                            return true;
                        }
                    }
                    switch (option) {
                        case 1: entry(""); break;
                        case 2: listTop = 0; list(); break;
                        case 3: reportTop = 0; reportLeft = 0; printFlag = false; report(null); break;
                        case 4:
                            header(26);
                            out.writeShort(url.length());
                            out.writeBytes(url);
                            menu("Sent " + url);
                            break;
                        case 5: picture(); break;
                        case 6: window(); break;
                        default: menu("Error: no option " + option);
                    }
                    return true;
                case "entry":
                    if (option == 274) {
                        menu("");
                    } else if (option == 304) {
                        String name = read(4, 20, 20), city = read(6, 20, 15);
                        if (name.isEmpty()) {
                            message = "Error: Name is required";
                            cursorRow = 4;
                            cursorCol = 20;
                        } else {
                            customers.add(new String[] { name, city });
                            entry("Saved " + name + " (" + city + ")");
                        }
                    } else if (option == 257 && cursorRow == 6 && cursorCol >= 20 && cursorCol < 37) {
                        scan();
                    } else {
                        message = "Option " + option;
                    }
                    return true;
                case "list":
                    switch (option) {
                        case 274: menu(""); return true;
                        case 320: listTop = 0; break;
                        case 321: listTop = Integer.MAX_VALUE; break;
                        case 322: listTop -= 10; break;
                        case 323: listTop += 10; break;
                        case 324: listTop -= 1; break;
                        case 325: listTop += 1; break;
                    }
                    list();
                    return true;
                case "report":
                    printFlag = text[0][cols - 6] == 'Y';
                    String msg = null;
                    switch (option) {
                        case 274: menu(printFlag ? "Report printed" : "Report closed"); return true;
                        case 10002: reportLeft = 0; break;
                        case 10003: reportLeft = 132; break;
                        case 10008: reportLeft -= 1; break;
                        case 10010: reportLeft += 1; break;
                        case 10009: reportLeft -= 40; break;
                        case 10011: reportLeft += 40; break;
                        case 320: reportTop = 0; break;
                        case 321: reportTop = 60; break;
                        case 322: reportTop -= 19; break;
                        case 323: reportTop += 19; break;
                        case 324: reportTop -= 1; break;
                        case 325: reportTop += 1; break;
                        default: msg = "Option " + option;
                    }
                    report(msg);
                    return true;
                case "picture":
                    menu("");
                    return true;
                default:                              // window
                    if (option == 304) menu("Window confirmed");
                    else if (option == 274) menu("Window closed");
                    return true;
            }
        }

        /** The scan list: the client builds it, fills it, shows it and reports the pick. */
        void scan() throws IOException {
            List<String> cities = new ArrayList<>(Arrays.asList(CITIES));
            for (String[] c : customers)
                if (!c[1].isEmpty() && !cities.contains(c[1])) cities.add(c[1]);
            header(64);
            objBlock(0, 0, "view.AppxTokenScan()");
            out.flush();
            int handle = in.readInt(), error = in.readInt();
            if (error != 0) {
                message = "Error: no list (" + error + ")";
                return;
            }
            for (String city : cities) {
                header(65);
                objBlock(1, handle, "void addListItem(java.lang.String)");
                out.writeInt(11);
                out.writeInt(city.length());
                out.writeBytes(city);
            }
            header(65);
            objBlock(0, handle, "void showTheList()");
            out.flush();
            in.readInt();
            int choice = in.readInt();
            header(66);
            objBlock(0, handle, "");
            if (choice >= 1 && choice <= cities.size()) {
                put(6, 20, String.format("%-15s", cities.get(choice - 1)), 0x3000 | 0x80000, 0);
                message = "";
            } else {
                message = "No city picked";
            }
            cursorRow = 6;
            cursorCol = 20;
        }

        void objBlock(int args, int handle, String proto) throws IOException {
            out.writeShort(proto.length());
            out.writeByte(args);
            out.writeByte(handle);
            out.writeBytes(proto);
        }
    }
}
