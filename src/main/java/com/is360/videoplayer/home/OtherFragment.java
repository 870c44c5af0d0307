/*
 * Shows a pull-to-refresh video list with a featured header item. initViews inflates the layout,
 * prepares image loading and binds the header. loadData then posts the cached JSON to dataHandler
 * and, when online, starts QitaLoadRunnable, which fetches and caches fresh JSON and sends it to
 * the same handler. Pull-down and load-more gestures start QitaLoadTask and MoreItemsTask, and a
 * QitaProgressThread is started alongside. Pending visibilityHandler messages are dropped when the
 * view is destroyed.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.is360.videoplayer.R;
import com.is360.videoplayer.VideoInfoActivity;
import com.is360.videoplayer.home.adapter.VideoListAdapter;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.myview.CircleProgressBar;
import com.is360.videoplayer.myview.RefreshListView;
import com.is360.videoplayer.myview.RefreshListener;
import com.is360.videoplayer.utils.UiMessages;

import java.util.List;

public class OtherFragment extends BaseFragment implements View.OnClickListener, RefreshListener {

    CircleProgressBar progressBar;

    RefreshListView listView;

    private DisplayImageOptions imageOptions;

    private ImageLoader imageLoader;

    ImageView headerImage;

    TextView nameText;

    TextView dateText;

    VideoDetail videoItem;

    List<VideoDetail> videoItems;

    VideoListAdapter adapter;

    /**
     * Receives what 2001 messages whose "data" bundle entry holds the item JSON, both from the
     * cache and from QitaLoadRunnable.
     */
    Handler dataHandler = new QitaDataHandler(this);

    Handler visibilityHandler = new ViewSwitchHandler(this);

    int loadedCount;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // This must run here, inside onCreateView, because BaseFragment only holds an inflater
        // during that call; the findViewById calls below depend on it.
        setContentLayout(R.layout.fragment_other);

        progressBar = (CircleProgressBar) findViewById(R.id.other_fragment_myprogressbar);

        listView = (RefreshListView) findViewById(R.id.other_fragment_listview);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated against listView with attachToRoot false, so it gets list layout params but is
        // only added by addHeaderView below.
        View headerView = inflater.inflate(R.layout.other_fragment_headerview, listView,
                false);

        // Image Loader 相关设置

        this.imageLoader = ImageLoader.getInstance();

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 720 by 400 image takes
        // about 576 KB rather than 1.15 MB. Images are cached in memory and on disk, and
        // default_img replaces an empty URI or a failed load.
        this.imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // 绑定头视图

        bindHeaderViews(headerView);

        loadData();

        listView.addHeaderView(headerView);

        listView.setRefreshListener(this);

        // 环形进度条相关

        new QitaProgressThread(this).start();

    }

    private void bindHeaderViews(View headerView) {

        headerImage = (ImageView) headerView
                .findViewById(R.id.other_fragment_headerview_iv_img);

        nameText = (TextView) headerView
                .findViewById(R.id.other_fragment_headerview_tv_name);

        dateText = (TextView) headerView
                .findViewById(R.id.other_fragment_headerview_tv_date);

        headerImage.setOnClickListener(this);
    }

    private void loadData() {
        // 优先显示本地sps
        Context appCtx = getAppContext();

        // An empty string is posted when nothing has been cached yet, so the handler always
        // receives a message, even on a first launch while offline.
        String data = appCtx.getSharedPreferences("sps_items", Context.MODE_PRIVATE).getString(
                "qita_items", "");

        Message msg = Message.obtain();
        msg.what = 2001;

        Bundle b = new Bundle();
        b.putString("data", data);
        msg.setData(b);

        dataHandler.sendMessage(msg);

        // 然后再从远程服务器获取最新数据
        if (isNetworkAvailable()) {
            // Fetches on a plain background thread; its result arrives as a second 2001 message
            // after the cached one.
            new Thread(new QitaLoadRunnable(this)).start();
        }
    }

    final boolean isNetworkAvailable() {
        Context appCtx = getAppContext();
        ConnectivityManager cm = (ConnectivityManager) appCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        return false;
    }

    void loadHeaderImage(Context context, ImageView imgView, VideoDetail video) {

        // Loads the given video's large image with the shared options, so initViews must have run
        // first.
        imageLoader.displayImage(video.getVideoBigImg(), imgView, imageOptions);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // header头视图图片 ---------------
            case R.id.other_fragment_headerview_iv_img:
                // Opening the detail screen is refused offline with a long toast.
                if (isNetworkAvailable()) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VideoInfoActivity.class);

                    Bundle bundle = new Bundle();
                    // The current videoItem is passed to VideoInfoActivity as a Parcelable extra
                    // under the key "videoItem".
                    bundle.putParcelable("videoItem", videoItem);

                    intent.putExtras(bundle);

                    getActivity().startActivity(intent);

                    // 动态设置Activity转换得动画
                    getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

                } else {

                    Toast.makeText(getAppContext(), UiMessages.noNetworkTip, Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops queued what 1 messages so the visibility switch does not touch views from a
        // destroyed hierarchy.
        visibilityHandler.removeMessages(1);
    }

    @Override
    public void onRefresh() {

        QitaLoadTask task = new QitaLoadTask(this);

        // The task is started with no string parameters.
        task.execute(new String[0]);
    }

    @Override
    public void onLoadMore() {

        MoreItemsTask task = new MoreItemsTask(this);

        task.execute(new String[0]);
    }

}
