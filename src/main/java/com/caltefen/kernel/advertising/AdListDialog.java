/*
 * Shows a title-less dialog that lists ad items taken from the downloader's ad description, with a
 * progress bar counting down a set number of seconds before the close button and the "after" text
 * appear. newInstance copies the item list, dialog width, time and both texts into the arguments.
 * onCreateView reads them back, fills the adapter, registers a listener that refreshes the list as
 * banners arrive, and starts a task that ticks every 100 ms. onResume and onConfigurationChanged
 * size the window, onClick either closes or opens the tapped item's target, and onDestroy detaches
 * the listener and requests a fresh ad description.
 */
package com.caltefen.kernel.advertising;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltefen.kernel.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AdListDialog extends DialogFragment implements View.OnClickListener{
	
	/**
	 * Serves two roles: the window height as a fraction of screen height, and the dim amount
	 * behind the dialog.
	 */
	private final static float PERCENT_HEGHT = 0.8f;
	
	private final static String LIST_KEY = "list";
	private final static String WIDTH_KEY = "imgwidth";
	private final static String PROGRESS_TIME_KEY = "progtime";
	private final static String MAIN_TEXT_BEFORE_KEY = "maintextbef";
	private final static String MAIN_TEXT_AFTER_KEY = "maintextaft";
	
	private TextView m_text;
	private ImageView m_closeBtn;
	private ProgressBar m_progressBar;
	private AdListAdapter m_adapter;
	/**
	 * The countdown task, started in onCreateView and cancelled in onClick.
	 */
	private AsyncTask<Integer, Integer, Integer> progTask;
	/**
	 * onDestroy frees the download listener through this field, so it must point to the same
	 * downloader the listener was set on.
	 */
	private AdBannersDownloader m_downloader;
	
	/**
	 * The item index is ignored and the whole list is refreshed. The refresh is posted to the UI
	 * thread, so it runs there whichever thread the downloader calls from.
	 */
	private AdBannersDownloader.OnDownloadListener m_adDownloaded = new AdBannersDownloader.OnDownloadListener() {
		
		@Override
		synchronized public void onAdDownloaded(int itemIndex) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						m_adapter.notifyDataSetChanged();							
					}
				});				
		}
	};
	
	/**
	 * progressTime is in seconds: the bar's maximum is progressTime times 10, and the task ticks
	 * every 100 ms. textBefore is shown while counting and textAfter once the count ends.
	 */
	public static class Params {
		public int progressTime;
		public String textBefore;
		public String textAfter;
		
		public Params(int progressTime, String textBefore, String textAfter){
			this.progressTime = progressTime;
			this.textBefore = textBefore;
			this.textAfter = textAfter;
		}
	}

    /**
     * The downloader is kept in a field rather than in the arguments; a dialog the system
     * re-creates takes the app's one. Only the list, width, time and texts go into the Bundle.
     */
    public static AdListDialog newInstance(Params params, AdBannersDownloader downloader) {
    	AdListDialog frag = new AdListDialog();
    	
    	frag.m_downloader = downloader;
    	Bundle args = new Bundle();
    	AdDescription data = downloader.getAdData();
    	// The cast assumes adItems is an ArrayList at runtime; any other List type throws
    	// ClassCastException here.
    	args.putParcelableArrayList(LIST_KEY, (ArrayList<? extends Parcelable>) data.adItems);
        args.putInt (WIDTH_KEY, data.adDialogWidth);
        args.putInt(PROGRESS_TIME_KEY, params.progressTime);
        args.putString(MAIN_TEXT_BEFORE_KEY, params.textBefore);
        args.putString(MAIN_TEXT_AFTER_KEY, params.textAfter);
        
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Without a title bar the inflated layout fills the whole dialog window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View contentView = inflater.inflate(R.layout.ad_list_main_container, container);
        
        m_text = (TextView) contentView.findViewById(R.id.ad_list_dlg_text);
        m_text.setText(getArguments().getString(MAIN_TEXT_BEFORE_KEY));
        
        m_closeBtn = (ImageView)contentView.findViewById(R.id.ad_list_dlg_btn);
    	m_closeBtn.setOnClickListener(this);

        m_progressBar = (ProgressBar) contentView.findViewById(R.id.ad_list_dlg_pb);
        // Matches the tick count, so the bar ends full. With 5 seconds the max is 50, ticks
        // publish 0 to 49, and onPostExecute sets 50.
        m_progressBar.setMax(getArguments().getInt (PROGRESS_TIME_KEY) * 10);
        
        m_adapter = new AdListAdapter(getActivity(), this);
		ArrayList<AdListItem> arr = getArguments().<AdListItem>getParcelableArrayList(LIST_KEY);

		// The adapter gets the current orientation here; onConfigurationChanged passes the new one
		// later.
		int orientation = getActivity().getResources().getConfiguration().orientation; 
		
        m_adapter.setData(arr, orientation);

    	ListView lv = (ListView)contentView.findViewById(R.id.ad_list_dlg_lst);
		lv.setAdapter(m_adapter);
		Log.d("LOADER", "listener is set");
		// After the system re-creates the dialog the field is null, so the shared instance is
		// used.
		if (m_downloader == null) m_downloader = AdBannersDownloader.getInstance();
		m_downloader.setOnDownloadListener(m_adDownloaded);
		
        progTask = new AsyncTask<Integer, Integer, Integer>(){
        	// Set from onCancelled; onPostExecute checks it together with isCancelled().
        	public boolean cancelled = false;
        	
            @Override
            protected void onCancelled() {
            	cancelled = true;
            }
            @Override
            protected void onProgressUpdate(Integer... values) {
            	// The first tick locks the dialog, so back or an outside touch cannot close it
            	// until onPostExecute unlocks it.
            	if(values[0] == 0)getDialog().setCancelable(false);
            	m_progressBar.setProgress(values[0]);
            }
            
            @Override
            protected void onPostExecute(Integer result) {
            	// Skips the update if the count was cancelled or the dialog is already gone, so
            	// views of a closed dialog are never touched.
            	if(isCancelled() || cancelled || getDialog() == null)return;

            	m_progressBar.setProgress(result);
            	m_closeBtn.setEnabled(true);
            	m_closeBtn.setVisibility(View.VISIBLE);
            	m_text.setText(getArguments().getString(MAIN_TEXT_AFTER_KEY));
            	getDialog().setCancelable(true);
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                    // ticks every 100 ms for the given number of seconds
                    for(int i = 0; i < params[0] * 10 && !isCancelled() ; i++){
                        try {
                            publishProgress(i);
                            TimeUnit.MILLISECONDS.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop goes on and stops only when
                            // the count runs out or the task is cancelled.
                            e.printStackTrace();
                        }
                    }
                // The full maximum is returned so the bar ends at 100 percent.
                return params[0] * 10; //this is returned to onPostExecute()
            }
        };	
        progTask.execute(getArguments().getInt (PROGRESS_TIME_KEY));
    	
	    return contentView;
	}
	
	@Override
	public void onClick(View v) {
        // cancel(false) does not interrupt the sleep; the loop sees isCancelled() at its next
        // check, within about 100 ms.
        progTask.cancel(false);
	    dismiss();
	    
	    // The close button only closes. Any other view that reaches this listener must carry a
	    // String target under targetUrlId; a null tag makes the StringBuilder throw.
	    if(v == m_closeBtn) 
	    	return;
	    
        StringBuilder sb = new StringBuilder((String) v.getTag(R.id.targetUrlId));
        // Adds the dialog's current text, before or after the countdown, as a text parameter. This
        // assumes the target already has a query string.
        sb.append("&text=").append(m_text.getText());

	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(intent);
		
	}
	   
	@Override
	public void onDestroy() {
	    // Detaches the listener so the downloader stops calling into this dialog after it is
	    // destroyed.
	    m_downloader.freeOnDownloadListener();
		// refresh the ad description once the dialog goes away
		AdBannersDownloader.getInstance().downloadAdDescription();
		
		super.onDestroy();
	}
	
	/**
	 * A positive width becomes the window width plus 3 dp rounded; zero keeps the current width.
	 * The height is always 80 percent of screen height plus 3 dp. With density 2 and a 1280 px
	 * screen, the height is 1024 + 6 = 1030, and width 600 becomes 606. Removing the background
	 * drops the default dialog frame.
	 */
	private void setWindowSize(int width) {

	    Window wnd = getDialog().getWindow();
	    Display defDisp = getActivity().getWindowManager().getDefaultDisplay();
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    defDisp.getMetrics(displaymetrics);
	    
	    WindowManager.LayoutParams params = wnd.getAttributes();

	    if(width > 0){
	    	params.width = (int)((displaymetrics.density * 3f) + 0.5) + width;
	    }
	    
	    params.height = (int) (displaymetrics.heightPixels * PERCENT_HEGHT)  + (int)((displaymetrics.density * 3f) + 0.5);
	    params.dimAmount = PERCENT_HEGHT;
	    wnd.setAttributes(params);
	    wnd.setBackgroundDrawable(null);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Applies the width sent from the ad description each time the dialog resumes.
	    setWindowSize(getArguments().getInt (WIDTH_KEY)); 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Zero keeps the current width and recomputes only the height for the new screen.
		setWindowSize(0);
		
		// Rebuilds the adapter data from the original argument list for the new orientation.
		ArrayList<AdListItem> arr = getArguments().<AdListItem>getParcelableArrayList(LIST_KEY);
        m_adapter.setData(arr, newConfig.orientation);
	}



}
