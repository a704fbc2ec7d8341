/*
 * Tests byte-level exchanges over in-memory streams: object creation and method calls handled by a
 * Document, argument blocks, keymap and display messages, and the Attach transaction. Each
 * expected answer is built with the same DataOutputStream helpers as the request, so a test passes
 * only when every byte matches. The first test's three requests share one Document and must run in
 * order, because the method call is sent to handle 1 after the successful creation.
 */
package comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

import comm.msg.MArgBlock;
import comm.msg.MBox;
import comm.msg.MDisplay;
import comm.msg.MKeymap;
import doc.AppxExtension;
import doc.Document;

/** Messages and transactions keep the stream in step with the other side. */
public class WireTest {

    /** An extension whose one-argument constructor and fail() throw. */
    public static class Ext implements AppxExtension {
        public Ext() {}
        /**
         * Throwing here makes the creation with a String argument fail, which the first request
         * relies on.
         */
        public Ext(String why) { throw new IllegalStateException(why); }
        public String fail() { throw new IllegalStateException("fail"); }
        public void cleanup() {}
        public void setHandle(int handle) {}
        public void setDocument(Document doc) {}
    }

    interface Writes { void to(DataOutputStream out) throws IOException; }

    /**
     * Runs the writer against a fresh in-memory stream and returns exactly the bytes it wrote.
     */
    static byte[] bytes(Writes w) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        w.to(new DataOutputStream(b));
        return b.toByteArray();
    }

    /** An object request: the object block, then one string argument block per string. */
    static byte[] request(int handle, String proto, String... args) throws IOException {
        // Layout: prototype length as a short, argument count and handle as single bytes, the
        // prototype text, then per argument a STRING type, its length and its text; writeBytes
        // keeps only the low byte of each char, so the lengths match only for single-byte text.
        return bytes(d -> {
            d.writeShort(proto.length());
            d.writeByte(args.length);
            d.writeByte(handle);
            d.writeBytes(proto);
            for (String s : args) {
                d.writeInt(MArgBlock.STRING);
                d.writeInt(s.length());
                d.writeBytes(s);
            }
        });
    }

    /** Reads the request as IOHandler does, lets the document act, and returns the answer. */
    static byte[] answer(Transaction t, byte[] request, Document doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.setStreams(new ByteArrayInputStream(request), out);
        // The first start consumes the request; the second, after the document has acted, writes
        // the answer into out.
        t.start();
        if (t instanceof TCreateObject) doc.createLocalObject((TCreateObject) t);
        else doc.invokeLocalMethod((TInvokeMethod) t);
        t.start();
        return out.toByteArray();
    }

    @Test
    void objectRequestsThatFailAreAnswered() throws IOException {
        Document doc = new Document(80, 21);
        String ext = Ext.class.getName();
        assertArrayEquals(bytes(d -> { d.writeInt(0); d.writeInt(4); }),
            answer(new TCreateObject(), request(0, ext + "(java.lang.String)", "no"), doc), "a constructor that throws");
        // The no-argument creation is expected to answer 1 then 0; the invoke below is sent to
        // handle 1.
        assertArrayEquals(bytes(d -> { d.writeInt(1); d.writeInt(0); }),
            answer(new TCreateObject(), request(0, ext + "()"), doc));
        assertArrayEquals(bytes(d -> { d.writeInt(3); d.writeInt(MArgBlock.STRING); d.writeInt(0); }),
            answer(new TInvokeMethod(), request(1, "java.lang.String fail()"), doc), "a method that throws");
    }

    @Test
    void messagesReadAndWriteWhole() throws IOException {
        // unsigned values go back out in the sizes they came in
        for (Writes block : new Writes[] { d -> { d.writeInt(MArgBlock.UNSIGNED_BYTE); d.writeInt(1); d.writeByte(200); },
                                           d -> { d.writeInt(MArgBlock.UNSIGNED_SHORT); d.writeInt(2); d.writeShort(60000); } }) {
            // 200 and 60000 exceed the signed maxima of 127 and 32767, so reading them as signed
            // values would change what write emits.
            MArgBlock arg = new MArgBlock();
            arg.read(new DataInputStream(new ByteArrayInputStream(bytes(block))));
            assertArrayEquals(bytes(block), bytes(arg::write));
        }

        // a keymap whose bytes arrive one at a time
        byte[] keymap = bytes(d -> { d.writeBytes("KEYMAP0001"); d.writeShort(0); d.writeShort(2); d.writeByte(0); d.writeByte('x'); });
        // Each bulk read returns at most one byte, so MKeymap passes only if it keeps reading
        // until its fields are full; the message is 16 bytes: a 10-byte id, two shorts and two
        // single bytes.
        InputStream slow = new FilterInputStream(new ByteArrayInputStream(keymap)) {
            @Override public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        MKeymap map = new MKeymap();
        map.read(new DataInputStream(slow));
        assertEquals("KEYMAP0001", map.id);
        assertEquals(-1, slow.read(), "the whole keymap is read");

        // three boxes with the same corners become one with every mask bit
        MDisplay display = new MDisplay();
        // 36 zero bytes, then 3 and 0, then three boxes of five ints each: corners (2,2) and (5,9)
        // and one mask bit.
        display.read(new DataInputStream(new ByteArrayInputStream(bytes(d -> {
            d.write(new byte[36]);
            d.writeInt(3);
            d.writeInt(0);
            for (int mask : new int[] { 0x100, 0x200, 0x400 }) {
                d.writeInt(2); d.writeInt(2); d.writeInt(5); d.writeInt(9); d.writeInt(mask);
            }
        }))));
        assertEquals(1, display.boxBlock.size());
        // 0x100 | 0x200 | 0x400 = 0x700, so the merge must combine the masks of boxes with equal
        // corners.
        assertEquals(0x700, ((MBox) display.boxBlock.elementAt(0)).mask);

        // with no size given, Attach asks for 24 rows of 80 columns
        TAttach attach = new TAttach();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        attach.setStreams(new ByteArrayInputStream(new byte[0]), out);
        attach.start();
        // The expected answer is the pair 24, 80 written three times: six ints, 24 bytes.
        assertArrayEquals(bytes(d -> { for (int i = 0; i < 3; i++) { d.writeInt(24); d.writeInt(80); } }), out.toByteArray());
    }
}
