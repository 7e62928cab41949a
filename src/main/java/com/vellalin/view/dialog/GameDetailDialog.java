/*
 * Shows a game's name and description inside the base dialog's container, centered and sized to a
 * caller-given width and height. The constructor only stores its arguments. The views are built in
 * onCreate, which Dialog calls on the first show, so the GameInfo is read at that point. The
 * inflated layout needs views named title_game, game_descript_tv and close_btn. The base close
 * button is hidden, and close_btn dismisses the dialog instead.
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

import com.vellalin.to.GameInfo;
import com.vellalin.utils.ResourceUtil;

public class GameDetailDialog extends CustomBGDialogView {

	private Context context;
	private int layout;
	private int screenH;
	private int screenW;
	private Resources res;

	private TextView titleTv;
	private TextView descriptTv;
	private View closeView;
	private GameInfo game;

	public GameDetailDialog(Context context, int theme, int layout, GameInfo game, int screenH, int screenW) {
		super(context, theme);
		this.context = context;
		this.layout = layout;
		res = context.getResources();
		this.screenH = screenH;
		this.screenW = screenW;
		this.game = game;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(context, layout, null);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		((RelativeLayout) getLL().getParent()).setLayoutParams(new LinearLayout.LayoutParams(screenW, screenH));
		getLL().addView(view);

		// Hides the built-in close button and stretches the container to fill its parent.
		setBtnVisibility(false);

		titleTv = (TextView) view.findViewById(ResourceUtil.getId(context, "title_game"));
		descriptTv = (TextView) view.findViewById(ResourceUtil.getId(context, "game_descript_tv"));
		closeView = view.findViewById(ResourceUtil.getId(context, "close_btn"));

		// 显示
		titleTv.setText(game.getGame_name());
		descriptTv.setText(game.getGame_descript());

		// This layout's own close view takes over from the hidden base button as the way out.
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameDetailDialog.this.dismiss();
			}
		});

	}
}
