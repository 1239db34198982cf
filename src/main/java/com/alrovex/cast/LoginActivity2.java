/*
 * Hosts a four-page swipeable pager in which the first three pages are intro screens and the last
 * holds LoginFragment. On first launch the firstTime flag in the settings preferences is cleared
 * and the pager starts on page one. On every later launch it jumps straight to the login page. The
 * logout intent extra is kept and handed to LoginFragment as an argument, where it decides whether
 * saved credentials log in automatically.
 */
package com.alrovex.cast;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

public class LoginActivity2 extends Activity {

	/**
	 * Copied from the intent in onCreate and read by SectionsPagerAdapter.getItem when it builds
	 * the login page.
	 */
	boolean loggedout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_activity2);
		
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		

		SharedPreferences pref = getSharedPreferences("settings",MODE_PRIVATE);
		boolean firstTime = pref.getBoolean("firstTime", true);
		if(firstTime == false)
		{
			// Index 3 is the LoginFragment page, and passing false skips the scroll animation.
			mViewPager.setCurrentItem(3,false);
		}else{
			// commit writes the flag at once, so the intro pages open first only on the very first
			// launch.
			pref.edit().putBoolean("firstTime", false).commit();
		}
		// A missing extra defaults to true, which LoginFragment treats as permission to log in
		// automatically.
		loggedout = getIntent().getBooleanExtra("logout", true);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_activity2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed here without doing anything.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * The section number is stored in the arguments so it survives when the framework
		 * recreates the fragment through its empty constructor.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * The framework needs this public no-argument constructor to re-instantiate the fragment.
		 */
		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView;
			
			// Numbers 1 and 2 each pick their own layout, and any other value, including 3, falls
			// through to intro_frag3.
			int position = getArguments().getInt(ARG_SECTION_NUMBER);
			if(position == 1)
			{
				rootView = inflater.inflate(R.layout.intro_frag1,
						container, false);
			}else if(position == 2)
			{
				rootView = inflater.inflate(R.layout.intro_frag2,
						container, false);
			}else{
				rootView = inflater.inflate(R.layout.intro_frag3,
						container, false);
			}
			
			TextView tv = (TextView)rootView.findViewById(R.id.textView1);
			Typeface blackTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sourcesanspro_black.ttf");
			Typeface lightTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sourcesanspro_light.ttf");
			tv.setTypeface(lightTypeFace);
			((TextView)rootView.findViewById(R.id.textView2)).setTypeface(lightTypeFace);
			((TextView)rootView.findViewById(R.id.textView3)).setTypeface(lightTypeFace);
			((TextView)rootView.findViewById(R.id.textView4)).setTypeface(lightTypeFace);
			((TextView)rootView.findViewById(R.id.textView5)).setTypeface(lightTypeFace);
			((TextView)rootView.findViewById(R.id.textView6)).setTypeface(blackTypeFace);

			// findViewById returns null when the inflated layout has no such id, so the resulting
			// exception is caught and only logged.
			try{
				((TextView)rootView.findViewById(R.id.textView7)).setTypeface(lightTypeFace);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return rootView;
		}
	}
	
	

	/**
	 * FragmentPagerAdapter calls getItem only for positions that have no fragment yet, and the
	 * fragment manager keeps the fragments it returns.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions 0 to 2 become sections 1 to 3, so position 1 maps to section 2 and
			// intro_frag2. Position 3 becomes LoginFragment, carrying the logout flag.
			if(position < 3){
				fragment = PlaceholderFragment.newInstance(position + 1);
			}else{
				fragment = new LoginFragment();
				Bundle args = new Bundle();
				args.putBoolean("logout",loggedout);
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// This count must stay in step with getItem and with the setCurrentItem(3) call in
			// onCreate.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_section1).toUpperCase(l);
			case 1:
				return getString(R.string.title_section2).toUpperCase(l);
			case 2:
				return getString(R.string.title_section3).toUpperCase(l);
			}
			// The login page at position 3 gets no title.
			return null;
		}
	}
	
	SectionsPagerAdapter mSectionsPagerAdapter;
	
	ViewPager mViewPager;
	
	
}
