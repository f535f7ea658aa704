/*
 * Callback for a tap on a whole row; TaskGridAdapter reports the tapped view and its adapter
 * position.
 */
package cc.task

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View?, position: Int)
}
