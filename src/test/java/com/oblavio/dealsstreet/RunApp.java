package com.oblavio.dealsstreet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): runs MainActivity in Robolectric against the deals server's
 * stand-in and prints each row of the deals list, title and date.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		// Must run before setup, because the activity fetches deals as soon as it is created.
		DealsServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String row : DealsStreetTest.rows(activity, 1))
			System.out.println(row);
	}
}
