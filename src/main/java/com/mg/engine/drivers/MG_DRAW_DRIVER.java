package com.mg.engine.drivers;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class MG_DRAW_DRIVER
{
static private GL10 gl;
static MG_PIXELBUFFER screenbuffer;
static private int currentTexture = -1;
static MG_ABSTRACT_ENGINE engine;
/**
 * Shared scratch array: the fill methods write vertex coordinates into it, copy them to sprBuf,
 * then reuse it for texture coordinates. Calls must not overlap.
 */
static private int [] tmpSpr = new int[12];
static MG_ABSTRACT_VIEW mainView;
static private float scaleX=1, scaleY=1; 		//множитель просмотра
static private boolean useScale = false;

static private IntBuffer sprBuf;
static private IntBuffer texBuf;
public static Bitmap screenshotBitmap=null;
public static boolean isScreenshot=false;


static {
	// Holds 12 ints, 4 bytes each: six vertices of two coordinates, enough for two triangles.
	// Native byte order is needed because GL reads direct buffers in the platform's order.
	ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 4*3);
    vbb.order(ByteOrder.nativeOrder());
    sprBuf = vbb.asIntBuffer();

	ByteBuffer tbb = ByteBuffer.allocateDirect(4 *4*3);
    tbb.order(ByteOrder.nativeOrder());
    texBuf = tbb.asIntBuffer();
}

static public void CreateIntBuffer(int size)
{
    screenbuffer = new MG_PIXELBUFFER(size);
}

static public boolean FlushGraphics()
{
	return true;
}

/**
 * Skips redundant binds by caching the last ID. A texture bound through gl directly leaves this
 * cache stale. The initial -1 forces the first bind.
 */
static public void bindTexture(int textureIndex)
{
	if(textureIndex!=currentTexture)
	{
		currentTexture = textureIndex;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIndex);
	}
}

//todo вставить предупреждение что когда делаешь getrgb считаются прямые координаты, а при settrgb  обернутые текстуры
static public void getRGB(int x, int y, int width, int height, int xoffset, int yoffset)
{
	gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
			(IntBuffer)screenbuffer.getBuffer());
}

static public void getRGB(int x, int y, int width, int height, int xoffset, int yoffset, MG_PIXELBUFFER pb)
{
	gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
			(IntBuffer)pb.getBuffer());
}

/**
 * Copies a framebuffer region into a texture through screenbuffer. x and y address the
 * framebuffer; xoffset and yoffset are used only as the texture destination.
 */
static public void getRGB(int x, int y, int width, int height, int xoffset, int yoffset, int txID)
{
	getRGB(x, y, width, height, xoffset, yoffset);
	setRGB((IntBuffer)screenbuffer.getBuffer(), x, y, width, height, xoffset, yoffset, txID);
}

static public void setRGB(IntBuffer buffer, int x, int y, int width, int height, int xoffset, int yoffset, int txID)
{
	bindTexture(txID);
	
	gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, xoffset, yoffset, width, height,
			GL10.GL_RGBA , GL10.GL_UNSIGNED_BYTE, buffer); // set pixels
}

static public void setRGB(int x, int y, int width, int height, int xoffset, int yoffset, int txID)
{
	setRGB((IntBuffer)screenbuffer.getBuffer(), x, y, width, height, xoffset, yoffset, txID);

}

