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
}
