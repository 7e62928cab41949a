/*
 * Runs an SDK login screen. The account and password fields are pre-filled from shared
 * preferences, a dropdown lists the accounts saved in the local database, and other buttons open
 * registration and password-recovery screens. A login tap checks the network and the input
 * lengths, then runs LoginTask. LoginTask sends an MD5 of the password to the login endpoint. On
 * success it stores a 3DES copy of the password, keyed by appKey, as the "sig" in preferences, the
 * database and FloatApplication.user. tListener gets each task's result on the UI thread, reads
 * the error_msg and bundle fields the task wrote, and reports through the static listener or the
 * built-in loginListener. A receiver registered in onCreate, and removed in onDestroy, clears the
 * fields when the shown account is deleted elsewhere.
 */
package com.vellalin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.common.ResponseCode;
import com.vellalin.common.ResponseCode.BusinessErrorCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.mg.Constant;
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
import com.vellalin.view.MessageTextView;

import java.util.HashMap;
import java.util.Map;

public class MGLoginActivity extends BaseActivity{
	private EditText mg_account_input_edit,mg_pwd_input_edit;																//用户名 密码输入框
	/**
	 * Account dropdown built in onCreate; the arrow handler, item clicks and showPopupWindow all
	 * assume it already exists.
	 */
	private PopupWindow pWindow;
	/**
	 * True while the arrow has opened the dropdown; onDismiss resets it, so closing by an outside
	 * touch leaves the arrow ready to open it again.
	 */
	private boolean flag = false;
	private ImageView mg_account_pop_fold_unfold;
	private TextView mg_unremain_account;
	private MessageTextView mg_message;
	/**
	 * Shared by LoginTask and UnRemainTask; goLogin and goUnRemain start no new task while this
	 * one reports RUNNING, so only one runs at a time.
	 */
	private VellalinTask mTask;
	private Context context;
	private ListView listView;
	/**
	 * Filled by LoginTask on success and then read by tListener and remainAccount; onBackPressed
	 * creates it if no login has filled it.
	 */
	private Bundle bundle;
	private boolean mIsLandscape;
	/**
	 * Static so the caller can set it before starting this screen; it is handed on to the register
	 * screen, and loginListener is used whenever it is null.
	 */
	public static DialogListener listener;
	private String appId,appKey,forward;
	/**
	 * Counts logo taps across the life of the screen.
	 */
	private int count;
	/**
	 * Written by the background task and read in onPostExecute; stays null if the task failed
	 * before a response arrived, and is then replaced by a timeout message.
	 */
	private String error_msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Landscape is the default when the extra is absent; a null intent leaves the field
			// false, so the screen goes portrait.
			mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
		}
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(MGLoginActivity.this, "mg_login"));
		// Base context used for preferences, the database, alerts and toasts; starting activities
		// from it needs FLAG_ACTIVITY_NEW_TASK, as the tasks below do.
		context = MGLoginActivity.this.getBaseContext();
		this.appId = getIntent().getStringExtra("app_id");
		this.appKey = getIntent().getStringExtra("app_key");
		this.forward = getIntent().getStringExtra("forward");
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(bReceiver, new IntentFilter("com.vellalin.delaccount"));
		mg_account_input_edit = (EditText)findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_account_input_edit"));
		mg_pwd_input_edit = (EditText)findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_pwd_input_edit"));
		mg_account_pop_fold_unfold = (ImageView)findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_account_pop_fold_unfold"));
		mg_unremain_account = (TextView)findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_account_unremain"));
		mg_message = (MessageTextView)findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_message_tv"));

		findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_btn_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.checkNet(context)) {
					goLogin();
				}
			}
		});
		findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_btn_register")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MGRegisterActivity.listener = listener;
				Intent intent = new Intent(MGLoginActivity.this, MGRegisterActivity.class);
				intent.putExtra("orientation_landscape", mIsLandscape);
				intent.putExtra("app_id", appId);
				intent.putExtra("app_key", appKey);
				System.out.println("forward:"+forward);
				if(forward != null) {
					intent.putExtra("forward", forward);
				}
				// onActivityResult looks at the result code, not this request code; the register
				// screen returning result code 110 closes this screen too.
				startActivityForResult(intent, 110);
			}
		});
		mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_unfold"));
		mg_account_pop_fold_unfold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the popup is showing, close it. Otherwise a true flag means the state still
				// says open, so close and reset it. Only when both are false is the popup opened
				// and the arrow switched to its fold image.
				if (pWindow.isShowing()) {
					showPopupWindow(false);
					flag = false;
					mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_unfold"));
				} else {
					if (flag) {
						showPopupWindow(false);
						flag = false;
						mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_unfold"));
					} else {
						if (!pWindow.isShowing()) {
							showPopupWindow(true);
							flag = true;
							mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_fold"));
						}
					}
				}
			}
		});
		mg_unremain_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Util.checkNet(context)){
					//界面跳转
					Intent intent = new Intent(MGLoginActivity.this,MGCheckMobileActivity.class);
					intent.putExtra("orientation_landscape", mIsLandscape);
					intent.putExtra("app_id", appId);
					intent.putExtra("app_key", appKey);
					intent.putExtra("account", mg_account_input_edit.getText().toString());
					// Request code 120 is not checked in onActivityResult; only a result code of
					// 110 has an effect.
					startActivityForResult(intent, 120);
				}
			}
		});

		mg_account_input_edit.setText(Util.getValueFromSharedPreferencesSave("mg_prefix_username",
				context));
		// The saved sig is the password encrypted with 3DES under appKey; any decoding exception
		// is swallowed and leaves the password field empty.
		String sig = Util.getValueFromSharedPreferencesSave("mg_prefix_sig",
				context);
		try {
			mg_pwd_input_edit.setText(new ThreeDES().desedeDecoder(sig, appKey));
		} catch (Exception e) {
		}

		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(MGLoginActivity.this, "mg_window"), null, false);
		listView = (ListView) view.findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_listview"));
		Cursor cursor = DatabaseUtil.getInstance(context).getAllUserCursor();
		// Three or more saved accounts cap the list at 110dp; fewer give 36dp per row. For
		// example, two rows at density 2.0 give (int)(2*36*2+0.5) = 144 px, and zero rows give
		// height 0. A null cursor leaves the layout params alone.
		if(cursor != null && cursor.getCount() >= 3){
			float scale= context.getResources().getDisplayMetrics().density;
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (110*scale+0.5f)));
		}else if(cursor != null && cursor.getCount() < 3){
			float scale= context.getResources().getDisplayMetrics().density;
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (cursor.getCount()*36*scale+0.5f)));
		}
		final UserAdapter uAdapter = new UserAdapter(context,cursor);
		listView.setAdapter(uAdapter);
		// Lets the activity deactivate and close the cursor with its own lifecycle, while the
		// adapter keeps reading from it.
		startManagingCursor(cursor);

		pWindow = new PopupWindow(context);
		pWindow.setContentView(view);
		pWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		pWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is what lets the platform PopupWindow dismiss on outside touches
		// together with setOutsideTouchable.
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				flag = false;
				mg_account_pop_fold_unfold.setBackgroundResource(ResourceUtil.getDrawableId(MGLoginActivity.this, "mg_image_btn_unfold"));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Picking a saved account writes its mid, name, sig and nickname into preferences,
				// so a later remainAccount updates that same mid.
				Cursor cursor = (Cursor) uAdapter.getItem(position);
				if (cursor != null) {
					UserTO u = DatabaseUtil.getInstance(context).parseUserTO(cursor);
					Util.setValueFromSharedPreferences("mg_prefix_mid", String.valueOf(u.mid), context);
					Util.setValueFromSharedPreferences("mg_prefix_username", u.userName, context);
					Util.setValueFromSharedPreferences("mg_prefix_sig", u.password, context);
					Util.setValueFromSharedPreferences("mg_prefix_nickname", u.nickName, context);
					mg_account_input_edit.setText(u.userName);
					try {
						mg_pwd_input_edit.setText(new ThreeDES().desedeDecoder(u.password, appKey));
					} catch (Exception e) {
					}
				}
				showPopupWindow(false);
			}
		});

		// every tenth tap on the logo shows the ad / version info
		findViewById(ResourceUtil.getId(MGLoginActivity.this, "mg_logo")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only every tenth tap reaches the ad check: tap 9 gives 9 % 10 = 9 and returns,
				// tap 10 gives 0 and goes on.
				count++;
				if (count != 0) {
					if (count % 10 > 0) {
						return;
					}
					try {
						// The response is turned into an alert text; on a non-normal code the
						// server message is shown instead, and any exception is ignored without
						// feedback.
						ResponseTo responseTo = VellalinControl.getInstance(context, appId, appKey).adCheck("/vellalin2/ad/check.json", new HashMap<String, Object>());

						StringBuffer str = new StringBuffer();
						if (ResponseCode.normal.equals(responseTo.response_code)) {
							str.append("广告商名称：");
							str.append(responseTo.adTo.ad_name);
							str.append("\r\n游戏名称： ");
							str.append(responseTo.adTo.game_name);
							str.append("\r\n渠道名称： ");
							str.append(responseTo.adTo.channel_name);
							str.append("\r\n广告类型： ");
							str.append(responseTo.adTo.ad_type_name);
							str.append("\r\n当前版本： ");
							str.append(Util.getAPkVersion(context));
						} else {
							str.append(responseTo.response_msg);
						}
						Util.alert(context, str.toString());
					} catch (Exception e) {
					}
				}
			}
		});
		this.loadingBodyWindow(mIsLandscape);
		this.loadingCloseWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The message is padded with six spaces while it is 20 characters or shorter. Because
		// Constant is static, the padding builds up across resumes: a 10-character text becomes
		// 16, then 22, then stops.
		if(Constant.MG_MESSAGE.length() <= 20){
			Constant.MG_MESSAGE += "      ";
		}
		mg_message.setText(Constant.MG_MESSAGE);
		// Hides the soft keyboard for whichever input field holds focus on return.
		if (mg_account_input_edit != null && mg_account_input_edit.isFocused()) {
			MGUtil.hideKeyboard(this, mg_account_input_edit);
		} else if (mg_pwd_input_edit != null && mg_pwd_input_edit.isFocused()) {
			MGUtil.hideKeyboard(this, mg_pwd_input_edit);
		}
	}

	private BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the fields and saved preferences only when the deleted account is the one
			// currently typed in.
			if(intent.getAction().equals("com.vellalin.delaccount")){
				String userName = intent.getStringExtra("USERNAME");
				if(mg_account_input_edit.getText().toString().equals(userName)){
					mg_account_input_edit.setText("");
					mg_pwd_input_edit.setText("");
					Util.clearFormSharedPreferences(context);
				}
			}

		}
	};

	/**
	 * 登录方法
	 */
	protected void goLogin(){
		String mg_account = mg_account_input_edit.getText().toString();
		String mg_pwd = mg_pwd_input_edit.getText().toString();
		// The && means checkPassword runs only after the account passes, so at most one alert is
		// shown.
		if(checkUserId(mg_account) && checkPassword(mg_pwd)) {
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new LoginTask();
				mTask.setListener(tListener);
				mTask.execute();
			}
		}
	}

	class LoginTask extends VellalinTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MGLoginActivity.this.showLoading("登录中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				// Only an MD5 of the password goes in the request; the plain text is kept so it
				// can be encrypted into the sig after a successful login.
				String mg_pwd = mg_pwd_input_edit.getText().toString();
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put(
						"game_user_name",
						mg_account_input_edit.getText().toString());
				bodyMap.put("game_user_password",MD5.toMD5(mg_pwd));

				VellalinControl mgc = VellalinControl.getInstance(context, appId, appKey);
				ResponseTo responseTo = mgc.login("/vellalin2/gameUser/login.json", bodyMap);

				// Stored before the code checks so onPostExecute can show the server's own message
				// for disabled accounts or games.
				error_msg = responseTo.response_msg;

				if (ResponseCode.normal.equals(responseTo.response_code)) {
					// A normal code with maintail set is treated like a disabled game: closeurl
					// opens in a browser and no user data is saved.
					if(!responseTo.maintail){
						String sig = new ThreeDES().desedeEncoder(mg_pwd,
								appKey);
						// Order matters. The user is cached first, then the bundle is built with
						// the sig and saved to shared preferences. The token is read back from
						// preferences only after that save, and finally the database row is
						// updated or inserted.
						saveUser(responseTo, sig);

						bundle = MGUtil.saveInfoToBundle(responseTo, appId, sig);
						Util.sharedPreferencesSave(bundle, context);//保存到公共的sharedpreferences里面
						bundle.putString("mg_prefix_token", Util.getValueFromSharedPreferencesSave("mg_prefix_scode", context));
						MGUtil.updateOrInsertDB(context, responseTo, sig);//更新或插入db
						result = TaskResult.LOGIN_SUCCESS;
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.errorLoginName.equals(responseTo.response_code)) {
					result = TaskResult.LOGIN_ERRORLOGINNAME;
				} else if (BusinessErrorCode.errorLoginPsw.equals(responseTo.response_code)) {
					result = TaskResult.LOGIN_ERRORLOGINPWD;
				} else if (BusinessErrorCode.login_disable.equals(responseTo.response_code)) {
					result = TaskResult.LOGIN_DISABLE;
				} else if (BusinessErrorCode.game_is_disable.equals(responseTo.response_code)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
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
	}


	/**
	 * Asks the server whether the typed account has a bound mobile. A bound account goes to the
	 * mobile recovery screen with that number; otherwise the password update screen opens. Both
	 * are started from the task itself.
	 */
	class UnRemainTask extends VellalinTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MGLoginActivity.this.showLoading("加载中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put(
						"game_user_name",
						mg_account_input_edit.getText().toString());
				VellalinControl mgc = VellalinControl.getInstance(context, appId, appKey);
				ResponseTo responseTo = mgc.requestServer("/vellalin2/gameUser/checkUserMobile.do", bodyMap);

				error_msg = responseTo.response_msg;

				if (ResponseCode.normal.equals(responseTo.response_code)) {
					if(!responseTo.maintail){
						if(responseTo.isBind){
							Intent intent = new Intent(MGLoginActivity.this,MobileFindPasswordActivity.class);
							intent.putExtra("orientation_landscape", mIsLandscape);
							intent.putExtra("app_id", appId);
							intent.putExtra("app_key", appKey);
							intent.putExtra("mobile", responseTo.mobile);
							intent.putExtra("account", mg_account_input_edit.getText().toString());
							startActivityForResult(intent, 120);
							result = TaskResult.MOBILE_BIND;
						}else{
							Intent intent = new Intent(MGLoginActivity.this,MGUpdatePassword.class);
							intent.putExtra("orientation_landscape", mIsLandscape);
							intent.putExtra("app_id", appId);
							intent.putExtra("app_key", appKey);
							intent.putExtra("is_bind", responseTo.isBind);
							intent.putExtra("account", mg_account_input_edit.getText().toString());
							startActivityForResult(intent, 120);
							result = TaskResult.MOBILE_UNBIND;
						}
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.game_is_disable.equals(responseTo.response_code)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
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
	}




	/**
	 * Runs the recovery lookup under the same single-task guard as goLogin; only the account is
	 * validated here.
	 */
	protected void goUnRemain(){
		String mg_account = mg_account_input_edit.getText().toString();
		if(checkUserId(mg_account)) {
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new UnRemainTask();
				mTask.setListener(tListener);
				mTask.execute();
			}
		}
	}

	/**
	 * 判断用户名是否为空及长度是否合法
	 */
	public boolean checkUserId(String mg_account){
		// Accepts 6 to 20 characters; for example a 5-character account gets the length alert and
		// false.
		boolean bool = false;
		if (TextUtils.isEmpty(mg_account)) {
			Util.alert(context, "请输入蘑菇帐号");
		} else if (mg_account.length() < 6 || mg_account.length() > 20) {
			Util.alert(context, "用户名长度为6-20位");
		}else{
			bool = true;
		}
		return bool;
	}

	/**
	 * Shared by both tasks, so it handles login results as well as the mobile-binding results.
	 */
	private TaskListener tListener = new TaskAdapter(){
		@Override
		public String getName() {
			return "LoginTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			MGLoginActivity.this.hideLoading();
			if(error_msg == null){
				error_msg = "服务器连接超时";
			}
			// The static listener, when set, takes every result; otherwise loginListener handles
			// them locally.
			DialogListener listener = MGLoginActivity.listener == null ? loginListener : MGLoginActivity.listener;

			// On success the sig is remembered, the float window is shown, and onComplete then
			// onCannel are called before the screen closes.
			if (result == TaskResult.LOGIN_SUCCESS) {
				remainAccount();
				FxUtil.showFloatWindow(context, appId, appKey, mIsLandscape);

				listener.onComplete(bundle);
				listener.onCannel();
				finish();
			} else if (result == TaskResult.LOGIN_ERRORLOGINNAME) {
				Util.alert(context, "用户名或密码错误。");
			} else if (result == TaskResult.LOGIN_ERRORLOGINPWD) {
				Util.alert(context, "用户名或密码错误。");
			} else if (result == TaskResult.LOGIN_DISABLE) {
				Util.alert(context, error_msg);
			} else if (result == TaskResult.GAME_IS_DISABLE) {
				// No action is needed here because UnRemainTask has already opened the next
				// screen.
				Util.alert(context, error_msg);
			}else if(result == TaskResult.MOBILE_BIND){

			}else if(result == TaskResult.MOBILE_UNBIND){

			}else {
				// Every other result, including FAILED, goes to onVellalinError and closes the
				// login screen.
				listener.onVellalinError(new VellalinError(error_msg));
				finish();
			}
		}
	};


	private void remainAccount() {
		// Skipped when no mid has been saved. When one exists it must be numeric, or
		// Long.parseLong throws NumberFormatException on the UI thread.
		String mid = Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context);
		if (mid != null && !"".equals(mid)) {
			DatabaseUtil.getInstance(context).updateUserPassword(Long.parseLong(mid), bundle.getString("mg_prefix_sig"));
			Util.setValueFromSharedPreferences("mg_prefix_sig", bundle.getString("mg_prefix_sig"), context);
		}
	}

	/**
	 * 判断密码是否为空及长度是否合法
	 */
	public boolean checkPassword(String mg_pwd){
		// Accepts 1 to 16 characters; a 17-character password gets the length alert and false.
		boolean bool = false;
		if (TextUtils.isEmpty(mg_pwd)) {
			Util.alert(context, "请输入密码");
		} else if (mg_pwd.length() < 1 || mg_pwd.length() > 16) {
			Util.alert(context, "密码长度为1-16位");
		} else {
			bool = true;
		}
		return bool;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen returning result code 110 closes this screen as well.
		if (resultCode == 110){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends a bundle with state "308" only to the static listener; loginListener is not
		// called on this path.
		if(bundle == null){
			bundle = new Bundle();
		}
		bundle.putString("state", "308");
		if(listener != null){
			listener.onComplete(bundle);
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

		}
	}

	/**
	 * The width is matched to the account field on each show so the list lines up directly under
	 * it.
	 */
	public void showPopupWindow(boolean isShow) {
		if (isShow) {
			pWindow.setWidth(mg_account_input_edit.getWidth());
			pWindow.showAsDropDown(mg_account_input_edit);
			pWindow.update();
		} else {
			pWindow.dismiss();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database helper, then removes the receiver registered in onCreate.
		DatabaseUtil.destory();
		unregisterReceiver(bReceiver);
	}

	/**
	 * Default listener when none is set. onComplete opens the user or gift screen named by forward
	 * and cancels the float window that tListener has just shown; errors appear as toasts.
	 */
	private DialogListener loginListener = new DialogListener(){
		@Override
		public void onVellalinError(VellalinError e) {
			Util.showToast(context, e.getMessage());
		}
		@Override
		public void onError(DialogError e) {
			Util.showToast(context, e.getMessage());
		}
		@Override
		public void onComplete(Bundle values) {
			if(forward != null && !forward.equals("")){
				if(forward.equals("userActivity")){
					Intent intent = new Intent(MGLoginActivity.this, FloatUserActivity.class);
					startActivity(intent);
					FxUtil.cancelFloatWindow(MGLoginActivity.this);
				}else if(forward.equals("giftActivity")){
					Intent intent = new Intent(MGLoginActivity.this, FloatGiftActivity.class);
					startActivity(intent);
					FxUtil.cancelFloatWindow(MGLoginActivity.this);
				}
			}
			Util.showToast(context, "登录成功.");
		}
		@Override
		public void onCannel() {
		}

	};

	/**
	 * Fills the shared static FloatApplication.user, creating it on first use. A non-numeric mid
	 * throws, which LoginTask turns into FAILED.
	 */
	private void saveUser(ResponseTo responseTo, String sig) {
		System.out.println("进到saveUser");
		if(FloatApplication.user == null){
			FloatApplication.user = new UserTO();
		}
		FloatApplication.user.mid = Long.parseLong(responseTo.mid);
		FloatApplication.user.userName = responseTo.username;
		FloatApplication.user.password = sig;
		FloatApplication.user.nickName = responseTo.nickname;
		FloatApplication.user.lastLoginTime = System.currentTimeMillis();
		FloatApplication.user.mobile = responseTo.mobile;
	}
}
