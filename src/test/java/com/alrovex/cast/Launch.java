/*
 * Runs as a single JUnit test that drives the app the way a user would and prints what each screen
 * shows. print walks the view tree depth first. It prints visible TextViews only, falling back to
 * the hint when a view has no text.
 */
package com.alrovex.cast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soapserver.SoapServer;

/**
 * The start command: mvn -B test -Dtest=Launch [-Demail=... -Dpassword=...]. Starts the stand-in server,
 * launches the manifest's launcher activity under Robolectric and prints the texts that its screen shows;
 * given an email, types it and the password on the login page, presses Log in and prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		SoapServer.start();
		// Installs the paused executor that LoginActivity2Test.runTasks uses; without it, the
		// runTasks call inside logIn would hit a null executor.
		new LoginActivity2Test().tasks();
		Context context = RuntimeEnvironment.getApplication();
		// The activity class is resolved by name from the manifest's launcher intent, so this
		// follows whatever activity the manifest names.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		print(activity);
		String email = System.getProperty("email");
		if (email == null) return;
		((LoginActivity2) activity).mViewPager.setCurrentItem(3, false);
		// Lets the main looper run the work posted by the page change, before loginFragment
		// searches the fragment manager for the login page.
		shadowOf(Looper.getMainLooper()).idle();
		// With no password property, an empty password is typed.
		LoginFragment page = LoginActivity2Test.logIn(LoginActivity2Test.loginFragment(activity), email, System.getProperty("password", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// No started activity after the tasks have run means the login was refused or failed, so
		// the page's error text is printed instead.
		if (next == null) System.out.println(page.errortext.getText());
		else print(Robolectric.buildActivity(DisplayActivity.class, next).setup().get());
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
			TextView text = (TextView) view;
			// An empty field prints its hint, so blank inputs still show their prompt.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) System.out.println(shown);
		}
	}
}
