package com.drarivel.fragment.onsite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivel.zwtzflib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks photos from the device's pictures in a grid: a tap marks or unmarks one, a long tap shows
 * the pictures one by one (ImagePagerFragment), "完成" returns. Extra "data" in: the ImageInfo
 * already chosen, shown marked; out: the newly marked ones, each path "file:///" + the absolute
 * path.
 */
public class PhotoPickActivity extends FragmentActivity {
	/**
	 * Serializable so that a list of them can travel in the "data" extra.
	 */
	public static class ImageInfo implements Serializable {
		public String path;

		public ImageInfo(String path) {
			this.path = path;
		}
	}

	private List<String> mPaths = new ArrayList<String>();
	private Set<String> mChosen = new HashSet<String>();
	/**
	 * Paths marked on this visit, in tap order; only these go back on "完成".
	 */
	private List<String> mPicked = new ArrayList<String>();
	private FrameLayout mRoot;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<ImageInfo> chosen = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("data");
		if (chosen != null) {
			for (ImageInfo info : chosen) {
				mChosen.add(info.path.startsWith("file:///") ? info.path.substring(8) : info.path);
			}
		}
		// Newest pictures first; column 0 is the file path. A null cursor leaves the grid empty
		// and the title reads "没有图片".
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}

		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundResource(R.color.title_bg);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(this);
		title.setText(mPaths.isEmpty() ? "没有图片" : "选择图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setPadding(24, 0, 0, 0);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageInfo> result = new ArrayList<ImageInfo>();
				for (String path : mPicked) {
					result.add(new ImageInfo("file:///" + path));
				}
				setResult(RESULT_OK, new Intent().putExtra("data", result));
				finish();
			}
		});
		bar.addView(done);
		page.addView(bar);

		// Each cell is a third of the screen width, so three columns fill a row; e.g. 1080 px wide
		// gives 360 px cells.
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mPaths.size();
			}

			public Object getItem(int position) {
				return mPaths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because getView only ever hands out ImageViews made here.
				ImageView cell = (ImageView) convertView;
				if (cell == null) {
					cell = new ImageView(PhotoPickActivity.this);
					cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
					cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cell.setPadding(6, 6, 6, 6);
				}
				String path = mPaths.get(position);
				// The red background shows through the 6 px padding as a frame around marked
				// pictures.
				boolean marked = mChosen.contains(path) || mPicked.contains(path);
				cell.setBackgroundResource(marked ? R.color.red : R.color.touming_twozero);
				ImageLoader.getInstance().displayImage("file:///" + path, cell);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// Toggles a new pick: remove() returns false when the path was not picked, and
				// then it is added. Earlier choices are left as they are.
				if (!mChosen.contains(path) && !mPicked.remove(path)) {
					mPicked.add(path);
				}
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showPictures(position);
				// Returning true consumes the long tap, so it does not also toggle the mark.
				return true;
			}
		});
		page.addView(grid);
		mRoot = new FrameLayout(this);
		mRoot.addView(page);
		setContentView(mRoot);
	}

	private void showPictures(int position) {
		mPager = new ViewPager(this);
		// FragmentPagerAdapter attaches and names its fragments by the container's id, so the
		// pager needs one.
		mPager.setId(R.id.viewpager);
		mPager.setBackgroundColor(Color.BLACK);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mPaths.size();
			}

			@Override
			public Fragment getItem(int i) {
				Bundle args = new Bundle();
				args.putString("uri", "file:///" + mPaths.get(i));
				Fragment fragment = new ImagePagerFragment();
				fragment.setArguments(args);
				return fragment;
			}
		});
		// Opens on the picture that was long-tapped.
		mPager.setCurrentItem(position);
		// Laid over the grid in the same FrameLayout; back removes it again.
		mRoot.addView(mPager);
	}

	@Override
	public void onBackPressed() {
		// While pictures are shown, back only closes them. Otherwise the activity finishes without
		// a result, and this visit's marks are dropped.
		if (mPager != null) {
			// detaches the pages, so that the next showing makes their views anew
			mPager.setAdapter(null);
			mRoot.removeView(mPager);
			mPager = null;
		} else {
			super.onBackPressed();
		}
	}
}
