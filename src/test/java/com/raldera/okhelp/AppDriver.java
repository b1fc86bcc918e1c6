/*
 * Drives the app under Robolectric as a phone would, with a BackendServer answering it on
 * loopback. The constructor tees System.out into a console buffer, starts the server and points
 * Config at its UDP port. start pushes activity controllers onto a stack, and follow drains the
 * intents the app started: it starts or re-commands services, pushes activities, then pops
 * finished screens and hands their results down. idle, pass and waitFor turn the main looper
 * between steps. restart tears everything down, clears static state of the app's classes and
 * creates a new application. request and the helpers built on it talk to the server as a second
 * client, and smsCode reads the code the server printed.
 */
package com.raldera.okhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.raldera.frame.common.DataCache;
import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.udp.LoginUdp;
import com.raldera.okhelp.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.solsalin.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import timber.log.Timber;

/**
 * Runs the app as its host does: the backend stand-in on loopback, the activities and services the
 * app starts, and the main looper, which it turns while the server answers.
 */
public class AppDriver {
    public final BackendServer server;
    /**
     * Stack of screen controllers whose head is the screen in front; start, follow, background and
     * restart all work on the head.
     */
    public final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Services built by follow or bindDownloadService; follow drops those that stopped themselves,
     * and restart and stop destroy the rest.
     */
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /**
     * Every line printed through System.out.println(String) after construction, read by smsCode;
     * appends and reads lock on it so lines printed from other threads land whole.
     */
    private final StringBuilder console = new StringBuilder();

