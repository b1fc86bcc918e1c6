/*
 * Factories for the entities passed to PermissionHelper.hasPermission; each call makes a new
 * entity holding one manifest permission.
 */
package com.raldera.frame.permission;

import android.Manifest;

import com.raldera.frame.permission.entity.PermissonEntity;

public class PermissionConstants {

    public static PermissonEntity getSoundRecordInfo() {
        return new PermissonEntity(Manifest.permission.RECORD_AUDIO);
    }

    public static PermissonEntity getCameraInfo() {
        return new PermissonEntity(Manifest.permission.CAMERA);
    }
}
