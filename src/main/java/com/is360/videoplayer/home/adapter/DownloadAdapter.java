/*
 * Binds a list of DownloadTask items to download rows showing a thumbnail, a name, a megabyte
 * progress line and an optional checkbox. In selection mode each row's checkbox gets a
 * CheckedChangeListener that records checks in checkedPositions. The value passed to
 * setChoiceState decides how getView applies selection: 0 checks all, 1 clears all, 3 copies
 * selectedMap into the items' finished flags, and any other value shows the recorded state.
 * Leaving selection mode clears the recorded checks on the next getView. The setters do not
 * refresh anything, so the list must be redrawn before a change shows.
 */
package com.is360.videoplayer.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.is360.videoplayer.R;
import com.is360.videoplayer.model.DownloadTask;

import java.util.HashMap;
import java.util.List;

public class DownloadAdapter extends BaseAdapter
{
	private Context context;
	private List<DownloadTask> items;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean selectionMode = false;
	/**
	 * Holds the row positions the user has checked. A key is present only for checked rows, and
	 * its value is always true.
	 */
	HashMap<Integer, Boolean> checkedPositions;
	/**
	 * Defaults to 2, which falls into the branch that mirrors checkedPositions.
	 */
	private int mode = 2;
	/**
	 * Read only when mode is 3. setSelectedMap may set it to null, which that branch tolerates.
	 */
	private HashMap<Integer,Boolean> selectedMap = new HashMap<Integer,Boolean>();

	/**
	 * 构造方法
	 */
	public DownloadAdapter(Context context, List<DownloadTask> items)
	{
		this.context = context;
		this.items = items;
		checkedPositions = new HashMap<Integer, Boolean>();

		// A missing or failing image URI shows default_item_img. RGB_565 decoding uses two bytes
		// per pixel, half of ARGB_8888.
		imageLoader = ImageLoader.getInstance();
		// 图片显示选项
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_item_img)
				.showImageOnFail(R.drawable.default_item_img)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	public void setSelectionMode(boolean selectionMode)
	{
		this.selectionMode = selectionMode;
	}

	public void setChoiceState(int mode)
	{
		this.mode = mode;
	}

	public void setItems(List<DownloadTask> items)
	{
		this.items = items;
	}

	public void setSelectedMap(HashMap<Integer,Boolean> map)
	{
		this.selectedMap = map;
	}


	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the DownloadTask.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// 如果没有可重用的convertView,需要从新new出来
		if (convertView == null)
		{
			// A new row is inflated and its views are looked up once. Recycled rows get them back
			// through the tag.
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.downloadfragment_listview_itemview, null);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.downloadfragment_iv_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.downloadfragment_cb_click);
			holder.title = (TextView) convertView
					.findViewById(R.id.downloadfragment_tv_videoname);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.downloadfragment_pb_seekbar);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.downloadfragment_tv_text);

			// 保存ViewHoder
			convertView.setTag(holder);
		} else
		{
			// convertView的Tag重新绑定到holder对象
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(items.get(position).getVideoImg(),
				holder.thumbnail, options);
		holder.title.setText(items.get(position).getVideoName());
		// getLength is a byte count held as a string, and integer division truncates it to whole
		// megabytes. For example, length 52428800 gives 50, and percent 40 then gives the text
		// 20MB/50MB（40%）. A non-numeric string throws NumberFormatException.
		int totalsize = (int)(Long.parseLong(items.get(position).getLength())/1024/1024);
		int percent = Integer.parseInt(items.get(position).getPercent());
		holder.progressText.setText(totalsize*percent/100+"MB/"+totalsize+"MB（"+percent+"%"+"）");
		holder.progressBar.setMax(100);
		holder.progressBar.setProgress(percent);
		if (selectionMode)
		{// 如果处于编辑模式，设置可见
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is attached before the setChecked calls below. Each setChecked that
			// changes the box state therefore also updates checkedPositions for this position
			// through it.
			holder.checkBox
					.setOnCheckedChangeListener(new CheckedChangeListener(this, position));

			if (mode == 0)
			{
				// Every position from 0 to size-1 is marked, not just visible rows, so rows drawn
				// later also appear checked.
				checkedPositions.clear();

				for (int i = 0; i < items.size(); i++)
				{
					if (!checkedPositions.containsKey(i))
					{
						checkedPositions.put(i, true);
					}
				}

				holder.checkBox.setChecked(true);
				holder.checkBox
						.setBackgroundResource(R.drawable.download_select);

			} else if (mode == 1)
			{
				checkedPositions.clear();
				holder.checkBox.setChecked(false);
				holder.checkBox
						.setBackgroundResource(R.drawable.download_unselect);

			}else if(mode==3){
				// Only the finished flag of this row's item changes. A position missing from
				// selectedMap counts as false, and the checkbox state is left as it was.
				if(selectedMap!=null&&selectedMap.size()>0){
					for (int i = 0; i < selectedMap.size(); i++)
					{
						boolean checkStatus=selectedMap.get(position)==null?false:selectedMap.get(position);
						items.get(position).setFinished(checkStatus);
					}
				}
				
				
			} else
			{
				// Setting the state explicitly matters because a recycled view would otherwise
				// keep the previous row's checkbox state.
				if(checkedPositions.get(position)==null){
					holder.checkBox.setChecked(false);
					holder.checkBox
					.setBackgroundResource(R.drawable.download_unselect);
				}else{
					holder.checkBox.setChecked(true);
					holder.checkBox
						.setBackgroundResource(R.drawable.download_select);
				}
			}
		} else
		{
			// Outside selection mode, all recorded checks are dropped every time a row is bound.
			checkedPositions.clear();
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	public final class ViewHolder
	{
		public ImageView thumbnail;
		public TextView title;
		public TextView progressText;
		public ProgressBar progressBar;
		public CheckBox checkBox;

	}

}
