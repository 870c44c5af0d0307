/*
 * Lays out a video list as rows of two, loading each cover through the shared Universal Image
 * Loader and giving each row its click listeners. getCount halves the list size, rounding up, and
 * records whether the size was even. getView reads that flag to decide whether the last row holds
 * one video or two. The listener classes in this package read context and videos directly and call
 * isNetworkAvailable before opening the detail screen.
 */
package com.is360.videoplayer.adapter;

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

import com.is360.videoplayer.R;
import com.is360.videoplayer.model.VideoDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 视频列表adapter
 * 
 */
public class SearchResultAdapter extends BaseAdapter{
	
	Context   context;
	List<VideoDetail> videos;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Only getCount writes this flag and getView reads it, so it reflects the list size seen at
	 * the latest getCount call.
	 */
	private boolean evenCount;
	
	public  SearchResultAdapter(Context context,List<VideoDetail> videos) {
		super();
		this.context = context;
		this.videos = videos;

		imageLoader = ImageLoader.getInstance();

		// A missing or failed image falls back to the default drawable. Covers are cached in
		// memory and on disk and decoded as RGB_565, which uses half the bytes per pixel of
		// ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_item_img)
				.showImageOnFail(R.drawable.default_item_img)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
	}

	@Override
	public int getCount() {
        int count = 0;
        int size = videos.size();
        
		// Example: 4 videos give 2 full rows. 5 videos give 5/2+1 = 3 rows, and the third row
		// holds only video 4.
		if (size % 2 == 0) {
			count = size / 2;
			evenCount = true;
		}else{
			count = size /2 + 1;
			evenCount = false;
		}
		return count;
	}
	/**
	 * The list is swapped by reference, and the row count follows on the next getCount call.
	 */
	public void setVideos(List<VideoDetail> videos) {
		this.videos = videos;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder;
		// The row is inflated once, and its view lookups are cached in the tag for reuse when the
		// row is recycled.
		if (convertView == null) {
			holder = new ResultViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.searchresultitem, null);
			holder.leftImage = (ImageView)convertView.findViewById(R.id.searchresultitem_iv_imgbg);
			holder.leftTitle = (TextView)convertView.findViewById(R.id.searchresultitem_tv_videoname);
			holder.rightImage = (ImageView)convertView.findViewById(R.id.searchresultitem_iv_imgbg2);
			holder.rightTitle = (TextView)convertView.findViewById(R.id.searchresultitem_tv_videoname2);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
			
		}
		// Takes the full-row branch when the size is even or this is not the last row. With 5
		// videos, rows 0 and 1 come here and row 2 goes to the else branch.
		if (evenCount || position<getCount()-1) {
			imageLoader.displayImage(videos.get(position*2).getVideoImg(), holder.leftImage, displayOptions);
			imageLoader.displayImage(videos.get(position*2+1).getVideoImg(), holder.rightImage, displayOptions);
			// A recycled row may have had its right half hidden by the else branch, so visibility
			// and clickability are restored here.
			holder.rightImage.setVisibility(View.VISIBLE);
			holder.rightTitle.setVisibility(View.VISIBLE);
			holder.rightImage.setClickable(true);
			holder.leftTitle.setText(videos.get(position*2).getVideoName());
			holder.rightTitle.setText(videos.get(position*2+1).getVideoName());
			// New listeners are bound on each call because a recycled row now stands for a
			// different position.
			holder.leftImage.setOnClickListener(new LeftItemClickListener(this,position));
			holder.rightImage.setOnClickListener(new RightItemClickListener(this,position));
			
		}else{
			imageLoader.displayImage(videos.get(position*2).getVideoImg(), holder.leftImage, displayOptions);
			holder.leftTitle.setText(videos.get(position*2).getVideoName());
			// INVISIBLE keeps the right half's layout space, so the lone left video keeps the same
			// size and place as in full rows.
			holder.rightImage.setVisibility(View.INVISIBLE);
			holder.rightTitle.setVisibility(View.INVISIBLE);
			holder.rightImage.setClickable(false);
			// The lone video sits at index position*2, the same index a left click would open.
			holder.leftImage.setOnClickListener(new SingleItemClickListener(this,position));
		}
		return convertView;
	}
	
	/**
	 * Package-visible so the click listeners can call it. When there is no active network, it
	 * returns false.
	 */
	final boolean isNetworkAvailable() {  
        NetworkInfo info = ((ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();  
        return info != null && info.isConnected();  
    }
	
	
	public class ResultViewHolder{
		public TextView leftTitle;
		public TextView rightTitle;
		public ImageView leftImage;
		public ImageView rightImage;

	}

}
