/*
 * Builds a dialog that cannot be cancelled with the back key or an outside tap. Its content is a
 * layout holding a LinearLayout container and an ImageView close button, both looked up by
 * resource name during construction. Subclasses put their views into the container through
 * getLL(). They may hide the button with setBtnVisibility, which also stretches the container over
 * its parent. The views exist once the constructor returns, so the getters and setters work before
 * show().
 */
package com.vellalin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellalin.utils.ResourceUtil;

public class CustomBGDialogView extends Dialog {
	protected LinearLayout dialogLL;
	protected ImageView closeBtn;
	private Context context;

	public CustomBGDialogView(final Context context, int theme) {
		super(context, theme);
		this.context = context;
		// initViews runs inside the constructor, so dialogLL and closeBtn are set before a
		// subclass constructor body or its onCreate touches them.
		initViews();
	}

	private void initViews() {

		// With cancel turned off, the dialog closes only through the close button or a subclass's
		// own dismiss control.
		setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceUtil.getLayoutId(context, "float_ui_custom_bg_dialog"), null);
		setContentView(view);

		dialogLL = ((LinearLayout) view.findViewById(ResourceUtil.getId(context, "ui_custom_bg_dialog_ll")));
		closeBtn = ((ImageView) view.findViewById(ResourceUtil.getId(context, "ui_custom_bg_close_btn")));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomBGDialogView.this.dismiss();
			}
		});

	}

	public LinearLayout getLL() {
		return dialogLL;
	}

	/**
	 * The flag goes straight to setEnabled, so true enables the button and false disables it.
	 */
	public void setBtnDisable(boolean flag) {
		closeBtn.setEnabled(flag);
	}
	
	public void setBtnVisibility(boolean flag){
		if (flag) {
			closeBtn.setVisibility(View.VISIBLE);
		} else {
			closeBtn.setVisibility(View.GONE);
			// RelativeLayout params mean the container's parent must be a RelativeLayout; with the
			// button gone, the container fills that parent with no margins.
			RelativeLayout.LayoutParams dialogLLLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT
					);
			dialogLLLP.setMargins(0,0,0,0);
			dialogLL.setLayoutParams(dialogLLLP);
		}
	}

	public ImageView getBtn() {
		return closeBtn;
	}
}
