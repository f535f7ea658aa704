/*
 * Looks up a ShareSDK platform by the stored name and asks it for the signed-in user's info,
 * reporting the outcome to the stored LoginView. setPlatform has to come before authorize, or the
 * lookup finds nothing and authorize returns without doing anything. The callback field is read
 * only when ShareSDK answers, so a callback set or replaced after authorize still receives that
 * answer.
 */
package cc.task

import android.content.Context
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK

/**
 * Signs in through a ShareSDK platform: authorises, then hands the platform's user info to the
 * callback's onLogin.
 */
class LoginApi {
    private var callback: LoginView? = null
    private var platform: String? = null

    fun setCallback(callback: LoginView?) {
        this.callback = callback
    }

    fun setPlatform(platform: String) {
        this.platform = platform
    }

    fun authorize(context: Context) {
        val plat = ShareSDK.getPlatform(platform) ?: return
        plat.SSOSetting(false)
        plat.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(p: Platform, action: Int, res: HashMap<String, Any>) {
                // Only the user-info action counts; other completed actions are ignored.
                if (action == Platform.ACTION_USER_INFOR) {
                    callback?.onLogin(p.name, res)
                }
            }

            override fun onError(p: Platform, action: Int, t: kotlin.Throwable) {
                callback?.showToast("授权失败")
            }

            // A cancelled authorisation calls nothing, so the screen stays as it was.
            override fun onCancel(p: Platform, action: Int) {
            }
        })
        // Starts the request; its result arrives in onComplete with the ACTION_USER_INFOR action
        // checked above.
        plat.showUser(null)
    }
}
