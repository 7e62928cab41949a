package com.vellalin.activity.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellalin.activity.BaseActivity;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

public class FloatBindMobileSuccessActivity extends BaseActivity  {
	private Context context;
	private TextView accountTv,phoneTv,urlTv,titleTv;
	private Button returnGameBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(ResourceUtil.getLayoutId(this, "float_bind_mobile_success_at"));
		FloatApplication.getInstance().addActivity(this);
		context = this.getBaseContext();
		accountTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_user_account"));
		phoneTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_mobile_code"));
		urlTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_url"));
		returnGameBtn = (Button)findViewById(ResourceUtil.getId(this, "float_btn_return_comm"));
		titleTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_title_back"));
		titleTv.setText(getResources().getString(ResourceUtil.getStringId(this, "tv_bind_mobile")));
		returnGameBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (FloatApplication.getInstance().getActivityList() != null && FloatApplication.getInstance().getActivityList().size()>0) {
					FloatApplication.getInstance().exit(false);	
				}
			    finish();
			}
		});
		
		urlTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();  
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			        intent.setAction(Intent.ACTION_VIEW);    
			        // The label's text is treated as an address without a scheme. If starting the
			        // viewer fails, a network toast is shown instead.
			        Uri content_url = Uri.parse("http://"+urlTv.getText().toString());  
			        intent.setData(content_url);
			        context.startActivity(intent);
				}catch (Exception e){
					Util.showToast(context,"网络异常,请稍后再试.");
				}
			}
		});
		loadingBodyWindow(FxUtil.getLandscape());
		loadingCloseWindow();
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		// user.mobile must be non-null here; the bind task sets it before starting this screen.
		if (FloatApplication.user != null) {
			String mobileAs = "";
			// Numbers of 11 or more characters keep the first three characters and everything from
			// index 7 onward, so "12345678901" becomes "123****8901". Shorter values are shown
			// unmasked.
			if (FloatApplication.user.mobile.length()>=11) {
				mobileAs = FloatApplication.user.mobile.substring(0,3)+"****"+FloatApplication.user.mobile.substring(7,FloatApplication.user.mobile.length());
			}else{
				mobileAs = FloatApplication.user.mobile;
			}
			accountTv.setText(FloatApplication.user.userName);
			phoneTv.setText(mobileAs);
		}
	}
}
