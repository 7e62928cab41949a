/*
 * Binds a phone number to the signed-in user in two steps: a click on the code label runs
 * CheckCodeTask, which asks the server to send a code and starts a two-minute countdown, and a
 * click on the confirm button runs CheckTask, which posts the number together with the typed code.
 * Both tasks share mTask, so only one request runs at a time, and both report through tListener,
 * which turns each TaskResult into a message or a screen change. The background tasks write
 * error_msg and timer, and the listener and countdownHandler read them on the UI thread. mgMobile
 * is captured when the code is requested and reused by the bind request.
 */
package com.vellalin.activity.floatwindow;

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

import com.vellalin.activity.BaseActivity;
import com.vellalin.common.ResponseCode;
import com.vellalin.common.ResponseCode.BusinessErrorCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.mgutil.FxUtil;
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

public class FloatBindMobileActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * A new Timer is created for each successful code send; it is cancelled by countdownHandler
	 * when the countdown runs out, or by onDestroy.
	 */
	private Timer timer;
	/**
	 * Captured by goCheckCode. CheckTask sends this value rather than the current text of
	 * mobileTv, so editing the field after requesting a code does not change which number is
	 * bound.
	 */
	private String mgMobile;
	private Context context;
	private TextView accountTv, timeDownTv, titleTv,checkCodeTv;
	private EditText mobileTv, checkCodeEt;
	private Button codeBtn;
	private VellalinTask mTask;
	private String appId, appKey;

	private CountdownThread mCountdownThread;
	/**
	 * 120000 ms, given to each new CountdownThread as the length of the countdown.
	 */
	private long recLen = 2 * 60 * 1000L;// 倒计时两分钟
	/**
	 * Set from response_msg by either task before it returns, then shown by tListener for
	 * SEND_FALSE and MOBILE_BINDED.
	 */
	private String error_msg;// 网络返回的错误信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = FxUtil.getAppId();
		appKey = FxUtil.getAppKey();
		setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this,
				"float_bind_mobile_at"));
		// Registers this screen in FloatApplication's activity list, which the success screen's
		// return button checks before calling exit.
		FloatApplication.getInstance().addActivity(this);
		context = this.getBaseContext();
		initView();
		loadingBodyWindow(FxUtil.getLandscape());
		loadingCloseWindow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If no user is set, the account label keeps its layout text.
		if (FloatApplication.user != null) {
		    accountTv.setText(FloatApplication.user.userName);
		}
	}

	private void initView() {
		mobileTv = (EditText) findViewById(ResourceUtil.getId(this,
				"float_mobile_input_edit"));
		checkCodeTv = (TextView) findViewById(ResourceUtil.getId(this,
				"float_code_tv"));
		timeDownTv = (TextView) findViewById(ResourceUtil.getId(this,
				"float_time_tv"));

		checkCodeEt = (EditText) findViewById(ResourceUtil.getId(this,
				"float_code_input_edit"));
		codeBtn = (Button) findViewById(ResourceUtil.getId(this,
				"float_btn_check_code_comm"));
		accountTv = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_user_account"));

		titleTv = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_title_back"));
		titleTv.setText(getResources().getString(ResourceUtil.getStringId(this, "tv_bind_mobile")));

		checkCodeTv.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
	}

	protected void goCheckCode() {
		mgMobile = mobileTv.getText().toString();
		if (checkMobile(mgMobile)) {
			// If a request of either kind is already running, the click does nothing, because both
			// kinds share mTask. The code label stays disabled until tListener re-enables it on
			// failure or countdownHandler restores it when the countdown ends.
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				checkCodeTv.setEnabled(false);
				mTask = new CheckCodeTask();
				mTask.setListener(tListener);
				mTask.execute();
			}
		}

	}

	protected void goCheck() {
		String mg_code = checkCodeEt.getText().toString();
		if (checkCode(mg_code)) {
			// This uses the same guard as goCheckCode, so a confirm click is ignored while a
			// send-code request is still running.
			if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
				mTask = new CheckTask();
				mTask.setListener(tListener);
				mTask.execute();
			}
		}
	}

	/**
	 * 校验手机号
	 */
	public boolean checkMobile(String mg_mobile) {
		boolean isCorrect = false;
		if (TextUtils.isEmpty(mg_mobile)) {
			Util.alert(context, "请输入手机号");
		} else if (mg_mobile.length() >= 11 && mg_mobile.length() <= 11) {
			isCorrect = true;
		} else {
			Util.alert(context, "手机号输入错误,请检查您手机号位数");
		}
		return isCorrect;
	}

	/**
	 * 校验验证码
	 */
	public boolean checkCode(String mg_code) {
		boolean isCorrect = false;
		if (TextUtils.isEmpty(mg_code)) {
			Util.alert(context, "请输入验证码");
		} else {
			isCorrect = true;
		}
		return isCorrect;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns here closes this screen as well, whatever its request or
		// result code.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null until the first successful send, so it is only cancelled if it exists.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(this, "float_code_tv")) {
			// When Util.checkNet returns false, no request is started.
			if (Util.checkNet(context)) {
				goCheckCode();
			}
		} else if (v.getId() == ResourceUtil.getId(this,
				"float_btn_check_code_comm")) {
			if (Util.checkNet(context)) {
				goCheck();
			}
		}
	}

	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "CheckTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			// SEND_SUCCESS swaps the code label for the countdown text. The label stays disabled
			// until countdownHandler restores it.
			if (result == TaskResult.SEND_SUCCESS) {
				checkCodeTv.setVisibility(View.GONE);
				timeDownTv.setVisibility(View.VISIBLE);
				Util.alert(context, getResources().getString(
						ResourceUtil.getStringId(context,
								"float_check_code_send_success_msg")));
			} else if (result == TaskResult.SEND_FALSE) {
				checkCodeTv.setEnabled(true);
				Util.alert(context, error_msg);
			} else if (result == TaskResult.MOBILE_BINDED) {
				checkCodeTv.setEnabled(true);
				Util.alert(context, error_msg);
			} else if (result == TaskResult.CHECK_SUCCESS) {
				FloatApplication.user.mobile = mgMobile;
				Util.alert(context,"手机绑定成功");
				finish();
			} else if (result == TaskResult.CHECK_FALSE) {
				Util.alert(context, getResources().getString(
						ResourceUtil.getStringId(context,
								"float_bind_mobile_false_msg")));
			}else if (result == TaskResult.FAILED) {
				checkCodeTv.setEnabled(true);
				Util.alert(context, "系统错误，请稍后再试");
			} else {
				finish();
			}
		}
	};

	class CheckCodeTask extends VellalinTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("请稍后...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				// res stays FAILED when the response code matches none of the branches below.
				TaskResult res = TaskResult.FAILED;
				bodyMap.put("mobile", mgMobile);
				ResponseTo responseTo = VellalinControl.getInstance(context,
						appId, appKey).requestServer(
						"/vellalin4/message/bindMobileSend.do", bodyMap);
				error_msg = responseTo.response_msg;
				if (ResponseCode.normal.equals(responseTo.response_code)) {// 成功
					// A normal response with maintail set is handled like a disabled game:
					// closeurl is opened with ACTION_VIEW and no countdown starts.
					if (!responseTo.maintail) {
						// A cancelled java.util.Timer cannot schedule new tasks, so each send
						// needs its own Timer.
						timer = new Timer();// 上次倒计时结束时已取消
						mCountdownThread = new CountdownThread(timeDownTv,
								recLen, countdownHandler, timer);
						// The countdown task first runs after one second and then once every
						// second.
						timer.schedule(mCountdownThread, 1000, 1000);
						res = TaskResult.SEND_SUCCESS;
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						// NEW_TASK is required because context is the base context rather than an
						// Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						res = TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.errorBindedMobile.equals(responseTo.response_code)) {// 312
																	// 该手机已经绑定,更改手机
					res = TaskResult.MOBILE_BINDED;
				} else if(BusinessErrorCode.game_is_disable.equals(responseTo.response_code)){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					res = TaskResult.GAME_IS_DISABLE;
				}else if (BusinessErrorCode.errorSystem.equals(responseTo.response_code)){//发送失败
					res  = TaskResult.SEND_FALSE;
				}
				return res;
			} catch (Exception e) {
				// Any exception thrown by the request or while reading the response ends in
				// FAILED.
				e.printStackTrace();
			}
			return TaskResult.FAILED;
		}
	}
	
	class CheckTask extends VellalinTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("正在绑定手机...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				TaskResult res = TaskResult.FAILED;
				bodyMap.put("mobile", mgMobile);
				// The code is read from the field on the background thread, at the moment the
				// request is sent.
				bodyMap.put("mobile_code", checkCodeEt.getText().toString());
				ResponseTo responseTo = VellalinControl.getInstance(context,
						appId, appKey).requestServer(
						"/vellalin4/message/bindMobile.json", bodyMap);
				error_msg = responseTo.response_msg;
				if (ResponseCode.normal.equals(responseTo.response_code)) {// 成功
					if (!responseTo.maintail) {
						// The number is stored before the success screen starts, so that screen's
						// onResume can mask and show it.
						FloatApplication.user.mobile = mgMobile;
						Intent intent = new Intent(FloatBindMobileActivity.this,FloatBindMobileSuccessActivity.class);
						startActivity(intent);
						res = TaskResult.CHECK_SUCCESS;
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						res = TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.game_is_disable.equals(responseTo.response_code)) {// 306 该游戏被禁用
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					res = TaskResult.GAME_IS_DISABLE;
				} else{
					res = TaskResult.CHECK_FALSE;
				}
				return res;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return TaskResult.FAILED;
		}
	}
	
	/**
	 * 倒计时处理
	 */
	Handler countdownHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0x1:
				// msg.obj must be a HashMap holding the label under "countdownText" and the Timer
				// under "timer"; any other type throws ClassCastException here.
				HashMap<String, Object> hm = (HashMap<String, Object>) msg.obj;
				TextView currentTextview = (TextView) hm.get("countdownText");
				Timer countdownTimer = (Timer) hm.get("timer");
				long countdown = msg.arg1;
				// arg1 is in milliseconds and integer division drops the remainder, so both 45000
				// and 45999 display 45 seconds.
				currentTextview.setText(countdown / 1000 + "秒后重新获取");
				// The text is set before this test, so the final tick can briefly show 0 or a
				// negative count before the label is hidden.
				if (countdown < 0) {
					countdownTimer.cancel();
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
	
}
