/*
 * Holds app-wide helpers that belong to no single screen: H5 URLs rebuilt from the current API
 * base URL on each call, a shared dialog flag, and a loading toggle that acts on whichever
 * activity AppManager reports in front.
 */
package cc.task

import com.seltalia.money.app.WenshuApplication

/**
 * The H5 pages the backend serves, the newcomer dialog's flag and the loading dialog.
 */
object LoadingManager {
    /** True while the newcomer dialog is open or is not to be offered (VideoFragment). */
    var isFirstOpenDialog = false

    /**
     * The path is appended directly, so the base URL must end with a slash.
     */
    fun getRegisterUrl(): String = WenshuApplication.getApiBaseUrl() + "h5/register.html"

    fun getPrivacyUrl(): String = WenshuApplication.getApiBaseUrl() + "h5/privacy.html"

    /** Shows (true) or hides (false) the loading dialog of the screen in front (a withdrawal's wait). */
    fun setLoading(loading: Boolean) {
        // Does nothing when no activity is in front or the front activity is not a BaseView.
        val screen = AppManager.getAppManager().currentActivity() as? BaseView ?: return
        if (loading) screen.showLoading("加载中...") else screen.hideLoading()
    }
}
