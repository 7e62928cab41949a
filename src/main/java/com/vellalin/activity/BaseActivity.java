/*
 * Gives the screens built on it a shared loading dialog, title-bar and close-button wiring, and a
 * body layout sized from the screen metrics. Subclasses call showLoading before slow work and
 * hideLoading when it ends, and both go through the one mDialog field. loadingBodyWindow and
 * loadingCloseWindow find views by resource name, so they must run after setContentView. onStop
 * and onResume track whether the app has left the foreground and, on the first resume after that,
 * cancel the floating window.
 */
package com.vellalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

public class BaseActivity extends Activity {
	/**
	 * Holds the dialog from the latest showLoading call, so hideLoading dismisses only that one;
	 * the field is nulled after dismissal, so extra hideLoading calls do nothing.
	 */
	private Dialog mDialog;
	
	/**
	 * isAppForeground = true 标记程序是否在前台
	 */
	private boolean isAppForeground  = true;
	
	/**
	 * Consumes Home and Search presses while the loading dialog is up; returning false for every
	 * other key, Back included, leaves it to the dialog's default handling.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	protected void showLoading(String tips){
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setOnKeyListener(keyListener);
		// Showing first lets the AlertDialog install its own layout, which the setContentView call
		// below then replaces with the inflated view.
		mDialog.show();
		View view = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "mg_dialog"), null);
		// A null or empty tips keeps the text that the layout already has.
		if (!TextUtils.isEmpty(tips)) {
			TextView textView = (TextView) view.findViewById(ResourceUtil.getId(this, "mg_loading_process_dialog_textView"));
			textView.setText(tips);
		}
		mDialog.setContentView(view);
	}

	protected void hideLoading(){
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	protected void loadingCloseWindow() {
		TextView tv_title_back = (TextView) findViewById(ResourceUtil.getId(this, "tv_title_back"));
		View closte_view = findViewById(ResourceUtil.getId(this, "close_btn"));
		if(closte_view!=null)
			closte_view.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// exit(false) is called only when the shared activity list is non-null and
					// non-empty; this screen is finished either way.
					if (FloatApplication.getInstance().getActivityList() != null && FloatApplication.getInstance().getActivityList().size() > 0) {
						FloatApplication.getInstance().exit(false);
					}
					finish();
				}
			});
		if(tv_title_back!=null){
			tv_title_back.getPaint().setFakeBoldText(true);
			tv_title_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 按屏幕方向和分辨率设置主体布局大小
	 */
	protected void loadingBodyWindow(boolean isLandscape) {

		// Example: a landscape 1280*720 screen takes the wider branch, giving height 604
		// (720*0.84), width 614 (1280*0.48) and top and bottom margins of 28 (720/25, integer
		// division).
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		
		View body_lay = findViewById(ResourceUtil.getId(this, "body_lay"));

		System.out.println("分辨率:" + screenW + "*" + screenH);
		
		if(body_lay!=null) {
			// The cast requires body_lay's parent to be a FrameLayout; any other parent type
			// throws ClassCastException.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) body_lay.getLayoutParams();
			if (isLandscape) {
						if(screenW<=480){
							lp.height = (int)(screenH*0.92f);
							lp.width = (int)(screenW*0.52f);
						}
						else{
							lp.height = (int)(screenH*0.84f);
							lp.width = (int)(screenW*0.48f);
						}
						lp.setMargins(0, screenH/25, 0,screenH/25);			    
			} else {
						// Portrait example: a 720*1280 screen falls to the last branch, giving
						// height 614 (1280*0.48), width 604 (720*0.84) and side margins of 36
						// (720/20).
						if(screenW>=1080){
							lp.height = (int)(screenH*0.48f);
							lp.width = (int)(screenW*0.9f);
						}
						else if(screenW<=480){
							lp.height = (int)(screenH*0.54f);
							lp.width = (int)(screenW*0.92f);
						}
						else {
							lp.height = (int)(screenH*0.48f);
							lp.width = (int)(screenW*0.84f);
						}
						lp.setMargins(screenW/20, 0, screenW/20, 0);
			}
			body_lay.setLayoutParams(lp);
		}
		else {
			System.out.println("body_lay:null");
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The flag is cleared only when the utility reports the app as not in the foreground, so a
		// stop while it still counts as foreground leaves the flag true.
		if (!Util.isAppOnForeground(this)) {
			isAppForeground = false;	
		}
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only a resume that follows such a stop cancels the floating window; the flag is then set
		// back to true for the next stop.
		if (!isAppForeground) {
			FxUtil.cancelFloatWindow(this);
			isAppForeground = true;
		}
	}
	
}
