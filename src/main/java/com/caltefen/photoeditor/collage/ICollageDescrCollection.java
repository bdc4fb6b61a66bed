/*
 * Declares collage descriptions, iterable and looked up by index, id or name.
 */
package com.caltefen.photoeditor.collage;

public interface ICollageDescrCollection extends Iterable<ICollageDescription> {

	public int getToolCount();

	public ICollageDescription getCollageDescrByNum(int num);

	public ICollageDescription getCollageDescrByID(int id);

	public ICollageDescription getCollageDescrByName(String name);
}
