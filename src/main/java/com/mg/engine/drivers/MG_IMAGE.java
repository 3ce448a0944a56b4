package com.mg.engine.drivers;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class wraps a <code>Bitmap</code> loaded from the application assets,
 * from a byte array, or from a remote URL.
 */
public class MG_IMAGE
{
	/**
	 * Keeps a reference to the image we are encapsulating.
	 */
	private Bitmap img;

	/**
	 * Instantiates a new image from an asset file.
	 *
	 * @param filePath	the path of the file.
	 */
	public MG_IMAGE (String filePath) {

	 try {
		 MG_LOG.Print("MG_IMAGE: LoadImage: "+filePath);

		 InputStream is = null;
		 try {
			 // Asset paths are relative, so one leading slash is dropped: "/img/a.png" opens
			 // "img/a.png".
			 if (filePath.indexOf('/') == 0)
				 filePath = filePath.substring(1);
			 is = MG_SYSTEM.context.getAssets().open(filePath, AssetManager.ACCESS_BUFFER);
		  } catch (IOException e) {
			  e.printStackTrace();
		  }

		 // On any failure img stays null, and getWidth and getHeight will then throw
		 // NullPointerException.
		 if (is!=null) {
			 img = BitmapFactory.decodeStream(is);
		 }
	    }
	    catch(Exception e) {
	    	 MG_LOG.Print("MG_IMAGE: LoadImage: Error: "+e.getMessage());
			 }
	}

	
	 /**
	  * Undecodable data leaves img null; exceptions are only logged.
	  */
	 public MG_IMAGE(byte[] imageData, int imageOffset, int imageLength) {
			try {
		   		 img = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		   	}
		   	catch(Exception e) {
		   		 MG_LOG.Print("MG_IMAGE: LoadImage: Error: "+e.getMessage());
		   	}
	 }
	 
	 /**
	  * The int only selects this overload; its value is never read.
	  */
	 public MG_IMAGE(String url, int i) {
		 URL newurl = null;
		 try {
			 newurl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

			 if (newurl!=null) img = getRemoteImage( newurl );
	}
	 
	 /**
	  * Blocks while downloading. Returns null on IOException or when the data cannot be decoded.
	  */
	 public Bitmap getRemoteImage(URL aURL) {
		 Bitmap bm;
		 
		 try {
		     URLConnection conn = aURL.openConnection();
		     conn.connect();
		     BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
		     bm = BitmapFactory.decodeStream(bis);
		     bis.close();
		 } 
		 catch (IOException e) {
			 bm = null;// Error fetching image
		 }
		 
		 return bm;
	 }
	
	 public Bitmap getImage() {
		return img;
	 }
	
	 public int getWidth() {
			return img.getWidth();
		}

	public int getHeight() {
			return img.getHeight();
		}
}
