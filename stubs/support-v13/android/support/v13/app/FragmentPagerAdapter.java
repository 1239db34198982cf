// Stand-in for the support-v13 library's FragmentPagerAdapter (not served by any registry):
// pages android.app.Fragments in support-v4's ViewPager, one fragment a page, kept (detached) while off screen.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	private FragmentTransaction transaction() {
		if (mTransaction == null) mTransaction = mFragmentManager.beginTransaction();
		return mTransaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// This stub tags pages "page:" plus the container id and the position; the library uses
		// "android:switcher:" with getItemId(position), which subclasses may override and which
		// this stub lacks.
		String name = "page:" + container.getId() + ":" + position;
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) transaction().attach(fragment);
		else transaction().add(container.getId(), fragment = getItem(position), name);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mTransaction != null) {
			mTransaction.commitAllowingStateLoss();
			mTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
