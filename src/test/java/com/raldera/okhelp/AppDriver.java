package com.raldera.okhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldera.frame.common.DataCache;
import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.udp.LoginUdp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solsalin.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does: the backend stand-in on loopback, the activities and services the
 * app starts, and the main looper, which it turns while the server answers.
 */
public class AppDriver {
    public final BackendServer server;
    public final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    private final StringBuilder console = new StringBuilder();

    public AppDriver(int udpPort, int httpPort) throws IOException {
        final PrintStream out = System.out;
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
        Config.host = "127.0.0.1";
        Config.port = server.udpPort();
    }

    public AppDriver() throws IOException {
        this(0, 0);
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.push(controller);
        idle();
        return controller.get();
    }

    public Activity top() {
        idle();
        follow();
        return activities.peek().get();
    }

    /**
     * Opens what the app started (activities and services) and closes finished activities.
     */
    public void follow() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, next).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activities.push(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(service);
                service.destroy();
            }
        }
        while (activities.size() > 1 && activities.peek().get().isFinishing()) {
            Activity finished = activities.pop().pause().stop().destroy().get();
            Activity below = activities.peek().get();
            if (shadowOf(finished).getResultIntent() != null) {
                shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the main looper until condition holds, for at most 5 seconds of real time.
     */
    public void waitFor(BooleanSupplier condition) {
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
     * The dialog in front, other than a request's progress dialog.
     */
    public AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The row at position, after laying the list out as a screen would.
     */
    public static View row(RecyclerView list, int position) {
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

    public void screenshot(String path) throws IOException {
        View root = top().getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
            text = console.toString();
        }
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(text);
        String code = null;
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
        json.add("params", JsonParser.parseString(params));
        json.addProperty("session_id", session);
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), server.udpPort()));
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
        long record = call.getAsJsonObject("data").get("record_id").getAsLong();
        request(Method.sendRequestVideo, session, "{\"record_id\":" + record + ",\"handletype\":" + handletype + "}");
        return record;
    }

    /**
     * The first page of the session user's closed calls, as the server lists them.
     */
    public JsonArray records(String session) throws IOException {
        return request(Method.getCallRecordList, session, "{\"current\":1,\"rowCount\":20}").getAsJsonObject("data").getAsJsonArray("list");
    }

    /**
     * Logs phone in at the server and stores the user as the app's login does.
     */
    public UserEntity loginAs(String phone) throws IOException {
        request(Method.smsCode, "", "{\"phone\":\"" + phone + "\"}");
        JsonObject user = request(Method.mobileLogin, "", "{\"phone\":\"" + phone + "\",\"verification_code\":\"" + smsCode(phone) + "\"}");
        UserEntity entity = new Gson().fromJson(user.get("data"), UserEntity.class);
        LoginUdp.get().updateUser(entity, null);
        waitFor(() -> server.command("refresh " + phone + " 0").startsWith("sent"));
        return entity;
    }

    /**
     * Stops the server and the services still running, whose state is static.
     */
    public void stop() {
        server.stop();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
    }
}
