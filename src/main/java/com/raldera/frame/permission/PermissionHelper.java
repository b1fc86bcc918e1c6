/*
 * One shared helper: hasPermission drops permissions already granted and asks only for the rest,
 * through a launcher registered in the activity's result registry for that request. The launcher
 * unregisters itself in its result callback, and the helper's counter gives each registration its
 * own key.
 */
package com.raldera.frame.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.raldera.frame.permission.entity.PermissonEntity;
import com.raldera.frame.permission.inface.PermissionInface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions: answers granted at once when all are held, otherwise asks the
 * system and answers when the user has chosen.
 */
public class PermissionHelper {
    private static PermissionHelper helper;
    /**
     * Grows by one per request, so keys run permission1, permission2 and on; live registrations in
     * one registry need distinct keys.
     */
    private int requestCount = 0;

    public static PermissionHelper getInstance() {
        if (helper == null) {
            helper = new PermissionHelper();
        }
        return helper;
    }

    public void hasPermission(List<PermissonEntity> list, Activity activity, final PermissionInface inface) {
        List<String> missing = new ArrayList<>();
        for (PermissonEntity entity : list) {
            if (ContextCompat.checkSelfPermission(activity, entity.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(entity.permission);
            }
        }
        if (missing.isEmpty()) {
            inface.granted();
            return;
        }
        // A one-element array lets the callback reach the launcher, which is only assigned after
        // register returns.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // activity must be a ComponentActivity; registering through the registry with a key is
        // allowed even after the activity has started.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("permission" + (++requestCount),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    // An empty result, as when the request is interrupted, counts as denied, and
                    // so does any single refusal.
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        inface.granted();
                    } else {
                        inface.denied();
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }
}
