/*
 * Shows the user agreement in the orientation passed by the caller. Its accept button returns
 * result 110 and closes the screen; MGRegisterActivity treats that as consent and ticks its
 * agreement box. Leaving any other way makes the caller clear the box.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.vellalin.utils.ResourceUtil;

/**
 * 用户协议界面
 * 
 */
public class MGRegisterExplainActivity extends BaseActivity {

	private Context context;
	private boolean mIsLandscape;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to landscape when the extra is missing.
			mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
		}
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this,"mg_register_explain_at"));
		context = this.getBaseContext();
		findViewById(ResourceUtil.getId(this, "float_btn_agree_comm")).setOnClickListener(new OnClickListener() {// 确定
					@Override
					public void onClick(View arg0) {
						setResult(110);
						finish();
					}
				});
	
		loadingBodyWindow(mIsLandscape);
		loadingCloseWindow();

	}

}
