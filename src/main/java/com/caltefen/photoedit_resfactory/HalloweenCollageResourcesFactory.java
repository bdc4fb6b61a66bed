/*
 * Supplies the editor's resource collections (filters, enhances, frames, stickers, collages and
 * grids) and its main toolbar factory through one lazily created shared instance. Every getter
 * passes m_context along, so setContext has to run first; before that they receive null. Filters,
 * enhances and stickers come from their own getInstance calls, while frames, collages, grids and
 * the toolbar factory are built anew on each call.
 */
package com.caltefen.photoedit_resfactory;

import android.content.Context;

import com.caltefen.photoedit_collages.CollagesCollections;
import com.caltefen.photoedit_enhance.PictureEnhancesCollections;
import com.caltefen.photoedit_filters.PictureFiltersCollection;
import com.caltefen.photoedit_frames.DownloadablePicturesFramesCollection;
import com.caltefen.photoedit_grids.GridsCollections;
import com.caltefen.photoedit_maintoolbar.MainToolbarFactory;
import com.caltefen.photoedit_multistickers.MultiStickersCollection;
import com.caltefen.photoeditor.IMainToolbarFactory;
import com.caltefen.photoeditor.IResourcesCollectionsFactory;
import com.caltefen.photoeditor.collage.ICollageDescrCollection;
import com.caltefen.photoeditor.filters.IPicturesFiltersCollection;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhancesCollections;
import com.caltefen.photoeditor.frames.IPicturesFramesCollection;
import com.caltefen.photoeditor.multistickers.IStickersCollection;
import com.caltefen.photoeditor.renderer.IPictureUpdater;

public final class HalloweenCollageResourcesFactory implements IResourcesCollectionsFactory {

	/**
	 * Created on the first getInstance call and returned unchanged by every later one.
	 */
	protected  static volatile HalloweenCollageResourcesFactory m_instance = null;


	/**
	 * Set only through setContext and passed as-is to each collection this factory builds.
	 */
	private Context m_context;

	public static IResourcesCollectionsFactory getInstance(){
		if(m_instance == null) {
			m_instance = new HalloweenCollageResourcesFactory();
		}
		return m_instance;
	}	
	
	@Override
	public IPicturesFiltersCollection getFilterCollection() {
		return PictureFiltersCollection.getInstance(m_context, true);
	}

	@Override
	public IPictureEnhancesCollections getEnhancesCollections(IPictureUpdater renderer) {
		return PictureEnhancesCollections.getInstance(m_context, true, renderer);
	}

	@Override
	public IPicturesFramesCollection getFramesCollection() {
		return new DownloadablePicturesFramesCollection(m_context);
	}

	@Override
	public IStickersCollection getStickersCollection(IPictureUpdater updater) {
		return MultiStickersCollection.getInstance(m_context, updater);
	}

	@Override
	public IMainToolbarFactory getMainToolbarFactory() {	
		return new MainToolbarFactory();
	}

	@Override
	public boolean createPreviewGallery() {
		// Always false, so this factory never asks for a preview gallery.
		return false;
	}

	@Override
	public void setContext(Context context) {
		m_context = context;
	}
	@Override
	public ICollageDescrCollection getCollagesDescriptionCollection(){
		return new CollagesCollections(m_context);
	}

	@Override
	public ICollageDescrCollection getGridsDescriptionCollection() {		
		return new GridsCollections(m_context);
	}	
}
