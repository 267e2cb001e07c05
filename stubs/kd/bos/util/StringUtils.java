/* Stand-in for the kd.bos platform, which cannot be had here: string checks. */
package kd.bos.util;

public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }
}
