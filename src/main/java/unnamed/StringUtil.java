/*
 * Joins two strings; Java concatenation turns a null argument into "null".
 */
package unnamed;

public final class StringUtil {
    public static String concat(String a, String b) {
        return a + b;
    }
}
