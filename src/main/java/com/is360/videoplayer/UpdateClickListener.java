/*
 * Runs when the user accepts the update prompt. It shows a progress dialog, makes sure the
 * panoview/app folder on external storage exists, and starts downloading activity.updatePath to
 * that folder as <package name>.apk. The returned handle goes into activity.downloadHandle so
 * CancelDownloadListener can stop it. ApkDownloadCallback drives the dialog's views, and the other
 * button only hides the dialog while the download goes on.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * 用于升级对话框之升级按钮的click监听
 * 
 */
class UpdateClickListener implements View.OnClickListener {

    final MainActivity activity;

    final Dialog dialog;

    UpdateClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Dialog progressDialog = new Dialog(activity, R.style.dialog);
        // Outside touches do not close the dialog; its buttons, the back key or reaching 100
        // percent do.
        progressDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.updateprogress_dialog, null);
        TextView progress = (TextView) view.findViewById(R.id.updateprogress_tv_progress);
        TextView seekTime = (TextView) view.findViewById(R.id.updateprogress_tv_seektime);
        ProgressBar seekbar = (ProgressBar) view.findViewById(R.id.updateprogress_pb_seek);
        TextView btnCancel = (TextView) view.findViewById(R.id.updateprogress_tv_cancel);
        TextView btnOK = (TextView) view.findViewById(R.id.updateprogress_tv_positive);
        progressDialog.setContentView(view);
        progressDialog.show();
        File fileRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/panoview/app");
        if(!fileRoot.exists() && !fileRoot.isDirectory()) {
            // mkdirs also creates any missing parent folders.
            fileRoot.mkdirs();
        }
        download.http.client.ApkDownloader apkDownloader = new download.http.client.ApkDownloader();
        // The target path is built from the same storage root as the folder above, so the file
        // lands inside it.
        activity.downloadHandle = apkDownloader.download(activity.updatePath, Environment.getExternalStorageDirectory().getAbsolutePath() + "/panoview/app/"
                + activity.getPackageName() + ".apk", new ApkDownloadCallback(this, seekTime, progress, seekbar, progressDialog));
        btnCancel.setOnClickListener(new CancelDownloadListener(this, progressDialog));
        btnOK.setOnClickListener(new CancelDialogListener(this, progressDialog));
        // The update prompt closes only after the download has started and both buttons are wired.
        dialog.dismiss();
    }

}
