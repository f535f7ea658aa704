/*
 * Plain unsynchronized statics that keep their last value for the whole process until some code
 * overwrites them.
 */
package cc.task;

/**
 * Switches of the full-screen video (GromoreFullVideoAd reads them at each show). tempToastEnabled:
 * a hint toast shortly after the show. ecpmId goes with the close event.
 */
public class AdStateHolder {
    public static boolean tempToastEnabled = false;
    public static String ecpmId = "";
}
