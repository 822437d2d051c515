/*
 * Shows a single local image, named by the "uri" argument, in a zoomable gesture view, with the
 * save and close buttons and both status overlays hidden. The file is decoded synchronously while
 * the view is created, so no loading state is ever shown.
 */
package com.drarivel.fragment.onsite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;
import com.drarivel.zwtzflib.R;

public class ImagePagerFragment extends Fragment {

	private GestureImageView myGallery;
	private RadioGroup gallery_points;
	private RelativeLayout mLoaddingGui;
	private RelativeLayout mNetFailedGui;

	String mImageUrl = null;
	DisplayImageOptions mBigImageOptions = null;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.acitivity_picturepreview, container, false);

		mLoaddingGui = (RelativeLayout) v.findViewById(R.id.loadinggui);
		mNetFailedGui = (RelativeLayout) v.findViewById(R.id.wuwangluogui);

		// The fragment must be created with arguments holding "uri"; without them getArguments
		// returns null and this line throws.
		mImageUrl = getArguments().getString("uri");

		init(v);

		return v;
	}

	private void init(View v) {

		Button btn_send = (Button) v.findViewById(R.id.btn_save);
		btn_send.setVisibility(View.GONE);
		Button btn_close = (Button) v.findViewById(R.id.btn_close);
		btn_close.setVisibility(View.GONE);

		myGallery = (GestureImageView) v.findViewById(R.id.image);
		mImageUrl = mImageUrl.substring(8);
		Log.e("url", mImageUrl);
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 halves both dimensions, so a 4000x3000 photo decodes to 2000x1500 and
		// needs a quarter of the memory.
		option.inSampleSize = 2;
		Bitmap bmp = BitmapFactory.decodeFile(mImageUrl, option);
		myGallery.setImageBitmap(bmp);
		mLoaddingGui.setVisibility(View.GONE);
		mNetFailedGui.setVisibility(View.GONE);

	}

}
