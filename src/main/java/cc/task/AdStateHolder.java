package cc.task;

/**
 * Switches of the full-screen video (GromoreFullVideoAd reads them at each show). tempAdShowToast:
 * a video must be watched to its end (skipping gets only a toast and no callback), the backend's
 * fullToastFlag, set through AppConfig.fullToastFlag;
 * tempToastEnabled: a hint toast shortly after the show. ecpmId goes with the close event.
 */
public class AdStateHolder {
    public static boolean tempAdShowToast = false;
    public static boolean tempToastEnabled = false;
    public static String ecpmId = "";
}
