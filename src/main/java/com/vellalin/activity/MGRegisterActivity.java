/*
 * Registers a new game account: the screen checks a user name and password locally, then a
 * background RegisterTask posts the name and the MD5 of the password to the server and turns the
 * reply into a TaskResult. On success the task stores the user in FloatApplication.user, shared
 * preferences and the database, and builds retBundle. tListener then reads the result on the UI
 * thread and either alerts and stays open, or reports to a DialogListener, sets result 110 and
 * finishes. error_msg and retBundle are fields that carry the task's outcome over to tListener.
 * Registering requires the agreement checkbox, which the agreement screen ticks through
 * onActivityResult.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.common.ResponseCode;
import com.vellalin.common.ResponseCode.BusinessErrorCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.mgutil.MGUtil;
import com.vellalin.task.VellalinTask;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.to.ResponseTo;
import com.vellalin.to.UserTO;
import com.vellalin.utils.MD5;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.ThreeDES;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 * 
 */
public class MGRegisterActivity extends BaseActivity {

	private Context context;
	private EditText mg_account_input_edit_register;
	private EditText mg_pwd_input_edit_register;
	private CheckBox mg_user_show_passord;
	private CheckBox mg_user_checkbox_register;
	private TextView mg_titlebar_text;
	private String appId;
	private String appKey;
	private String forward;
	/**
	 * Static and public; when it is null, tListener reports to registerListener instead.
	 */
	public static DialogListener listener;
	private boolean mIsLandscape;
	private VellalinTask mTask;
	/**
	 * Set from the server's reply message by RegisterTask, and shown or passed on by tListener for
	 * every result other than success.
	 */
	private String error_msg;
	/**
	 * Filled only on a successful registration, then handed to the listener's onComplete.
	 */
	private Bundle retBundle;
	/**
	 * Name-exists and game-disabled results only show an alert and keep the screen open, so the
	 * user can try again. Success and every other result notify the listener, call onCannel, set
	 * result 110 and finish.
	 */
	private TaskListener tListener = new TaskAdapter() {
		public String getName() {
			return "RegisterTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			DialogListener listener = MGRegisterActivity.listener == null ? registerListener : MGRegisterActivity.listener;
			if (result == TaskResult.REGISTER_SUCCESS) {
				listener.onComplete(retBundle);
				listener.onCannel();
				setResult(110, getIntent());
				finish();
			} else if (result == TaskResult.REGISTER_NAME_IS_EXIST) {
				Util.alert(context, error_msg);
			} else if (result == TaskResult.GAME_IS_DISABLE) {
				Util.alert(context, error_msg);
			} else {
				listener.onVellalinError(new VellalinError(error_msg));
				listener.onCannel();
				setResult(110, getIntent());
				finish();
			}
		}
	};

	/**
	 * Default listener: after success it opens the floating user or gift screen named by the
	 * forward extra and cancels the floating window. A null, empty or other forward value only
	 * shows the toast.
	 */
	private DialogListener registerListener = new DialogListener() {
		public void onComplete(Bundle values) {
			if (forward != null && !forward.equals("")) {
				if (forward.equals("userActivity")) {
					Intent intent = new Intent(MGRegisterActivity.this,
							FloatUserActivity.class);
					MGRegisterActivity.this.startActivity(intent);
					FxUtil.cancelFloatWindow(MGRegisterActivity.this);
				} else if (forward.equals("giftActivity")) {
					Intent intent = new Intent(MGRegisterActivity.this,
							FloatGiftActivity.class);
					MGRegisterActivity.this.startActivity(intent);
					FxUtil.cancelFloatWindow(MGRegisterActivity.this);
				}
			}
			Util.showToast(context, "注册成功.");
		}

		public void onVellalinError(VellalinError error) {
			// 错误提示
			Util.showToast(context, error.getMessage());
		}

		public void onError(DialogError e) {
			// 错误提示
			Util.showToast(context, e.getMessage());
		}

		public void onCannel() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to landscape when the extra is absent. Without an intent, mIsLandscape
			// stays false, which gives portrait.
			mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
		}
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_register"));

