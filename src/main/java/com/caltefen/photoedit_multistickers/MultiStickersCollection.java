/*
 * Builds one shared collection of 41 sticker objects (sticker400071 to sticker400111) and lets
 * callers look them up by position, by numeric tool id or by name. getInstance creates the
 * instance on its first call. The constructor allocates two insertion-ordered maps and fills them
 * in initialization, putting each sticker into both. After construction, every method here only
 * reads the maps.
 */
package com.caltefen.photoedit_multistickers;

import android.content.Context;

import com.caltefen.photoeditor.multistickers.ISticker;
import com.caltefen.photoeditor.multistickers.IStickersCollection;
import com.caltefen.photoeditor.renderer.IPictureUpdater;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class MultiStickersCollection implements IStickersCollection {

	/**
	 * Context from the call that created the instance; handed to every sticker constructor and
	 * kept for as long as the static instance lives.
	 */
	protected Context m_context;
	protected IPictureUpdater m_updater;
	/**
	 * Shared by every caller of getInstance and never reset here, so the context and updater
	 * passed on later calls are ignored.
	 */
	protected static IStickersCollection instance = null;

	/**
	 * Keyed by getToolID(). LinkedHashMap keeps insertion order, and getStickerByNum relies on
	 * that order to turn a position into a sticker.
	 */
	protected LinkedHashMap<Integer, ISticker> m_stickersArray;
	/**
	 * Keyed by getStickerName(). A later sticker with an already used name replaces the earlier
	 * one in this map only, so the two maps can then differ in size.
	 */
	protected LinkedHashMap<String, ISticker> m_stickersArrayByName;

	public static IStickersCollection getInstance(Context context,
			IPictureUpdater updater) {

		if (instance == null) {
			instance = new MultiStickersCollection(context, updater);
		}

		return instance;

	}

	/**
	 * Runs once, from the constructor, after both maps exist. Each block creates one sticker with
	 * the shared context and puts it into the name map, then the id map. To add a sticker, add a
	 * block; its place in this list becomes its position for getStickerByNum.
	 */
	protected void initialization() {

		ISticker sticker;

		sticker = new sticker400071(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400072(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400073(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400074(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400075(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400076(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400077(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400078(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400079(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400080(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400081(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400082(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400083(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400084(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400085(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400086(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400087(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400088(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400089(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400090(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400091(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400092(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400093(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400094(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400095(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400096(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400097(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400098(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400099(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400100(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400101(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400102(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400103(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400104(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400105(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400106(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400107(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400108(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400109(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		sticker = new sticker400110(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


		// This is the last block, so if all tool ids are distinct this sticker sits at position 40
		// and getToolCount returns 41.
		sticker = new sticker400111(m_context);
		m_stickersArrayByName.put(sticker.getStickerName(), sticker);
		m_stickersArray.put(sticker.getToolID(), sticker);


	}

	/**
	 * Protected, so code outside the package and its subclasses can only get an instance through
	 * getInstance.
	 */
	protected MultiStickersCollection(Context context, IPictureUpdater updater) {
		this.m_updater = updater;
		this.m_context = context;
		m_stickersArray = new LinkedHashMap<>();
		m_stickersArrayByName = new LinkedHashMap<>();
		// Must come after both maps are allocated, because initialization puts into them straight
		// away.
		initialization();
	}

	@Override
	public int getToolCount() {
		// Counts the id map only, which is the number of distinct tool ids registered.
		return m_stickersArray.size();
	}

	@Override
	public ISticker getStickerByNum(int stickerNum) {

		ISticker sticker = null;

		// Rejects positions past the end: with 41 entries, 41 and above return null. A negative
		// stickerNum passes this check, but the loop below never runs, so it also returns null.
		if (stickerNum > m_stickersArray.size() - 1) { return null; }

		// Walks the keys in insertion order and keeps the last sticker it reaches. For example,
		// stickerNum 2 runs the loop three times and returns the third sticker added, which is
		// sticker400073 when ids are distinct. The cost grows linearly with the position.
		Iterator<Integer> iter = m_stickersArray.keySet().iterator();
		int i=0;
		while(i<=stickerNum) {
			Integer key = iter.next();
			sticker = m_stickersArray.get(key);
			i++;
		}

		return sticker;
	}

	@Override
	public ISticker getStickerByID(int stickerID) {
		// stickerID is autoboxed to an Integer key; an id that was never registered gives null.
		return m_stickersArray.get(stickerID);
	}

	@Override
	public ISticker getStickerByName(String name) {
		// Exact, case-sensitive match on the name each sticker reported at registration; an
		// unknown name gives null.
		return m_stickersArrayByName.get(name);
	}
}
