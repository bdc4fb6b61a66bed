/*
 * Builds the list of downloadable picture frames and serves lookups on it by position and by id.
 * The constructor passes the context to the base class, then calls updateFrames. updateFrames
 * reads a boolean purchase flag from private SharedPreferences into m_frmsBought, then runs
 * initFrames. initFrames lets the base class do its part and then appends twenty-four frame
 * objects, so each frame's index for getFrameByNum is fixed by the order of those appends.
 */
package com.caltefen.photoedit_frames;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltefen.photoeditor.frames.BasePictureFramesCollection;
import com.caltefen.photoeditor.frames.IPicturesFrame;
import com.caltefen.photoeditor.frames.IPicturesFramesCollection;
import com.caltefen.photoeditor_filters.R;

public class DownloadablePicturesFramesCollection extends BasePictureFramesCollection
		implements IPicturesFramesCollection {
	
		/**
		 * init the list of available frames.
		 */
		@Override
		protected void initFrames(){
			// The base setup runs before the appends, so any frames it adds come first in
			// m_framesArray.
			super.initFrames();
			//Add new frames here
			
			//100062
			IPicturesFrame downloadableframe100062 = new Downloadableframe100062(m_context);
			m_framesArray.add(downloadableframe100062);
			
			//100063
			IPicturesFrame downloadableframe100063 = new Downloadableframe100063(m_context);
			m_framesArray.add(downloadableframe100063);
			
			//100064
			IPicturesFrame downloadableframe100064 = new Downloadableframe100064(m_context);
			m_framesArray.add(downloadableframe100064);
			
			//100065
			IPicturesFrame downloadableframe100065 = new Downloadableframe100065(m_context);
			m_framesArray.add(downloadableframe100065);
			
			//100066
			IPicturesFrame downloadableframe100066 = new Downloadableframe100066(m_context);
			m_framesArray.add(downloadableframe100066);
			
			//100067
			IPicturesFrame downloadableframe100067 = new Downloadableframe100067(m_context);
			m_framesArray.add(downloadableframe100067);
			
			//100068
			IPicturesFrame downloadableframe100068 = new Downloadableframe100068(m_context);
			m_framesArray.add(downloadableframe100068);
			
			//100069
			IPicturesFrame downloadableframe100069 = new Downloadableframe100069(m_context);
			m_framesArray.add(downloadableframe100069);
			
			//100070
			IPicturesFrame downloadableframe100070 = new Downloadableframe100070(m_context);
			m_framesArray.add(downloadableframe100070);
			
			//100071
			IPicturesFrame downloadableframe100071 = new Downloadableframe100071(m_context);
			m_framesArray.add(downloadableframe100071);
			
			//100072
			IPicturesFrame downloadableframe100072 = new Downloadableframe100072(m_context);
			m_framesArray.add(downloadableframe100072);
			
			//100073
			IPicturesFrame downloadableframe100073 = new Downloadableframe100073(m_context);
			m_framesArray.add(downloadableframe100073);
			
			//100030
			IPicturesFrame downloadableframe100030 = new Downloadableframe100030(m_context);
			m_framesArray.add(downloadableframe100030);
			
			//100031
			IPicturesFrame downloadableframe100031 = new Downloadableframe100031(m_context);
			m_framesArray.add(downloadableframe100031);
			
			//100032
			IPicturesFrame downloadableframe100032 = new Downloadableframe100032(m_context);
			m_framesArray.add(downloadableframe100032);
			
			//100033
			IPicturesFrame downloadableframe100033 = new Downloadableframe100033(m_context);
			m_framesArray.add(downloadableframe100033);
			
			//100034
			IPicturesFrame downloadableframe100034 = new Downloadableframe100034(m_context);
			m_framesArray.add(downloadableframe100034);
			
			//100035
			IPicturesFrame downloadableframe100035 = new Downloadableframe100035(m_context);
			m_framesArray.add(downloadableframe100035);
			
			//100036
			IPicturesFrame downloadableframe100036 = new Downloadableframe100036(m_context);
			m_framesArray.add(downloadableframe100036);
			
			//100037
			IPicturesFrame downloadableframe100037 = new Downloadableframe100037(m_context);
			m_framesArray.add(downloadableframe100037);
			
			//100038
			IPicturesFrame downloadableframe100038 = new Downloadableframe100038(m_context);
			m_framesArray.add(downloadableframe100038);
			
			//100039
			IPicturesFrame downloadableframe100039 = new Downloadableframe100039(m_context);
			m_framesArray.add(downloadableframe100039);
			
			//100040
			IPicturesFrame downloadableframe100040 = new Downloadableframe100040(m_context);
			m_framesArray.add(downloadableframe100040);
			
			//100049
			IPicturesFrame downloadableframe100049 = new Downloadableframe100049(m_context);
			m_framesArray.add(downloadableframe100049);
		}
		
		public DownloadablePicturesFramesCollection(Context context) {
			super(context);
			// Calls updateFrames rather than initFrames directly, so the purchase flag is read
			// from preferences before the list is built.
			updateFrames();
		}

		@Override
		public int getToolCount() {
			return m_framesArray.size();
		}

		@Override
		public IPicturesFrame getFrameByNum(int num) {
			// Only the upper bound is checked. If the base class added nothing, the size is 24:
			// num 23 returns frame 100049 and num 24 returns null.
			return (num >= m_framesArray.size()) ? null : m_framesArray.get(num);
		}

		@Override
		public IPicturesFrame getFrameByID(int id) {
			IPicturesFrame result = null;
			// Linear scan in list order: the first frame whose getToolID equals id wins. For
			// example, 100049 is found only after every earlier entry is passed, and an unknown id
			// gives null.
			for(int i=0; i < m_framesArray.size(); i++){
				if(m_framesArray.get(i).getToolID() == id){
					result = m_framesArray.get(i);
					break;
				}
			}
			return result;
		}
		
		@Override
		public void updateFrames(){
			// The preferences file name and the key both come from string resources, so renaming
			// either resource changes which stored flag is read.
			String PREMIUM_FRAMES_SETTINGS = m_context.getString(R.string.premium_frames_settings);
			String KEY = m_context.getString(R.string.premium_frames_bought_key);
			SharedPreferences pref = m_context.getSharedPreferences(PREMIUM_FRAMES_SETTINGS, Context.MODE_PRIVATE);
			// A missing key counts as false. The flag is stored before initFrames runs, so any use
			// of it during the rebuild sees the value just read.
			m_frmsBought = pref.getBoolean(KEY, false);
			// Each call runs the whole initFrames sequence again, including all of its appends.
			initFrames();
		}
	}
