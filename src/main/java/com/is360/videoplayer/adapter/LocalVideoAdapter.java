/*
 * Binds VideoItem objects to rows of the local video list and, in edit mode, tracks which rows are
 * ticked. checkedItems maps a position to true when that row is selected, and
 * LocalVideoCheckListener updates it on each tick change. selectMode decides whether a bind
 * selects every row (0), clears all rows (1) or restores each row from the map (any other value, 2
 * by default). Leaving edit mode empties the selection on the next bind.
 */
package com.is360.videoplayer.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.is360.videoplayer.R;
import com.is360.videoplayer.model.VideoItem;
import com.is360.videoplayer.utils.FileSizeFormatter;

import java.util.HashMap;
import java.util.List;

/**
 * 本地视频适配器类
 */
public class LocalVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<VideoItem> items;
	private boolean editMode = false;
	/**
	 * Only key presence matters: a position absent from the map is unchecked.
	 */
	HashMap<Integer, Boolean> checkedItems;
	private int selectMode = 2;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            视频剪辑文件列表
	 */
	public LocalVideoAdapter(Context context, List<VideoItem> items) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.checkedItems = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {

		return items.size();
	}

	public void setItems(List<VideoItem> items) {

		this.items = items;
	}

	public void setEditMode(boolean mode) {

		this.editMode = mode;
	}

	public void setSelectMode(int mode) {

		this.selectMode = mode;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LocalVideoViewHolder holder;

		if (convertView == null) {

			holder = new LocalVideoViewHolder();

			convertView = inflater.inflate(R.layout.localvideolistitem, null);
			holder.background = (ImageView) 
					convertView.findViewById(R.id.localvideolistitem_iv_itembg);
			
			holder.nameView = (TextView) 
					convertView.findViewById(R.id.localvideolistitem_tv_name);
			holder.sizeView = (TextView) 
					convertView.findViewById(R.id.localvideolistitem_tv_size);
			holder.checkBox = (CheckBox) 
					convertView.findViewById(R.id.localvideolistitem_cb_choice);

			convertView.setTag(holder);
		} 
		else {

			holder = (LocalVideoViewHolder) 
					convertView.getTag();
		}

		// The name line shows the item's URL, and the size line formats the item's getSeekTime
		// value with FileSizeFormatter.
		holder.nameView.setText(items.get(position).getUrl());

		long fileSize = items.get(position).getSeekTime();
		String strLength = FileSizeFormatter.formatFileSize(context, fileSize);
		holder.sizeView.setText(strLength);
		
		// setBackground needs API level 16 or higher, and a null thumbnail here throws
		// NullPointerException.
		holder.background.setBackground(new BitmapDrawable(items.get(position).getThumbnail().getBitmap()));
		
		if (editMode) {
			
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is attached before setChecked below, so a state change made there calls
			// LocalVideoCheckListener for this position and keeps checkedItems in step. On a
			// recycled row it also replaces the listener for the previous position.
			holder.checkBox.setOnCheckedChangeListener(new LocalVideoCheckListener(this, position));
			
			if(selectMode == 0) {
				
				checkedItems.clear();
				
				// Fills the map with every index, so three items give keys 0, 1 and 2; the
				// selection therefore also covers rows not yet on screen.
				for (int i=0; i<items.size(); i++) {
					
					if(!checkedItems.containsKey(i)) {
						
						checkedItems.put(i, true);
					}
				}
				
				holder.checkBox.setChecked(true);
				holder.checkBox.setBackgroundResource(R.drawable.download_select);
			}
			else if(selectMode == 1) {
				
				checkedItems.clear();
				holder.checkBox.setChecked(false);
				holder.checkBox.setBackgroundResource(R.drawable.download_unselect);
			}
			else {
				
				if(checkedItems.get(position) == null) {
					
					holder.checkBox.setChecked(false);
					holder.checkBox.setBackgroundResource(R.drawable.download_unselect);
				} 
				else {
					
					holder.checkBox.setChecked(true);
					holder.checkBox.setBackgroundResource(R.drawable.download_select);
				}
			}
		}
		else {
			
			// Any bind outside edit mode drops the whole selection, not just this row's entry.
			checkedItems.clear();
			holder.checkBox.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * 视频剪辑文件列表的Item ViewHolder
	 * 
	 */
	public final class LocalVideoViewHolder {

		public ImageView background;
		public TextView nameView;
		public TextView sizeView;
		public CheckBox checkBox;
	}
}
