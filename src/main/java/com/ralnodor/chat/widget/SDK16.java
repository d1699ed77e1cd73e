/*
 * Wraps View.postOnAnimation, an API level 16 call, so a task can run on the next animation frame.
 */
package com.ralnodor.chat.widget;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runner) {
        view.postOnAnimation(runner);
    }
}
