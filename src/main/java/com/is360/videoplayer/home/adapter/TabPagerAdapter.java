package com.is360.videoplayer.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves pages from the given list in list order. getItem(position) needs a position below getCount().
 */
public class TabPagerAdapter extends FragmentPagerAdapter
{
	private List<Fragment> fragments;

	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

}
