/*
 * Shows a list of games in a floating-window screen and opens a detail dialog for a tapped entry.
 * onCreate locks orientation from FxUtil's landscape flag, inflates the layout by resource name,
 * registers with FloatApplication and starts GameListTask through goGameList. The task fetches the
 * list from VellalinControl off the UI thread and stores it in gameData. tListener then builds or
 * refreshes the GameAdapter on the UI thread. onDestroy shows the floating window again.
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
import com.vellalin.adapter.GameAdapter;
import com.vellalin.common.ResponseCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.task.VellalinTask;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.to.GameInfo;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;
import com.vellalin.view.dialog.GameDetailDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗中更多游戏
 */

public class FloatMoreActivity extends BaseActivity {
	private Context context;
	private ListView gameList;
	private String error_msg;
	/**
	 * Written by the background task only when the response code is normal. It is then read on the
	 * UI thread by the adapter setup and by item clicks, which index it with the tapped row
	 * position.
	 */
	private List<GameInfo> gameData;
	private GameAdapter adapter;
	/**
	 * Display size in pixels, captured once in initView; the detail dialog takes fixed fractions
	 * of these.
	 */
	int screenW;
	int screenH;
	private TextView titleTv;
	/**
	 * The last started request, kept so goGameList can refuse to start another while this one is
	 * running.
	 */
	private VellalinTask mTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(FxUtil.getLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResourceUtil.getLayoutId(this, "float_more_game_at"));
		FloatApplication.getInstance().addActivity(this);
		context = this;
		
		initView();
		loadingBodyWindow(FxUtil.getLandscape());
		loadingCloseWindow();
		
		goGameList();
	}
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		gameList = (ListView)findViewById(ResourceUtil.getId(this, "download_game_list"));
		titleTv = (TextView)findViewById(ResourceUtil.getId(this, "tv_title_back"));
		titleTv.setText(getResources().getString(ResourceUtil.getStringId(this, "tv_more_game")));
		gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {
				GameDetailDialog dialog;
				// Landscape passes 81% of height and 48% of width, portrait 43% and 81%. On a
				// 1920x1080 landscape screen that gives (int)874.8 = 874 and (int)921.6 = 921.
				if(FxUtil.getLandscape()){
					dialog = new GameDetailDialog(FloatMoreActivity.this, ResourceUtil.getStyleId(FloatMoreActivity.this, "FloatCustomBGDialogTheme"),
							ResourceUtil.getLayoutId(FloatMoreActivity.this, "float_game_detail_dialog"), gameData.get(position),
							(int) (screenH * 0.81f), (int) (screenW * 0.48f));
				}else{
					dialog = new GameDetailDialog(FloatMoreActivity.this, ResourceUtil.getStyleId(FloatMoreActivity.this, "FloatCustomBGDialogTheme"),
							ResourceUtil.getLayoutId(FloatMoreActivity.this, "float_game_detail_dialog"), gameData.get(position),
							(int) (screenH * 0.43f), (int) (screenW * 0.81f));
				}
				dialog.show();
			}
		});
	}
	
	/**
	 * 请求游戏列表
	 */
	protected void goGameList() {
		// A new request starts only when none exists or the previous one is not RUNNING, so
		// repeated calls during loading are ignored.
		if(mTask==null||(mTask!=null&&mTask.getStatus()!=AsyncTask.Status.RUNNING)){
			// An AsyncTask can execute only once, so every request needs a fresh instance, with
			// the listener attached before execute.
			mTask = new GameListTask();
			mTask.setListener(tListener);
			mTask.execute();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving this screen brings the floating window back with the same app id, key and
		// orientation.
		FxUtil.showFloatWindow(context, FxUtil.getAppId(), FxUtil.getAppKey(), FxUtil.getLandscape());
	}

	class GameListTask extends VellalinTask{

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
				List<GameInfo> gameTo = VellalinControl.getInstance(context,FxUtil.getAppId(), FxUtil.getAppKey()).gameList("/vellalin4/cpGame/getGameList.do", bodyMap);
				// Success is judged by the class-level GameInfo.response_code, not by anything on
				// the returned list; gameData is replaced only on success.
				if(ResponseCode.normal.equals(GameInfo.response_code)) {
					gameData = gameTo;
					result = TaskResult.OK;
				}else{
					result = TaskResult.FAILED;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}
		
	}
	
	private TaskListener tListener = new TaskAdapter(){

		@Override
		public String getName() {
			return "GameListTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			hideLoading();
			if(result == TaskResult.OK){
				// The adapter is created on the first successful load. Later loads swap its data
				// and invalidate it, so the list rebuilds its rows.
				if(adapter==null){
					adapter = new GameAdapter(context, gameData, ResourceUtil.getLayoutId(context, "float_more_game_item"));
					gameList.setAdapter(adapter);
				}else{
					adapter.setData(gameData);
					adapter.notifyDataSetInvalidated();
					gameList.requestLayout();
				}
			}else if(result == TaskResult.GAME_IS_DISABLE){
				Util.alert(context, error_msg);
			}else{
				Util.alert(context, "加载数据失败。");
			}
		}
		
	};
}
