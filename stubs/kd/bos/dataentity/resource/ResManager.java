/* Stand-in for the kd.bos platform, which cannot be had here: localized texts; here every text is its own translation. */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String projectName) {
        return text;
    }
}
