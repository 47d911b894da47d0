/*
 * Compresses a string's bytes, encoded in the given charset, into a zlib-format deflate stream and
 * returns them as a byte array, recording the compressed length in a static counter.
 */
package app.util.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * deflate压缩工具
 */
public final class Compressor {

    // 最近一次压缩后的字节数
    public static int compressedSize = 0;

    /**
     * deflate压缩
     */
    public static byte[] deflate(String s, String charsetName)
            throws IOException {
        byte[] output = null;
        // Empty input skips compression entirely and returns null rather than an empty array.
        if (!TextUtil.isEmpty(s)) {
            Deflater deflater = new Deflater();
            deflater.setInput(s.getBytes(charsetName));
            deflater.finish();

            ByteArrayOutputStream bout = null;
            try {
                byte[] buffer = new byte[8 * 1024];
                int compressedDataLength = 0;
                bout = new ByteArrayOutputStream();
                // The counter is reset only for non-empty input, so after an empty call it still
                // holds the previous size.
                compressedSize = 0;
                // Output larger than the 8 KB buffer takes several passes; the loop ends once the
                // deflater reports all input written out.
                do {
                    compressedDataLength = deflater.deflate(buffer);
                    compressedSize += compressedDataLength;
                    bout.write(buffer, 0, compressedDataLength);
                } while (!deflater.finished());
                deflater.end();
            } finally {
                if (bout != null) {
                    bout.close();
                }
            }

            output = bout.toByteArray();
        }
        return output;
    }
}
