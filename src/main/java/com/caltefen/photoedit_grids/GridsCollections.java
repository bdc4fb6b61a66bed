/*
 * Builds a fixed, ordered set of grid collage descriptions when the collection is constructed,
 * then serves them by position, by tool ID and by iteration. Every lookup reads the same inherited
 * m_collagesArray. Nothing is added after construction, so the order of the adds in initCollages
 * sets the positions that callers see.
 */
package com.caltefen.photoedit_grids;

import android.content.Context;

import com.caltefen.photoeditor.collage.BaseCollagesCollection;
import com.caltefen.photoeditor.collage.ICollageDescrCollection;
import com.caltefen.photoeditor.collage.ICollageDescription;

import java.util.Iterator;

public class GridsCollections extends BaseCollagesCollection implements ICollageDescrCollection {
	
    public	GridsCollections(Context context )
    {
    	super( context );
    	// The grids are filled in here, once, as part of construction, so the lookups below work
    	// on a new instance without any further call.
    	initCollages();
    }

    @Override
	protected void initCollages() {
    	
		// Create collages
    	ICollageDescription collage;

    	// Each grid is built with the shared context and added in turn. Insertion order becomes
    	// list order, so grid200004 directly follows grid200001, and grid200033 comes last after
    	// grid200023.
    	collage	=	new	grid200001(m_context);
    	m_collagesArray.add( collage );

    	
    	collage	=	new	grid200004(m_context);
    	m_collagesArray.add( collage );
 

    	
    	collage	=	new	grid200008(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200009(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200010(m_context);
    	m_collagesArray.add( collage );
 

    	
    	collage	=	new	grid200011(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200012(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200013(m_context);
    	m_collagesArray.add( collage );
 

    	
    	collage	=	new	grid200014(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200015(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200016(m_context);
    	m_collagesArray.add( collage );
 

    	
    	collage	=	new	grid200017(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200018(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200019(m_context);
    	m_collagesArray.add( collage );
 

    	
    	collage	=	new	grid200020(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200021(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200022(m_context);
    	m_collagesArray.add( collage );
 

    	
    	collage	=	new	grid200023(m_context);
    	m_collagesArray.add( collage );

    	collage	=	new	grid200033(m_context);
    	m_collagesArray.add( collage );
 

		
	}
	


    /* (non-Javadoc)
	 * @see com.caltefen.photoeditor.collage.ICollageDescrCollection#getToolCount()
	 */
    @Override
	public	int		getToolCount() {

    	// The result counts the grids added in initCollages: 19 when the inherited array starts
    	// empty.
    	return	m_collagesArray.size();

    }

    /* (non-Javadoc)
	 * @see com.caltefen.photoeditor.collage.ICollageDescrCollection#getCollageDescrByNum(int)
	 */
    @Override
	public		ICollageDescription		getCollageDescrByNum( int toolNum ) {
    	
    	// An index at or past the end returns null instead of reaching get. For example, with 19
    	// grids, index 19 yields null and index 18 yields grid200033.
    	if ( toolNum >= m_collagesArray.size() )
    	{
    		return	null;
    	}

    	return	m_collagesArray.get( toolNum );

    }

    /* (non-Javadoc)
	 * @see com.caltefen.photoeditor.collage.ICollageDescrCollection#getCollageDescrByID(int)
	 */
    @Override
	public		ICollageDescription		getCollageDescrByID( int toolID ) {

    	ICollageDescription item = null;
    	
    	// The search runs linearly in list order and stops at the first match, so if two grids
    	// shared an ID the earlier one would win. If no ID matches, item stays null.
    	for (int i = 0; i < m_collagesArray.size(); i++) 
    	{
    		if ( m_collagesArray.get( i ).getToolID() == toolID )
    		{
    			item = m_collagesArray.get( i );
    			break;
    		}
		}
    	
    	return	item;
    }

    /* (non-Javadoc)
	 * @see com.caltefen.photoeditor.collage.ICollageDescrCollection#getCollageDescrByName(java.lang.String)
	 */
    @Override
	public		ICollageDescription	getCollageDescrByName( String collageName )
    {
		return	null;
    }

	@Override
	public Iterator<ICollageDescription> iterator() {
		// The backing collection's own iterator is handed out, so it walks the same items that
		// getCollageDescrByNum indexes.
		return m_collagesArray.iterator();
	}

	
}