    public AppDriver(int udpPort, int httpPort) throws IOException {
        final PrintStream out = System.out;
        // Only println(String) is overridden, so other print calls still reach the terminal but
        // never the buffer; the wrapped stream keeps printing every line as before.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                synchronized (console) {
                    console.append(line).append('\n');
                }
            }
        });
        server = new BackendServer(udpPort, httpPort);
        DataCache.dataCache = null; // the process-wide preview cache of an earlier test's app
        // The app's client is sent to the server's actual UDP port on loopback, read back from the
        // server after it was built.
        Config.host = "127.0.0.1";
        Config.port = server.udpPort();
    }

    public AppDriver() throws IOException {
        this(0, 0);
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and the first layout; the idle that follows runs what
        // the screen posted before the caller sees it. restart passes a null intent.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.push(controller);
        idle();
        return controller.get();
    }

    public Activity top() {
        // Idling first lets posted work start or finish screens, and follow then brings the stack
        // up to date, so the returned activity is the one really in front.
        idle();
        follow();
        return activities.peek().get();
    }

    /**
     * Opens what the app started (activities and services) and closes finished activities.
     */
    public void follow() {
        // Each service intent the app queued is taken off once. A service already built is found
        // by its exact class (if several match, the last one wins) and gets onStartCommand with
        // flags 0 and start id 1 without a second create.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Service running = null;
                for (ServiceController<? extends Service> service : services) {
                    running = service.get().getClass() == type ? service.get() : running;
                }
                if (running != null) {
                    running.onStartCommand(next, 0, 1); // a running service is not created again
                } else {
                    services.add(Robolectric.buildService(type, next).create().startCommand(0, 1));
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // An intent without a component names no class of this app, so it is only printed and
            // never built.
            if (next.getComponent() == null) {
                // Another app's screen: the dialer, the installer, the settings.
                System.out.println("[phone] " + next.getAction() + " " + next.getData() + (next.getType() == null ? "" : " " + next.getType()));
                if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                    ShadowSettings.setCanDrawOverlays(true); // the user allows it there and comes back
                }
                continue;
            }
            // Each screen the app opens moves the process back to the foreground, undoing an
            // earlier background(true) for code that reads the running process list.
            importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // The loop walks a copy because matching services are removed from the list inside it;
        // isStoppedBySelf turns true once a service has called stopSelf.
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(service);
                service.destroy();
            }
        }
        // The bottom screen is never popped, even when finishing. With a stack of Main, Login and
        // Verify and both upper screens finishing, Verify is torn down and its result handed to
        // Login, then Login is torn down and its result handed to Main.
        while (activities.size() > 1 && activities.peek().get().isFinishing()) {
            Activity finished = activities.pop().pause().stop().destroy().get();
            Activity below = activities.peek().get();
            if (shadowOf(finished).getResultIntent() != null) {
                // The finished screen's own starting intent is passed, so the answer goes to the
                // request made when that screen was started.
                shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
        }
    }

    public void idle() {
        // Runs the tasks already due on the main looper; delayed posts wait for pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the main looper until condition holds, for at most 5 seconds of real time.
     */
    public void waitFor(BooleanSupplier condition) {
        // The deadline is in real time because the condition may wait on server replies; with 20
        // ms sleeps that is about 250 rounds, and the condition is checked once more after each
        // idle before the deadline test.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets virtual time pass on the main looper (delayed posts, timers, time-outs).
     */
    public void pass(Duration duration) {
        // idleFor moves the looper's clock forward and runs every task that falls due within the
        // duration, so one second here advances a per-second timer by one step.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public boolean showedToast(String text) {
        idle();
        return ShadowToast.showedToast(text);
    }

    /**
     * The dialog in front, other than a request's progress dialog or one of a closed or covered screen.
     */
    public AlertDialog dialog() {
        // Only the latest dialog is looked at, so an older dialog still showing under a newer one
        // is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        Context owner = dialog.getContext();
        // A dialog's context is usually a wrapper around its activity; base contexts are unwrapped
        // until an Activity or a plain context is reached.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // A dialog whose owner is not an activity is returned as it is; one owned by a finishing
        // screen or by any screen but the head of the stack gives null.
        return owner instanceof Activity && (((Activity) owner).isFinishing() || owner != activities.peek().get()) ? null : (AlertDialog) dialog;
    }

    /**
     * The windows the app put over every screen (the floating window).
     */
    public static List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            // Views added to the window manager with another window type, such as dialog windows,
            // are skipped.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /**
     * Binds FileDownloader's service as the system would.
     */
    public void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is created but not started, and its binder is registered for this intent, so
        // a later bindService with the same intent connects to it. Keeping it in services lets
        // restart and stop destroy it.
        ServiceController<? extends Service> service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create();
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
    }

    /**
     * Sends the app behind the launcher as the home key does, or brings it back in front.
     */
    public void background(boolean behind) {
        // The importance is set before the lifecycle calls, so callbacks that read the process
        // list already see the new state.
        importance(behind ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        if (behind) {
            activities.peek().userLeaving().pause().stop();
        } else {
            activities.peek().restart().resume();
        }
    }

    private static void importance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the whole process list with one entry for this package and pid.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Ends the app's process as the phone does after its screens were closed, keeping its
     * preferences, database and files, and starts it again: a new PhoneApplication, then the launcher.
     */
    public MainActivity restart() throws Exception {
        // Lifecycle state picks which callbacks still run: a stopped screen (CREATED) gets finish
        // and destroy only, a resumed one pause, stop and destroy, and one below CREATED none.
        // Each screen must be a LifecycleOwner for the cast to hold.
        while (!activities.isEmpty()) {
            ActivityController<? extends Activity> activity = activities.pop();
            Lifecycle.State state = ((LifecycleOwner) activity.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.CREATED)) {
                activity.get().finish();
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    activity.pause();
                }
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    activity.stop();
                }
                activity.destroy();
            }
        }
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
        // Floating windows are removed so the new process starts with none.
        for (View overlay : overlays()) {
            RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).removeView(overlay);
        }
        // Posted teardown work runs here, before static state is wiped and the new application
        // plants its own Timber trees.
        idle();
        Timber.uprootAll();
        // The path is relative to the working directory and holds the compiled app classes only. A
        // file under it becomes a class name by turning the path into dots and cutting the 6
        // characters of .class: com/raldera/okhelp/Foo.class gives com.raldera.okhelp.Foo.
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = classes.relativize(file).toString().replace('/', '.');
                if (name.endsWith(".class") && (name.startsWith("com.raldera.") || name.startsWith("org.solsalin."))) {
                    forget(Class.forName(name.substring(0, name.length() - 6), false, getClass().getClassLoader()));
                }
            }
        }
        // The new PhoneApplication is attached to the old application's base context, which keeps
        // its preferences, database and files. Both environment fields are replaced before
        // onCreate, so code in onCreate that asks for the application gets the new one.
        Application app = Instrumentation.newApplication(PhoneApplication.class, RuntimeEnvironment.getApplication().getBaseContext());
        RuntimeEnvironment.application = app;
        RuntimeEnvironment.setApplicationSupplier(() -> app);
        app.onCreate();
        return start(MainActivity.class, null);
    }

    /**
     * What a class held in the ended process: its static objects (names and numbers it is set up
     * with stay) and the contents of its static maps.
     */
    private static void forget(Class<?> type) throws IllegalAccessException {
        // Only fields declared by this class are seen; nested classes come from their own class
        // files and are passed in on their own. A static primitive or String stays, a static
        // non-final reference becomes null, a static final Map is emptied, and any other static
        // final object is kept.
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive() || field.getType() == String.class) {
                continue;
            }
            field.setAccessible(true);
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(null, null);
            } else if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The view with that id must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The row at position, after laying the list out as a screen would.
     */
    public static View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind a holder for position; the exact 320 by 400 pixel
        // measure and layout give the rows a size, since nothing else lays the list out here.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The my tab's view: its ids repeat in the home list's rows.
     */
    public static View myTab(com.raldera.okhelp.ui.MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.f_my).getView();
    }

    /**
     * Draws the screen in front, its dialog in the middle and the floating windows where they stand.
     */
    public void screenshot(String path) throws IOException {
        View root = top().getWindow().getDecorView().getRootView();
        // Math.max keeps each side at least 1 pixel, because Bitmap.createBitmap rejects a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        AlertDialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            // The dialog window is centred on the screen: a 320 pixel wide screen and a 280 pixel
            // wide dialog shift it 20 pixels right.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        for (View window : overlays()) {
            canvas.save();
            // Each floating window is drawn at the x and y of its layout parameters, taken as
            // offsets from the top left corner.
            canvas.translate(((WindowManager.LayoutParams) window.getLayoutParams()).x, ((WindowManager.LayoutParams) window.getLayoutParams()).y);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The SMS code the server printed on its console for phone.
     */
    public String smsCode(String phone) {
        String text;
        synchronized (console) {
            // The buffer is copied under the lock and searched after it is released.
            text = console.toString();
        }
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(text);
        String code = null;
        // The last match wins, so after two code requests for one phone the newer code is
        // returned; null means none was printed.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Sends the server one request as another client would and gives its answer.
     */
    public JsonObject request(String method, String session, String params) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("guid", 1);
        json.addProperty("method", method);
        // params must be valid JSON text, since it is parsed and embedded as a JSON value.
        json.add("params", JsonParser.parseString(params));
        json.addProperty("session_id", session);
        // Each request uses a new socket on a free local port, so the reply comes back to this
        // socket only.
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), server.udpPort()));
            // The timeout is set before receive, which then throws SocketTimeoutException after 5
            // seconds without an answer; the buffer of 65507 bytes is the largest UDP payload over
            // IPv4, so a single reply always fits.
            socket.setSoTimeout(5000);
            DatagramPacket reply = new DatagramPacket(new byte[65507], 65507);
            socket.receive(reply);
            return JsonParser.parseString(new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Places a call at the server as the app does (interpreterId 0: any) and closes it with
     * handletype (3 refuse, 5 hang up); gives its record id.
     */
    public long closedCall(String session, long interpreterId, int handletype) throws IOException {
        JsonObject call = request(Method.callInterpreter, session,
                "{\"from\":\"CN\",\"to\":\"TH\",\"keep_call\":1,\"interpreter_id\":" + interpreterId + "}");
        // The server's answer must carry data.record_id; the same record is then closed with
        // handletype.
        long record = call.getAsJsonObject("data").get("record_id").getAsLong();
        request(Method.sendRequestVideo, session, "{\"record_id\":" + record + ",\"handletype\":" + handletype + "}");
        return record;
    }

    /**
     * The first page of the session user's closed calls, as the server lists them.
     */
    public JsonArray records(String session) throws IOException {
        // Only the first page of at most 20 rows is read.
        return request(Method.getCallRecordList, session, "{\"current\":1,\"rowCount\":20}").getAsJsonObject("data").getAsJsonArray("list");
    }

    /**
     * Logs phone in at the server and stores the user as the app's login does.
     */
    public UserEntity loginAs(String phone) throws IOException {
        // The code request must come first, because smsCode reads the code from what the server
        // printed in answer to it.
        request(Method.smsCode, "", "{\"phone\":\"" + phone + "\"}");
        JsonObject user = request(Method.mobileLogin, "", "{\"phone\":\"" + phone + "\",\"verification_code\":\"" + smsCode(phone) + "\"}");
        UserEntity entity = new Gson().fromJson(user.get("data"), UserEntity.class);
        LoginUdp.get().updateUser(entity, null);
        // The refresh command is repeated, with the main looper turned between tries, until the
        // server's answer starts with sent; after 5 seconds the test fails.
        waitFor(() -> server.command("refresh " + phone + " 0").startsWith("sent"));
        return entity;
    }

    /**
     * Stops the server and the services still running, whose state is static.
     */
    public void stop() {
        server.stop();
        // Services are destroyed but stay in the list; screens on the stack are left as they are.
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
    }
}
