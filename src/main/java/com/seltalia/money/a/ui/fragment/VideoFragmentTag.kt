/*
 * Exposes VideoFragment's simple class name as a static tag that Java can call.
 */
package com.seltalia.money.a.ui.fragment

class VideoFragmentTag {

    companion object {
        private val tagName = VideoFragment::class.java.simpleName
        @JvmStatic
        fun getTag() = tagName
    }
}
