/*
 * Turns (id, scalable flag) pairs read from the frames table into DownloadedFrame objects whose
 * files sit in the frames folder of the external files directory. It also maps frame image type
 * numbers to file-name suffixes. DownloadFrameTask uses the same suffixes when it names downloaded
 * files.
 */
package com.caltefen.photoeditor.downloader;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.caltefen.photoeditor.frames.IPicturesFrame;

import java.util.ArrayList;

class DownloadedFrames implements IDownloadedFrames {
	private ArrayList<Pair<Integer, Integer>> m_frames = null;
	private Context m_context;
	private String m_fullDir;

	public DownloadedFrames(Context context,
			ArrayList<Pair<Integer, Integer>> frames) {
		m_context = context;
		m_frames = frames;
		m_fullDir = m_context.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * Type 0 gives ".jpg" and type 1 gives "_mask.jpg". Type 2 gives a density-dependent ".png"
	 * and needs an Activity context. Any other type returns null.
	 */
	static public String getFileSuffix(Context context, int type) {
		String suffix = null;
		int density;
		DisplayMetrics metrics;
		switch (type) {
		case 0:
			suffix = ".jpg";
			break;
		case 1:
			suffix = "_mask.jpg";
			break;
		case 2:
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
		}
		return suffix;
	}

	@Override
	public int getResourcesCount() {
		return m_frames.size();
	}

	@Override
	public IPicturesFrame getFrameByNum(int num) {
		IPicturesFrame frame = null;
		// Out-of-range indexes return null. Otherwise the three paths are built in type order, and
		// scalable is true only when the stored flag equals 1.
		if ((num >= 0) && (num <= m_frames.size() - 1)) {
			Pair<Integer, Integer> frm = m_frames.get(num);
			StringBuilder sb = new StringBuilder(m_fullDir);
			sb.append("/").append(ResourcesDownloader.FRAMES_DIR)
					.append("/");
			sb.append(frm.first.toString());
			String[] fileNames = new String[ResourcesDownloader.FRM_IMGS_TYPES_COUNT];

			for (int type = 0; type < ResourcesDownloader.FRM_IMGS_TYPES_COUNT; type++) {
				fileNames[type] = sb.toString() + getFileSuffix(m_context, type);
			}
			frame = new DownloadedFrame(m_context, frm.first, fileNames[0],
					fileNames[1], fileNames[2], frm.second == 1);
		}
		return frame;
	}

}
