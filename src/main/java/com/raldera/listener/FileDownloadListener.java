package com.raldera.listener;

/**
 * Progress and end of a file download.
 */
public interface FileDownloadListener {
    void onLoading(int soFarBytes, int totalBytes);

    void onSuccess(String path);

    void onFailure(String msg);
}
