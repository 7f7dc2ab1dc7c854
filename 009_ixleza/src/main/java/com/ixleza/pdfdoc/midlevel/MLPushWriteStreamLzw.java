/*
 * Compresses the pushed bytes with LZW in the form PDF's LZWDecode filter reads, a clear code
 * first and an end code last. onPush grows the string table byte by byte and hands each call's
 * finished bytes to the next stage, write packs codes into bytes, and onEnd writes the pending
 * string, the end code and the last partial byte. The table, next code and empty prefix of -1 are
 * set only by onReset, which onBegin calls before writing the clear code.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/** A push stage that LZW-compresses the bytes (LZWDecode, EarlyChange 1): codes of 9 to 12 bits, high bit first. */
@AtalaInternal
public class MLPushWriteStreamLzw extends PushStage {
    private static final int CLEAR = 256, EOD = 257;
    /**
     * Maps a known string, keyed as its prefix code shifted left 8 bits plus the next byte, to its
     * code; single bytes 0 to 255 are codes of their own and never stored. Codes stay below 4096,
     * so keys never collide.
     */
    private final HashMap<Integer, Integer> table = new HashMap<Integer, Integer>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int prefix, nextCode, bits, bitCount;

    @Override
    protected int onPush(byte[] buf, int off, int len) throws IOException {
        for (int i = off; i < off + len; i++) {
            int b = buf[i] & 0xFF;
            // With no prefix the byte itself is the code; otherwise the table tells whether prefix
            // plus byte is already a string.
            Integer code = prefix < 0 ? Integer.valueOf(b) : table.get(prefix << 8 | b);
            if (code != null) {
                prefix = code;
                continue;
            }
            // The longest known string ends here: its code goes out, the extended string takes the
            // next code, and the byte starts a new string.
            write(prefix, nextCode);
            table.put(prefix << 8 | b, nextCode++);
            prefix = b;
            // Once code 4095 is handed out the table is full, so a 12-bit clear code makes the
            // decoder start over, and the encoder does the same from code 258.
            if (nextCode == 4096) {
                write(CLEAR, nextCode);
                clear();
            }
        }
        // Returns how many bytes this push sent on; bits that don't yet fill a byte wait in bits.
        return flush();
    }

    private void clear() {
        table.clear();
        nextCode = 258;
    }

    /** Writes a code as wide as a decoder reads it while its table holds next - 1 entries. */
    private void write(int code, int next) {
        // For example, next 511 gives 9 bits and 512 gives 10: the width grows one code early, as
        // EarlyChange 1 needs.
        int width = next >= 2048 ? 12 : next >= 1024 ? 11 : next >= 512 ? 10 : 9;
        bits = bits << width | code;
        bitCount += width;
        // Whole bytes come off the top of the bit buffer; out.write keeps only the low 8 bits of
        // the shifted value, and the mask then keeps the bitCount bits not yet written.
        while (bitCount >= 8) {
            bitCount -= 8;
            out.write(bits >> bitCount);
        }
        bits &= (1 << bitCount) - 1;
    }

    private int flush() throws IOException {
        int count = out.size();
        if (count > 0)
            getNext().push(out.toByteArray());
        out.reset();
        return count;
    }

    @Override
    protected void onBegin() {
        onReset();
        write(CLEAR, nextCode);
    }

    @Override
    protected long onEnd() {
        // The decoder adds an entry when it reads this last string, so the end code's width is
        // judged with one more entry. With empty input no string is pending, and the end code
        // follows the clear code directly.
        if (prefix >= 0)
            write(prefix, nextCode);
        write(EOD, nextCode + 1);
        // The last partial byte is padded with zero bits on the right.
        if (bitCount > 0)
            out.write(bits << (8 - bitCount));
        try {
            return flush();
        } catch (IOException e) {
            // A failing downstream push is reported and counted as 0 bytes.
            PdfErrors.exception(e);
            return 0;
        }
    }

    @Override
    protected boolean onReset() {
        clear();
        out.reset();
        prefix = -1;
        bits = 0;
        bitCount = 0;
        return true;
    }
}
