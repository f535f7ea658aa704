/*
 * Hosts a scratch-card web page and links it to native code through a JS bridge. The page URL
 * carries the carrier type and the user's token. When the page reports a result through
 * "getEraseResult", the activity plays a reward video for the coin and key in that result, then
 * asks the page to refresh. On a reward it opens AwardActivity. Leaving by the back arrow or the
 * back key first sends "eraseCancel" to the page.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import cc.task.AppConfig
import cc.task.JsonUtil
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.hjq.toast.ToastUtils
import com.seltalia.animlib.AdLoadListener
import com.seltalia.animlib.RewardCallback
import com.seltalia.money.a.R
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.AdRewardLoader
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.TurntableBean
import com.seltalia.money.a.mvp.model.VideoAdingBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.utils.LogUtils
import kotlinx.android.synthetic.main.activity_erase.*

class EraseActivity : BaseActivity(), View.OnClickListener {
    // Read only when the page URL is built, to take the user's token.
    private val userManager by lazy { UserManager.getInstance() }
    // Passed in the page URL, to the ad calls and in the AwardActivity bundle.
    private val carrierType = "CHALLENGE_CARD"

    override fun getLayoutId(): Int {
        return R.layout.activity_erase
    }

    override fun isApplyTranslucency(): Boolean = false

    override fun initViewsAndEvents() {
        tv_title.text = "刮刮乐"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        initListener()
        setupWebView()
    }

    private fun initListener() {
        iv_left_icon.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left_icon -> {
                cancelErase()
                finish()
            }

            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (blEarseWebview != null) {
            // The WebView is removed from its parent and emptied before destroy() is called on it.
            val parent = blEarseWebview.parent as ViewGroup
            parent.removeView(blEarseWebview)
            blEarseWebview.removeAllViews()
            blEarseWebview.destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back behaves like the title-bar arrow: it cancels the card, closes the screen and
        // consumes the key. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelErase()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun setupWebView() {
        loadEraseUrl()
        blEarseWebview.setDefaultHandler(DefaultHandler())
        blEarseWebview.webChromeClient = WebChromeClient()
        // Returning true consumes long presses, so the page gets no long-press behaviour such as
        // text selection.
        blEarseWebview.setOnLongClickListener {
            return@setOnLongClickListener true
        }
        blEarseWebview.registerHandler("getEraseResult", object :
            BridgeHandler {
            override fun handler(s: String?, function: CallBackFunction?) {
                if (!isFinishing) {
                    // The page's JSON is parsed into a TurntableBean. Its coin and key become
                    // curCoin and extraId for the video and the award.
                    val bean = JsonUtil.parseJson(s, TurntableBean::class.java)
                    showRewardVideo(bean.coin, carrierType, bean.key)
                    // The refresh is requested right after the video is started, without waiting
                    // for the reward.
                    refreshErase()
                }
            }

        })
        blEarseWebview.setDefaultHandler(object : DefaultHandler() {
            // Bridge messages with no registered handler are shown to the user as a toast.
            override fun handler(data: String, function: CallBackFunction) {
                showToast(data)
            }
        })
    }

    private fun refreshErase() {
        // The page's reply is ignored.
        blEarseWebview.callHandler("eraseRefresh", "", object :
            CallBackFunction {
            override fun onCallBack(s: String?) {
            }

        })
    }

    private fun showRewardVideo(curCoin: Int, carrierType: String, extraId: String) {
        // The count of reward videos left for the day. At zero or below, the user gets a toast and
        // no ad is requested.
        val count = AppConfig.videoSurplus
        if (count <= 0) {
            showToast("今日视频已看完，请明天再来吧")
            return
        }
        // A busy ad manager also stops the request, so two videos are not started at once.
        if (AdManager.getInstance().isBusy()) {
            ToastUtils.show("活动太火爆了，请稍候再试~~")
            return
        }
        val bean = VideoAdingBean()
        bean.carrierType = carrierType
        bean.curCoin = curCoin
        bean.extraId = extraId
        AdManager.getInstance().showRewardVideo(
            this,
            carrierType,
            object : AdLoadListener {
                // Records whether the first ad was displayed. A failure reported after display
                // does not start the fallback loader.
                var shown: Boolean = false
                override fun onAdShow() {
                    shown = true
                }

                override fun onAdFail() {
                    if (shown) return
                    // Fallback path: if the first ad failed before it was shown, AdRewardLoader
                    // tries again with the same coin, carrier type and extra id.
                    AdRewardLoader.loadRewardVideo(
                        this@EraseActivity,
                        carrierType,
                        curCoin,
                        extraId,
                        object :
                            RewardCallback {
                            override fun onAdShow() {
                            }

                            override fun onAdFail() {
                                // If the manager is busy, the failure passes without a toast.
                                if (AdManager.getInstance().isBusy()) {
                                    return
                                }
                                ToastUtils.show("活动太火爆了，请稍候再试。")
                            }

                            override fun onReward() {
                                // Same three keys as the main reward path, so AwardActivity gets
                                // the same data from either ad source.
                                val bundle = Bundle()
                                bundle.putInt("main_cur_coin", curCoin)
                                bundle.putString("main_carrier_type", carrierType)
                                bundle.putString("main_extra_id", extraId)
                                openActivity(AwardActivity::class.java, bundle)
                            }
                        })
                }

                override fun onReward() {
                    val bundle = Bundle()
                    bundle.putInt("main_cur_coin", curCoin)
                    bundle.putString("main_carrier_type", carrierType)
                    bundle.putString("main_extra_id", extraId)
                    openActivity(AwardActivity::class.java, bundle)
                }
            },
            curCoin,
            extraId
        )
    }

    private fun cancelErase() {
        // Tells the page the card was abandoned. Its reply is ignored.
        blEarseWebview.callHandler("eraseCancel", "", object :
            CallBackFunction {
            override fun onCallBack(s: String?) {
            }

        })
    }

    private fun loadEraseUrl() {
        val token = userManager.tokenId
        // Example: with the carrier type "CHALLENGE_CARD", this gives the API base URL followed by
        // "hang/gcard.html?carrierType=CHALLENGE_CARD&token=" and then the token.
        val url = WenshuApplication.getApiBaseUrl() + "hang/gcard.html?carrierType=$carrierType" + "&token=$token"
        // the token stays out of the log
        LogUtils.log("getTurnUrl", url.substringBefore("&token="))
        blEarseWebview.loadUrl(url)
    }
}
