/*
 * Fetches a list of ad banners from a server and caches their images on external storage,
 * reporting each saved image to a listener. initAdDownloader makes the one shared instance;
 * downloadAdDescription then runs a task that clears the image folder, posts device and user
 * details to the ad_uri resource, and parses the JSON reply into m_adDescr. When that list has
 * items, a thread pool saves each image under a hash of its URL. showAdDialog shows the ads once
 * the list has items and otherwise starts the download, while showAdDialogWithDelay limits how
 * often that is tried.
 */
package com.caltefen.kernel.advertising;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.caltefen.kernel.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdBannersDownloader {
	

	
	public interface OnDownloadListener {
		void onAdDownloaded(int position);
	}
	
	/**
	 * Called on pool threads, not the UI thread, with the index of each banner whose file was
	 * saved; it may be replaced or cleared at any time.
	 */
	private OnDownloadListener m_downloaderListener = null;
	private Context 			m_Context 			= null;
	/**
	 * Created once, so the context given to the first initAdDownloader call is kept for all later
	 * use; it must be an Activity, since the app-list and display-metrics code casts it to one.
	 */
	private static AdBannersDownloader m_downloader = null;
	
	private static final int UPLOADING_CORE_POOL_SIZE = 5;
	 
	static final int CONNECTION_TIMEOUT = 30 * 1000; 
	 
	// keep alive time in seconds
	private static final int DNLD_THRD_KEEP_ALIVE_TIME = 300;
	public static final String AD_IMAGES_DIR = "adimages";
	
	/**
	 * Sized to the item count, so all tasks fit: with 8 items, 5 core threads take the first 5 and
	 * the other 3 wait in a queue of 8.
	 */
	private BlockingQueue<Runnable> m_workQueue 		= null;
	private ThreadPoolExecutor 	    m_bunnerDownloader 	= null;
	private File 					m_targetDir 		= null;
	/**
	 * Replaced by each downloadAdDescription call, filled on the background thread, and read by
	 * startAdDownloading, showAdDialog and getAdData.
	 */
	private AdDescription m_adDescr;
	private DownloadAdDescrTask m_descrTask;
	private static final String VAL_LANDSCAPE_ORIENT = "landscape";
	private static final String VAL_PORTRAIT_ORIENT = "portrait";
	private static final String KEY_ITEMS_ARR = "ads";
	private static final String KEY_IMAGE_URL 		= "image";
	private static final String KEY_TARGET_URL 		= "url";
	private static final String KEY_ORIENTATION 	= "orientations";
	private static final String KEY_DLG_WIDTH		= "width";

	private AdBannersDownloader(Context context){
		m_Context = context;
	}
	
	public static AdBannersDownloader initAdDownloader(Context context) {
		if (m_downloader == null){
			m_downloader = new AdBannersDownloader(context);
		}
		return m_downloader;
	}
	
	/**
	 * Lowercase hex of the MD5 hash of in, used as the cache file name so an image URL always maps
	 * to the same file; returns an empty string if MD5 is unavailable.
	 */
	private String md5(String in) {
		
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return "";
		}
		digest.update(in.getBytes());
		byte[] hash = digest.digest();
		int len = hash.length;
		StringBuffer sb = new StringBuffer(len << 1);
		for (int i = 0; i < len; i++) {
			sb.append(Integer.toHexString((hash[i] & 0xFF)));
		}
		return sb.toString();
	}
	
	/**
	 * Each byte is padded to two hex digits, so byte 0x0a becomes "0a" and the result is 64
	 * characters; any failure is rethrown unchecked.
	 */
	public static String sha256(String s) {
	    try{
		    MessageDigest digest = MessageDigest.getInstance("SHA-256");
		    byte[] hash = digest.digest(s.getBytes("UTF-8"));
		    StringBuilder hexString = new StringBuilder(hash.length);
		    for (int i = 0; i < hash.length; i++) {
		        String hex = Integer.toHexString(0xff & hash[i]);
		        if (hex.length() == 1) hexString.append('0');
		        hexString.append(hex);
		    }
		    return hexString.toString();
	
	    } catch (Exception ex) {
	       throw new RuntimeException(ex);
	    }
	}
	
	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isOnline() 
	{
	  ConnectivityManager conn_manager = (ConnectivityManager)m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo netInfo = conn_manager.getActiveNetworkInfo();
	  return netInfo != null && netInfo.isConnected();
	}
	
	public static AdBannersDownloader getInstance() {
		return m_downloader;
	}
	
	/**
	 * Joins with commas the package names of all activities that accept ACTION_SEND for any type,
	 * such as "a,b,c" for three; a package with two such activities appears twice, and no matches
	 * give an empty string.
	 */
	private String getUserAppListInfo () {
		String result = "";
		
		Intent tmpIntent = new Intent(Intent.ACTION_SEND);
		tmpIntent.setType("*/*");
		List<ResolveInfo> p_list = ((Activity) m_Context).getPackageManager().queryIntentActivities(tmpIntent, 0);
		Iterator<ResolveInfo> iter = p_list.iterator();
		while (iter.hasNext()){
			ResolveInfo info = iter.next();
			result += info.activityInfo.applicationInfo.packageName;
			if (iter.hasNext()){
				result += ",";
			}
		}
		Log.d("DEBUG", result);
		return result;
	}
	
	public void setOnDownloadListener (OnDownloadListener listener) {
		m_downloaderListener = listener;
		Log.d("LOADER", "setOnDownloadListener() called");
	}
	
	public void freeOnDownloadListener() {
		m_downloaderListener = null;
	}
	
	public void downloadAdDescription(){
		// A download still running fills the list itself; a second one would add its items again.
		if (m_descrTask != null && m_descrTask.getStatus() != AsyncTask.Status.FINISHED) return;
		// A fresh list replaces the old one before the task starts, so items from an earlier
		// download are dropped and getAdData returns the new list while it fills.
		m_adDescr = new AdDescription();
		m_adDescr.adItems = new ArrayList<AdListItem>();
		  
		DownloadAdDescrTask t = new DownloadAdDescrTask();
		m_descrTask = t;
		t.execute();
	}
	
	/**
	 * Queues one image download per item, passing its index so the listener can find it; needs the
	 * pool that onPostExecute creates, and returns false for an empty list.
	 */
	public boolean startAdDownloading() {
		if (m_adDescr.adItems.size() != 0){
			for (int i = 0; i < m_adDescr.adItems.size(); i++){
			
				m_bunnerDownloader.execute(new DownloadAdBunnerTask(i, m_adDescr.adItems.get(i)));
				
			}
			return true;
		} 
		return false;
	}

	
	/**
	 * onPreExecute clears cached images on the UI thread, doInBackground fetches and parses the
	 * list when online, and onPostExecute starts the image pool.
	 */
	private class DownloadAdDescrTask extends AsyncTask<Void, Void, Void> {
		/**
		 * First Google account name on the device, or empty when there is none; used only when
		 * Play services are unavailable.
		 */
		private String getUserName() {
			AccountManager manager = AccountManager.get(m_Context); 
			Account[] accounts = manager.getAccountsByType("com.google"); 
			if (accounts.length > 0) {
				return accounts[0].name;
			} else {
				return "";
			}
		}
		
		/**
		 * Prefers the Play services advertising ID; without Play services it sends the SHA-256 of
		 * the first Google account name instead, and if the advertising ID lookup fails the result
		 * is empty.
		 */
		private String getAdIdTask(){
			String result = "";
			int checkRes = 0;
			checkRes = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_Context);
			if (checkRes != ConnectionResult.SUCCESS) {
				Log.d("LOADER", "GooglePlayServices not avalable, res: " + checkRes);
				String s_name = "";
				s_name = getUserName();
				Log.d("LOADER", "User name: " + s_name);
				result = AdBannersDownloader.sha256(s_name);
			} else {
				//We need to use Background Thread
				AdvertisingIdClient.Info ainfo = null;
				try {
					ainfo = AdvertisingIdClient.getAdvertisingIdInfo(m_Context);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				}
				if (ainfo == null){
					result = "";
				} else {
					result = ainfo.getId();
				}
			}
			return result;
		}
		
		/**
		 * Form fields posted to the ad server: screen width and height in pixels, the package
		 * name, the ID from getAdIdTask and the Base64 of the share-target list.
		 */
		private List<NameValuePair> getAdURLParams () {
			String userAppsInBase64 = "";
			try {
				userAppsInBase64 = Base64.encodeToString(getUserAppListInfo().getBytes("UTF-8"), Base64.DEFAULT);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
		    DisplayMetrics dm = new DisplayMetrics();
		    ((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		    
		    
			List<NameValuePair> param_list = new ArrayList<NameValuePair>();
			param_list.add(new BasicNameValuePair("width", Integer.toString(dm.widthPixels)));
			param_list.add(new BasicNameValuePair("height", Integer.toString(dm.heightPixels)));
			param_list.add(new BasicNameValuePair("pakage", m_Context.getApplicationContext().getPackageName()));	
			param_list.add(new BasicNameValuePair("adid", getAdIdTask()));
			param_list.add(new BasicNameValuePair("userApps", userAppsInBase64));
			return param_list;
		}
		
		/**
		 * Reads the body only on status 200, so any other status or a network error leaves the
		 * buffer empty and adds nothing. The reply needs an integer width and an ads array whose
		 * entries each hold image, url and orientations strings; a JSON error stops parsing but
		 * keeps items already added, so a bad fourth entry leaves three.
		 */
		private void downloadItemsList(){
			Log.d("LOADER", "downloadItemsList(()");
			String orientation = "";
			StringBuffer sb = new StringBuffer("");
			HttpClient client = new DefaultHttpClient();  
			try{
			    String uri = m_Context.getResources().getString(R.string.ad_uri);
			    HttpPost httppost = new HttpPost(uri);
			    httppost.setEntity(new UrlEncodedFormEntity(getAdURLParams()));
			    
			    HttpResponse response = client.execute(httppost); 
			    if (response.getStatusLine().getStatusCode() == 200){ 
			    	BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			    	String l = "";
			        String nl = System.getProperty("line.separator");
			        while((l = in.readLine()) !=null){
			            sb.append(l + nl);
			        }
			    in.close();
			    } 
			}catch(ClientProtocolException cpe){
		    	cpe.printStackTrace();
		    	// Drops any partly read body so a broken reply is not parsed.
		    	sb.setLength(0);
			}
			catch(IOException ioe){ 
				ioe.printStackTrace();
				sb.setLength(0);
			} finally {
				// Runs on every path, closing the client's connections.
				client.getConnectionManager().shutdown();
			}
			
			if (sb.length() != 0) {
				Log.d("LOADER", "downloadItemsList() parsing json");
				JSONArray items;
				try{
					JSONObject inf = new JSONObject(sb.toString());
					m_adDescr.adDialogWidth = inf.getInt(KEY_DLG_WIDTH);
					items = inf.getJSONArray(KEY_ITEMS_ARR);
					for (int i = 0; i < items.length(); i++) {
						AdListItem newItem = new AdListItem();
						JSONObject obj = items.getJSONObject(i);
						newItem.imageUrl = obj.getString(KEY_IMAGE_URL);
						newItem.targetUrl = obj.getString(KEY_TARGET_URL);
						orientation = obj.getString(KEY_ORIENTATION);
						// item orientation: 0 - portrait, 1 - landscape, 2 - any
						if (orientation.isEmpty()) {
							newItem.orientation = 2;
						} else if (orientation.equals(VAL_PORTRAIT_ORIENT)){
							newItem.orientation = 0;
						} else if (orientation.equals(VAL_LANDSCAPE_ORIENT)) {
							newItem.orientation = 1;
						}
						m_adDescr.adItems.add(newItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.d("LOADER", "downloadItemsList() finish lenght = " + m_adDescr.adItems.size());
			}
		}

		/**
		 * Deletes the files left from the previous list so images of dropped ads do not linger;
		 * subfolders stay, and if listFiles returns null nothing is deleted.
		 */
		protected void onPreExecute (){
			//cleaning directory
			m_targetDir = new File(m_Context.getExternalFilesDir(null), AD_IMAGES_DIR);
			m_targetDir.mkdir();
			if (m_targetDir.listFiles() != null) {
				for (File child : m_targetDir.listFiles()) {
					if (child.isFile()) {
						child.delete();
					}
				}
			} else {
				return;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("LOADER", "loadInBackground()");
			if (isOnline()) {
				downloadItemsList();
				Log.d("LOADER", "Description is downloaded");
			}
			return null;
		}
		
		/**
		 * With no items nothing more happens, so each showAdDialog call while online starts
		 * another download.
		 */
		protected void onPostExecute (Void result) {
			  if (m_adDescr.adItems.size() != 0) {
				  m_workQueue = new ArrayBlockingQueue<Runnable>(m_adDescr.adItems.size());
				  m_bunnerDownloader = new ThreadPoolExecutor(UPLOADING_CORE_POOL_SIZE, Integer.MAX_VALUE, DNLD_THRD_KEEP_ALIVE_TIME,
						  TimeUnit.SECONDS, m_workQueue);
				  // the pool's threads end once idle, so pools of earlier lists do not pile up
				  m_bunnerDownloader.allowCoreThreadTimeOut(true);
				  startAdDownloading();
			  }
		  }
	}
	
	/**
	 * Saves one banner image into m_targetDir and, on success, records the file path on the item
	 * and tells the listener its index.
	 */
	private class DownloadAdBunnerTask implements Runnable{
		private int m_position = -1;
		private AdListItem m_item = null;
		
		public DownloadAdBunnerTask(int position, AdListItem item) {
			m_position = position;
			m_item = item;
		}
		
		@Override
		public void run() {
			File outputFile = null;
			
			try {
				InputStream input = null;
				OutputStream output = null;
				   
			    URL url = new URL(m_item.imageUrl);
			    URLConnection connection = url.openConnection();
			    // Read timeout of 300000 ms, five minutes; the connect timeout keeps its default.
			    connection.setReadTimeout (300000);
			    connection.connect();
			    // download the file
			    input = new BufferedInputStream(connection.getInputStream());
			    // Two items with the same image URL write the same file.
			    outputFile = new File(m_targetDir, md5(m_item.imageUrl));
			    output = new FileOutputStream(outputFile);
			    
			    byte data[] = new byte[1024];
			    int count;
			    while ((count = input.read(data)) != -1) {
			        output.write(data, 0, count);
			    }
		
			    // flushing output
			    output.flush();
		
			    // closing streams
			    output.close();
			    input.close();
			
			} catch (MalformedURLException e) {
				 e.printStackTrace();
				 // A failed download removes any partial file and clears outputFile, so no path is
				 // recorded and the listener is not called.
				 if (outputFile != null && outputFile.exists()) {
					 outputFile.delete();
				 }
				 outputFile = null;
			} catch (IOException e) {
				e.printStackTrace();
				 if (outputFile != null && outputFile.exists()) {
					 outputFile.delete();
				 }
				 outputFile = null;
			}
			
			// The listener runs on this pool thread, so any view changes it makes have to be
			// posted to the main thread.
			if (outputFile != null) {
				m_item.imagePath = outputFile.getAbsolutePath();
				Log.d("LOADER", m_downloaderListener == null ? "listener == null" : "listener != null");
				if (m_downloaderListener != null){
					m_downloaderListener.onAdDownloaded(m_position);
				}
				Log.d("LOADER", "output file url = " + outputFile.getAbsolutePath());
			}
		}
	}
	
	/**
	 * May still be filling while a download runs, and is null before the first
	 * downloadAdDescription call.
	 */
	public AdDescription getAdData() {
		return m_adDescr;
	}
	
	/**
	 * Returns true and saves the current time when no time is stored or more than seconds have
	 * passed since the stored one; with 60, a time 61000 ms ago passes and is replaced, 59000 ms
	 * ago fails and is kept. The time is saved even when the dialog then stays hidden.
	 */
	private boolean checkTime(int seconds) {
		long current_time = System.currentTimeMillis();
		boolean needStart = false;
		SharedPreferences prefs = m_Context.getSharedPreferences("ADLISTDIALOG", Context.MODE_PRIVATE);
		long lastStart = prefs.getLong("LAST_START", 0);
		if (lastStart == 0) {
			prefs.edit().putLong("LAST_START", current_time).commit();
			needStart = true;
		} else if (current_time - lastStart > seconds*1000) {
			prefs.edit().putLong("LAST_START", current_time).commit();
			needStart = true;	
		}
		return needStart;
	}
	
	/**
	 * With no items it only starts a download when online and shows nothing, so a later call shows
	 * the dialog; m_adDescr must exist, so downloadAdDescription has to have run once first.
	 */
	public void showAdDialog (FragmentManager fm, String adYouLikeText, String exitText, int closeTime) {
		if (m_adDescr.adItems.size() == 0) {
			if (isOnline()) {
				downloadAdDescription();
			} 
		} else {
			AdListDialog.Params params = new AdListDialog.Params(closeTime, adYouLikeText, exitText);
			AdListDialog.newInstance(params, this).show(fm, "AdListDialog");
			Log.d("LOADER", "dialog is shown");
		}
	}
	
	public void showAdDialogWithDelay (FragmentManager fm, int delayTime, String adYouLikeText, String exitText, int closeTime) {
		if (checkTime(delayTime)) {
			showAdDialog(fm, adYouLikeText, exitText, closeTime);
		}
	}
}
