package com.alrovex.cast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.alrovex.cast.utilites.Displays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {
	/**
	 * The generic message the login page is expected to show when the server can't be reached.
	 */
	static final String OOPS = "Oops, something went wrong! Please try again in a few seconds.";
	/**
	 * Static so that the static helpers and the other test classes reach the same executor;
	 * tasks() replaces it before every test.
	 */
	static PausedExecutorService executor;

	@BeforeClass
	public static void server() throws Exception {
		// start returns at once while the server is already running, so every test class can call
		// it safely.
		SoapServer.start();
	}

	@Before
	public void tasks() {
		executor = new PausedExecutorService();
		// From here on, AsyncTasks queue on this executor instead of running, until runAll is
		// called.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Runs the AsyncTasks that the app started, then their onPostExecute. */
	static void runTasks() {
		// runAll does the background work, and idling the looper then delivers the onPostExecute
		// calls it posted; idling first would find nothing to deliver.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static LoginActivity2 launch(Intent intent) {
		return Robolectric.buildActivity(LoginActivity2.class, intent).setup().get();
	}

	static LoginFragment loginFragment(Activity activity) {
		// Looks through the fragments the pager has added; if the login page was never added, it
		// fails with an AssertionError.
		for (Fragment fragment : activity.getFragmentManager().getFragments())
			if (fragment instanceof LoginFragment) return (LoginFragment) fragment;
		throw new AssertionError("no login page");
	}

	/** Opens the launcher on its login page, as every start after the first does. */
	static LoginFragment loginPage(Intent intent) {
		// Setting firstTime to false skips the intro, so the pager opens on page 3. commit()
		// writes synchronously, so the activity sees the value when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("firstTime", false).commit();
		return loginFragment(launch(intent));
	}

	static LoginFragment logIn(String email, String password) {
		// A null intent carries no logout extra, so any saved credentials may start an automatic
		// login.
		return logIn(loginPage(null), email, password);
	}

	static LoginFragment logIn(LoginFragment page, String email, String password) {
		page.email.setText(email);
		page.password.setText(password);
		// The click only queues the login task; runTasks finishes it before the caller reads the
		// page.
		page.login.performClick();
		runTasks();
		return page;
	}

	@Test
	public void firstStartShowsIntroThenLaterStartsOpenOnLoginPage() {
		LoginActivity2 first = launch(null);
		assertEquals(0, first.mViewPager.getCurrentItem());
		TextView title = (TextView) first.mViewPager.getChildAt(0).findViewById(R.id.textView1);
		assertEquals("Welcome", title.getText().toString());
		assertEquals("WELCOME", first.mSectionsPagerAdapter.getPageTitle(0));
		// RoboMenu lets onCreateOptionsMenu inflate into a menu without a real window.
		Menu menu = new RoboMenu(first);
		first.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
		// A second launch in the same test lands on page 3, so the first launch must have stored
		// that the intro was seen.
		assertEquals(3, launch(null).mViewPager.getCurrentItem());
	}

	@Test
	public void logInButtonNeedsEmailAndPassword() {
		LoginFragment page = loginPage(null);
		// The button is re-checked after each edit, so it is enabled only while both fields are
		// non-empty.
		assertFalse(page.login.isEnabled());
		page.email.setText("someone@castdisplay.example");
		assertFalse(page.login.isEnabled());
		page.password.setText("secret");
		assertTrue(page.login.isEnabled());
		page.email.setText("");
		assertFalse(page.login.isEnabled());
	}

	@Test
	public void signUpOpensCreateAccountPage() {
		LoginFragment page = loginPage(null);
		page.sign_up.performClick();
		Intent browser = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://admin.vendor.example/plans/", browser.getDataString());
	}

	@Test
	public void goodLoginOpensDisplaysEventDisplaysFirstAndSavesCredentials() {
		LoginFragment page = logIn("mixed@castdisplay.example", "mixed123");
		Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), next.getComponent().getClassName());
		Displays displays = (Displays) next.getSerializableExtra(LoginFragment.DISPLAYS_EXTRA);
		String titles = "";
		for (int i = 0; i < displays.EventDisplays.length; i++) titles += displays.EventDisplays[i].Title + ",";
		assertEquals("Stage,Foyer,Photo Wall,Sponsors,", titles);
		assertEquals("https://portal.castdisplay.example/Display/202", displays.EventDisplays[0].GetDisplayUrl());
		assertEquals("mixed@castdisplay.example", next.getStringExtra("email"));
		assertEquals("mixed123", page.getActivity().getSharedPreferences("preferences_settings", Context.MODE_PRIVATE).getString("password_pref", null));
	}

	@Test
	public void leavingWhileLoggingInStartsNothing() {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("firstTime", false).commit();
		ActivityController<LoginActivity2> left = Robolectric.buildActivity(LoginActivity2.class).setup();
		LoginFragment page = loginFragment(left.get());
		page.email.setText("mixed@castdisplay.example");
		page.password.setText("mixed123");
		page.login.performClick();
		// The activity is destroyed while the login task is still queued; the assertion expects
		// that the late result starts nothing.
		left.pause().stop().destroy();
		runTasks();
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void refusedLoginsShowTheirMessages() {
		assertEquals("Not a valid login", logIn("mixed@castdisplay.example", "wrong").errortext.getText().toString());
		assertEquals("Your account is inactive. Please contact support.",
				logIn("inactive@castdisplay.example", "inactive123").errortext.getText().toString());
		assertEquals("Your account does not have access to this feature. Please contact support.",
				logIn("restricted@castdisplay.example", "restricted123").errortext.getText().toString());
	}

	@Test
	public void noServerShowsOops() throws Exception {
		// Stopping the server makes the request fail to connect.
		SoapServer.stop();
		try {
			LoginFragment page = logIn("mixed@castdisplay.example", "mixed123");
			assertEquals(OOPS, page.errortext.getText().toString());
			// After a failure the login button is visible again, so the user can retry.
			assertEquals(View.VISIBLE, page.login.getVisibility());
		} finally {
			// The server is restarted because @BeforeClass runs only once, and later tests in the
			// class still need it.
			SoapServer.start();
		}
	}

	@Test
	public void savedCredentialsLogInUnlessLoggedOut() {
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences_settings", 0).edit()
				.putString("email_preference", "debug@castdisplay.example").putString("password_pref", "castdebug").commit();
		// The logout=false extra, which DisplayActivity sends, must block the automatic login and
		// only fill in the saved email.
		LoginFragment loggedOut = loginPage(new Intent().putExtra("logout", false));
		runTasks();
		assertNull(shadowOf(loggedOut.getActivity()).getNextStartedActivity());
		assertEquals("debug@castdisplay.example", loggedOut.email.getText().toString());
		LoginFragment page = loginPage(null);
		// The progress indicator shows before any task runs, which means the automatic login
		// started while the activity was being created.
		assertEquals(View.VISIBLE, page.progress.getVisibility());
		runTasks();
		assertEquals(DisplayActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}
}
