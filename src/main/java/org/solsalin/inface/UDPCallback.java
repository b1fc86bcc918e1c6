package org.solsalin.inface;

/**
 * Answer of a UDP request: irs 0 with the reply, or an error code.
 */
public interface UDPCallback {
    void onResult(int irs, String strRes);
}
