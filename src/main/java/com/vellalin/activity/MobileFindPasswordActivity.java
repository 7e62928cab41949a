/*
 * Drives a two-step password recovery by phone: tapping the send label runs CheckCodeTask to have
 * the server send a code, then tapping the button runs CheckTask to verify the typed code and open
 * MGUpdatePassword. Both tasks share the single mTask slot, write the server message into
 * error_msg, and report back through tListener on the UI thread. A successful send also starts a
 * Timer whose ticks arrive in countdownHandler, which swaps the send label for a countdown until
 * time runs out. If the server reports the game as disabled, either task opens the returned URL
 * and the screen closes.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalin.common.ResponseCode;
import com.vellalin.common.ResponseCode.BusinessErrorCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.task.CountdownThread;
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
import java.util.Timer;

public class MobileFindPasswordActivity extends BaseActivity{
    private TextView mobileTv;

	private TextView checkCodeTv;
	private EditText checkCodeEt;
	private TextView timeDownTv;
	private Button codeBtn;
	private String mobile;
	private String mg_account;
	private String appId;
	private String appKey;
	private TextView mg_titlebar_text;
	private boolean mIsLandscape;
	
	private Context context;
	
	private VellalinTask mTask;

	private CountdownThread mCountdownThread;
	private Timer timer;
	/**
	 * Countdown length in milliseconds handed to each new CountdownThread; 120000 ms is two
	 * minutes.
	 */
	private long recLen = 120000;

	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if(intent!=null)
		{
			// When the extra is absent the screen defaults to landscape; when there is no intent
			// at all, mIsLandscape stays false and the screen is portrait.
			mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
			mobile = intent.getStringExtra("mobile");
			appId = intent.getStringExtra("app_id");
			appKey = intent.getStringExtra("app_key");
			mg_account = intent.getStringExtra("account");
		}
		setRequestedOrientation(mIsLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "mg_find_password_for_mobile"));
		// The base context is kept for alerts and for starting the external view intents, which is
		// why those intents carry FLAG_ACTIVITY_NEW_TASK.
		this.context = getBaseContext();
		mobileTv = (TextView)findViewById(ResourceUtil.getId(this, "mg_mobile_tv"));
		checkCodeTv =(TextView) findViewById(ResourceUtil.getId(this, "mg_check_code_passord"));
		timeDownTv = (TextView) findViewById(ResourceUtil.getId(this, "mg_time_task_tv"));
		checkCodeEt= (EditText) findViewById(ResourceUtil.getId(this, "mg_check_code_edit"));
		codeBtn= (Button) findViewById(ResourceUtil.getId(this, "mg_btn_check_code_comm"));
		mg_titlebar_text = (TextView) findViewById(ResourceUtil.getId(this, "tv_title_back"));//标题
		mg_titlebar_text.setText("手机找回密码");
		mg_titlebar_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Masks the middle four digits, for example 13812345678 becomes 138****5678. Only the
		// first 11 characters are used, and shorter numbers are not shown.
		if(mobile!=null&&mobile.length()>=11){
			mobileTv.setText(mobile.substring(0,3)+"****"+mobile.substring(7,11));
		}
		
		
		checkCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each request is attempted only when Util.checkNet reports a connection.
				if(Util.checkNet(context)){
					goCheckCode();
				}
			}
		});
		
		codeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.checkNet(context)){
					goCheck();
				}
			}
		});
		loadingBodyWindow(mIsLandscape);
		loadingCloseWindow();
	}

    
    protected void goCheckCode() {

    	String mg_mobile = mobileTv.getText().toString();
    	if(!checkMobile(mg_mobile))return;
    	// One task at a time: a running send or verify blocks both actions, because both share
    	// mTask.
    	if(mTask!=null&&mTask.getStatus() == AsyncTask.Status.RUNNING)return;
    	
		// The label stays disabled until a FAILED result or the end of the countdown turns it back
		// on.
		checkCodeTv.setEnabled(false);
		mTask = new CheckCodeTask();
		mTask.setListener(tListener);
		mTask.execute();
	}

    
	protected void goCheck() {

    	String mg_code = checkCodeEt.getText().toString();
    	if(!checkCode(mg_code))return;
    	if(mTask!=null&&mTask.getStatus() == AsyncTask.Status.RUNNING)return;
    	
		mTask = new CheckTask();
		mTask.setListener(tListener);
		mTask.execute();
	}

	/**
	 * Validates the masked text taken from mobileTv, not the raw number. The masked form still has
	 * 11 characters, so a number of 11 or more digits passes. The request itself sends the mobile
	 * field.
	 */
	public boolean checkMobile(String mg_mobile){
    	if(TextUtils.isEmpty(mg_mobile))
    	{
    		Util.alert(context, "请输入蘑菇帐号");
    	}
    	else if(mg_mobile.length()<11 || mg_mobile.length()>11)
    	{
    		Util.alert(context, "手机号长度为11位");
    	}
    	else
    	{
    		return true;
    	}
    	return false;
    }
    
    public boolean checkCode(String mg_code){
    	if(TextUtils.isEmpty(mg_code))
    	{
    		Util.alert(context, "请输入验证码");
    	}else{
    		return true;
    	}
    	return false;
    }
    
    /**
     * Runs on the UI thread after either task and maps its TaskResult to a screen change or an
     * alert.
     */
    private TaskListener tListener = new TaskAdapter() {

		@Override
		public String getName() {
			return "LoginTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			// Whatever the result, the loading shown in onPreExecute is hidden first.
			hideLoading();
			if(result == TaskResult.SEND_SUCCESS)
			{
				checkCodeTv.setVisibility(View.GONE);
				timeDownTv.setVisibility(View.VISIBLE);
				Util.alert(context, "验证码已发送");
			}else if(result == TaskResult.SEND_FALSE)
			{
				Util.alert(context, error_msg);
			}
			else if(result == TaskResult.CHECK_SUCCESS)
			{
				finish();
			}
			else if(result == TaskResult.CHECK_FALSE)
			{
				Util.alert(context, "验证码错误,请重新获取");
			}
			else if(result == TaskResult.FAILED)
			{
				// Only a FAILED result re-enables the send label, so the user can retry at once.
				checkCodeTv.setEnabled(true);
				Util.alert(context, "系统错误，请稍后再试");
			}else{
				// Every other result, including GAME_IS_DISABLE after the external URL has been
				// opened, closes this screen.
				finish();
				return;
			}
		}
	};

	/**
	 * Written by the background task and read later in onPostExecute to show the server's message.
	 */
	private String error_msg;

	/**
	 * Asks the server to send a code to the mobile passed in the intent.
	 */
	class CheckCodeTask extends VellalinTask{
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
	        showLoading("正在发送...");
		}
        
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			TaskResult result;

			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("mobile", mobile);
				ResponseTo responseTo = VellalinControl.getInstance(context, appId,appKey).requestServer("/vellalin4/message/forgetPswSend.do", bodyMap);
                // Saved before the code is checked, so the server message is kept on success and
                // failure alike.
                error_msg = responseTo.response_msg;
                
				if (ResponseCode.normal.equals(responseTo.response_code)) {
					if(!responseTo.maintail){
						// A new Timer is made on each send because a cancelled Timer cannot be
						// scheduled again.
						timer = new Timer();// 上次倒计时结束时已取消
						mCountdownThread = new CountdownThread(timeDownTv, recLen, countdownHandler, timer);
						// The first tick fires after one second, then one fires every second. The
						// countdown starts in the background, before onPostExecute swaps the
						// views.
						timer.schedule(mCountdownThread, 1000, 1000);
						result = TaskResult.SEND_SUCCESS;
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				} else if(BusinessErrorCode.game_is_disable.equals(responseTo.response_code)){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					result = TaskResult.GAME_IS_DISABLE;
				}else{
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
	 * Sends the code currently typed in checkCodeEt and, if the server accepts it, moves on to
	 * password entry.
	 */
	class CheckTask extends VellalinTask{
        @Override
		protected void onPreExecute() {
			super.onPreExecute();
	        showLoading("正在核对验证码...");
		}
        
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			TaskResult result;
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("mobile_code", checkCodeEt.getText().toString());
				ResponseTo responseTo = VellalinControl.getInstance(context, appId,appKey).requestServer("/vellalin4/message/checkMobileSend.do", bodyMap);
                error_msg = responseTo.response_msg;
                
				if (ResponseCode.normal.equals(responseTo.response_code)) {
					if(!responseTo.maintail){
						Intent intent = new Intent(MobileFindPasswordActivity.this,MGUpdatePassword.class);
                		intent.putExtra("orientation_landscape", mIsLandscape);
                		intent.putExtra("app_id", appId);
                		intent.putExtra("app_key", appKey);
                		intent.putExtra("account", mg_account);
                		intent.putExtra("is_bind", true);
                		// Request code 130 comes back to onActivityResult. onPostExecute also
                		// calls finish for CHECK_SUCCESS.
                		startActivityForResult(intent, 130);
						result = TaskResult.CHECK_SUCCESS;
					}else{

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				} else if(BusinessErrorCode.game_is_disable.equals(responseTo.response_code)){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					result = TaskResult.GAME_IS_DISABLE;
				}else{
					// Any non-normal, non-disabled response is treated as a wrong code. Only an
					// exception yields FAILED.
					result = TaskResult.CHECK_FALSE;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}

	}
	

	/**
	 * Receives ticks from the countdown Timer. The message carries the remaining milliseconds in
	 * arg1, and its map holds the TextView to update and the Timer to stop.
	 */
	Handler countdownHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HashMap<String, Object> hm = (HashMap<String, Object>) msg.obj;
				TextView currentText = (TextView) hm.get("countdownText");
				Timer timer = (Timer) hm.get("timer");
				// For example, arg1 = 45000 shows 45秒后重新获取; integer division drops the remainder.
				long recLen = msg.arg1;
				currentText.setText(recLen / 1000 + "秒后重新获取");
				// The label is refreshed before this test, so the last tick shows the truncated
				// value of a negative count. The tick after that cancels the timer and brings the
				// send label back.
				if (recLen < 0) {
					timer.cancel();
					checkCodeTv.setEnabled(true);
					checkCodeTv.setVisibility(View.VISIBLE);
					timeDownTv.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

		/**
		 * Any return from the launched activity, whatever its result code, closes this screen too.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}

	/**
	 * Cancels the latest Timer so ticks stop reaching countdownHandler after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
	
}
