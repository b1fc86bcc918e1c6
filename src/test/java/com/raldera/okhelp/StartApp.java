/*
 * A person or the steps property runs the app through text commands, one per call to step. Each
 * command acts on a view found by its id name, then live runs the app for 800 ms and show prints
 * the state. find and shown search the floating windows first, then the dialog or the top
 * activity, and skip every view that is not VISIBLE. step returns false just for quit, which ends
 * either loop. A step that throws prints the exception and skips the run and print that would
 * follow it.
 */
package com.raldera.okhelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldera.frame.common.ContentValue;
import com.raldera.okhelp.ui.MainActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: the backend stand-in on 127.0.0.1:18080 (files on 18081) and the app under
 * Robolectric, from PhoneApplication and the launcher MainActivity, with what the phone does around
 * it. After each step it writes target/screen.png and prints the texts on screen, the floating
 * window's and new notifications. Steps come from -Dsteps="a;b;..." or, one a line, from
 * target/app.in as a person appends them; the README's table lists them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Notifications already printed, compared by identity rather than equals, so each posted one
     * is printed once however many later steps call show.
     */
    private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver(18080, 18081);
        driver.start(MainActivity.class, null);
        // The restart step repeats this bind after driver.restart().
        driver.bindDownloadService();
        show(driver);
        // A non-empty steps property replaces the file; without it, steps are read from
        // target/app.in.
        String steps = System.getProperty("steps", "");
        if (!steps.isEmpty()) {
            // Pieces are split on ';' and trimmed, so "a;;b" hands step an empty piece, which
            // prints unknown step and still runs and prints the app.
            for (String step : steps.split(";")) {
                if (!step(driver, step.trim())) {
                    break;
                }
            }
        } else {
            File input = new File("target/app.in");
            // createNewFile leaves an existing file untouched, so steps already in it run first.
            input.createNewFile();
            System.out.println("[app] append steps to " + input.getAbsolutePath());
            try (BufferedReader reader = new BufferedReader(new FileReader(input))) {
                while (true) {
                    String line = reader.readLine();
                    // readLine gives null at the file's current end; the reader stays open and is
                    // read again after 200 ms of app time, so lines appended meanwhile come next.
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

    /**
     * Does one step; a wrong one prints what is wrong and the run goes on.
     */
    private boolean step(AppDriver driver, String line) {
        System.out.println("[app] > " + line);
        // At most three words: the command, a view name or number, and the rest kept whole, so
        // type keeps the spaces in its text.
        String[] words = line.split("\\s+", 3);
        try {
            // top and dialog are read before the command runs, so ok, cancel, allow, deny and back
            // act on what was in front when the step began.
            Activity top = driver.top();
            AlertDialog dialog = driver.dialog();
            switch (words[0]) {
                case "quit":
                    return false;
                case "tap":
                    find(driver, words[1]).performClick();
                    break;
                case "type":
                    ((EditText) find(driver, words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "row":
                    // Steps count rows from 1, so row 1 is adapter position 0.
                    AppDriver.row((RecyclerView) find(driver, words[1]), Integer.parseInt(words[2]) - 1).performClick();
                    break;
                case "pull": {
                    View view = find(driver, words[1]);
                    // Climbs from the named view to its nearest RefreshLayout ancestor; a view
                    // with none makes the walk or the cast throw, and that is printed as a failed
                    // step.
                    while (!(view instanceof RefreshLayout)) {
                        view = (View) view.getParent();
                    }
                    // Any word other than down loads more; a missing word throws and is printed.
                    if (words[2].equals("down")) {
                        ((RefreshLayout) view).autoRefresh();
                    } else {
                        ((RefreshLayout) view).autoLoadMore();
                    }
                    break;
                }
                case "link": {
                    TextView text = (TextView) find(driver, words[1]);
                    ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[Integer.parseInt(words[2]) - 1].onClick(text);
                    break;
                }
                case "script": {
                    // What the page's own script calls; the JVM's WebView runs no script.
                    Object bridge = shadowOf(first(top.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("android");
                    // Arguments are split on whitespace and passed as Strings. A bridge method is
                    // called only when its name matches and its parameter count equals the
                    // argument count, and each such method is invoked, so a method taking
                    // non-String parameters throws.
                    String[] args = words.length > 2 ? words[2].split("\\s+") : new String[0];
                    for (Method method : bridge.getClass().getMethods()) {
                        if (method.getName().equals(words[1]) && method.getParameterCount() == args.length) {
                            method.invoke(bridge, (Object[]) args);
                        }
                    }
                    break;
                }
                case "ok":
                case "cancel":
                    if (dialog == null) {
                        throw new IllegalStateException("no dialog");
                    }
                    // ok presses the positive button and cancel the negative one.
                    dialog.getButton(words[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                    break;
                case "allow":
                case "deny": {
                    // Answers the top activity's last permission request. allow also grants the
                    // permissions to the application, so later checks see them, while deny only
                    // reports denial to the callback.
                    ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                    if (request == null) {
                        throw new IllegalStateException("no permission request");
                    }
                    // One result for each requested permission, all of them the same.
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
                case "home":
                case "return":
                    // Both steps go to driver.background, told apart only by the flag: true for
                    // home, false for return.
                    driver.background(words[0].equals("home"));
                    break;
                case "notification":
                    // notification N sends the content intent of the Nth notification in the same
                    // list show numbers when it prints.
                    notifications().get(Integer.parseInt(words[1]) - 1).contentIntent.send();
                    break;
                case "restart": {
                    driver.restart();
                    driver.bindDownloadService();
                    // listFiles gives null when the log path is not a directory, which prints as
                    // none.
                    File[] logs = new File(ContentValue.LOG_PATH).listFiles();
                    System.out.println("[app] log files: " + (logs == null ? "none" : Arrays.toString(logs)));
                    break;
                }
                case "wait":
                    // wait N passes N whole seconds at once through driver.pass.
                    driver.pass(Duration.ofSeconds(Long.parseLong(words[1])));
                    break;
                case "server":
                    // Everything after the first six characters, the word server, goes to the
                    // server's command parser as typed.
                    System.out.println("[server] " + driver.server.command(line.substring(6)));
                    break;
                default:
                    System.out.println("[app] unknown step");
            }
            // Only a step that did not throw gets 800 ms of running and a fresh print.
            live(driver, 800);
            show(driver);
        } catch (Exception e) {
            System.out.println("[app] step failed: " + e);
        }
        return true;
    }

    /**
     * Lets the app run for millis of real time, its clock going with it, opening what it starts.
     */
    private static void live(AppDriver driver, long millis) throws InterruptedException {
        // Rounds of 50 ms: each sleeps 50 ms of real time, moves the app's clock by 50 ms and
        // follows what the app started, so 800 ms is about 16 rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            try {
                driver.pass(Duration.ofMillis(50));
                driver.follow();
            } catch (RuntimeException e) {
                System.out.println("[app] failed: " + e);
            }
        }
    }

    /**
     * The shown view of that id in the floating windows, then in the dialog or else the screen in
     * front; "window" is the floating window itself.
     */
    private static View find(AppDriver driver, String name) {
        List<View> windows = AppDriver.overlays();
        // window names the first floating window only when one exists; with none, window is looked
        // up as an ordinary id.
        if (name.equals("window") && !windows.isEmpty()) {
            return windows.get(0);
        }
        AlertDialog dialog = driver.dialog();
        // The dialog's decor view, or else the top activity's, is appended after the floating
        // windows, so they win when both hold a view with the same id.
        windows.add(dialog != null ? dialog.getWindow().getDecorView() : driver.top().getWindow().getDecorView());
        for (View window : windows) {
            // getIdentifier gives 0 for a name that is no id resource, and then that window is
            // skipped.
            int id = window.getResources().getIdentifier(name, "id", window.getContext().getPackageName());
            View view = id == 0 ? null : shown(window, id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    private static View shown(View view, int id) {
        // A view that is not visible hides its whole subtree, and the depth-first search returns
        // the first visible match in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Unlike shown, this ignores visibility and returns the first view of the type in
        // depth-first order, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<Notification> notifications() {
        // show and the notification step both index this list, so the numbers printed match the
        // numbers a step takes.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void show(AppDriver driver) throws Exception {
        driver.follow();
        driver.screenshot("target/screen.png");
        Activity top = driver.top();
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        AlertDialog dialog = driver.dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // Activity and dialog texts print as one line, with the current toast if there is one;
        // each floating window then gets its own line.
        System.out.println("[app] " + top.getClass().getSimpleName() + " " + texts + (driver.toast() == null ? "" : " toast: " + driver.toast()));
        for (View window : AppDriver.overlays()) {
            texts.clear();
            collect(window, texts);
            System.out.println("[window] " + texts);
        }
        List<Notification> posted = notifications();
        for (int i = 0; i < posted.size(); i++) {
            // add is false for a notification already printed, so only new ones appear, each
            // numbered by its place in the full list.
            if (shown.add(posted.get(i))) {
                System.out.println("[notification " + (i + 1) + "] " + posted.get(i).extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + posted.get(i).extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; a view with a positive id gets its resource entry name as a
        // prefix, as in tv_amount=300.00, and a view without one prints the text alone.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + "=" : "";
            texts.add(name + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            // A WebView is printed as the last URL it loaded.
            texts.add("url=" + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
