// What every test starts with: all tests share one JVM and one Robolectric sandbox, so the app's
// process-wide state (singletons, objects, static fields) is put back as a new process has it.
package com.seltalia.money

import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import androidx.core.content.FileProvider
import cc.task.AdStateHolder
import cc.task.AdSwitcher
import cc.task.AppConfig
import cc.task.AppManager
import cc.task.ClickUtils
import cc.task.DeviceInfo
import cc.task.GromoreFullVideoAd
import cc.task.GromoreSplashAd
import cc.task.LoadingManager
import com.seltalia.money.a.ad.AdManager
import com.seltalia.money.a.ad.HalfAdManager
import com.seltalia.money.ad.express.InMoneyExpress
import com.seltalia.money.ad.express.InPiggyExpress
import com.seltalia.money.app.manager.ApiRequestHelper
import com.seltalia.money.app.manager.DownloadApkManager
import com.seltalia.money.app.manager.EventManager
import com.seltalia.money.app.manager.PreferencesHolder
import com.seltalia.money.app.manager.PushManager
import com.seltalia.money.app.manager.StatsManager
import com.seltalia.money.app.manager.UserManager
import com.seltalia.money.app.utils.JumpActivityUtils
import com.seltalia.stub.host.AppHost
import com.seltalia.stub.server.StubServer
import com.seltalia.stub.server.StubState
import net.grandcentrix.tray.AppPreferences
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Modifier

/** The static settings and flags as a process starts with them (read at the first test, before any screen ran). */
private val startValues = listOf(AppConfig::class.java, LoadingManager::class.java, ClickUtils::class.java,
    AdManager::class.java, AdStateHolder::class.java, GromoreSplashAd::class.java)
    .flatMap { it.declaredFields.filter { f -> Modifier.isStatic(f.modifiers) && !Modifier.isFinal(f.modifiers) } }
    .onEach { it.isAccessible = true }.associateWith { it.get(null) }

/** Gives a singleton held in a final field the fields of a newly built one. */
private fun renew(single: Any) {
    // callConstructor builds a new instance even through a private constructor. Only fields
    // declared by the exact class are copied, so fields inherited from a superclass keep their old
    // values.
    val fresh = ReflectionHelpers.callConstructor(single.javaClass)
    single.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
        .forEach { it.isAccessible = true; it.set(single, it.get(fresh)) }
}

/** A fresh backend, no activities, and the app's process-wide state of a new process. */
fun freshApp() {
    // Clears the one backend shared by every test.
    StubServer.start().reset()
    // Without this, activities of an earlier test would still count as open.
    AppManager.getActivityStack().clear()
    // Robolectric keeps this setting of its package manager from test to test; a device starts without it.
    shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(false)
    // startValues is read once, when this file's class first loads at the first freshApp call,
    // before any screen ran. Later calls write those values back, so a value a test writes into
    // one of these fields, such as AppConfig.videoSurplus, is back at its starting value.
    startValues.forEach { (field, value) -> field.set(null, value) }
    // Lazy singletons (some hold an earlier test's application) are built again on their next use.
    listOf(GromoreFullVideoAd::class.java, AdSwitcher::class.java, UserManager::class.java, StatsManager::class.java,
        ApiRequestHelper::class.java, EventManager::class.java, PushManager::class.java, DeviceInfo::class.java)
        .forEach { ReflectionHelpers.setStaticField(it, "instance", null) }
    // The app's two holders of its preferences store keep the store of the test that first used them.
    ReflectionHelpers.setStaticField(PreferencesHolder::class.java, "prefs", null)
    // The lazy delegate's _value holds the cached store; setting it makes the next use of prefs
    // return a store built on the current application, whether or not it was read before.
    val lazyStore = ReflectionHelpers.getStaticField<Any>(JumpActivityUtils::class.java, "prefs\$delegate")
    ReflectionHelpers.setField(lazyStore, "_value", AppPreferences(RuntimeEnvironment.getApplication()))
    // FileProvider keeps the folders of the application it first served (each test's are new).
    ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
    // The reset and the releases run on the old fields before renew overwrites them.
    InMoneyExpress.instance.reset()
    InPiggyExpress.instance.release()
    HalfAdManager.getInstance().release()
    listOf(AdManager.getInstance(), HalfAdManager.getInstance(), InMoneyExpress.instance, InPiggyExpress.instance,
        DownloadApkManager.instance).forEach(::renew)
}

/** Logs the device in as the app does at its start and returns its user on the backend. */
fun loginDevice(): StubState.User {
    // With no user stored, this flush sends the login.
    StatsManager.getInstance().flushIfNoUser()
    // Waits up to 5000 ms of app time for the login answer to be stored.
    runUntil { UserManager.getInstance().tokenId != null }
    // single fails unless exactly one backend user holds the token the app now has.
    return StubServer.start().state.users().single { it.token == UserManager.getInstance().tokenId }
}

/** Runs the app (AppHost.run) until done() holds, for at most maxMs of app time; returns the activity in front. */
fun runUntil(maxMs: Long = 5000, done: () -> Boolean): Activity? {
    // done() is checked before each 50 ms step, so with the default 5000 ms there are at most 100
    // steps. A timeout does not throw; callers check the result themselves.
    var t = 0L
    while (!done() && t < maxMs) {
        AppHost.run(50)
        t += 50
    }
    // Returned whether or not done() came true.
    return AppHost.current()
}

/** Puts an app with a launcher screen on the device, as the installer would. */
fun install(pkg: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    // Only the package is registered; its launcher activity is added next.
    pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
    val main = ComponentName(pkg, "$pkg.Main")
    pm.addActivityIfNotPresent(main)
    // The MAIN and LAUNCHER filter lets a lookup of the package's launch intent find Main.
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/** The system's usage record of an app: seconds in the foreground within the last hour. */
fun used(pkg: String, seconds: Long) {
    // The record spans the last hour and ends a second ago. For example, 20 seconds becomes 20000
    // ms in the foreground. Each call adds another record.
    val now = System.currentTimeMillis()
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager::class.java)).addUsageStats(
        UsageStatsManager.INTERVAL_DAILY,
        UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 1000)
            .setTotalTimeInForeground(seconds * 1000).build())
}

/** The activities started since the last call, oldest first. */
fun started(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().reversed()

/** Gives or takes this app's usage access (the 应用使用记录 permission). */
fun usageAccess(mode: Int) {
    // TasksTest passes MODE_IGNORED to deny access and MODE_ALLOWED to grant it, for this app's
    // own uid.
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, mode)
}
