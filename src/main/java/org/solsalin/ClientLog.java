package org.solsalin;

/**
 * Logging of the UDP client: once Logging() has run, every datagram sent and received is logged.
 */
public class ClientLog {
    private static ClientLog clientLog;
    public boolean logging = false;

    public static ClientLog get() {
        if (clientLog == null) {
            clientLog = new ClientLog();
        }
        return clientLog;
    }

    public void Logging() {
        logging = true;
    }
}
