/*
 * Both methods put the audio manager into communication mode and differ only in the speakerphone
 * flag. Call audio therefore plays through the loudspeaker or through the earpiece.
 */
package com.raldera.frame.common;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes call audio to the speaker or the earpiece.
 */
public class AudioUtils {

    public static void changeToSpeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Earpiece variant: it sets the same mode as changeToSpeaker but turns the speakerphone off.
     */
    public static void choiceAudioModelWithin(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }
}
