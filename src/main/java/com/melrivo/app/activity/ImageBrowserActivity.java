/*
 * Full-screen image pager. The caller passes a list of image URLs under IMAGE_URLS and a start
 * index under IMAGE_INDEX, and each page is an ImageBrowserFragment for one URL. initView reads
 * the extras, builds the adapter, sizes the ViewPager to the screen and sets up an "n/" plus total
 * counter that onPageSelected keeps up to date. pagerPosition carries the start page into
 * onCreate, which jumps to it only on a fresh start. Both the back button and the back key finish
 * with a left slide transition.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melrivo.app.R;
import com.melrivo.app.fragment.ImageBrowserFragment;
import com.melrivo.app.utils.ScreenUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

public class ImageBrowserActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Extra key for the ArrayList of image URLs. The list is required because initView calls
	 * size() on it directly.
	 */
	public static final String IMAGE_URLS = "arr_url";

	/**
	 * Extra key for the zero-based start page, defaulting to 0.
	 */
	public static final String IMAGE_INDEX = "position";
	public static final String IMG_CURRENT_POSITION = "IMG_CURRENT_POSITION";
	private ImagePagerAdapter adapter;
	private ImageView img_back, img_down;
	private ArrayList<String> listStr;
	private int enterPosition = 0;
	private int currentPosition = 0;
	private ViewPager mViewPager;

	/**
	 * Zero-based index of the page shown, set from the intent and from every page selection.
	 */
	private int index = 0;

	private TextView tv_num,tv_count;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser);
		ImmersionBar.with(this)
				.statusBarDarkFont(true).statusBarColor(R.color.transparent)
				.init();
		initView();
		if (savedInstanceState != null) {

			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		} else {
			// On a fresh start, jump to the requested page; for example, index 2 of 5 images shows
			// the third image.
			mViewPager.setCurrentItem(pagerPosition);

		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	private void initView() {
		tv_num=findViewById(R.id.tv_num);
		tv_count=findViewById(R.id.tv_count);
		mViewPager = findViewById(R.id.mViewPager);
		// The pager is sized to the full screen width and height in pixels, so each image page
		// fills the display.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
		mViewPager.setLayoutParams(lp);

		img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		img_down = findViewById(R.id.img_down);
		img_down.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// The start index goes into both the tracked index and pagerPosition, which onCreate
			// uses afterwards.
			index = pagerPosition = intent.getIntExtra(IMAGE_INDEX, 0);
		}
		listStr = getIntent().getStringArrayListExtra(IMAGE_URLS);
		adapter = new ImagePagerAdapter(getSupportFragmentManager(), listStr);
		mViewPager.setAdapter(adapter);
		// The counter is split across two views: start index 0 with five URLs reads "1/" and "5",
		// shown together as "1/5".
		tv_num.setText(pagerPosition+1+"/");
		tv_count.setText(""+listStr.size());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				index = position;
				tv_num.setText(position+1+"/");
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The offscreen limit equals the list size, so every page stays attached once it has been
		// created.
		mViewPager.setOffscreenPageLimit(listStr.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);

		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same slide transition as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates page fragments on demand from the URL list, passing each fragment its URL and
	 * position.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			return ImageBrowserFragment.newInstance(url, position);
		}

		/**
		 * After the default removal, it clears Glide's request on the page's view and detaches the
		 * view. A fragment that never created a view is skipped.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			View view = ((Fragment) object).getView();
			if (view == null) {
				return;
			}

			Glide.with(ImageBrowserActivity.this).clear(view);
			container.removeView(view);
		}
	}


	/**
	 * Start page from the intent, or the page saved under STATE_POSITION when the activity is
	 * recreated.
	 */
	private int pagerPosition;

	private static final String STATE_POSITION = "STATE_POSITION";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page so that a recreated activity can read it back into
		// pagerPosition.
		outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
	}

}
