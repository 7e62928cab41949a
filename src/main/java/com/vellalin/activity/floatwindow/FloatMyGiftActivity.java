/*
 * Lists the gift packs the current user has redeemed, inside a floating-window screen, and opens a
 * detail dialog for a tapped entry. onCreate locks orientation from FxUtil's landscape flag,
 * inflates the layout, registers with FloatApplication and starts GiftListTask via goGiftList. The
 * task sends the user's mid to VellalinControl off the UI thread and keeps the result in giftData.
 * tListener then fills or refreshes the MyGiftAdapter, or shows a notice when the list is empty.
 * initView records the screen size used for the dialog dimensions.
 */
package com.vellalin.activity.floatwindow;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalin.activity.BaseActivity;
import com.vellalin.adapter.MyGiftAdapter;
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

/**
 * 悬浮窗 我的礼包
 *
 */

public class FloatMyGiftActivity extends BaseActivity {
	private Context context;
	private ListView giftList;
	private String error_msg;
	/**
	 * Replaced only when the gift request reports a normal code. Item clicks index it by row
	 * position, so it has to match what the adapter shows.
	 */
	private List<Gift> giftData;
	private MyGiftAdapter adapter;
	private TextView titleTv;
	/**
	 * Pixel size of the display from initView; each detail dialog is sized as a fixed fraction of
	 * it.
	 */
	int screenW;
	int screenH;
	private VellalinTask mTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "float_my_get_gift_at"));
		FloatApplication.getInstance().addActivity(this);
		context = this.getBaseContext();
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
		giftList = (ListView)findViewById(ResourceUtil.getId(this, "my_get_gift_list"));
		titleTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_title_back"));
		titleTv.setText(getResources().getString(ResourceUtil.getStringId(this, "tv_my_gift")));
		giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {
				GiftDetailDialog dialog;
				if(FxUtil.getLandscape()){
					// Same proportions as the game dialog. In portrait on a 1080x1920 screen, 0.43
					// x 1920 = 825.6 becomes 825 and 0.81 x 1080 = 874.8 becomes 874.
					dialog = new GiftDetailDialog(FloatMyGiftActivity.this ,
							ResourceUtil.getStyleId(FloatMyGiftActivity.this, "FloatCustomBGDialogTheme"),
							ResourceUtil.getLayoutId(FloatMyGiftActivity.this , "float_gift_detail_dialog"),
							giftData.get(position), 
							(int) (screenH * 0.81f), (int) (screenW * 0.48f));
				}else{
					dialog = new GiftDetailDialog(FloatMyGiftActivity.this ,
							ResourceUtil.getStyleId(FloatMyGiftActivity.this, "FloatCustomBGDialogTheme"),
							ResourceUtil.getLayoutId(FloatMyGiftActivity.this , "float_gift_detail_dialog"),
							giftData.get(position), 
							(int) (screenH * 0.43f), (int) (screenW * 0.81f));
				}
				dialog.show();
			}
		});
	}
	/**
	 * 请求礼包列表
	 */
	protected void goGiftList() {
		// Only one gift request runs at a time. A call while the current task is RUNNING is
		// ignored; otherwise a fresh task is created, because an AsyncTask executes once.
		if(mTask==null||(mTask!=null&&mTask.getStatus()!=AsyncTask.Status.RUNNING)){
			mTask = new GiftListTask();
			mTask.setListener(tListener);
			mTask.execute();
		}
	}
	class GiftListTask extends VellalinTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("加载中...");
		}
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				// Appending an empty string turns the member id into text for the request body.
				bodyMap.put("mid", FloatApplication.user.mid + "");
				List<Gift> giftTo = VellalinControl.getInstance(context,FxUtil.getAppId(), FxUtil.getAppKey()).giftList("/vellalin4/gift/getMyGift.json", bodyMap);
				// The outcome is read from the class-level Gift.response_code rather than from the
				// returned list.
				if(ResponseCode.normal.equals(Gift.response_code)) {
					giftData = giftTo;
					result = TaskResult.OK;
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
			return "MyGiftListTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			if(result == TaskResult.OK){
				// A successful but null or empty list leaves the adapter untouched and shows a
				// notice instead, so rows from an earlier load stay on screen.
				if(giftData!=null&&giftData.size()>0){
					if(adapter==null){
						adapter = new MyGiftAdapter(context, giftData, ResourceUtil.getLayoutId(context, "float_my_get_gift_item"));
						giftList.setAdapter(adapter);
					}else{
						// Later loads reuse the existing adapter: its data is swapped and
						// invalidated so every row is rebuilt.
						adapter.setData(giftData);
						adapter.notifyDataSetInvalidated();
						giftList.requestLayout();
					}
				}else{
					Util.alert(context, "您还没有兑换过礼包哟。");
				}
			}else if(result == TaskResult.GAME_IS_DISABLE){
				Util.alert(context, error_msg);
			}else{
				Util.alert(context, "加载数据失败。");
			}
		}
		
	};
}
