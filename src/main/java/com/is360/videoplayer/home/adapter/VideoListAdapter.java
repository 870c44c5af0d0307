/*
 * Shows a list of videos two to a row, loading each thumbnail with Universal Image Loader under
 * one set of display options. getCount works out the row count and sets evenCount as a side
 * effect, and getView reads that flag to choose between a full row and a half-filled last row, so
 * getCount must run before getView. The click listeners in this package read context and videos
 * directly and call isNetworkAvailable before opening a video.
 */
package com.is360.videoplayer.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.is360.videoplayer.R;
import com.is360.videoplayer.model.VideoDetail;

import java.util.List;

/**
 * Shows videos two per row: row r holds videos 2r and 2r+1.
 */
public class VideoListAdapter extends BaseAdapter
{

	/**
	 * Package-private so that the click listeners can reach them; the listeners cast context to
	 * Activity.
	 */
	Context context;
	List<VideoDetail> videos;
	private LayoutInflater inflater;
	private boolean evenCount;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param videos
	 */
	public VideoListAdapter(Context context, List<VideoDetail> videos)
	{
		this.videos = videos;
		this.context = context;
		inflater = LayoutInflater.from(context);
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

	/**
	 * Returns the adapter's own list reference, so changes made through it affect later rows.
	 */
	public List<VideoDetail> getVideos(){
		return videos;
	}

	/**
	 * 获取行数，每行两个条目
	 * 
	 * @return
	 */
	@Override
	public int getCount()
	{
		int count;
		// Worked example: 5 videos give 5/2+1 = 3 rows and evenCount false, so row 2 holds only
		// video 4; 4 videos give 2 full rows.
		int size = videos.size();
		// 自动调节
		count = size % 2 == 0 ? size / 2 : size / 2 + 1;
		// evenCount is set only here as a side effect and is read in getView.
		evenCount = size % 2 == 0 ? true : false;
		return count;
	}

	/**
	 * 返回指定位置
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position)
	{
		// Returns the row index, not a video.
		return position;
	}

	/**
	 * 获取指定位置view对象的id
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 返回每一行的View
	 * 
	 * @param position
	 * @param view
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		GridViewHolder holder;

		// A new row inflates the layout once and caches its four views in the tag; a recycled row
		// reuses them.
		if (view == null)
		{
			holder = new GridViewHolder();
			view = inflater
					.inflate(R.layout.fragment_listview_itemview, null);
			holder.leftImage = (ImageView) view
					.findViewById(R.id.fragment_listview_itemview_ivbg1);
			holder.leftTitle = (TextView) view
					.findViewById(R.id.fragment_listview_itemview_tvshow1);

			holder.rightImage = (ImageView) view
					.findViewById(R.id.fragment_listview_itemview_ivbg2);
			holder.rightTitle = (TextView) view
					.findViewById(R.id.fragment_listview_itemview_tvshow2);
			view.setTag(holder);
		} else
		{
			holder = (GridViewHolder) view.getTag();
		}
		// 数据集合的总数不为奇数或position不为最后一行
		if (evenCount || position != getCount() - 1)
		{
			// For row 1 this binds videos 2 and 3; when the count is even, every row takes this
			// branch.
			imageLoader.displayImage(videos.get(position * 2).getVideoImg(),
					holder.leftImage, options);
			imageLoader.displayImage(videos.get(position * 2 + 1).getVideoImg(),
					holder.rightImage, options);

			// The right cell is shown again because a recycled view may come from a half-filled
			// last row.
			holder.rightImage.setVisibility(View.VISIBLE);
			holder.rightTitle.setVisibility(View.VISIBLE);
			holder.rightImage.setClickable(true);

			holder.leftTitle.setText(videos.get(position * 2).getVideoName());
			holder.rightTitle.setText(videos.get(position * 2 + 1)
					.getVideoName());

			// 添加条目点击事件
			holder.leftImage.setOnClickListener(new LeftClickListener(this,position));
			// Fresh listeners are set on each bind, so a recycled row never opens the videos of
			// its earlier position.
			holder.rightImage.setOnClickListener(new RightClickListener(this,position));
		} else
		{
			// Reached only on the last row of an odd-sized list, for example row 2 of 5 videos,
			// showing video 4 alone.
			imageLoader.displayImage(videos.get(position * 2).getVideoImg(),
					holder.leftImage, options);

			holder.leftTitle.setText(videos.get(position * 2).getVideoName());

			// INVISIBLE keeps the right cell's space in the layout.
			holder.rightImage.setVisibility(View.INVISIBLE);
			holder.rightTitle.setVisibility(View.INVISIBLE);
			holder.rightImage.setClickable(false);
			// The left cell still opens video 2*position, the same index LeftClickListener uses.
			holder.leftImage.setOnClickListener(new LastRowClickListener(this,position));
		}
		return view;
	}

	/**
	 * 检测网络是否可用
	 *
	 * @return
	 */
	final boolean isNetworkAvailable()
	{
		// Returns false when there is no active network or the active one is not connected.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Swaps the list without notifying; the rows change only after notifyDataSetChanged, which
	 * also reruns getCount.
	 */
	public void setVideos(List<VideoDetail> videos){
		this.videos = videos;
	}

	public final class GridViewHolder
	{
		public ImageView leftImage;
		public TextView leftTitle;
		public ImageView rightImage;
		public TextView rightTitle;
	}

}