static public boolean Clear()
{
    boolean IsPassed = true;
    try
    {
    	// Opaque black. The depth buffer is cleared as well.
    	gl.glClearColor(0,0,0,1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: Clear: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;
}

static public boolean PreRender()
{
    boolean IsPassed = true;
    return IsPassed;
}

static public boolean PostRender(){
    boolean IsPassed = true;
    return IsPassed;
}

static public boolean CreateBackBuffer(){
return true;
}

/**
 * A null texture returns false without logging.
 */
static public boolean UnloadTexture(MG_TEXTURE Tex){
     boolean IsPassed = false;
    if (Tex == null) return IsPassed;
    try{
        Tex.recycle();
        IsPassed=true;
    }
    catch(Exception e){
        MG_LOG.Print("MG_RENDER: UnloadTexture: Error: "+e.getMessage());
    }
    return IsPassed;
}

static public boolean RenderToTexture(MG_TEXTURE Tex){
    boolean IsPassed = true;
    if (Tex == null) return false;
    try
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderToTexture");
    	float savedScaleX=getScaleX(), savedScaleY=getScaleY();
    	
    	// Scale is reset only when neither axis shrinks. The saved values are restored after the
    	// readback.
    	if(savedScaleX>=1 && savedScaleY >= 1){	
	    	setScale(1, 1);
    	}
    	
    	
    	SetClipRect(0, 0, mainView.getWidth(), mainView.getHeight());
    	engine.PerformDrawTask();
    	// glReadPixels counts rows from the bottom, so the top logical-height block starts here.
    	// For a real height of 800 and a logical height of 480, y is 320.
    	int y = mainView.getRealHeight() - mainView.getHeight();
		if (y < 0)
			y = 0;
		// Clamping to both sizes keeps the read inside the framebuffer and within what
		// screenbuffer was sized for.
		int w = Math.min(mainView.getWidth(), mainView.getRealWidth());
		int h = Math.min(mainView.getHeight(), mainView.getRealHeight());

		getRGB(0, y, w, h, 0, 0, Tex.getTextureID());
		
		setScale(savedScaleX, savedScaleY);
		//restore scissor;
		SetClipRect(0, 0, mainView.getWidth(), mainView.getHeight());
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderToTexture: Error: "+e.getMessage());
    	e.printStackTrace();
        IsPassed = false;
    }
    return IsPassed;
}

private static void fillSpriteData(MG_TEXTURE texture, int w, int h, int tx, int ty, int tw, int th, boolean inverse, boolean center){
		// Halves the size, then converts it to 16.16 fixed point; the shifts apply left to right.
		// For w=5: 5>>1=2, and 2<<16=131072 (2.0), so an odd size loses half a pixel when
		// centered.
		int w2 = w >> 1 << 16;
		int h2 = h >> 1 << 16;
		
		int x1 = center ? -w2 : 0;
		// Not centered means the quad spans 0..w and 0..h. Centered means it spans -w/2..w/2, so a
		// later rotation turns it about its middle.
		int y1 = center ? h2 : h << 16;
		int x2 = center ? w2 : w << 16;
		int y2 = center ? -h2 : 0;
		
		//vertex
		tmpSpr[0] = x1; tmpSpr[1] = y1;
		// Two triangles share the (x1,y1)-(x2,y2) diagonal. Texture coordinates must follow the
		// same six-vertex order.
		tmpSpr[2] = x1; tmpSpr[3] = y2;
		tmpSpr[4] = x2; tmpSpr[5] = y2;
		tmpSpr[6] = x1; tmpSpr[7] = y1;
		tmpSpr[8] = x2; tmpSpr[9] = y2;
		tmpSpr[10] = x2; tmpSpr[11] = y1;
		
		sprBuf.position(0);
        sprBuf.put(tmpSpr);
		sprBuf.position(0);
    
		//texture
    
      int tW = texture.getWidth();
      int tH = texture.getHeight();
      
      
		int tx1, tx2, ty1, ty2;
		if(inverse){
			
			// Texture coordinates are normalized 16.16 values. For tx=32, tW=128: (32<<16)/128 =
			// 16384, which is 0.25. Addition binds tighter than the shift, so tx + tw << 16 is
			// (tx+tw)<<16. That overflows once tx+tw reaches 32768.
			tx1 = (tx << 16) / tW;
			ty2 = (ty << 16) / tH;
			tx2 = (tx + tw << 16) / tW;
			// This branch swaps ty1 and ty2 compared with the other one, so the sprite comes out
			// vertically mirrored.
			ty1 = (ty + th << 16) / tH;
		}
		else{
			tx1 = (tx << 16) / tW;
			ty1 = (ty << 16) / tH;
			tx2 = (tx + tw << 16) / tW;
			ty2 = (ty + th << 16) / tH;
		}
		
		tmpSpr[0] = tx1; tmpSpr[1] = ty2;
		tmpSpr[2] = tx1; tmpSpr[3] = ty1;
		tmpSpr[4] = tx2; tmpSpr[5] = ty1;
		tmpSpr[6] = tx1; tmpSpr[7] = ty2;
		tmpSpr[8] = tx2; tmpSpr[9] = ty1;
		tmpSpr[10] = tx2; tmpSpr[11] = ty2;
		
		texBuf.position(0);
		texBuf.put(tmpSpr);
		texBuf.position(0);
	}
	
	private static void fillFlipHSpriteData(MG_TEXTURE texture, int w, int h, int tx, int ty, int tw, int th, boolean inverse, boolean center){
		int w2 = w >> 1 << 16;
		int h2 = h >> 1 << 16;
		
		int x1 = center ? -w2 : 0;
		int y1 = center ? h2 : h << 16;
		int x2 = center ? w2 : w << 16;
		int y2 = center ? -h2 : 0;
		
		//vertex
		tmpSpr[0] = x1; tmpSpr[1] = y1;
		tmpSpr[2] = x1; tmpSpr[3] = y2;
		tmpSpr[4] = x2; tmpSpr[5] = y2;
		tmpSpr[6] = x1; tmpSpr[7] = y1;
		tmpSpr[8] = x2; tmpSpr[9] = y2;
		tmpSpr[10] = x2; tmpSpr[11] = y1;
		
		sprBuf.position(0);
        sprBuf.put(tmpSpr);
		sprBuf.position(0);
    
		//texture
    
      int tW = texture.getWidth();
      int tH = texture.getHeight();
      
      
		int tx1, tx2, ty1, ty2;
		if(inverse){
			//todo: проверить 
			tx2 = (tx << 16) / tW;
			ty2 = (ty << 16) / tH;
			
			tx1 = (tx + tw << 16) / tW;
			ty1 = (ty + th << 16) / tH;
			
		}
		else{
			tx2 = (tx << 16) / tW;
			ty1 = (ty << 16) / tH;
			tx1 = (tx + tw << 16) / tW;
			ty2 = (ty + th << 16) / tH;
		}
		
		tmpSpr[0] = tx1; tmpSpr[1] = ty2;
		tmpSpr[2] = tx1; tmpSpr[3] = ty1;
		tmpSpr[4] = tx2; tmpSpr[5] = ty1;
		tmpSpr[6] = tx1; tmpSpr[7] = ty2;
		tmpSpr[8] = tx2; tmpSpr[9] = ty1;
		tmpSpr[10] = tx2; tmpSpr[11] = ty2;
		
		texBuf.position(0);
		texBuf.put(tmpSpr);
		
		texBuf.position(0);
	}
	
	private static void drawSprite(MG_TEXTURE texture, int x, int y, int w, int h, int tx, int ty, int tw, int th, boolean inverse){
        fillSpriteData(texture, w, h, tx, ty, tw, th, inverse, false);
    	
    	int textureID = texture.getTextureID();
    
    	
    	GL10 _gl = gl;
        _gl.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        _gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);   
      
        bindTexture(textureID);
		// The matrix is reset on every draw so transforms never pile up. Scale is applied before
		// the translate, so screen positions are scaled too.
		_gl.glLoadIdentity();
		
		if(isScaleEnable()){
			_gl.glScalef(scaleX, scaleY, 1);
		}
		
		
		// glTranslatex takes 16.16 fixed point, so pixel positions are shifted left by 16.
		_gl.glTranslatex(x << 16, y << 16, 0);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	}
	
	private static void drawSpriteFlipH(MG_TEXTURE texture, int x, int y, int w, int h, int tx, int ty, int tw, int th, boolean inverse){
        fillFlipHSpriteData(texture, w, h, tx, ty, tw, th, inverse, false);
    	
    	int textureID = texture.getTextureID();
    
    	
    	GL10 _gl = gl;
        _gl.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        _gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);   
      
        bindTexture(textureID);
		_gl.glLoadIdentity();
		
		if(isScaleEnable()){
			_gl.glScalef(scaleX, scaleY, 1);
		}
		
		
		_gl.glTranslatex(x << 16, y << 16, 0);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	}
	
	private static void drawSpriteFlipH_Resize(MG_TEXTURE texture, int x, int y, int w, int h, int tx, int ty, int tw, int th, boolean inverse){
        fillFlipHSpriteData(texture, w, h, tx, ty, tw, th, inverse, false);
    	
    	int textureID = texture.getTextureID();
    
    	
    	GL10 _gl = gl;
        _gl.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        _gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);   
      
        bindTexture(textureID);
		_gl.glLoadIdentity();
		
		if(isScaleEnable()){
			_gl.glScalef(scaleX, scaleY, 1);
		}
		
		
		_gl.glTranslatex(x << 16, y << 16, 0);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	}
	
	private static void drawSprite(MG_TEXTURE texture, int x, int y, int w, int h, int tx, int ty, int tw, int th, int angle){
        fillSpriteData(texture, w, h, tx, ty, tw, th, false, true);
    	
    	int textureID = texture.getTextureID();
    
    	
    	GL10 _gl = gl;
        _gl.glVertexPointer(2, GL10.GL_FIXED, 0, sprBuf);
        _gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texBuf);   
      
        bindTexture(textureID);
		_gl.glLoadIdentity();
		
		if(isScaleEnable()){
			_gl.glScalef(scaleX, scaleY, 1);
		}
		
		_gl.glTranslatex(x << 16, y << 16, 0);
		// Rotation comes after the translate and uses centered vertices, so the sprite turns about
		// its own center. The angle is in degrees.
		_gl.glRotatef(angle, 0, 0, 1);
		
		
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 6);
	}

