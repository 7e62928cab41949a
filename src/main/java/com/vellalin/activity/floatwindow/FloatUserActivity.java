/*
 * Runs the floating window's user-center screen. onCreate sets the orientation from FxUtil,
 * inflates the layout by resource name, registers the activity with FloatApplication and takes the
 * shared FloatApplication.user. onResume re-reads that user each time the screen returns to the
 * front, showing the account name and whether a phone is bound. Clicks open the password,
 * phone-binding or gift screens, and the back button finishes the activity. onDestroy shows the
 * float window again.
 */
package com.vellalin.activity.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellalin.activity.BaseActivity;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.to.UserTO;
import com.vellalin.utils.ResourceUtil;

/**
 * 
 * 用户中心
 * 
 */

public class FloatUserActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Taken once in onCreate from FloatApplication.user; onResume and onClick read this reference
	 * and never reload it.
	 */
	private UserTO user;
	private TextView accountTv;
	private TextView isBindTv;
	private TextView updateBtn;
	private TextView bindBtn;
	private TextView giftBtn;
	private TextView backBtn;
	private TextView titleTv;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "float_user_at"));
		FloatApplication.getInstance().addActivity(this);// 加入到FloatApplication处理
		// The base context is used to start the child screens and is kept for the showFloatWindow
		// call in onDestroy.
		context = this.getBaseContext();
		user = FloatApplication.user;
		initView();
		this.loadingBodyWindow(FxUtil.getLandscape());
		this.loadingCloseWindow();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null or empty mobile counts as unbound; onClick uses the same test to choose which
		// binding screen to open.
		if (user.mobile == null || "".equals(user.mobile)) { // 未绑定手机，手机号为空。
			isBindTv.setText("未绑定");
		} else {
			isBindTv.setText("已绑定");
		}
		if (user != null) {
			accountTv.setText(user.userName);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//用户中心页面彻底销毁之时，要重新显示浮窗
		FxUtil.showFloatWindow(context, FxUtil.getAppId(), FxUtil.getAppKey(), FxUtil.getLandscape());
	}
	/**
	 * Views are looked up by resource name through ResourceUtil, so float_user_at must contain
	 * these ids; a missing one leaves that field null.
	 */
	private void initView() {
		accountTv = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_account"));
		isBindTv = (TextView) findViewById(ResourceUtil.getId(this, "tv_is_bind"));
		updateBtn = (TextView) findViewById(ResourceUtil.getId(this, "tv_update_password"));
		bindBtn = (TextView) findViewById(ResourceUtil.getId(this, "tv_bind_mobile"));
		giftBtn = (TextView) findViewById(ResourceUtil.getId(this, "tv_my_gift"));
		backBtn = (TextView)findViewById(ResourceUtil.getId(this, "tv_back_game"));
		titleTv=(TextView)findViewById(ResourceUtil.getId(this, "tv_title_back"));
		titleTv.setText("用户中心");
	
		updateBtn.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Ids are resolved by name on every click rather than through generated R constants,
		// matching how initView found the views.
		if (v.getId() == ResourceUtil.getId(this, "tv_update_password")) { // 修改密码
			intent.setClass(context, FloatUpdatePwdActivity.class);
			startActivity(intent);
		} else if (v.getId() == ResourceUtil.getId(this, "tv_bind_mobile")) { // 绑定手机
			// An unbound user goes to the binding form; a bound one sees the bind-success screen
			// instead.
			if (user.mobile == null || "".equals(user.mobile)) { //未绑定手机，手机号为空。
				intent.setClass(context, FloatBindMobileActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(context, FloatBindMobileSuccessActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == ResourceUtil.getId(this, "tv_my_gift")) { // 我的礼包

			intent.setClass(context, FloatMyGiftActivity.class);
			startActivity(intent);
		}else if(v.getId()==ResourceUtil.getId(this, "tv_back_game")){ // 返回游戏
			// Finishing leads to onDestroy, which brings the float window back.
			finish();		
		}
	}

}
