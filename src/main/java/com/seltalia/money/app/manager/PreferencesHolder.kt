/*
 * Creates the Tray AppPreferences on the first read of store and returns that same object on every
 * later read.
 */
package com.seltalia.money.app.manager

import com.seltalia.money.app.WenshuApplication
import net.grandcentrix.tray.AppPreferences

object PreferencesHolder {
    private var prefs: AppPreferences? = null
    val store: AppPreferences
        get() {
            if (prefs == null) {
                prefs = AppPreferences(WenshuApplication.getContext())
            }
            return prefs!!
        }
}
