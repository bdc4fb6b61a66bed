// Stand-in for Google Mobile Ads' banner AdView: an ad service is not rebuilt; an empty view
// with the life-cycle calls the app makes.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void destroy() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
