package com.zalnobex.tellingtime;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

/**
 * Clock face chooser: an endless carousel of the clock faces, opened on the face now chosen.
 */
public class ChooseClocksActivity extends BaseActivity {

	static final int PAGES = ScreenSlidePageFragment.thumbnailList.size();
	/**
	 * A multiple of PAGES in the middle of the adapter's positions, so the carousel runs both ways.
	 */
	static final int FIRST_PAGE = PAGES * 500;

	ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_clocks);
		mPager = (ViewPager) findViewById(R.id.pager);
		MyPagerAdapter adapter = new MyPagerAdapter(this, getSupportFragmentManager());
		// MyPagerAdapter reads the page after the one scrolled to, before the pager adds it.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(adapter);
		// Listen only once on the chosen face: pages restored on recreation have no view yet.
		mPager.setCurrentItem(FIRST_PAGE + ClockTypeIndex);
		mPager.setOnPageChangeListener(adapter);
	}
}
