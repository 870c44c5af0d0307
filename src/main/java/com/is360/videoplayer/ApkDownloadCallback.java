/*
 * Download callback for the app update. It turns progress reports into the progress dialog's two
 * text views and its bar, and closes the dialog at 100 percent. A finished file goes to the system
 * installer only if its package name matches this app and its signatures equal those of the
 * installed copy. Otherwise it gets the same failure toast as a failed download.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.utils.FileSizeFormatter;

import java.io.File;
import java.util.Arrays;

class ApkDownloadCallback extends lib.net.http.callback.HttpCallback<File> {

    final TextView percentView;
    final TextView sizeView;
    final ProgressBar progressBar;
    final Dialog dialog;
    /**
     * Used to reach the activity for contexts, the PackageManager and starting the installer.
     */
    final UpdateClickListener parent;

    ApkDownloadCallback(UpdateClickListener parent, TextView percentView, TextView sizeView, ProgressBar progressBar, Dialog dialog) {
        this.parent = parent;
        this.percentView = percentView;
        this.sizeView = sizeView;
        this.progressBar = progressBar;
        this.dialog = dialog;
    }

    @Override
    public void onLoading(long total, long current) {
        super.onLoading(total, current);
        // The product is computed in long before the int cast, so large sizes do not overflow:
        // 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
        final int percent = (int) (current * 100 / total);
        percentView.setText(percent + "%");
        sizeView.setText("已完成：" + FileSizeFormatter.formatFileSize(parent.activity, current) + "/"
                + FileSizeFormatter.formatFileSize(parent.activity, total));
        progressBar.setMax(100);
        progressBar.setEnabled(false);
        progressBar.setProgress(percent);
        // At 100 percent the progress dialog closes; the install or failure toast then comes from
        // the other callbacks.
        if(percent == 100) {
            dialog.cancel();
        }
    }

    @Override
    public void onSuccess(File result) {
        super.onSuccess(result);
        // A null file and a file that fails the check are handled alike; a failing file is deleted
        // so it is not left on storage.
        if (result == null || !matchesInstalledSignature(result)) {
            if (result != null) {
                result.delete();
            }
            Toast.makeText(parent.activity.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(parent.activity.getApplicationContext(), "下载完成,开始安装", Toast.LENGTH_SHORT).show();
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        installIntent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
        parent.activity.startActivity(installIntent);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        Toast.makeText(parent.activity.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }

    private boolean matchesInstalledSignature(File apk) {
        PackageManager pm = parent.activity.getPackageManager();
        String packageName = parent.activity.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An unreadable archive, one without signatures, or one for another package fails at once.
        if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both signature arrays must
            // match in count and sequence.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
