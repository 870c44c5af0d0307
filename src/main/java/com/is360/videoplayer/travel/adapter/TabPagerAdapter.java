package com.is360.videoplayer.travel.adapter;

import android.support.v4.c.ab;
import android.support.v4.c.ak;
import android.support.v4.c.u;

import java.util.List;

/**
 * Serves pages from the given list in list order. a(position) needs a position below b().
 */
public class TabPagerAdapter extends ak
{
	private List<u> fragments;

	public TabPagerAdapter(ab fm, List<u> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public u a(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int b()
	{
		return fragments.size();
	}

}
