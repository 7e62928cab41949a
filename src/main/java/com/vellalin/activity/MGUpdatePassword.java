/*
 * Sets a new password for the account passed in the intent. Once the new and confirmation fields
 * match, UpdatePasswordTask posts the account name and the MD5 of the new password to the server,
 * and tListener turns the TaskResult into an alert or closes the screen. The is_bind extra chooses
 * both the title and which of two layouts is visible. A reply marked as maintenance, or a
 * game-disabled code, opens the server's closeurl and ends the screen. Only one task runs at a
 * time.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.vellalin.utils.MD5;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class MGUpdatePassword extends BaseActivity {

	private EditText newPwdEt;
	private EditText checkPwdEt;
	private Button finishedBtn;
	private TextView mg_titlebar_text;
	private TextView phoneTv;
	private String appId;
	private String appKey;
	private LinearLayout update_password_lay;
	private LinearLayout update_password_other_lay;
	private String error_msg;
	private String mg_account;
	private Context context;
	private boolean mIsLandscape;
	private VellalinTask mTask;
	private boolean isBind = false;
	/**
	 * Success shows an alert and finishes. CHECK_FALSE and FAILED show a generic error and keep
	 * the screen open for a retry. The only other result the task returns, GAME_IS_DISABLE,
	 * finishes without an alert.
	 */
	private TaskListener tListener = new TaskAdapter() {
		public String getName() {
			return "LoginTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			if (result == TaskResult.CHECK_SUCCESS) {
				Util.alert(context, "修改密码成功");
				finish();
			} else if (result == TaskResult.CHECK_FALSE || result == TaskResult.FAILED) {
				Util.alert(context, "系统错误,请稍后再试...");
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults are landscape true and is_bind false. Without an intent, both flags stay
			// false and the app id, key and account stay null.
			mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
			appId = intent.getStringExtra("app_id");
			appKey = intent.getStringExtra("app_key");
			mg_account = intent.getStringExtra("account");
			isBind = intent.getBooleanExtra("is_bind", false);
		}
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this,
				"mg_update_password"));
		context = getBaseContext();
		update_password_lay = (LinearLayout) findViewById(ResourceUtil.getId(
				this, "update_password_lay"));
		update_password_other_lay = (LinearLayout) findViewById(ResourceUtil
				.getId(this, "update_password_other_lay"));

		phoneTv = (TextView) findViewById(ResourceUtil.getId(this,
				"mg_btn_mobile_comm"));
		newPwdEt = (EditText) findViewById(ResourceUtil.getId(this,
				"mg_new_pwd_input_edit"));
		checkPwdEt = (EditText) findViewById(ResourceUtil.getId(this,
				"mg_check_pwd_input_edit"));
		finishedBtn = (Button) findViewById(ResourceUtil.getId(this,
				"mg_btn_update_pwd_comm"));
		mg_titlebar_text = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_title_back"));
		if (isBind) {
			mg_titlebar_text.setText("手机找回密码");
		} else {
			mg_titlebar_text.setText("找回密码");
		}

		mg_titlebar_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Places a call to the fixed number directly with ACTION_CALL, rather than opening the
		// dialer.
		phoneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:000-0000-0000"));
				startActivity(phoneIntent);

			}
		});

		finishedBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.checkNet(context)) {
					goUpdatePwd();
				}
			}
		});
		
		showLayout();
		
		loadingBodyWindow(mIsLandscape);
		loadingCloseWindow();
	}

	/**
	 * Exactly one of the two layouts is visible: update_password_lay when is_bind is set, and
	 * update_password_other_lay otherwise.
	 */
	private void showLayout() {
		if (isBind) {
			update_password_lay.setVisibility(View.VISIBLE);
			update_password_other_lay.setVisibility(View.GONE);
		} else {
			update_password_lay.setVisibility(View.GONE);
			update_password_other_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No params are passed to the task; it reads newPwdEt itself when it runs. A tap while a task
	 * is still running is ignored.
	 */
	protected void goUpdatePwd() {
		String mg_new_pwd = newPwdEt.getText().toString();
		String mg_check_pwd = checkPwdEt.getText().toString();
		if (checkPwd(mg_new_pwd, mg_check_pwd)) {
			if (mTask == null
					|| mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new UpdatePasswordTask();
				mTask.setListener(tListener);
				mTask.execute();
			}
		}
	}

	/**
	 * Both fields must be non-empty and equal. Empty fields get the same mismatch alert, and
	 * unlike registration there is no length rule here.
	 */
	public boolean checkPwd(String newPwd, String checkPwd) {
		if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(checkPwd)
				&& newPwd.equals(checkPwd)) {
			return true;
		} else {
			Util.alert(context, "新密码和确认密码不一致，请重新输入");
			return false;
		}
	}

	class UpdatePasswordTask extends VellalinTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MGUpdatePassword.this.showLoading("正在核对验证码...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				// mg_account comes from the account extra and is sent unchanged.
				bodyMap.put("game_user_name", mg_account);
				bodyMap.put("game_user_password",
						MD5.toMD5(newPwdEt.getText().toString()));

				ResponseTo responseTo = VellalinControl.getInstance(context,
						appId, appKey).requestServer(
						"/vellalin2/gameUser/updatePassword.do", bodyMap);
				error_msg = responseTo.response_msg;
				// A normal code is success unless maintail is set. maintail marks maintenance and
				// opens closeurl, with FLAG_ACTIVITY_NEW_TASK because context is the base context,
				// not an activity.
				if (ResponseCode.normal.equals(responseTo.response_code)) {
					if (!responseTo.maintail) { // 未维护
						return TaskResult.CHECK_SUCCESS;
					} else { // 维护
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						return TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.game_is_disable
						.equals(responseTo.response_code)) {
					// 游戏不可用，打开返回的地址
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return TaskResult.GAME_IS_DISABLE;
				} else {
					// Any other code becomes CHECK_FALSE, which tListener shows as the generic
					// error.
					return TaskResult.CHECK_FALSE;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
		}
	}

}
