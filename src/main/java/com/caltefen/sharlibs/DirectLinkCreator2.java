package com.caltefen.sharlibs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares a saved picture file: the user picks the app that gets it through ACTION_SEND.
 */
public class DirectLinkCreator2 {

	/**
	 * The flag is the caller's form (the title bar passes false); it changes nothing here.
	 */
	public DirectLinkCreator2(Activity activity, boolean flag, String filePath) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		activity.startActivity(Intent.createChooser(send, null));
	}
}
