package com.seltalia.money.app.manager

import com.seltalia.money.app.WenshuApplication
import net.grandcentrix.tray.AppPreferences

object PreferencesHolder {
    val store: AppPreferences by lazy { AppPreferences(WenshuApplication.getContext()) }
}