static public boolean RenderVertex(MG_VERTEX Vertex, int StartRect, int DrawRectCount, int posX, int posY)
{
    boolean IsPassed = false;
    try
    {
    	IntBuffer tp =  Vertex.getTexturePos();
        IntBuffer vp = Vertex.getVertexPos();

        
		GL10 _gl = gl;
		
		
        _gl.glVertexPointer(2, GL10.GL_FIXED, 0, vp);
        _gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, tp);        
        
		
		int txID = Vertex.getTexture().getTextureID();
   
        bindTexture(txID);
        
		_gl.glLoadIdentity();
		
		if(isScaleEnable()){
			_gl.glScalef(scaleX, scaleY, 1);
		}
		
		_gl.glTranslatex(posX << 16, posY << 16, 0);
	
        // Index of the first vertex to draw. Each rect takes VertexInRect vertices in the shared
        // buffers.
        int FirstVertex = StartRect*MG_VERTEX.VertexInRect;

        _gl.glDrawArrays(GL10.GL_TRIANGLES, FirstVertex, DrawRectCount*MG_VERTEX.VertexInRect);
        IsPassed=true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;
}

	public static boolean RenderVertexFlip_Resize(MG_VERTEX Vertex, int StartRect, int DrawRectCount, int posX, int posY) {
		boolean IsPassed = false;

		try {
			int p = StartRect;

			MG_TEXTURE texture = Vertex.getTexture();

			// Each rect is drawn as its own sprite so its texture coordinates can be mirrored. r
			// holds x, y, w, h and t holds the source x, y, w, h.
			for (int i = 0; i < DrawRectCount; i++) {
				int[] r = Vertex.getRectVertexPos(p);
				int[] t = Vertex.getRectTexturePos(p);
				p++;

				drawSpriteFlipH_Resize(texture, r[0] + posX, r[1] + posY,
						r[2], r[3], t[0], t[1], t[2], t[3], false);

			}
			IsPassed = true;
		} catch (Exception e) {
			MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: "
					+ e.getMessage());
			IsPassed = false;
		}
		return IsPassed;
	}
	
	public static boolean RenderVertexFlip(MG_VERTEX Vertex, int StartRect, int DrawRectCount, int posX, int posY){
	    boolean IsPassed = false;
	    
	    try
	    {
	    	int p = StartRect;
            
            MG_TEXTURE texture = Vertex.getTexture();
	    	
            for(int i=0; i < DrawRectCount; i++)
            {
            	int [] r = Vertex.getRectVertexPos(p);
            	int [] t = Vertex.getRectTexturePos(p); 
                p++;

                drawSpriteFlipH(
                		texture, r[0]+posX, r[1]+posY,  r[2], r[3], 
                		t[0], t[1], t[2], t[3], false);
                
            }
	        IsPassed=true;
	    }
	    catch(Exception e)
	    {
	    	MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: "+e.getMessage());
	        IsPassed = false;
	    }
	    return IsPassed;
	}
	
