/*
 * Keeps a sprite's textured rectangles in one vertex buffer and groups them into frames, each a
 * run of consecutive rects. Rects are appended first with AddRect, then AddFrameData closes a
 * frame over the last N of them, so the two calls must follow the same order. RectInFrame and
 * RectBeforeFrame turn a frame number into a start index and length for the renderer's DrawVertex
 * calls, and GetDimensions uses the same range to compute a bounding box.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.drivers.MG_VERTEX;

public class MG_SPRITE {
	int FrameCount;

	int Height;
	int Width;

	MG_VERTEX Vertex;
	/**
	 * Number of rects in each frame, indexed by frame; its length, set at construction, caps how
	 * many frames can be added.
	 */
	int RectInFrame[];
	/**
	 * Index of the first rect of each frame, i.e. the running sum of RectInFrame over all earlier
	 * frames.
	 */
	int RectBeforeFrame[];
	int RectCount;
	int AtlasIndex;
	
	/**
	 * Four-element result buffer shared by every GetDimensions call, so a caller must copy the
	 * values before calling again.
	 */
	int ret[];

	public MG_SPRITE(MG_TEXTURE texture)
	{
		// Maps the whole texture, from its top-left corner, onto one rect of the same size at
		// offset 0,0.
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	public MG_SPRITE(MG_TEXTURE texture, int texL, int texT, int TexW, int TexH)
	{
		// The vertex built here is replaced below; the frame arrays of length 1 are what this call
		// contributes.
		this(1, 1);
		MG_VERTEX NewVertex = new MG_VERTEX(1);
		NewVertex.setTexture(texture);
		NewVertex.AddRect(0, 0, TexW, TexH, texL, texT, TexW, TexH);
		setVertex(NewVertex);
		// Set directly because adding the rect to the vertex bypasses this class's AddRect
		// counter.
		setRectCount(1);
		// Makes that single rect frame 0.
		AddFrameData(1);
	}

	public MG_SPRITE(MG_TEXTURE texture, int rx, int ry, int rw, int rh, int texL, int texT, int TexW, int TexH)
	{
		this(1, 1);
		MG_VERTEX NewVertex = new MG_VERTEX(1);
		NewVertex.setTexture(texture);
		NewVertex.AddRect(rx, ry, rw, rh, texL, texT, TexW, TexH);
		setVertex(NewVertex);
		setRectCount(1);
		AddFrameData(1);
	}

	public MG_SPRITE(MG_TEXTURE texture, int cRectCount, int cFrameCount)
	{
		this(cRectCount, cFrameCount);
		Vertex.setTexture(texture);
	}
	
	public MG_SPRITE(int cRectCount, int cFrameCount)
	{
		Vertex = new MG_VERTEX(cRectCount);
		RectInFrame = new int[cFrameCount];
		RectBeforeFrame = new int[cFrameCount];
		RectCount = 0;
		// -1 means no atlas: setAtlasIndex then leaves the texture alone.
		AtlasIndex = -1;
		if (ret == null)
			ret = new int[4];
	}

	/**
	 * Looks up the texture rectangle for cTextureIndex in the current atlas and uses its four
	 * values as the texture coordinates; on any exception it logs, returns false and leaves
	 * RectCount unchanged.
	 */
	public boolean AddRect(int cPosX, int cPosY, int cWidth, int cHeight, int cTextureIndex) {
		try {
			int[] textureCoord = MG_ENGINE.Render.getAtlas(AtlasIndex).getTextureInfo(cTextureIndex);
			Vertex.AddRect(cPosX, cPosY, cWidth, cHeight, textureCoord[0], textureCoord[1], textureCoord[2], textureCoord[3]);
			RectCount++;
			return true;
		} catch (Exception e) {
			MG_LOG.Print("MG_SPRITE: AddRect: Error: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	public boolean AddRect(int cPosX, int cPosY, int cWidth, int cHeight, int cTexPosX, int cTexPosY, int cTexPosW, int cTexPosH) {
		try {
			Vertex.AddRect(cPosX, cPosY, cWidth, cHeight, cTexPosX, cTexPosY, cTexPosW, cTexPosH);
			RectCount++;
			return true;
		} catch (Exception e) {
			MG_LOG.Print("MG_SPRITE: AddRect: Error: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The parameter shadows the RectCount field. Adding more frames than the constructor allowed
	 * throws inside, so it logs and returns false without changing FrameCount. Example: frames of
	 * 3 then 2 rects give RectBeforeFrame 0 and 3.
	 */
	public boolean AddFrameData(int RectCount) {
		try {
			RectInFrame[FrameCount] = RectCount;
			if (FrameCount != 0)
				RectBeforeFrame[FrameCount] = RectBeforeFrame[FrameCount - 1] + RectInFrame[FrameCount - 1];
			else
				RectBeforeFrame[FrameCount] = 0;
			FrameCount++;
			return true;
		} catch (Exception e) {
			MG_LOG.Print("MG_SPRITE: AddFrameData: Error: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Draws Count rects starting FirstRect rects into the frame, not the whole frame.
	 */
	public void DrawMy(int x, int y, int Frame, int FirstRect, int Count) {
		// FirstRect and Count are not checked against the frame's size. Example: frame starting at
		// rect 5, FirstRect 1, Count 2 draws rects 6 and 7.
		if (Vertex != null && Frame < FrameCount && Frame >= 0)
			MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame] + FirstRect, Count, x, y);
	}

	public void DrawMy(int x, int y, int Frame, int cX, int cY, int scX, int scY, int angle, int FirstRect, int Count) {
		if (Vertex != null && Frame < FrameCount && Frame >= 0)
			MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame] + FirstRect, Count, x, y, cX, cY, scX, scY, angle);
	}

	public void Draw(int x, int y, int Frame) {
		if (Vertex != null && Frame < FrameCount && Frame >= 0)
			MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y);
	}

	public void Draw(int x, int y, int Frame, int cX, int cY, int angle) {
		if (Vertex != null && Frame < FrameCount && Frame >= 0)
			MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y, cX, cY, angle);
	}

	public void Draw(int x, int y, int Frame, int cX, int cY, int scX, int scY, int angle) {
		if (Vertex != null && Frame < FrameCount && Frame >= 0)
			MG_ENGINE.Render.DrawVertex(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y, cX, cY, scX, scY, angle);
	}

	public void DrawFlipH(int x, int y, int Frame) {
		if (Vertex != null && Frame < FrameCount && Frame >= 0)
			MG_ENGINE.Render.DrawVertexFlipH(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y);
	}

	public void DrawFlipH_Resize(int x, int y, int Frame, int scX, int scY, int angle) {
		if (Vertex != null && Frame < FrameCount && Frame >= 0)
			MG_ENGINE.Render.DrawVertexFlipH_Resize(Vertex, RectBeforeFrame[Frame], RectInFrame[Frame], x, y, scX, scY, angle);
	}

	/**
	 * Returns x, y, width and height of the box enclosing every rect in the frame. Example: rects
	 * (0,0,10,5) and (-2,3,4,4) give minX -2, maxX 10, minY 0, maxY 7, so 12 wide and 7 high at
	 * (-2,0). An out-of-range frame gives all zeros, and an exception gives null.
	 */
	public int[] GetDimensions(int Frame) {
		try {
			if (Frame < FrameCount && Frame >= 0) {
				// find min square in sprite. all rects build sprite
				int RectIndex = RectBeforeFrame[Frame];
				// Seeds the extremes from the frame's first rect, so the loop starts at 1.
				int maxX = Vertex.getRectVertexPos(RectIndex)[0] + Vertex.getRectVertexPos(RectIndex)[2];
				int minX = Vertex.getRectVertexPos(RectIndex)[0];
				int maxY = Vertex.getRectVertexPos(RectIndex)[1] + Vertex.getRectVertexPos(RectIndex)[3];
				int minY = Vertex.getRectVertexPos(RectIndex)[1];
				for (int i = 1; i < RectInFrame[Frame]; i++) {
					RectIndex = RectBeforeFrame[Frame] + i;
					if (Vertex.getRectVertexPos(RectIndex)[0] < minX)
						minX = Vertex.getRectVertexPos(RectIndex)[0];
					if ((Vertex.getRectVertexPos(RectIndex)[0] + Vertex.getRectVertexPos(RectIndex)[2]) > maxX)
						maxX = Vertex.getRectVertexPos(RectIndex)[0] + Vertex.getRectVertexPos(RectIndex)[2];

					if (Vertex.getRectVertexPos(RectIndex)[1] < minY)
						minY = Vertex.getRectVertexPos(RectIndex)[1];
					if ((Vertex.getRectVertexPos(RectIndex)[1] + Vertex.getRectVertexPos(RectIndex)[3]) > maxY)
						maxY = Vertex.getRectVertexPos(RectIndex)[1] + Vertex.getRectVertexPos(RectIndex)[3];
				}

				ret[0] = minX;
				ret[1] = minY;
				ret[2] = maxX - minX;
				ret[3] = maxY - minY;

				return ret;
			} else {
				ret[0] = 0;
				ret[1] = 0;
				ret[2] = 0;
				ret[3] = 0;
				
				return ret;
			}
		} catch (Exception e) {
			MG_LOG.Print("MG_SPRITE: GetDimensions: Error: " + e.getMessage());
		}
		return null;
	}

	public MG_VERTEX getVertex() {
		return Vertex;
	}

	public void setVertex(MG_VERTEX vertex) {
		this.Vertex = vertex;
	}

	public int getAtlasIndex() {
		return AtlasIndex;
	}

	public void setAtlasIndex(int AtlasIndex) {
		this.AtlasIndex = AtlasIndex;
		// A real index also replaces the vertex texture with the renderer's texture at that index.
		if (AtlasIndex != -1)
			this.Vertex.setTexture(MG_ENGINE.Render.getTexture()[AtlasIndex]);
	}
	
	public void setTexture(MG_TEXTURE Texture) {
		if (Vertex != null)
			this.Vertex.setTexture(Texture);
	}
	
	public MG_TEXTURE GetTexture() {
		return (Vertex != null ? Vertex.getTexture() : null);
	}

	public int getRectCount() {
		return RectCount;
	}

	public void setRectCount(int RectCount) {
		this.RectCount = RectCount;
	}

	public int getFrameCount() {
		return FrameCount;
	}

	public void setFrameCount(int FrameCount) {
		this.FrameCount = FrameCount;
	}

	public int getRectInFrame(int Index) {
		// -1 yields 0 rather than indexing the array.
		return (Index == -1 ? 0 : this.RectInFrame[Index]);
	}

	public int[] getRectPosInFrame(int cFrame, int RectIndex) {
		int rectnumber = RectBeforeFrame[cFrame] + RectIndex;
		return this.Vertex.getRectVertexPos(rectnumber);
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int Width) {
		this.Width = Width;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int Height) {
		this.Height = Height;
	}
}
