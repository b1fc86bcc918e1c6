/*
 * Keeps a random UUID string under "device_id" in a private preferences file of the same name. The
 * first call to getDeviceUuid creates and stores it. Later calls return the stored value.
 */
package com.raldera.okhelp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id for this installation, made once and kept.
 */
public class DeviceUuidFactory {
    private final SharedPreferences prefs;

    public DeviceUuidFactory(Context context) {
        prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    public String getDeviceUuid() {
        String uuid = prefs.getString("device_id", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", uuid).apply();
        }
        return uuid;
    }
}
