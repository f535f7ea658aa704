/*
 * Process-wide settings held in a Kotlin object. @JvmField turns each one into a plain static
 * field, so Java reads and writes it directly, with no getter and no locking. Nothing here saves
 * or restores them, so after a process restart every value is back at its shown default until code
 * sets it again.
 */
package cc.task

/**
 * Settings the backend sends at run time (VideoFragment and MyFragment copy them here from the
 * user's task message) and the main screen's state.
 */
object AppConfig {
    /** 0 in normal operation; the reward logic of the video tab runs only then. */
    @JvmField
    var status = 0

    /** Reward videos left today; 0 or less refuses another. */
    @JvmField
    var videoSurplus = 0

    /** The main screen's tab that shows now (MyFragment acts only at 4). */
    @JvmField
    var currentTabIndex = 0

    /**
     * Whether the try-play centre shows its second tab, the apps already handed out (nothing in
     * the app switches it).
     */
    @JvmField
    var historyTabEnabled = true

    /** The ad code the backend assigned (shown by the about page's long press). */
    @JvmField
    var adcodeKey = ""

    // Copied from the user's task message (VideoFragment, MyFragment).
    /** True: a reward is granted without its video (the award screen opens at once). */
    @JvmField
    var showHigh = false

    /** The coins a shared article's read brings. */
    @JvmField
    var shareReadCoin = 0

    /**
     * Four rates, all 0 until set; nothing in this object reads them.
     */
    @JvmField
    var highRateCsj = 0

    @JvmField
    var highRateYlh = 0

    @JvmField
    var highRateKs = 0

    @JvmField
    var highRateGromore = 0

    /**
     * Null until set, so readers must handle null.
     */
    @JvmField
    var userRiskAppName: String? = null

    @JvmField
    var userRiskAppPkg: String? = null

    /**
     * Nullable like the two above, with no default channel.
     */
    @JvmField
    var channel: String? = null

    @JvmField
    var needReportClickAdEvent = false

    /**
     * The backend's full-watch switch, read by the full-screen video at each show: a video must be
     * watched to its end (skipping gets only a toast and no callback).
     */
    @JvmField
    var fullToastFlag = false

    @JvmField
    var fullToastFlagCity = false

    /** The app market this build is for; the welfare tab loads and shows its data only for 2. */
    @JvmField
    var appMarketId = 2

    /** The tasks tab loads and shows its content only at 1 (nothing in the app switches it). */
    @JvmField
    var taskSwitch = 1
}
