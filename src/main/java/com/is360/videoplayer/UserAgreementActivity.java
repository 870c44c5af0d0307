/*
 * Shows the user agreement layout. Its back image calls onBackPressed, which reaches the
 * overridden finish, so closing the screen always plays the zoom transition.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

public class UserAgreementActivity extends Activity implements OnClickListener{

	private ImageView backButton ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useragreementactivity);
		initViews();
	}
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.useragreement_iv_back);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The transition is set right after super.finish so that it applies to this activity's
		// exit animation.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.useragreement_iv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