static public boolean RenderVertex(MG_VERTEX Vertex, int StartRect, int DrawRectCount, int posX, int posY, int cX, int cY, int angle)
{
    boolean IsPassed = false;
    try
    {
        IntBuffer tp =  Vertex.getTexturePos();
        IntBuffer vp = Vertex.getVertexPos();

        
		GL10 _gl = gl;
        _gl.glVertexPointer(2, GL10.GL_FIXED, 0, vp);
        _gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, tp);        
        
		
		int txID = Vertex.getTexture().getTextureID();
   
        bindTexture(txID);
        
		_gl.glLoadIdentity();
		
		if(isScaleEnable()){
			_gl.glScalef(scaleX, scaleY, 1);
		}
		
		
		
        int FirstVertex = StartRect*MG_VERTEX.VertexInRect;
        
        // Moves to the position, then to the pivot, rotates, and moves back, so the vertices turn
        // about (cX, cY) relative to posX, posY.
        _gl.glTranslatex(posX << 16, posY << 16, 0);
        _gl.glTranslatex(cX << 16, cY << 16, 0);
        _gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
        _gl.glTranslatex(- (cX << 16), - (cY << 16), 0);

        _gl.glDrawArrays(GL10.GL_TRIANGLES, FirstVertex, DrawRectCount*MG_VERTEX.VertexInRect);
        IsPassed=true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;
}

