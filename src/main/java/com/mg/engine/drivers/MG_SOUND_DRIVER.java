/*
 * Gives static access to game audio. Init must run first, because it creates a SoundManager for
 * music and a SoundPoolManager for effects from MG_SYSTEM.context, and every other method calls
 * one of them without a null check. PostLoad registers the effect tracks with the pool, and play,
 * stop and volume calls are then forwarded to the matching manager.
 */
package com.mg.engine.drivers;

import android.content.Context;
import android.media.AudioManager;

/**
 * обьект управления звуками в игре
 */
public class MG_SOUND_DRIVER {
    public static SoundManager musicManager;
    public static SoundPoolManager soundManager;

    /**
     *  Инициализация работы с аудио
     */
    public static void Init() {
        SoundManager.SoundIsOn = true;
        musicManager = new SoundManager(MG_SYSTEM.context);
        soundManager = new SoundPoolManager(MG_SYSTEM.context);
    }

    public static void PostLoad(MG_SOUND_TRACK sound[], int soundCount, MG_SOUND_TRACK music[], int musicCount) {
        String fileNames[] = new String[soundCount];
        int durations[] = new int[soundCount];

        // Each effect track's pool id is its index, matching its position in fileNames and
        // durations. The first soundCount entries of sound must be non-null.
        for(int i=0; i<soundCount;i++){
            fileNames[i] = sound[i].getFileName();
            durations[i] = sound[i].getDuration();
            sound[i].setPoolID(i);
        }

        soundManager.init(fileNames, durations);
    }


    public static void PostPlay() {
        
    }

    /**
     *  Воспроизведение звукового сэмпла
     * @param track сэмпл
     * @param loop зацикленность
     */
    public static void PlaySound(MG_SOUND_TRACK track, int loop) {
        soundManager.play(track, loop);
    }

    /**
     * Отключает все звуковые эффекты принудительно
     */
    public static void StopSound() {
        soundManager.stop();
    }

    /**
     * Устанавливает уровень звуковых эффектов
     * @param vol
     */
    public static void SetVolumeSound(int vol) {
        soundManager.setVolume(vol);
    }

    public static void PlayMusic(MG_SOUND_TRACK track, int loop) {
        musicManager.play(track, loop);
    }

    public static void StopMusic() {
        musicManager.stop();
    }

    public static void SetVolumeMusic(int vol){
        musicManager.setVolume(vol);
    }

    /**
     * Устанавливает уровень музыки и звуковых эффектов
     * @param vol
     */
    public static void SetVolume(int vol) {
        //системный звук не меняем
        int v = vol-50;
        // Music volume is the value minus 50, floored at 0, while effects get the full value: vol
        // 80 gives music 30 and effects 80, and vol 30 gives music 0.
        if(v<0)v=0;
        musicManager.setVolume(v);
        soundManager.setVolume(vol);
    }

    public static int getSystemVolume(){
        AudioManager mgr =(AudioManager)MG_SYSTEM.context.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Gives the music stream's volume as a percentage, truncated: 7 of 15 gives 0.466…,
        // returned as 46.
        float volume = streamVolumeCurrent / streamVolumeMax;
        return (int) (volume*100);
    }
}
