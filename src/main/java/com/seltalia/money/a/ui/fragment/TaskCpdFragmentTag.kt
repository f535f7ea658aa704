/*
 * Exposes TaskCpdFragment's simple class name as a static tag that Java can call.
 */
package com.seltalia.money.a.ui.fragment

class TaskCpdFragmentTag {

    companion object {
        private val tagName = TaskCpdFragment::class.java.simpleName
        @JvmStatic
        fun getTag() = tagName
    }
}
