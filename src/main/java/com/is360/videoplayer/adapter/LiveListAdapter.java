/*
 * Binds LiveItem objects to list rows for live programmes. Each row shows a remote cover image
 * loaded through Universal Image Loader, the name, the time, a description with a styled label,
 * and a play button tied to the row's position. setItems swaps the list, after which the caller
 * must call notifyDataSetChanged, as LiveListLoadTask does. isNetworkAvailable and parseDateRange
 * are package-level helpers.
 */
package com.is360.videoplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.is360.videoplayer.R;
import com.is360.videoplayer.model.LiveItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {

	Context context;
	List<LiveItem> items;
	
	public LiveListAdapter(Context context, List<LiveItem> items) {  
		
        this.context = context;  
        this.items = items;  
        inflater = LayoutInflater.from(context);  
        
        imageLoader = ImageLoader.getInstance();
    	// Rows without an image URL, or whose image fails to load, show default_item_img. Images
    	// are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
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
	
	public void setItems(List<LiveItem> items) {
		
		this.items = items;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the LiveItem, so getItem(3) yields Integer 3,
		// not the fourth item.
		return position;  
	}

	@Override
	public long getItemId(int position) {
		return position;  
	}  

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
		
		ViewHolder holder = null;  
		// A recycled row reuses its tagged ViewHolder, so the findViewById lookups run only once
		// per inflated row.
		if (convertView == null) {  
		    holder = new ViewHolder();  
			convertView = inflater.inflate(R.layout.livelistitem, null); 
			
			holder.imageBackground = (ImageView) convertView.findViewById(R.id.livelistitem_iv_imgbg);
			holder.playButton = (ImageView) convertView.findViewById(R.id.livelistitem_iv_play);
			holder.nameView = (TextView) convertView.findViewById(R.id.livelistitem_tv_videoname);
			holder.dateView = (TextView) convertView.findViewById(R.id.livelistitem_tv_videodate);
			holder.descView = (TextView) convertView.findViewById(R.id.livelistitem_tv_videodesc);
			
			convertView.setTag(holder);
		} 
		else {  
			holder = (ViewHolder) convertView.getTag();  
		}  
		
		imageLoader.displayImage(items.get(position).getImageUrl(), holder.imageBackground, displayOptions);
		holder.nameView.setText(items.get(position).getName());
		holder.dateView.setText("直播时间：" + items.get(position).getTime());
		holder.descView.setText("视频介绍：" + items.get(position).getDescription());
		
		//Set Spannable
		SpannableString descSpanString = new SpannableString(holder.descView.getText().toString());
		StyleSpan bStyleSpanForDescView = new StyleSpan(Typeface.BOLD);
		// Both spans cover characters 0 to 5, the five-character label prepended to the
		// description, so the range always fits even when the description is empty.
		descSpanString.setSpan(bStyleSpanForDescView, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorForDescView = new ForegroundColorSpan(Color.rgb(160, 160, 160));
		descSpanString.setSpan(colorForDescView, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.descView.setText(descSpanString);
		
		// A new listener is set on every bind, so a recycled button reports the row's current
		// position, not the one it was first built for.
		holder.playButton.setOnClickListener(new LivePlayClickListener(this, position));
			
		return convertView;  
	}
	
	public class ViewHolder {
		
		public ImageView imageBackground;
		
		public ImageView playButton;
		public TextView nameView;
		
		public TextView dateView;
		public TextView descView;
	}
	
	private LayoutInflater inflater;  
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	final boolean isNetworkAvailable() {
		
		boolean available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);     
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();   
		// No active network, or one that is not connected, gives false.
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			
			available = true;
		}
		
		return available;
	}
	
	long[] parseDateRange(String dateRange) {
		
		// Expects two parts joined by "--"; without the separator, splits[1] throws
		// ArrayIndexOutOfBoundsException, which the catch below does not handle.
		String[] splits = dateRange.split("--");
    	String beginTimeStr = splits[0];
    	String endTimeStr = splits[1];
    	
    	SimpleDateFormat liveTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	Date beginDate;
		try {
			
			// Prefixes "20" to each side, so a value in yy-MM-dd HH:mm form parses with a
			// four-digit year in the device's default time zone.
			beginDate = liveTimeFormat.parse("20" + beginTimeStr);
	    	Date endDate = liveTimeFormat.parse("20" + endTimeStr);
	    	
	    	long beginMilliseconds = beginDate.getTime();
	    	long endMilliseconds = endDate.getTime();
	    	
	    	return new long[]{beginMilliseconds, endMilliseconds};
	    	
		} catch (ParseException e) {

			e.printStackTrace();
		}
		
		// Reached only after a ParseException, giving {0, 0}.
		return new long[2];
	}
}
