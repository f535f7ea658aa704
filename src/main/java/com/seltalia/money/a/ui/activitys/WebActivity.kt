/*
 * Shows a web page from the launch bundle inside a BrowserLayout, or hands the URL off before any
 * page loads. initViewsAndEvents relies on readArguments having already set title and url. It then
 * routes the URL: an .apk link goes to DownloadApkManager, a link with the external marker opens
 * in another app, and anything else loads in the embedded WebView. That WebView's client repeats
 * the same routing for links followed inside the page. Back key and back icon walk WebView history
 * first and close the activity only when none is left.
 */
package com.seltalia.money.a.ui.activitys

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.seltalia.library.widgets.BrowserLayout
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.manager.DownloadApkManager
import com.seltalia.money.app.utils.CacheCleaner

/**
 *@Description;用于网页跳转界面
 **/

class WebActivity : BaseActivity(),View.OnClickListener {


    private var title: String?=null
    private var url: String?=null

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        bundle?.let {
            // The defaults apply only when a key is absent. A null bundle leaves both fields null,
            // which the TextUtils.isEmpty checks below treat like an empty string.
            title = it.getString("web_title","推荐")
            url = it.getString("web_url","")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun isApplyTranslucency()=false

    override fun initViewsAndEvents() {
        val progressBar: ProgressBar =findViewById(R.id.pb_web)
        progressBar.progress = 0
        findViewById<ImageView>(R.id.tv_activity_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_activity_quit).setOnClickListener(this)

        // A web_title that is present but empty also falls back to the default caption.
        if (TextUtils.isEmpty(title)){
            findViewById<TextView>(R.id.tv_activity_title).text="推荐"
        }else{
            findViewById<TextView>(R.id.tv_activity_title).text=title
        }
        // The substring test matches .apk anywhere, including inside a query string. The early
        // return leaves this activity open with nothing loaded in the browser.
        if (!TextUtils.isEmpty(url)&&url!!.contains(".apk")){
            DownloadApkManager.instance.downloadApk(this,url!!)
            return
        }

        // This branch is checked after the .apk test, so a URL matching both markers goes to the
        // downloader. Otherwise the URL goes to whatever app handles ACTION_VIEW, and this
        // activity finishes at once.
        if (!TextUtils.isEmpty(url)&&url!!.contains("pgyer")){
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
            finish()
            return
        }

        if(!TextUtils.isEmpty(url)){
            findViewById<BrowserLayout>(R.id.browser_layout).webView?.apply {
                webViewClient =object : WebViewClient() {

                    // Handles links followed inside the page, using the launch-time substring
                    // tests plus two payment-scheme prefixes. Returning true keeps the WebView
                    // from loading those URLs itself; every other URL gets the default handling.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        if (url.contains(".apk")) {
                            DownloadApkManager.instance.downloadApk(this@WebActivity, url)
                            return true
                        } else if (url.contains("pgyer")||
                                url.contains("weixin://wap/pay")||
                                url.contains("alipays://platformapi/startApp")) {
                            val uri = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            // A scheme that no installed app handles throws
                            // ActivityNotFoundException. It is only logged, and the current page
                            // stays.
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                            return true
                        }
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }
            // The client is set before loadUrl so that redirects from the first load already go
            // through the routing above.
            findViewById<BrowserLayout>(R.id.browser_layout).loadUrl(url)
        }else{
            // Reached only when url is null or empty.
            showToast("获取URL地址失败")
            finish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_activity_quit -> finish()
            R.id.tv_activity_back -> {
                // Moves back one page while WebView history exists; only an empty history closes
                // the screen.
                if (findViewById<BrowserLayout>(R.id.browser_layout) != null &&
                    findViewById<BrowserLayout>(R.id.browser_layout).canGoBack()) {
                        findViewById<BrowserLayout>(R.id.browser_layout).goBack()
                } else {
                    finish()
                }
            }
            else -> {
            }
        }
    }


    override fun onDestroy() {
        // The downloader is released before super.onDestroy. Cache clearing and WebView teardown
        // follow it.
        DownloadApkManager.instance.release()
        super.onDestroy()
        //清理缓存
        CacheCleaner.clearCache(context)
        //清理webview
        if (findViewById<BrowserLayout>(R.id.browser_layout) != null) {
            findViewById<BrowserLayout>(R.id.browser_layout).destroyDrawingCache()
            findViewById<BrowserLayout>(R.id.browser_layout).destroyWebView()
        }
    }

    //处理webView返回按键
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consuming the back key with true stops the default handling, which would otherwise close
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<BrowserLayout>(R.id.browser_layout).canGoBack()) {
            findViewById<BrowserLayout>(R.id.browser_layout).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so a pending install waiting on a permission
        // gets another chance each time.
        DownloadApkManager.instance.resumeInstallAfterPermission()
    }
}
