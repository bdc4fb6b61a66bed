/*
 * Checks what the rating dialog does for few and for many stars, and that the launcher's crash
 * handler schedules a restart. show() builds the dialog with the store flag off, commits it by
 * idling the main looper and returns the platform Dialog whose views the test clicks. The first
 * test reuses one activity for both dialogs, so its started-activity queue and latest toast carry
 * over between the two halves. The crash test replaces the security manager to catch the process
 * exit and restores it and the default handler in finally.
 */
package com.caltefen.kernel.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.caltefen.halloweencollage.HalloweenCollageActivity;
import com.caltefen.kernel.KernelTestKit;
import com.caltefen.kernel.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

	/** Shows the dialog as the launcher does. */
	private Dialog show(FragmentActivity activity) {
		RateDialog dlg = new RateDialog();
		Bundle args = new Bundle();
		args.putBoolean(RateDialog.OPEN_AMAZON_STORE_KEY, false);
		dlg.setArguments(args);
		dlg.show(activity.getSupportFragmentManager(), "RateDialog");
		// Idling commits the show transaction so getDialog returns the shown dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return dlg.getDialog();
	}

	@Test
	public void fewStarsOnlyThankAndManyOpenTheStore() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Dialog d = show(activity);
		d.findViewById(R.id.ratedlg_star3_pic).performClick();
		// Clicking the third star selects it and leaves the fourth unselected.
		assertTrue(d.findViewById(R.id.ratedlg_star3_pic).isSelected());
		assertFalse(d.findViewById(R.id.ratedlg_star4_pic).isSelected());
		// Three stars and then Rate give a thank-you toast and start no activity.
		d.findViewById(R.id.ratedlg_rateBtn).performClick();
		assertEquals(activity.getString(R.string.ratedlg_toast_wo_confirm), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The read default is 0, so -1 shows the dialog wrote ratcount.
		assertEquals(-1, activity.getSharedPreferences("default_pref", Context.MODE_PRIVATE).getInt("ratcount", 0));
		assertFalse(d.isShowing());

		d = show(activity);
		// Five stars open the store on the star click itself, without a Rate click.
		d.findViewById(R.id.ratedlg_star5_pic).performClick();
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(activity.getString(R.string.ratedlg_toast_with_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}

	@Test
	public void aCrashSchedulesTheLaunchersRestart() throws Exception {
		// Kept to restore in finally; the handler read after the launcher is built is the one its
		// setup installed.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		HalloweenCollageActivity activity = Robolectric.buildActivity(HalloweenCollageActivity.class).setup().get();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// the handler ends the process: here that is turned into an exception
		System.setSecurityManager(new SecurityManager() {
			// Everything but exit stays allowed, so the rest of the test, including removing this
			// manager again, can run.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				// The status goes into the message so the handler's exit code can be asserted.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
			// Reached only if the handler returns without exiting.
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 2", e.getMessage());
		} finally {
			// Both changes are undone even when an assertion fails, or later tests would run under
			// them.
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// An RTC alarm set in the future whose pending intent starts the launcher activity is the
		// scheduled restart.
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertEquals(HalloweenCollageActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// the launcher's requests end here, not in a later test's server
		KernelTestKit.finishAsyncTasks();
	}
}
