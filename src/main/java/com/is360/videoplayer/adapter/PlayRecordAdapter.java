/*
 * Binds PlaybackRecord objects to rows of the viewing-history list and, in edit mode, tracks which
 * rows are ticked. Each row shows a remote image through Universal Image Loader, the video name
 * and a position/duration time label. checkedItems holds a true entry per selected position, and
 * PlayRecordCheckListener updates it. selectMode 0 selects every row on bind, 1 clears them all,
 * and any other value (2 by default) restores each row from the map.
 */
package com.is360.videoplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.is360.videoplayer.R;
import com.is360.videoplayer.model.PlaybackRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

/**
 * 观看记录适配器类
 */
public class PlayRecordAdapter extends BaseAdapter {

	private Context context;
	private List<PlaybackRecord> items;
	private boolean editMode = false;
	HashMap<Integer, Boolean> checkedItems;
	private int selectMode = 2;
	
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            本地观看记录列表
	 */
	public PlayRecordAdapter(Context context, List<PlaybackRecord> items) {

		this.context = context;
		this.items = items;
		this.checkedItems = new HashMap<Integer, Boolean>();
		
		imageLoader = ImageLoader.getInstance();
		// Empty or failing image URLs fall back to default_item_img; images are cached in memory
		// and on disk and decoded as RGB_565.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_item_img)
			.showImageOnFail(R.drawable.default_item_img)
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {

		return items.size();
	}

	public void setEditMode(boolean mode) {

		this.editMode = mode;
	}

	public void setSelectMode(int mode) {

		this.selectMode = mode;
	}

	public void setItems(List<PlaybackRecord> items) {

		this.items = items;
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

		PlayRecordViewHolder holder;

		if (convertView == null) {

			holder = new PlayRecordViewHolder();

			// A LayoutInflater is looked up from the context for each new row rather than kept in
			// a field.
			convertView = LayoutInflater.from(context).inflate(R.layout.playrecordlistitem, null);
			holder.background = (ImageView) convertView.findViewById(R.id.playrecordlistitem_iv_itembg);
			holder.nameView = (TextView) convertView.findViewById(R.id.playrecordlistitem_tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.playrecordlistitem_tv_time);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.playrecordlistitem_cb_choice);

			convertView.setTag(holder);
		} 
		else {

			holder = (PlayRecordViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(items.get(position).getVideoImg(), holder.background, displayOptions);
		holder.nameView.setText(items.get(position).getVideoName());
		// Both strings go through Integer.parseInt, so a null or non-numeric seek or duration
		// value throws NumberFormatException during the bind.
		int curSeekTime = Integer.parseInt(items.get(position).getSeekTime());
		int totalSeekTime = Integer.parseInt(items.get(position).getDurationTime());
		holder.timeView.setText(formatDuration(curSeekTime)+"/"+formatDuration(totalSeekTime));
		
		if (editMode) {
						
			holder.checkBox.setVisibility(View.VISIBLE);
			// Set before setChecked below, so that call runs PlayRecordCheckListener for this
			// position when the state changes, keeping checkedItems consistent. It also replaces
			// the listener a recycled row had for another position.
			holder.checkBox.setOnCheckedChangeListener(new PlayRecordCheckListener(this, position));
			
			if(selectMode == 0) {
				
				checkedItems.clear();
				
				// Marks every index, so four records give keys 0 to 3, including rows not
				// currently shown.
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
			
			// Outside edit mode, each bind clears the entire selection.
			checkedItems.clear();
			holder.checkBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 观看记录列表的Item ViewHolder
	 * 
	 */
	public final class PlayRecordViewHolder {

		public ImageView background;
		public TextView nameView;
		public TextView timeView;
		public CheckBox checkBox;
	}
	
	/**
	 * Renders a count as minutes and seconds with two-digit padding: 125 gives "02:05", 600 gives
	 * "10:00", and 3725 gives "62:05" because minutes are never wrapped into hours.
	 */
	private String formatDuration(int duration)
    {
    	String strDuration = "";
    	if (duration / 60 < 10) {

			strDuration = "0" + duration / 60;

		} else {

			strDuration = duration / 60 + "";
		}

		if (duration % 60 < 10) {

			strDuration += (":0" + duration % 60);

		} else {

			strDuration += (":" + duration % 60);
		}
		
		return strDuration;
    }
}
