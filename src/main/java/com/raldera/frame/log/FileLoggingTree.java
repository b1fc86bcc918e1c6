/*
 * Once this tree is planted, Timber calls log for each message. It appends one line of time,
 * priority number (6 for an error), tag and message, plus any stack trace, to a file named after
 * the current day. The file is opened and closed for every line. A message is dropped without
 * notice when the folder cannot be made.
 */
package com.raldera.frame.log;

import android.util.Log;

import com.raldera.frame.common.ContentValue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Writes every log line to a file a day under ContentValue.LOG_PATH.
 */
public class FileLoggingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        File dir = new File(ContentValue.LOG_PATH);
        // mkdirs is only tried when the folder is missing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        // true opens the file for appending, so one day's lines gather in one file and a new day
        // starts a new file.
        try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
            writer.write(time + " " + priority + " " + tag + ": " + message + "\n");
            if (t != null) {
                writer.write(Log.getStackTraceString(t) + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
