/*
 * Shows a splash screen while a background task fetches version info from the server, then either
 * finishes start-up or offers an upgrade. If no new version is reported, it waits two seconds and
 * calls initFinish, which shows the float window, reports 200 to the static callbackListener and
 * closes the screen. If a new version is reported, a dialog offers the download. The download runs
 * on a worker thread and reports to the handler with codes 111 (progress), 110 (done, open
 * installer) and 112 (failed, ask again). verInfoTo, currentSize and pBar are shared by the task,
 * the thread and the handler.
 */
package com.vellalin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.appserver.MGCallbackListener;
import com.vellalin.data.VellalinControl;
import com.vellalin.mg.Constant;
import com.vellalin.mg.Vellalin;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.mgutil.MGUtil;
import com.vellalin.task.VellalinTask;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.to.VerInfoTo;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class MGInitActivity extends BaseActivity {

	/**
	 * Comes from the "orientation_landscape" extra and defaults to true when the extra is absent;
	 * it is also passed on to the float window.
	 */
	private boolean mIsLandscape;
	private VerInfoTo verInfoTo;
	private ProgressDialog pBar;
	private Dialog dialog;
	private VellalinTask checkVersionTask;
	private Context context;
	private String appId;
	private String appKey;
	private int currentSize;
	/**
	 * Set once start-up is done; onStop hides the toolbar only while this is still false.
	 */
	private boolean initSuccess = false;
	/**
	 * Must be set by the caller before start-up ends, because initFinish calls it without a null
	 * check.
	 */
	public static MGCallbackListener callbackListener;
	
	/**
	 * Runs after CheckVersionTask, reading verInfoTo from the field rather than from the task
	 * result.
	 */
	private TaskAdapter checkVersionListener = new TaskAdapter(){

		@Override
		public String getName() {
			return "CheckVersionTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			
			// Only non-empty values overwrite the global Constant fields, so a null or "" from the
			// server keeps the values already there.
			if (verInfoTo != null) {
				if (verInfoTo.bbsUrl != null && !"".equals(verInfoTo.bbsUrl)) {
					Constant.MG_BBS_URL = verInfoTo.bbsUrl;
				}
				
				if (verInfoTo.message != null && !"".equals(verInfoTo.message)) {
					Constant.MG_MESSAGE = verInfoTo.message;
				}
			}
			
			// A null verInfoTo (for example after a JSONException in the task) is handled the same
			// as "no new version".
			if (verInfoTo != null && verInfoTo.isNewVersion) {
				 doNewVersionUpdate();
			} else {
              // Set before the two-second delay so that an onStop during the wait does not hide
              // the toolbar.
              initSuccess = true;
  			  new Handler().postDelayed(new Runnable() {  
  	              public void run() {  
  	            	initFinish();
  	              }  
  	           }, 2000);
			}
			
		}
		
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity, so these cases run on the main thread even
			// though the download thread sends them.
			switch (msg.what) {
			
			    case 110:
			    	pBar.cancel();
			    	update();
			    	break;
			    case 111:
			    	pBar.setProgress(currentSize); 
			    	break;
			    case 112:// 下载失败，重新提示升级
			    	pBar.cancel();
			    	// Resetting currentSize lets a retry count its progress from zero again; the
			    	// same upgrade dialog is then reused.
			    	currentSize = 0;
			    	dialog.show();
			    	break;
			    default:
			    	break;
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent!= null){
		mIsLandscape = intent.getBooleanExtra("orientation_landscape", true);
		}
	    setRequestedOrientation(mIsLandscape ?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		setContentView(ResourceUtil.getLayoutId(this, "mg_splashscreen"));
		
		context = this;
		appId = getIntent().getStringExtra("app_id");
		appKey = getIntent().getStringExtra("app_key");
		
		
		if(Util.checkNet(context))
		{
			// Keeps a second version check from starting while one is still running.
			if ((checkVersionTask == null || 
					checkVersionTask.getStatus() != AsyncTask.Status.RUNNING)) {
				checkVersionTask = new CheckVersionTask();
				checkVersionTask.setListener(checkVersionListener);
				checkVersionTask.execute();
			}
		}
	}

	/**
	 * The message reads e.g. "发现新版本:V1.2/3M" for name 1.2 and size 3M. A forced update offers only
	 * the upgrade button, and Back exits the app. An optional one adds a cancel button, and Back
	 * or cancel continue start-up through initFinish.
	 */
	private void doNewVersionUpdate(){
		StringBuffer sb = new StringBuffer();  //新版本提示内容
		sb.append("发现新版本:");
		sb.append("V"); 
		sb.append(verInfoTo.mgSdkVersionName);
		sb.append("/");
		sb.append(verInfoTo.apkSize);
		if(verInfoTo.forceUpdate){
			dialog = new AlertDialog.Builder(context)
			.setTitle("升级提示")
			.setMessage(sb.toString())// 设置内容
			.setPositiveButton("立即升级",// 设置确定按钮
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					
					
					pBar = new ProgressDialog(context);    //进度条，在下载的时候实时更新进度，提高用户友好度
					pBar.setCanceledOnTouchOutside(false);
					pBar.setTitle("正在下载");
					pBar.setMessage("请稍候...");
					pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					downFile();
				}
			}).create();// 创建
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						exitApp();
					}
					// Returning false lets the dialog handle the key as well. onKey fires for both
					// key down and key up, so exitApp or initFinish can be reached twice.
					return false;
				}
			}); 
		}else {
			dialog = new AlertDialog.Builder(context)
			.setTitle("升级提示")
			.setMessage(sb.toString())// 设置内容
			.setPositiveButton("立即升级",// 设置确定按钮
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					
					
					pBar = new ProgressDialog(context);    //进度条，在下载的时候实时更新进度，提高用户友好度
					pBar.setCanceledOnTouchOutside(false);
					pBar.setTitle("正在下载");
					pBar.setMessage("请稍候...");
					pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					downFile();
				}
			})
			.setNegativeButton("取消",// 设置取消按钮
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							initFinish();
						}
					}).create();// 创建

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// On a repeated call the isFinishing check in initFinish makes it do
						// nothing.
						initFinish();
					}
					return false;
				}
			});
		}
		
		// Touching outside must not dismiss the dialog, so the user always has to pick a button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	/**
	 * Streams the package into the external cache in 1024-byte chunks and adds each chunk to
	 * currentSize. Progress messages are posted only when the length is known. After the copy it
	 * posts 110, and any protocol or IO error posts 112.
	 */
	protected void downFile() {
		        pBar.show();         //显示进度条
				new Thread() {	
				
					@Override
					public void run() {
						
						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(verInfoTo.mgDownloadUrl);		
						HttpResponse response = null;
						try {
							response = client.execute(get);
							HttpEntity entity = response.getEntity();
							// getContentLength gives -1 when the server sends no length, which is
							// why progress is skipped when length is not above zero.
							int length = (int) entity.getContentLength();   //获取文件大小
							pBar.setMax(length);                            //设置进度条的总长度
							InputStream is = entity.getContent();
							FileOutputStream fileOutputStream = null;
							if (is != null) {
								MGUtil.isCreateDir();
								// This path and name must match the one update() builds, or the
								// installer will open a different file.
								File file = new File(Environment.getExternalStorageDirectory().getPath()+MGUtil.CACHE_PATH, verInfoTo.apkName+MGUtil.APK_SUFFIX);
								
								fileOutputStream = new FileOutputStream(file);
								
								byte[] buf = new byte[1024];
								int ch = -1;
			
								while( (ch = is.read(buf)) != -1)
				                {
									fileOutputStream.write(buf,0,ch);
					                currentSize += ch;
					                if(length > 0)
					                {
					                	
					                	handler.sendEmptyMessage(111);
									}
				                }
								is.close();
			   }
							fileOutputStream.flush();
							if(fileOutputStream != null)
						{ fileOutputStream.close();}
			                
								handler.sendEmptyMessage(110);
			   
				
			   } catch (ClientProtocolException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(112);
			   } catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(112);
			  }
						
						
					}
					
		
				}.start();

	}	 
	
	
	
	/**
	 * Opens the system installer on the downloaded file using the package-archive MIME type; if
	 * starting it throws, the file is deleted.
	 */
	protected void update()
	{
		 File file = null;
			try {
				
				
				 file = new File(Environment.getExternalStorageDirectory().getPath()+MGUtil.CACHE_PATH, verInfoTo.apkName+MGUtil.APK_SUFFIX);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setDataAndType(Uri.fromFile(file), 
				 "application/vnd.android.package-archive"); 
				 context.startActivity(intent); 
		} catch (Exception e) {
			
				if (file != null) {
					MGUtil.deleteFile(file);
				}
		}
		
			
		
	
	}
	
	/**
	 * 初始化完成：显示悬浮窗，回调游戏，关闭启动界面
	 */
	private void initFinish() {
		// Makes initFinish run only once, even when it is reached from the delayed runnable, a
		// button and key events.
		if (!isFinishing()) {
			initSuccess = true;
			FxUtil.showFloatWindow(context,appId,appKey,mIsLandscape);
			callbackListener.callback(200, "succeed");
			finish();
		}
	}

	 /**
	  * Brings the home screen to the front and then ends the whole process, not just this
	  * activity.
	  */
	 protected void exitApp() {
         
		 //将当前的宿主应用设置到后台  
		Intent home = new Intent(Intent.ACTION_MAIN);  
        home.addCategory(Intent.CATEGORY_HOME);  
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        startActivity(home);  
        
   	    System.exit(0);
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitApp();
	}
	/**
	 * Dismisses any dialog still shown, so no window outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (pBar != null) {
			pBar.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		
		MGBaseAbstract vellalin = MGBaseAbstract.getInstance(Vellalin.class,this,appId,appKey);
		vellalin.mgShowToolbar();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Hides the toolbar only if the screen is left before start-up finished.
		if(!initSuccess)
		{
			MGBaseAbstract vellalin = MGBaseAbstract.getInstance(Vellalin.class,this,appId,appKey);
			vellalin.mgHideToolbar();
		}
	}
	
	/**
	 * Stores the response in verInfoTo and returns null; a JSONException leaves verInfoTo as it
	 * was.
	 */
	class CheckVersionTask extends VellalinTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				verInfoTo = VellalinControl.getInstance(context,appId,appKey).checkVersionUpdate("/vellalin/version/check.action");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		
	}
	
	
}
