/*
 * Builds the list of collage descriptions the editor can offer, and answers lookups on it by
 * position, by id and through an iterator. The constructor lets the base class set up first, then
 * runs initCollages. initCollages lets the base class add its entries, then appends the seven
 * collages defined in this package, so list order is the order of the appends.
 */
package com.caltefen.photoedit_collages;

import android.content.Context;

import com.caltefen.photoeditor.collage.BaseCollagesCollection;
import com.caltefen.photoeditor.collage.ICollageDescrCollection;
import com.caltefen.photoeditor.collage.ICollageDescription;

import java.util.Iterator;

public class CollagesCollections extends BaseCollagesCollection implements ICollageDescrCollection{

	public CollagesCollections(Context context) {
		super(context);		
		// Runs after super(context) returns, so every collage below is created with the context
		// the base constructor received.
		this.initCollages();
	}
	
	@Override
	protected void initCollages(){		
		super.initCollages();
		
		//************************
		//Add new collages here
		//************************
		
		//300028
		ICollageDescription collage300028 = new collage300028(m_context);
		m_collagesArray.add(collage300028);
		
		//300029
		ICollageDescription collage300029 = new collage300029(m_context);
		m_collagesArray.add(collage300029);
		
		//300030
		ICollageDescription collage300030 = new collage300030(m_context);
		m_collagesArray.add(collage300030);
		
		//300031
		ICollageDescription collage300031 = new collage300031(m_context);
		m_collagesArray.add(collage300031);
		
		//300032
		ICollageDescription collage300032 = new collage300032(m_context);
		m_collagesArray.add(collage300032);
		
		//300033
		ICollageDescription collage300033 = new collage300033(m_context);
		m_collagesArray.add(collage300033);
		
		//300034
		ICollageDescription collage300034 = new collage300034(m_context);
		m_collagesArray.add(collage300034);
	}
 	
	@Override
	public int getToolCount() {
		return m_collagesArray.size();
	}

	@Override
	public ICollageDescription getCollageDescrByNum(int num) {
		// Only the upper bound is checked. With a list of size 7, num 6 returns the last entry and
		// num 7 returns null.
		return (num >= m_collagesArray.size()) ? null : m_collagesArray.get(num);
	}

	@Override
	public ICollageDescription getCollageDescrByID(int id) {
		ICollageDescription result = null;
		// Linear scan in list order: the first entry whose getToolID equals id wins, and null is
		// returned when none matches.
		for(int i=0; i < m_collagesArray.size(); i++){
			if(m_collagesArray.get(i).getToolID() == id){
				result = m_collagesArray.get(i);
				break;
			}
		}
		return result;
	}

	@Override
	public ICollageDescription getCollageDescrByName(String name) {
		return null;
	}

	@Override
	public Iterator<ICollageDescription> iterator() {
		return m_collagesArray.iterator();
	}
	
}
