/*
 * Describes one OGG sound track in the app assets. The constructor appends the extension to the
 * given path. It then opens a MediaPlayer only long enough to read the track length, and releases
 * it so that no player is held afterwards. createPlayer later opens the same asset through
 * MG_SYSTEM.context, prepares it synchronously and stores it as the current Track. The remaining
 * members store priority, repeat count, type and pool id for callers.
 */
package com.mg.engine.drivers;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import java.io.IOException;

public class MG_SOUND_TRACK
{
	private String FileName;
	private int Type;
	private MediaPlayer Track;
	private int Priority;
	private int RepeatCount;
	private int poolID;
    private int Duration;

	public MG_SOUND_TRACK(String cPath, int cPriority, int cRepeatCount)
	{
		Priority = cPriority;
		RepeatCount = cRepeatCount;
		// The path is given without extension, so "music/theme" becomes "music/theme.ogg".
		FileName = cPath + ".ogg";
		// -1 marks a track that setPoolID has not yet given an id.
		poolID = -1;

        // the player is only created here to read the track duration
        Track = createPlayer();
        // The duration is read while a player exists, then the player is released. A track whose
        // file cannot be opened keeps Duration 0.
        if (Track != null) {
            Duration = Track.getDuration();
            Track.release();
        }
		Track = null;
	};
	
	/**
	 * Needs MG_SYSTEM.context to be set. The asset name goes through MG_RM.delSlash before openFd,
	 * and prepare() blocks until the track is ready. It returns null when the asset cannot be
	 * opened.
	 */
	public MediaPlayer createPlayer(){
		MediaPlayer player = null;
		try{
			Resources res = MG_SYSTEM.context.getResources();
			AssetFileDescriptor  fd = res.getAssets().openFd(MG_RM.delSlash(FileName));
			player = new MediaPlayer();
			player.reset();
			
			try{
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			}finally{
				// The descriptor is closed even when setDataSource throws.
				fd.close();
			}
			
			player.prepare();
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
		// Also replaces the Track field, so getTrack returns this player afterwards.
		Track = player;
		
		if(player == null)
			MG_LOG.Print("MG_SOUND_TRACK: createPlayer: can't load sound track: ");
		else{
			MG_LOG.Print("MG_SOUND_TRACK: loaded sound: " + FileName);
		}
		
		return player;
	};

	public void PrepareSound(){
	};

	public int getPriority()
	{
		return Priority;
	}
	
	public void setPriority(int Priority)
	{
		this.Priority = Priority;
	}	
	
	public int getRepeatCount()
	{
		return RepeatCount;
	}
	
	public void setRepeatCount(int RepeatCount)
	{
		this.RepeatCount = RepeatCount;
	}
	
	public MediaPlayer getTrack()
	{
		return Track;
	}

	public void setTrack(MediaPlayer Track)
	{
		this.Track = Track;
	}
	
	public int getType()
	{
		return Type;
	}

	public void setType(int Type)
	{
		this.Type = Type;
	}
	
	public void setPoolID(int poolID)
	{
		this.poolID = poolID;
	}

	public int getPoolID()
	{
		return poolID;
	}
	
	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFileName() {
		return FileName;
	}    
    
    public void setDuration(int val)
    {
        Duration = val;
    };

    /**
     * Milliseconds as reported by MediaPlayer.getDuration, or 0 when the constructor could not
     * open the file.
     */
    public int getDuration()
    {
        return Duration;
    };    	
}
