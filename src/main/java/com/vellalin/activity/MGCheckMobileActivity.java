/*
 * Runs the first step of password recovery: the user enters an account name, the server is asked
 * whether that account has a bound mobile number, and the flow moves to the matching next screen.
 * onCreate reads the orientation, app id and key and a prefilled account from the launching
 * intent, then wires the buttons. goAccount checks the field and starts AccountTask, whose
 * background step calls checkUserMobile.do and opens MobileFindPasswordActivity or
 * MGUpdatePassword for a result, or opens the server's closeurl through an ACTION_VIEW intent.
 * tListener then hides the loading dialog and shows an alert that depends on the TaskResult.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.common.ResponseCode;
import com.vellalin.common.ResponseCode.BusinessErrorCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.task.VellalinTask;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.to.ResponseTo;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * MGCheckMobileActivity 检查手机绑定情况 <br>
 * 功能描述：用于找回密码,核对账号是否存在、是否绑定手机 <br>
 */
public class MGCheckMobileActivity extends BaseActivity {

	// 账号输入框
	private EditText accountEt;
	/** CP申请的游戏应用ID **/
	private String appId;
	/** CP申请的游戏应用秘钥 **/
	private String appKey;
	// 是否横竖屏
	private boolean mIsLandscape;
	// 执行任务
	private VellalinTask mTask;
	// 核对账号按钮
	private Button mobileBtn;
	/**
	 * Set in the background step from the server's message, and shown by tListener for results it
	 * has no fixed text for.
	 */
	private String error_msg;
	private Context context;
	private TextView mg_titlebar_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();

