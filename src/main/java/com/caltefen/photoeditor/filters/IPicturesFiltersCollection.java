package com.caltefen.photoeditor.filters;

import com.caltefen.photoeditor.renderer.IPicturesToolsCollection;

/**
 * The colour filters, in their toolbar's order.
 */
public interface IPicturesFiltersCollection extends IPicturesToolsCollection {
}
