/*
 * A bare View subclass that defines only the context constructor and adds no drawing of its own.
 */
package com.ralnodor;

import android.content.Context;
import android.view.View;

public class GifView extends View {

	public GifView(Context context) {
		super(context);
	}
}