		context = this.getBaseContext();
		appId = getIntent().getStringExtra("app_id");
		appKey = getIntent().getStringExtra("app_key");
		forward = getIntent().getStringExtra("forward");
		mg_account_input_edit_register = (EditText) this
				.findViewById(ResourceUtil.getId(this,
						"mg_account_input_edit_register"));
		mg_pwd_input_edit_register = (EditText) this
				.findViewById(ResourceUtil.getId(this,
						"mg_pwd_input_edit_register"));
		mg_user_show_passord = (CheckBox) this.findViewById(ResourceUtil.getId(
				this, "mg_user_show_passord"));
		mg_user_checkbox_register = (CheckBox) this.findViewById(ResourceUtil
				.getId(this, "mg_user_checkbox_register"));
		mg_titlebar_text = (TextView) this.findViewById(ResourceUtil.getId(
				this, "tv_title_back"));
		mg_titlebar_text.setText("注册");

		mg_titlebar_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// goRegister runs only when Util.checkNet returns true and the agreement box is ticked.
		// With the box unticked, an alert explains why nothing happened.
		findViewById(ResourceUtil.getId(this, "mg_btn_register_comm"))
				.setOnClickListener(new OnClickListener() {// 注册
							@Override
							public void onClick(View arg0) {
								if (Util.checkNet(context)) {
									if (mg_user_checkbox_register.isChecked()) {
										goRegister();
									} else {
										Util.alert(
												context,
												MGRegisterActivity.this
														.getResources()
														.getString(
																R.string.mg_message_register_check_false));
									}
								}
							}
						});

