/*
 * Builds and shows the app's status-bar notifications from one process-wide instance. Push
 * handlers pass a NotificationsParams to generateNotification, which queues a
 * GetLargeBitmapNotificationTask on a single-thread executor under the next id. That task
 * downloads the icon, promo and optional app ad images with long retries, saves the latter two to
 * the external pictures folder, and, if the icon arrived, posts a notification whose tap opens the
 * main activity with the message's extras. A separate path posts an ongoing upload progress
 * notification and keeps its Notification object by id, so updateProgress can redraw or cancel it.
 * The static context and the main activity class are shared by every queued task and replaced by
 * later calls.
 */
package com.caltefen.kernel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.caltefen.kernel.R;
import com.caltefen.sharlibs.WakeLocker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class NotificationUtils {
	// class NotificationUtils: Static
	// --------------------------------------------
	private static NotificationUtils instance;

	// class NotificationUtils: Private fields
	// --------------------------------------------
	private NotificationManager manager;

	/**
	 * Upload notifications keyed by their id, kept so updateProgress can change the progress bar
	 * of the same object.
	 */
	private HashMap<Integer, Notification> notifications;

	private static final NotificationsParams NotificationsParams = null;

	private static final String TAG = NotificationUtils.class.getSimpleName();

	/**
	 * Static and overwritten by each getInstance call, so queued tasks use whichever context was
	 * passed last.
	 */
	private static Context context;

	/**
	 * Next notification id, shared by both kinds: each message or upload takes the current value
	 * and then increments it, so ids run 0, 1, 2 and so on.
	 */
	private int lastId = 0;

	private Class<?> m_mainActivityClass;

	/**
	 * A single worker thread runs queued messages strictly one after another, in submission order.
	 */
	private ExecutorService notificationsTasks;

	// Constants
	// --------------------------------------------
	public static final String AD_IMG_FILENAME = "adimg.jpg";
	
	public static final String FRAMES_KEY = "frames";
	public static final String COLLAGES_KEY = "collages";
	public static final String SIZE_KEY = "size";
	public static final String DOMAIN_KEY = "domain";

	/**
	 * Extra names used on the tap intent for params.packageName, params.framesText and the random
	 * value from getNotificationIntent.
	 */
	public static final String PACKAGE_NAME_KEY = "pakege";
	public static final String FRAME_TEXT_KEY = "frametext";
	public static final String NOTIFICATION_ID_KEY = "notifid";
	public static final String NOTIFICATION_TAPE_VAL_EXTDNL = "extanded";
	public static final String NOTIFICATION_TAPE_VAL_DOWNLOAD = "base";
	
	// Addvertise params
	// --------------------------------------------
	public static final String ADAPP_IMG_FILENAME = "adAppimg.jpg";
	
	// Types of notes
	// --------------------------------------------
	public static final String NOTIFICATION_TYPE = "notifid";

	/**
	 * Runs on the executor thread for one queued message: it fetches the images, saves the ad
	 * images to files, and shows the notification under the id it was created with.
	 */
	class GetLargeBitmapNotificationTask implements Callable<Integer> {
		private NotificationsParams m_params;
		private int m_id;
		/**
		 * Edge length in pixels of the square thumbnail that getBitmapFromUrl produces.
		 */
		private int s_previewSize = 200;

		public GetLargeBitmapNotificationTask(int id,
				NotificationsParams params) {
			m_id = id;
			m_params = params;
		}

		/**
		 * Retries a failed download every five minutes up to 72 * 12 = 864 times, about 72 hours in
		 * total; a missing or malformed URL fails alike each time and is not retried. Returns null if
		 * no attempt produced a bitmap.
		 */
		private Bitmap getBMP(String url)
		{
			boolean finished = false;
			Bitmap bmp = null;
			int MAX_COUNT = 72 * 12;
			int count = 0;
			do
			{
				try {
					HttpGet httpRequest = null;

					httpRequest = new HttpGet(url.toString());
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse response = httpclient.execute(httpRequest);
					HttpEntity entity = response.getEntity();
					BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
					InputStream input = b_entity.getContent();
					
					// A body that is not an image decodes to null, yet finished is still set, so
					// the loop ends and null is returned without a retry.
					bmp = BitmapFactory.decodeStream(input);
				
					httpRequest.abort();
					
					finished = true;
				} catch (RuntimeException e) {
					e.printStackTrace();
					finished = true;
				} catch (Exception e) {
					// retry every five minutes
					try {
						TimeUnit.MINUTES.sleep(5);
						count++;
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

				}
			}
			while (!finished && count < MAX_COUNT && bmp == null);
				
			return bmp;
		}
		/**
		 * Downloads the image and center-crops it to a 200x200 square. The shorter side is scaled
		 * to 200 keeping the ratio, then the middle 200 pixels of the longer side are kept. For a
		 * 400x800 image the ratio is 0.5, so it is scaled to 200x400 and rows 100 to 299 are kept;
		 * the result is null when no bitmap was fetched.
		 */
		public Bitmap getBitmapFromUrl(String url) {
			Bitmap bmp = getBMP(url);
			Bitmap result = null;

			if (bmp != null)
			{
				float imageRatio = (float)bmp.getWidth() / (float)bmp.getHeight();
				
				if (imageRatio <= 1)
				{
					Bitmap scaled = Bitmap.createScaledBitmap(bmp, s_previewSize, (int)(s_previewSize / imageRatio ),  true);
					result = Bitmap.createBitmap(scaled, 0, (int)((s_previewSize / imageRatio ) - s_previewSize) / 2, s_previewSize, s_previewSize);
				}
				else
				{
					Bitmap scaled = Bitmap.createScaledBitmap(bmp, (int)(s_previewSize * imageRatio), s_previewSize, true);
					result = Bitmap.createBitmap(scaled, (int)((s_previewSize * imageRatio) -  s_previewSize) / 2, 0, s_previewSize, s_previewSize);
				}
			}
			return result;
		}
		
		/**
		 * Writes the bitmap as JPEG at quality 100, replacing any existing file. Failures are
		 * logged and the stream is closed; no exception leaves the method.
		 */
		private void saveImage(Bitmap bitmap, File dest)
		{
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(dest);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("DEBUG", "Error saving ad image");
				try {
					if (out != null) out.close();
				} catch (IOException e1) {
				}
			}
		}
		
		@Override
		public Integer call() throws Exception {
			// Each getBMP call can block through hours of retries, and the single executor thread
			// waits with it, delaying every later queued notification.
			Bitmap lageIcon = getBMP(m_params.lageIcon);
			Bitmap promo = getBMP(m_params.promo);
			
			
			//saving promo bitmap to external files dir
			File folder = m_params.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			File f= new File(folder, AD_IMG_FILENAME);
			saveImage(promo, f);
			
			// preloading the app ads image
			if (!m_params.appAdsImgUrl.isEmpty())
			{
				Bitmap appAdsImg = getBMP(m_params.appAdsImgUrl);
				if (appAdsImg != null)
				{
					f = new File(folder, ADAPP_IMG_FILENAME);
					saveImage(appAdsImg,f);				
				}
			}
			
			// Without a downloaded icon no notification is shown for this message; the id is
			// returned either way.
			if (lageIcon != null) {
				showNotification(m_id, lageIcon, m_params);
			}

			return m_id;
		}
	}

	/**
	 * Private; instances are obtained only through getInstance.
	 */
	private NotificationUtils(Context context) {
		NotificationUtils.context = context;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationsTasks = Executors.newSingleThreadExecutor();

		notifications = new HashMap<Integer, Notification>();
	}
	
	/**
	 * Get the instance of NotificationUtils
	 * 
	 * @param context
	 * @return instance of NotificationUtils
	 */
	public static NotificationUtils getInstance(Context context) {
		// The first call creates the instance; later calls keep it and only replace the static
		// context that every pending task uses.
		if (instance == null)
		{
			instance = new NotificationUtils(context);
		}
		else
		{
			NotificationUtils.context = context;
		}

		return instance;
	}

	/**
	 * Queues a notification; its images are downloaded in the background
	 * before it is shown.
	 */
	public void generateNotification(final NotificationsParams params) {
		notificationsTasks.submit(new GetLargeBitmapNotificationTask(lastId,
				params));

		// Incremented after submission, since the task has already captured the old value; the
		// first message therefore gets id 0.
		lastId++;
	}

	/**
	 * Set main activiti class
	 * 
	 */
	public void setMainActity(Class<?> mac)
	{
		m_mainActivityClass = mac;
	}
	
	/**
	 * Runs on the executor thread. The id serves both as the notification id and as the
	 * PendingIntent request code, so each message gets its own notification and its own tap
	 * intent, and FLAG_UPDATE_CURRENT does not overwrite an earlier message's extras.
	 */
	private void showNotification(int id, Bitmap lageIcon, NotificationsParams params) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		if (lageIcon == null) {
			builder.setLargeIcon(BitmapFactory.decodeResource(
					context.getResources(), 
					R.drawable.ic_notify_awwpics_large));
		} else {
			builder.setLargeIcon(lageIcon);
		}
		
		Intent notificationIntent = getNotificationIntent();
		notificationIntent.putExtra(FRAMES_KEY, params.frames);
		notificationIntent.putExtra(COLLAGES_KEY, params.collages);
		notificationIntent.putExtra(SIZE_KEY, params.dataSize);
		notificationIntent.putExtra(DOMAIN_KEY, params.domain);
		notificationIntent.putExtra(PACKAGE_NAME_KEY, params.packageName);
		notificationIntent.putExtra(FRAME_TEXT_KEY, params.framesText);

		Log.d("DEBUG", String.valueOf(id));
		builder.setAutoCancel(true);
		builder.setContentTitle(context.getResources().getString(R.string.app_name));
		builder.setOnlyAlertOnce(false);
		builder.setTicker(params.message);
		builder.setOngoing(false);
		// -1 equals Notification.DEFAULT_ALL, which turns on the default sound, vibration and
		// lights.
		builder.setDefaults(-1);
		builder.setSmallIcon(getSmallIconId());
		builder.setContentText(params.message);
		builder.setContentIntent(PendingIntent.getActivity(context, id,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		// The wake lock is held only while the notification is built and posted.
		WakeLocker.acquire(context);
		builder.setWhen(System.currentTimeMillis());
		Notification noti = builder.build();

		Log.d("DEBUG", String.valueOf(id));
		manager.notify(id, noti);
		WakeLocker.release();
	}
	
	private Intent getNotificationIntent()
	{
		Intent notificationIntent = new Intent(context, m_mainActivityClass);
		
		// Making a particuly note
		Random rand = new Random();
		// Adds a random value from 0 to 9999 under NOTIFICATION_ID_KEY. PendingIntent matching
		// ignores extras, so separate tap intents come from the request code set in
		// showNotification.
		notificationIntent.putExtra(NOTIFICATION_ID_KEY, rand.nextInt(10000));
		
		return notificationIntent;		
	}
	
	/**
	 * Posts an ongoing upload notification under the current lastId, returns that id and
	 * increments the counter; callers pass the returned id to updateProgress.
	 */
	public int generateUploadNotification() {

		RemoteViews contentView = createProgressNotification();
		// The view is already attached to the posted notification, so the icon change appears the
		// next time updateProgress posts it.
		contentView.setImageViewResource(
				R.id.notification_download_layout_image,
				android.R.drawable.stat_sys_upload);

		return this.lastId++;
	}

	private RemoteViews createProgressNotification() {

		String contentTitle = "Uploading photo";
		String tickerText = contentTitle;

		// Uses the older Notification constructor with a custom RemoteViews layout that holds a
		// title and a progress bar from 0 to 100, starting at 0.
		Notification m_Notification = new Notification(
				android.R.drawable.stat_sys_upload, tickerText,
				System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_download_layout);
		contentView.setProgressBar(
				R.id.notification_download_layout_progressbar, 100, 0, false);

		contentView.setTextViewText(R.id.notification_download_layout_title,
				contentTitle);

		m_Notification.contentView = contentView;
		// The ongoing and no-clear flags keep the user from dismissing it, and only-alert-once
		// stops each progress update from alerting again.
		m_Notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_ONLY_ALERT_ONCE
				| Notification.FLAG_NO_CLEAR;

		Intent notificationIntent = new Intent(context, NotificationUtils.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		m_Notification.contentIntent = contentIntent;

		manager.notify(lastId, m_Notification);

		// Stored under the same id it was posted with, which generateUploadNotification then
		// returns.
		notifications.put(lastId, m_Notification);
		
		return contentView;
	}

	/**
	 * Redraws the stored notification with the new percentage, or cancels it at exactly 100. The
	 * id must be one returned by generateUploadNotification.
	 */
	public void updateProgress(int pbId, int progress) {
		
		Notification not = notifications.get(pbId);
		if(progress!=100){
			not.contentView.setProgressBar(
					R.id.notification_download_layout_progressbar, 100, progress, false);
			
			manager.notify(pbId, 
					notifications.get(pbId));
		}else{
			manager.cancel(pbId);
		}
		
	}
	
	// ICON
	// ----------------------------------------------
	private int getSmallIconId()
	{
		int res = 0;
		String packageName = context.getPackageName();
		
		PackageManager pm = context.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
		String className = launchIntent.getComponent().getClassName();
		
		if (className.contains("lovephoto"))
		{
			res = R.drawable.ic_notify_lovepics;
		}
		else if (className.contains("heartphoto"))
		{
			res = R.drawable.ic_notify_heartphoto;
		}
		else if (className.contains("heartcollage"))
		{
			res = R.drawable.ic_notify_heartcollages;
		}
		else if (className.contains("flowercollage"))
		{
			res = R.drawable.ic_notify_flowerscollages;
		}
		else if (className.contains("retrocollage"))
		{
			res = R.drawable.ic_notify_retrocollages;
		}
		else if (className.contains("lovecollage"))
		{
			res = R.drawable.ic_notify_lovecollages;
		}
		else if (className.contains("kidscollage"))
		{
			res = R.drawable.ic_notify_kidscollages;
		}
		else if (className.contains("photocollage"))
		{
			res = R.drawable.ic_notify_photocolage;
		}
		else if (className.contains("birthdayphoto"))
		{
			res = R.drawable.ic_notify_birthdayphoto;
		}
		else if (className.contains("halloweencollage"))
		{
			res = R.drawable.ic_notify_halloweencollage;
		}
		else
		{
			res = R.drawable.ic_notify_awwpics;
		}
		
		return res;
		
	}

	/**
	 * Carries one message's data to the queued task. Every string starts as "" and dataSize as 0,
	 * so fields that are never assigned stay empty.
	 */
	public static class NotificationsParams {
		public Context context;
		public String message;
		public String lageIcon;
		public String action;
		public String extra;
		public String promo;
		public String frames;
		public String collages;
		public int dataSize;
		public String domain;
		public String appAdsImgUrl;
		public String packageName;
		public String framesText;
		
		public NotificationsParams (){
			context = null;
			message = "";
			lageIcon = "";
			action = "";
			extra = "";
			promo = "";
			frames = "";
			collages = "";
			dataSize = 0;
			domain = "";
			appAdsImgUrl = "";
			packageName = "";
			framesText = "";			
		}
	}
	
}
