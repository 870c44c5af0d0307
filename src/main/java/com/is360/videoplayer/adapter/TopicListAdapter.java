/*
 * Lists video categories, each with a cover image and a count of the videos it holds. On each
 * bind, an AsyncTask fetches the category's link URL, parses the body as a JSON array and writes
 * its length into the row's count view. The holder keeps the running task, so binding a recycled
 * row first cancels the task begun for its earlier category. Any fetch or parse failure shows a
 * count of "0".
 */
package com.is360.videoplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.is360.videoplayer.R;
import com.is360.videoplayer.model.VideoCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;

public class TopicListAdapter extends BaseAdapter {

	private List<VideoCategory> topics;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public TopicListAdapter(Context context, List<VideoCategory> topics) {
		super();
		this.context = context;
		this.topics = topics;

		imageLoader = ImageLoader.getInstance();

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
		return topics.size();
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
		TopicViewHolder holder;
		if (convertView == null) {
			holder = new TopicViewHolder();
			// Inflated only when no recycled view is offered. Later binds reuse the holder from
			// the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.zhuantilistitem, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.zhuantilistitem_iv_imgbg);
			holder.count = (TextView) convertView.findViewById(R.id.zhuantilistitem_tv_size);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();

		}

		VideoCategory category = topics.get(position);

		imageLoader.displayImage(category.getIconUrl(), holder.cover, displayOptions);

		// get the  count
		LoadVideoCountTask loadVideoCountTask = new LoadVideoCountTask(holder.count);
		// A new count task starts on every bind, recycled rows included. The row's earlier task is
		// cancelled, so only this one's result goes into the row's count view.
		if (holder.countTask != null) {
			holder.countTask.cancel(true);
		}
		holder.countTask = loadVideoCountTask;
		// AsyncTask.execute must run on the UI thread, which is where getView is called.
		loadVideoCountTask.execute(new String[]{category.getLinkUrl()});

		return convertView;
	}
	
	/**
	 * AsycTask that load JSON data get the count of videos .
	 *
	 */
	class LoadVideoCountTask extends AsyncTask<String, Void, String> {

		/**
		 * The row's text view, written only in onPostExecute.
		 */
		private TextView countView;

		public LoadVideoCountTask(TextView view) {
			super();
			countView = view;
		}

		@Override
		protected String doInBackground(String... params) {
			// This default is returned if the body is never read.
			String json = "0";
			HttpURLConnection conn = null;
			try {
				URL url = new URL(params[0]);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Only a five-second read timeout is set here. No connect timeout is set.
				conn.setReadTimeout(5000);
				InputStream inputStream = conn.getInputStream();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// The whole response is buffered 1024 bytes at a time until read returns -1 at the
				// end of the stream.
				while ((len = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				// ByteArrayOutputStream.toString() decodes with the platform default charset.
				json = output.toString();
				JSONArray jsonArray = new JSONArray(json);
				// The count is the number of top-level array entries: a body of [{},{}] gives "2".
				int count = jsonArray.length();

				// Returning from inside the try still runs the finally block, so the connection is
				// disconnected on success too.
				return "" + count;
			} catch (Exception e) {
				e.printStackTrace();
				// This reset is needed because json may already hold the raw body when JSON
				// parsing fails. Without it, that body would be shown as the count.
				json = "0";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The result is padded with two leading spaces and followed by the row's label text.
			countView.setText("  " + result + " 个视频");

		}
	}

	public class TopicViewHolder {
		public ImageView cover;
		public TextView count;
		/**
		 * Stays null until the row's first bind, and after that points to the latest count task
		 * started for this row.
		 */
		LoadVideoCountTask countTask;

	}

}
