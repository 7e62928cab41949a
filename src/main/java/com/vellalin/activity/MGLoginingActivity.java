/*
 * Logs in automatically with saved credentials two seconds after opening, and the user can switch
 * account before then. LoginTask reads the saved user name and 3DES sig from shared preferences,
 * decrypts the password with appKey and sends its MD5. It maps the server code to a TaskResult,
 * which tListener acts on in the main thread. On success the user is stored in
 * FloatApplication.user, preferences and the database, and the bundle goes to the static listener
 * or, if that is null, to loginListener.
 */
package com.vellalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

public class MGLoginingActivity extends Activity {

	private Context context;
	private boolean mIsLandscape;
	private String appId;
	private String appKey;
	private VellalinTask mTask;
	/**
	 * Filled by LoginTask on success and handed to the listener by tListener.
	 */
	private Bundle bundle;
	private String forward;
	/**
	 * Server message from the last login, shown by the disabled and failure branches.
	 */
	private String error_msg;
	private Handler handler;
	private Runnable runnable;
	private TextView mg_logining_tv;
	/**
	 * Set by the caller; when null, tListener falls back to loginListener.
	 */
	public static DialogListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null)
		{
		 mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
		}
		setRequestedOrientation(mIsLandscape ?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setContentView(ResourceUtil.getLayoutId(this, "mg_logining"));
		
		// The base context has no activity task, which is why changeUser adds
		// FLAG_ACTIVITY_NEW_TASK when starting from it.
		context = getBaseContext();
		appId = getIntent().getStringExtra("app_id");
		appKey = getIntent().getStringExtra("app_key");
		forward = getIntent().getStringExtra("forward");
        View.OnClickListener onClickListener = new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				changeUser();
			}
		};
		View view = findViewById(ResourceUtil.getId(this, "mg_changeuser"));
		view.setOnClickListener(onClickListener);
		// Without network no login is scheduled, but the saved user name is still shown.
		if(Util.checkNet(context))
		{
			handler = new Handler();
			runnable = new Runnable() {  
	            @Override
				public void run() {
	            	goLogin();
	    			
	            }  
	        };  
			// The delay gives the user time to tap change user, which removes this runnable.
			handler.postDelayed(runnable, 2000); //两秒后执行一次登录

		}
		mg_logining_tv = (TextView) findViewById(ResourceUtil.getId(this, "mg_logining_tv"));
		mg_logining_tv.setText(Util.getValueFromSharedPreferencesSave("mg_prefix_username", context));
		
	}
	
	private TaskListener tListener = new TaskAdapter() {

		@Override
		public String getName() {
			return "LoginTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			DialogListener listener = MGLoginingActivity.listener == null ? loginListener : MGLoginingActivity.listener;
			
			if (result == TaskResult.LOGIN_SUCCESS) {

				FxUtil.showFloatWindow(context, appId, appKey, mIsLandscape);
				// Both callbacks are called on success, onComplete with the bundle and then
				// onCannel.
				listener.onComplete(bundle);
				listener.onCannel();
				finish();
			} else if(result == TaskResult.LOGIN_ERRORLOGINNAME || result == TaskResult.LOGIN_ERRORLOGINPWD){

				// The login screen was already opened by LoginTask for these codes, so this screen
				// just closes.
				Util.alert(context, "用户名或密码错误。");
				finish();
			} else if(result == TaskResult.LOGIN_DISABLE){
				// For a disabled account the alert is shown and this screen stays open.
				Util.alert(context, error_msg);
			}
			else if(result == TaskResult.GAME_IS_DISABLE){
				Util.alert(context, error_msg);
			} else {
				
				// Any other result, including FAILED, is reported as an error before closing.
				listener.onVellalinError(new VellalinError(error_msg));
				finish();
			}
		}

	};
	
	
	class LoginTask extends VellalinTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				String usn = Util.getValueFromSharedPreferencesSave("mg_prefix_username", context);
				String sig = Util.getValueFromSharedPreferencesSave("mg_prefix_sig",context);
				ThreeDES tdes = new ThreeDES();

				// The saved sig holds the password encrypted with appKey as key; decrypting gives
				// the plain text that is hashed below.
				String mg_pwd = tdes.desedeDecoder(sig, appKey);
				
				Map<String,Object> bodyMap = new HashMap<String,Object>();
				bodyMap.put("game_user_name", usn);
				bodyMap.put("game_user_password", MD5.toMD5(mg_pwd));
				
				ResponseTo responseTo = VellalinControl.getInstance(context,appId,appKey).login("/vellalin2/gameUser/login.json",bodyMap);
				error_msg = responseTo.response_msg;
				if(ResponseCode.normal.equals(responseTo.response_code)) {
					// When maintail is true, login stops and closeurl is opened in a browser
					// instead.
					if(!responseTo.maintail)
					{
						
						// The password is encrypted again with appKey, and that sig is what is
						// saved with the user and the bundle.
						sig = tdes.desedeEncoder(mg_pwd, appKey);
						
						saveUser(responseTo, sig);
                		bundle = MGUtil.saveInfoToBundle(responseTo, appId, sig);						
						Util.sharedPreferencesSave(bundle,context);
					
					    // Added after the preferences are saved, so it carries the current scode
					    // value as the token.
					    bundle.putString("mg_prefix_token", Util.getValueFromSharedPreferencesSave("mg_prefix_scode", context));
					    MGUtil.updateInfoToDB(context,responseTo);
						result = TaskResult.LOGIN_SUCCESS;
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
					
				}else if(BusinessErrorCode.errorLoginName.equals(responseTo.response_code)){
					
					// Passes the same static listener on, which may be null.
					MGLoginActivity.listener = listener;
					Intent intent = new Intent(MGLoginingActivity.this, MGLoginActivity.class);
					intent.putExtra("orientation_landscape", mIsLandscape);
					intent.putExtra("app_id",appId);
					intent.putExtra("app_key",appKey);
					startActivity(intent);
					result = TaskResult.LOGIN_ERRORLOGINNAME;
				} else if(BusinessErrorCode.errorLoginPsw.equals(responseTo.response_code)){
					MGLoginActivity.listener = listener;
					Intent intent = new Intent(MGLoginingActivity.this, MGLoginActivity.class);
					intent.putExtra("orientation_landscape", mIsLandscape);
					intent.putExtra("app_id",appId);
					intent.putExtra("app_key",appKey);
					startActivity(intent);
					result = TaskResult.LOGIN_ERRORLOGINPWD;
				}				
				else if(BusinessErrorCode.login_disable.equals(responseTo.response_code)){
					
					
					result = TaskResult.LOGIN_DISABLE;
				}
				else if(BusinessErrorCode.game_is_disable.equals(responseTo.response_code)){
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
					result = TaskResult.GAME_IS_DISABLE;
				}
				else {
					result = TaskResult.FAILED;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}	
			
			return result;
		}
	
	}
	
	
	private void goLogin() {
		// Starts a login only when none is running, so a second call does not start a parallel
		// request.
		if ((mTask == null || 
				mTask.getStatus() != AsyncTask.Status.RUNNING)) {
			mTask = new LoginTask();
			mTask.setListener(tListener);
			mTask.execute();
		}
	}
	
	/**
	 * Removes the pending auto-login and cancels a running task first, so no login finishes after
	 * the user chose to switch. Then it opens the login screen with the same orientation, app id
	 * and key.
	 */
	private void changeUser()
	{
		if((handler != null) && (runnable != null))
		{
		   handler.removeCallbacks(runnable); 	
		}
		if ((mTask != null && 
				mTask.getStatus() == AsyncTask.Status.RUNNING)) { 		
		      mTask.cancel(true);
		      mTask = null;
		}
		MGLoginActivity.listener = listener;
		
		Intent intent = new Intent(context, MGLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("orientation_landscape", mIsLandscape);
        intent.putExtra("app_id", appId);
		intent.putExtra("app_key", appKey);
		context.startActivity(intent); 
		finish();
	}
	
	/**
	 * Default listener when none was set. On success it opens the user or gift float screen for
	 * the matching forward value, closes the float window and shows a toast.
	 */
	private DialogListener loginListener = new DialogListener() {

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
			if(forward!=null && !forward.equals("")) {
				if(forward.equals("userActivity")) {
					Intent intent = new Intent(MGLoginingActivity.this,FloatUserActivity.class);
					startActivity(intent);
					FxUtil.cancelFloatWindow(MGLoginingActivity.this);
				 } else if(forward.equals("giftActivity")) {
					Intent intent = new Intent(MGLoginingActivity.this,FloatGiftActivity.class);
					startActivity(intent);
					FxUtil.cancelFloatWindow(MGLoginingActivity.this);
				 }
			}
			Util.showToast(context, "登录成功.");
			
		}

		@Override
		public void onCannel() {
			
			
		}
		
	};
	
	
	/**
	 * The sig passed in is stored as the password, so FloatApplication.user never holds the plain
	 * text. A non-numeric mid makes parseLong throw, which the task turns into FAILED.
	 */
	private void saveUser(ResponseTo responseTo,String pwd){
		System.out.println("进到saveUser");
		if(FloatApplication.user == null){
			FloatApplication.user = new UserTO();
		}
		FloatApplication.user.mid = Long.parseLong(responseTo.mid);
		FloatApplication.user.userName = responseTo.username;
		FloatApplication.user.password = pwd;//存放3DES加密后的密码
		FloatApplication.user.nickName = responseTo.nickname;
		FloatApplication.user.lastLoginTime = System.currentTimeMillis();
		FloatApplication.user.mobile = responseTo.mobile;
	}
	

}
