/*
 * Treats null and the zero-length string alike as empty.
 */
package app.util.compress;

public final class TextUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
