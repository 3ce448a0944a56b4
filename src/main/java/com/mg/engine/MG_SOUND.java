/*
 * Keeps separate registries of sound effects and music tracks and passes playback, stop and volume
 * requests to MG_SOUND_DRIVER. Each registry pairs a packed track array with a table indexed by
 * caller ID, whose entries hold the track's index or -1. Loading appends a track and records its
 * index. Unloading closes the gap and renumbers the table. Playing resolves an ID through the
 * table before handing the track to the driver. The enable flags gate playback, and the last music
 * started is remembered so resumeApp can start it again.
 */
package com.mg.engine;

import com.mg.engine.drivers.MG_LOG;
import com.mg.engine.drivers.MG_SOUND_DRIVER;
import com.mg.engine.drivers.MG_SOUND_TRACK;

public class MG_SOUND {

    boolean MusicEnable; //разрешение проигрывать музыку 
    boolean SoundEnable; //разрешение проигрывать звуки
    
    MG_SOUND_TRACK[] Sounds = null;
    /**
     * Indexed by sound ID; holds the index into Sounds, or -1 when that ID has no track.
     */
    int[] HeshSoundID = null;
    /**
     * SoundArraySize is the capacity of Sounds; SoundCount is how many leading entries are filled.
     */
    int SoundArraySize = 0;
    int SoundCount = 0;
    int HeshSoundIDSize = 0;
    
    MG_SOUND_TRACK[] Musics = null;
    int[] HeshMusicID = null;
    int MusicArraySize = 0;
    int MusicCount = 0;
    int HeshMusicIDSize = 0;
    
    /**
     * Volumes are stored as given and passed to the driver; no range is enforced here.
     */
    int SoundVolume = 100;
    int MusicVolume = 10;
    
    /**
     * Checked by the two-argument play methods; the one-argument forms reach the check through
     * them.
     */
    boolean EnableSound = true;
    boolean EnableMusic = true;

    /**
     * ID of the last music PlayMusic started, or -1 before any; resumeApp replays it.
     */
    private int lastMusic = -1;
    private int lastRepeat = 0;     
    
    public MG_SOUND(){
        MG_SOUND_DRIVER.Init();
    }
 
    /**
     * The ID tables get MaxID+1 entries because IDs index them directly; a largest sound ID of 7
     * needs entries 0..7. The track arrays are sized to the expected counts.
     */
    public boolean InitArrayData(int MaxIDSound, int cSoundCount, int MaxIDMusic, int cMusicCount){
      try{
             ExpandSoundArray(cSoundCount);
             ExpandHeshSoundArray(MaxIDSound+1);     
             
             ExpandMusicArray(cMusicCount);
             ExpandHeshMusicArray(MaxIDMusic+1); 
             return true;
       }
       catch(Exception e){
            MG_LOG.Print("MG_SOUND: InitArrayData: Error: "+e.getMessage());
            return false;
       }
    } 
 
    /**
     * Only grows. Existing tracks are copied to the same indexes, so table entries pointing at
     * them stay valid.
     */
    public boolean ExpandSoundArray(int cSoundArraySize){
      try{
             if(cSoundArraySize > SoundArraySize){
                  MG_SOUND_TRACK[] tmp = new MG_SOUND_TRACK[cSoundArraySize];

                  if(Sounds!=null) System.arraycopy(Sounds, 0, tmp, 0, SoundArraySize);

                  Sounds = tmp;
                  SoundArraySize = cSoundArraySize;
             }

             return true;
       }
       catch(Exception e){
            MG_LOG.Print("MG_SOUND: ExpandSoundArray: Error: "+e.getMessage());
            return false;
       }
    }     
  
    public boolean ExpandHeshSoundArray(int cSoundHeshArraySize){
       try{
           if(cSoundHeshArraySize > HeshSoundIDSize){
                int[] tmp = new int[cSoundHeshArraySize];

                if(HeshSoundID!=null) System.arraycopy(HeshSoundID, 0, tmp, 0, HeshSoundIDSize);

                HeshSoundID = tmp;

                // New entries must be -1, because Java's default of 0 would map every unused ID to
                // track 0.
                for(int i = HeshSoundIDSize; i< cSoundHeshArraySize; i++) HeshSoundID[i] = -1;
                HeshSoundIDSize = cSoundHeshArraySize;
           }
            return true;
       }
       catch(Exception e){
            MG_LOG.Print("MG_SOUND: ExpandHeshSoundArray: Error: "+e.getMessage());
            return false;
       }
    }    

