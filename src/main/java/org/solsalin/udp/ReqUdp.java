/*
 * Runs request and reply calls over one shared UDP socket. lksudprequest takes a guid from
 * PhoneApplication and files the listener under it in backMap, plus a loading dialog in dialogMap
 * when an activity is given. It then queues the JSON on a single-thread sender; the socket and its
 * daemon receive thread are made on the first send. The receive thread passes each reply's guid
 * with code 0 to UdpCallBack. A main-thread timer passes -1 after TIMEOUT if the guid is still in
 * backMap. getBackMap removes as it returns, so a second lookup for the same guid finds nothing.
 */
package org.solsalin.udp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.entity.UserEntity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.solsalin.ClientLog;
import org.solsalin.Config;
import org.solsalin.callback.UdpCallBack;
import org.solsalin.inface.RetrofitListener;
import org.solsalin.util.RequestParams;

import timber.log.Timber;

/**
 * Requests to the app's server: each is one UDP datagram of JSON {guid, method, params, user_id,
 * session_id}; the reply datagram (the HttpResult JSON with the same guid) or, after TIMEOUT ms,
 * a failure goes to UdpCallBack.
 */
public class ReqUdp {
    public static final long TIMEOUT = 10000;
    /**
     * Concurrent maps, since requests may be filed from one thread while the main-thread timeout
     * and the receive path reach them from others.
     */
    public static final Map<Long, RetrofitListener> backMap = new ConcurrentHashMap<>();
    public static final Map<Long, AlertDialog> dialogMap = new ConcurrentHashMap<>();
    /**
     * These are the values sent before initReq runs or after initReq(null).
     */
    private static long user_id = 0;
    private static String session_id = "";
    private static ReqUdp client;

    private DatagramSocket socket;
    /**
     * A single thread sends datagrams in the order they were queued, off the caller's thread.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * The session that the following requests carry; null clears it.
     */
    public static void initReq(UserEntity user) {
        user_id = user == null ? 0 : user.getUser_id();
        // A user with a null session also sends an empty string, so session_id in the JSON is a
        // string in every case.
        session_id = user == null || user.getSession_id() == null ? "" : user.getSession_id();
    }

    public static synchronized ReqUdp getReqClient() {
        if (client == null) {
            client = new ReqUdp();
        }
        return client;
    }

    /**
     * Takes out the listener waiting for guid, so each answer is handled once.
     */
    public static RetrofitListener getBackMap(long guid) {
        return backMap.remove(guid);
    }

    public static void deleteDialogMap(long guid, boolean dismiss) {
        AlertDialog dialog = dialogMap.remove(guid);
        // With dismiss false, the dialog only leaves the map and stays on screen.
        if (dialog != null && dismiss && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Forgets a pending request: its answer, if one still comes, is dropped.
     */
    public void cancel(int guid) {
        // The cast to long is what lets the key match backMap's Long keys; an Integer key would
        // match no entry.
        backMap.remove((long) guid);
        deleteDialogMap(guid, true);
    }

    public static long lksudprequest(RequestParams params, String method, Type type, RetrofitListener listener) {
        return lksudprequest(params, method, null, type, listener);
    }

    public static long lksudprequest(RequestParams params, String method, Activity activity, Type type, RetrofitListener listener) {
        // The guid is both the map key and the field a reply must echo back.
        final long guid = PhoneApplication.getInstance().getGuid();
        listener.type = type;
        backMap.put(guid, listener);
        if (activity != null && !activity.isFinishing()) {
            // No dialog is shown for a null or finishing activity. ProgressDialog.show creates a
            // window, so calls that pass an activity belong on the main thread.
            dialogMap.put(guid, ProgressDialog.show(activity, null, activity.getString(R.string.loading)));
        }
        JSONObject json = new JSONObject();
        try {
            json.put("guid", guid);
            json.put("method", method);
            json.put("params", new JSONObject(params.getParams()));
            json.put("user_id", user_id);
            json.put("session_id", session_id);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        getReqClient().send(json.toString());
        // With TIMEOUT 10000, a request with no reply after 10 s gets cmdInterface(guid, -1, null)
        // on the main thread. If the guid has left backMap by then, nothing happens.
        PhoneApplication.getInstance().runOnUiThreadDelay(() -> {
            if (backMap.containsKey(guid)) {
                UdpCallBack.getInstance().cmdInterface(guid, -1, null);
            }
        }, TIMEOUT);
        return guid;
    }

    private void send(final String text) {
        sender.execute(() -> {
            try {
                if (ClientLog.get().logging) {
                    Timber.d("udp send: %s", text);
                }
                byte[] data = text.getBytes(StandardCharsets.UTF_8);
                // openSocket is reached only from the sender thread, so the socket and its receive
                // thread come into being on the first send, and host lookup also stays off the
                // caller's thread.
                openSocket().send(new DatagramPacket(data, data.length, InetAddress.getByName(Config.getHost()), Config.getPort()));
            } catch (IOException e) {
                Timber.e(e, "udp send failed");
            }
        });
    }

    private synchronized DatagramSocket openSocket() throws IOException {
        if (socket == null) {
            socket = new DatagramSocket();
            final DatagramSocket receiving = socket;
            // The loop gets its own reference to this socket and keeps reading it until that
            // socket is closed.
            Thread thread = new Thread(() -> receive(receiving), "ReqUdp");
            thread.setDaemon(true);
            thread.start();
        }
        return socket;
    }

    private void receive(DatagramSocket receiving) {
        byte[] buffer = new byte[65507];
        while (!receiving.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                receiving.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (ClientLog.get().logging) {
                    Timber.d("udp receive: %s", text);
                }
                // Each datagram must be JSON with a numeric guid. One that is not is logged and
                // skipped, and the loop goes on. Code 0 marks a reply, as against -1 from the
                // timeout.
                UdpCallBack.getInstance().cmdInterface(new JSONObject(text).getLong("guid"), 0, text);
            } catch (IOException | JSONException e) {
                // Errors do not end the loop; only a closed socket does.
                Timber.e(e, "udp receive failed");
            }
        }
    }
}