		if (intent != null) {
			// Landscape is the default when the extra is missing; with a null intent the field
			// keeps false and the screen is portrait.
			mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
			appId = intent.getStringExtra("app_id");
			appKey = intent.getStringExtra("app_key");
		}
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_check_mobile"));
		// This base context is used for the network check, the alerts, the server control and the
		// closeurl launch.
		context = this.getBaseContext();
		accountEt = (EditText) findViewById(ResourceUtil.getId(MGCheckMobileActivity.this, "mg_check_mobile_edit"));
		mobileBtn = (Button) findViewById(ResourceUtil.getId(MGCheckMobileActivity.this, "mg_btn_check_account_comm"));
		// 顶部的标题栏
		mg_titlebar_text = (TextView) findViewById(ResourceUtil.getId(MGCheckMobileActivity.this, "tv_title_back"));
		mg_titlebar_text.setText("找回密码");
		mg_titlebar_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mobileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless the network check passes.
				if (Util.checkNet(context))
					goAccount();
			}
		});
		// Prefills the field with the account passed by the caller, if there is one.
		accountEt.setText(intent.getStringExtra("account"));

		// Both BaseActivity helpers look up views in the layout set above, so they must come after
		// setContentView.
		loadingBodyWindow(mIsLandscape);
		loadingCloseWindow();
	}

	protected void goAccount() {

		String mg_account = accountEt.getText().toString();

		if (checkAccount(mg_account)) {
			// A new task starts only when none exists or the last one is not running, so taps made
			// while a request is in flight are ignored.
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new AccountTask();
				mTask.setListener(tListener);
				mTask.execute();

			}
		}
	}

	/**
	 * <p>
	 * 向服务器查询账号是否绑定手机，并跳转到对应的找回密码页面
	 * </p>
	 */
	class AccountTask extends VellalinTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shown here is dismissed by tListener.onPostExecute once the task ends.
			showLoading("加载中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... arg0) {
			TaskResult result;
			Map<String, Object> bodyMap;
			try {

				bodyMap = new HashMap<String, Object>();
				// The account is read again from the field and sent under the game_user_name key.
				bodyMap.put("game_user_name", accountEt.getText().toString());
				ResponseTo response = VellalinControl.getInstance(context, appId, appKey)
						.requestServer("/vellalin2/gameUser/checkUserMobile.do", bodyMap);
				error_msg = response.response_msg;
				// Decision order: a normal code with maintail false branches on isBind; a normal
				// code with maintail true, or the game_is_disable code, opens closeurl;
				// errorLoginName maps to LOGIN_ERRORLOGINNAME; any other code, or an exception,
				// maps to FAILED.
				if (ResponseCode.normal.equals(response.response_code)) {
					if (!response.maintail) {
						if (response.isBind) {
							Intent intent = new Intent(MGCheckMobileActivity.this, MobileFindPasswordActivity.class);
							intent.putExtra("orientation_landscape", mIsLandscape);
							intent.putExtra("app_id", appId);
							intent.putExtra("app_key", appKey);
							intent.putExtra("mobile", response.mobile);
							intent.putExtra("account", accountEt.getText().toString());
							// Both next screens are started with request code 120, which
							// onActivityResult does not check.
							startActivityForResult(intent, 120);
							result = TaskResult.MOBILE_BIND;
						} else {
							Intent intent = new Intent(MGCheckMobileActivity.this, MGUpdatePassword.class);
							intent.putExtra("orientation_landscape", mIsLandscape);
							intent.putExtra("app_id", appId);
							intent.putExtra("app_key", appKey);
							intent.putExtra("is_bind", response.isBind);
							intent.putExtra("account", accountEt.getText().toString());
							startActivityForResult(intent, 120);
							result = TaskResult.MOBILE_UNBIND;
						}
					} else {
						// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
						// base context rather than from this activity.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri mUri = Uri.parse(response.closeurl);
						intent.setData(mUri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.errorLoginName.equals(response.response_code)) {
					result = TaskResult.LOGIN_ERRORLOGINNAME;
				} else if (BusinessErrorCode.game_is_disable.equals(response.response_code)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri mUri = Uri.parse(response.closeurl);
					intent.setData(mUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					result = TaskResult.GAME_IS_DISABLE;
				} else {
					result = TaskResult.FAILED;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}
	};

	/**
	 * <p>
	 * 根据账号查询结果给出提示
	 * </p>
	 */
	private TaskListener tListener = new TaskAdapter() {

		@Override
		public String getName() {
			return "AccountTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			// MOBILE_BIND needs no message because the next screen is already open;
			// GAME_IS_DISABLE and any unlisted result fall to the last branch, which shows the
			// server message and closes this screen.
			if (result == TaskResult.MOBILE_BIND) {

			} else if (result == TaskResult.MOBILE_UNBIND) {

				Util.alert(context, "核对成功,您还没绑定手机。");
			} else if (result == TaskResult.LOGIN_ERRORLOGINNAME) {
				Util.alert(context, "您输入的账号不存在，请核对后重新输入。");
				return;
			} else if (result == TaskResult.FAILED) {
				Util.alert(context, "系统错误，请稍后再试");
				return;
			} else {
				Util.alert(context, error_msg);
				finish();
			}
		}
	};

	/**
	 * Accepts only text of exactly 11 characters; empty text and any other length each show their
	 * own alert and return false.
	 */
	public boolean checkMobile(String mobile) {
		boolean flag = false;
		if (TextUtils.isEmpty(mobile)) {
			Util.alert(context, "请输入蘑菇帐号");
		} else if (mobile.length() >= 11 && mobile.length() <= 11) {
			flag = true;
		} else {
			Util.alert(context, "手机号长度为11位");
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Finishes whatever the request code or result, so returning from either recovery screen
		// also closes this one.
		finish();
	}

	/**
	 * 检查账号是否已填写
	 * 
	 * @return
	 */
	public boolean checkAccount(String account) {

		// Returns true for any non-empty text without checking its format; an empty field shows an
		// alert and returns false.
		boolean flag = false;

		if (TextUtils.isEmpty(account)) {
			Util.alert(context, "请输入找回账号");
		} else {

			flag = true;
		}

		return flag;
	}
}
