/*
 * Stand-in for the media engine (a device-level engine, not rebuilt; see README, "Stand-ins").
 * It moves no audio or video. It keeps the state the app sets (views, capture, audio and video
 * switches) and, when the app joins a room, reports OnLogin, OnJoin and OnChatStart to its
 * observer on the main thread, as an engine does once the peer is in the room.
 */
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class P2pMedia {
    private final P2pApi.Observer observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceViewRenderer localView;
    private SurfaceViewRenderer remoteView;
    private boolean capturing;
    private boolean frontCamera = true;
    private boolean switchView;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean inRoom;

    public P2pMedia(Context context, P2pApi.Observer observer) {
        this.observer = observer;
    }

    public void initCapturer(boolean front) {
        frontCamera = front;
    }

    public void setLocalView(SurfaceViewRenderer view) {
        localView = view;
    }

    public void setRemoteView(SurfaceViewRenderer view) {
        remoteView = view;
    }

    public void startCapture() {
        capturing = true;
    }

    public void stopCapture() {
        capturing = false;
    }

    public void switchCapture() {
        frontCamera = !frontCamera;
    }

    public void switchView() {
        switchView = !switchView;
    }

    public boolean isSwitchView() {
        return switchView;
    }

    public void enableAudio(boolean enable) {
        audioEnabled = enable;
    }

    public void enableAudio(boolean enable, int who) {
        audioEnabled = enable;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public void enableVideo(boolean enable, int who) {
        videoEnabled = enable;
    }

    /**
     * Logs in to service as uid and joins room; the engine's callbacks follow on the main thread.
     */
    public void joinRoom(String service, long room, long uid) {
        inRoom = true;
        handler.post(() -> {
            if (!inRoom) {
                return;
            }
            observer.OnLogin(0, uid);
            observer.OnJoin((int) room);
            observer.OnChatStart((int) room);
        });
    }

    /**
     * Leaves the room; no callback follows.
     */
    public void quit() {
        inRoom = false;
        capturing = false;
    }
}
