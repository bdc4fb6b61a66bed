/*
 * Runnable that fetches one collage file into a "collages" directory under the app's external
 * files directory and reports back through a Handler. run checks the directory, the network and
 * the target path, reuses a file already on disk, and otherwise streams the file over HTTP. Each
 * exit sends MSG_KEY_DOWNLOADING_FINISHED; the message obj holds the absolute file path on success
 * and is absent on failure, so the receiver tells the outcome from obj.
 */
package com.caltefen.photoeditor.collage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadCollageTask implements Runnable 
{
	private Context m_context;
	private Handler m_handler;	
	
	private String m_fileName;
	private int m_contentSize = 0;
	private int m_downloadedInfoSize = 0;
	private File m_collagesDir;
    /**
     * Applied as the read timeout only, so it limits each blocking read rather than the whole
     * download.
     */
    static final int CONNECTION_TIMEOUT = 30000; // milliseconds    
    public static final String COLLAGES_URL = "http://collage-host.example/frames/";
    public static final String COLLAGES_DIR = "collages";
    static final String DOWNLOADING_STEP = "Downloading collage";
    public static final int MSG_KEY_DOWNLOADING_PROGRESS = 121212;
    public static final int MSG_KEY_DOWNLOADING_FINISHED = 131313;    
	final String BASE_URL;

	public DownloadCollageTask(Context context, int contentSize, 
			                   String domain, String fileName, Handler msgHandler)
	{
		m_context = context;
		m_contentSize = contentSize;
		// Files are requested as this base plus the file name, so domain must be a bare host name,
		// optionally with a port, without a scheme.
		BASE_URL = "http://" + domain + "/frames/";
		m_handler = msgHandler;
		m_fileName = fileName;
	}	
	@Override
	public void run() 
	{ ConnectivityManager conn_manager;
	  NetworkInfo netInfo;
	  Message msg;	 
	  m_collagesDir = new File(m_context.getExternalFilesDir(null), COLLAGES_DIR);
	  if ( m_collagesDir == null )
	  { msg = m_handler.obtainMessage(MSG_KEY_DOWNLOADING_FINISHED);
    	m_handler.sendMessage(msg);  
    	return;
	  }
	  // mkdir returns false when the directory already exists, so the isDirectory check lets an
	  // existing directory through; this fails only when neither holds.
	  if ( !m_collagesDir.mkdir() && !m_collagesDir.isDirectory() )
	   { msg = m_handler.obtainMessage(MSG_KEY_DOWNLOADING_FINISHED);
         m_handler.sendMessage(msg);
         return;
		}
      conn_manager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
      netInfo = conn_manager.getActiveNetworkInfo();
	  if ( netInfo == null || !netInfo.isConnected() )
	   { msg = m_handler.obtainMessage(MSG_KEY_DOWNLOADING_FINISHED);
         m_handler.sendMessage(msg);
	     return;
	   }
      File collage = new File(m_collagesDir, m_fileName);
      // Refuses names that resolve outside the collages directory, e.g. "../x" resolves to a
      // sibling of that directory and is rejected before any file is written.
      if ( !isInsideDir(m_collagesDir, collage) )
      { msg = m_handler.obtainMessage(MSG_KEY_DOWNLOADING_FINISHED);
        m_handler.sendMessage(msg);
        return;
      }
      // An existing file is reported as finished without downloading again; it is treated as
      // complete because a failed download deletes its partial file.
      if ( collage.exists() )
      { msg = m_handler.obtainMessage(MSG_KEY_DOWNLOADING_FINISHED, collage.getAbsolutePath());
	  	m_handler.sendMessage(msg);
		return;
      }
	  try
	    { URL url = new URL(BASE_URL + m_fileName);
	      Log.i("COLLAGE_DOWNLOAD", "url= " + url.toString());
	      URLConnection connection = url.openConnection();
	      connection.setReadTimeout(CONNECTION_TIMEOUT);
	      connection.connect();
		  // download the file
		  InputStream input = new BufferedInputStream(connection.getInputStream());
		  OutputStream output = new FileOutputStream(collage);
		  byte data[] = new byte[16383];
		  int count;
		  while ((count = input.read(data)) != -1) 
		  { m_downloadedInfoSize += count;
		    output.write(data, 0, count);
		  }
		  output.flush();
		  // close the output stream
		  output.close();
		  input.close();
		  if ( m_handler != null )
	        {  msg = m_handler.obtainMessage(MSG_KEY_DOWNLOADING_FINISHED, collage.getAbsolutePath());
	           m_handler.sendMessage(msg);
	        }
	    }
             catch(IOException ex)
		  { ex.printStackTrace();
		    // Removes the partial file so a later run does not take it as an already downloaded
		    // collage.
		    collage.delete();
		    msg = m_handler.obtainMessage(MSG_KEY_DOWNLOADING_FINISHED);
		    m_handler.sendMessage(msg);
		  }		
   	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Appending the separator stops
	 * "/a/collagesX/f" from matching "/a/collages"; if either path cannot be resolved, the file
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file)
	{ try
	  { String base = dir.getCanonicalPath() + File.separator;
	    return file.getCanonicalPath().startsWith(base);
	  }
	  catch(IOException ex)
	  { return false;
	  }
	}
}
