/*
 * Loads the native JallaLor library when the class is first used and hands out one lazily created
 * shared instance, whose InitFork method is implemented in that library.
 */
package com.jallalor.voicecore;

public class VoiceCore {
    public static VoiceCore mVoiceSdk = null;

    public native void InitFork(String str, String str2);

    static {
        System.loadLibrary("JallaLor");
    }

    public static synchronized VoiceCore getInstance() {
        VoiceCore voiceCore;
        synchronized (VoiceCore.class) {
            if (mVoiceSdk == null) {
                mVoiceSdk = new VoiceCore();
            }
            voiceCore = mVoiceSdk;
        }
        return voiceCore;
    }
}
