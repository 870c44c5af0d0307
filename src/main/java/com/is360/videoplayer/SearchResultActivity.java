/*
 * Shows the videos matching the keyword extra as a paged list. onCreate runs the whole search once
 * through AllVideoDao and gives the adapter only the first page; results and loadedCount stay
 * package-visible so the load-more task built with this activity can reach them while the progress
 * dialog is up.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.is360.videoplayer.adapter.SearchResultAdapter;
import com.is360.videoplayer.dao.AllVideoDao;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.myview.FootViewRefreshListView;
import com.is360.videoplayer.myview.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果：the videos of tbl_allvideo whose name or description holds the "keyword" extra, 14 at
 * first and 14 more at each load-more (SearchResultLoadMoreTask).
 */
public class SearchResultActivity extends Activity implements View.OnClickListener,
        LoadMoreListener {
    private ImageView backButton;
    private TextView titleText;
    private TextView noResultText;
    private FootViewRefreshListView listView;

    /**
     * Full match list from the single query in onCreate.
     */
    List<VideoDetail> results;
    /**
     * Starts as the number of leading results given to the adapter, e.g. 14 of 30 matches.
     */
    int loadedCount;
    SearchResultAdapter adapter;
    Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresultactivity);
        backButton = (ImageView) findViewById(R.id.searchresult_iv_back);
        titleText = (TextView) findViewById(R.id.searchresult_tv_title);
        noResultText = (TextView) findViewById(R.id.searchresult_tv_noresult);
        listView = (FootViewRefreshListView) findViewById(R.id.searchresult_lv_items);

        String keyword = getIntent().getStringExtra("keyword");
        titleText.setText(keyword);

        results = new AllVideoDao(this).searchVideos(keyword);
        // Math.min keeps subList in range: 30 matches give 14, 5 give 5 and none give 0, an empty
        // first page.
        loadedCount = Math.min(14, results.size());
        // The copy means rows added to the adapter's list do not change results.
        adapter = new SearchResultAdapter(this, new ArrayList<VideoDetail>(results.subList(0, loadedCount)));
        listView.setAdapter(adapter);
        // The empty-result text shows only when the search found nothing; the list still gets its
        // empty adapter.
        noResultText.setVisibility(results.size() == 0 ? View.VISIBLE : View.GONE);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        loading = progressDialog;

        backButton.setOnClickListener(this);
        listView.setLoadMoreListener(this);
    }

    /**
     * A null active network counts as offline, as does one that is not connected.
     */
    final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    public void onLoadMore() {
        loading.show();
        new SearchResultLoadMoreTask(this).execute(new String[0]);
        // Runs as soon as execute returns, while the task may still be working in the background.
        listView.finishLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchresult_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish() so the zoom pair replaces the default exit animation; back presses
        // reach it through onBackPressed.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