static public boolean RenderVertex(MG_VERTEX Vertex, int StartRect, int DrawRectCount, int posX, int posY, int cX, int cY, int scX, int scY, int angle)
{
    boolean IsPassed = false;
    try
    {
        IntBuffer tp =  Vertex.getTexturePos();
        IntBuffer vp = Vertex.getVertexPos();

        
		GL10 _gl = gl;
		
        _gl.glVertexPointer(2, GL10.GL_FIXED, 0, vp);
        _gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, tp);        
        
		
		int txID = Vertex.getTexture().getTextureID();
   
        bindTexture(txID);
        
		_gl.glLoadIdentity();
		
		if(isScaleEnable()){
			_gl.glScalef(scaleX, scaleY, 1);
		}
		
		
		
        int FirstVertex = StartRect*MG_VERTEX.VertexInRect;
        
        _gl.glTranslatex(posX << 16, posY << 16, 0);
        _gl.glTranslatex(cX << 16, cY << 16, 0);
        _gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);       
        _gl.glTranslatex(- (cX << 16), - (cY << 16), 0);
        
        // scX and scY are 16.16 fixed point, where 65536 is 1.0. Because this scale is issued
        // last, it acts on vertices in local space, before the pivot rotation.
        _gl.glScalex(scX, scY, 1);

        _gl.glDrawArrays(GL10.GL_TRIANGLES, FirstVertex, DrawRectCount*MG_VERTEX.VertexInRect);
        
        // A requested screenshot is taken right after this draw call, and the flag is cleared so
        // only one capture happens.
        if(isScreenshot){
        	screenshotBitmap = MG_DRAW_DRIVER.getScreenshot(mainView.getRealWidth(), mainView.getRealHeight());
        	isScreenshot=false;
        }
        
        
        
        IsPassed=true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderVertex: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;
}

static public boolean RenderPixelBuffer(int [] buffer, int Width, int Height){
    boolean IsPassed = true;
    return IsPassed;
}    