    public boolean ExpandMusicArray(int cMusicArraySize){
      try{
             if(cMusicArraySize > MusicArraySize){
                  MG_SOUND_TRACK[] tmp = new MG_SOUND_TRACK[cMusicArraySize];

                  if(Musics!=null) System.arraycopy(Musics, 0, tmp, 0, MusicArraySize);

                  Musics = tmp;
                  MusicArraySize = cMusicArraySize;
             }

             return true;
       }
       catch(Exception e){
            MG_LOG.Print("MG_SOUND: ExpandMusicArray: Error: "+e.getMessage());
            return false;
       }
    }     
  
    public boolean ExpandHeshMusicArray(int cMusicHeshArraySize){
       try{
           if(cMusicHeshArraySize > HeshMusicIDSize){
                int[] tmp = new int[cMusicHeshArraySize];

                if(HeshMusicID!=null) System.arraycopy(HeshMusicID, 0, tmp, 0, HeshMusicIDSize);

                HeshMusicID = tmp;

                for(int i = HeshMusicIDSize; i< cMusicHeshArraySize; i++) HeshMusicID[i] = -1;
                HeshMusicIDSize = cMusicHeshArraySize;
           }

            return true;
       }
       catch(Exception e){
            MG_LOG.Print("MG_SOUND: ExpandHeshMusicArray: Error: "+e.getMessage());
            return false;
       }
    }    
    
    public boolean PostLoad(){
        MG_SOUND_DRIVER.PostLoad(Sounds, SoundCount, Musics, MusicCount);
        return true;
    }
    
    public boolean LoadSound(int cID, String cName, int cPriority, int cRepeatCount){
        try{
            // Both arrays grow on demand. The track array grows one slot at a time, so each load
            // past the initial capacity reallocates and copies it.
            if(cID >= HeshSoundIDSize) ExpandHeshSoundArray(cID+1);
            if(SoundCount >= SoundArraySize)  ExpandSoundArray(SoundCount+1); 
            
             // Loading an ID that already has a track points it at the new track; the earlier
             // track stays in Sounds and is still counted in SoundCount.
             HeshSoundID[cID] = SoundCount;
             String Path = MG_CONFIG.getPathToSnd()+cName;

             MG_SOUND_TRACK track = new MG_SOUND_TRACK(Path, cPriority, cRepeatCount);
                                                 
             Sounds[SoundCount] = track;
                                                 
             SoundCount ++;
             
            return true;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SOUND: LoadSound: Error: "+e.getMessage());
            return false;
        }
    }    

    /**
     * Returns false only for an ID at or above the table size, or on an exception such as a
     * negative ID. An in-range ID with no track returns true and changes nothing. Example: with
     * IDs 5, 9 and 2 at indexes 0, 1 and 2, unloading 5 leaves Sounds as [track of 9, track of 2,
     * null] and remaps 9 to 0 and 2 to 1.
     */
    public boolean UnLoadSound(int cID){
        try{
             if(cID < HeshSoundIDSize){
                if(HeshSoundID[cID] != -1){
                    int index = HeshSoundID[cID];

                        for(int i = index; i<SoundCount-1; i++)
                          Sounds[i]= Sounds[i+1];

                    // After the shift the last filled slot holds a duplicate reference, so it is
                    // cleared.
                    Sounds[SoundCount-1] = null;

                    HeshSoundID[cID] = -1;

                    // shifted tracks moved one slot down
                    for(int k = 0; k < HeshSoundIDSize; k++)
                        if(HeshSoundID[k] > index) HeshSoundID[k]--;

                    SoundCount --;
                }               
                     return true;                 
             } 
             return false;           
        }
        catch(Exception e){
            MG_LOG.Print("MG_SOUND: UnLoadSound: Error: "+e.getMessage());
            return false;
        }       
    }    
    
    /**
     * Same scheme as LoadSound on the music arrays; music files are also looked up under the sound
     * path.
     */
    public boolean LoadMusic(int cID, String cName, int cPriority, int cRepeatCount){
         try{
            if(cID >= HeshMusicIDSize)  ExpandHeshMusicArray(cID+1);
            if(MusicCount >= MusicArraySize)  ExpandMusicArray(MusicCount+1);   
            
            HeshMusicID[cID] = MusicCount;
            MG_SOUND_TRACK track;
            String Path = MG_CONFIG.getPathToSnd()+cName;

            track = new MG_SOUND_TRACK(Path, cPriority, cRepeatCount);
            Musics[MusicCount] = track;                 
            MusicCount ++;

            return true;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SOUND: LoadMusics: Error: "+e.getMessage());
            return false;
        }        
    }    

