/*
 * Declares enhances, counted and fetched by index, id or name, such as the note.
 */
package com.caltefen.photoeditor.filters.customizable;

public interface IPictureEnhancesCollections {

	public int getToolCount();

	public IPictureEnhance getFilterByNum(int num);

	public IPictureEnhance getFilterByID(int id);

	public IPictureEnhance getFilterByName(String name);
}
