package com.caltefen.photoedit_touch_enhance;

import android.content.Context;
import android.graphics.Path;

import com.caltefen.photoeditor_filters.R;

/**
 * Blurs the picture outside a circle; a touch places its centre, the slider sets its radius
 * (0 to 100 % of the picture's shorter side).
 */
public class PointTiltShift extends LineTiltShift {
	private static final int TOOL_ID = 600005;
	private static final String FILTER_NAME = "pointtiltshift";

	public PointTiltShift(Context context) {
		super(context, TOOL_ID, FILTER_NAME, R.drawable.photoeditor_pointtilt_enhance);
	}

	@Override
	protected Path getFocusPath(int width, int height) {
		Path path = new Path();
		path.addCircle(m_focusX, m_focusY, Math.min(width, height) * getValue(0) / (float) MAX, Path.Direction.CW);
		return path;
	}
}
