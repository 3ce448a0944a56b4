/*
 * Keeps the engine's sprite, font, texture and atlas tables and a deferred queue of draw commands
 * that is replayed through MG_DRAW_DRIVER. Each draw or state call writes a command code and its
 * parameters into the shared scratch row tmpDrawTask, and AddTask copies that row into the next
 * DrawTask row, with one related object (vertex, texture or string) stored alongside it. A frame
 * runs PreRender, which empties the queue and clears the target, then any number of draw calls,
 * then Render, which replays the queue in insertion order and calls the driver's PostRender.
 * Resource tables start empty and only grow, through the Expand methods that copy old entries into
 * larger arrays. Many methods catch their own exceptions, log them through MG_LOG and report
 * failure as false or -1 instead of throwing.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_DRAW_DRIVER;
import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_TEXTURE;
import com.mg.engine.drivers.MG_VERTEX;

public class MG_RENDER 
{
    /**
     * Off-screen texture created in Init, sized to the smaller of the main view's logical and real
     * dimensions in each axis.
     */
    MG_TEXTURE                  BackWindow;
    
    /**
     * Sprites are appended from index 0 upward; SpriteArraySize is the allocated length and
     * SpriteCount the next free index.
     */
    MG_SPRITE []                Sprites;
    int                         SpriteArraySize;
    int                         SpriteCount;
    
    /**
     * Indexed directly by font ID; FontCount counts the slots that SetFont filled while they were
     * empty.
     */
    MG_FONT []                  Font;
    int                         FontArraySize;
    int                         FontCount;
    
    /**
     * Holds MG_CONFIG.getMaxOffscrenBuffer() + AtlasArraySize slots, indexed by texture ID;
     * TextureArraySize tracks that total.
     */
    MG_TEXTURE []               Texture;
    int                         TextureArraySize;
    int                         TextureCount;
    
    MG_ATLAS []                 Atlas;
    int                         AtlasArraySize;
    int                         AtlasCount;
    
    /**
     * Maps a caller's sprite ID to an index into Sprites; -1 marks an ID that is free for
     * GetEmptySprite.
     */
    protected  int              HeshSpriteArraySize;
    int []                      HeshSprites; 
    
    /**
     * Clip rectangle as x, y, width, height from the latest SetClip; it starts as the full screen.
     */
    int []                      ClipRect;
    
    /**
     * Queue rows, each MG_CONFIG.getMaxDrawTaskLength() ints long: slot 0 is a DrawType/DrawSet
     * code, and the meaning of the later slots depends on that code; DrawTaskObject holds the
     * matching object and CurDrawTask the number of queued rows.
     */
    int [][]                    DrawTask;
    Object []                   DrawTaskObject;
    int                         CurDrawTask;
    
    /**
     * Scratch row reused by every draw call; AddTask copies it, so overwriting it for the next
     * call does not disturb queued rows. Slots a command does not write keep values from earlier
     * commands, and the replay reads only the slots of each row's own code.
     */
    int []                      tmpDrawTask; 
    
    
    /**
     * Command codes stored in slot 0 of a queue row; PerformDrawTask switches on these values.
     */
    public static final int     DrawTypeVertex2D            = 0;
    public static final int     DrawTypeVertex2DEx          = 1;
    
    public static final int     DrawTypeTextTT              = 2;
    public static final int     DrawTypeRect                = 3;
    public static final int     DrawTypeText                = 4;
    public static final int     DrawTypeFormatText          = 5;
    public static final int     DrawTypeSetClip             = 6;
    public static final int     DrawTypeTexture             = 7;
    public static final int     DrawSetTransparent          = 8;
    public static final int     DrawTypeTextureEx           = 9;
    public static final int     DrawTypeVertex2DRotate      = 10;
    public static final int     DrawTypeVertex2DExRotate    = 11;
    public static final int     DrawSetBlendFunc            = 12;
    public static final int     DrawSetRGBA                 = 13;
    public static final int     DrawTypeTextureExRotate     = 14;
    public static final int     DrawTypeVertex2DFlipH       = 15;
    public static final int     DrawTypeVertex2DFlipH_Resize= 16;
    
    
    /**
     * Result of Init, set in the constructor; false means the queue or back buffer setup threw.
     */
    boolean         Workable;
    
    /**
     * When true, DrawText and DrawFormatText send any string containing a character outside
     * specChar to font slot 8.
     */
    public boolean isChinaText = false;

    public MG_RENDER()
    {
        Workable = Init();
    }
    
    /**
     * Must run before any other method, since the queue arrays, scratch row and ClipRect are
     * allocated only here.
     */
    private boolean Init()
    {
        try
        {   
            CurDrawTask         = 0;
            // The scratch row has the same length as a queue row, which AddTask relies on when it
            // copies Task.length ints.
            tmpDrawTask         = new int    [ MG_CONFIG.getMaxDrawTaskLength() ];
            DrawTask            = new int    [MG_CONFIG.getMaxDrawTask()][MG_CONFIG.getMaxDrawTaskLength()];
            DrawTaskObject      = new Object [MG_CONFIG.getMaxDrawTask()];
            
            // Taking the minimum keeps the back window no larger than either the logical or the
            // real view size.
            int w               = Math.min( MG_ENGINE.MainView.getWidth(), MG_ENGINE.MainView.getRealWidth()   );
            int h               = Math.min( MG_ENGINE.MainView.getHeight(),MG_ENGINE.MainView.getRealHeight()  );
            
            BackWindow  = new MG_TEXTURE( w, h );
            ClipRect            = new int[4];
            
            ClipRect[0]         = 0;
            ClipRect[1]         = 0;
            // The initial clip covers the whole screen as reported by MG_ENGINE, so GetClip* are
            // valid before any SetClip.
            ClipRect[2]         = MG_ENGINE.WidthScreen;
            ClipRect[3]         = MG_ENGINE.HeightScreen;
            
            MG_DRAW_DRIVER.CreateBackBuffer();
            
            // All sizes start at zero and the tables at null, so the first Expand call allocates
            // each table from scratch instead of copying.
            HeshSpriteArraySize = 0;
            SpriteArraySize     = 0;
            TextureArraySize    = 0;
            FontArraySize       = 0;
            AtlasArraySize      = 0;
            
            Sprites             = null;
            Font                = null;
            Texture             = null;
            Atlas               = null;
            
            return true;
        }
        catch(Exception e)
        {
            MG_LOG.Print("MG_ENGINE: Init: Error: "+e.getMessage() );
            e.printStackTrace();
        }
            
        return false;
    }
    
    /**
     * Sizes each resource table through the Expand methods; because those only grow, passing sizes
     * smaller than the current ones leaves the tables unchanged.
     */
    public boolean InitArrayData( int cHeshSpriteArraySize, int cSpriteArraySize, int cMeshArraySize, int cFontArraySize , int cAtlasArraySize)
    {
        try
        {   
            
            ExpandSpriteArray( cHeshSpriteArraySize, cSpriteArraySize );
            ExpandFontArray( cFontArraySize );
            ExpandAtlasArray( cAtlasArraySize );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: InitArrayData: Error: "+e.getMessage() );
        }
        
        return false;
    } 
    
    /**
     * Grows the hash table and the sprite table independently, each only when the requested size
     * is larger, and returns false if allocation or copying throws.
     */
    public boolean ExpandSpriteArray(int cHeshSpriteArraySize, int cSpriteArraySize )
    {
        try
        {   
            if ( cHeshSpriteArraySize > HeshSpriteArraySize )
            {
                // Example: growing from 4 to 6 copies hash slots 0 to 3 and sets slots 4 and 5 to
                // -1, so GetEmptySprite sees them as free.
                int [] tmp = new int[  cHeshSpriteArraySize ];
                if ( HeshSprites != null )System.arraycopy( HeshSprites, 0,tmp , 0, HeshSpriteArraySize  );
                HeshSprites = tmp;
                
                // New slots must be -1 rather than Java's default 0, since 0 would read as a valid
                // mapping to sprite index 0.
                for(int i = HeshSpriteArraySize; i < cHeshSpriteArraySize; i++)
                    HeshSprites[i] = -1;
                
                HeshSpriteArraySize = cHeshSpriteArraySize;
            }                  
            
            if ( cSpriteArraySize > SpriteArraySize )
            {
                // New sprite slots stay null until SetSprite fills them; existing sprites keep
                // their indexes, so stored hash mappings stay valid.
                MG_SPRITE [] tmp = new MG_SPRITE[  cSpriteArraySize ];
                if ( Sprites != null )System.arraycopy( Sprites, 0,tmp , 0, SpriteArraySize  );
                Sprites = tmp;

                SpriteArraySize = cSpriteArraySize;
            }        
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: ExpandSpriteArray: Error: "+e.getMessage() );
        }
        
        return false;         
    }
    
    public boolean ExpandFontArray( int cFontArraySize )
    {
        try
        {   
            if ( cFontArraySize > FontArraySize )
            {
                MG_FONT [] tmp = new MG_FONT[  cFontArraySize ];
                if ( Font != null )System.arraycopy( Font, 0,tmp , 0, FontArraySize  );
                Font = tmp;

                FontArraySize = cFontArraySize;
            }

            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: ExpandFontArray: Error: "+e.getMessage() );
        }
        
        return false;         
    }
    
    /**
     * The texture table is resized together with the atlas table, always keeping the off-screen
     * buffer slots in front of the atlas slots.
     */
    public boolean ExpandAtlasArray( int cAtlasArraySize )
    {
        try
        {   
            if ( cAtlasArraySize > AtlasArraySize )
            {
                // Example: with 2 off-screen buffers and a request for 10 atlases, Texture gets 12
                // slots; on the first call Texture is null and nothing is copied.
                MG_TEXTURE [] tmpTexture = new MG_TEXTURE[ MG_CONFIG.getMaxOffscrenBuffer()+cAtlasArraySize ];
                // Copy length equals the old TextureArraySize, since that was the old atlas size
                // plus the same buffer count.
                if ( Texture != null )System.arraycopy( Texture, 0, tmpTexture , 0, AtlasArraySize+MG_CONFIG.getMaxOffscrenBuffer()  );
                Texture = tmpTexture;

                TextureArraySize = MG_CONFIG.getMaxOffscrenBuffer()+cAtlasArraySize;
                
                MG_ATLAS [] tmpAtlas = new MG_ATLAS[ cAtlasArraySize ];
                if ( Atlas != null )System.arraycopy( Atlas, 0, tmpAtlas, 0, AtlasArraySize  );
                Atlas = tmpAtlas;
                
                AtlasArraySize = cAtlasArraySize;                
            }
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: ExpandAtlasArray: Error: "+e.getMessage() );
        }
        
        return false;         
    }

    
    /**
     * Binds ID to the next free sprite index and returns that index, not ID; for example with
     * SpriteCount 3 and ID 7, HeshSprites[7] becomes 3, the sprite goes to Sprites[3] and 3 is
     * returned.
     */
    public int SetSprite( MG_SPRITE Sprite, int ID )
    {
        try
        {
            // When the sprite table is full nothing is stored and -1 is returned; an ID outside
            // HeshSprites throws and also yields -1.
            if ( SpriteCount < SpriteArraySize )
            {
                HeshSprites[ ID ] = SpriteCount;
                Sprites[ SpriteCount ] = Sprite;
                SpriteCount ++;
                ID = SpriteCount-1;
            }
            else ID = -1;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: SetSprite: Error: "+e.getMessage() );
            ID = -1;
        }
        
        return ID;
    }    
    
    /**
     * Picks a free hash ID, growing both tables by MG_CONFIG.getIncrementSpriteCount() when no ID
     * is free or the sprite table is full, and returns the chosen hash ID, unlike the two-argument
     * overload, which returns the sprite index.
     */
    public int SetSprite( MG_SPRITE Sprite )
    {
        int ID;
        try
        {
            ID = GetEmptySprite( );

            if (  ( ID == -1 )||(SpriteCount >= SpriteArraySize ) )
            {
                // After growth the new hash slots are -1, so the second GetEmptySprite finds the
                // first of them unless an earlier free slot existed.
                ExpandSpriteArray(  HeshSpriteArraySize + MG_CONFIG.getIncrementSpriteCount( ), SpriteArraySize  + MG_CONFIG.getIncrementSpriteCount( )  );
                ID = GetEmptySprite( );
            }

            if ( ID != -1 )
                SetSprite( Sprite, ID );
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: SetSprite: Error: "+e.getMessage() );
            ID = -1;
        }
        
        return ID;
    }
    
    /**
     * Linear scan returning the lowest hash ID that holds -1, or -1 when none is free; with
     * HeshSpriteArraySize 0 the loop does not run and -1 is returned.
     */
    public int GetEmptySprite( )
    {
        int   newID  = -1;
        int Length = HeshSpriteArraySize;
                
        for(int i=0; (i<Length)&&(newID==-1); i++ )
        {
            if ( HeshSprites[i] == -1 )
                newID = i;
        }
            
        return newID; 
    }    
    
    /**
     * Stores a font at its ID; FontCount rises only when the slot was null, so replacing a font
     * keeps the count. An ID outside the table throws and gives false.
     */
    public boolean SetFont( MG_FONT Fnt, int ID )
    {
        try
        {
            if ( Font[ ID ] == null )
                FontCount++;
            
            Font[ ID ] = Fnt;

            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: SetFont: Error: "+e.getMessage() );
        }
        
        return false;
    }
    
    /**
     * Same slot rule as SetFont: AtlasCount rises only when an empty slot is filled; an
     * out-of-range ID gives false.
     */
    public boolean SetAtlas( MG_ATLAS Atl, int ID )
    {
        try
        {
            if ( Atlas[ ID ] == null )
                AtlasCount++;
            
            Atlas[ ID ] = Atl;

            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: AddSprite: Error: "+e.getMessage() );
        }
        
        return false;        
    }    
    
    
    /**
     * Loads texture ID from a PNG whose name joins the ID and the view's texture stage for it; for
     * ID 5 at stage 2 the name is the image path followed by 5.2.png.
     */
    public boolean LoadTexture( int ID )
    {
        
        try
        {
            String FilePath = MG_CONFIG.getPathToImg() + ID +"."+ MG_ENGINE.MainView.getTextureStage( ID ) + ".png";
            MG_LOG.Print( "Load texture: "+FilePath, 3 );

            // The count is raised only for an empty slot, so reloading an occupied ID keeps
            // TextureCount unchanged while the slot gets a fresh MG_TEXTURE.
            if ( Texture[ID] == null )
               TextureCount++;

            Texture[ ID ] = new MG_TEXTURE();
            
            
            Texture[ ID ].LoadTexture( FilePath );
            
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: LoadTexture: Error: "+e.getMessage() );
        }
        
        return false;
    }
    
    /**
     * Calls Reload on every non-null texture in index order; the first exception stops the loop
     * and the method returns false.
     */
    public boolean ReLoadTextures()
    {
        try
        {
            for(int i = 0; i< TextureArraySize; i++)
                if ( Texture[ i ] != null )
                {
                    Texture[ i ].Reload();
                }
            
        
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: ReLoadTextures: Error: "+e.getMessage() );
        }
        
        return false;
    }
    
    /**
     * Returns the highest occupied texture index, or -1 when every slot is empty.
     */
    public int GetTextureMaxID( )
    {
        int MaxNotEmptyID = -1;
        for(int i = 0; i < TextureArraySize ; i++ )
            if ( Texture[i] != null  )
                MaxNotEmptyID = i;
       
        return MaxNotEmptyID;
    }
    
    /**
     * Accepts IDs from 0 up to the current texture table size; the driver releases the texture
     * before the slot is cleared and the count lowered, and false is returned for an out-of-range
     * ID or an empty slot.
     */
    public boolean UnLoadTextures( int ID )
    {
        try
        {   
            if (    (ID < AtlasArraySize+MG_CONFIG.getMaxOffscrenBuffer() ) 
                    &&(ID >= 0    ) )
            {
                if ( Texture[ ID ] != null )
                {
                    MG_DRAW_DRIVER.UnloadTexture( Texture[ ID ] );
                    Texture[ ID ] = null;
                    
                    TextureCount--;
                    return true;
                }
            }
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: UnLoadTextures: Error: "+e.getMessage() );
        }
        
        return false;
    }
    
    public void SetTexture( int ID )
    {
    } 
    
    /**
     * Brings the loaded textures in line with row State of MG_CONFIG.getIMAGE_IN_MEMORY(), where
     * entry i set to 1 asks for texture i and 0 marks it as not needed.
     */
    public boolean LoadNecessaryTexture( int State )
    {
        try
        {
        // Nothing to do only when every texture is loaded at boot and kept cached
        if (MG_CONFIG.isLoadAllTextureInBoot() && MG_CONFIG.isCacheTexture()) return true;
        
        // Without caching, textures whose entry for State is 0 are unloaded; then those whose entry
        // is 1 are loaded if missing.
        if ( MG_CONFIG.isCacheTexture() == false )
            for(int i = 0; i < TextureArraySize; i++ )
            {
                // Each row of the IMAGE_IN_MEMORY table is read up to TextureArraySize, so a
                // shorter row throws and the method returns false.
                if ( Texture[i] != null  )
                 {
                     if( MG_CONFIG.getIMAGE_IN_MEMORY()[ State ][ i ] == 0 )
                    {
                        UnLoadTextures( i );
                    }
                 }
            }
        

        // The load pass runs whether or not caching is on; with caching, textures already loaded
        // are kept and only missing ones marked 1 are added.
        for(int i = 0; i < TextureArraySize; i++ )
        {
            if ( Texture[i] == null  )
            {
               if( MG_CONFIG.getIMAGE_IN_MEMORY()[ State ][ i ] == 1 )
                {
                    LoadTexture( i );
                } 
                
                 
            }
        }
         

        }
        catch( Exception e ){
            MG_LOG.Print("MG_ENGINE: LoadAtlas: Error: "+e.getMessage() );
            return false;
        }
        return true;
    } 
    
    /**
     * Counts the non-zero entries in row State, using the width of row 0 for every row; for a row
     * of 1, 0, 2 the count is 2, since any non-zero value counts.
     */
    public int GetNecessaryAtlasCount( int State )
    {
        int     Count = 0;
        int     Length = MG_CONFIG.getIMAGE_IN_MEMORY()[0].length;
        
        for( int i = 0; i < Length; i++)
        {
            if ( MG_CONFIG.getIMAGE_IN_MEMORY()[ State ][ i ] != 0 )
                Count+=1;
        }
        
        MG_LOG.Print("NecessaryAtlasCount =  "+Count,  3 );
        
        return Count;
    } 
    
    /**
     * Queues a plain vertex draw as slots 1 to 4: first triangle, triangle count and X/Y
     * translation; the vertex object is only referenced until the replay.
     */
    public boolean DrawVertex( MG_VERTEX Vertex, int StartTriangle, int TriangleCount, int TranslateX, int TranslateY )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeVertex2D;
            tmpDrawTask[1] = StartTriangle;
            tmpDrawTask[2] = TriangleCount;
            tmpDrawTask[3] = TranslateX;
            tmpDrawTask[4] = TranslateY;

            AddTask( tmpDrawTask, Vertex );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawVertex: Error: "+e.getMessage() );
        }
        
        return false;  
    }
    
    /**
     * Same slot layout as the plain vertex draw; the replay sends it to the driver's horizontal
     * flip routine.
     */
    public boolean DrawVertexFlipH( MG_VERTEX Vertex, int StartTriangle, int TriangleCount, int TranslateX, int TranslateY )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeVertex2DFlipH;
            tmpDrawTask[1] = StartTriangle;
            tmpDrawTask[2] = TriangleCount;
            tmpDrawTask[3] = TranslateX;
            tmpDrawTask[4] = TranslateY;

            AddTask( tmpDrawTask, Vertex );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawVertex: Error: "+e.getMessage() );
        }
        
        return false;  
    }
    
    /**
     * Writes rotation centre and angle into slots 5 to 7, while PerformDrawTask forwards only
     * slots 1 to 4 for this code.
     */
    public boolean DrawVertexFlipH_Resize( MG_VERTEX Vertex, int StartTriangle, int TriangleCount, int TranslateX, int TranslateY, int RotateX, int RotateY, int angle )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeVertex2DFlipH_Resize;
            tmpDrawTask[1] = StartTriangle;
            tmpDrawTask[2] = TriangleCount;
            tmpDrawTask[3] = TranslateX;
            tmpDrawTask[4] = TranslateY;
            tmpDrawTask[5] = RotateX;
            tmpDrawTask[6] = RotateY;
            tmpDrawTask[7] = angle;

            AddTask( tmpDrawTask, Vertex );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawVertex: Error: "+e.getMessage() );
        }
        
        return false;  
    }

    /**
     * Rotating overload: slots 5 and 6 hold the rotation centre and slot 7 the angle, in the units
     * MG_DRAW_DRIVER expects.
     */
    public boolean DrawVertex( MG_VERTEX Vertex, int StartTriangle, int TriangleCount, int TranslateX, int TranslateY, int RotateX, int RotateY, int angle )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeVertex2DRotate;
            tmpDrawTask[1] = StartTriangle;
            tmpDrawTask[2] = TriangleCount;
            tmpDrawTask[3] = TranslateX;
            tmpDrawTask[4] = TranslateY;
            tmpDrawTask[5] = RotateX;
            tmpDrawTask[6] = RotateY;
            tmpDrawTask[7] = angle;

            AddTask( tmpDrawTask, Vertex );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawVertex: Error: "+e.getMessage() );
        }
        
        return false;  
    }    
    
    /**
     * Scaled and rotated overload: slots 5 and 6 are scale, 7 and 8 the rotation centre and 9 the
     * angle.
     */
    public boolean DrawVertex( MG_VERTEX Vertex, int StartTriangle, int TriangleCount, int TranslateX, int TranslateY, int ScaleX, int ScaleY, int RotateX, int RotateY, int angle )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeVertex2DExRotate;
            tmpDrawTask[1] = StartTriangle;
            tmpDrawTask[2] = TriangleCount;
            tmpDrawTask[3] = TranslateX;
            tmpDrawTask[4] = TranslateY;
            tmpDrawTask[5] = ScaleX;
            tmpDrawTask[6] = ScaleY;
            tmpDrawTask[7] = RotateX;
            tmpDrawTask[8] = RotateY;
            tmpDrawTask[9] = angle;

            AddTask( tmpDrawTask, Vertex );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawVertex: Error: "+e.getMessage() );
        }
        
        return false;          
    }     
    
    /**
     * Updates ClipRect at once, so GetClip* reflect the new rectangle while drawing is still being
     * queued; the driver clip itself changes only when the queue replays this row, so it affects
     * only rows queued after it.
     */
    public boolean SetClip( int ClipX, int ClipY, int ClipWidth, int ClipHeight)
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeSetClip;
            tmpDrawTask[1] = ClipX;
            tmpDrawTask[2] = ClipY;
            tmpDrawTask[3] = ClipWidth;
            tmpDrawTask[4] = ClipHeight;
            
            ClipRect[0]    = ClipX;
            ClipRect[1]    = ClipY;
            ClipRect[2]    = ClipWidth;
            ClipRect[3]    = ClipHeight;
            
            AddTask( tmpDrawTask, null );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: SetClip: Error: "+e.getMessage() );
        }
        
        return false; 
    }
    
    /**
     * Queued state change: the transparency value reaches the driver at replay time and applies to
     * later rows in the queue.
     */
    public boolean SetTransparent( int Val )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawSetTransparent;
            tmpDrawTask[1] = Val;
            
            AddTask( tmpDrawTask, null );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: SetTransparent: Error: "+e.getMessage() );
        }
        
        return false;         
    }
    
    /**
     * Channels are passed to the driver as given, with no range check; like the other state rows,
     * it affects draws queued after it.
     */
    public boolean SetRGBA( int r, int g, int b, int a )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawSetRGBA;
            tmpDrawTask[1] = r;
            tmpDrawTask[2] = g;
            tmpDrawTask[3] = b;
            tmpDrawTask[4] = a;
            
            AddTask( tmpDrawTask, null );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: SetRGBA: Error: "+e.getMessage() );
        }
        
        return false;         
    }     
    
    public boolean SetRGBA( int argb )
    {
        // The mask after each shift drops sign-extended bits; for 0x80FF4020 this gives a 128, r
        // 255, g 64, b 32.
        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb >> 0) & 0xFF;
        return SetRGBA( r, g, b, a );
    }       
    
    /**
     * Source and destination factors are stored unchanged and passed to
     * MG_DRAW_DRIVER.SetBlendFunc at replay.
     */
    public boolean SetBlendFunc( int SrcFactor, int DstFactor )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawSetBlendFunc;
            tmpDrawTask[1] = SrcFactor;
            tmpDrawTask[2] = DstFactor;
            
            AddTask( tmpDrawTask, null );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: SetTransparent: Error: "+e.getMessage() );
        }
        
        return false;         
    }    
    
    /**
     * The string travels in the object slot; slots 1 to 3 hold position and anchor.
     */
    public boolean DrawTextTT(String Str, int X, int Y, int anchor)
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeTextTT;
            tmpDrawTask[1] = X;
            tmpDrawTask[2] = Y;
            tmpDrawTask[3] = anchor;
            
            AddTask( tmpDrawTask, Str );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawTextTT: Error: "+e.getMessage() );
        }
        
        return false;         
    }
    
    /**
     * Queues text for a font table entry; slots 8 and 9 carry Wrap and CutText as ints, and the
     * replay treats any non-zero value as true.
     */
    public boolean DrawText( String Str, int FontID, int PosX, int PosY, int Width, int Heigth, int Align, int LineSpace, int Wrap, int CutText )
    {
        
        try
        {
            int checkID = FontID;
            // Example: with isChinaText on, "12:30" uses only specChar characters and keeps
            // FontID, while "Level 3" contains letters and is sent to font 8.
            if( isChinaText && !isSpecChar(Str) ) checkID = 8;
            
            tmpDrawTask[0] = MG_RENDER.DrawTypeText;
            tmpDrawTask[1] = checkID;
            tmpDrawTask[2] = PosX;
            tmpDrawTask[3] = PosY;
            tmpDrawTask[4] = Width;
            tmpDrawTask[5] = Heigth;
            tmpDrawTask[6] = Align;
            tmpDrawTask[7] = LineSpace;
            tmpDrawTask[8] = Wrap;
            tmpDrawTask[9] = CutText;
            

            AddTask( tmpDrawTask, Str );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawText: Error: "+e.getMessage() );
        }
        
        return false;        
    }
    
    /**
     * Characters that can be drawn with the requested font even when isChinaText is on.
     */
    String specChar = "0123456789§¥~$ /:,.+!Kx%-";
        
    /**
     * Returns true only when every character of Str appears in specChar; an empty string returns
     * true because the loop does not run.
     */
    private boolean isSpecChar(String Str){
      
      int n = specChar.length();
      char[] spec = specChar.toCharArray();
      char[] str = Str.toCharArray();
      for(int i = 0 ; i<Str.length() ; i++){
          boolean flag = false;
          for(int j = 0 ; j<n ; j++){
              if(str[i] == spec[j]){
                  flag = true;
                  break;
              }
          }
          if(!flag) return false;
      }
      return true;
    }
    
    /**
     * Same slot layout and font substitution as DrawText, but the replay goes through the static
     * MG_FONT.RenderFormatText with the font ID, without the -1 check DrawText gets.
     */
    public boolean DrawFormatText( String Str, int FontID, int PosX, int PosY, int Width, int Heigth, int Align, int LineSpace, int Wrap, int CutText )
    {
        
        try
        {
            int checkID = FontID;
            if( isChinaText && !isSpecChar(Str) ) checkID = 8;
            
            tmpDrawTask[0] = MG_RENDER.DrawTypeFormatText;
            tmpDrawTask[1] = checkID;
            tmpDrawTask[2] = PosX;
            tmpDrawTask[3] = PosY;
            tmpDrawTask[4] = Width;
            tmpDrawTask[5] = Heigth;
            tmpDrawTask[6] = Align;
            tmpDrawTask[7] = LineSpace;
            tmpDrawTask[8] = Wrap;
            tmpDrawTask[9] = CutText;

            AddTask( tmpDrawTask, Str );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawFormatText: Error: "+e.getMessage() );
        }
        
        return false;        
    }    
    
    /**
     * The rectangle colour is queued as separate R, G, B values in slots 5 to 7.
     */
    public boolean DrawRect( int X, int Y, int Width, int Height, int R, int G, int B )
    {
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeRect;
            tmpDrawTask[1] = X;
            tmpDrawTask[2] = Y;
            tmpDrawTask[3] = Width;
            tmpDrawTask[4] = Height;
            tmpDrawTask[5] = R;
            tmpDrawTask[6] = G;
            tmpDrawTask[7] = B;

            AddTask( tmpDrawTask, null );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawRect: Error: "+e.getMessage() );
        }
        
        return false;
    }
    
    /**
     * Scaled copy: source rectangle in slots 1 to 4, destination rectangle in slots 5 to 8.
     */
    public boolean DrawTexture(MG_TEXTURE texture, int TexX, int TexY, int TexWidth, int TexHeigth, int DestX, int DestY, int DestWidth, int DestHeight )
    {
        
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeTextureEx;
            tmpDrawTask[1] = TexX;
            tmpDrawTask[2] = TexY;
            tmpDrawTask[3] = TexWidth;
            tmpDrawTask[4] = TexHeigth;
            tmpDrawTask[5] = DestX;
            tmpDrawTask[6] = DestY;
            tmpDrawTask[7] = DestWidth;
            tmpDrawTask[8] = DestHeight;

            AddTask( tmpDrawTask, texture );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawTextureEx: Error: "+e.getMessage() );
        }
        
        return false;        
        
    }
    
    /**
     * Copies the source rectangle at its own size, so only the destination corner is stored.
     */
    public boolean DrawTexture(MG_TEXTURE texture, int TexX, int TexY, int TexWidth, int TexHeigth, int DestX, int DestY )
    {
        
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeTexture;
            tmpDrawTask[1] = TexX;
            tmpDrawTask[2] = TexY;
            tmpDrawTask[3] = TexWidth;
            tmpDrawTask[4] = TexHeigth;
            tmpDrawTask[5] = DestX;
            tmpDrawTask[6] = DestY;

            AddTask( tmpDrawTask, texture );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawTextureE: Error: "+e.getMessage() );
        }
        
        return false;
    } 
    
    /**
     * Draws the whole texture by using its full width and height as the source rectangle; a null
     * texture throws here and returns false.
     */
    public boolean DrawTexture(MG_TEXTURE texture, int DestX, int DestY)
    {
        
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeTexture;
            tmpDrawTask[1] = 0;
            tmpDrawTask[2] = 0;
            tmpDrawTask[3] = texture.getWidth();
            tmpDrawTask[4] = texture.getHeight();
            tmpDrawTask[5] = DestX;
            tmpDrawTask[6] = DestY;

            AddTask( tmpDrawTask, texture );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawTexture: Error: "+e.getMessage() );
        }
        
        return false;        
        
    }
 
    
    /**
     * Same as the scaled copy plus an angle in slot 9.
     */
    public boolean DrawTexture(MG_TEXTURE texture, int TexX, int TexY, int TexWidth, int TexHeigth, int DestX, int DestY, int DestWidth, int DestHeight, int angle )
    {
        
        try
        {
            tmpDrawTask[0] = MG_RENDER.DrawTypeTextureExRotate;
            tmpDrawTask[1] = TexX;
            tmpDrawTask[2] = TexY;
            tmpDrawTask[3] = TexWidth;
            tmpDrawTask[4] = TexHeigth;
            tmpDrawTask[5] = DestX;
            tmpDrawTask[6] = DestY;
            tmpDrawTask[7] = DestWidth;
            tmpDrawTask[8] = DestHeight; 
            tmpDrawTask[9] = angle;

            AddTask( tmpDrawTask, texture );
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: DrawTextureEx: Error: "+e.getMessage() );
        }
        
        return false;        
        
    }    
    
    /**
     * Copies the command into the next queue row and keeps a reference to TaskObj, so the object
     * must stay usable until the replay; the test against MaxDrawTask - 1 leaves the last row
     * empty, so with 100 rows at most 99 tasks are accepted per frame, and any further task is
     * logged and dropped.
     */
    public boolean AddTask(int [] Task, Object TaskObj )
    {
        try
        {
            if ( CurDrawTask < MG_CONFIG.getMaxDrawTask() - 1 )
            {
                System.arraycopy( Task, 0, DrawTask[ CurDrawTask ], 0, Task.length );
                DrawTaskObject[ CurDrawTask ] = TaskObj;
                CurDrawTask++;

                return true;
            }
            else
                MG_LOG.Print("MG_RENDER: AddTask: MAXRENDER OBJECT!!! Increment concstant \"MaxDrawTask\"" );
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: AddTask: Error: "+e.getMessage() );
        }
        return false;
    }
    
    /**
     * Resetting CurDrawTask drops any tasks left from the previous frame before the driver
     * prepares and clears the target.
     */
    public boolean PreRender()
    {
        try
        {
            CurDrawTask = 0;
            MG_DRAW_DRIVER.PreRender( );
            
            MG_DRAW_DRIVER.Clear( );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: PreRender: Error: "+e.getMessage() );
        }
        
        return false;
    }
    
    /**
     * Replays queued rows in insertion order, so state rows such as clip, colour, blend and
     * transparency affect only the draws after them; a code without a case is skipped.
     */
    public boolean PerformDrawTask()
    {
        try
        {
            int     [][]   iDrawTask            = DrawTask;
            Object  []     objDrawTaskObject    = DrawTaskObject; 

            // If a call throws, the replay stops, CurDrawTask keeps its value and false is
            // returned; the next PreRender resets it.
            for(int i=0; i<CurDrawTask; i++)
            {
                int    DrawTask[] = iDrawTask[i];

                switch ( DrawTask[0] )
                {
                    case MG_RENDER.DrawTypeVertex2D:
                    {
                        MG_DRAW_DRIVER.RenderVertex( (MG_VERTEX)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4] );
                        break;
                    }
                    case MG_RENDER.DrawTypeVertex2DFlipH:
                    {
                        MG_DRAW_DRIVER.RenderVertexFlip( (MG_VERTEX)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4] );
                        
                        break;
                    }
                    case MG_RENDER.DrawTypeVertex2DFlipH_Resize:
                    {
                        MG_DRAW_DRIVER.RenderVertexFlip_Resize( (MG_VERTEX)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4] );
                        
                        break;
                    }                    
                    case MG_RENDER.DrawTypeVertex2DRotate:
                    {
                        MG_DRAW_DRIVER.RenderVertex( (MG_VERTEX)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[6], DrawTask[7] );
                        break;
                    }                    
                    case MG_RENDER.DrawTypeVertex2DExRotate:
                    {
                        MG_DRAW_DRIVER.RenderVertex( (MG_VERTEX)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[6], DrawTask[7], DrawTask[8], DrawTask[9] );
                        break;
                    }                     
                    case MG_RENDER.DrawTypeTextTT  : 
                    {
                        MG_DRAW_DRIVER.RenderTextTT( (String)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3] ); 
                        break;
                    }
                    
                    case MG_RENDER.DrawTypeRect    :
                    {
                        MG_DRAW_DRIVER.RenderRect( DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[6], DrawTask[7] );
                        break;
                    }
                    
                    case MG_RENDER.DrawTypeText    :
                    {
                        // A font ID of -1 skips the row; any other ID indexes Font directly, so
                        // the slot must hold a font.
                        if ( DrawTask[1] != -1 )
                            Font[DrawTask[1]].RenderText( (String)objDrawTaskObject[i], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[8] != 0, DrawTask[6],  DrawTask[7],  DrawTask[9]  != 0 );
                        break;
                    }
                    case MG_RENDER.DrawTypeFormatText    :
                    {               
                        MG_FONT.RenderFormatText(DrawTask[1], (String)objDrawTaskObject[i], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[8] != 0, DrawTask[6],  DrawTask[7],  DrawTask[9]  != 0 );
                        break;
                    } 
                    case MG_RENDER.DrawTypeSetClip :
                    {
                        MG_DRAW_DRIVER.SetClipRect( DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4] );
                        break;
                    }
                    case MG_RENDER.DrawTypeTexture :
                    {
                        MG_DRAW_DRIVER.RenderTexture(  (MG_TEXTURE)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[6] );
                        break;
                    }
                    
                    case MG_RENDER.DrawTypeTextureEx :
                    {
                        MG_DRAW_DRIVER.RenderTexture(  (MG_TEXTURE)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[6], DrawTask[7], DrawTask[8] );
                        break;
                    }
                    
                    case MG_RENDER.DrawTypeTextureExRotate:
                    {
                        MG_DRAW_DRIVER.RenderTexture(  (MG_TEXTURE)objDrawTaskObject[i], DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4], DrawTask[5], DrawTask[6], DrawTask[7], DrawTask[8], DrawTask[9] );
                        break;
                    } 
                    
                    case MG_RENDER.DrawSetTransparent :
                    {
                        MG_DRAW_DRIVER.SetTransparent( DrawTask[1] );
                        break;
                    }
                    
                    case MG_RENDER.DrawSetRGBA :
                    {
                        MG_DRAW_DRIVER.SetRGBA( DrawTask[1], DrawTask[2], DrawTask[3], DrawTask[4] );
                        break;
                    }                    
                    
                    case MG_RENDER.DrawSetBlendFunc:
                    {
                         MG_DRAW_DRIVER.SetBlendFunc( DrawTask[1], DrawTask[2] );
                        break;
                    }
                }
            }
            
            // Emptying the queue after a successful replay keeps the same tasks from being drawn
            // twice when Render is called again before PreRender.
            CurDrawTask = 0;
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: PerformDrawTask: Error: "+e.getMessage() );
        }
        
        return false;     
    }
    
    /**
     * Replays the queue and then calls the driver's PostRender; PostRender runs even when the
     * replay returns false.
     */
    public boolean Render()
    {   
        
        try
        {  

            PerformDrawTask( );
       
            MG_DRAW_DRIVER.PostRender( );
            
            return true;
        }
        catch( Exception e )
        {
            MG_LOG.Print("MG_RENDER: Render: Error: "+e.getMessage() );
        }
        
        return false;
    }
    
    /**
     * Resolves a hash ID through HeshSprites; -1 gives null, and the ID must have been bound by
     * SetSprite, since a free slot holds -1 and indexing Sprites with it throws.
     */
    public MG_SPRITE GetSprite( int ID )
    {
        return ID==-1?null:Sprites[ HeshSprites[ID] ];
    }
    
    /**
     * Indexes Sprites directly, skipping the hash table; -1 gives null.
     */
    public MG_SPRITE GetSpriteByIndex( int Index )
    {
        return Index==-1?null:Sprites[ Index ];
    }    
    
    /**
     * Bounds-checked lookup that returns null outside the font table.
     */
    public MG_FONT GetFont( int Index )
    {
        return (Index>=0&&Index<FontArraySize)?Font[Index]:null;
    }
    
    public boolean isWorkable() {
        return Workable;
    }

    public void setWorkable(boolean Workable) {
        this.Workable = Workable;
    }   
    
    /**
     * No bounds check here; an ID outside the atlas table throws.
     */
    public MG_ATLAS getAtlas( int ID ) {
        return Atlas[ID];
    }    

    /**
     * Returns the live array, so changes through it affect this renderer's table.
     */
    public MG_FONT []    getFont() {
        return Font;
    }

    public MG_TEXTURE [] getTexture() {
        return Texture;
    }

    public MG_ATLAS [] getAtlas() {
        return Atlas;
    }

    public MG_TEXTURE getBackWindow() {
        return BackWindow;
    }

    public void setBackWindow(MG_TEXTURE BackWindow) {
        this.BackWindow = BackWindow;
    }

    public int GetClipX() {
        return ClipRect[0];
    }
    
    public int GetClipY() {
        return ClipRect[1];
    }
    
    public int GetClipWidth() {
        return ClipRect[2];
    }
    
    public int GetClipHeight() {
        return ClipRect[3];
    }

    public int getSpriteCount() {
        return SpriteCount;
    }

    public int getFontCount() {
        return FontCount;
    }

    public int getTextureCount() {
        return TextureCount;
    }

    public int getHeshSpriteArraySize() {
        return HeshSpriteArraySize;
    }

    /**
     * Changes only the recorded size used by GetEmptySprite and ExpandSpriteArray; the HeshSprites
     * array is not resized.
     */
    public void setHeshSpriteArraySize(int HeshSpriteArraySize) {
        this.HeshSpriteArraySize = HeshSpriteArraySize;
    }

    /**
     * Passes the index string to the font at fontID, which must already be set.
     */
    public void setChinaFont(String index,int fontID) {
        Font[fontID].setChinaIndex(index);
    }
    
}
