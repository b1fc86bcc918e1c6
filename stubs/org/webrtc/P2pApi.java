/*
 * Stand-in for the media engine's API (not served by any registry): the callbacks the engine
 * reports to the app. See README, "Stand-ins".
 */
package org.webrtc;

public class P2pApi {

    public interface Observer {
        void OnClose(int c);

        void OnLogin(int i, long serial);

        void OnRequest(int i);

        void OnAccept(int i);

        void OnVerified(boolean verified, boolean network);

        void OnJoin(int i);

        void OnChatStart(int i);

        void OnNetStat(int i);

        void NotifyMediaStart(boolean video, int count);

        void NotifyMediaStop(boolean video, int count);

        void OnFirstFrame();

        void OnNotify(String text);
    }
}
