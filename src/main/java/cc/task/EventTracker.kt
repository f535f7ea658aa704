/*
 * A thin layer over AppLog. Each track method turns its map, plus any fixed extra fields, into a
 * JSON object and sends it with onEventV3 under a fixed event name. setIdentity, clear and flush
 * pass straight through to AppLog.
 */
package cc.task

import android.app.Activity
import android.content.Context
import com.bytedance.applog.AppLog
import org.json.JSONObject

/**
 * The analytics tracker behind EventManager: each call becomes an AppLog event named after its
 * kind, its map as the event's parameters.
 */
class EventTracker {
    /** Every event carries the app's channel. */
    fun init(context: Context) {
        // The channel is read from the manifest meta-data; a missing CHANNEL_NAME entry sends "".
        AppLog.setHeaderInfo(hashMapOf<String, Any>("channel" to CommonUtils.getMetaData(context, "CHANNEL_NAME")))
    }

    fun trackAdEvent(map: HashMap<String, Any>) = send("ad_event", map)

    fun trackEvent(map: HashMap<String, Any>) = send("event", map)

    fun trackUserEvent(map: HashMap<String, Any>) = send("user_event", map)

    fun trackSession(map: HashMap<String, Any>) = send("session", map)

    fun trackLaunch(map: HashMap<String, Any>) = send("launch", map)

    fun trackPageStart(page: Activity?, map: HashMap<String, Any>) =
        send("page_start", map, "page" to (page?.javaClass?.simpleName ?: ""))

    fun trackPageEnd(page: Activity?, map: HashMap<String, Any>) =
        send("page_end", map, "page" to (page?.javaClass?.simpleName ?: ""))

    fun trackTimedEvent(eventId: String, label: String, duration: Int) =
        send("timed_event", HashMap(), "eventId" to eventId, "label" to label, "duration" to duration)

    fun trackDetailEvent(key: String, key1: String, value: String) =
        send("detail_event", HashMap(), "key" to key, "key1" to key1, "value" to value)

    fun trackAction(tag: String) = send("action", HashMap(), "tag" to tag)

    fun setIdentity(uid: String) = AppLog.setUserUniqueID(uid)

    fun flush() = AppLog.flush()

    fun clear() = AppLog.setUserUniqueID(null)

    private fun send(name: String, map: Map<String, Any?>, vararg extra: Pair<String, Any?>) {
        val params = JSONObject()
        // The extras are added after the map, so an extra overwrites a map entry with the same
        // key. org.json's put with a null value removes the key instead of storing null.
        map.forEach { (k, v) -> params.put(k, v) }
        extra.forEach { (k, v) -> params.put(k, v) }
        AppLog.onEventV3(name, params)
    }
}
