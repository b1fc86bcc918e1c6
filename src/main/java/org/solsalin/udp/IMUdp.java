/*
 * Keeps one push connection for the logged-in user. udpLogin builds a Client from the stored
 * user's id and session and runs it on a daemon thread. The Client sends "im/login" to the
 * configured server and then blocks receiving. Each datagram becomes UTF-8 text handed, on the
 * main thread, to the current NoticeResp. logout sends "im/logout" from its own thread and then
 * closes the socket, which ends the receive loop. A new login logs the previous Client out before
 * replacing it.
 */
package org.solsalin.udp;

import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.db.entity.UserEntity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.solsalin.ClientLog;
import org.solsalin.Config;
import org.solsalin.resp.NoticeResp;

import timber.log.Timber;

/**
 * The push channel: a UDP socket registered with the server for the stored user; every datagram
 * the server pushes on it goes to NoticeResp on the main thread.
 */
public class IMUdp {
    public static final String LOGIN = "im/login";
    public static final String LOGOUT = "im/logout";
    private static IMUdp imUdp;
    public Client client;
    private NoticeResp noticeResp;

    public static IMUdp get() {
        if (imUdp == null) {
            imUdp = new IMUdp();
        }
        return imUdp;
    }

    /**
     * Opens the channel for the stored user, closing any earlier one.
     */
    public void udpLogin() {
        UserEntity user = PhoneApplication.getInstance().getUserEntity();
        if (user == null) {
            return;
        }
        if (client != null) {
            client.logout();
        }
        // A new NoticeResp is made per login. Posts queued by an old Client read this field when
        // they run, so they also reach the new one.
        noticeResp = new NoticeResp(PhoneApplication.getInstance());
        client = new Client(user.getUser_id(), user.getSession_id());
        Thread thread = new Thread(client::run, "IMUdp");
        thread.setDaemon(true);
        thread.start();
    }

    public class Client {
        private final long user_id;
        private final String session_id;
        private DatagramSocket socket;

        Client(long user_id, String session_id) {
            this.user_id = user_id;
            this.session_id = session_id;
            // If the socket cannot be made, it stays null, and run and logout both return without
            // sending anything.
            try {
                socket = new DatagramSocket();
            } catch (IOException e) {
                Timber.e(e, "im socket failed");
            }
        }

        private void send(String method) {
            try {
                JSONObject json = new JSONObject();
                json.put("method", method);
                json.put("user_id", user_id);
                json.put("session_id", session_id);
                byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
                // The host name is resolved on every send, on the calling thread. send is only
                // reached from the Client thread in run and from the logout thread, not from the
                // main thread.
                socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(Config.getHost()), Config.getPort()));
            } catch (IOException | JSONException e) {
                Timber.e(e, "im send failed");
            }
        }

        void run() {
            if (socket == null) {
                return;
            }
            send(LOGIN);
            // 65507 is the largest UDP payload over IPv4, so no datagram is cut short.
            byte[] buffer = new byte[65507];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    // A failed receive, including the one thrown when logout closes the socket,
                    // just returns to the loop test, which then sees the socket closed and stops.
                    continue;
                }
                // The text is copied out of buffer before the next receive reuses it, so the
                // main-thread post gets its own string.
                final String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (ClientLog.get().logging) {
                    Timber.d("im receive: %s", text);
                }
                PhoneApplication.getInstance().runOnUiThread(() -> {
                    try {
                        noticeResp.httpCallBack(text);
                    } catch (JSONException e) {
                        Timber.e(e, "bad push");
                    }
                });
            }
        }

        /**
         * Tells the server the channel closes, then closes it.
         */
        public void logout() {
            // Clears the shared field only if it still points here, so logging out an old Client
            // after udpLogin has replaced it leaves the new one in place.
            if (client == this) {
                client = null;
            }
            if (socket == null) {
                return;
            }
            // Sending and closing run on a new thread, so a caller on the main thread does no
            // network I/O. The close follows the send, so the logout datagram still goes out on
            // this socket.
            new Thread(() -> {
                send(LOGOUT);
                socket.close();
            }, "IMUdp-logout").start();
        }
    }
}
