/*
 * Bridges a game's native code to the Vellalin payment and login SDK through a singleton that
 * queues work on an Android Handler. Public calls such as gologin and pay only post a message, and
 * the handler runs the SDK call later on the thread that built this object. The SDK is initialised
 * on the first message handled, and initFinished becomes true only when init reports code 200.
 * Lifecycle hooks read initFinished to decide whether to show, hide or destroy the SDK toolbar at
 * once or defer it. Results go back to native code through the native login, payFail and payCancel
 * methods.
 */
package com.valvivex.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.appserver.MGCallbackListener;
import com.vellalin.common.PaymentTO;
import com.vellalin.error.DialogError;
import com.vellalin.error.VellalinError;
import com.vellalin.listener.DialogListener;
import com.vellalin.listener.PaymentListener;
import com.vellalin.mg.Vellalin;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KDSDKManager extends CommonSdkManager{
    
    private String SERVERID;

	public void setServerID(String sid)
	{
		SERVERID = sid;
	}

    private Handler mHandler = null;
    private final int MSG_LOGIN = 0;
    private final int MSG_PAY = 1;
    private final int MSG_TO_LOGIN = 2;
    private final int MSG_TO_OPEN_BAR = 3;

    public KDSDKManager() {

        isLogin = false;
        // A no-argument Handler binds to the Looper of the thread running this constructor, so
        // every SDK call below runs on that thread, not on the caller of gologin or pay.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {

                // The SDK is initialised lazily on the first message
                if(!isInit)
                {
                	MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgInit(ProjectTK.getContext(),isLandscape,  new MGCallbackListener()
                    {
                        @Override
                        public void callback(int code, String msg)
                        {
			                 if(code == 200)
			                 {
			                 	initFinished = true;
                                Log.e("Debug","init finish");
                                // An onStop that arrived before init finished only set needhiden,
                                // so the hide it asked for is done here instead.
                                if(needhiden)
                                {
                                    Log.e("Debug","hideBar after init");
                                    MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgHideToolbar();
                                    needhiden = false;
                                }
			                 }
                        }
                    });  
 					// isInit is set straight after mgInit returns, not in the callback, so a later
 					// message never starts a second init even if the first one fails; it is
 					// initFinished that tracks success.
 					isInit = true;
                }
                
                switch (msg.what) 
                {
                	case MSG_PAY:
                	{
                		Log.e("Debug","-----PAY------");
                		// The pattern gives a 14-digit timestamp to the second, so for serverid
                		// "3" and uid "42" eif reads "3.42." followed by those 14 digits.
                		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                		String date = format.format(new Date());
                		// Extra info passed to the payment: server id, user id and timestamp
						String eif=serverid + "."+ uid + "." +date;

                    	Log.e("Debug","PAYinfo:  serverid: "+ serverid +"----amount:" + amount +"----name:" + uname +"------uid:" +uid +"----payorder:" + payorder );
                        PaymentTO payment = new PaymentTO();
                        // The SDK's user id, user name and game id come from values the SDK saved
                        // in shared preferences, not from the uid passed to pay.
                        payment.uid = com.vellalin.utils.Util.getValueFromSharedPreferencesSave(
                            "mg_prefix_mid", ProjectTK.getContext());
                        payment.usn = com.vellalin.utils.Util.getValueFromSharedPreferencesSave(
                            "mg_prefix_username", ProjectTK.getContext());
                        payment.gid = com.vellalin.utils.Util.getValueFromSharedPreferencesSave(
                            "mg_prefix_gameid", ProjectTK.getContext()); 
                        payment.sid = serverid;
                        payment.eif = eif;
                        payment.nickname = uname;
                        payment.fixedmoney = "1";
                        // The amount fields were copied by pay before it posted this message; a
                        // second pay call before this runs overwrites them, and both messages then
                        // charge the later values.
                        payment.paymoney = amount+"";
                        Log.e("Debug","----------before pay------------");
						MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgPayment(ProjectTK.getContext(),payment,new  PaymentListener()
								{
	    		                    @Override
	    		                    public void onError(Error error)
	    		                    {
	    		                    	payFail();
	    		                    }


	    			                @Override
	    			                public void onComplete(Bundle values)
	    			                {
	    			                	// 308: 用户关闭了支付页面
	    			                	if("308".equals(values.getString("state")))
	    			                	{
	    			                		payCancel();
	    			                	}
	    			                }

	    			                @Override
	    			                public void onVellalinError(VellalinError error)
	    			                {
	    			                	payFail();
									}
								});
						break;
					}
                	case MSG_TO_LOGIN:
                	{
                		Log.e("Debug","MSG_TO_LOGIN");

				        MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgLogin(ProjectTK.getContext(), new DialogListener(){

			                @Override
			                public void onCannel()
			                {
			                }

		                    @Override
		                    public void onError(DialogError error)
		                    {
		                    }

			                @Override
			                public void onComplete(Bundle values)
			                {

				                // The mid and token are kept in fields so that sendsid can later
				                // send the same mid with a server id.
				                mid = values.getString("mg_prefix_mid");
			                    token = values.getString("mg_prefix_token");
                            	Log.e("Debug","mid:  "+ mid);
								login(mid,token);

                          }

			               @Override
			               public void onVellalinError(VellalinError error)
			               {
								// SDK errors still call the native login, with null mid and token,
								// while cancel and dialog errors above call nothing.
								login(null,null);
							}
			            });
                		break;
                	}
                	default:
                }
            }
        };
    };

    /**
     * mSharedManager belongs to the base class and is created on first use, so the first caller's
     * thread owns the Handler; the cast holds only if that field was filled here.
     */
    public static KDSDKManager instance() {
    
    if (mSharedManager == null) {
        mSharedManager = new KDSDKManager();
    }
    return (KDSDKManager)mSharedManager;
    }


	public void gologin()
    {
        
        Log.e("MSG_TO_LOGIN", "12313");
        try {
            // Only the message is queued here, and the login result arrives later through the
            // native login method.
            mHandler.sendEmptyMessage(MSG_TO_LOGIN);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

	public void logout()
    {
       Log.e("Debug","logout");     
    }
    
    public void pay(int amount ,String serverid ,String uname ,String payorder ,String uid) {

        // These fields are read later by the MSG_PAY branch of the handler, which runs after this
        // method returns.
        this.amount =amount;
	    this.serverid = serverid;
	    this.uname = uname;
	    this.payorder = payorder;
	    this.uid = uid;

        Log.e("MSG_PAY", "12313");
        try {
            mHandler.sendEmptyMessage(MSG_PAY);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    
    /**
     * Implemented in native code, which receives the login result and the pay outcomes.
     */
    public native void login(String mid ,String token);
    public native void payFail();
    public native void payCancel();

    private boolean isLandscape = false;

    
    private String AppId = "YOUR_APP_ID";
    private String AppKey = "YOUR_APP_KEY";
    private MGBaseAbstract vellalin;
    

    private String mid = "";
    private String token = "";
    private int amount = 0;
    private String serverid = "";
    private String uname = "";
    private String payorder = "";
    private String uid = "";
    
    private String s_id = null;
    private String mSubject = "感谢您对我们游戏的支持！";
	private boolean initFinished = false;
	boolean isLogin = false;

	public void sendsid(String sid) {
		Log.e("Debug", "-------SENDSID---------");
		Log.e("Debug", "-------Serverid:   "+sid);

	    MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgSendCpSid(ProjectTK.getContext(), 
	    mid,sid);
		Log.e("Debug", "----------send server id finish------------");
	}
	private boolean needshow = false;
	private boolean needhiden = false;
	@Override
	public void onResume()
	{
		Log.e("Debug", "KD Resume");

        super.onResume();
		// The toolbar can only be shown once init has reported success; before that this call just
		// sets a flag.
		if(initFinished)
		{
		Log.e("Debug", "showBar");

			MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgShowToolbar();
		}
		else
		{
			needshow = true;		
		}
	}
	
	@Override
	public void onStop()
	{
		Log.e("Debug", "KD Stop");
		super.onStop();
	   	// When init is still pending, needhiden makes the init callback hide the toolbar as soon
	   	// as it succeeds.
	   	if(initFinished)
		{
		Log.e("Debug", "hideBar");
			MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgHideToolbar();
		}
		else
		{
			needhiden = true;			    
		}

	}
	
	@Override
	public void destroySDK(ProjectTK context) 
	{
		Log.e("Debug", "exit");

		// mgDestroy is skipped when init never succeeded, but the base class cleanup below runs in
		// both cases.
		if(initFinished)
		{
			MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgDestroy(ProjectTK.getContext());
		}
		super.destroySDK(context);	
	}

	@Override
    public void exit()
    {
		Log.e("Debug", "exit");

		if(initFinished)
		{
			MGBaseAbstract.getInstance(Vellalin.class, ProjectTK.getContext(), AppId, AppKey).mgDestroy(ProjectTK.getContext());
		}
		super.exit();
    }
    /**
     * Java runs field initialisers before the constructor body, so this is already false when the
     * Handler is created.
     */
    private boolean isInit = false;
}
