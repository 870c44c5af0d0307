/*
 * Shows an about screen with a back button and three rows, and onClick maps each to one action:
 * going back, opening the web site in a viewer, writing an email through an app chooser, or
 * opening the dialer with a preset number. The default back handling ends in finish, which adds a
 * zoom transition, so leaving this screen is animated either way.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AboutusActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private RelativeLayout emailLayout;
	private RelativeLayout websiteLayout;
	private RelativeLayout telLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutusactivity);
		
		ivBack=(ImageView) findViewById(R.id.aboutus_iv_back);
		emailLayout=(RelativeLayout)findViewById(R.id.aboutus_email);
		websiteLayout=(RelativeLayout)findViewById(R.id.aboutus_gw);
		telLayout=(RelativeLayout)findViewById(R.id.aboutus_tel);
		
		ivBack.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		websiteLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish so the zoom pair replaces the default exit animation for
		// this close.
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutus_iv_back:
			onBackPressed();
			break;
		case R.id.aboutus_gw:
			//官方网站
			Intent intent = new Intent();
			intent.setData(Uri.parse("http://www.company.example"));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			break;
		case R.id.aboutus_email:
			//邮箱
			String addr="info@company.example";
			// ACTION_SENDTO with a mailto URI matches only apps that send mail, and the chooser
			// shows its title prompt over them.
			Uri uri = Uri.parse("mailto:" + addr);  
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri),"请选择邮件类应用")); 
			break;
		case R.id.aboutus_tel:
			//电话：打开拨号界面，由用户点击拨出
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));   
            startActivity(dialIntent);  
			break;
		default:
			break;
		}
		
	}

}
