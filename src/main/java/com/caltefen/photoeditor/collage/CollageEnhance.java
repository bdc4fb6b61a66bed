package com.caltefen.photoeditor.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.caltefen.photoeditor.IGalleryResultReceiver;
import com.caltefen.photoeditor.IImageGalleryExecutor;
import com.caltefen.photoeditor.PhotoEditorActivity;
import com.caltefen.photoeditor.R;
import com.caltefen.photoeditor.downloader.DownloadedCollages;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.touchmanaged.IFocusableEnhance;
import com.caltefen.photoeditor.renderer.IPictureUpdater;

import java.io.File;
import java.io.InputStream;

/**
 * The collages and grids tool: its toolbar lists the collection's collages; the chosen one shows
 * its background with an add button on each empty area and a close button on each filled one.
 * Add opens the gallery, and the picked photo fills that area's image rect, clipped to the area's
 * visible rects. The collage can be applied once every area holds a photo; drawOn then gives the
 * collage, at the collage's own size, in place of the picture.
 */
public class CollageEnhance implements IFocusableEnhance, IGalleryResultReceiver {
	private static final String FILTER_NAME = "collage";
	private static final int NO_BUTTON = -1;

	private PhotoEditorActivity m_activity;
	private ICollageDescrCollection m_collection;
	private IPictureUpdater m_updater;
	private IImageGalleryExecutor m_galleryExecutor;
	private OnEnchanceChangedState m_stateListener;

	private ICollageDescription m_collage;
	private ICollageBackground m_background;
	private Bitmap m_bgPicture;
	private Bitmap[] m_photos;
	private int m_pickingArea = NO_BUTTON;
	// the button the previous touch event hit, so a tap's down, move and up events act once
	private int m_lastButton = NO_BUTTON;
	private long m_lastTouchTime;

	public CollageEnhance(PhotoEditorActivity activity, ICollageDescrCollection collection, IPictureUpdater updater) {
		m_activity = activity;
		m_collection = collection;
		m_updater = updater;
	}

	public IGalleryResultReceiver getGellaryResiver() {
		return this;
	}

	public void setGalleryExecutor(IImageGalleryExecutor executor) {
		m_galleryExecutor = executor;
	}

	@Override
	public void setOnEnchanceChangedStateListener(IPictureEnhance.OnEnchanceChangedState listener) {
		m_stateListener = listener;
	}

	@Override
	public void setUpdeter(IPictureUpdater updater) {
		m_updater = updater;
	}

	@Override
	public String getFilterName() {
		return FILTER_NAME;
	}

	@Override
	public int getToolID() {
		return m_collage == null ? NO_BUTTON : m_collage.getToolID();
	}

	@Override
	public Drawable getButtonImage() {
		return m_collage == null ? null : m_collage.getButtonImage();
	}

	/** Drops the chosen collage and its photos. */
	@Override
	public void reInitialize() {
		setCollage(null, null, null);
	}