		// Opens the agreement screen for a result with request code 110 and passes on the
		// orientation. Its answer sets the checkbox in onActivityResult.
		findViewById(ResourceUtil.getId(this, "mg_btn_agreement_licence"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Util.checkNet(context)) {
							Intent intent = new Intent();
							intent.putExtra("orientation_landscape",
									mIsLandscape);
							intent.setClass(MGRegisterActivity.this,MGRegisterExplainActivity.class);
							startActivityForResult(intent, 110);
						}
					}
				});

		// Switches the password field between visible and masked input. The sans-serif typeface is
		// applied again after each change so both modes look the same.
		mg_user_show_passord.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							mg_pwd_input_edit_register.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							mg_pwd_input_edit_register.setTypeface(Typeface.SANS_SERIF);
						} else {
							mg_pwd_input_edit_register.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							mg_pwd_input_edit_register.setTypeface(Typeface.SANS_SERIF);
						}
					}
				});
		
		loadingBodyWindow(mIsLandscape);
		loadingCloseWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the sans-serif typeface on every resume, just as the show-password listener
		// does.
		mg_pwd_input_edit_register.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the agreement screen's accept (result 110 for request 110) ticks the box. Any other
		// return, such as pressing back there, clears it even if it was ticked before.
		if (resultCode == 110 && requestCode == 110) {
			mg_user_checkbox_register.setChecked(true);
		} else {
			mg_user_checkbox_register.setChecked(false);
		}
	}

	/**
	 * Validates the name first and then the password, stopping at the first alert. A new
	 * RegisterTask starts only if no earlier one is still running, so repeated taps cannot send
	 * two registrations at once. The raw password goes into the params; the task does the hashing.
	 */
	protected void goRegister() {
		String mg_account = mg_account_input_edit_register.getText().toString();
		String mg_pwd = mg_pwd_input_edit_register.getText().toString();

		if (checkUserId(mg_account) && checkPassword(mg_pwd)) {
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new RegisterTask();
				mTask.setListener(tListener);
				TaskParams params = new TaskParams();
				params.put("mg_account", mg_account);
				params.put("mg_pwd", mg_pwd);
				mTask.execute(params);
			}
		}
	}

	/**
	 * Accepts 6 to 20 letters or digits. For example, "abc12" fails the length check, "abc_123"
	 * passes the length check but fails the pattern, and "abc123" passes.
	 */
	public boolean checkUserId(String mg_account) {
		if (TextUtils.isEmpty(mg_account)) {
			Util.alert(context, "请输入用户名");
			return false;
		} else if (mg_account.length() < 6
				|| mg_account.length() > 20) {
			Util.alert(context, "用户名为手机号/6-20位字母数字");
			return false;
		} else if (!isRegisterUserName(mg_account)) {
			Util.alert(context, "用户名为手机号/6-20位字母数字");
			return false;
		}
		return true;
	}

	/**
	 * 注册时候用户名判断
	 * 
	 * @param username
	 */
	private boolean isRegisterUserName(String username) {
		// Matches 1 to 20 ASCII letters or digits, anchored at both ends. The 6-character minimum
		// comes from checkUserId, not from this pattern.
		String rgex = "^([a-zA-Z0-9]){1}([a-zA-Z0-9]){0,19}$";
		Pattern pattern = Pattern.compile(rgex);
		Matcher m = pattern.matcher(username);
		return m.find();
	}

	/**
	 * Checks only for empty input and a length of 6 to 20 characters; the characters themselves
	 * are not restricted here.
	 */
	public boolean checkPassword(String mg_pwd) {
		if (TextUtils.isEmpty(mg_pwd)) {
			Util.alert(context, "请输入密码");
			return false;
		} else if (mg_pwd.length() < 6
				|| mg_pwd.length() > 20) {
			Util.alert(context, "密码为6-20位字母、数字、下划线");
			return false;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	/**
	 * Runs the registration request off the UI thread. showLoading here is paired with hideLoading
	 * in tListener.
	 */
	class RegisterTask extends VellalinTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MGRegisterActivity.this.showLoading("注册中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				String mg_account = (String) params[0].get("mg_account");
				String mg_pwd = (String) params[0].get("mg_pwd");
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("game_user_name", mg_account);
				// The password is sent as MD5.toMD5 of its text, not as typed.
				bodyMap.put("game_user_password", MD5.toMD5(mg_pwd));
				ResponseTo responseTo = VellalinControl.getInstance(context,
						appId, appKey).register("/vellalin2/gameUser/register.json",
						bodyMap);
				// Stored before the code is checked, so every outcome, including name-exists,
				// carries the server's message to tListener.
				error_msg = responseTo.response_msg;
				if (ResponseCode.normal.equals(responseTo.response_code)) {
					// When maintail is set on a normal code, nothing is saved: the server's
					// closeurl is opened and GAME_IS_DISABLE is returned. FLAG_ACTIVITY_NEW_TASK
					// is required because context is the base context, not an activity.
					if (!responseTo.maintail) {
						// The stored credential is the password 3DES-encoded with appKey, not the
						// MD5 that is sent to the server. The same sig goes to
						// FloatApplication.user, the bundle and the database.
						String sig = new ThreeDES().desedeEncoder(mg_pwd,appKey);
						saveUser(responseTo, sig);
						retBundle = MGUtil.saveInfoToBundle(responseTo, appId,
								sig);
						Util.sharedPreferencesSave(retBundle, context);
						// mg_prefix_token is added to retBundle only after the bundle has been
						// passed to sharedPreferencesSave. Its value is read back from preferences
						// under the key mg_prefix_scode.
						retBundle.putString(
								"mg_prefix_token",
								Util.getValueFromSharedPreferencesSave("mg_prefix_scode",
										context));
						MGUtil.saveInfoToDB(context, responseTo, sig);
						return TaskResult.REGISTER_SUCCESS;
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(responseTo.closeurl));
						context.startActivity(intent);
						return TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.LoginName_is_exist
						.equals(responseTo.response_code)) {
					return TaskResult.REGISTER_NAME_IS_EXIST;
				} else if (BusinessErrorCode.game_is_disable
						.equals(responseTo.response_code)) {
					// 游戏不可用，打开返回的地址
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(responseTo.closeurl));
					context.startActivity(intent);
					return TaskResult.GAME_IS_DISABLE;
				} else {
					return TaskResult.FAILED;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
		}
	}

	/**
	 * 将用户信息写入 FloatApplication.user
	 * 
	 * @param responseTo
	 * @param sig
	 *            : 登录密码(已加密)
	 */
	private void saveUser(ResponseTo responseTo, String sig) {
		System.out.println("进到saveUser");
		// Creates FloatApplication.user if it is absent; otherwise it overwrites the fields of the
		// existing object. Long.parseLong throws on a null or non-numeric mid.
		if (FloatApplication.user == null) {
			FloatApplication.user = new UserTO();
		}
		FloatApplication.user.mid = Long.parseLong(responseTo.mid);
		FloatApplication.user.userName = responseTo.username;
		FloatApplication.user.password = sig;
		FloatApplication.user.nickName = responseTo.nickname;
		// The local clock at registration, in epoch milliseconds.
		FloatApplication.user.lastLoginTime = System.currentTimeMillis();
		FloatApplication.user.mobile = responseTo.mobile;
	}

}
