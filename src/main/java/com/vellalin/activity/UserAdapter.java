/*
 * Shows saved user accounts from a database cursor as a list whose rows carry a name and a delete
 * icon. newView inflates the row layout, looking up ids by name, and caches both views in a
 * ViewHolder tag; bindView fills the name and wires the icon. Tapping it deletes the row by id,
 * broadcasts the removed username and requeries the cursor through refresh.
 */
package com.vellalin.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalin.adapter.RefreshAdapter;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.db.UserColumns;
import com.vellalin.utils.ResourceUtil;

public class UserAdapter extends CursorAdapter  implements RefreshAdapter{
	
	private Context mContext;
	
	/**
	 * Column indexes are resolved once here; getColumnIndexOrThrow throws if the cursor lacks
	 * either column.
	 */
	private int midColumn;
	private int userNameColumn;
	
	public UserAdapter(Context context, Cursor c) {
		super(context, c);
		
		this.mContext = context;
		midColumn = c.getColumnIndexOrThrow(UserColumns.MID);
		userNameColumn = c.getColumnIndexOrThrow(UserColumns.USERNAME);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		// The id and name are copied now because the shared cursor will have moved to other rows
		// when the listener runs.
		final long mid = cursor.getLong(midColumn);
		final String usn = cursor.getString(userNameColumn);
		holder.textView.setText(cursor.getString(userNameColumn));
		
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除列表并删除保存的用户名
				int r = DatabaseUtil.getInstance(mContext).deleteUser(mid);
				// The broadcast and refresh happen only when at least one row was deleted.
				if (r>0) {
					Intent intent = new Intent("com.vellalin.delaccount");
					intent.putExtra("USERNAME", usn);
					mContext.sendBroadcast(intent);
					refresh();
					
				}
			}
		});
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "mg_item"), parent, false);
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) view.findViewById(ResourceUtil.getId(mContext, "mg_adapter_item_textview"));
		holder.imageView = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "mg_adaper_item_delete"));
		view.setTag(holder);
		return view;
	}
	
	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}

	@Override
	public void refresh() {
		getCursor().requery();
	}

}
