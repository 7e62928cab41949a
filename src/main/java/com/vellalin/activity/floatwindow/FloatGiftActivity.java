/*
 * Loads the user's gifts when the screen opens and shows them in a ListView; tapping an item opens
 * a GiftDetailDialog for that gift. onCreate starts GiftListTask, which posts the user's mid in
 * the background and stores the returned list in giftData. tListener then binds that list to the
 * adapter on the UI thread. The "my gift" label opens FloatMyGiftActivity, and destroying this
 * screen shows the floating window again.
 */
package com.vellalin.activity.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalin.activity.BaseActivity;
import com.vellalin.adapter.ListDataAdapter;
import com.vellalin.common.ResponseCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.task.VellalinTask;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.to.Gift;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;
import com.vellalin.view.dialog.GiftDetailDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatGiftActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView myGiftTv,titleTv;
	private ListView giftList;
	private ListDataAdapter adapter;
	private Context context;
	private VellalinTask mTask;
	private List<Gift> giftData;
	private String error_msg;
	/**
	 * Display size in pixels, read once in initView and used to size the detail dialog.
	 */
	int screenW, screenH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "float_my_gift_at"));
		FloatApplication.getInstance().addActivity(this);
		context = this;
		initView();
		loadingBodyWindow(FxUtil.getLandscape());
		loadingCloseWindow();
		goGiftList();
	}

	
	
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		myGiftTv = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_my_gift"));
		giftList = (ListView) findViewById(ResourceUtil.getId(this,
				"my_gift_list"));
		
		titleTv = (TextView)findViewById(ResourceUtil.getId(this,
				"tv_title_back"));
		titleTv.setText(getResources().getString(ResourceUtil.getStringId(this, "tv_gift")));
		
		myGiftTv.setOnClickListener(this);
		giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View contentView,
					int position, long id) {
				GiftDetailDialog dialog = null;
				// Landscape and portrait pass different fractions of the screen size. On a
				// 1920x1080 landscape display the dialog gets 874 and 921; on a 1080x1920 portrait
				// display it gets 825 and 874.
				if (FxUtil.getLandscape()) {
					dialog = new GiftDetailDialog(FloatGiftActivity.this, ResourceUtil.getStyleId(FloatGiftActivity.this, "FloatCustomBGDialogTheme"), 
							ResourceUtil.getLayoutId(FloatGiftActivity.this, "float_gift_detail_dialog"),
								giftData.get(position), (int)(screenH*0.81f),(int)(screenW*0.48f));
				}else{
					dialog = new GiftDetailDialog(FloatGiftActivity.this, ResourceUtil.getStyleId(FloatGiftActivity.this, "FloatCustomBGDialogTheme"), 
							ResourceUtil.getLayoutId(FloatGiftActivity.this, "float_gift_detail_dialog"),
								giftData.get(position), (int)(screenH*0.43f),(int)(screenW*0.81f));
				}
				dialog.show();
			}
			
		});
	}

	protected void goGiftList() {
		// If a load is already running, it is left alone rather than started a second time.
		if (mTask == null
				|| mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new GiftListTask();
			mTask.setListener(tListener);
			mTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == ResourceUtil.getId(this, "tv_my_gift")) {//我的礼包
			intent.setClass(context, FloatMyGiftActivity.class);
			startActivity(intent);
		} else if (v.getId() == ResourceUtil.getId(this,
				"btn_back_game")) {//返回游戏
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every time this screen is destroyed, the floating window is shown again with the current
		// app id, key and orientation.
		FxUtil.showFloatWindow(context, FxUtil.getAppId(), FxUtil.getAppKey(), FxUtil.getLandscape());
	}

	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "GiftListTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			if (result == TaskResult.OK) {
				// The first successful load creates the adapter. Later loads replace its data and
				// invalidate it so the list redraws.
				if (adapter == null) {
					adapter = new ListDataAdapter(context, giftData, 
							ResourceUtil.getLayoutId(context, "float_my_gift_item"));
					giftList.setAdapter(adapter);
				} else {
					adapter.setData(giftData);
					adapter.notifyDataSetInvalidated();
					giftList.requestLayout();
				}
			}else if (result == TaskResult.GAME_IS_DISABLE) {
				Util.alert(context, error_msg);
			}else{
				Util.alert(context, "加载数据失败。");
			}
		}
	};

	class GiftListTask extends VellalinTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("加载中...");
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				// mid is sent as a string. If FloatApplication.user is null, the exception is
				// caught below and the task returns FAILED.
				bodyMap.put("mid", FloatApplication.user.mid + "");
				List<Gift> giftTo = VellalinControl.getInstance(context,
						FxUtil.getAppId(), FxUtil.getAppKey()).giftList(
						"/vellalin4/gift/getGiftList.do", bodyMap);
				// Success is judged by the static Gift.response_code left by the giftList call,
				// not by the returned list. giftData is replaced only on success.
				if (ResponseCode.normal.equals(Gift.response_code)) {
					giftData = giftTo;
					return TaskResult.OK;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
			return TaskResult.FAILED;
		}

	}
}
