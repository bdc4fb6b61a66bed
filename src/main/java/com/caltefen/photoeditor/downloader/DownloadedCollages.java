/*
 * Maps rows of the collages table, held as (id, type) pairs, to collage objects whose files sit in
 * the collages folder of the app's external files directory. It also supplies the file-name suffix
 * for each collage file type. DownloadCollageTask uses the same suffixes, so downloaded names and
 * looked-up names match.
 */
package com.caltefen.photoeditor.downloader;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.caltefen.photoeditor.collage.ICollageDescription;

import java.util.ArrayList;

public class DownloadedCollages implements IDownloadedCollages {
	private ArrayList<Pair<Integer, Integer>> m_collages = null;
	private Context m_context;
	private String m_fullDir;

	/**
	 * There are three file kinds per collage. DownloadCollageTask fetches one file for each value,
	 * in this order.
	 */
	public enum FileTypes {
		BUTTON_IMAGE, BACKGROUND_IMAGE, BACKGROUND_DESCR
	};

	public DownloadedCollages(Context context,
			ArrayList<Pair<Integer, Integer>> collages) {
		m_context = context;
		m_collages = collages;
		m_fullDir = m_context.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * The button image suffix depends on screen density and requires context to be an Activity.
	 * Unlisted densities fall back to "_h.png".
	 */
	static public String getFileSuffix(Context context, FileTypes type) {
		String suffix = "";
		int density;
		DisplayMetrics metrics;

		switch (type) {
		case BUTTON_IMAGE:
			metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			density = metrics.densityDpi;

			switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				suffix = "_l.png";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				suffix = "_m.png";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				suffix = "_h.png";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				suffix = "_xh.png";
				break;
			default:
				suffix = "_h.png";
			}
			break;

		case BACKGROUND_IMAGE:
			suffix = ".png";
			break;
		case BACKGROUND_DESCR:
			suffix = ".json";
			break;
		default:
			break;
		}
		return suffix;
	}

	public String getFileSuffix(FileTypes type) {
		return getFileSuffix(m_context, type);
	}

	@Override
	public int getResourcesCount() {
		return m_collages.size();
	}

	@Override
	public ICollageDescription getCollageDescrByNum(int num) {
		ICollageDescription collage = null;
		// Indexes outside 0..size-1 return null. For id 12 the description path is the external
		// dir plus "/collages/12.json", and the pair's second value is not used here.
		if ((num >= 0) && (num <= m_collages.size() - 1)) {
			Pair<Integer, Integer> collages = m_collages.get(num);
			StringBuilder sb = new StringBuilder(m_fullDir);
			sb.append("/").append(ResourcesDownloader.COLLAGES_DIR)
					.append("/");
			sb.append(collages.first.toString());
			String btnPicFileName = sb.toString()
					+ getFileSuffix(FileTypes.BUTTON_IMAGE);
			String dataFileName = sb.toString()
					+ getFileSuffix(FileTypes.BACKGROUND_DESCR);
			collage = new DownloadedCollage(m_context, collages.first,
					btnPicFileName, dataFileName);
		}
		return collage;
	}
}
