/*
 * Lets a list's owner react to a tap on a view inside a row, given the row's position.
 */
package cc.task

import android.view.View

/** A tap on a view inside a row (its button). */
interface ItemChildClickListener {
    fun onItemChildClick(view: View, position: Int)
}
