/*
 * Binds one video per row: the cover through the image loader, then the name, the date and a
 * description. The description starts with a five-character label set in bold grey. A tap on the
 * play icon hands this adapter and the row position to TopicPlayClickListener, and
 * isNetworkAvailable is left package-visible for such listeners. A recycled row gets its holder
 * back from the view tag, so each bind only rewrites content.
 */
package com.is360.videoplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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

public class TopicItemsAdapter extends BaseAdapter {

	/**
	 * Package-visible, unlike the loader fields, in the same way that SearchResultAdapter's
	 * listeners read context and the list directly.
	 */
	Context context;
	List<VideoDetail> items;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public TopicItemsAdapter(Context context, List<VideoDetail> items) {
		super();
		this.context = context;
		this.items = items;

		imageLoader = ImageLoader.getInstance();
		// The options match SearchResultAdapter's: a default drawable for a missing or failed
		// image, memory and disk caching, and RGB_565 decoding.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_item_img).showImageOnFail(R.drawable.default_item_img)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return items.size();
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

		TopicItemViewHolder holder;
		if (convertView == null) {
			holder = new TopicItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.zhuantiitemslistitem, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.zhuantiitemslistitem_iv_imgbg);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.zhuantiitemslistitem_iv_play);
			holder.title = (TextView) convertView.findViewById(R.id.zhuantiitemslistitem_tv_videoname);
			holder.date = (TextView) convertView.findViewById(R.id.zhuantiitemslistitem_tv_videodate);
			holder.description = (TextView) convertView.findViewById(R.id.zhuantiitemslistitem_tv_videodesc);
			convertView.setTag(holder);
		} else {
			holder = (TopicItemViewHolder) convertView.getTag();

		}

		imageLoader.displayImage(items.get(position).getVideoImg(), holder.cover, displayOptions);

		holder.title.setText(items.get(position).getVideoName());
		holder.date.setText(items.get(position).getVideoDate());
		// The label is exactly five characters, so the spans below, which end at index 5, cover
		// it. Java writes a null description as "null", so the text never gets shorter than the
		// label and the spans stay in range.
		holder.description.setText("视频介绍：" + items.get(position).getVideoDesc());

		// set the color of the first five characters.
		SpannableString spText = new SpannableString(holder.description.getText().toString());
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the styled range.
		spText.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spText.setSpan(new ForegroundColorSpan(Color.rgb(160, 160, 160)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// This replaces the plain text set above with the styled copy of the same string.
		holder.description.setText(spText);
		// A fresh listener is bound on each call because a recycled row now stands for a new
		// position.
		holder.playIcon.setOnClickListener(new TopicPlayClickListener(this, position));

		return convertView;
	}

	/**
	 * 判断网络是否连接
	 * 
	 */
	final boolean isNetworkAvailable() {
		// Package-visible for TopicPlayClickListener. No active network counts as disconnected.
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Returns true only when the active network is of type WIFI. With no active network, it
	 * returns false.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (null != activeNetworkInfo)
			return activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		else
			return false;
	}

	public class TopicItemViewHolder {
		public TextView title;
		public ImageView cover;
		public ImageView playIcon;
		public TextView date;
		public TextView description;

	}

}
