/*
 * Drives the app's start against the stub backend: a full launch must end on the main screen with
 * a logged-in, registered user, and a login that fails or brings no data must leave the app
 * without a user.
 */
package com.seltalia.money

import com.seltalia.money.a.ui.activitys.MainActivity
import com.seltalia.money.app.manager.StatsManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * freshApp resets the backend through the same StubServer.start() call, so these tests read
     * the state that freshApp cleared.
     */
    private val server = StubServer.start()

    @Before
    fun setUp() = freshApp()

    @Test
    fun launcherGoesThroughTheSplashToTheMainScreenWithTheLoggedInUserAndBackLeavesTheApp() {
        // Runs up to 8000 ms of app time so that the splash can hand over to the main screen.
        val screen = AppHost.launchApp(8000)

        assertTrue(screen is MainActivity)
        val user = server.state.users().single()
        assertEquals(user.pkId.toString(), UserManager.getInstance().userId)
        assertEquals(user.token, UserManager.getInstance().tokenId)
        assertNotNull(user.terminal)
        assertTrue(user.installReported)
        assertNotNull(user.pushRegistration)
        assertEquals("init for user ${user.pkId}", ShadowLog.getLogsForTag("CLDRManager").last().msg)

        screen.onBackPressed()
        // No activity in front after a further second means that back left the app.
        assertNull(AppHost.run(1000))
    }

    @Test
    fun aLoginAnsweredWithAnotherStatusOrWithoutDataStoresNoUserAndSendsNothingMore() {
        server.answerNext("user/login", 500, "服务器繁忙")
        StatsManager.getInstance().flushIfNoUser()
        AppHost.run(2000)
        server.answerNext("user/login", 200, "成功")
        StatsManager.getInstance().flushIfNoUser()
        AppHost.run(2000)

        assertNull(UserManager.getInstance().userId)
        // Exactly two logins and nothing else: neither answer led to any further request.
        assertEquals(listOf("user/login", "user/login"), server.received())
    }
}
