/*
 * Drives an update-download dialog and installs the result. onLoading mirrors progress into the
 * percent text, the size text and the progress bar, and closes the dialog at 100%. onSuccess first
 * checks that the downloaded archive carries this app's package name and the same signing
 * certificates as the installed copy, and only then hands it to the system installer. Any mismatch
 * or failure shows a toast and nothing more. The caller supplies all the widgets and the dialog.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.utils.FileSizeFormatter;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

class DownloadProgressCallback extends lib.net.http.callback.HttpCallback<File> {
	
	final SettingUpdateListener owner;
	final TextView percentText;
	final TextView sizeText;
	final ProgressBar progressBar;
	final Dialog progressDialog;

	DownloadProgressCallback(SettingUpdateListener owner,
			TextView percentText, TextView sizeText,
			ProgressBar progressBar, Dialog progressDialog) {
		super();
		this.owner = owner;
		this.percentText = percentText;
		this.sizeText = sizeText;
		this.progressBar = progressBar;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onLoading(long total, long current) {
		super.onLoading(total, current);
		// Multiplying by 100 before the long division keeps precision: 512 of 2048 bytes gives
		// 51200 / 2048 = 25.
		int percent = (int) (100L * current / total);
		percentText.setText(percent + "%");
		sizeText.setText("已完成："
				+ FileSizeFormatter.formatFileSize(owner.activity,
						current)
				+ "/"
				+ FileSizeFormatter.formatFileSize(owner.activity,
						total));
		progressBar.setMax(100);
		progressBar.setEnabled(false);
		progressBar.setProgress(percent);
		// Only an exact 100 closes the dialog, which the integer division reaches once current
		// reaches total.
		if (percent == 100) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onSuccess(File file) {
		super.onSuccess(file);
		if (!hasSameSignature(file)) {
			Toast.makeText(owner.activity.getApplicationContext(),
					"下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(owner.activity.getApplicationContext(), "下载完成,开始安装",
				Toast.LENGTH_SHORT).show();
		// Open the downloaded package with the system installer
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		owner.activity.startActivity(intent);
	}

	private boolean hasSameSignature(File file) {
		PackageManager pm = owner.activity.getPackageManager();
		String packageName = owner.activity.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// The archive is rejected if it cannot be parsed, has no signatures, or names a different
		// package than the running app.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing the signatures as sets ignores their order, so the check passes only when
			// both sides hold the same certificates.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onFailure(Throwable error, int errorCode, String errorMessage) {
		super.onFailure(error, errorCode, errorMessage);
		Toast.makeText(this.owner.activity.getApplicationContext(),
				"下载失败", Toast.LENGTH_SHORT).show();
	}
}
