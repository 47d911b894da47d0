/*
 * Checks that Compressor.deflate output inflates back to the same UTF-8 text with a plain
 * Inflater, that compressedSize records the output length, and that empty or null text gives null.
 */
package app.util.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.zip.Inflater;

import org.junit.Test;

public class CompressorTest {

    @Test
    public void deflateInflatesBackAndSkipsEmptyText() throws Exception {
        String text = "正在加载：早间财经 ".repeat(200);
        byte[] packed = Compressor.deflate(text, "UTF-8");
        assertEquals(packed.length, Compressor.compressedSize);

        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        // The buffer is exactly the text's UTF-8 length, so the inflated count also shows that no
        // bytes were lost or added.
        byte[] out = new byte[text.getBytes("UTF-8").length];
        assertEquals(out.length, inflater.inflate(out));
        assertEquals(text, new String(out, "UTF-8"));

        assertNull(Compressor.deflate("", "UTF-8"));
        assertNull(Compressor.deflate(null, "UTF-8"));
    }
}
