/*
 * Username watcher of ResetPwdActivity, the third of the watchers sharing its next button. A
 * non-blank username shows the clear icon and activates the button when both captcha fields are
 * non-blank; otherwise the style is left unchanged. A blank or all-space username removes the icon
 * and greys the button, e.g. "  " trims to "" and takes the grey branch.
 */
package com.is360.videoplayer;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ResetPwdUsernameWatcher implements TextWatcher {
    final ResetPwdActivity activity;
    ResetPwdUsernameWatcher(ResetPwdActivity activity) {
        this.activity = activity;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s.toString().trim().length() > 0) {
            this.activity.usernameEdit.setCompoundDrawables(null, null, this.activity.closeIcon, null);
            if(this.activity.smsCaptchaEdit.getText().toString().trim().length() > 0 && this.activity.inCaptchaEdit.getText().toString().trim().length() > 0) {
                this.activity.nextText.setBackgroundResource(R.drawable.shape_barcode);
                this.activity.nextText.setTextColor(Color.rgb(255, 255, 255));
            }

        } else {
            this.activity.usernameEdit.setCompoundDrawables(null, null, null, null);
            this.activity.nextText.setBackgroundResource(R.drawable.shape_unloginbt);
            this.activity.nextText.setTextColor(Color.rgb(163, 163, 163));
        }
    }

}
