/*
 * Turns a JSON collage layout description into an ICollageBackground. getCollageDescription(int)
 * reads a raw resource into one string and passes it to getCollageDescription(String), which reads
 * the top-level fields and calls getAreas, which builds each area from getPoint and getRect. Each
 * level catches JSONException itself, prints it and returns null instead of throwing, so callers
 * must check every result for null.
 */
package com.caltefen.photoeditor.collage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundDescriptionParser 
{	private final String NAME_PARAM = "patternName";
    private final String COLOR_PARAM = "bgColor";
	private final String PICTURE_PARAM = "bgPicture";
	private final String WIDTH_PARAM = "width";
	private final String HEIGHT_PARAM = "height";
	private final String AREAS_COUNT_PARAM = "countAreas";
	private final String AREAS_ARRAY_PARAM = "areas";
	private final String ZINDEX_PARAM = "zindex";
	private final String POLYGON_PARAM = "polygon";
	private final String CIRCLE_PARAM = "circle";
	private final String SQUARE_PARAM = "square";
	private final String POINTS_PARAM = "points";
	private final String ANGLE_PARAM = "angle";
	private final String POINT_X_PARAM = "x";
	private final String POINT_Y_PARAM = "y";
	private final String RECTS_PARAM = "rects";
	private final String ADD_BTN_PARAM = "add";
	private final String CLOSE_BTN_PARAM = "close";
	private final String DOWNLOADABLE_PARAM = "downloadable";
	
    /**
     * Used only to open raw resources in getCollageDescription(int).
     */
    private Context m_context;
    
    public BackgroundDescriptionParser(Context context)
    {	m_context = context; 	
    }

	/**
	 * Reads the "x" and "y" integers into a Point; a missing or non-integer key yields null rather
	 * than an exception.
	 */
	protected Point getPoint(JSONObject point)
	{ try
      { int x = point.getInt(POINT_X_PARAM);	
	    int y = point.getInt(POINT_Y_PARAM);	
		return new Point(x, y);
      }
	  catch(JSONException ex)
	  { ex.printStackTrace();
	    return null;
	  }		
	}
	
	/**
	 * Converts a position and size into edge coordinates, e.g. x=10, y=20, width=100, height=50
	 * gives left 10, top 20, right 110, bottom 70; any missing key gives null.
	 */
	protected Rect getRect(JSONObject rect)
	{ Rect result;
	  try
	  { int left = rect.getInt(POINT_X_PARAM);	
	    int top = rect.getInt(POINT_Y_PARAM);
	    int width = rect.getInt(WIDTH_PARAM);
	    int height = rect.getInt(HEIGHT_PARAM);
	    result = new Rect(left, top, left + width, top + height);
	  }
	  catch(JSONException ex)
	  { ex.printStackTrace();
	    result = null;	
	  }
	  return result;
		
	}

	/**
	 * Each element must hold "add", "close" and "square" objects and a "rects" array, or the whole
	 * result becomes null, not just that area. A malformed entry inside "rects" only becomes a
	 * null element, because getRect catches its own error.
	 */
	protected ICollageBackground.ICollageBgArea[] getAreas(JSONArray jsonAreas)
	{   ICollageBackground.ICollageBgArea[] areas = null;
		JSONObject area, addBtnCoord, closeBtnCoord, squareCoord;
        JSONArray rectsCoord; 
        JSONObject rectCoord; 
        int arasSize, vaSize;       		
		try
		{ arasSize = jsonAreas.length();
		  areas = new ICollageBackground.ICollageBgArea[arasSize];
		  for(int i = 0; i < arasSize; i++)
		  { area = jsonAreas.getJSONObject(i);
		  	addBtnCoord = area.getJSONObject(ADD_BTN_PARAM);
			closeBtnCoord = area.getJSONObject(CLOSE_BTN_PARAM);
			squareCoord = area.getJSONObject(SQUARE_PARAM);	
			rectsCoord = area.getJSONArray(RECTS_PARAM);
			vaSize = rectsCoord.length();
			Rect[] vAreas = new Rect[vaSize];
			for(int j = 0; j < vaSize; j++)
			{ rectCoord = rectsCoord.getJSONObject(j);
			  vAreas[j] = getRect(rectCoord);
			}
			// The constructor takes the close point first, then the add point, then the square
			// rect and the visible rects, which is not the order they were read in.
			CollageArea addedArea = new CollageArea(getPoint(closeBtnCoord), 
					getPoint(addBtnCoord), getRect(squareCoord), vAreas);
			areas[i] = addedArea;
		  }
		}
	    catch(JSONException ex)
 		{ ex.printStackTrace();
 		  areas = null;
		}
		return areas;
	}	
	
	/**
	 * "patternName", "bgPicture", "width", "height" and "areas" are required and a missing one
	 * returns null; "downloadable" defaults to false when absent.
	 */
	public ICollageBackground getCollageDescription(String jsonString)
	{ ICollageBackground collage = null;
	  JSONObject jsonObj = null;
	  try
	  { jsonObj = new JSONObject(jsonString);
	    
	    String name = jsonObj.getString(NAME_PARAM);
	    String picName = jsonObj.getString(PICTURE_PARAM);
	    int width = jsonObj.getInt(WIDTH_PARAM);
	    int height = jsonObj.getInt(HEIGHT_PARAM);
	    boolean downloadable = false;
	    if ( jsonObj.has(DOWNLOADABLE_PARAM) ) 
	    	downloadable = jsonObj.getBoolean(DOWNLOADABLE_PARAM); 
	    	
	    JSONArray jsonAreas = jsonObj.getJSONArray(AREAS_ARRAY_PARAM);
	    
	    // The color is always passed as 0. If getAreas failed, the areas are null and the
	    // resulting background reports zero areas.
	    collage = new CollageBackground(name, 0, picName, 
                            getAreas(jsonAreas), width, height, downloadable);
	  }
	  catch(Resources.NotFoundException ex)
	  { 
	  }
	  catch(JSONException ex)
	  { ex.printStackTrace();
	    collage = null;
	  }
       return collage;
	}

	 /**
	  * Lines are joined with no newline between them. If the resource cannot be opened or read,
	  * the error is printed and whatever was read, possibly nothing, is parsed; empty text makes
	  * JSONObject throw, so null comes back.
	  */
	 public ICollageBackground getCollageDescription(int resId)
	 { StringBuilder content = new StringBuilder();
	   BufferedReader br;
	   try
	   { br = new BufferedReader(new InputStreamReader(m_context.getResources().openRawResource(resId), "UTF-8"));
	     String line;
	     while ((line = br.readLine())!= null) 
	       content.append(line);
	     br.close();//close the file	     
	   } 
	   catch (UnsupportedEncodingException ex) 
	   { ex.printStackTrace();
	   } catch (Resources.NotFoundException e) {	
		e.printStackTrace();
	} catch (IOException e) {	
		e.printStackTrace();
	}
	   return getCollageDescription(content.toString());
	 }
}
