/*
 * Reads device, network, battery and package facts on demand from one lazily created instance
 * bound to the application context. Nothing is cached: each getter asks the system again. Failures
 * give "", 0 or false, except getOperator, which can return null. The instance is built with
 * double-checked locking on a volatile field, so concurrent first calls still create only one.
 */
package cc.task

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.seltalia.money.app.WenshuApplication
import java.io.File
import java.net.NetworkInterface

/**
 * Facts about this device that the start-up upload and the task requests send. Each value that the
 * system does not give (no permission, no such hardware) is "" or false.
 */
class DeviceInfo private constructor(private val context: Context) {
    companion object {
        @Volatile
        private var instance: DeviceInfo? = null

        @JvmStatic
        fun getInstance(): DeviceInfo =
            instance ?: synchronized(this) {
                instance ?: DeviceInfo(WenshuApplication.getContext()).also { instance = it }
            }
    }

    val isHarmonyOs: Boolean
        get() = try {
            // Reflection looks up the Huawei build class. Where it is missing the lookup throws
            // and the result is false; the brand is compared ignoring case.
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx)?.toString(), true)
        } catch (e: Exception) {
            false
        }

    /** The IMEI; "" without the phone-state permission, and always "" from Android 10 on. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(): String {
        // The version check comes first, so on Android 10 and later the permission is never
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            return ""
        }
        return try {
            // A SecurityException or a missing telephony service also gives "".
            telephony()?.imei ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** The device id the task requests test: the IMEI where the system still gives one. */
    fun getDeviceId(): String = getImei()

    fun getMac(): String {
        return try {
            // Takes the hardware address of the wlan0 interface and writes each byte as two
            // upper-case hex digits joined by colons. Bytes 0x0A and 0xFF give "0A:FF". No such
            // interface, or no address, gives "".
            NetworkInterface.getNetworkInterfaces()?.toList()
                ?.firstOrNull { it.name.equals("wlan0", true) }
                ?.hardwareAddress
                ?.joinToString(":") { String.format("%02X", it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(ctx: Context? = null): String =
        Settings.Secure.getString((ctx ?: context).contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getModel(): String = Build.MODEL ?: ""

    fun getBrand(): String = Build.BRAND ?: ""

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getAppVersion(): String = packageInfo()?.versionName ?: ""

    fun getVersionCode(): Int = packageInfo()?.versionCode ?: 0

    fun isCharging(): Boolean {
        // Registering a null receiver only reads the sticky battery broadcast, without
        // subscribing. A full battery also counts as charging.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    fun isUsbDebug(): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1

    fun isWifi(): Boolean = hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

    fun isVpn(): Boolean = hasTransport(NetworkCapabilities.TRANSPORT_VPN)

    /**
     * Looks only for these four fixed paths.
     */
    fun isRoot(): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }

    /**
     * Both values are byte counts, given as text.
     */
    fun getTotalMemory(): String = memoryInfo().totalMem.toString()

    fun getAvailableMemory(): String = memoryInfo().availMem.toString()

    fun getOperator(): String? = telephony()?.networkOperatorName

    /** A one-line summary of the device for the push registration upload. */
    fun getInfo(): String = "${getBrand()} ${getModel()} Android ${getOsVersion()} app ${getAppVersion()}"

    private fun telephony() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private fun memoryInfo(): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    private fun hasTransport(transport: Int): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives false.
        val caps = cm.activeNetwork?.let { cm.getNetworkCapabilities(it) } ?: return false
        return caps.hasTransport(transport)
    }

    private fun packageInfo() = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
