/*
 * Checks that getTracker caches by tracker name. Asking for APP_TRACKER again with another
 * property id returns the same Tracker, while GLOBAL_TRACKER gets a different one.
 */
package com.caltefen.kernel;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainContextTest {

	@Test
	public void oneTrackerPerName() {
		MainContext app = (MainContext) RuntimeEnvironment.getApplication();
		Tracker t = app.getTracker(MainContext.TrackerName.APP_TRACKER, "UA-1");
		assertSame(t, app.getTracker(MainContext.TrackerName.APP_TRACKER, "UA-2"));
		assertNotSame(t, app.getTracker(MainContext.TrackerName.GLOBAL_TRACKER, "UA-1"));
	}
}
