/*
 * Serves a fixed list of fragments to a pager by position. FragmentPagerAdapter calls getItem only
 * when the FragmentManager holds no fragment yet for a position, so the list's order should stay
 * fixed once paging starts.
 */
package www.glinkwin.com.glink.ui_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one per fragment of the given list, in list order.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public MyFragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
