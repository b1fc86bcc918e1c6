package com.raldera.okhelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raldera.okhelp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the backend stand-in on 127.0.0.1:18080 (files on 18081) and the app under
 * Robolectric, from PhoneApplication and the launcher MainActivity. After each step it writes
 * target/screen.png and prints the texts on screen. Steps come from -Dsteps="a;b;..." or, one a
 * line, from target/app.in as a person appends them:
 * tap ID | type ID TEXT | ok | cancel | allow | deny | back | wait SECONDS | server COMMAND | quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver(18080, 18081);
        driver.start(MainActivity.class, null);
        show(driver);
        String steps = System.getProperty("steps", "");
        if (!steps.isEmpty()) {
            for (String step : steps.split(";")) {
                if (!step(driver, step.trim())) {
                    break;
                }
            }
        } else {
            File input = new File("target/app.in");
            input.createNewFile();
            System.out.println("[app] append steps to " + input.getAbsolutePath());
            try (BufferedReader reader = new BufferedReader(new FileReader(input))) {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        live(driver, 200);
                    } else if (!step(driver, line.trim())) {
                        break;
                    }
                }
            }
        }
        driver.stop();
    }

    private boolean step(AppDriver driver, String line) throws Exception {
        System.out.println("[app] > " + line);
        String[] words = line.split("\\s+", 3);
        Activity top = driver.top();
        AlertDialog dialog = driver.dialog();
        switch (words[0]) {
            case "quit":
                return false;
            case "tap":
                find(dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView(), words[1]).performClick();
                break;
            case "type":
                ((EditText) find(top.getWindow().getDecorView(), words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "ok":
            case "cancel":
                dialog.getButton(words[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "allow":
            case "deny": {
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, words[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (words[0].equals("allow")) {
                    shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
                }
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                driver.pass(Duration.ofSeconds(Long.parseLong(words[1])));
                break;
            case "server":
                System.out.println("[server] " + driver.server.command(line.substring(6)));
                break;
            default:
                System.out.println("[app] unknown step");
        }
        live(driver, 800);
        show(driver);
        return true;
    }

    /**
     * Lets the app run for millis of real time, its clock going with it, opening what it starts.
     */
    private static void live(AppDriver driver, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            driver.pass(Duration.ofMillis(50));
            driver.follow();
        }
    }

    private static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        return view;
    }

    private static void show(AppDriver driver) throws Exception {
        driver.follow();
        driver.screenshot("target/screen.png");
        Activity top = driver.top();
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        AlertDialog dialog = driver.dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("[app] " + top.getClass().getSimpleName() + " " + texts + (driver.toast() == null ? "" : " toast: " + driver.toast()));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + "=" : "";
            texts.add(name + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
