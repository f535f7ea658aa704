/*
 * Robolectric tests that drive the login, bind, settings, about, web and feedback screens through
 * their views, checking both the UI and the StubServer's state. server.state exposes stored users,
 * sent codes and feedback, and server.received lists the requested paths. AppHost.run(ms) is used
 * to let that much time pass, and its result is cast to the screen expected on top. Every test
 * starts from freshApp(), and some call loginDevice() first. Toasts, dialogs and started intents
 * are read back through Robolectric shadows.
 */
package com.seltalia.money

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import com.seltalia.library.widgets.BrowserLayout
import com.seltalia.money.a.R
import com.seltalia.money.a.ui.activitys.AboutusActivity
import com.seltalia.money.a.ui.activitys.BindMobileActivity
import com.seltalia.money.a.ui.activitys.FeedbackActivity
import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.a.ui.activitys.MobileLoginActivity
import com.seltalia.money.a.ui.activitys.SettingsActivity
import com.seltalia.money.a.ui.activitys.WebActivity
import com.seltalia.money.a.ui.activitys.WxLoginActivity
import com.seltalia.money.a.ui.widgets.BindWxDialog
import com.seltalia.money.a.ui.widgets.DownloadProgressDialog
import com.seltalia.money.app.manager.UserManager
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import com.tbruyelle.rxpermissions.RxPermissions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so this initializer runs for every
     * test.
     */
    private val server = StubServer.start()
    /**
     * A getter, so each access reads the current test's application instead of one kept from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshApp()

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, cls)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        // cls.cast throws ClassCastException if AppHost brings up a different screen, so the test
        // fails right at the open.
        return cls.cast(AppHost.startActivity(intent))
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Also works on EditText fields, since EditText is a TextView.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only the newest toast is read, so each assertion checks the last message shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Granted before the phone login and bind flows; without it, the login asks for the
     * permission, as the last test shows.
     */
    private fun grantPhoneState() = shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

    @Test
    fun phoneLoginFromTheLoginScreenStoresTheUserAndOpensTheMainScreen() {
        grantPhoneState()
        open(WxLoginActivity::class.java).click(R.id.tv_mobile_login)
        val login = AppHost.run(100) as MobileLoginActivity
        login.type(R.id.etLoginMobile, "13812345678")
        // EditTextUtils' watcher spaces the number as soon as it is set.
        assertEquals("138 1234 5678", login.text(R.id.etLoginMobile))

        login.click(R.id.tvLoginSendcode)
        AppHost.run(1000)
        // One second after sending, the countdown label already shows 59.
        assertEquals("（59）重新获取", login.text(R.id.tvLoginSendcode))
        // codes is keyed by the plain 11 digits, so the number reached the server without its
        // spaces.
        login.type(R.id.etLoginCode, server.state.codes["13812345678"]!!)
        login.click(R.id.tvLoginNext)
        AppHost.run(1500)

        // single() also proves the login made exactly one account.
        val user = server.state.users().single()
        assertEquals("13812345678", user.mobile)
        // The client stored the token the server issued to that user.
        assertEquals(user.token, UserManager.getInstance().tokenId)
        assertEquals("13812345678", UserManager.getInstance().mobile)
        assertTrue(AppHost.current() is MainActivity)
    }

    @Test
    fun weChatLoginAuthorisesAndStoresTheUserThenCloses() {
        loginDevice()
        // The "Newcomer" type extra is set here; the phone-login test opens the same screen
        // without it.
        val screen = open(WxLoginActivity::class.java, "type" to "Newcomer")
        screen.click(R.id.tv_wx_login)
        AppHost.run(1500)

        // Picks the user that has an openid, the one the WeChat authorisation created or updated.
        val user = server.state.users().single { it.openid != null }
        assertEquals(user.token, UserManager.getInstance().tokenId)
        assertEquals(user.openid, UserManager.getInstance().wxOpenid)
        assertEquals(user.nickName, UserManager.getInstance().wxName)
        assertEquals("登录成功", toast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bindPhoneBindsTheMobileWithTheSentCodeAndCloses() {
        loginDevice()
        grantPhoneState()
        val screen = open(BindMobileActivity::class.java)
        screen.type(R.id.etLoginMobile, "13900001111")
        screen.click(R.id.tvLoginSendcode)
        // Half a second is enough for the code to be stored before it is read.
        AppHost.run(500)
        screen.type(R.id.etLoginCode, server.state.codes["13900001111"]!!)
        screen.click(R.id.tvLoginNext)
        AppHost.run(1500)

        // There is still a single user, so binding added the mobile to the existing account
        // instead of making a new one.
        assertEquals("13900001111", server.state.users().single().mobile)
        assertEquals("13900001111", UserManager.getInstance().mobile)
        assertEquals("绑定成功", toast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun bindWeChatFromSettingsSendsTheOpenidAndInfoThenDismisses() {
        loginDevice()
        open(SettingsActivity::class.java).click(R.id.tv_settings_bind_wx)
        // The bind dialog is taken as the latest shown dialog and confirmed through its next
        // button.
        val dialog = ShadowDialog.getLatestDialog() as BindWxDialog
        dialog.findViewById<View>(R.id.btn_dialogper_next).performClick()
        AppHost.run(1500)

        val user = server.state.users().single()
        assertNotNull(user.openid)
        assertNotEquals("用户${user.pkId}", user.nickName) // the WeChat name was sent
        assertEquals(user.openid, UserManager.getInstance().wxOpenid)
        assertEquals(user.nickName, UserManager.getInstance().wxName)
        assertEquals("微信绑定成功", toast())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bindWeChatAnsweredWithAnotherStatusShowsTheServersMessageAndStaysOpen() {
        loginDevice()
        // Built and shown directly on the settings screen instead of through its menu entry.
        val dialog = BindWxDialog(open(SettingsActivity::class.java)).apply { show() }
        // The next account/editUserMsg call gets status 500 with this message. The screen must
        // show that message, keep the dialog open and store no openid.
        server.answerNext("account/editUserMsg", 500, "绑定失败，请稍后再试")
        dialog.findViewById<View>(R.id.btn_dialogper_next).performClick()
        AppHost.run(1500)

        assertEquals("绑定失败，请稍后再试", toast())
        assertTrue(dialog.isShowing)
        assertNull(UserManager.getInstance().wxOpenid)
    }

    @Test
    fun settingsOpensBindPhoneFeedbackAndAboutAndLogsOut() {
        loginDevice()
        val settings = open(SettingsActivity::class.java)
        mapOf(
            R.id.tv_settings_bind_mobile to BindMobileActivity::class.java,
            R.id.tv_settings_feedback to FeedbackActivity::class.java,
            R.id.tv_settings_about to AboutusActivity::class.java
        ).forEach { (id, cls) ->
            settings.click(id)
            // nextStartedActivity pops started intents in order, so each click's target is checked
            // right after the click.
            assertEquals(cls.name, shadowOf(settings).nextStartedActivity.component!!.className)
        }
        settings.click(R.id.tv_settings_logout)

        assertNull(UserManager.getInstance().userId)
        assertNull(UserManager.getInstance().tokenId)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun aboutShowsNameAndVersionOpensTheServedPagesAndTellsTheChannelsOnLongPress() {
        val about = open(AboutusActivity::class.java)
        // This test does not log in before opening the about screen.
        assertEquals("Money v1.0.0", about.text(R.id.tvAboutasVersion))

        about.click(R.id.tvAboutasService)
        // The service link opens WebActivity in the app. The test checks its title, the WebView's
        // last URL and the page content fetched over HTTP from the stub server.
        val web = AppHost.run(100) as WebActivity
        val url = server.baseUrl() + "h5/register.html"
        assertEquals("用户协议", web.text(R.id.tv_activity_title))
        assertEquals(url, shadowOf(web.findViewById<BrowserLayout>(R.id.browser_layout).webView).lastLoadedUrl)
        assertTrue(URL(url).readText().contains("用户协议"))

        about.click(R.id.tvAboutasPolicy)
        // The policy link is checked through the started intent's web_title and web_url extras,
        // and that URL is fetched from the stub server.
        val policy = shadowOf(about).nextStartedActivity.extras!!
        assertEquals("隐私政策", policy.getString("web_title"))
        assertTrue(URL(policy.getString("web_url")).readText().contains("隐私政策"))

        about.findViewById<View>(R.id.ivAboutasIcon).performLongClick()
        // A long press on the icon toasts the channel values.
        assertEquals("自有渠道：official\n 广告代码位：\n 头条渠道：official", toast())
    }

    @Test
    fun webBackGoesBackThroughTheHistoryThenClosesAndQuitCloses() {
        val base = server.baseUrl()
        val web = open(WebActivity::class.java, "web_title" to "活动", "web_url" to base + "h5/register.html")
        val page = web.findViewById<BrowserLayout>(R.id.browser_layout).webView
        // With two history entries, the first back returns to register.html and keeps the screen
        // open; the second has nothing left and finishes it.
        shadowOf(page).pushEntryToHistory(base + "h5/register.html")
        shadowOf(page).pushEntryToHistory(base + "h5/privacy.html")

        web.click(R.id.tv_activity_back)
        assertEquals(base + "h5/register.html", page.originalUrl)
        assertFalse(web.isFinishing)
        web.click(R.id.tv_activity_back)
        assertTrue(web.isFinishing)

        val other = open(WebActivity::class.java, "web_url" to base + "h5/privacy.html")
        shadowOf(other.findViewById<BrowserLayout>(R.id.browser_layout).webView).pushEntryToHistory("a")
        shadowOf(other.findViewById<BrowserLayout>(R.id.browser_layout).webView).pushEntryToHistory("b")
        // Without a web_title extra the title falls back to the text checked here. Quit closes the
        // screen even with history left.
        assertEquals("推荐", other.text(R.id.tv_activity_title))
        other.click(R.id.iv_activity_quit)
        assertTrue(other.isFinishing)
    }

    @Test
    fun anApkLinkOrAddressStartsTheInAppDownload() {
        val service = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        // Robolectric binds no real services, so the download service's binder is created by hand
        // and registered for its intent, letting FileDownloader connect.
        val binder = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, service).create().get().onBind(service)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.component, binder)
        val web = open(WebActivity::class.java, "web_url" to server.baseUrl() + "h5/register.html")
        val page = web.findViewById<BrowserLayout>(R.id.browser_layout).webView
        // The WebView client claims the .apk link itself and shows the download dialog.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, server.baseUrl() + "files/game.apk"))
        assertTrue(ShadowDialog.getLatestDialog() is DownloadProgressDialog)

        // A WebActivity opened straight on an .apk URL also starts a download, with the dialog
        // showing.
        val apk = open(WebActivity::class.java, "web_url" to server.baseUrl() + "files/game.apk")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        apk.click(R.id.iv_activity_quit)
        assertTrue(apk.isFinishing)
        AppHost.run(3000) // the downloads end before the service goes, or they bind it again in the next test
        // Unbinding leaves no FileDownloader connection behind for later tests.
        FileDownloader.getImpl().unBindService()
    }

    @Test
    fun aPaymentLinkWithoutItsAppLeavesThePageOpen() {
        val web = open(WebActivity::class.java, "web_url" to server.baseUrl() + "h5/register.html")
        val page = web.findViewById<BrowserLayout>(R.id.browser_layout).webView
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // the weixin link finds no app. It is switched off right after.
        shadowOf(app).checkActivities(true)
        // The client still claims the link, and the page stays open.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"))
        shadowOf(app).checkActivities(false)
        assertFalse(web.isFinishing)
    }

    @Test
    fun webWithoutAUrlToastsAndCloses() {
        val web = open(WebActivity::class.java, "web_title" to "活动")
        // With no web_url extra, the screen toasts and finishes at once.
        assertEquals("获取URL地址失败", toast())
        assertTrue(web.isFinishing)
    }

    @Test
    fun feedbackOfTheChosenTypeIsStoredAndTheFieldCleared() {
        loginDevice()
        val screen = open(FeedbackActivity::class.java)
        // The third type button is stored as the type "功能".
        screen.click(R.id.btn_opinion_type_3)
        screen.type(R.id.etFeedbackContent, "  提现到账很快，赞  ")
        screen.click(R.id.btn_feedback_next)
        AppHost.run(1500)

        // The content arrives with its outer spaces trimmed, and the screen then resets the field
        // and its counter.
        assertEquals(listOf(mapOf("type" to "功能", "content" to "提现到账很快，赞")), server.state.users().single().feedbacks)
        assertEquals("提交成功", toast())
        assertEquals("", screen.text(R.id.etFeedbackContent))
        assertEquals("0/150", screen.text(R.id.tvFeedbackCount))
    }

    @Test
    fun feedbackRefusesEmptyAndShortTextAndCutsLongTextAt150() {
        loginDevice()
        val screen = open(FeedbackActivity::class.java)
        screen.click(R.id.btn_feedback_next)
        assertEquals("请输入反馈内容", toast())
        // Empty text is refused first; " 太慢 " trims to two characters and is refused as too short.
        screen.type(R.id.etFeedbackContent, " 太慢 ")
        screen.click(R.id.btn_feedback_next)
        assertEquals("字数太少", toast())
        // 151 characters are cut to 150 while typing, with a toast and a full counter.
        screen.type(R.id.etFeedbackContent, "好".repeat(151))
        assertEquals("您最多能输入150个字", toast())
        assertEquals("150/150", screen.text(R.id.tvFeedbackCount))
        AppHost.run(500)

        // None of the refused attempts reached the server.
        assertTrue(server.state.users().single().feedbacks.isEmpty())
    }

    @Test
    fun tooShortPhoneOrCodeIsRefusedAndTheCountdownEndsAfter60Seconds() {
        val login = open(MobileLoginActivity::class.java)
        // Six digits are refused before any request, and the send button stays enabled.
        login.type(R.id.etLoginMobile, "138123")
        login.click(R.id.tvLoginSendcode)
        assertEquals("请输入手机号", toast())
        assertTrue(login.findViewById<View>(R.id.tvLoginSendcode).isEnabled)

        AppHost.run(500)
        login.type(R.id.etLoginMobile, "13812345678")
        login.click(R.id.tvLoginSendcode)
        login.type(R.id.etLoginCode, "12")
        login.click(R.id.tvLoginNext)
        assertEquals("请输入验证码", toast())
        // A two-digit code is refused too, while the countdown from the valid send keeps the
        // button disabled.
        assertFalse(login.findViewById<View>(R.id.tvLoginSendcode).isEnabled)
        // Idling past 60 seconds ends the countdown and enables the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))

        assertEquals("重新获取", login.text(R.id.tvLoginSendcode))
        assertTrue(login.findViewById<View>(R.id.tvLoginSendcode).isEnabled)
        // Only the send-code request went out; the short code sent no login.
        assertEquals(listOf("account/sendCode"), server.received())
    }

    @Test
    fun aRefusedPhoneStatePermissionShowsTheDeniedDialogAndLogsNoOneIn() {
        // READ_PHONE_STATE is not granted here, so the login click asks for it.
        val login = open(MobileLoginActivity::class.java)
        login.type(R.id.etLoginMobile, "13812345678")
        login.type(R.id.etLoginCode, "1234")
        login.click(R.id.tvLoginNext)
        // The request runs through RxPermissions' fragment, found by its tag;
        // Activity.fragmentManager is deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        val asker = login.fragmentManager.findFragmentByTag("RxPermissionsStandIn") as RxPermissions.PermissionFragment
        // The test answers the permission request itself, as denied.
        asker.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Half a second lets the refusal reach the screen, which then shows the denied dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.contains("缺少设备权限"))
        assertTrue(server.received().isEmpty())
        assertNull(UserManager.getInstance().tokenId)
    }
}
