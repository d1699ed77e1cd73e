package com.ralnodor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralnodor.activity.MainLog;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: boots the launcher MainLog under Robolectric against the API server stand-in and
 * prints what its screen shows. Run with: mvn -B test -Dtest=Start
 */
public class Start extends AppTest {

	@Test
	public void start() {
		MainLog activity = Robolectric.buildActivity(MainLog.class).setup().get();
		System.out.println("API server stand-in at " + server.url());
		System.out.println("MainLog shows:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
