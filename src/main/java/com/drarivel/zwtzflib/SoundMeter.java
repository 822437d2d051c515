package com.drarivel.zwtzflib;

import android.media.MediaRecorder;
import android.util.Log;

import com.pwp.constant.AppConstants;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone as AMR into AppConstants.APP_AUDIO_PATH under the given file name and
 * reports the loudness while it runs.
 */
public class SoundMeter {
	/**
	 * Only the recorder made by start is held here; null means idle, and start and stop may each
	 * be called again in any order.
	 */
	private static final String TAG = "SoundMeter";
	private MediaRecorder mRecorder = null;

	public void start(String fileName) {
		// A second start while recording is ignored: stop has to run before the next file can be
		// recorded.
		if (mRecorder != null) {
			return;
		}
		// mkdirs does nothing when the directory exists, and re-makes it if it was removed after
		// AppConstants made it.
		new File(AppConstants.APP_AUDIO_PATH).mkdirs();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs the output format set before the encoder and the output file, and
		// all three before prepare.
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(AppConstants.APP_AUDIO_PATH + "/" + fileName);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			Log.e(TAG, "start " + fileName, e);
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before anything was recorded, or never started
			}
			// release runs even when stop threw, and the null lets the next start begin a new
			// recorder.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * The loudest sample since the last call, scaled from 0-32767 to about 0-12.
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// For example, the full 32767 gives about 12.1, and a silent stretch gives 0.
			return mRecorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}
}
