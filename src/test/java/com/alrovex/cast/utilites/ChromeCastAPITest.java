package com.alrovex.cast.utilites;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class ChromeCastAPITest {
	@BeforeClass
	public static void server() throws Exception {
		SoapServer.start();
	}

	/**
	 * Returns null when the call succeeds and the exception's message otherwise, so a test can
	 * compare refusals without writing try blocks.
	 */
	static String refusal(String email, String password) {
		try {
			ChromeCastAPI.GetDisplays(email, password);
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	@Test
	public void getDisplaysGivesEncodedIdsAndTitlesOrThrowsTheStatus() throws Exception {
		Displays displays = ChromeCastAPI.GetDisplays("mixed@castdisplay.example", "mixed123");
		assertEquals(4, displays.EventDisplays.length);
		assertEquals("pw-201", displays.EventDisplays[0].EncId);
		assertEquals("Photo Wall", displays.EventDisplays[0].Title);
		assertEquals("Not a valid login", refusal("nobody@castdisplay.example", "mixed123"));
		assertEquals("Your account is inactive. Please contact support.", refusal("inactive@castdisplay.example", "inactive123"));
		assertEquals("Your account does not have access to this feature. Please contact support.",
				refusal("restricted@castdisplay.example", "restricted123"));
		assertEquals("", ChromeCastAPI.GetList("mixed@castdisplay.example", "mixed123"));
	}

	@Test
	public void versionIsValidOnlyWithinTheServedRange() throws Exception {
		String oldest = SoapServer.oldestSupportedVersion;
		try {
			// An oldest version equal to CURRENT_VERSION is valid, and one above it (for example
			// CURRENT_VERSION + 1) is not, so the check accepts the current version only when it
			// is at least the oldest.
			SoapServer.oldestSupportedVersion = String.valueOf(APIVersionChecker.CURRENT_VERSION);
			assertTrue(APIVersionChecker.IsVersionValid());
			SoapServer.oldestSupportedVersion = String.valueOf(APIVersionChecker.CURRENT_VERSION + 1);
			assertFalse(APIVersionChecker.IsVersionValid());
		} finally {
			// oldestSupportedVersion is static and shared, so it is restored for the tests that
			// run after this one.
			SoapServer.oldestSupportedVersion = oldest;
		}
	}
}
