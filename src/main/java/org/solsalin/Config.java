package org.solsalin;

import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;

/**
 * Where the app's server is: host and UDP port come from the udpServer and udpPort settings
 * (string resources) unless set here.
 */
public class Config {
    public static String project;
    public static String env;
    public static String host;
    public static int port;

    public static void setProject(String value) {
        project = value;
    }

    public static void setEnv(String value) {
        env = value;
    }

    public static String getHost() {
        if (host == null) {
            host = PhoneApplication.getInstance().getString(R.string.udpServer);
        }
        return host;
    }

    public static int getPort() {
        if (port == 0) {
            port = Integer.parseInt(PhoneApplication.getInstance().getString(R.string.udpPort));
        }
        return port;
    }
}
