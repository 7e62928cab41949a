/*
 * Shows a gift's name, use period, description and explanation inside the base dialog's container,
 * centered and sized to a caller-given width and height. The constructor only stores its
 * arguments. onCreate inflates the layout the first time the dialog is shown, reads the Gift and
 * fills four text views found by resource name. The base close button is hidden, and the layout's
 * close_btn dismisses the dialog instead.
 */
package com.vellalin.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.to.Gift;
import com.vellalin.utils.ResourceUtil;

public class GiftDetailDialog extends CustomBGDialogView {

	private Context context;
	private int layout;
	private int screenH;
	private int screenW;
	private Resources res;

	private TextView titleTv;
	private TextView descriptTv;
	private TextView explainTv;
	private TextView useDateTv;
	private View closeView;
	private Gift gift;

	public GiftDetailDialog(Context context, int theme, int layout, Gift gift, int screenH, int screenW) {
		super(context, theme);
		this.context = context;
		this.layout = layout;
		res = context.getResources();
		this.screenH = screenH;
		this.screenW = screenW;
		this.gift = gift;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(context, layout, null);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		((RelativeLayout) getLL().getParent()).setLayoutParams(new LinearLayout.LayoutParams(screenW, screenH));
		getLL().addView(view);

		setBtnVisibility(false);

		titleTv = (TextView) view.findViewById(ResourceUtil.getId(context, "title_gift"));
		useDateTv = (TextView) view.findViewById(ResourceUtil.getId(context, "gift_use_date_tv"));
		descriptTv = (TextView) view.findViewById(ResourceUtil.getId(context, "gift_descript_tv"));
		// The explanation text goes into the view named gift_user_mode_tv.
		explainTv = (TextView) view.findViewById(ResourceUtil.getId(context, "gift_user_mode_tv"));
		closeView = view.findViewById(ResourceUtil.getId(context, "close_btn"));

		// 显示
		titleTv.setText(gift.getGift_name());
		// The use period is shown with the character for days appended, so a value of 7 displays
		// as "7天".
		useDateTv.setText(gift.getGift_use_date() + "天");
		descriptTv.setText(gift.getGift_descript());
		explainTv.setText(gift.getGift_explain());
		
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiftDetailDialog.this.dismiss();
			}
		});
	}
}