static public boolean SetClipRect(int ClipX, int ClipY, int ClipWidth, int ClipHeight ){
    boolean IsPassed = false;

    try
    {
        float scX, scY;
    	if (isScaleEnable()) {
			scX = getScaleX();
			scY = getScaleY();
		} else {
			// Without an explicit scale, the factor is real size over logical size. For 960 over
			// 480 it is 2.0.
			scX = (float) mainView.getRealWidth() / (float) mainView.getWidth();
			scY = (float) mainView.getRealHeight() / (float) mainView.getHeight();
		}

    	int finX =  (int) (ClipX * scX);
    	int finY = (int) (ClipY * scY);
    	int finW = (int) (ClipWidth * scX);
    	int finH = (int) (ClipHeight * scY);
    	
    	// scissor origin is bottom-left
    	int y = mainView.getRealHeight() - (finH + finY);
    	
        gl.glScissor(finX, y, finW, finH);
        IsPassed=true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: SetClipRect: Error: "+e.getMessage());
    }
    return IsPassed;
}

static public boolean SetTransparent(int Val)
{
	// Val runs 0..100. The same factor goes to color and alpha, so 50 gives 0.5 for all four
	// components.
	float f = Val/100.0f;
	gl.glColor4f(f, f, f, f);
	
    boolean IsPassed = true;
    return IsPassed;
}

static public boolean SetRGBA(int r, int g, int b, int a)
{
	// glColor4x uses 16.16 fixed point, where 1.0 is 0x10000. Inputs are 0..255: 255 gives 0xFFFF
	// (about 0.99998), and 0 gives 0xFF, which is never exactly zero.
	int rF = (r<<8) + 0xFF;
	int gF = (g<<8) + 0xFF;
	int bF = (b<<8) + 0xFF;
	int aF = (a<<8) + 0xFF;
	gl.glColor4x(rF, gF, bF, aF);
    return true;
}

//типо блендинга
public static final int ONE = GL10.GL_ONE;
public static final int SRC_COLOR = GL10.GL_SRC_COLOR;
public static final int ONE_MINUS_SRC_ALPHA=GL10.GL_ONE_MINUS_SRC_ALPHA;
public static final int SRC_ALPHA=GL10.GL_SRC_ALPHA;
public static final int DST_COLOR=GL10.GL_DST_COLOR;
public static final int DST_ALPHA=GL10.GL_DST_ALPHA;

static public boolean SetBlendFunc(int sfactor, int dfactor){
	gl.glBlendFunc(sfactor, dfactor);
	return true;
}

static public boolean RenderRect(int X, int Y, int Width, int Height, int R, int G, int B){
    boolean IsPassed = true;

    return IsPassed;
}

//заглушка
static public boolean RenderTextTT(String Str, int X, int Y, int anchor)
{
    boolean IsPassed = true;
    return IsPassed;
}

