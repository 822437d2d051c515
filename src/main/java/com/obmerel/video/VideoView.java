package com.obmerel.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The player view of VideoActivity: Android's VideoView (a MediaPlayer on a surface) that is
 * shown at the size VideoActivity sets, and that tells when its source is prepared and how large
 * the video is.
 */
public class VideoView extends android.widget.VideoView {

	/** Told when the size of the video becomes known. */
	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	private int mScaleWidth;
	private int mScaleHeight;
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mPrepared;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called because this class overrides setOnPreparedListener to keep the caller's
		// listener.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				// Only a real picture size is reported; a source with no video track gives 0 by 0
				// and no call.
				if (mMySizeChangeLinstener != null && mVideoWidth > 0 && mVideoHeight > 0) {
					mMySizeChangeLinstener.doMyThings();
				}
				// The caller's listener runs after the size and prepared flag are set, so it can
				// read them.
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		// Stored, not passed to super, so the wrapper set in the constructor stays installed.
		mOnPreparedListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	/** Shows the video in a width x height area. */
	public void setVideoScale(int width, int height) {
		mScaleWidth = width;
		mScaleHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A set area overrides Android's aspect-ratio measuring; with no area, or a 0 side, the
		// usual measuring applies.
		if (mScaleWidth > 0 && mScaleHeight > 0) {
			setMeasuredDimension(mScaleWidth, mScaleHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public boolean IsPrepared() {
		return mPrepared;
	}

	/** The source has just been swapped for its low-bitrate copy: wait for that one to prepare. */
	public void setUseLowBitrate() {
		// Until the new source prepares, IsPrepared is false and both sizes read 0.
		mPrepared = false;
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}
}
