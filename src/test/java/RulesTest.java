/*
 * Checks two rules without a server: Compressor's packed form keeps its block layout and gives
 * back byte, int and short arrays unchanged, and CharView ignores keys until a screen is present
 * and while the document is locked.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Random;

import org.junit.jupiter.api.Test;

import comm.msg.Compressor;
import doc.Document;
import view.CharView;

/** Rules the jobs rest on. */
class RulesTest {

    /** Every block of the packed form: controls with bit 0x80 repeat one value, others give literals. */
    static void checkBlocks(byte[] packed) {
        // Walks block by block: a control byte with bit 0x80 is followed by one value, so the step
        // is 2; otherwise c + 1 literal bytes follow, so control 0x02 steps 4. An empty array
        // passes at once.
        for (int i = 0; i < packed.length; ) {
            int c = packed[i] & 0xff;
            i += (c & 0x80) != 0 ? 2 : c + 2;
            assertTrue(i <= packed.length, "block runs past the end");
        }
    }

    @Test
    void compressedScreensComeBackWhole() {
        // A fixed seed gives the same random screen on every run.
        Random r = new Random(7);
        // The cases are empty, one byte, a pair, an equal pair, a run at the end, a run at the
        // start, 200 zeros, 300 counting bytes and 1680 mixed bytes (80 columns by 21 rows).
        byte[][] inputs = { {}, { 1 }, { 1, 2 }, { 5, 5 }, { 1, 2, 3, 3, 3 }, { 3, 3, 3, 1, 2 },
                            new byte[200], new byte[300], new byte[1680] };
        // Casting i to byte wraps after 255, but neighbouring bytes still always differ, so no
        // runs form.
        for (int i = 0; i < 300; i++) inputs[7][i] = (byte) i;
        // About one position in four is a space, scattering short runs among random bytes.
        for (int i = 0; i < inputs[8].length; i++) inputs[8][i] = (byte) (r.nextInt(4) == 0 ? ' ' : r.nextInt(256));
        for (byte[] in : inputs) {
            byte[] packed = Compressor.compress(in);
            checkBlocks(packed);
            assertArrayEquals(in, Compressor.uncompress(packed), "length " + in.length);
            int[] ints = new int[in.length];
            short[] shorts = new short[in.length];
            // Both arrays get the sign-extended byte, so byte 0xff becomes -1 in each.
            for (int i = 0; i < in.length; i++) ints[i] = shorts[i] = in[i];
            assertArrayEquals(ints, Compressor.uncompress(Compressor.compress(ints)), "ints, length " + in.length);
            assertArrayEquals(shorts, Compressor.uncompress(Compressor.compress(shorts)), "shorts, length " + in.length);
        }
    }

    @Test
    void inputWaitsForTheFirstScreenAndForEachReply() {
        Document doc = new Document(80, 21);
        CharView view = new CharView(doc, null);
        // no connection yet: a key that would send must do nothing
        Client.edt(() -> view.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        // With display still null, the Enter key must leave the document unlocked.
        assertFalse(doc.locked);

        // The least a screen needs here: a display with a cursor at row 0, column 0 and no boxes.
        doc.display = new comm.msg.MDisplay();
        doc.display.cursor = new comm.msg.MRCBlock(0, 0);
        doc.display.boxBlock = new java.util.Vector();
        for (int c = 0; c < 80; c++) doc.attributes[0][c] = Document.CHR_PSEUDO_BASE;
        // updater must run after the display is set, or typed keys are still ignored.
        view.updater();
        Client.edt(() -> view.keyTyped(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x')));
        assertEquals('x', doc.screen[0][0]);
        // Locked is set by hand, as though a reply were pending, so the 'y' must not reach column
        // 1.
        doc.locked = true;
        Client.edt(() -> view.keyTyped(new KeyEvent(view, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'y')));
        assertEquals(' ', doc.screen[0][1]);
    }
}
