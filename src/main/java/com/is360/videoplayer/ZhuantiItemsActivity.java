/*
 * Screen listing the items of one topic. onCreate binds the views and reads the title and JSON
 * address from the launching Intent's "name" and "jsonurl" extras. If a network is connected, it
 * then starts ZhuantiItemsFetchTask on a new thread. Results arrive through handler, a
 * ZhuantiItemsMessageHandler given this activity, which leaves itemsList, items and adapter
 * package-visible. Every exit passes through finish, which adds the zoom transition.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.adapter.TopicItemsAdapter;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import java.util.List;

public class ZhuantiItemsActivity extends Activity implements View.OnClickListener {

    Handler handler = new ZhuantiItemsMessageHandler(this);
    // UI控件
    private ImageView backButton;
    private TextView titleView;
    ListView itemsList;
    // 标题名称
    private String pageName;
    // 查询内容的地址
    String jsonUrl;
    List<VideoDetail> items;
    TopicItemsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuantiitemsactivity);
        initViews();
        // initViews runs first so jsonUrl and the list view are set before the fetch thread
        // starts.
        loadItems();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.zhuantiitemsactivity_iv_back);
        titleView = (TextView) findViewById(R.id.zhuantiitemsactivity_tv_title);
        itemsList = (ListView) findViewById(R.id.zhuantiitemsactivity_lv_items);

        Intent intent = getIntent();
        pageName = intent.getStringExtra("name");
        jsonUrl = intent.getStringExtra("jsonurl");

        // A missing or empty name keeps the layout's default title.
        if (pageName != null && !pageName.equals("")) {
            titleView.setText(pageName);
        }

        backButton.setOnClickListener(this);

    }

    private void loadItems() {
        // 检测网络是否连接
        if (isNetworkAvailable()) {
            // The network is checked once. When offline, a long toast is shown and nothing
            // retries.
            new Thread(new ZhuantiItemsFetchTask(this)).start();
        } else {
            // 显示网络无连接情况
            Toast.makeText(this, UiMessages.noNetworkMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断网络是否可用
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the zoom animation covers closing this screen. The back
        // arrow reaches here through onBackPressed, whose default calls finish.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener, so other ids fall to default.
        switch (v.getId()) {
        case R.id.zhuantiitemsactivity_iv_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

}
