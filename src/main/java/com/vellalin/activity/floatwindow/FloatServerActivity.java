/*
 * Customer-service screen in the floating window, with a single button that places a phone call.
 * onCreate fixes orientation from the landscape flag, loads the layout, registers with
 * FloatApplication and wires the button in initView. onDestroy shows the floating window again.
 */
package com.vellalin.activity.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellalin.activity.BaseActivity;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.utils.ResourceUtil;

/**
 * 悬浮窗中客服
 */

public class FloatServerActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView mobileTv;
	private TextView titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "float_server_at"));
		FloatApplication.getInstance().addActivity(this);
		context = this.getBaseContext();
		loadingBodyWindow(FxUtil.getLandscape());
		loadingCloseWindow();
		initView();
	}
	private void initView() {
		
		mobileTv = (TextView)findViewById(ResourceUtil.getId(this, "float_btn_mobile_comm"));
		titleTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_title_back"));
		titleTv.setText(getResources().getString(ResourceUtil.getStringId(this, "tv_server")));
		mobileTv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name at runtime, so the click is matched by looking the id
		// up again rather than by comparing against a constant.
		if(v.getId()==ResourceUtil.getId(this, "float_btn_mobile_comm")){
			// ACTION_CALL dials immediately instead of opening the dialer, which Android allows
			// only with the CALL_PHONE permission.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:000-00000000"));
			startActivity(phoneIntent);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FxUtil.showFloatWindow(context, FxUtil.getAppId(), FxUtil.getAppKey(), FxUtil.getLandscape());
	}
}
