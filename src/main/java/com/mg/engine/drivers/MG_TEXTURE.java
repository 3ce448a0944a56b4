/*
 * Wraps one OpenGL ES texture whose size is rounded up to a power of two. A bitmap is built at the
 * rounded size, and the source image is drawn into its top-left corner. loadTexture then uploads
 * it under a name from glGenTextures and recycles the bitmap. Width and Height hold the rounded
 * size, while realWidth and realHeight hold the content size, so callers can tell which part of
 * the texture is used. All GL calls go through MG_RENDERER.gl, so they need that context current
 * on the calling thread; recycle frees the name and lets the next upload generate a new one.
 */
package com.mg.engine.drivers;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MG_TEXTURE
{
    /**
     * One-element array because glGenTextures and glDeleteTextures take an array; -1 means no GL
     * name is held.
     */
    private int txID[] = {-1};
    private Paint paint = new Paint();
    
	/**
	 * Allocated size, a power of two from getTextureSize; the default constructor leaves 0.
	 */
	private int Width;
	private int Height;
	
	/**
	 * Content size inside the texture. It can exceed Width or Height only when the content is
	 * larger than 2048, the cap of getTextureSize.
	 */
	private int realWidth;
	private int realHeight;

	public static final int PixelSize = 4;
	
	/**
	 * CPU-side bitmap waiting for upload; it is null after loadTexture, which recycles it.
	 */
	private Bitmap Texture;
	/**
	 * True after a successful loadTexture, false after recycle.
	 */
	private boolean loaded;
	

	public MG_TEXTURE()
	{
		Texture = null;
		
		Width = 0;
		Height = 0;
		
		realWidth = Width;
		realHeight = Height;
	};
	
	/**
	 * Builds a bitmap of the rounded size and uploads it at once; if creation fails, nothing is
	 * uploaded.
	 */
	public MG_TEXTURE(int cWidth, int cHeight)
	{
		if(createTexture(cWidth, cHeight)){
			loadTexture();
		}
	};
	
	/**
	 * Like the two-size constructor, but realWidth and realHeight come from rWidth and rHeight
	 * instead of the requested size.
	 */
	public MG_TEXTURE(int cWidth, int cHeight, int rWidth, int rHeight)
	{
		if(createTexture(cWidth, cHeight, rWidth , rHeight)){
			loadTexture();
		};
	};	
	
	public MG_TEXTURE(Bitmap cImage, int cWidth, int cHeight){
		try
    	{
	    	// A 300x200 image gets a 512x256 texture with the image at top-left, and realWidth and
	    	// realHeight stay 300 and 200. An image already at the rounded size is copied as is.
	    	int w = getTextureSize(cWidth);
	    	int h = getTextureSize(cHeight);
	    		
	        MG_LOG.Print("===============================================================================");
	        MG_LOG.Print("MG_TEXTURE: CreateTexture from Bitmap: " + w + ", " + h);
	        MG_LOG.Print("===============================================================================");
	        
	        if((w == cWidth) && (h == cHeight))
	        {
	        	// A real copy: createBitmap(cImage) returns cImage itself when it is immutable, and
	        	// loadTexture recycles Texture.
	        	Texture = cImage.copy(cImage.getConfig(), false);
	        	
	        	Width = cWidth;
				Height = cHeight;
				
				realWidth = cWidth;
				realHeight = cHeight;
	        }
	        else
	        {
	        	Texture =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        	Canvas c = new Canvas(Texture);
	    		c.drawBitmap(cImage, 0.0f, 0.0f, paint);
	    		
	        	Width = w;
				Height = h;
				
				realWidth = cWidth;
				realHeight = cHeight;
	        }
	        // Any Exception from here or earlier is only logged, and the constructor still
	        // completes.
	        loadTexture();  
    	}
		catch(Exception e)
    	{
    		MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: " + e.getMessage());
    	};		
	};
	
	public MG_TEXTURE(MG_PIXELBUFFER pb, int cWidth, int cHeight)
	{
		try
    	{
	    	int w = getTextureSize(cWidth);
	    	int h = getTextureSize(cHeight);
	    		
	        MG_LOG.Print("===============================================================================");
	        MG_LOG.Print("MG_TEXTURE: CreateTexture from pixelData: " + w + ", " + h);
	        MG_LOG.Print("===============================================================================");
	      

	        // A freshly constructed object still has txID[0] == -1, so this constructor always
	        // takes this branch. pb is uploaded once loadTexture has generated and bound the name.
	        if(txID[0] < 0){
	        	Texture =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);      	
	
                Width = w;
				Height = h;
	
				realWidth = cWidth;
				realHeight = cHeight;
				loadTexture();
				// pb.getBuffer() must be an IntBuffer, or the cast throws and the exception is
				// only printed.
				MG_DRAW_DRIVER.setRGB((IntBuffer)pb.getBuffer(), 0, 0, cWidth, cHeight, 0, 0, txID[0]);
	        }else{	        	
	        	if((w != Width) && (h != Height)){
		        	recycle();
		        	Texture =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	
			        Width = w;
					Height = h;
	
					realWidth = cWidth;
					realHeight = cHeight;
					
					loadTexture();
		        	MG_DRAW_DRIVER.setRGB((IntBuffer)pb.getBuffer(), 0, 0, cWidth, cHeight, 0, 0, txID[0]);
	        	}else{
		            MG_DRAW_DRIVER.setRGB((IntBuffer)pb.getBuffer(), 0, 0, cWidth, cHeight, 0, 0, txID[0]); 
	        	}
	        }
	        
    	}
		catch(Exception e)
    	{
			e.printStackTrace();	
    	};	
		
	
	};
	
	/**
	 * With no GL name held, this only clears loaded.
	 */
	public void recycle(){
		if(txID[0] >= 0){
			MG_LOG.Print("===============================================================================");
		    MG_LOG.Print("MG_TEXTURE: finalize");
		    MG_LOG.Print("===============================================================================");
		    GL10 gl = MG_RENDERER.gl;	    	
		    gl.glDeleteTextures(1, txID, 0);
		    // GL unbinds a deleted texture, and its name may come back from glGenTextures, so the
		    // bind cache must not keep it.
		    MG_DRAW_DRIVER.bindTexture(0);
		    txID[0] = -1;    
		    
		    System.gc();		
		};
	    loaded = false;
	}
	
	/**
	 * Only builds the CPU bitmap and sets the sizes; loadTexture must be called to upload it.
	 * Returns false when allocation throws an Exception.
	 */
	public boolean createTexture(int cWidth, int cHeight)
    {
    	try
    	{
	    	int w = getTextureSize(cWidth);
	    	int h = getTextureSize(cHeight);
	    		
	        MG_LOG.Print("===============================================================================");
	        MG_LOG.Print("MG_TEXTURE: CreateTexture: " + w + ", " + h);
	        MG_LOG.Print("===============================================================================");
	    		    		    		
	    	Texture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    	
			Width = w;
			Height = h;
			
			realWidth = cWidth;
			realHeight = cHeight;
    	}
    	catch(Exception e)
    	{
    		MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: " + e.getMessage());
    		return false;
    	}
    	return true;    	
    };

    public boolean createTexture(int cWidth, int cHeight, int rWidth, int rHeight)
    {
    	try
    	{
	    	int w = getTextureSize(cWidth);
	    	int h = getTextureSize(cHeight);
	    		
	        MG_LOG.Print("===============================================================================");
	        MG_LOG.Print("MG_TEXTURE: CreateTexture: " + w + ", " + h);
	        MG_LOG.Print("===============================================================================");
	    		    		    		
	    	Texture =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    	
			Width = w;
			Height = h;
			
			realWidth = rWidth;
			realHeight = rHeight;
    	}
    	catch(Exception e)
    	{
    		MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: " + e.getMessage());
    		return false;
    	}
    	return true;    	
    };
                        
    public void drawImage(MG_IMAGE img, int x, int y)
    {
    	if(Texture != null)
    	{
    		Canvas c = new Canvas(Texture);
    		c.drawBitmap(img.getImage(), x, y, paint);
    	}
    };
        
	// rounds a size up to a power of two between 64 and 2048
	public static int getTextureSize(int s)
	{
		// The tests use >, so an exact power of two maps to itself: 512 gives 512 and 513 gives
		// 1024. Sizes above 2048 still get 2048, and zero or negative sizes get 64.
		if(s > 1024) return 2048;
		if(s > 512) return 1024;
		if(s > 256) return 512;
		if(s > 128) return 256;
		if(s > 64) return 128;
		return 64;
	}

	public int getTextureID(){
		return txID[0];
	};
		
	/**
	 * Does nothing when no bitmap is pending. An existing GL name is reused, so an upload after
	 * createTexture replaces the image in the same texture. The bitmap is recycled right after
	 * texImage2D, so each pending bitmap is uploaded once.
	 */
	public void loadTexture()
	{
		if(Texture != null){
			
	    	GL10 gl = MG_RENDERER.gl;	    	
            if(txID[0] < 0){
	            gl.glGenTextures(1, txID, 0);
            }
			MG_LOG.Print("glGenTexturesID: " + txID[0]);

			// texImage2D and the parameter calls below act on whichever texture is bound, so this
			// bind must come first.
			MG_DRAW_DRIVER.bindTexture(txID[0]);
			
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, Texture, 0);
			
			Texture.recycle();
			Texture = null;
			// Linear filtering both ways. Clamp-to-edge stops sampling at a border from wrapping
			// to the opposite side.
			gl.glTexParameterx(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER, gl.GL_LINEAR);
	        gl.glTexParameterx(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER, gl.GL_LINEAR);
	        gl.glTexParameterx(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_S, gl.GL_CLAMP_TO_EDGE);
	        gl.glTexParameterx(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_WRAP_T, gl.GL_CLAMP_TO_EDGE);		
	        
            loaded = true;	        
		}; 
	};

	/**
	 * One leading slash is stripped, so "/img/a.png" opens "img/a.png". Returns false when the
	 * asset cannot be opened. If decodeStream returns null, the resulting exception is logged and
	 * false is returned.
	 */
	public boolean LoadTexture(String FilePath)
	{
		boolean res = false;
		try
    	{	
			String fileDir = FilePath;
			if(fileDir.indexOf("/") == 0)
				fileDir = fileDir.substring(1);
			
			InputStream is = null;
            try {
                    
            	is =  MG_SYSTEM.context.getAssets().open(fileDir, AssetManager.ACCESS_BUFFER);
                    
            } catch (IOException e1) {
                    e1.printStackTrace();
            }    			
            if(is != null){
	    		Bitmap image = BitmapFactory.decodeStream(is);
	    		
	    		// Width and Height first hold the image size so that realWidth and realHeight can
	    		// record it. They are replaced by the rounded size below.
	    		Width = image.getWidth();
				Height = image.getHeight();
				
				realWidth = Width;
				realHeight = Height;
				
				int w = getTextureSize(Width);
		    	int h = getTextureSize(Height);
		    	
	    		Texture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    		
	    		Canvas c = new Canvas(Texture);
	    		c.drawBitmap(image, 0.0f, 0.0f, paint);
	    		
				Width = w;
				Height = h;
				
				loadTexture();
				
				res = true;
            };

    	}
    	catch(Exception e)
    	{
    		MG_LOG.Print("MG_TEXTURE: LoadTexture: Error: " + e.getMessage());
    	};
    	return res;
	};

	public void GetPixelData(MG_PIXELBUFFER pb, int cX, int cY, int cWidth, int cHeight)
	{
		try
    	{
            MG_LOG.Print("GetPixelData");
            MG_LOG.Print("GetPixelData from screenbuffer not worked yet");
		}
		catch(Exception e)
    	{
    		MG_LOG.Print("MG_TEXTURE: GetPixelData: Error: " + e.getMessage());
    	};			
	};
	
	public void GetPixelData(MG_PIXELBUFFER pb)
	{
		GetPixelData(pb, 0, 0, Width, Height);
	};	
	
	/**
	 * Writes the region into the current GL name, so a texture must already be uploaded; otherwise
	 * txID[0] is -1.
	 */
	public void SetPixelData(MG_PIXELBUFFER pb, int cX, int cY, int cWidth, int cHeight)
	{
		try
        {
        		MG_DRAW_DRIVER.setRGB((IntBuffer)pb.getBuffer(), cX, cY, cWidth, cHeight, 0, 0, txID[0]);
        }
		catch(Exception e)
    	{
    		MG_LOG.Print("MG_TEXTURE: CreateTexture: Error: " + e.getMessage());
    	};		
	};
	
	public void SetPixelData(MG_PIXELBUFFER pb){
		// Uses the rounded Width and Height, not the content size.
		SetPixelData(pb, 0, 0, Width, Height);
	};
	
	public boolean Reload()
	{
		boolean res = true;

		return res;
	};

    public Bitmap getTexture()
    {
        return Texture;
    }

    /**
     * A bitmap set here is uploaded and recycled by the next loadTexture.
     */
    public void setTexture(Bitmap Texture)
    {
        this.Texture = Texture;
    }

    public boolean isLoaded()
    {
        return loaded;
    }
	
	public int getWidth()
	{
		return Width;
	}

	public void setWidth(int Width)
	{
		this.Width = Width;
	}

	public int getHeight()
	{
		return Height;
	}

	public void setHeight(int Height)
	{
		this.Height = Height;
	}	
	
	public int getRealWidth()
	{
		return realWidth;
	}
	
	public void setRealWidth(int realWidth)
	{
		this.realWidth = realWidth;
	}	
	
	public int getRealHeight()
	{
		return realHeight;
	}

	public void setRealHeight(int realHeight)
	{
		this.realHeight = realHeight;
	};	
};
