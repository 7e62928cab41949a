/*
 * Feeds a list of GameInfo entries to a list view for a more-games screen. getView reuses a row
 * whose tag holds a ViewHolder, or else inflates float_more_game_item and caches its child views.
 * builderView then fills in the texts and loads the icon through the shared Vellalin.imageLoader,
 * which the constructor sizes to the list length. Each row keeps its game URL in a text view. The
 * download button's click reads that URL from its sibling view and opens it with an ACTION_VIEW
 * intent.
 */
package com.vellalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalin.mg.Vellalin;
import com.vellalin.to.GameInfo;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

import java.util.List;

/**
 * 
 * 
 * 更多游戏页面的Adapter
 * 
 */
public class GameAdapter extends BaseAdapter implements View.OnClickListener {

	private List<GameInfo> listData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Holds the URL view of the row whose download button was clicked last.
	 */
	private TextView cur_url_vt;

	public GameAdapter(Context context, List<GameInfo> data, int resource) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		
		// The image loader is set up with the entry count; a null or empty list gives 0.
		if(data!=null&&data.size()>0){
			Vellalin.imageLoader.initImageLoader(data.size());
		}else{
			Vellalin.imageLoader.initImageLoader(0);
		}
		
		listData = data;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view, not an exception.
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

		// A recycled row with no tag is treated as new and inflated again, so getTag below always
		// finds a ViewHolder.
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
		GameInfo game = listData.get(position);
		holder.name_tv.setText(game.getGame_name());
		holder.type_tv.setText(game.getGame_type());
		holder.size_tv.setText(game.getGame_size());
		holder.descript_tv.setText(game.getGame_descript());
		holder.url_tv.setText(game.getGame_url());
		// An icon load failure is only printed, so the row's texts still show.
		try {
			Vellalin.imageLoader.DisplayImage(game.getGame_icon(),
					holder.icon_tv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View newView(View convertView) {
		convertView = mInflater.inflate(ResourceUtil.getLayoutId(context,"float_more_game_item"),null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_game_name_tv"));
		viewHolder.type_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_game_type_tv"));
		viewHolder.size_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_game_size_tv"));
		viewHolder.descript_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_game_descript_tv"));
		viewHolder.download_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_game_download_tv"));
		viewHolder.url_tv = (TextView) convertView.findViewById(ResourceUtil.getId(context,"float_game_url_tv"));
		viewHolder.icon_tv = (ImageView) convertView.findViewById(ResourceUtil.getId(context,"float_game_icon"));
		// The adapter is the single listener for every row's download button; onClick finds the
		// row through the button's parent.
		viewHolder.download_tv.setOnClickListener(this);
		convertView.setTag(viewHolder);
		return convertView;
	}

	private class ViewHolder {
		TextView name_tv;
		TextView type_tv;
		TextView size_tv;
		TextView descript_tv;
		TextView download_tv;
		ImageView icon_tv;
		TextView url_tv;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged and without resizing the image
	 * loader; the caller must refresh the view.
	 */
	public void setData(List<GameInfo> data) {
		this.listData = data;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId(context,"float_game_download_tv")) {
			// The URL view must share a parent with the download button in float_more_game_item,
			// or this lookup returns null.
			cur_url_vt = (TextView) ((View) v.getParent())
					.findViewById(ResourceUtil.getId(context,"float_game_url_tv"));
			String game_url = cur_url_vt.getText().toString();
			goDownload(game_url);
		}

	}

	/**
	 * 去下载游戏的方法
	 * 
	 * @param game_url
	 */
	protected void goDownload(String game_url) {
		try {
			Intent intent = new Intent();
			// NEW_TASK lets the intent start from a Context that may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(game_url);
			System.out.println("uri:" + content_url);
			intent.setData(content_url);
			context.startActivity(intent);
		} catch (Exception e) {
			Util.showToast(context,"游戏异常,下载失败.");
		}
	}
}
