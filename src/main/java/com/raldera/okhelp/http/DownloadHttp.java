/*
 * Downloads a file from a URL into a local directory chosen by a numeric type, using the
 * FileDownloader library. get lazily creates one shared instance. getFilePath builds a PathInfo
 * whose target path is that directory plus the URL's last path segment. downloadFile gives that
 * path to a FileDownloader task and forwards progress, completion and failure to the caller's
 * FileDownloadListener. After a failed first attempt, one forced download runs before failure is
 * reported.
 */
package com.raldera.okhelp.http;

import android.util.Log;

import com.raldera.frame.bitmap.entity.PathInfo;
import com.raldera.frame.common.ContentValue;
import com.raldera.frame.common.StringUtils;
import com.raldera.listener.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DownloadHttp{

    private static DownloadHttp http;

    /**
     * 当前对象放回
     * @return 服务访问类
     */
    public static DownloadHttp get(){
        if(http == null){
            http = new DownloadHttp();
        }
        return http;
    }

    /**
     * 功能 得到文件路径
     *
     * @param url 文件链接
     */
    public PathInfo getFilePath(String url, int type) {
        // If StringUtils.isNotEmpty rejects the URL, null is returned, and downloadFile then
        // reports onFailure and returns 0.
        if (StringUtils.isNotEmpty(url)) {
            PathInfo pathInfo = new PathInfo();
            File fileDir;
            // Type 0 uses DOWNLOAD_PATH, 2 uses VIDEO_PATH and 3 uses RECORD_PATH; the directory
            // is created with mkdirs when it is not already one.
            if (type == 0) {
                fileDir = new File(ContentValue.DOWNLOAD_PATH);
                if (!fileDir.isDirectory())
                    fileDir.mkdirs();
                pathInfo.filePath = ContentValue.DOWNLOAD_PATH;
            } else if (type == 2) {
                fileDir = new File(ContentValue.VIDEO_PATH);
                if (!fileDir.isDirectory())
                    fileDir.mkdirs();
                pathInfo.filePath = ContentValue.VIDEO_PATH;
            } else if (type == 3) {
                fileDir = new File(ContentValue.RECORD_PATH);
                if (!fileDir.isDirectory())
                    fileDir.mkdirs();
                pathInfo.filePath = ContentValue.RECORD_PATH;
            }
            // Example: for a/b/clip.mp4 with type 2, fileName is clip.mp4 and url is VIDEO_PATH,
            // the separator and clip.mp4. A URL without a slash gives lastIndexOf -1, so the whole
            // URL becomes fileName.
            pathInfo.fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            pathInfo.url = pathInfo.filePath + File.separator + pathInfo.fileName;
            return pathInfo;
        }
        return null;
    }

    /**
     * 下载文件
     *
     * @param url      下载链接
     * @param listener 下载监听
     * @return 下载任务id：可用于暂停和删除
     */
    public int downloadFile( String url, final int type, final FileDownloadListener listener) {
        // Starts with isForceReDownload false, so a failure gets one forced retry.
        return downloadFile(false, type, url, listener);
    }

    /**
     * 功能 文件下载
     *
     * @param isForceReDownload 是否重新下载
     * @param url               文件链接
     * @param listener          回调监听
     * @return int
     */
    public int downloadFile(boolean isForceReDownload, final int type, final String url,
                                    final FileDownloadListener listener) {
        Log.e("downloadFile","下载文件"+url);
        final PathInfo pathInfo = getFilePath(url, type);
        if (pathInfo == null) {
            listener.onFailure("文件下载失败");
            // 0 is returned in place of a task id when no path could be built.
            return 0;
        }
        // Returns the FileDownloader task id. The retry from error() downloads again from the
        // start.
        return FileDownloader.getImpl().create(url).setPath(pathInfo.url).setForceReDownload(isForceReDownload).setListener(new com.liulishuo.filedownloader.FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.onLoading(soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.e("downloadFile","文件下载成功"+task.getPath());
                // task.getPath() is the path set with setPath, that is pathInfo.url.
                listener.onSuccess(task.getPath());
            }

            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e("downloadFile","文件下载失败"+task.getPath());
                // The flag limits retries: an error on the first attempt calls downloadFile again
                // with true, and an error on that attempt goes to onFailure, so at most two
                // attempts run; the caller holds only the first task's id.
                if (isForceReDownload) {
                    listener.onFailure(e.getMessage());
                } else {
                    downloadFile(true, type, url, listener);
                }
            }

            @Override
            protected void connected(BaseDownloadTask baseDownloadTask, String s, boolean b, int i, int i1) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask baseDownloadTask) {

            }

            @Override
            protected void warn(BaseDownloadTask baseDownloadTask) {

            }
        }).start();

    }


}
