/*
 * Lets the signed-in user change the password from the floating window. Pressing submit runs
 * checkPwd on the three fields. If they pass, goUpdate starts UpdateTask, which hashes both
 * passwords, sends them with the stored member id and user name, and maps the server reply to a
 * TaskResult. The reply message is kept in error_msg, and tListener shows it or a localized
 * message and decides whether to close the screen.
 */
package com.vellalin.activity.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalin.activity.BaseActivity;
import com.vellalin.common.ResponseCode;
import com.vellalin.common.ResponseCode.BusinessErrorCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.mgutil.FxUtil;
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

/**
 * 悬浮窗中修改密码
 */

public class FloatUpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private EditText oldEt;
	private EditText newEt;
	private EditText checkEt;
	private Button subBtn;
	private TextView titleTv;
	private VellalinTask mTask;
	/**
	 * Set from every server reply before its code is examined, so the listener can show the
	 * server's own wording for a rejected or disabled result.
	 */
	private String error_msg;
	private Resources res;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "float_update_password_at"));
		FloatApplication.getInstance().addActivity(this);
		context = this.getBaseContext();
		res = this.getResources();
		initView();
		loadingBodyWindow(FxUtil.getLandscape());
		loadingCloseWindow();
	}
	private void initView() {
		
		oldEt = (EditText)findViewById(ResourceUtil.getId(this, "float_old_input_edit_update_pwd"));
		newEt = (EditText)findViewById(ResourceUtil.getId(this, "float_new_input_edit_update_pwd"));
		checkEt = (EditText)findViewById(ResourceUtil.getId(this, "float_check_input_edit_update_pwd"));
		subBtn = (Button)findViewById(ResourceUtil.getId(this, "float_btn_submit"));
		titleTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_title_back"));
		titleTv.setText(getResources().getString(ResourceUtil.getStringId(this, "tv_update_password")));
		subBtn.setOnClickListener(this);
	}
	
	/**
	 * 请求游戏修改密码
	 */
	protected void goUpdate() {
		// Only one update request at a time; a second submit while the task is RUNNING is ignored.
		if(mTask==null||(mTask!=null&&mTask.getStatus()!=AsyncTask.Status.RUNNING)){
			mTask = new UpdateTask();
			mTask.setListener(tListener);
			mTask.execute();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==ResourceUtil.getId(this, "float_btn_submit")){
			if(checkPwd()){
				goUpdate();
			}
		}
	}
	/**
	 * Checks run in order and stop at the first problem: old empty, new empty, confirmation empty,
	 * then new differing from confirmation. For old "a", new "b" and confirm "c", the first three
	 * pass, the mismatch toast is shown and false is returned. Values are compared exactly,
	 * without trimming.
	 */
	private boolean checkPwd() {
		boolean flag = false;
		if(oldEt.getText().toString().equals("")) {
			oldEt.setFocusable(true);
			Toast.makeText(this,"请输入旧密码", Toast.LENGTH_SHORT).show();
		//对用户输入新密码等验证
		} else if("".equals(newEt.getText().toString())) {
			newEt.setFocusable(true);
			Toast.makeText(this,"请输入新密码",	Toast.LENGTH_SHORT).show();
		} else if("".equals(checkEt.getText().toString())) {
			checkEt.setFocusable(true);
			Toast.makeText(this,"请输入确认密码",Toast.LENGTH_SHORT).show();
		}else if(!newEt.getText().toString().equals(checkEt.getText().toString())){
			newEt.setFocusable(true);
			Toast.makeText(this,"新密码要与确认密码一致",Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
	class UpdateTask extends VellalinTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("请稍后...");
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				// Both fields are read when the task runs, so they carry whatever the user has
				// typed by then. Only their MD5 digests go into the request.
				String new_pwd = newEt.getText().toString();
				String old_pwd = oldEt.getText().toString();
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				// Member id and user name come from saved preferences under these keys, not from
				// the form.
				bodyMap.put("mid", Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context));
				bodyMap.put("game_user_name", Util.getValueFromSharedPreferencesSave("mg_prefix_username", context));
				bodyMap.put("game_user_old_password", MD5.toMD5(old_pwd));
				bodyMap.put("game_user_password", MD5.toMD5(new_pwd));
				ResponseTo responseTo = VellalinControl.getInstance(context,FxUtil.getAppId(), FxUtil.getAppKey()).requestServer("/vellalin2/gameUser/updatePassword.do", bodyMap);
				error_msg = responseTo.response_msg;
				// A normal code with maintail false is the only success. With maintail true, the
				// reply is treated like a disabled game: closeurl is opened and GAME_IS_DISABLE is
				// returned.
				if(ResponseCode.normal.equals(responseTo.response_code)) {
					if(!responseTo.maintail){
						result = TaskResult.UPDATE_PASSWORD_SUCCESS;
					}else{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(responseTo.closeurl));
						// FLAG_ACTIVITY_NEW_TASK is needed because the browser activity is started
						// from the base context rather than from an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				}else if(BusinessErrorCode.game_is_disable.equals(responseTo.response_code)){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					result = TaskResult.GAME_IS_DISABLE;
				}else if(BusinessErrorCode.errorUpdatePsw.equals(responseTo.response_code)){
					result = TaskResult.UPDATE_PASSWORD_FALSE;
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
	
	private TaskListener tListener = new TaskAdapter(){

		@Override
		public String getName() {
			return "UpdateTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			// Success and generic failure both close the screen after the alert. A rejected
			// password or a disabled game shows the server message and keeps the screen open. An
			// exception in the task also lands in the generic failure branch.
			if(result == TaskResult.UPDATE_PASSWORD_SUCCESS){
				Util.alert(context, res.getString(ResourceUtil.getStringId(context, "float_update_pwd_success_msg")));
				finish();
			}else if(result == TaskResult.UPDATE_PASSWORD_FALSE){
				Util.alert(context,error_msg);
			}else if(result == TaskResult.GAME_IS_DISABLE){
				Util.alert(context,error_msg);
			}else{
				Util.alert(context, res.getString(ResourceUtil.getStringId(context, "float_update_pwd_false_msg")));
				finish();
			}
		}
		
	};

}
