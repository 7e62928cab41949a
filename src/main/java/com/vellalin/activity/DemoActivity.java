/*
 * Calls the SDK from one screen of five stacked buttons built in code: login, reading saved
 * account values, sending a server id, logout and payment. Each call gets the MGBaseAbstract
 * instance for the Vellalin class through getInstance with the id and key strings "110" and
 * "TEST0000"; only the payment call passes other strings. onCreate starts initialization before it
 * builds the buttons. The read, send and payment buttons use values stored in shared preferences
 * under the mg_prefix_ keys. Results come back through anonymous listeners that show alerts or
 * toasts, and the toolbar is shown on each resume and hidden on stop and destroy.
 */
package com.vellalin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.appserver.MGCallbackListener;
import com.vellalin.common.PaymentTO;
import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.listener.PaymentListener;
import com.vellalin.listener.ServiceListener;
import com.vellalin.mg.Vellalin;
import com.vellalin.utils.Util;

public class DemoActivity extends Activity {


	@Override
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		
		
		// Initialization is requested first; its callback shows the success toast whatever code
		// and object it receives.
		MGBaseAbstract.getInstance(Vellalin.class, this, "110", "TEST0000").mgInit(DemoActivity.this, false, new MGCallbackListener() {
			
			@Override
			public void callback(int code, String object) {
				Util.showToast(DemoActivity.this, "init:初始化成功");
			}
		});
		

		
		Button loginButton = new Button(this);
		loginButton.setText("登录");
		loginButton.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loginButton.setLayoutParams(params);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The context is taken from the clicked view and declared final so that the
				// anonymous listener below can use it in its alerts.
				final Context context = v.getContext();
				MGBaseAbstract.getInstance(Vellalin.class, context, "110", "TEST0000").mgLogin(context,new DialogListener() {
					
					@Override
					public void onVellalinError(VellalinError e) {
						Util.alert(context, "onVellalinError:"+e.getMErrorMessage());
					}
					
					@Override
					public void onError(DialogError e) {
						Util.alert(context, "onError:"+e.getMessage());
						
					}
					
					@Override
					public void onComplete(Bundle values) {
						// On success the Bundle carries the member id and token under mg_prefix_
						// keys, plus a state value that goes in the toast.
						Util.alert(context, "mid:"+values.getString("mg_prefix_mid")+"token: "+values.getString("mg_prefix_token"));
						Util.showToast(context, "登录state:"+values.getString("state"));
					}
					
					// A cancelled login is ignored, with no message.
					@Override
					public void onCannel() {
					}
				});
				
			}
		});
		
		
		Button readButton = new Button(this);
		readButton.setText("个人信息");
		readButton.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		readButton.setLayoutParams(params1);
		readButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				// The value labelled token is read from the mg_prefix_scode key, not from
				// mg_prefix_token as in the login result.
				String mid = Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context);
				String username = Util.getValueFromSharedPreferencesSave("mg_prefix_username", context);
				String token = Util.getValueFromSharedPreferencesSave("mg_prefix_scode", context);
				Util.alert(context, "get from share preference info: mid="+mid+"  username:"+username+" token:"+token);
			}
		});
		
		Button sendButton = new Button(this);
		sendButton.setText("向蘑菇发送服务器id");
		sendButton.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sendButton.setLayoutParams(params2);
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Context context = v.getContext();
				
				String mid = Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context);
				// Sends the stored member id with server id "1"; no listener is passed, so this
				// screen gets no result back.
				MGBaseAbstract.getInstance(Vellalin.class, context, "110", "TEST0000").mgSendCpSid(context, mid, "1");
			}
		});
		
		Button logoutButton = new Button(this);
		logoutButton.setText("注销");
		logoutButton.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		logoutButton.setLayoutParams(params3);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Context context = v.getContext();
				// Logout reports either kind of error, or a plain confirmation on completion,
				// through an alert.
				MGBaseAbstract.getInstance(Vellalin.class, context, "110", "TEST0000").mgLogout(context,new ServiceListener() {
					
					@Override
					public void onVellalinError(VellalinError e) {
						Util.alert(context, "onError:"+e.getMessage());
						
					}
					
					@Override
					public void onError(Error e) {
						Util.alert(context, "onError:"+e.getMessage());
					}
					
					@Override
					public void onComplete(Bundle values) {
						Util.alert(context, "logout ok");
					}
				});
			}
		});
		
		
		Button paymentButton = new Button(this);
		paymentButton.setText("商品支付");
		paymentButton.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paymentButton.setLayoutParams(params4);
		paymentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Context context = v.getContext();
				// The payment combines stored account values (member id, username, game id) with
				// fixed values for server, extra info and nickname, and both money fields set to
				// "0".
				PaymentTO payment = new PaymentTO();
				payment.uid = Util.getValueFromSharedPreferencesSave("mg_prefix_mid", context);
				payment.usn =Util.getValueFromSharedPreferencesSave("mg_prefix_username", context);
				payment.gid = Util.getValueFromSharedPreferencesSave("mg_prefix_gameid", context);
				payment.sid = "1";
				payment.eif = "eif";
				payment.nickname = "nickname";
				payment.fixedmoney = "0";
				payment.paymoney = "0";
				MGBaseAbstract.getInstance(Vellalin.class, context, "YOUR_APP_ID", "YOUR_APP_KEY").mgPayment(context,payment, new PaymentListener() {
					
					@Override
					public void onVellalinError(VellalinError e) {
						Util.alert(context, "onVellaLinError:"+e.getMessage());
						
					}
					
					@Override
					public void onError(Error e) {
						Util.alert(context, "error:"+e.getMessage());
						
					}
					
					@Override
					public void onComplete(Bundle values) {
						Util.alert(context, "MgPayDialog onComplete state:"+values.getString("state"));
						
					}
				});
			}
		});
		
		
		// The buttons are stacked vertically in the order they are added, and that is their order
		// on screen.
		LinearLayout frame = new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.addView(loginButton);
		frame.addView(readButton);
		frame.addView(sendButton);
		frame.addView(logoutButton);
		frame.addView(paymentButton);
		
		setContentView(frame);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The toolbar is hidden here as well as in onStop.
		MGBaseAbstract.getInstance(Vellalin.class, this, "110", "TEST0000").mgHideToolbar();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		System.out.println("stop");
		// Hides the toolbar before the superclass stop runs; onResume shows it again each time the
		// screen returns.
		MGBaseAbstract.getInstance(Vellalin.class, this, "110", "TEST0000").mgHideToolbar();
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		System.out.println("onResume");
		// Shows the toolbar before the superclass resume runs.
		MGBaseAbstract.getInstance(Vellalin.class, this, "110", "TEST0000").mgShowToolbar();
		 super.onResume();
	}


	
	
}
