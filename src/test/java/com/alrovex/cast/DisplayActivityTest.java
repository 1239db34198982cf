/*
 * Builds a DisplayActivity under Robolectric from a Displays extra with two entries and checks
 * three things: the list shows their titles, each click starts an ACTION_VIEW intent for that
 * display's URL, and logout starts LoginActivity2 with logout set to false and finishes.
 */
package com.alrovex.cast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alrovex.cast.utilites.Displays;
import com.alrovex.cast.utilites.EventDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {
	/**
	 * Sets the public fields directly, so each test picks the EncId, Title and Url of the display
	 * it needs.
	 */
	static EventDisplay display(String encId, String title, String url) {
		EventDisplay display = new EventDisplay();
		display.EncId = encId;
		display.Title = title;
		display.Url = url;
		return display;
	}

	@Test
	public void listsTitlesOpensDisplaysAndLogsOut() {
		Displays displays = new Displays();
		// The first entry has a space in its EncId and no Url, and the second has a Url. The
		// assertions expect a test-server address built from the id, with the space written as
		// "+", for the first entry, and the Url unchanged for the second.
		displays.EventDisplays = new EventDisplay[] { display("a b", "Lobby", null), display("", "Wall", "https://portal.castdisplay.example/Collage/9") };
		DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class,
				new Intent().putExtra(LoginActivity.DISPLAYS_EXTRA, displays)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		assertEquals("Lobby", list.getItemAtPosition(0));
		assertEquals("Wall", list.getItemAtPosition(1));

		// Goes through the click listener, so it tests the wiring from row 0 to
		// DisplayClicked(displays[0]).
		list.performItemClick(null, 0, 0);
		// getNextStartedActivity removes the intent it returns, so the next call sees the intent
		// started by the second click.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://test-server.castdisplay.example/Display/EventDisplay/?id=a+b", page.getDataString());
		list.performItemClick(null, 1, 1);
		assertEquals("https://portal.castdisplay.example/Collage/9", shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity).clickMenuItem(R.id.action_logout);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity2.class.getName(), login.getComponent().getClassName());
		// The default is true, so the assertion fails if the extra is missing as well as when it
		// is true.
		assertFalse(login.getBooleanExtra("logout", true));
		assertTrue(activity.isFinishing());
	}
}
