/*
 * Feeds a list of Gift entries to a list view. Each row has a claim button whose text, colour and
 * enabled state follow the gift's is_get flag. A click reads the gift id from the row and starts a
 * ChangeGiftTask, allowing one at a time. The task posts mid and the gift id to getGiftCode.json.
 * On success, tListener copies the returned code to the clipboard, marks the Gift taken through
 * the button's tag, disables the button and shows a message. The loading dialog opens in
 * onPreExecute and closes in onPostExecute. The fields code and cur_change_vt are written during a
 * claim and read in the listener afterwards.
 */
package com.vellalin.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalin.common.ResponseCode;
import com.vellalin.common.ResponseCode.BusinessErrorCode;
import com.vellalin.data.VellalinControl;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.mgutil.MGUtil;
import com.vellalin.task.VellalinTask;
import com.vellalin.task.TaskAdapter;
import com.vellalin.task.TaskListener;
import com.vellalin.task.TaskParams;
import com.vellalin.task.TaskResult;
import com.vellalin.to.Gift;
import com.vellalin.to.ResponseTo;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @功能描述 礼包列表页面的Adapter
 *
 */

public class ListDataAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Gift> listData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The claim button of the row last clicked; tListener updates it when the task ends, and its
	 * tag is that row's Gift.
	 */
	private TextView cur_change_vt;
	/**
	 * The most recent claim task; goChangeGift checks its status to block a second claim while one
	 * runs.
	 */
	private VellalinTask mTask;
	private Dialog mDialog;
	private int mResource;
	/**
	 * The gift code, written by the background step on success and read by tListener to copy to
	 * the clipboard.
	 */
	private String code;
	private int curPosition;

	public ListDataAdapter(Context context, List<Gift> data, int resource) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		listData = data;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		return (listData != null) ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (listData != null) ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		curPosition = position;

		if (convertView == null || convertView.getTag() == null) {
			convertView = newView(convertView);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		builderView(position, holder);
		return convertView;
	}

	/**
	 * 绘制视图
	 * 
	 * @param position
	 * @param holder
	 */
	private void builderView(int position, ViewHolder holder) {
		Gift gift = listData.get(position);
		holder.name_tv.setText(gift.getGift_name());
		holder.count_tv.setText("礼包数量:" + gift.getGift_count());
		holder.use_date_tv.setText("有效日期:" + gift.getGift_end_date());
		holder.gift_id_tv.setText(gift.getGift_id() + "");
		holder.descript_tv.setText(gift.getGift_descript());
		// The Gift rides on the button so tListener can flag it taken without knowing the row
		// position.
		holder.change_tv.setTag(gift);
		// Only the string "true", in any case, counts as taken; null, "1" or any other value shows
		// the row as claimable.
		boolean isGet = Boolean.parseBoolean(gift.getIs_get());
		if (isGet) {
			holder.change_tv.setText("已兑换");
			holder.change_tv.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,"mg_color_title")));
			holder.change_tv.setEnabled(false);
		} else {// 复用的行恢复为未兑换
			holder.change_tv.setText("领取");
			// Borrowing the name view's colours undoes the title colour a reused, already-taken
			// row may still carry.
			holder.change_tv.setTextColor(holder.name_tv.getTextColors());
			holder.change_tv.setEnabled(true);
		}
	}

	private View newView(View convertView) {
		convertView = mInflater.inflate(ResourceUtil.getLayoutId(context,"float_my_gift_item"), null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_name_tv"));
		viewHolder.count_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_count_tv"));
		viewHolder.use_date_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_time_tv"));
		viewHolder.descript_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_descript_tv"));
		viewHolder.change_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_get_tv"));
		viewHolder.gift_id_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_id_tv"));
		viewHolder.change_tv.setOnClickListener(this);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private class ViewHolder {
		TextView name_tv;
		TextView count_tv;
		TextView use_date_tv;
		TextView descript_tv;
		TextView change_tv;
		TextView gift_id_tv;
	}

	public void setData(List<Gift> data) {
		this.listData = data;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context,"float_gift_get_tv")) {
			// Both lookups go through the clicked button's parent, so the button and
			// float_gift_id_tv must be siblings in float_my_gift_item.
			cur_change_vt = (TextView) ((View) v.getParent()).findViewById(ResourceUtil.getId(context,"float_gift_get_tv"));
			// This is the text builderView wrote from getGift_id(), so the id travels as a string.
			String gift_id = ((TextView) ((View) v.getParent()).findViewById(ResourceUtil.getId(context,"float_gift_id_tv"))).getText().toString();
			goChangeGift(gift_id);
		}
	}

	/**
	 * 去兑换礼包的方法
	 * 
	 * @param giftId
	 */
	protected void goChangeGift(String giftId) {
		System.out.println("giftId:" + giftId);
		// A new task starts only if none exists or the last one is no longer RUNNING; clicks
		// during a running claim are dropped.
		if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTask = new ChangeGiftTask();
			TaskParams params = new TaskParams();
			params.put("gift_id", giftId);
			// mid comes from the shared-preferences key mg_prefix_mid and is passed through to the
			// request body.
			params.put("mid", Util.getValueFromSharedPreferencesSave("mg_prefix_mid",context));
			mTask.setListener(tListener);
			mTask.execute(params);
		}

	}

	class ChangeGiftTask extends VellalinTask {
		/**
		 * Shows the loading dialog before the background step begins.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			ListDataAdapter.this.showLoading("请稍后...");
		}

		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult result;
			try {
				Map<String, Object> bodyMap = new HashMap<String, Object>();
				bodyMap.put("mid", params[0].get("mid"));
				// The server field is gift_package_id, fed from the gift_id task parameter.
				bodyMap.put("gift_package_id", params[0].get("gift_id"));
				
				
				ResponseTo responseTo = VellalinControl.getInstance(context,
						FxUtil.getAppId(), FxUtil.getAppKey()).requestServer(
						"/vellalin4/gift/getGiftCode.json",bodyMap);

				// Normal code with maintail false gives OK; normal with maintail true, or
				// game_is_disable, opens closeurl and gives GAME_IS_DISABLE; any other code gives
				// FAILED.
				if (ResponseCode.normal.equals(responseTo.response_code)) {
					// 返回000表示游戏可用
					if (!responseTo.maintail) { // 非维护期
						code = responseTo.giftCode;
						result = TaskResult.OK;
					} else {
						// NEW_TASK is set because the context may not be an Activity.
						Intent intent = new Intent(
								Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse(responseTo.closeurl));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						result = TaskResult.GAME_IS_DISABLE;
					}
				} else if (BusinessErrorCode.game_is_disable.equals(responseTo.response_code)) {
					// 游戏维护期
					Intent intent = new Intent(
							Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse(responseTo.closeurl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					result = TaskResult.GAME_IS_DISABLE;
				} else {
					result = TaskResult.FAILED;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = TaskResult.FAILED;
			}
			return result;
		}

	}

	private TaskListener tListener = new TaskAdapter() {
		@Override
		public String getName() {
			return "GiftListTask";
		}

		@Override
		public void onPostExecute(VellalinTask task, TaskResult result) {
			// The dialog is hidden first, whatever the result.
			ListDataAdapter.this.hideLoading();
			// Every non-OK result, GAME_IS_DISABLE included, ends in the same failure alert.
			if (result == TaskResult.OK) {
				MGUtil.copyClip(context,code);
				((Gift) cur_change_vt.getTag()).setIs_get("true");
				cur_change_vt.setText("已兑换");
				cur_change_vt.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,"mg_color_title")));
				cur_change_vt.setEnabled(false);
				Util.alert(context, context.getResources().getString(ResourceUtil.getStringId(context,"float_gift_change_success_msg")));

			} else {
				Util.alert(context, "兑换失败。");
			}
		}
	};

	/**
	 * Consumes HOME and SEARCH while the loading dialog is up; every other key, back included,
	 * falls through to default handling.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() // 拦截系统按键
	{
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_HOME // Home按键被拦截
					|| keyCode == KeyEvent.KEYCODE_SEARCH) // Search按键被拦截
			{
				return true;
			} else // 其它键的动作
			{
				return false;
			}
		}
	};

	/**
	 * The context must be an Activity for the inflater cast. setContentView comes after show(),
	 * replacing the AlertDialog's own content with mg_dialog.
	 */
	protected void showLoading(String tips) {
		mDialog = new AlertDialog.Builder(context).create();

		mDialog.setOnKeyListener(keyListener);
		mDialog.show();

		View view = ((Activity) context).getLayoutInflater().inflate(ResourceUtil.getLayoutId(context,"mg_dialog"), null);

		// An empty or null tip leaves the text from the layout in place.
		if (!TextUtils.isEmpty(tips)) {
			TextView textView = (TextView) view.findViewById(ResourceUtil.getId(context,"mg_loading_process_dialog_textView"));
			textView.setText(tips);
		}

		mDialog.setContentView(view);
	}

	protected void hideLoading() {
		// Clearing mDialog makes repeat calls do nothing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
