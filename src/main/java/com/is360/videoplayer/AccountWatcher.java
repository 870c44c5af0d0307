/*
 * Updates the login form after each username edit: a clear icon appears while the field holds
 * non-blank text, and the login button is highlighted only when the password is non-blank too,
 * mirroring PasswordWatcher.
 */
package com.is360.videoplayer;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class AccountWatcher implements TextWatcher {

	final LoginActivity activity;

	AccountWatcher(LoginActivity activity) {

		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		if (s.toString().trim().length() > 0) {

			activity.etUsername.setCompoundDrawables(null, null,
					activity.clearIcon, null);

			// A username with a blank password changes nothing here, so the button keeps its
			// current look.
			if (activity.etPassword.getText().toString().trim().length() > 0) {

				activity.tvLogin.setBackgroundResource(R.drawable.shape_barcode);
				activity.tvLogin.setTextColor(Color.rgb(255, 255, 255));
			}

		} else {

			activity.etUsername.setCompoundDrawables(null, null, null, null);
			activity.tvLogin.setBackgroundResource(R.drawable.shape_unloginbt);
			activity.tvLogin.setTextColor(Color.rgb(163, 163, 163));
		}
	}
}
