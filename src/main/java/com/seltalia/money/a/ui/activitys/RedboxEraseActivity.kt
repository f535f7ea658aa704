/*
 * Hosts a scratch-card web page in a JsBridge WebView and turns its result into an award screen.
 * Setup loads a URL built from the API base URL, a fixed carrier type and the user's token, then
 * registers the bridge handlers. When the page calls getEraseResult with JSON, the coin count is
 * read and AwardActivity opens with it. The left arrow finishes the screen, and onDestroy detaches
 * and destroys the WebView.
 */
package com.seltalia.money.a.ui.activitys

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import cc.task.JsonUtil
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.seltalia.money.a.R
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.a.mvp.model.TurntableBean
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.utils.LogUtils
import kotlinx.android.synthetic.main.activity_erase_redbox.*

class RedboxEraseActivity : BaseActivity(), View.OnClickListener {

    private val userManager by lazy { UserManager.getInstance() }

    // This value is sent twice: once as the carrierType query parameter of the page URL, and again
    // as main_carrier_type to the award screen. This keeps the page and the award screen on the
    // same carrier.
    private val carrierType = "TURN_VEDIOCHALLENGE"
    override fun initViewsAndEvents() {
        // 标题
        tv_title.text = "现金刮刮乐"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        initListener()
        setupWebView()
    }

    /**
     * 获取地址
     */
    private fun loadTurnUrl() {
        // 远程url
        val url =
            WenshuApplication.getApiBaseUrl() + "hang/tcard.html?carrierType=$carrierType&token=${userManager.tokenId}"
        // Only the part before the token parameter is logged, so the user's token does not appear
        // in the log.
        LogUtils.log("getTurnUrl", url.substringBefore("&token="))
        blEarseRedWebview.loadUrl(url)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_erase_redbox
    }

    private fun initListener() {
        iv_left_icon.setOnClickListener(this)
    }

    override fun hasTitleBar(): Boolean {
        return false
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_left_icon -> {
                finish()
            }
            else -> {
            }
        }
    }

    private fun setupWebView() {
        loadTurnUrl()
        blEarseRedWebview.setDefaultHandler(DefaultHandler())
        blEarseRedWebview.webChromeClient = WebChromeClient()
        blEarseRedWebview.setOnLongClickListener(LongClickConsumer)
        // The callback data is parsed into a TurntableBean, and only its coin field is forwarded.
        // It goes under main_cur_coin and main_carrier_type, the same keys that RewardActivity
        // reads. Nothing happens if the activity is already finishing.
        blEarseRedWebview.registerHandler("getEraseResult") { data, _ ->
            if (!isFinishing) {
                var turntableBean: TurntableBean = JsonUtil.parseJson(data, TurntableBean::class.java)
                val bundle = Bundle()
                bundle.putInt("main_cur_coin", turntableBean.coin)
                bundle.putString("main_carrier_type", carrierType);
                openActivity(AwardActivity::class.java, bundle)
            }
        }
        // Messages from the page that are not routed to a named handler are shown as a toast.
        blEarseRedWebview.setDefaultHandler(object : DefaultHandler() {
            override fun handler(data: String, function: CallBackFunction) {
                // js 传过来的数据
                showToast(data)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        //webView防止内存泄漏的处理
        blEarseRedWebview?.apply {
            // The WebView is taken out of its parent and its children are cleared before destroy,
            // so the view tree no longer holds it.
            val parent = this.parent
            (parent as ViewGroup).removeView(this)
            removeAllViews()
            destroy()
        }
    }
}
