package com.ralnodor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog showing the given view in the given theme.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
	}
}
