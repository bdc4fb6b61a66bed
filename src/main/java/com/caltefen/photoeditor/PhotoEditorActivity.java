package com.caltefen.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caltefen.kernel.MainContext;
import com.caltefen.kernel.content.IMainActivity;
import com.caltefen.photoeditor.collage.ICollageDescrCollection;
import com.caltefen.photoeditor.frames.IPicturesFramesCollection;
import com.caltefen.photoeditor.renderer.IPictureRenderer;
import com.caltefen.photoeditor.renderer.PictureRenderer;
import com.caltefen.sharlibs.Utils;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.io.InputStream;

/**
 * The photo editor: the picture with the title bar above it and the toolbars below. The main
 * state shows TitleFragment and MaintToolbarFragment; each tool swaps in ToolbarTitleFragment and
 * its own toolbar until it is applied or backed out of. The app's resources factory is loaded by
 * the class name in MainContext.resourcesClassName.
 */
public abstract class PhotoEditorActivity extends IMainActivity {

	public interface OnBackPressed {
		public boolean onPressedToHide();
	}

	public interface OnSavedGL {
		public void onSavedGL();
	}

	public interface IToolbarsManager {
		public void showRotationToolbar();
		public void showCropToolbar();
		public void showFiltersToolbar();
		public void showFramesToolbar();
		public void showEnhancesToolbar();
		public void showNotesToolbar();
		public void showMultiStickersToolbar();
		public void showCollagesFragment();
		public void showGridsFragment();
		public int getCurrentToolbarID();
		public Fragment getCurrentToolbar();
	}

	/** A preview gallery; the app's factory asks for none, so imageProcessor stays null. */
	public interface IImageProcessor {
		public void hideGallery();
	}

	public static final int MAIN_TOOLBAR_ID = 0;
	public static final int GALLERY_REQUEST_CODE = 5001;
	public static final String RESULT_CAPTION_KEY = "caption";
	private static final int WHITE_PICTURE_SIZE = 800;
	private static final int MAX_PICTURE_SIZE = 2048;

	public IToolbarsManager toolbarsManager;
	public IMainToolbarFactory mainTbFactory;
	public IPictureRenderer pictureRenderer;
	public OperationHistory operHistory;
	public CropPicture cropPicture;
	public PictureManager pictureManager;
	public IPicturesFramesCollection framesCollection;
	public ICollageDescrCollection gridsCollection;
	public ICollageDescrCollection collagesCollection;
	public IGalleryResultReceiver gallaryResultResiver;
	public IImageProcessor imageProcessor = null;

	protected IResourcesCollectionsFactory m_resFactory;
	private OnBackPressed m_onBackPressed;
	private View m_toolbarsContainer;
	private String m_resultFilePath;
	private boolean m_applied = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The editor starts anew from the intent's picture: a saved state's fragments would
		// attach before the editor below exists, so none is restored.
		super.onCreate(null);
		setContentView(R.layout.photoeditor_main_activity);

		m_resFactory = loadResourcesFactory(MainContext.resourcesClassName);
		m_resFactory.setContext(this);
		mainTbFactory = m_resFactory.getMainToolbarFactory();
		framesCollection = m_resFactory.getFramesCollection();
		gridsCollection = m_resFactory.getGridsDescriptionCollection();

		PictureRenderer renderer = new PictureRenderer(
				(ImageView) findViewById(R.id.phedt_content_view), loadPicture(getIntent()));
		pictureRenderer = renderer;
		operHistory = renderer.history;
		cropPicture = new CropPicture(renderer);
		m_resultFilePath = new File(Utils.externalStorageIsMounted()
				? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : getFilesDir(),
				"collage_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		pictureManager = new PictureManager(renderer, m_resultFilePath);

		m_toolbarsContainer = findViewById(R.id.phedt_toolbars_container);
		toolbarsManager = new ToolbarsManager();
		backToMain();
	}

	/** The factory class's static getInstance() hands out the app's factory. */
	private static IResourcesCollectionsFactory loadResourcesFactory(String className) {
		try {
			return (IResourcesCollectionsFactory) Class.forName(className)
					.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("No resources factory " + className, e);
		}
	}

