package com.seltalia.money.app.manager

import com.seltalia.money.a.WenshuApplication
import net.grandcentrix.tray.a_2

object PreferencesHolder {
    private var store: a_2? = null
    fun getStore(): a_2 {
        if (store == null) {
            store = a_2(WenshuApplication.getContext())
        }
        return store!!
    }
}
