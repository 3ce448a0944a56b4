/*
 * Builds vertex and texture-coordinate arrays for drawing many textured rectangles as triangles in
 * 16.16 fixed point. Each rect slot holds six vertices, two triangles, written into direct
 * native-order IntBuffers. The plain int rects are also kept in parallel arrays for lookup.
 * setTexture must come before any rect is added, since texture coordinates are divided by that
 * texture's Width and Height. AddRect appends at the next free slot, while addRect and setRect
 * rewrite a given slot.
 */
package com.mg.engine.drivers;

import com.buongiorno.wrapper.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class MG_VERTEX
{	
	private MG_TEXTURE Texture;
	
	/**
	 * Shared by all instances. Buffer sizes and slot offsets use its value at the time of each
	 * call.
	 */
	public  static int VertexInRect = 6;
	
	private IntBuffer VertexPos;
	private IntBuffer TexturePos;
	/**
	 * Number of rects added through AddRect, and so the next slot it writes.
	 */
	public int VertextCount = 0;
	/**
	 * Int offset just past the last rect AddRect wrote; it grows by 12 per rect.
	 */
	public int CurVertexPos = 0;
	
	private int[][] vertexPosArray; 
	private int[][] texturePosArray;
	
	private int tW, tH;
	
	public MG_VERTEX(int cRectCount)
	{
		// Six vertices per rect, two ints each, four bytes per int, so 10 rects take 6*10*2*4 =
		// 480 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(VertexInRect * cRectCount * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		VertexPos = vbb.asIntBuffer();
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(VertexInRect * cRectCount * 4 * 2);
		tbb.order(ByteOrder.nativeOrder());
		TexturePos = tbb.asIntBuffer();
		
		vertexPosArray = new int[cRectCount][4]; 
		texturePosArray = new int[cRectCount][4];
	};
	
	public void addRect(int ptr, int x, int y, int w, int h, int tx, int ty, int tw, int th){
		setRect(ptr, x, y, w, h);
		setTextureRect(ptr, tx, ty, tw, th);
	};
	
	// writes the two triangles of a rect as 16.16 fixed-point coordinates
	public void setRect(int ptr, int x, int y, int w, int h){				
		int[] vrect = vertexPosArray[ptr];
		vrect[0] = x;
		vrect[1] = y;
		vrect[2] = w;
		vrect[3] = h;			
		
		// For x=10, y=20, w=30, h=40: x1=10<<16, x2=40<<16, y1=60<<16 and y2=20<<16. The triangles
		// are (x1,y1),(x1,y2),(x2,y2) and (x1,y1),(x2,y2),(x2,y1). Coordinates must stay within
		// 16-bit signed range for the shift to hold.
		int x1 = x << 16;
		int y1 = ((y + h) << 16);
		int x2 = x1 + (w << 16);
		int y2 = (y) << 16;		
		
		VertexPos.position(ptr * VertexInRect * 2);
				
		VertexPos.put(x1); VertexPos.put(y1);
		VertexPos.put(x1); VertexPos.put(y2);
		VertexPos.put(x2); VertexPos.put(y2);
		VertexPos.put(x1); VertexPos.put(y1);		
		VertexPos.put(x2); VertexPos.put(y2);
		VertexPos.put(x2); VertexPos.put(y1);
		
		// Rewound so that a reader of the buffer starts at the first vertex.
		VertexPos.position(0);
	};
	
	public void setTextureRect(int ptr, int tx, int ty, int tw, int th){
		int[] trect = texturePosArray[ptr];
		trect[0] = tx;
		trect[1] = ty;
		trect[2] = tw;
		trect[3] = th;
        // With tx=0 and tw=32 on a 64-wide texture, tx1=0 and tx2=0x8000, which is 0.5 in 16.16.
        int tx1 = (int)((((float)tx) / tW) * 0x10000);
        int ty1 = (int)((((float)ty) / tH) * 0x10000);
        int tx2 = (int)((((float)(tx + tw)) / tW) * 0x10000);
        int ty2 = (int)((((float)(ty + th)) / tH) * 0x10000);	
		
		TexturePos.position(ptr * VertexInRect * 2);
		
		// Each corner pairs with the matching vertex of setRect: ty2 goes with y1=y+h and ty1 with
		// y2=y.
		TexturePos.put(tx1); TexturePos.put(ty2);
		TexturePos.put(tx1); TexturePos.put(ty1);
		TexturePos.put(tx2); TexturePos.put(ty1);
		TexturePos.put(tx1); TexturePos.put(ty2);		
		TexturePos.put(tx2); TexturePos.put(ty1);
		TexturePos.put(tx2); TexturePos.put(ty2);		
		
		TexturePos.position(0);		
	}
	
	/**
	 * Any exception, such as running past the slots given to the constructor, is logged, and
	 * Utils.exit(0) is called before returning false.
	 */
	public boolean AddRect(int cPosX, int cPosY, int cWidth, int cHeight, int TexX, int TexY, int TexWidth, int TexHeigth)
	{
		try
		{			
			addRect(VertextCount, cPosX, cPosY, cWidth, cHeight, TexX, TexY, TexWidth, TexHeigth);
                                   
            VertextCount++;
            CurVertexPos += VertexInRect * 2;
		}
		catch(Exception e)
		{
			MG_LOG.Print("MG_VERTEX: AddRect: Error: " + e.getMessage());
			e.printStackTrace();
			Utils.exit(0);
			return false;
		}
		return true;
	};	
	
	/**
	 * Returns the stored array itself, so writes to it change the record but not the buffers. The
	 * overload below copies into tmp.
	 */
	public int[] getRectVertexPos(int RectNumber){
		return vertexPosArray[RectNumber];
	}
	
	public void getRectVertexPos(int RectNumber, int[] tmp){
		int[] r = vertexPosArray[RectNumber];
		tmp[0] = r[0];
		tmp[1] = r[1];
		tmp[2] = r[2];
		tmp[3] = r[3];
	}		
	
	public int[] getRectTexturePos(int RectNumber){
		return texturePosArray[RectNumber];
	}	
	
	public void getRectTexturePos(int RectNumber, int[] tmp){
		int[] r = texturePosArray[RectNumber];
		tmp[0] = r[0];
		tmp[1] = r[1];
		tmp[2] = r[2];
		tmp[3] = r[3];
	}		
	
	public IntBuffer getVertexPos()
	{
		return VertexPos;
	}
	
	public void setVertexPos(IntBuffer VertexPos)
	{
		this.VertexPos = VertexPos;
	}

	public int getVertextCount()
	{
		return VertextCount;
	}
	
	public void setVertextCount(int VertextCount)
	{
		this.VertextCount = VertextCount;
	}
	
	public int getCurVertexPos()
	{
		return CurVertexPos;
	}
	
	public void setCurVertexPos(int CurVertexPos)
	{
		this.CurVertexPos = CurVertexPos;
	}
	
	public static int getVertexInRect()
	{
		return VertexInRect;
	}
	
	public static void setVertexInRect(int aVertexInRect)
	{
		VertexInRect = aVertexInRect;
	}

	public IntBuffer getTexturePos()
	{
		return TexturePos;
	}
	
	public void setTexturePos(IntBuffer TexturePos)
	{
		this.TexturePos = TexturePos;
	}

	public MG_TEXTURE getTexture() {
		return Texture;
	}

	/**
	 * Stores the texture's rounded size at this moment; later size changes to the texture are not
	 * seen.
	 */
	public void setTexture(MG_TEXTURE texture) {
		Texture = texture;
		tW = texture.getWidth();
		tH = texture.getHeight();
	}
};
