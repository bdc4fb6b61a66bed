/*
 * Looks up stickers by position, by tool id or by name.
 */
package com.caltefen.photoeditor.multistickers;

public interface IStickersCollection {

	public int getToolCount();

	public ISticker getStickerByNum(int num);

	public ISticker getStickerByID(int id);

	public ISticker getStickerByName(String name);
}
