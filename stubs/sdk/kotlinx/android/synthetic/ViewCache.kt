// Stand-in for the view cache of the kotlin-android-extensions plugin (which does not run in a
// Maven build): as with the plugin, a view read through a synthetic property is looked up once per
// activity (per fragment view for fragments) and then kept, also after it leaves the layout. A
// fragment without a view (before onCreateView, after onDestroyView) gives null, as the plugin's does.
package kotlinx.android.synthetic

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import java.util.WeakHashMap

private val caches = WeakHashMap<Any, HashMap<Int, View?>>()

@Suppress("UNCHECKED_CAST")
fun <T : View> Activity.cachedView(id: Int): T =
    caches.getOrPut(this) { HashMap() }.getOrPut(id) { findViewById(id) } as T

@Suppress("UNCHECKED_CAST")
fun <T : View?> Fragment.cachedView(id: Int): T {
    val root = view ?: return null as T
    return caches.getOrPut(root) { HashMap() }.getOrPut(id) { root.findViewById(id) } as T
}
