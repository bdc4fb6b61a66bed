/*
 * Holds one shared registry of picture enhancements, each wired to the same IPictureUpdater, and
 * hands them out by position, by id or by name. getInstance creates the registry on first use, or
 * again whenever reInit is true. The constructor builds two insertion-ordered maps, one keyed by
 * tool id and one by filter name, and initialization fills both with the same six objects. Every
 * getter calls reInitialize on the enhancement before returning it, and returns that same object
 * again on later calls.
 */
package com.caltefen.photoedit_enhance;

import android.content.Context;

import com.caltefen.photoedit_notes.ImageNote;
import com.caltefen.photoedit_touch_enhance.LineTiltShift;
import com.caltefen.photoedit_touch_enhance.PointTiltShift;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhance;
import com.caltefen.photoeditor.filters.customizable.IPictureEnhancesCollections;
import com.caltefen.photoeditor.renderer.IPictureUpdater;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class PictureEnhancesCollections implements IPictureEnhancesCollections {
	protected IPictureUpdater m_updater = null;
	protected LinkedHashMap<Integer, IPictureEnhance> m_filtersArray = null;
	protected LinkedHashMap<String, IPictureEnhance> m_filtersArrayByName = null;
	protected Context m_context = null;
	/**
	 * Shared across calls. Later getInstance calls made without reInit return this object and
	 * ignore their context and updater arguments.
	 */
	protected static IPictureEnhancesCollections instance = null;
	
	public static IPictureEnhancesCollections getInstance(Context context, boolean reInit, IPictureUpdater updater){
		if(instance == null || reInit){
			instance = new PictureEnhancesCollections(context, updater);
		}
		return instance;
	}
	
	
	/**
	 * Each enhancement gets the updater before it is registered. A repeated name or id would
	 * replace the earlier map value but keep its original position in iteration order.
	 */
	protected void initialization(){
		IPictureEnhance f = new BrightnessContrastEnhance(m_context);
		f.setUpdeter(m_updater);
		m_filtersArrayByName.put(f.getFilterName(), f);
		m_filtersArray.put(f.getToolID(), f);
		
		f = new SharpenEnhance(m_context);
		f.setUpdeter(m_updater);
		m_filtersArrayByName.put(f.getFilterName(), f);
		m_filtersArray.put(f.getToolID(), f);
		
		f = new HueSaturationEnhance(m_context);
		f.setUpdeter(m_updater);
		m_filtersArrayByName.put(f.getFilterName(), f);
		m_filtersArray.put(f.getToolID(), f);
		
		f = new LineTiltShift(m_context);
		f.setUpdeter(m_updater);
		m_filtersArrayByName.put(f.getFilterName(), f);
		m_filtersArray.put(f.getToolID(), f);
		
		f = new PointTiltShift(m_context);
		f.setUpdeter(m_updater);
		m_filtersArrayByName.put(f.getFilterName(), f);
		m_filtersArray.put(f.getToolID(), f);
		
		f = new ImageNote(m_context);
		f.setUpdeter(m_updater);
		m_filtersArrayByName.put(f.getFilterName(), f);
		m_filtersArray.put(f.getToolID(), f);
	}
	
	protected PictureEnhancesCollections(Context context, IPictureUpdater updater){
		this.m_context = context;
		this.m_updater = updater;
		m_filtersArray = new LinkedHashMap<Integer, IPictureEnhance>();
		m_filtersArrayByName = new LinkedHashMap<String, IPictureEnhance>();
		// The maps must exist before this call, because initialization writes into both.
		initialization();
	}
	
	@Override
	public int getToolCount() {		
		return m_filtersArray.size();
	}

	@Override
	public IPictureEnhance getFilterByNum(int num) {
		// Walks the id map in insertion order for num + 1 steps. So num 0 gives
		// BrightnessContrastEnhance and num 3 gives LineTiltShift. A num past the last index gives
		// null.
		if(num <= (m_filtersArray.size() - 1)){
			Iterator<Integer> iter = m_filtersArray.keySet().iterator();	
			IPictureEnhance result = null; 
			for(int i=0; i <= num; i++){
				result = m_filtersArray.get(iter.next());
			}
			result.reInitialize();
			return result;
		}else{
			return null;
		}
		
	}

	@Override
	public IPictureEnhance getFilterByID(int id) {
		IPictureEnhance result = m_filtersArray.get(id);
		result.reInitialize();
		return result;
	}

	@Override
	public IPictureEnhance getFilterByName(String name) {
		IPictureEnhance result = m_filtersArrayByName.get(name);
		result.reInitialize();
		return result;
	}
	
}
