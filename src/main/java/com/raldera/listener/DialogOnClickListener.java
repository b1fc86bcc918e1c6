package com.raldera.listener;

/**
 * Buttons of a confirm dialog: sure is the positive button, cancel the negative one.
 */
public interface DialogOnClickListener {
    void sure();

    void cancel();
}