    /**
     * Mirrors UnLoadSound for music. lastMusic is not cleared, so resumeApp after unloading that
     * ID finds no entry and plays nothing.
     */
    public boolean UnLoadMusic(int cID){
        try{
             if(cID < HeshMusicIDSize){
                if(HeshMusicID[cID] != -1){
                    int index = HeshMusicID[cID];

                        for(int i = index; i<MusicCount-1; i++){
                          Musics[i]= Musics[i+1];
                        }

                    Musics[MusicCount-1] = null;

                    HeshMusicID[cID] = -1;

                    // shifted tracks moved one slot down
                    for(int k = 0; k < HeshMusicIDSize; k++)
                        if(HeshMusicID[k] > index) HeshMusicID[k]--;

                    MusicCount --;
                }               
                return true;                 
             } 
             return false;           
        }
        catch(Exception e){
            MG_LOG.Print("MG_SOUND: UnLoadMusic: Error: "+e.getMessage());
            return false;
        }       
    }   
    
    /**
     * Uses the track's own repeat count. Testing bounds before the lookup keeps an unknown ID from
     * throwing, and EnableSound is checked in the overload.
     */
    public boolean PlaySound(int ID){
        if (ID >= 0 && ID < HeshSoundIDSize && HeshSoundID[ID] != -1)
           return PlaySound(ID, Sounds[HeshSoundID[ID]].getRepeatCount());
         else return false;
    }
    
    public boolean PlaySound(int ID, int RepeatCount){
        try{
            // Sound disabled or an unknown ID returns false without calling the driver.
            if (EnableSound && (ID >= 0 && ID < HeshSoundIDSize && HeshSoundID[ID] != -1)){
                MG_SOUND_DRIVER.PlaySound(Sounds[HeshSoundID[ID]], RepeatCount);
                return true;
           }
           return false;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SOUND: PlaySound: Error: "+e.getMessage());
            return false;
        }            
    } 
    
    public boolean PlayMusic(int ID){
        if (ID >= 0 && ID < HeshMusicIDSize && HeshMusicID[ID] != -1)
           return PlayMusic(ID, Musics[HeshMusicID[ID]].getRepeatCount());
         else return false;
    }
    
    /**
     * Only a successful start updates lastMusic and lastRepeat.
     */
    public boolean PlayMusic(int ID, int RepeatCount){
        try{
            if (EnableMusic && (ID >= 0 && ID < HeshMusicIDSize && HeshMusicID[ID] != -1)){
               MG_SOUND_DRIVER.PlayMusic(Musics[HeshMusicID[ID]], RepeatCount);
               lastMusic = ID;
               lastRepeat = RepeatCount;
               return true;
           }
           else return false;
        }
        catch(Exception e){
            MG_LOG.Print("MG_SOUND: PlayMusic: Error: "+e.getMessage());
            return false;
        }            
    }
    
    public boolean PostPlay(){
      MG_SOUND_DRIVER.PostPlay();  
      return true;
    }
    
    /**
     * Restarts through the one-argument overload, so the track's own repeat count is used. Nothing
     * plays while music is disabled or if that ID was unloaded.
     */
    public void resumeApp(){
        if (lastMusic >= 0) PlayMusic(lastMusic);
    }
    
    public boolean StopSound(){
          try{
             MG_SOUND_DRIVER.StopSound();
             return true;
          }
          catch(Exception e){
               MG_LOG.Print("MG_SOUND: StopSound: Error: "+e.getMessage());
               return false;
          }
    } 
    
    public boolean StopMusic(){
          try{
             MG_SOUND_DRIVER.StopMusic();
             return true;
          }
          catch(Exception e){
               MG_LOG.Print("MG_SOUND: StopMusic: Error: "+e.getMessage());
               return false;
          }
    }   
    
    public boolean SetSoundVolume(int val){
           SoundVolume = val;
           MG_SOUND_DRIVER.SetVolumeSound(SoundVolume);
           return true;
    }  
    
    public boolean SetMusicVolume(int val){
           MusicVolume = val;
           MG_SOUND_DRIVER.SetVolumeMusic(MusicVolume);
           return true;
    } 
    
    /**
     * Sets both stored volumes to the same value, but calls the driver's single SetVolume rather
     * than its two separate setters.
     */
    public boolean SetVolume(int val){
        MusicVolume = val;
        SoundVolume = val;
        MG_SOUND_DRIVER.SetVolume(val);
        return true;
    }

    public int getSystemVolume(){
       return MG_SOUND_DRIVER.getSystemVolume();
    }
    
    public boolean isEnableSound() {
        return EnableSound;
    }

    /**
     * Disabling also stops sounds already playing. Enabling starts nothing; it only lets later
     * PlaySound calls through.
     */
    public void setEnableSound(boolean EnableSound) {
        this.EnableSound = EnableSound;
        if (!EnableSound) StopSound();
    }

    public boolean isEnableMusic() {
        return EnableMusic;
    }

    /**
     * Disabling stops the music but keeps lastMusic, so resumeApp can start it again once music is
     * enabled.
     */
    public void setEnableMusic(boolean EnableMusic) {
        this.EnableMusic = EnableMusic;
        if (!EnableMusic) StopMusic();
    }    

}
