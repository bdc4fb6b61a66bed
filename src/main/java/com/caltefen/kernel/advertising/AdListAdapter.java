/*
 * List adapter that shows downloaded ad banners as images. setData replaces the contents with the
 * items suited to a screen orientation, and getView decodes each item's saved image file into a
 * reused ImageView, tagging it with the item's target URL so the shared click listener can tell
 * which ad was tapped.
 */
package com.caltefen.kernel.advertising;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.caltefen.kernel.R;

import java.util.ArrayList;
import java.util.List;

 public class AdListAdapter extends ArrayAdapter<AdListItem> {
	 
	 private static class ViewHolder{ //Optimised adapter
		 ImageView imageView;
	 }
	 
	 private View.OnClickListener m_clickListener = null;
	 
	 public AdListAdapter (Context context, View.OnClickListener clickListener) {
		 super(context, R.layout.ad_listitem_view);
		 m_clickListener = clickListener;
		 
	 }
	/**
	 * Landscape items (1) are dropped in portrait and portrait items (0) in landscape; any other
	 * orientation value keeps all items. For example, items marked 0, 1 and 2 in portrait leave 0
	 * and 2. A null list leaves the adapter empty.
	 */
	public void setData (List<AdListItem> data, int orientation) {
		clear();
		if(data != null) {
			
			List<AdListItem> visableData = new ArrayList<AdListItem>();
			for (AdListItem item : data) {
				// item orientation: 0 - portrait, 1 - landscape, 2 - any
				switch (orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					if (item.orientation != 1) {
						visableData.add(item);
					}
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					if (item.orientation != 0) {
						visableData.add(item);
					}
					break;
				default:
					visableData.add(item);
					break;
				}
			}
			// ArrayAdapter.addAll exists only from API 11, so older systems add the items one at a
			// time.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				addAll(visableData);
			} else {
				for (AdListItem item : visableData) {
					add(item);
				}
			}
		}
	}

	 /**
	  * The holder and click listener are attached only when a row is first inflated, and the
	  * layout's root view serves as the ImageView. The bitmap is decoded from disk on each call,
	  * and the URL tag is reset for the current position.
	  */
	 public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView==null){
			 LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	convertView = inflater.inflate(R.layout.ad_listitem_view, null);
        	ViewHolder viewHolder = new ViewHolder();
        	viewHolder.imageView = (ImageView)convertView;
        	convertView.setTag(R.id.HolderId, viewHolder);
        	
        	convertView.setOnClickListener(m_clickListener);
		 }
		 ViewHolder viewHolder = (ViewHolder)convertView.getTag(R.id.HolderId);
		 Bitmap img = BitmapFactory.decodeFile(getItem(position).imagePath);
		 viewHolder.imageView.setImageBitmap(img);
		 viewHolder.imageView.setTag(R.id.targetUrlId, getItem(position).targetUrl);
		 return convertView;	 
	 } 
}
