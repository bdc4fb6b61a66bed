/*
 * Runs GCM and ADM intents through their real receivers and services and checks what reaches the
 * server, the preferences and the notification manager. deliver() calls the receiver's onReceive,
 * takes the service intent it started from the shadow application, builds and starts that service,
 * and waits until the service stops itself. One FileServer on port 8089, rooted at the temporary
 * folder, plays both the registration server and the image host. A registration request gets its
 * answer only once answer() has created a file named like it. setUp sets default_main_site and
 * drains queued tasks before starting the server, so requests left by earlier tests never reach
 * it.
 */
package com.caltefen.kernel.service;

import static com.caltefen.kernel.KernelTestKit.image;
import static com.caltefen.kernel.KernelTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltefen.halloweencollage.HalloweenCollageActivity;
import com.caltefen.halloweencollage.PackageReplacedReciver;
import com.caltefen.kernel.KernelTestKit;
import com.caltefen.kernel.R;
import com.caltefen.stubs.FileServer;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GCM and ADM intents, from their receivers through the services to the server and the
 * notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
	/**
	 * The same action carries registrations and, with the unregistered extra, unregistrations.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FileServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		KernelTestKit.resetSingletons();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit()
				.putString("default_main_site", app.getString(com.caltefen.halloweencollage.R.string.main_site)).commit();
		// requests still queued by earlier tests go nowhere
		KernelTestKit.finishAsyncTasks();
		server = new FileServer(8089, tmp.getRoot());
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Hands the intent to the receiver, then runs the service it starts until it stops itself. */
	private void deliver(BroadcastReceiver receiver, Intent intent) throws Exception {
		receiver.onReceive(app, intent);
		Intent started = shadowOf(app).getNextStartedService();
		// The class comes from the started intent, so one helper serves the GCM and the ADM
		// receivers alike.
		Class<? extends Service> cls = Class.forName(started.getComponent().getClassName())
				.asSubclass(Service.class);
		// Flags 0 and start id 1, one start as the system would deliver it.
		final Service service = Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
		// The service does its work off the main thread, so the test waits for stopSelf instead of
		// returning after startCommand.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
	}

	/** The registration requests the server got. */
	private List<String> registrations() {
		List<String> requests = server.requests();
		// Walks backwards so a removal never shifts an entry not yet visited.
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (!requests.get(i).startsWith("GET /regId=")) {
				requests.remove(i);
			}
		}
		return requests;
	}

	private void answer(String request) throws Exception {
		// The file name is the request path without its leading slash; for example
		// answer("regId=R1&1=1") lets GET /regId=R1&1=1 be answered.
		new File(tmp.getRoot(), request).createNewFile();
	}

	@Test
	public void gcmRegistrationReachesTheServerAndAnUpdateRegistersAgain() throws Exception {
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		List<String> requests;

		// the server does not answer 200: not registered there
		deliver(new GCMBroadcastReceiver(), new Intent(REGISTRATION).putExtra("registration_id", "R1"));
		requests = registrations();
		// The first registration request, as the server logged it.
		assertEquals("GET /regId=R1&token=null&email=&name=&ver=5", requests.get(0));
		// No answer file exists yet, so the app does not count itself registered on the server.
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		// The receiver also broadcasts a status message carrying "GCM Registered".
		assertEquals("GCM Registered", shadowOf(app).getBroadcastIntents().get(0)
				.getStringExtra(ServerUtilities.EXTRA_MESSAGE));

		PackageReplacedReciver replaced = new PackageReplacedReciver();
		Intent other = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other"));
		Intent ours = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
		// Replacing another package sends nothing, so the count stays at 1.
		replaced.onReceive(app, other);
		KernelTestKit.finishAsyncTasks();
		assertEquals(1, registrations().size());

		// this app updated: the known id is registered, and now the server answers
		answer("regId=R1&token=null&email=&name=&ver=5");
		replaced.onReceive(app, ours);
		KernelTestKit.finishAsyncTasks();
		assertEquals(2, registrations().size());
		// With the answer file present the second registration succeeds and the registered flag is
		// set.
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// registered there already: nothing sent
		replaced.onReceive(app, ours);
		KernelTestKit.finishAsyncTasks();
		assertEquals(2, registrations().size());

		// Answer file for the unregister request sent next.
		answer("regId=R1&1=1");
		deliver(new GCMBroadcastReceiver(), new Intent(REGISTRATION).putExtra("unregistered", app.getPackageName()));
		requests = registrations();
		// The unregister request is the third registration-type entry in the log.
		assertEquals("GET /regId=R1&1=1", requests.get(2));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void admRegistrationReachesTheServer() throws Exception {
		String action = "com.amazon.device.messaging.intent.REGISTRATION";
		// Registration and unregistration through the ADM receiver; their requests may arrive in
		// either order, hence the wait for two and the contains checks.
		deliver(new ADMMessageHandler.MessageReceiver(), new Intent(action).putExtra("registration_id", "A1"));
		deliver(new ADMMessageHandler.MessageReceiver(), new Intent(action).putExtra("unregistered", "A1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return registrations().size() == 2;
			}
		});
		// ADM registrations carry the extra adm=1 parameter; unregistering sends the same short
		// form as GCM.
		assertTrue(registrations().contains("GET /regId=A1&token=null&email=&name=&ver=5&adm=1"));
		assertTrue(registrations().contains("GET /regId=A1&1=1"));

		// a server that takes the request and never answers: the request gives up, later tasks run
		ServerSocket stalled = new ServerSocket(0);
		app.getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit()
				.putString("default_main_site", "http://127.0.0.1:" + stalled.getLocalPort()).commit();
		new ADMServerMsgHandler().registerAppInstance(app, "A2");
		// finishAsyncTasks is retried on AssertionError up to six times in all; the sixth failure
		// is rethrown and fails the test.
		for (int i = 0;; i++) {
			try {
				KernelTestKit.finishAsyncTasks();
				break;
			} catch (AssertionError e) {
				if (i == 5) {
					throw e;
				}
			}
		}
		// Closing the socket ends the stalled connection so it does not outlive the test.
		stalled.close();
	}

	private Intent push(String action) throws Exception {
		String base = "http://127.0.0.1:8089/";
		// Both images must exist before delivery, since the service fetches them from the server.
		image(new File(tmp.getRoot(), "pic.png"), 400, 800, Color.MAGENTA);
		image(new File(tmp.getRoot(), "promo.jpg"), 600, 300, Color.CYAN);
		return new Intent(action).putExtra("product", "New frames").putExtra("pic", base + "pic.png")
				.putExtra("promo", base + "promo.jpg").putExtra("frames", "[[\"5001\",\"1\"]]")
				.putExtra("size", "1234").putExtra("domain", "127.0.0.1:8089");
	}

	/** The one notification posted, once there. */
	private Notification posted() throws Exception {
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until exactly one notification is posted; a second, unexpected one would keep the
		// count from matching.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getAllNotifications().size() == 1;
			}
		});
		return shadowOf(nm).getAllNotifications().get(0);
	}

	private File picture(String name) {
		// Where the service saves the downloaded pictures.
		return new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
	}

	@Test
	public void gcmMessageIsNotifiedWithItsImagesAndOpensTheLauncher() throws Exception {
		// a message without its pictures shows nothing and holds up no later one
		Intent noPictures = push("com.google.android.c2dm.intent.RECEIVE");
		noPictures.removeExtra("pic");
		noPictures.removeExtra("promo");
		// posted() below waits for exactly one notification, which also shows this message posted
		// none.
		deliver(new GCMBroadcastReceiver(), noPictures);
		image(new File(tmp.getRoot(), "app.jpg"), 300, 100, Color.YELLOW);
		deliver(new GCMBroadcastReceiver(), push("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("appAdsUrl", "http://127.0.0.1:8089/app.jpg")
				.putExtra("packageName", "com.example.app").putExtra("framesText", "Spooky frames"));
		// The returned notification belongs to the second delivery.
		Notification n = posted();
		assertEquals("New frames", n.tickerText);
		assertEquals(R.drawable.ic_notify_halloweencollage, n.icon);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HalloweenCollageActivity.class.getName(), open.getComponent().getClassName());
		// The push's packageName arrives in the open intent as pakege and framesText as frametext,
		// and size is turned from a string into an int.
		assertEquals("[[\"5001\",\"1\"]] 1234 127.0.0.1:8089 com.example.app Spooky frames",
				open.getStringExtra("frames") + " " + open.getIntExtra("size", 0) + " "
						+ open.getStringExtra("domain") + " " + open.getStringExtra("pakege") + " "
						+ open.getStringExtra("frametext"));
		int notifId = open.getIntExtra("notifid", -1);
		// The notification id travels in the intent and lies between 0 and 9999.
		assertTrue(notifId >= 0 && notifId < 10000);
		assertTrue(picture("adimg.jpg").isFile());
		// adAppimg.jpg exists only when appAdsUrl was given, as the ADM test's check of its
		// absence shows.
		assertTrue(picture("adAppimg.jpg").isFile());

		// without "size" the message is notified with none; each notification opens its own offer
		Intent noSize = push("com.google.android.c2dm.intent.RECEIVE").putExtra("frames", "[[\"5002\",\"0\"]]");
		noSize.removeExtra("size");
		deliver(new GCMBroadcastReceiver(), noSize);
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getAllNotifications().size() == 2;
			}
		});
		// The second offer is looked up under notification id 2.
		Intent second = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
		// Reading with default -1 and getting 0 shows the intent carries size 0 explicitly rather
		// than omitting it.
		assertEquals("[[\"5002\",\"0\"]] 0", second.getStringExtra("frames") + " " + second.getIntExtra("size", -1));
		// The first notification's intent still holds 1234, so the second offer did not overwrite
		// it.
		assertEquals(1234, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("size", 0));
	}

	@Test
	public void admMessageIsNotifiedAsAFramesOffer() throws Exception {
		deliver(new ADMMessageHandler.MessageReceiver(), push("com.amazon.device.messaging.intent.RECEIVE")
				.putExtra("packageName", "com.example.app"));
		Intent open = shadowOf(posted().contentIntent).getSavedIntent();
		assertEquals(HalloweenCollageActivity.class.getName(), open.getComponent().getClassName());
		// app-ad keys only as a set: this is a frames offer
		assertEquals("", open.getStringExtra("pakege"));
		assertEquals(1234, open.getIntExtra("size", 0));
		assertTrue(picture("adimg.jpg").isFile());
		assertFalse(picture("adAppimg.jpg").exists());
	}

	@Test
	public void uploadNotificationShowsItsProgressUntilDone() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationUtils utils = NotificationUtils.getInstance(app);
		// Returns the id the upload notification was posted under.
		int id = utils.generateUploadNotification();
		Notification n = shadowOf(nm).getNotification(id);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		utils.updateProgress(id, 40);
		// Inflating the RemoteViews shows the progress bar and title as the user would see them.
		View v = shadowOf(nm).getNotification(id).contentView.apply(app, null);
		assertEquals(40, ((ProgressBar) v.findViewById(R.id.notification_download_layout_progressbar)).getProgress());
		assertEquals("Uploading photo", ((TextView) v.findViewById(R.id.notification_download_layout_title)).getText());
		// Ids are handed out in sequence, so the next upload notification gets id + 1.
		assertEquals(id + 1, utils.generateUploadNotification());
		utils.updateProgress(id, 100);
		// Progress 100 removes the notification.
		assertNull(shadowOf(nm).getNotification(id));
	}
}
