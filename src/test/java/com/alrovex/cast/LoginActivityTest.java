/*
 * Tests the older LoginActivity screen. logIn fills in the fields and the remember-me box, clicks
 * Log in, and runs the queued tasks through LoginActivity2Test's executor. The tests then check
 * the DisplayActivity that was started, the credentials a new instance reads back, the refusal
 * message and the sign-up route.
 */
package com.alrovex.cast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrovex.cast.utilites.Displays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@BeforeClass
	public static void server() throws Exception {
		SoapServer.start();
	}

	static LoginActivity logIn(String email, String password, boolean rememberMe) {
		// This class has no @Before that installs an executor, so each login installs a fresh
		// paused one for runTasks to use.
		new LoginActivity2Test().tasks();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.email.setText(email);
		activity.password.setText(password);
		activity.remember_me.setChecked(rememberMe);
		activity.login.performClick();
		// Runs the queued login and delivers its result before the activity is returned to the
		// test.
		LoginActivity2Test.runTasks();
		return activity;
	}

	@Test
	public void goodLoginOpensItsEventDisplaysAndRemembersMe() {
		LoginActivity activity = logIn("mixed@castdisplay.example", "mixed123", true);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), next.getComponent().getClassName());
		Displays displays = (Displays) next.getSerializableExtra(LoginActivity.DISPLAYS_EXTRA);
		assertEquals(4, displays.EventDisplays.length);
		assertEquals("Photo Wall", displays.EventDisplays[0].Title);
		// The first display has no Url here, so the expected address is built from its EncId
		// pw-201.
		assertEquals("http://test-server.castdisplay.example/Display/EventDisplay/?id=pw-201", displays.EventDisplays[0].GetDisplayUrl());
		// A fresh instance reads the saved state, which shows that remember me stored the checkbox
		// and both fields.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(again.remember_me.isChecked());
		assertEquals("mixed@castdisplay.example", again.email.getText().toString());
		assertEquals("mixed123", again.password.getText().toString());
	}

	@Test
	public void loginWithoutRememberMeKeepsNoCredentials() {
		logIn("mixed@castdisplay.example", "mixed123", true);
		// assertNotNull proves the second login succeeded, so the empty fields below come from
		// remember me being off and not from a refused login.
		assertNotNull(shadowOf(logIn("debug@castdisplay.example", "castdebug", false)).getNextStartedActivity());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(again.remember_me.isChecked());
		assertEquals("", again.email.getText().toString());
		assertEquals("", again.password.getText().toString());
	}

	@Test
	public void wrongPasswordIsNotAValidLogin() {
		LoginActivity activity = logIn("debug@castdisplay.example", "wrong", true);
		assertEquals("Not a valid login", activity.errortext.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void signUpOpensTheLoginPager() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.sign_up.performClick();
		// Here sign up leads to LoginActivity2, whereas the fragment's sign-up button opens a
		// browser page.
		assertEquals(LoginActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
