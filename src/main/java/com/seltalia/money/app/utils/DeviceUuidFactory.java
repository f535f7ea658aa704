/*
 * The first construction makes a random UUID and saves it under device_uuid in the device_id
 * preferences. Every later construction reads it back, so getDeviceUuid stays the same until the
 * app's data is cleared.
 */
package com.seltalia.money.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltalia.money.app.WenshuApplication;

import java.util.UUID;

/** A random id made once per install and kept, the device's identity for the login. */
public class DeviceUuidFactory {
    private final UUID uuid;

    public DeviceUuidFactory() {
        // The class lock stops two first constructions from each saving a different id. apply
        // updates the in-memory value at once, so the next reader sees it.
        synchronized (DeviceUuidFactory.class) {
            SharedPreferences prefs = WenshuApplication.getContext().getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String stored = prefs.getString("device_uuid", null);
            if (stored == null) {
                stored = UUID.randomUUID().toString();
                prefs.edit().putString("device_uuid", stored).apply();
            }
            uuid = UUID.fromString(stored);
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
