/*
 * Builds one page of the clock chooser: a thumbnail picked by page number, a title, and a tick
 * button. Locked clocks, unless the app is the paid version, show a pressed-style tick and the
 * tick opens the store. Otherwise the tick stores the chosen clock type and goes back. The scale
 * passed in the arguments sets the page's starting size, and `MyPagerAdapter` changes it during
 * swipes.
 */
package com.zalnobex.tellingtime;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.List;

public class ScreenSlidePageFragment extends Fragment {
	public static final String ARG_PAGE = "page";

	private int mPageNumber;

	/**
	 * Shared by all pages and replaced on every `newInstance` call; the tick handler uses it.
	 */
	static ChooseClocksActivity ctx;

	/**
	 * There are 13 thumbnails, and a page uses the one at its page number mod 13.
	 */
	public static List<Integer> thumbnailList = Arrays.asList(R.drawable.clock1_thumb,
			R.drawable.clock2_thumb, R.drawable.clock3_thumb,
			R.drawable.clock4_thumb, R.drawable.clock5_thumb,
			R.drawable.clock6_thumb, R.drawable.clock7_thumb,
			R.drawable.clock8_thumb, R.drawable.clock9_thumb,
			R.drawable.clock10_thumb, R.drawable.clock11_thumb,
			R.drawable.clock12_thumb, R.drawable.clock13_thumb);
 
	
	// clocks only available in the paid version
	public static List<Integer> lockedList = Arrays.asList(6,8,11);
	

	public static Fragment newInstance(ChooseClocksActivity context,
			int pageNumber, float scale) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		args.putFloat("scale", scale);
		ctx = context;

		return Fragment.instantiate(context,
				ScreenSlidePageFragment.class.getName(), args);
	}

	boolean locked = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_screen_slide_page, container, false);

		Resources res = getResources();

		// In Java, a negative page number leaves a negative remainder, which is mapped to 0 below
		// before the list lookup.
		int thumbIndex = mPageNumber % thumbnailList.size();

		locked = lockedList.contains(thumbIndex);
		
		// The paid version unlocks every page.
		if (BaseActivity.isPaidVersion())
			locked = false;

		if (thumbIndex < 0)
			thumbIndex = 0;

		((ImageView) rootView.findViewById(R.id.clockThumbnail))
				.setImageDrawable(res.getDrawable(thumbnailList.get(thumbIndex)));

		TextView titleText = (TextView) rootView.findViewById(R.id.pageNum);
		// The title is one-based, so page 0 shows "Clock 1". Locked pages replace this text.
		titleText.setText("Clock " + (mPageNumber + 1));

		Button btnTick = (Button) rootView.findViewById(R.id.greenTick);

		if (locked) {
			btnTick.setBackgroundResource(R.drawable.green_check_down);

			titleText.setText("Available In The Full Version!");

		}

		btnTick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// `locked` is read when the button is clicked, using the value `onCreateView` set.
				if (locked) {
					ctx.openInStore("com.zalnobex.tellingtimeNoAds");
				} else {
					// The clock type is stored from the page number itself, not from the thumbnail
					// index.
					BaseActivity.setClockType(mPageNumber);
					FlurryAgent.logEvent("ChosenClock" + mPageNumber);
					ctx.onBackPressed();
				}

			}
		});

		ScaleLinearLayout root = (ScaleLinearLayout) rootView
				.findViewById(R.id.root);

		// This sets only the starting scale; the adapter rescales the page as it scrolls.
		float scale = getArguments().getFloat("scale");
		root.setScaleBoth(scale);

		return rootView;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

}
