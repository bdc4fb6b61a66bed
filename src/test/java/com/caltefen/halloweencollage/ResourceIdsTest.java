/*
 * Reads resources through the committed constants of both R classes under Robolectric. The app's
 * main site string must hold the local address, the kernel's banner layout id must name
 * layout/banner_fragment, and that layout must inflate with an ImageView under bannerImg.
 */
package com.caltefen.halloweencollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shipped resources carry the ids that the committed R classes give them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void committedRConstantsFindTheShippedResources() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:8089", app.getString(R.string.main_site));
		assertEquals("layout/banner_fragment",
				app.getResources().getResourceTypeName(com.caltefen.kernel.R.layout.banner_fragment) + "/"
				+ app.getResources().getResourceEntryName(com.caltefen.kernel.R.layout.banner_fragment));
		// A null parent is enough here, since only the child view's presence and type are checked.
		View v = LayoutInflater.from(app).inflate(com.caltefen.kernel.R.layout.banner_fragment, null);
		assertTrue(v.findViewById(com.caltefen.kernel.R.id.bannerImg) instanceof ImageView);
	}
}
