/*
 * Read-only description of a collage layout: pixel size, background color and picture, and areas,
 * each with visible rectangles, add and close button points and a rectangle for the placed image.
 */
package com.caltefen.photoeditor.collage;

import android.graphics.Point;
import android.graphics.Rect;

public interface ICollageBackground
{
  public interface ICollageBgArea
  {	public Rect[] getVisableAreas();
    public Point addBtnCoords();
    public Point closeBtnCoords();
    public Rect getImageRect();
  }

  public String getPatternName();
  public int getColor();
  public String getPicture();
  public int getWidth();
  public int getHeight();
  public boolean isDownloadable();
  public int getAreasCount();
  public ICollageBgArea[] getAreasList();
}
