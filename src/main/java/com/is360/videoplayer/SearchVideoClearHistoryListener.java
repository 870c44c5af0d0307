/*
 * Confirm action that wipes the search history. It clears every key in the private
 * search_record_db preferences, empties the in-memory history list, hides the history section and
 * closes the dialog.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SearchVideoClearHistoryListener implements View.OnClickListener {
    final SearchVideoActivity activity;
    final Dialog dialog;
    SearchVideoClearHistoryListener(SearchVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        SharedPreferences prefs = this.activity.getSharedPreferences("search_record_db", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        // commit writes synchronously, so the preferences are already empty before the section is
        // hidden.
        edit.commit();
        this.activity.searchHistory.clear();
        this.activity.historyLayout.setVisibility(View.GONE);
        this.dialog.cancel();
    }

}
