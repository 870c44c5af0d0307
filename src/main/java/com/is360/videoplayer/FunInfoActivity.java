/*
 * Static screen whose back image and system back key both end in finish(), which adds the zoom
 * transition.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/**
 * Feature introduction screen, opened from the settings screen; only a back button.
 */
public class FunInfoActivity extends Activity implements OnClickListener {

	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funinfoactivity);
		backButton = (ImageView) findViewById(R.id.funinfo_iv_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Must come after super.finish() so the zoom pair replaces the default exit animation.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

}
