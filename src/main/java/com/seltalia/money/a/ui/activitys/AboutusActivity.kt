/*
 * Shows the About page: the app name with its version, a back arrow, and two entries that open the
 * user agreement and the privacy policy in WebActivity. initViewsAndEvents fills the header and
 * version text, installs the long-click handlers and registers the click listeners last, all
 * routed to onClick. Long-pressing the logo shows a toast with the channel metadata, the ad code
 * key and the HumeSDK channel. Long-pressing the version goes to LongClickConsumer, which consumes
 * the event and does nothing.
 */
package com.seltalia.money.a.ui.activitys

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.bytedance.hume.readapk.HumeSDK
import com.seltalia.money.a.R
import com.seltalia.money.app.WenshuApplication
import com.seltalia.money.a.ui.activitys.base.BaseActivity
import com.seltalia.money.app.utils.ToastUtils
import cc.task.AppConfig
import cc.task.CommonUtils
import cc.task.DeviceInfo
import cc.task.LoadingManager
import kotlinx.android.synthetic.main.activity_aboutus.*

@SuppressLint("SetTextI18n")
/**
 * 关于我们
 */
class AboutusActivity : BaseActivity(), View.OnClickListener {

    /**
     * 初始化监听事件
     */
    private fun initListener() {
        iv_left_icon.setOnClickListener(this)
        tvAboutasService.setOnClickListener(this)
        tvAboutasPolicy.setOnClickListener(this)
    }

    override fun initViewsAndEvents() {
        // The version is appended after the app name with a " v" prefix, so version 1.2 shows as
        // the app name followed by " v1.2".
        tvAboutasVersion.text = getString(R.string.app_name) + " v${DeviceInfo.getInstance().getAppVersion()}"

        tv_title.text = "关于我们"
        iv_left_icon.visibility = View.VISIBLE
        iv_left_icon.setImageResource(R.mipmap.ic_arrow_back)
        //长按显示自有渠道、广告代码位和头条渠道
        ivAboutasIcon.setOnLongClickListener {
            ToastUtils.show(
                WenshuApplication.getContext(),
                "自有渠道：${
                    CommonUtils.getMetaData(
                        WenshuApplication.getContext(),
                        "CHANNEL_NAME"
                    )
                }\n" +
                        " 广告代码位：${AppConfig.adcodeKey}\n" +
                        " 头条渠道：${HumeSDK.getChannel(getContext())}"
            )
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }

        //长按版本号只消费事件，不做处理
        tvAboutasVersion.setOnLongClickListener(LongClickConsumer)

        initListener()
    }

    override fun onClick(v: View?) {
        val Id = v?.id
        // A null view gives a null id, which matches no branch and is ignored.
        when (Id) {
            R.id.iv_left_icon -> finish()
            R.id.tvAboutasService -> {   //跳转用户协议页
                // Both web branches build a bundle with the same two keys, web_title and web_url,
                // and differ only in the title and URL.
                val bundle = Bundle()
                bundle.putString("web_title", getString(R.string.register_name))
                bundle.putString("web_url", LoadingManager.getRegisterUrl())
                openActivity(WebActivity::class.java, bundle)

            }
            R.id.tvAboutasPolicy -> {   //跳转隐私政策页
                val bundle = Bundle()
                bundle.putString("web_title", getString(R.string.privacy_name))
                bundle.putString("web_url", LoadingManager.getPrivacyUrl())
                openActivity(WebActivity::class.java, bundle)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_aboutus
    override fun isApplyTranslucency(): Boolean = false
}