	/** A strip with a button for each collage of the collection, in the collection's order. */
	@Override
	public View getToolbar() {
		View toolbar = m_activity.getLayoutInflater().inflate(R.layout.photoeditor_toolbar_fragment, null);
		ViewGroup buttons = (ViewGroup) toolbar.findViewById(R.id.phedt_toolbar_buttons_lo);
		for (final ICollageDescription collage : m_collection) {
			ImageButton btn = new ImageButton(m_activity);
			btn.setImageDrawable(collage.getButtonImage());
			btn.setTag(collage.getToolID());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseCollage(collage);
				}
			});
			buttons.addView(btn);
		}
		return toolbar;
	}

	/**
	 * Parses the collage's description: a downloaded collage gives it as a string, with its
	 * background in the collages download folder; a shipped one as a raw resource, with its
	 * background the drawable the description names. A description that does not parse, or whose
	 * areas do not, gives no collage.
	 */
	private void chooseCollage(ICollageDescription collage) {
		BackgroundDescriptionParser parser = new BackgroundDescriptionParser(m_activity);
		String json = collage.getJsonString();
		ICollageBackground bg = json != null ? parser.getCollageDescription(json)
				: parser.getCollageDescription(collage.getJSONResId());
		if (bg == null || bg.getAreasList() == null) {
			Log.w("CollageEnhance", "no collage in the description of " + collage.getCollageName());
			setCollage(null, null, null);
			return;
		}
		Bitmap picture;
		if (json != null) {
			File dir = new File(m_activity.getExternalFilesDir(null), ResourcesDownloader.COLLAGES_DIR);
			picture = decode(Uri.fromFile(new File(dir, collage.getToolID() + DownloadedCollages
					.getFileSuffix(m_activity, DownloadedCollages.FileTypes.BACKGROUND_IMAGE))), null);
		} else {
			int resId = m_activity.getResources().getIdentifier(bg.getPicture(), "drawable", m_activity.getPackageName());
			picture = resId == 0 ? null : BitmapFactory.decodeResource(m_activity.getResources(), resId);
		}
		setCollage(collage, bg, picture);
	}

	private void setCollage(ICollageDescription collage, ICollageBackground bg, Bitmap picture) {
		m_collage = collage;
		m_background = bg;
		m_bgPicture = picture;
		m_photos = bg == null ? null : new Bitmap[bg.getAreasCount()];
		m_pickingArea = NO_BUTTON;
		changed();
	}

	private void changed() {
		if (m_stateListener != null)
			m_stateListener.OnChangedState(canBeApplied());
		if (m_updater != null)
			m_updater.updatePicture();
	}

	/** Every area holds a photo. */
	private boolean canBeApplied() {
		if (m_background == null)
			return false;
		for (Bitmap photo : m_photos)
			if (photo == null)
				return false;
		return true;
	}

	/** The collage, or a copy of the picture while no collage is chosen. */
	@Override
	public Bitmap drawOn(Bitmap picture) {
		if (m_background == null)
			return picture.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap result = Bitmap.createBitmap(m_background.getWidth(), m_background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		if (m_bgPicture != null)
			canvas.drawBitmap(m_bgPicture, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		ICollageBackground.ICollageBgArea[] areas = m_background.getAreasList();
		for (int i = 0; i < areas.length; i++) {
			if (m_photos[i] == null)
				continue;
			RectF dst = fill(m_photos[i], areas[i].getImageRect());
			for (Rect visible : areas[i].getVisableAreas()) {
				if (visible == null)
					continue;
				canvas.save();
				canvas.clipRect(visible);
				canvas.drawBitmap(m_photos[i], null, dst, paint);
				canvas.restore();
			}
		}
		return result;
	}

	/** The photo scaled to cover the rect, keeping its proportions, centred on it. */
	private static RectF fill(Bitmap photo, Rect rect) {
		float scale = Math.max(rect.width() / (float) photo.getWidth(), rect.height() / (float) photo.getHeight());
		float w = photo.getWidth() * scale, h = photo.getHeight() * scale;
		return new RectF(rect.exactCenterX() - w / 2, rect.exactCenterY() - h / 2,
				rect.exactCenterX() + w / 2, rect.exactCenterY() + h / 2);
	}

	private int buttonRadius() {
		return Math.max(m_background.getWidth(), m_background.getHeight()) / 20;
	}

	/** Add buttons (green, +) on empty areas, close buttons (red, x) on filled ones. */
	@Override
	public void drawFocus(Canvas preview) {
		if (m_background == null)
			return;
		ICollageBackground.ICollageBgArea[] areas = m_background.getAreasList();
		int r = buttonRadius();
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
		mark.setColor(Color.WHITE);
		mark.setStrokeWidth(r / 4f);
		for (int i = 0; i < areas.length; i++) {
			boolean empty = m_photos[i] == null;
			Point p = empty ? areas[i].addBtnCoords() : areas[i].closeBtnCoords();
			if (p == null)
				continue;
			fill.setColor(empty ? 0xFF2E9E44 : 0xFFD03030);
			preview.drawCircle(p.x, p.y, r, fill);
			float d = empty ? r * 0.6f : r * 0.45f;
			preview.save();
			preview.rotate(empty ? 0 : 45, p.x, p.y);
			preview.drawLine(p.x - d, p.y, p.x + d, p.y, mark);
			preview.drawLine(p.x, p.y - d, p.x, p.y + d, mark);
			preview.restore();
		}
	}

	/**
	 * A touch on an add button opens the gallery for its area; on a close button it empties the
	 * area. The events of one tap all come here: a button acts once for them, unless a long
	 * press timeout passes between two touches.
	 */
	@Override
	public void setFocus(float x, float y) {
		int button = buttonAt(x, y);
		long now = SystemClock.uptimeMillis();
		boolean repeated = button == m_lastButton && now - m_lastTouchTime < ViewConfiguration.getLongPressTimeout();
		m_lastButton = button;
		m_lastTouchTime = now;
		if (button == NO_BUTTON || repeated)
			return;
		int area = button / 2;
		if (m_photos[area] == null) {
			m_pickingArea = area;
			if (m_galleryExecutor != null)
				m_galleryExecutor.openImageGallery();
		} else {
			m_photos[area] = null;
			changed();
		}
	}

	/** Twice the area's index for its add button, plus one for its close button. */
	private int buttonAt(float x, float y) {
		if (m_background == null)
			return NO_BUTTON;
		ICollageBackground.ICollageBgArea[] areas = m_background.getAreasList();
		float r = buttonRadius();
		for (int i = 0; i < areas.length; i++) {
			Point p = m_photos[i] == null ? areas[i].addBtnCoords() : areas[i].closeBtnCoords();
			if (p != null && (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y) <= r * r)
				return 2 * i + (m_photos[i] == null ? 0 : 1);
		}
		return NO_BUTTON;
	}

	/** The photo picked for the area whose add button opened the gallery. */
	@Override
	public void onImagePicked(Uri image) {
		if (m_background == null || m_pickingArea == NO_BUTTON)
			return;
		Bitmap photo = decode(image, m_background.getAreasList()[m_pickingArea].getImageRect());
		if (photo == null)
			return;
		m_photos[m_pickingArea] = photo;
		m_pickingArea = NO_BUTTON;
		changed();
	}

	/**
	 * Decoded at no less than the rect's size where the image allows (whole for no rect); null if
	 * it cannot be read.
	 */
	private Bitmap decode(Uri image, Rect rect) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = m_activity.getContentResolver().openInputStream(image);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			while (rect != null && opts.outWidth / (opts.inSampleSize * 2) >= rect.width()
					&& opts.outHeight / (opts.inSampleSize * 2) >= rect.height())
				opts.inSampleSize *= 2;
			in = m_activity.getContentResolver().openInputStream(image);
			Bitmap photo = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return photo;
		} catch (Exception e) {
			Log.e("CollageEnhance", "cannot read " + image, e);
			return null;
		}
	}
}
