/*
 * Exercises HalloweenCollageResourcesFactory through its interface against the app's shipped
 * resources. The tests cover the collections' counts and order, the main toolbar's tags, every
 * shipped collage description, and the pixels filters, frames, stickers and enhances draw on small
 * bitmaps. setUp clears three static singleton fields by reflection, then initializes
 * ResourcesDownloader and hands the factory this test's activity, so rows inserted by one test do
 * not leak into another. The shared updater counts updatePicture calls in updates, which the
 * enhance toolbars trigger when their controls change. Pixel checks use 90 by 90 bitmaps, so 45 is
 * the centre column and row.
 */
package com.caltefen.photoedit_resfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.caltefen.photoedit_multistickers.MultiStickersCollection;
import com.caltefen.photoeditor.IResourcesCollectionsFactory;
import com.caltefen.photoeditor.R;
import com.caltefen.photoeditor.collage.BackgroundDescriptionParser;
import com.caltefen.photoeditor.collage.ICollageBackground;
import com.caltefen.photoeditor.collage.ICollageDescrCollection;
import com.caltefen.photoeditor.collage.ICollageDescription;
import com.caltefen.photoeditor.downloader.DatabaseManager;
import com.caltefen.photoeditor.downloader.ResourcesDownloader;
import com.caltefen.photoeditor.filters.IPicturesFiltersCollection;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhancesCollections;
import com.caltefen.photoeditor.filters.touchmanaged.IFocusableEnhance;
import com.caltefen.photoeditor.frames.IPicturesFrame;
import com.caltefen.photoeditor.frames.IPicturesFramesCollection;
import com.caltefen.photoeditor.frames.IPremiumPictureFrame;
import com.caltefen.photoeditor.multistickers.IStickersCollection;
import com.caltefen.photoeditor.renderer.IPictureUpdater;
import com.caltefen.photoeditor.renderer.IPicturesToolsCollection.IPictureDrawingTool;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesFactoryTest {
	private FragmentActivity activity;
	private IResourcesCollectionsFactory factory;
	/**
	 * JUnit makes a new instance for each test, so this count starts at 0 each time.
	 */
	private int updates;
	private final IPictureUpdater updater = new IPictureUpdater() {
		@Override
		public void updatePicture() {
			updates++;
		}
	};

	@Before
	public void setUp() throws Exception {
		// the app's singletons outlive a test: start them again on this test's activity
		clear(ResourcesDownloader.class, "m_Instance");
		clear(DatabaseManager.class, "m_Instance");
		clear(MultiStickersCollection.class, "instance");
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ResourcesDownloader.initializeInstance(activity);
		factory = HalloweenCollageResourcesFactory.getInstance();
		factory.setContext(activity);
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The target is null because the fields are static.
		f.set(null, null);
	}

	private static Bitmap solid(int color) {
		// 90 by 90 and one colour throughout; the tests' coordinates and loop bounds assume this
		// size.
		Bitmap b = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** One-pixel black and white columns: a blur makes them grey. */
	private static Bitmap stripes() {
		Bitmap b = solid(Color.WHITE);
		// Even columns black, odd ones white: x 44 is black and x 45 white, which the tilt-shift
		// checks rely on.
		for (int y = 0; y < 90; y++)
			for (int x = 0; x < 90; x += 2)
				b.setPixel(x, y, Color.BLACK);
		return b;
	}

	private static boolean grey(int c) {
		// Only red is tested, since a blur of black and white stripes stays neutral; anything
		// strictly between 40 and 215 counts as mixed.
		return Color.red(c) > 40 && Color.red(c) < 215;
	}

	@Test
	public void collectionsListEveryItemInOrderDownloadedFirst() {
		ContentValues cv = new ContentValues();
		cv.put("id", 555);
		// A downloaded frame row; the collection lists downloaded items first, so 555 is found at
		// index 0.
		DatabaseManager.getInstance().openDatabase().insert("frames", null, cv);
		cv.put("id", 777);
		DatabaseManager.getInstance().openDatabase().insert("collages", null, cv);

		IPicturesFramesCollection frames = factory.getFramesCollection();
		// The downloaded frame plus the shipped ones; index 25 is past the end.
		assertEquals(25, frames.getToolCount());
		assertEquals(555, frames.getFrameByNum(0).getToolID());
		assertEquals(100062, frames.getFrameByNum(1).getToolID());
		assertEquals(100049, frames.getFrameByNum(24).getToolID());
		assertNull(frames.getFrameByNum(25));
		assertEquals(100035, frames.getFrameByID(100035).getToolID());
		// An id the factory does not list returns null rather than throwing.
		assertNull(frames.getFrameByID(100041));
		// Rereading the frames keeps the count, so the downloaded row is not added twice.
		frames.updateFrames();
		assertEquals(25, frames.getToolCount());

		ICollageDescrCollection collages = factory.getCollagesDescriptionCollection();
		// Includes the downloaded collage 777 at index 0.
		assertEquals(8, collages.getToolCount());
		assertEquals(777, collages.getCollageDescrByNum(0).getToolID());
		assertEquals(300028, collages.getCollageDescrByNum(1).getToolID());
		assertEquals("collage300031", collages.getCollageDescrByID(300031).getCollageName());
		assertNull(collages.getCollageDescrByNum(8));
		assertNull(collages.getCollageDescrByID(300035));
		ICollageDescrCollection grids = factory.getGridsDescriptionCollection();
		// No row was inserted for grids, so all 19 are shipped ones.
		assertEquals(19, grids.getToolCount());
		assertEquals(200033, grids.getCollageDescrByNum(18).getToolID());
		assertEquals(200012, grids.getCollageDescrByID(200012).getToolID());

		IStickersCollection stickers = factory.getStickersCollection(updater);
		// Stickers run from index 0 to 40 in id order at the three points checked.
		assertEquals(41, stickers.getToolCount());
		assertEquals(400071, stickers.getStickerByNum(0).getToolID());
		assertEquals(400095, stickers.getStickerByNum(24).getToolID());
		assertEquals(400111, stickers.getStickerByNum(40).getToolID());
		assertNull(stickers.getStickerByNum(41));
		assertEquals("sticker400109", stickers.getStickerByID(400109).getStickerName());
		// Stickers can be found by name as well as by id.
		assertEquals(400081, stickers.getStickerByName("sticker400081").getToolID());
		assertNull(stickers.getStickerByID(400070));

		IPicturesFiltersCollection filters = factory.getFilterCollection();
		// Three filters at indexes 0 to 2; a fourth index returns null.
		assertEquals(3, filters.getToolCount());
		assertNull(filters.getToolByNum(3));

		IPictureEnhancesCollections enhances = factory.getEnhancesCollections(updater);
		assertEquals(6, enhances.getToolCount());
		assertEquals("note", enhances.getFilterByNum(5).getFilterName());
		assertNull(enhances.getFilterByNum(6));
		IPictureEnhance sharpen = enhances.getFilterByName("sharpen");
		// Lookup by name and by that enhance's own id return the same object.
		assertEquals(sharpen, enhances.getFilterByID(sharpen.getToolID()));
	}

	@Test
	public void mainToolbarTagsItsNineButtons() {
		final Set<Object> tags = new HashSet<Object>();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tags.add(v.getTag());
			}
		};
		// The returned layout's first child is the row of buttons; clicking each records its tag,
		// so a missing or repeated tag changes the set compared below.
		ViewGroup bar = (ViewGroup) ((ViewGroup) factory.getMainToolbarFactory()
				.getMainToolBarLayout(LayoutInflater.from(activity), null, listener)).getChildAt(0);
		for (int i = 0; i < bar.getChildCount(); i++)
			bar.getChildAt(i).performClick();
		assertEquals(new HashSet<Object>(Arrays.<Object>asList(1001, 1002, 1003, 1004, 1006, 1007, 1008, 1010, 1011)), tags);
	}

	@Test
	public void everyShippedDescriptionParsesIntoItsAreas() {
		BackgroundDescriptionParser parser = new BackgroundDescriptionParser(activity);
		Set<String> layouts = new HashSet<String>();
		// Grids first, then collages, each parsed from its raw JSON resource.
		for (ICollageDescrCollection collection : Arrays.asList(factory.getGridsDescriptionCollection(),
				factory.getCollagesDescriptionCollection())) {
			for (ICollageDescription d : collection) {
				ICollageBackground bg = parser.getCollageDescription(d.getJSONResId());
				assertEquals(d.getCollageName(), bg.getPatternName());
				// The pattern name must match the collage name and there must be one to four
				// areas.
				assertTrue(d.getCollageName(), bg.getAreasCount() >= 1 && bg.getAreasCount() <= 4);
				// getIdentifier returns 0 for a missing resource, so the background picture must
				// exist as a drawable.
				assertNotEquals(0, activity.getResources().getIdentifier(bg.getPicture(), "drawable", activity.getPackageName()));
				StringBuilder layout = new StringBuilder();
				for (ICollageBackground.ICollageBgArea a : bg.getAreasList()) {
					Rect image = a.getImageRect();
					// Each area's image rectangle lies inside the background, and its add and
					// close buttons lie inside that rectangle.
					assertTrue(new Rect(0, 0, bg.getWidth(), bg.getHeight()).contains(image));
					assertTrue(image.contains(a.addBtnCoords().x, a.addBtnCoords().y));
					assertTrue(image.contains(a.closeBtnCoords().x, a.closeBtnCoords().y));
					layout.append(image.toShortString());
					for (Rect visible : a.getVisableAreas()) {
						assertTrue(image.contains(visible));
						layout.append(visible.toShortString());
					}
				}
				// The concatenated rectangles form a layout key; two descriptions with identical
				// rectangles would share one and lower the count below 26.
				layouts.add(layout.toString());
			}
		}
		assertEquals(26, layouts.size());

		// collage300030: the second area shows its image only outside the first area
		ICollageBackground.ICollageBgArea second = parser.getCollageDescription(
				com.caltefen.photoeditor_filters.R.raw.collage300030).getAreasList()[1];
		// A 300 by 300 square whose visible part is made of two rectangles.
		assertEquals(new Rect(260, 260, 560, 560), second.getImageRect());
		assertEquals(2, second.getVisableAreas().length);

		String head = "{\"patternName\":\"p\",\"bgPicture\":\"b\",\"width\":10,\"height\":10,\"areas\":[";
		String area = "{\"add\":{\"x\":1,\"y\":1},\"square\":{\"x\":0,\"y\":0,\"width\":5,\"height\":5},\"rects\":[]";
		// One area with no close button: the parser then gives no area list at all and a count of
		// 0.
		ICollageBackground noClose = parser.getCollageDescription(head + area + "}]}");
		assertNull(noClose.getAreasList());
		assertEquals(0, noClose.getAreasCount());
		// The same area with a close button parses into one area.
		assertEquals(1, parser.getCollageDescription(head + area + ",\"close\":{\"x\":4,\"y\":1}}]}").getAreasCount());
		// The head alone is cut off mid-array, and the parser returns null for it.
		assertNull(parser.getCollageDescription(head));
	}

	@Test
	public void filtersRecolourThePicture() {
		IPicturesFiltersCollection filters = factory.getFilterCollection();
		Bitmap picture = solid(Color.rgb(200, 100, 50));
		int gray = filters.getToolByNum(0).drawOn(picture).getPixel(10, 10);
		// Filter 0 gives equal red, green and blue: grey.
		assertEquals(Color.red(gray), Color.green(gray));
		assertEquals(Color.green(gray), Color.blue(gray));
		int sepia = filters.getToolByNum(1).drawOn(picture).getPixel(10, 10);
		// Filter 1 keeps red above green above blue and changes the colour, as sepia does.
		assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
		assertNotEquals(Color.rgb(200, 100, 50), sepia);
		// Filter 2 subtracts each channel from 255: (200, 100, 50) becomes (55, 155, 205).
		assertEquals(Color.rgb(55, 155, 205), filters.getToolByNum(2).drawOn(picture).getPixel(10, 10));
		// drawOn left the source bitmap unchanged.
		assertEquals(Color.rgb(200, 100, 50), picture.getPixel(10, 10));
	}

	@Test
	public void framesAndStickersDrawTheirImages() {
		IPicturesFramesCollection frames = factory.getFramesCollection();
		IPicturesFrame frame = frames.getFrameByID(100030);
		Bitmap framed = frame.drawOn(solid(Color.WHITE));
		// Frame 100030 changes the edge pixel and leaves the centre white.
		assertNotEquals(Color.WHITE, framed.getPixel(2, 45));
		assertEquals(Color.WHITE, framed.getPixel(45, 45));

		assertTrue(frame.isPremium());
		assertFalse(((IPremiumPictureFrame) frame).hasBeenBought());
		activity.getSharedPreferences(activity.getString(R.string.premium_frames_settings), 0).edit()
				.putBoolean(activity.getString(R.string.premium_frames_bought_key), true).commit();
		// The bought flag is read from preferences when hasBeenBought is called, so the frame seen
		// through the already loaded collection reports bought after the write.
		assertTrue(((IPremiumPictureFrame) frames.getFrameByNum(23)).hasBeenBought());

		IPictureDrawingTool sticker = factory.getStickersCollection(updater).getStickerByID(400090);
		Bitmap stuck = sticker.drawOn(solid(Color.WHITE));
		// Sticker 400090 covers the centre and leaves the corner white.
		assertNotEquals(Color.WHITE, stuck.getPixel(45, 45));
		assertEquals(Color.WHITE, stuck.getPixel(5, 5));
	}

	@Test
	public void enhancesFollowTheirToolbarsAndReturnToNeutral() {
		IPictureEnhancesCollections enhances = factory.getEnhancesCollections(updater);
		Bitmap orange = solid(Color.rgb(200, 100, 50));

		IPictureEnhance contrast = enhances.getFilterByName("brightnesscontrast");
		View bar = contrast.getToolbar();
		((SeekBar) bar.findViewById(R.id.phedt_brightness_seek)).setProgress(150);
		// Moving one seek bar makes one updatePicture call.
		assertEquals(1, updates);
		int brighter = contrast.drawOn(orange).getPixel(1, 1);
		// From (200, 100, 50), brightness 150 raises green past 140 and blue past 90.
		assertTrue(Color.green(brighter) > 140 && Color.blue(brighter) > 90);
		((SeekBar) bar.findViewById(R.id.phedt_brightness_seek)).setProgress(100);
		((SeekBar) bar.findViewById(R.id.phedt_contrast_seek)).setProgress(200);
		int stronger = contrast.drawOn(orange).getPixel(1, 1);
		assertTrue(Color.red(stronger) == 255 && Color.blue(stronger) == 0);

		IPictureEnhance hue = enhances.getFilterByName("huesaturation");
		((SeekBar) hue.getToolbar().findViewById(R.id.phedt_saturation_seek)).setProgress(0);
		int noColour = hue.drawOn(orange).getPixel(1, 1);
		// Saturation 0 leaves red and blue within 2 of each other.
		assertTrue(Math.abs(Color.red(noColour) - Color.blue(noColour)) <= 2);
		// Resets saturation so the hue check starts from neutral.
		hue.reInitialize();
		((SeekBar) hue.getToolbar().findViewById(R.id.phedt_hue_seek)).setProgress(300);
		int turned = hue.drawOn(solid(Color.RED)).getPixel(1, 1);
		// Hue 300 turns pure red so that green exceeds red.
		assertTrue(Color.green(turned) > Color.red(turned));

		IPictureEnhance sharpen = enhances.getFilterByName("sharpen");
		((SeekBar) sharpen.getToolbar().findViewById(R.id.phedt_sharpness_seek)).setProgress(50);
		Bitmap edge = solid(Color.rgb(100, 100, 100));
		for (int y = 0; y < 90; y++)
			for (int x = 45; x < 90; x++)
				edge.setPixel(x, y, Color.rgb(150, 150, 150));
		Bitmap sharp = sharpen.drawOn(edge);
		// Sharpness 50 on a 100 to 150 step overshoots by 50 on each side: column 44 falls to 50,
		// column 45 rises to 200, and column 20, far from the step, stays 100.
		assertEquals(Color.rgb(50, 50, 50), sharp.getPixel(44, 10));
		assertEquals(Color.rgb(200, 200, 200), sharp.getPixel(45, 10));
		assertEquals(Color.rgb(100, 100, 100), sharp.getPixel(20, 10));

		// Here the first three enhances and sharpen on its second draw return pixels identical to
		// their input; sameAs compares every pixel.
		for (int i = 0; i < 3; i++)
			assertTrue(enhances.getFilterByNum(i).drawOn(orange).sameAs(orange));
		assertTrue(sharpen.drawOn(edge).sameAs(edge));
	}

	@Test
	public void touchEnhancesActWhereThePictureIsTouched() {
		IPictureEnhancesCollections enhances = factory.getEnhancesCollections(updater);
		// A one-element array so the anonymous listener can write the state.
		final boolean[] canApply = new boolean[1];
		IPictureEnhance.OnEnchanceChangedState listener = new IPictureEnhance.OnEnchanceChangedState() {
			@Override
			public void OnChangedState(boolean canBeApplyed) {
				canApply[0] = canBeApplyed;
			}
		};
		Bitmap stripes = stripes();

		IFocusableEnhance line = (IFocusableEnhance) enhances.getFilterByName("linetiltshift");
		line.setOnEnchanceChangedStateListener(listener);
		line.getToolbar();
		// Before any focus is set, the line tilt shift changes nothing.
		assertTrue(line.drawOn(stripes).sameAs(stripes));
		line.setFocus(45, 20);
		// Setting a focus makes the enhance report that it can be applied.
		assertTrue(canApply[0]);
		Bitmap shifted = line.drawOn(stripes);
		// On the focus row the stripe stays sharp, while at row 70, far from it, black and white
		// columns blur to grey.
		assertEquals(stripes.getPixel(44, 20), shifted.getPixel(44, 20));
		assertTrue(grey(shifted.getPixel(45, 70)));
		assertTrue(grey(shifted.getPixel(44, 70)));
		((SeekBar) line.getToolbar().findViewById(R.id.phedt_sharpness_seek)).setProgress(100);
		// At sharpness 100 column 44, row 60 stays black.
		assertEquals(Color.BLACK, line.drawOn(stripes).getPixel(44, 60));
		line.reInitialize();
		// reInitialize reports that the enhance can no longer be applied and makes drawing a no-op
		// again.
		assertFalse(canApply[0]);
		assertTrue(line.drawOn(stripes).sameAs(stripes));

		IFocusableEnhance point = (IFocusableEnhance) enhances.getFilterByName("pointtiltshift");
		point.setFocus(20, 20);
		Bitmap round = point.drawOn(stripes);
		// The focus point keeps its black stripe; points 50 pixels away along either axis turn
		// grey.
		assertEquals(Color.BLACK, round.getPixel(20, 20));
		assertTrue(grey(round.getPixel(20, 70)));
		assertTrue(grey(round.getPixel(70, 20)));

		IFocusableEnhance note = (IFocusableEnhance) enhances.getFilterByName("note");
		note.setOnEnchanceChangedStateListener(listener);
		Bitmap grey = solid(Color.rgb(128, 128, 128));
		int before = updates;
		((EditText) note.getToolbar().findViewById(R.id.phedt_note_text)).setText("BOO");
		// Typing text triggers updatePicture and marks the note as applicable.
		assertTrue(updates > before);
		assertTrue(canApply[0]);
		note.setFocus(45, 70);
		Bitmap written = note.drawOn(grey);
		int changedNear = 0, changedFar = 0;
		for (int x = 30; x < 60; x++) {
			if (written.getPixel(x, 70) != grey.getPixel(x, 70)) changedNear++;
			if (written.getPixel(x, 20) != grey.getPixel(x, 20)) changedFar++;
		}
		assertTrue(changedNear > 0);
		// Text at focus row 70 changes pixels there and none on row 20.
		assertEquals(0, changedFar);
		note.reInitialize();
		// reInitialize clears the note so drawing returns the input unchanged.
		assertTrue(note.drawOn(grey).sameAs(grey));
	}
}
