package com.caltefen.halloweencollage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shipped resources carry the ids that the committed R classes give them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

	@Test
	public void committedRConstantsFindTheShippedResources() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:8089/", app.getString(R.string.main_site));
		assertEquals(app.getString(R.string.app_name), app.getString(com.caltefen.kernel.R.string.app_name));
		assertEquals("string/app_name", app.getResources().getResourceTypeName(R.string.app_name)
				+ "/" + app.getResources().getResourceEntryName(R.string.app_name));
	}
}
