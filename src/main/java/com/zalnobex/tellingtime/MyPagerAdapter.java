/*
 * Feeds the clock-chooser pager with an effectively endless run of pages: each position maps to a
 * clock page by `position % PAGES`. The page for the current clock type starts full size and the
 * others start at 0.2. While a swipe is in progress, `onPageScrolled` blends the scales of the
 * current and next pages and raises the current page's view. Fragments are found by the tag
 * `FragmentPagerAdapter` gives them.
 */
package com.zalnobex.tellingtime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class MyPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private ChooseClocksActivity context;
	private FragmentManager fm;
	private float scale;

	public MyPagerAdapter(ChooseClocksActivity context, FragmentManager fm) {
		super(fm);
		this.fm = fm;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {

		// Only the page at `FIRST_PAGE` + `ClockTypeIndex` starts at full size.
		if (position == ChooseClocksActivity.FIRST_PAGE + BaseActivity.ClockTypeIndex)
			scale = 1;
		else
			scale = 0.2f;

		// With `PAGES` = n, position n + 2 shows page 2.
		int pageIndex = position % ChooseClocksActivity.PAGES;

		return ScreenSlidePageFragment.newInstance(context, pageIndex, scale);
	}

	@Override
	public int getCount() {

		// A large count lets the user keep swiping in either direction.
		return ChooseClocksActivity.PAGES * 1000;
	}

	private ScaleLinearLayout cur = null;
	private ScaleLinearLayout next = null;
	private ScaleLinearLayout prev = null;

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		if (positionOffset >= 0 && positionOffset <= 1) {

			cur = getRootView(position);
			next = getRootView(position + 1);

			// Both scales move in step. At an offset of 0 the current page is 1 and the next is
			// 0.2; at 0.5 both are 0.6.
			next.setScaleBoth(0.2f + 0.8f
					* positionOffset);
			cur.setScaleBoth(1 - 0.8f * positionOffset);
			cur.bringToFront();

			fm.findFragmentByTag(getFragmentTag(position)).getView()
					.bringToFront();

		}

	}

	@Override
	public void onPageSelected(int position) {

		Fragment fg = fm.findFragmentByTag(getFragmentTag(position));
		// `findFragmentByTag` returns null for a fragment not yet added.
		if (fg != null)
			fg.getView().bringToFront();	
   	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private ScaleLinearLayout getRootView(int position) {
		return (ScaleLinearLayout) fm.findFragmentByTag(getFragmentTag(position))
				.getView().findViewById(R.id.root);
	}

	// tag that FragmentPagerAdapter assigns to its fragments
	private String getFragmentTag(int position) {
		return "android:switcher:" + context.mPager.getId() + ":" + position;
	}
}
