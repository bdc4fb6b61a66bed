package com.caltefen.photoeditor;

import android.content.Context;

import com.caltefen.photoeditor.collage.ICollageDescrCollection;
import com.caltefen.photoeditor.filters.IPicturesFiltersCollection;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhancesCollections;
import com.caltefen.photoeditor.frames.IPicturesFramesCollection;
import com.caltefen.photoeditor.multistickers.IStickersCollection;
import com.caltefen.photoeditor.renderer.IPictureUpdater;

/**
 * Hands the editor the app's resource collections. The editor loads the app's factory by the
 * class name in MainContext.resourcesClassName and calls setContext before any getter.
 */
public interface IResourcesCollectionsFactory {

	public IPicturesFiltersCollection getFilterCollection();

	public IPictureEnhancesCollections getEnhancesCollections(IPictureUpdater renderer);

	public IPicturesFramesCollection getFramesCollection();

	public IStickersCollection getStickersCollection(IPictureUpdater updater);

	public IMainToolbarFactory getMainToolbarFactory();

	public boolean createPreviewGallery();

	public void setContext(Context context);

	public ICollageDescrCollection getCollagesDescriptionCollection();

	public ICollageDescrCollection getGridsDescriptionCollection();
}
