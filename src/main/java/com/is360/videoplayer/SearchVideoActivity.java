/*
 * Search entry screen: onCreate binds the views, loads the saved history and starts
 * SearchVideoHotWordsFetcher on its own thread so the hot words arrive without holding up the
 * screen. Every way of searching, the search button, the keyboard search key, a hot word or a
 * history row, ends in search(), which moves the word to the front of the history, saves it and
 * opens SearchResultActivity. The package-visible fields are there so helper classes built with
 * this activity can reach the grid, the history block and the lists.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.is360.videoplayer.adapter.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 搜索视频：热门搜索词、搜索记录和输入框。The hint of the input is the "hottext" extra and is
 * searched when the input is empty. The history is kept in prefs "search_record_db" as one JSON
 * array of words, newest first.
 */
public class SearchVideoActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private ImageView backButton;
    private EditText inputText;
    private TextView searchText;
    private TextView clearText;
    private ListView historyView;
    /**
     * Null when the extra is missing; used both as the hint and as the keyword for a blank search.
     */
    private String hotText;
    private StringListAdapter historyAdapter;

    GridView hotWordsView;
    View historyLayout;
    /**
     * Data behind the hot words grid; onItemClick indexes it by the tapped position.
     */
    List<String> hotWords;
    StringListAdapter hotWordsAdapter;
    /**
     * Newest first; search() removes a word before re-inserting it at index 0, so a repeat moves
     * up instead of being listed twice.
     */
    List<String> searchHistory;

    Handler hotWordsHandler = new SearchVideoHotWordsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchvideoactivity);
        initViews();
        loadHistory();
        // The fetch runs on a separate thread so onCreate returns without waiting for it.
        new Thread(new SearchVideoHotWordsFetcher(this)).start();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.searchvideo_iv_back);
        inputText = (EditText) findViewById(R.id.searchvideo_et_input);
        searchText = (TextView) findViewById(R.id.searchvideo_tv_search);
        hotWordsView = (GridView) findViewById(R.id.searchvideo_gv_hotwords);
        historyLayout = findViewById(R.id.searchvideo_ll_history);
        historyView = (ListView) findViewById(R.id.searchvideo_lv_history);
        clearText = (TextView) findViewById(R.id.searchvideo_tv_clear);

        hotText = getIntent().getStringExtra("hottext");
        inputText.setHint(hotText);

        backButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        inputText.setOnEditorActionListener(this);
        hotWordsView.setOnItemClickListener(this);
        historyView.setOnItemClickListener(this);
    }

    /**
     * 读取搜索记录
     */
    private void loadHistory() {
        searchHistory = new ArrayList<String>();
        SharedPreferences prefs = getSharedPreferences("search_record_db", Context.MODE_PRIVATE);
        try {
            // The "[]" default gives an empty history on first run; a value that fails to parse is
            // caught below, keeping the entries read before the failure.
            JSONArray words = new JSONArray(prefs.getString("records", "[]"));
            for (int i = 0; i < words.length(); i++) {
                searchHistory.add(words.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        historyAdapter = new StringListAdapter(this, searchHistory);
        historyView.setAdapter(historyAdapter);
        // The history block stays hidden while empty; search() shows it once a word is added.
        historyLayout.setVisibility(searchHistory.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the word first in the history, saves it and opens the results.
     */
    private void search(String keyword) {
        // remove(Object) drops the equal entry, so with [a, b, c] searching b gives [b, a, c].
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        SharedPreferences.Editor edit = getSharedPreferences("search_record_db", Context.MODE_PRIVATE).edit();
        // The whole list is written back as one JSON array, e.g. ["b","a","c"], under the key
        // loadHistory reads; commit writes it before returning.
        edit.putString("records", new JSONArray(searchHistory).toString());
        edit.commit();
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private void searchInput() {
        String keyword = inputText.getText().toString().trim();
        // A blank input falls back to the hint word, e.g. "  " trims to "" and searches hotText.
        search(keyword.equals("") ? hotText : keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchvideo_iv_back:
                onBackPressed();
                break;
            case R.id.searchvideo_tv_search:
                searchInput();
                break;
            case R.id.searchvideo_tv_clear:
                // A new confirm dialog on each tap; both button listeners are given it as d.
                final Dialog d = new Dialog(this, R.style.dialog);
                View view = View.inflate(this, R.layout.confirm_dialog, null);
                TextView cancelText = (TextView) view.findViewById(R.id.confirmdialog_tv_cancel);
                TextView positiveText = (TextView) view.findViewById(R.id.confirmdialog_tv_positive);
                TextView messageText = (TextView) view.findViewById(R.id.confirmdialog_tv_message);
                messageText.setText(R.string.searchvideo_tv_clearmessage);
                cancelText.setOnClickListener(new SearchVideoCancelListener(this, d));
                positiveText.setOnClickListener(new SearchVideoClearHistoryListener(this, d));
                // Outside touches no longer close it; the back key still can.
                d.setCanceledOnTouchOutside(false);
                d.setContentView(view);
                d.show();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; returning false lets other actions take
        // their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchInput();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapters give positions, so the word is read from the list behind the view.
        if (parent.getId() == R.id.searchvideo_gv_hotwords) {
            search(hotWords.get(position));
        } else {
            // Any list other than the hot words grid is read as the history list.
            search(searchHistory.get(position));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish() so the zoom pair replaces the default exit animation.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
