package com.ralnodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import apiserver.ApiServer;

import com.ralnodor.activity.Login;
import com.ralnodor.util.Constant;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the API server stand-in on 127.0.0.1 and points the app's addresses at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer();
		server.start();
		pointAppAt(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static void pointAppAt(ApiServer server) {
		Constant.HTTP_URI = server.url() + "Api/";
		Constant.HTTP_CHANGESTATE_FREE = Constant.HTTP_URI + "ChangeState";
		Constant.HTTP_CHANGESTATE_BUSY = Constant.HTTP_URI + "ChangeState";
		Constant.HTTP_GETCLIENTINFO = Constant.HTTP_URI + "GetClientInfo?";
		Constant.HTTP_CALLIN = Constant.HTTP_URI + "AppServicer?clientid=";
		Constant.HTTP_LOGIN = server.url() + "api/login";
		Constant.HTTP_CONSULTATION = Constant.HTTP_URI + "Consultation?custumer=";
		Constant.HTTP_HEART = "127.0.0.1";
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the screen has been started; returns its intent. */
	public static Intent waitForStarted(Class<?> screen) throws Exception {
		return waitForStarted(intent -> intent.getComponent() != null
				&& intent.getComponent().getClassName().equals(screen.getName()));
	}

	/** Runs the main looper until an intent that matches has been started; returns it. */
	public static Intent waitForStarted(Predicate<Intent> matches) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
				if (matches.test(intent)) {
					next[0] = intent;
					return true;
				}
			}
			return false;
		});
		return next[0];
	}

	/** Logs in through the Login screen and returns the screen it opens. */
	public static Intent login(String username, String password) throws Exception {
		Login activity = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText(username);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		click(activity, R.id.login_btnok);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
