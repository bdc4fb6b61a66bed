package com.caltefen.photoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.caltefen.stubs.billing.Billing;

/**
 * Offers the premium frames when one that has not been bought is applied. Only a paid answer
 * from the store's billing writes the premium flag; the frames collection then reads it again.
 */
public class FramesSellerDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final PhotoEditorActivity activity = (PhotoEditorActivity) getActivity();
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.frame_seller_caption)
				.setMessage(R.string.frame_seller_text)
				.setPositiveButton(R.string.frame_seller_buy_btn_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Billing.getInstance().buyPremiumFrames(new Billing.OnPurchaseFinished() {
							@Override
							public void onPurchaseFinished(boolean paid) {
								if (paid)
									onFramesBought(activity);
							}
						});
					}
				})
				.setNegativeButton(R.string.frame_seller_cancel_btn_txt, null)
				.create();
	}

	private static void onFramesBought(PhotoEditorActivity activity) {
		activity.getSharedPreferences(activity.getString(R.string.premium_frames_settings),
				Context.MODE_PRIVATE).edit()
				.putBoolean(activity.getString(R.string.premium_frames_bought_key), true).commit();
		activity.framesCollection.updateFrames();
	}
}
