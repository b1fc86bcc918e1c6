/*
 * Checks the server for a newer app build and offers to install it. getNewVersion sends a
 * getNewVersion request through ReqUdp, whose reply data carries version_code, note and url. A
 * version_code above the running app's opens a confirm dialog showing note. Confirming downloads
 * url behind a horizontal progress dialog, then opens the file through the app's FileProvider as
 * an Android package for the system installer. Request failures are silent; download failures
 * toast their message.
 */
package org.solsalin.udp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldera.frame.common.UIUtils;
import com.raldera.frame.dialog.DialogUtils;
import com.raldera.frame.retrofit.Method;
import com.raldera.frame.retrofit.entity.HttpResult;
import com.raldera.listener.DialogOnClickListener;
import com.raldera.listener.FileDownloadListener;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.http.DownloadHttp;

import java.io.File;

import org.solsalin.inface.RetrofitListener;
import org.solsalin.util.RequestParams;

/**
 * Requests that need no login: the app's newest version.
 */
public class PublicUdp {
    private static PublicUdp udp;

    public static PublicUdp get() {
        if (udp == null) {
            udp = new PublicUdp();
        }
        return udp;
    }

    /**
     * Asks the server for the newest version; a newer one than this app is offered in a dialog
     * whose confirm downloads and installs it. tellLatest also tells when there is none.
     */
    public void getNewVersion(final boolean tellLatest, final Activity activity) {
        // The activity goes to the request only when tellLatest is true, which makes ReqUdp show a
        // loading dialog; a background check shows none.
        ReqUdp.lksudprequest(new RequestParams(), Method.getNewVersion, tellLatest ? activity : null,
                new TypeToken<HttpResult<JsonObject>>() {
                }.getType(), new RetrofitListener<HttpResult<JsonObject>>() {
                    @Override
                    public void onSuccess(HttpResult<JsonObject> result) {
                        JsonObject version = result.getData();
                        // Only a strictly higher code offers an update: server 12 against app 12
                        // counts as latest, while 13 against 12 opens the dialog. note and url are
                        // read only in that case.
                        if (version.get("version_code").getAsInt() > PhoneApplication.getInstance().getVersionCode()) {
                            offer(activity, version.get("note").getAsString(), version.get("url").getAsString());
                        } else if (tellLatest) {
                            UIUtils.toastById(R.string.latest_version);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    private void offer(final Activity activity, String note, final String url) {
        DialogUtils.createConfirm(activity, R.string.new_version, note, R.string.cancel, R.string.sure, new DialogOnClickListener() {
            @Override
            public void sure() {
                download(activity, url);
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void download(final Activity activity, String url) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage(activity.getString(R.string.downloading));
        progress.show();
        DownloadHttp.get().downloadFile(url, 0, new FileDownloadListener() {
            @Override
            public void onLoading(int soFarBytes, int totalBytes) {
                // setMax runs on every progress report, so the bar follows totalBytes as reported;
                // e.g. 3000000 of 12000000 bytes shows a quarter full.
                progress.setMax(totalBytes);
                progress.setProgress(soFarBytes);
            }

            @Override
            public void onSuccess(String path) {
                progress.dismiss();
                // The authority is the package name plus ".fileprovider", which must match a
                // provider declared by the app whose paths cover the downloaded file. A content
                // URI is used because a plain file URI cannot be handed to another app on current
                // Android.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Read permission lets the installer open the content URI, and NEW_TASK starts it
                // in its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                progress.dismiss();
                UIUtils.toastByText(msg);
            }
        });
    }
}
