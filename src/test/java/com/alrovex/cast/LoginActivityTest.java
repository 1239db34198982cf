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

	static LoginActivity logIn(String password) {
		new LoginActivity2Test().tasks();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("debug@castdisplay.example", activity.email.getText().toString());
		if (password != null) activity.password.setText(password);
		activity.remember_me.setChecked(true);
		activity.login.performClick();
		LoginActivity2Test.runTasks();
		return activity;
	}

	@Test
	public void debugAccountOpensItsEventDisplaysAndRemembersMe() {
		LoginActivity activity = logIn(null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), next.getComponent().getClassName());
		Displays displays = (Displays) next.getSerializableExtra(LoginActivity.DISPLAYS_EXTRA);
		assertEquals(2, displays.EventDisplays.length);
		assertEquals("Main Hall", displays.EventDisplays[0].Title);
		assertEquals("http://test-server.castdisplay.example/Display/EventDisplay/?id=mh-101", displays.EventDisplays[0].GetDisplayUrl());
		assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().remember_me.isChecked());
	}

	@Test
	public void wrongPasswordIsNotAValidLogin() {
		LoginActivity activity = logIn("wrong");
		assertEquals("Not a valid login", activity.errortext.getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void signUpOpensTheLoginPager() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.sign_up.performClick();
		assertEquals(LoginActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
