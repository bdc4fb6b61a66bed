// Stand-in for the editor's picture renderer (a GL renderer is not rebuilt): a plain renderer on
// android.graphics that keeps the picture as a Bitmap and shows it in an ImageView, with the
// pending rotation, tool, frame and crop rectangle drawn on top as a preview.
package com.caltefen.photoeditor.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltefen.photoeditor.OperationHistory;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.touchmanaged.IFocusableEnhance;
import com.caltefen.photoeditor.frames.IPicturesFrame;

/**
 * Keeps the committed picture apart from the pending previews: a rotation, one tool, one frame and
 * a crop rectangle. Every setter redraws the view. Only applyRotation, addAppliedFilterToChain,
 * applyCurrentFrame and commit change the picture and the history.
 */
public class PictureRenderer implements IPictureRenderer, IPictureUpdater {

	public final OperationHistory history;

	private final ImageView m_view;
	private Bitmap m_picture;
	/**
	 * Kept in 0..359 by rotate; 0 means no pending turn.
	 */
	private int m_rotation = 0;
	private IPicturesToolsCollection.IPictureDrawingTool m_tool;
	private IPicturesFrame m_frame;
	private Rect m_cropRect;

	public PictureRenderer(ImageView view, Bitmap picture) {
		m_view = view;
		m_picture = picture;
		history = new OperationHistory(this, picture);
		// Touch is taken only while the pending tool is a focusable enhance; returning false
		// otherwise leaves the event to the view.
		m_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!(m_tool instanceof IFocusableEnhance))
					return false;
				Matrix toPicture = new Matrix();
				// The inverted image matrix maps a view point, less the padding the matrix does
				// not include, to pixels of the shown preview bitmap.
				m_view.getImageMatrix().invert(toPicture);
				float[] p = { event.getX() - m_view.getPaddingLeft(), event.getY() - m_view.getPaddingTop() };
				toPicture.mapPoints(p);
				((IFocusableEnhance) m_tool).setFocus(p[0], p[1]);
				updatePicture();
				return true;
			}
		});
		updatePicture();
	}

	public Bitmap getPicture() {
		return m_picture;
	}

	/** Shows another picture, as undo and redo do; nothing is recorded. */
	public void showPicture(Bitmap picture) {
		m_picture = picture;
		updatePicture();
	}

	/** Makes the given bitmap the picture and records the step. */
	public void commit(Bitmap picture) {
		m_picture = picture;
		history.addOperation(picture);
		updatePicture();
	}

	/** The crop rectangle, in picture pixels, shown over the picture; null hides it. */
	public void showCropRect(Rect rect) {
		m_cropRect = rect;
		updatePicture();
	}

	public Rect getCropRect() {
		return m_cropRect;
	}

	@Override
	public void updatePicture() {
		// Layers in a fixed order: the turn first, so the tool and the frame draw on the turned
		// shape, then the tool, then the frame over it.
		Bitmap preview = m_picture;
		if (m_rotation != 0)
			preview = rotated(preview, m_rotation);
		if (m_tool != null)
			preview = m_tool.drawOn(preview);
		if (m_frame != null)
			preview = m_frame.drawOn(preview);
		boolean focus = m_tool instanceof IFocusableEnhance;
		if (focus || m_cropRect != null) {
			// With no turn, tool or frame, the preview is m_picture itself, so the marks go on a
			// copy and never into the picture.
			preview = preview.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(preview);
			if (focus)
				((IFocusableEnhance) m_tool).drawFocus(canvas);
			if (m_cropRect != null)
				drawCropRect(canvas, m_cropRect);
		}
		m_view.setImageBitmap(preview);
	}

	/** Dims the picture outside the rectangle and outlines it. */
	private static void drawCropRect(Canvas canvas, Rect r) {
		Paint shade = new Paint();
		shade.setColor(0x99000000);
		int w = canvas.getWidth(), h = canvas.getHeight();
		// Four bands leave the rectangle clear. Top and bottom span the full width, while left and
		// right cover only the rectangle's rows, so corners are not dimmed twice.
		canvas.drawRect(0, 0, w, r.top, shade);
		canvas.drawRect(0, r.bottom, w, h, shade);
		canvas.drawRect(0, r.top, r.left, r.bottom, shade);
		canvas.drawRect(r.right, r.top, w, r.bottom, shade);
		Paint border = new Paint();
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		// One two-hundredth of the shorter side, at least 2: a 1000x800 preview gives 4, and a
		// 300x200 one gives 2.
		border.setStrokeWidth(Math.max(2, Math.min(w, h) / 200));
		canvas.drawRect(r, border);
	}

	private static Bitmap rotated(Bitmap picture, int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		// For 90 or 270 degrees the new bitmap's width and height are swapped.
		return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
	}

	@Override
	public boolean isFrameProessing() {
		return m_frame != null;
	}

	@Override
	public boolean isFilterProcessing() {
		return m_tool != null;
	}

	@Override
	public void rotate(int degrees) {
		// Normalises into 0..359 even for negative turns: 90 plus -180 gives -90 % 360 = -90, then
		// (-90 + 360) % 360 = 270.
		m_rotation = ((m_rotation + degrees) % 360 + 360) % 360;
		updatePicture();
	}

	@Override
	public void applyRotation() {
		if (m_rotation != 0) {
			int degrees = m_rotation;
			// Cleared before commit, whose redraw would otherwise turn the already turned picture
			// again.
			m_rotation = 0;
			commit(rotated(m_picture, degrees));
		}
	}

	@Override
	public boolean isAppliedFilter() {
		return m_tool != null;
	}

	@Override
	public void addAppliedFilterToChain() {
		if (m_tool != null) {
			IPicturesToolsCollection.IPictureDrawingTool tool = m_tool;
			// The tool is drawn on the unturned picture and cleared before commit, so the redraw
			// does not draw it twice. A pending turn and frame stay previewed.
			m_tool = null;
			commit(tool.drawOn(m_picture));
		}
	}

	@Override
	public void applyTool(IPicturesToolsCollection.IPictureDrawingTool tool) {
		m_tool = tool;
		updatePicture();
	}

	@Override
	public void applyEnhance(IPictureEnhance enhance) {
		m_tool = enhance;
		updatePicture();
	}

	@Override
	public void applyFrame(IPicturesFrame frame) {
		m_frame = frame;
		updatePicture();
	}

	@Override
	public IPicturesFrame getCurrentFrame() {
		return m_frame;
	}

	@Override
	public void applyCurrentFrame() {
		if (m_frame != null) {
			IPicturesFrame frame = m_frame;
			m_frame = null;
			commit(frame.drawOn(m_picture));
		}
	}

	@Override
	public void discardFilter() {
		// Clears the crop rectangle too, not only the tool previews.
		m_rotation = 0;
		m_tool = null;
		m_frame = null;
		m_cropRect = null;
		updatePicture();
	}
}
