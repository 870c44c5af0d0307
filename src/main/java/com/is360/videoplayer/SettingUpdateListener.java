/*
 * Confirm action of the update prompt. It opens a progress dialog, makes sure the download folder
 * exists and starts an ApkDownloader download of updatePath into a file named after the package.
 * It then wires the progress dialog's buttons and dismisses the prompt.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import download.http.client.ApkDownloader;

import java.io.File;

class SettingUpdateListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;
    SettingUpdateListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        Dialog progressDialog = new Dialog(this.activity, R.style.dialog);
        // Touches outside do not close the progress dialog, so only its buttons end it.
        progressDialog.setCanceledOnTouchOutside(false);
        View viewContent = View.inflate(this.activity, R.layout.updateprogress_dialog, null);
        TextView tv_progress = (TextView) viewContent.findViewById(R.id.updateprogress_tv_progress);
        TextView tv_seektime = (TextView) viewContent.findViewById(R.id.updateprogress_tv_seektime);
        ProgressBar pb_seek = (ProgressBar) viewContent.findViewById(R.id.updateprogress_pb_seek);
        TextView tv_cancel = (TextView) viewContent
                .findViewById(R.id.updateprogress_tv_cancel);
        TextView tv_positive = (TextView) viewContent
                .findViewById(R.id.updateprogress_tv_positive);
        progressDialog.setContentView(viewContent);
        progressDialog.show();

        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/acmeplayer/app");
        // mkdirs also creates any missing parent folders.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }

        ApkDownloader apkDownloader = new ApkDownloader();

        // Downloads the update package into the app folder on external storage.
        this.activity.downloadHandle = apkDownloader
                .download(
                        this.activity.updatePath,
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/acmeplayer/app/"
                                + this.activity.getPackageName()
                                + ".apk",
                        new DownloadProgressCallback(this, tv_seektime, tv_progress, pb_seek, progressDialog));

        // downloadHandle is stored on the activity so it outlives this click. The cancel text gets
        // a StopAndDismissClickListener holding this listener and the progress dialog.
        tv_cancel.setOnClickListener(new StopAndDismissClickListener(this, progressDialog));

        // The positive text closes the progress dialog through DismissClickListener.
        tv_positive.setOnClickListener(new DismissClickListener(this, progressDialog));

        // The prompt that hosted this button is dismissed last, after the download has started.
        this.dialog.dismiss();

    }

}
