/*
 * Shows a list of strings, one per row, in the searchvideoitem layout. Recycled rows reuse their
 * text view through a holder kept in the view tag.
 */
package com.is360.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.is360.videoplayer.R;

import java.util.List;

public class StringListAdapter  extends BaseAdapter{
	
	private List<String> items;
	private Context context;
	



	public StringListAdapter(Context context,List<String> items) {
		super();
		this.context = context;
		this.items = items;
		
	}
	/**
	 * The list is swapped by reference. getCount and getView read the new list from then on.
	 */
	public void setItems(List<String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not the string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringViewHolder holder;
		// The row is inflated only when no recycled view is offered. After that, the cached holder
		// spares the findViewById lookup.
		if (convertView == null) {
			holder = new StringViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.searchvideoitem, null);
			holder.title = (TextView)convertView.findViewById(R.id.searchvideoitem_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (StringViewHolder) convertView.getTag();
		
		}
		
		// The position must be below items.size(), which getCount reports.
		holder.title.setText(items.get(position));
		
		return convertView;
	}
	
	
	public class StringViewHolder{
		public TextView title;
		
	}

}
