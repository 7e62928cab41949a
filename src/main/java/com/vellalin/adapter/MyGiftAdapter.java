/*
 * Feeds the user's claimed gifts to a list view. Each row shows the name, the days left, the code
 * and the description. Its copy button carries the row position as a tag. A click on the button
 * looks up that gift's code and puts it on the clipboard, using the old text ClipboardManager
 * below Honeycomb and ClipData from Honeycomb on. It then shows a confirmation alert.
 */
package com.vellalin.adapter;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellalin.to.Gift;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.List;

/**
 * 
 * @功能描述 我的礼包页面的Adapter
 * 
 */

public class MyGiftAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	private List<Gift> listData;
	private Context context;
	private int curPosition;

	public MyGiftAdapter(Context context, List<Gift> data, int resource) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		listData = data;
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

		// Only untagged or missing rows are inflated; tagged rows are reused and rebound below.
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
		// The count is shown as days left; for example, 7 gives "有效期剩余7天".
		holder.use_date_tv.setText("有效期剩余" + gift.getGift_use_date()+ "天");
		holder.code_tv.setText(gift.getGift_code());
		holder.descript_tv.setText(gift.getGift_descript());
		// 记录复制按钮所在行
		holder.copy_tv.setTag(position);
	}

	private View newView(View convertView) {
		convertView = mInflater.inflate(ResourceUtil.getLayoutId(context,"float_my_get_gift_item"), null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_name_tv"));
		viewHolder.use_date_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_use_time_tv"));
		viewHolder.code_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_code_tv"));
		viewHolder.descript_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_gift_descript_tv"));
		// Kept as a plain View, since it only needs a click listener and a tag.
		viewHolder.copy_tv = convertView.findViewById(ResourceUtil.getId(context,"float_gift_copy_tv"));
		viewHolder.copy_tv.setOnClickListener(this);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private class ViewHolder {
		TextView name_tv;
		TextView use_date_tv;
		TextView code_tv;
		TextView descript_tv;
		View copy_tv;
	}

	/**
	 * Positions already stored in button tags point into the new list only after the rows are
	 * bound again; the caller must notify the view.
	 */
	public void setData(List<Gift> data) {
		this.listData = data;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context,"float_gift_copy_tv")) {
			// The tag was set in builderView, so it holds the position of this row's latest
			// binding.
			int position = (Integer) v.getTag();
			// Below Honeycomb only the old text clipboard API exists; from Honeycomb on, ClipData
			// is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// 该方法过期
				ClipboardManager clip =(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(listData.get(position).getGift_code());
			} else {
				android.content.ClipboardManager clip =(android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The gift code goes in as plain text with the label "label".
				ClipData clipdata = ClipData.newPlainText("label",listData.get(position).getGift_code());
				clip.setPrimaryClip(clipdata);

			}
		}
		Util.alert(context, "复制成功.");
	}
}