public static boolean RenderTexture(MG_TEXTURE texture, int TexX, int TexY, int TexWidth, int TexHeigth, int DestX, int DestY){
    boolean IsPassed = false;
    try
    {
    	// The destination size equals the source size, and this overload always uses the inverse
    	// mapping.
    	drawSprite(texture, DestX, DestY, TexWidth, TexHeigth, TexX, TexY, TexWidth, TexHeigth, true);
      	IsPassed = true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;
}

public static boolean RenderTexture(MG_TEXTURE texture, int TexX, int TexY, int TexWidth, int TexHeigth, int DestX, int DestY, int DestW, int DestH){
    boolean IsPassed = false;
    try
    {
    	drawSprite(texture, DestX, DestY, DestW, DestH, TexX, TexY, TexWidth, TexHeigth, false);
      	IsPassed = true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;
}

public static boolean RenderTexture(MG_TEXTURE texture, int TexX, int TexY, int TexWidth, int TexHeigth, int DestX, int DestY, int DestW, int DestH, boolean inverse){
    boolean IsPassed = false;
    try
    {
    	drawSprite(texture, DestX, DestY, DestW, DestH, TexX, TexY, TexWidth, TexHeigth, inverse);
      	IsPassed = true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;
}

public static boolean RenderTexture(MG_TEXTURE texture, int TexX, int TexY, int TexWidth, int TexHeigth, int DestX, int DestY, int DestW, int DestH, int angle){
    boolean IsPassed = false;
    try
    {
    	drawSprite(texture, DestX, DestY, DestW, DestH, TexX, TexY, TexWidth, TexHeigth, angle);
      	IsPassed = true;
    }
    catch(Exception e)
    {
    	MG_LOG.Print("MG_DRAW_DRIVER: RenderTexture: Error: "+e.getMessage());
        IsPassed = false;
    }
    return IsPassed;  
}

public static GL10 getGL() {
	return gl;
}

public static void setGL(GL10 gl) {
	MG_DRAW_DRIVER.gl = gl;
}

public static MG_ABSTRACT_ENGINE getEngine() {
	return engine;
}

public static void setEngine(MG_ABSTRACT_ENGINE aEngine) {
	MG_DRAW_DRIVER.engine = aEngine;
}

public static MG_PIXELBUFFER getScreenbuffer() {
	return screenbuffer;
}

public static void setScreenbuffer(MG_PIXELBUFFER buffer) {
	MG_DRAW_DRIVER.screenbuffer = buffer;
}

public static float getScaleX() {
	return scaleX;
}

public static float getScaleY() {
	return scaleY;
}

public static void setScale(float sclX, float sclY) {
	MG_DRAW_DRIVER.scaleX = sclX;
	MG_DRAW_DRIVER.scaleY = sclY;
}

public static boolean isScaleEnable() {
	return useScale;
}

public static void scaleEnable(boolean enable) {
	useScale = enable;
}

public static Bitmap SavePixels(int x, int y, int w, int h, int configIndex) {
     // Rows 0..y+h are read, so the buffer holds (y+h)*w ints; rows y..y+h-1 are copied.
     int[] b = new int[(y+h)*w];
     int[] bt = new int[w * h];
     IntBuffer ib = IntBuffer.wrap(b);
     ib.position(0);
     gl.glReadPixels(x, 0, w, y+h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
     for (int i = 0, k = 0; i < h; i++, k++) {
      for (int j = 0; j < w; j++) {
      int pix = b[(y + i) * w + j];
      // Swaps the red and blue bytes to get the ARGB layout Bitmap expects. Rows are also written
      // bottom-up to undo the bottom-left origin.
      int pb = (pix >> 16) & 0xff;
      int pr = (pix << 16) & 0xff0000;
      int pix1 = (pix & 0xff00ff00) | pr | pb;
      bt[(h - k - 1) * w + j] = pix1; }
     }
     Bitmap sb = null;
     /*Bitmap.createBitmap(int[] colors, int width, int height,
     Config config)В
     colors: ARGB цвет каждого pixelВ
     width: ширина в pixelsВ
     height: высота в pixelsВ
     config: ARGB_8888, RGB_565, ARGB_4444, ALPHA_8
     */
     if (configIndex == 0) sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
     // Any configIndex other than 0, 1 or 2 leaves sb null.
     if (configIndex == 1) sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_4444);
     if (configIndex == 2) sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565);
     return sb;
}

public static Bitmap getScreenshot(int width, int height){
    int screenshotSize = width * height;
    ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
    
    bb.order(ByteOrder.nativeOrder());

    gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
    int pixelsBuffer[] = new int[screenshotSize];

		bb.asIntBuffer().get(pixelsBuffer);

		// swap red and blue channels
		for (int i = 0; i < screenshotSize; ++i) {
			// Read bytes R,G,B,A become an int 0xAABBGGRR where native order is little-endian.
			// Swapping the low and third bytes gives ARGB.
			pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00))

			| ((pixelsBuffer[i] & 0x000000ff) << 16)
			        | ((pixelsBuffer[i] & 0x00ff0000) >> 16);		
		}
     
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		// negative stride flips the image vertically
		bitmap.setPixels(pixelsBuffer, screenshotSize - width, -width, 0, 0,
				width, height);

		return bitmap;
	}

}
