/*
 * Asks for a one-to-five star rating and sends the user to an app store. Star images tagged 1 to 5
 * share onClick, which records the rating and highlights stars up to it. Four or five stars open
 * the store at once and close. The rate button opens the store unless one to three stars were
 * picked, then stores ratcount -1 in the "default_pref" preferences. The boolean argument under
 * OPEN_AMAZON_STORE_KEY chooses between Amazon and Play links.
 */
package com.caltefen.kernel.content;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltefen.kernel.R;

public class RateDialog extends DialogFragment implements View.OnClickListener{

	/**
	 * 0 means no star has been clicked yet.
	 */
	private int m_clickedStar = 0;
	public static final String OPEN_AMAZON_STORE_KEY = "aas";
	private void openPlayMarket()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
		startActivity(intent);
	}
	
	private void openAmazonAppStrore()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		intent.setData(Uri.parse("amzn://apps/android?p=" + getActivity().getPackageName()));
		startActivity(intent);
	}
	
	private void showToast(String message)
	{
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.rate_dialog_view, null);

		ImageView btn = (ImageView)v.findViewById(R.id.ratedlg_star1_pic);
		btn.setOnClickListener(this);
		btn.setTag(1);
		
		btn = (ImageView)v.findViewById(R.id.ratedlg_star2_pic);
		btn.setOnClickListener(this);
		btn.setTag(2);
		
		btn = (ImageView)v.findViewById(R.id.ratedlg_star3_pic);
		btn.setOnClickListener(this);
		btn.setTag(3);
		
		btn = (ImageView)v.findViewById(R.id.ratedlg_star4_pic);
		btn.setOnClickListener(this);
		btn.setTag(4);

		btn = (ImageView)v.findViewById(R.id.ratedlg_star5_pic);
		btn.setOnClickListener(this);
		btn.setTag(5);
		
		Button btn_t = (Button)v.findViewById(R.id.ratedlg_rateBtn);
		btn_t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A rating of 1 to 3 only shows a toast; 0 opens the store without the thank-you
				// toast, and 4 or 5 opens it with the toast.
				if(m_clickedStar < 4 && m_clickedStar != 0){
					showToast(getResources().getString(R.string.ratedlg_toast_wo_confirm));
				}			
				else{	
					if (getArguments().getBoolean(OPEN_AMAZON_STORE_KEY))
					{
						openAmazonAppStrore();
					}
					else
					{
						openPlayMarket();
					}
					if(m_clickedStar != 0){					
						showToast(getResources().getString(R.string.ratedlg_toast_with_confirm));
					}	
				}
				// Written whether or not the store opened; the cancel button closes without
				// writing it.
				getActivity().getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit().putInt("ratcount", -1).commit();
				dismiss();
			}
		});
		
		btn_t = (Button)v.findViewById(R.id.ratedlg_cancelBtn);
		btn_t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});		
		
		builder.setView(v);
		return builder.create();
	}
	
	
	@Override
	public void onClick(View v) {
		m_clickedStar = (Integer)v.getTag();
		
		// A 4 or 5 opens the store and dismisses right away; this path does not write ratcount.
		if(m_clickedStar >= 4){
			if (getArguments().getBoolean(OPEN_AMAZON_STORE_KEY))
			{
				openAmazonAppStrore();
			}
			else
			{
				openPlayMarket();
			}
			showToast(getResources().getString(R.string.ratedlg_toast_with_confirm));
			dismiss();
		}
		// Highlights by tag among the clicked star's siblings, skipping untagged views. For
		// example, tag 3 selects stars 1 to 3 and deselects 4 and 5.
		ViewGroup row = (ViewGroup)v.getParent();
		for(int itemPos = 0; itemPos < row.getChildCount(); itemPos++){
			View view = row.getChildAt(itemPos);
			Integer tag = (Integer)view.getTag();
			if(tag == null){				
				continue;
			}
			if(tag <= m_clickedStar){
				view.setSelected(true);
			}
			else{
				view.setSelected(false);
			}
		}
	}
}