	/**
	 * The image the intent names (its data, or EXTRA_STREAM for a share), else a plain white
	 * picture.
	 */
	private Bitmap loadPicture(Intent intent) {
		Uri uri = intent == null ? null : intent.getData();
		if (uri == null && intent != null && intent.getExtras() != null
				&& intent.getExtras().get(Intent.EXTRA_STREAM) instanceof Uri)
			uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
		Bitmap picture = null;
		if (uri != null) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, opts);
				in.close();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 1;
				while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_PICTURE_SIZE)
					opts.inSampleSize *= 2;
				in = getContentResolver().openInputStream(uri);
				picture = BitmapFactory.decodeStream(in, null, opts);
				in.close();
			} catch (Exception e) {
				Log.e("PhotoEditor", "cannot open " + uri, e);
			}
		}
		if (picture == null) {
			picture = Bitmap.createBitmap(WHITE_PICTURE_SIZE, WHITE_PICTURE_SIZE, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.WHITE);
		}
		return picture;
	}

	/** Any unapplied preview is dropped; the main title bar and toolbar come back. */
	public void backToMain() {
		pictureRenderer.discardFilter();
		((ToolbarsManager) toolbarsManager).showMain();
	}

	/** The first apply of this visit is the moment for the interstitial ad. */
	public void firstApplyConfirm() {
		if (!m_applied) {
			m_applied = true;
			onFirstApply();
		}
	}

	protected void onFirstApply() {
	}

	/** No frame hint is shown by this editor, so there is nothing to hide. */
	public void hideFrameHint() {
	}

	public boolean isAdv() {
		return MainContext.isAdEnabled();
	}

	/** The toolbars under the picture: hidden while the save/share panel is open. */
	public void setPopupVisibility(boolean visible) {
		m_toolbarsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public String getResultFilePath() {
		return m_resultFilePath;
	}

	public void setActivityResult(String caption) {
		Intent result = new Intent();
		result.setData(Uri.fromFile(new File(m_resultFilePath)));
		result.putExtra(RESULT_CAPTION_KEY, caption);
		setResult(Activity.RESULT_OK, result);
	}

	public void setOnBackPressed(OnBackPressed listener) {
		m_onBackPressed = listener;
	}

	public void setOnSavedGL(OnSavedGL listener) {
		pictureManager.setOnSavedGL(listener);
	}

	/**
	 * Signs in for sharing. Once the session opens, the title bar asks for the publish
	 * permission again; if sign-in fails, it finishes without sharing.
	 */
	public void loginMethod() {
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Fragment title = getSupportFragmentManager().findFragmentById(R.id.phedt_title_container);
				if (state == SessionState.OPENING || !(title instanceof TitleFragment))
					return;
				session.removeCallback(this);
				if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)
					((TitleFragment) title).request();
				else
					((TitleFragment) title).finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (m_onBackPressed != null && m_onBackPressed.onPressedToHide())
			return;
		if (toolbarsManager.getCurrentToolbarID() != MAIN_TOOLBAR_ID) {
			backToMain();
			return;
		}
		if (onLeaving())
			return;
		super.onBackPressed();
	}

	/** Returns true when the leaving back press was used for something else. */
	protected boolean onLeaving() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK
				&& data != null && data.getData() != null && gallaryResultResiver != null)
			gallaryResultResiver.onImagePicked(data.getData());
	}

	/**
	 * Swaps the title bar and the toolbar. Every tool toolbar goes through showToolbar, under
	 * ToolbarTitleFragment with the tool's id.
	 */
	private class ToolbarsManager implements IToolbarsManager {
		private int m_currentId = MAIN_TOOLBAR_ID;
		private Fragment m_current;

		void showMain() {
			swap(MAIN_TOOLBAR_ID, TitleFragment.newInstance(operHistory.isPrevOperation(),
					operHistory.isNexOperation()), new MaintToolbarFragment());
		}

		private void showToolbar(int id, boolean showApply, Fragment toolbar) {
			swap(id, ToolbarTitleFragment.newInstance(id, showApply), toolbar);
		}

		private void swap(int id, Fragment title, Fragment toolbar) {
			m_currentId = id;
			m_current = toolbar;
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.replace(R.id.phedt_title_container, title);
			t.replace(R.id.phedt_toolbars_container, toolbar);
			t.commit();
		}

		@Override
		public void showRotationToolbar() {
			showToolbar(1001, true, new RotationToolbarFragment());
		}

		@Override
		public void showCropToolbar() {
			showToolbar(1002, true, new CropToolbarFragment());
		}

		@Override
		public void showFiltersToolbar() {
			showToolbar(1003, true, ToolsStripToolbarFragment.newInstance(1003));
		}

		@Override
		public void showFramesToolbar() {
			showToolbar(1004, true, ToolsStripToolbarFragment.newInstance(1004));
		}

		@Override
		public void showEnhancesToolbar() {
			showToolbar(1006, true, ToolsStripToolbarFragment.newInstance(1006));
		}

		@Override
		public void showNotesToolbar() {
			showToolbar(1007, true, ToolsStripToolbarFragment.newInstance(1007));
		}

		@Override
		public void showMultiStickersToolbar() {
			// the title bar captions the stickers by 1009
			showToolbar(1009, true, ToolsStripToolbarFragment.newInstance(1009));
		}

		@Override
		public void showCollagesFragment() {
			// built again each time, so collages downloaded meanwhile come first in it
			collagesCollection = m_resFactory.getCollagesDescriptionCollection();
			showToolbar(1010, false, new GridsToolbarFragment());
		}

		@Override
		public void showGridsFragment() {
			showToolbar(1011, false, new GridsToolbarFragment());
		}

		@Override
		public int getCurrentToolbarID() {
			return m_currentId;
		}

		@Override
		public Fragment getCurrentToolbar() {
			return m_current;
		}
	}
}
