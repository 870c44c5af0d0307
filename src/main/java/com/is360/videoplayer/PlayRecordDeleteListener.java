/*
 * Confirm action of the playback-history delete dialog. It leaves selection mode and removes every
 * selected video name from the today list, the older list and the RecordDao store. It then updates
 * the headings, the empty-state views and both adapters. It reads and writes activity fields
 * directly, so the activity must have filled selectedNames, both record lists and both adapters
 * before the dialog is shown.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.is360.videoplayer.dao.RecordDao;
import com.is360.videoplayer.model.PlaybackRecord;

import java.util.Iterator;

class PlayRecordDeleteListener implements View.OnClickListener {
    final PlayRecordActivity activity;

    final Dialog dialog;

    PlayRecordDeleteListener(PlayRecordActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Restores the normal toolbar: the delete button comes back, and the cancel text and
        // bottom bar used in selection mode are hidden.
        this.activity.deleteButton.setVisibility(View.VISIBLE);
        this.activity.cancelText.setVisibility(View.GONE);
        this.activity.bottomBar.setVisibility(View.GONE);


        if (this.activity.longAgoRecords.size() > 0) {
            // Converts dp margins to pixels with rounding before scrolling back to the top. At
            // density 3, 9dp gives (int)(27.5) = 27 px on each side and 1dp gives 3 px at the
            // bottom.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.activity.mainScroll.getLayoutParams();
            float scale = this.activity.getResources().getDisplayMetrics().density;
            int unit = (int) (9 * scale + 0.5f);
            params.setMargins(unit, 0, unit, (int)(1 * scale + 0.5f));
            this.activity.mainScroll.setLayoutParams(params);

            this.activity.mainScroll.smoothScrollTo(0, 0);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.activity.mainScroll.getLayoutParams();
            float scale = this.activity.getResources().getDisplayMetrics().density;
            int unit = (int) (9 * scale + 0.5f);
            params.setMargins(unit, 0, unit, (int)(1 * scale + 0.5f));
            this.activity.mainScroll.setLayoutParams(params);
            this.activity.mainScroll.smoothScrollTo(0, 0);
        }

        RecordDao dao = new RecordDao(this.activity);
        // Both lists are scanned with explicit iterators so that records can be removed during the
        // scan. Every record whose name matches is deleted from storage by name and dropped from
        // its list, so duplicates with the same name all go.
        for (int j = 0; j < this.activity.selectedNames.size(); j++) {
            Iterator<PlaybackRecord> todayIterator = this.activity.todayRecords.iterator();
            while (todayIterator.hasNext()) {
                PlaybackRecord record = todayIterator.next();
                if (record.getVideoName().equals(this.activity.selectedNames.get(j))) {
                    dao.deleteRecord(record.getVideoName());
                    todayIterator.remove();
                }
            }
            Iterator<PlaybackRecord> longAgoItearotr = this.activity.longAgoRecords.iterator();
            while (longAgoItearotr.hasNext()) {
                PlaybackRecord record = longAgoItearotr.next();
                if (record.getVideoName().equals(this.activity.selectedNames.get(j))) {
                    dao.deleteRecord(record.getVideoName());
                    longAgoItearotr.remove();
                }
            }
        }

        // Each heading is shown only while its list still has records.
        if (this.activity.todayRecords.size() > 0) {
            this.activity.todayText.setVisibility(View.VISIBLE);
        } else {
            this.activity.todayText.setVisibility(View.GONE);
        }
        if (this.activity.longAgoRecords.size() > 0) {
            this.activity.longAgoText.setVisibility(View.VISIBLE);
        } else {
            this.activity.longAgoText.setVisibility(View.GONE);
        }
        // When both lists are empty, the empty-state text and image replace the delete button,
        // overriding the visibility set at the top.
        if ((this.activity.todayRecords.size() + this.activity.longAgoRecords.size()) > 0) {
            this.activity.noRecordText.setVisibility(View.GONE);
            this.activity.noneImage.setVisibility(View.GONE);
            this.activity.deleteButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.noRecordText.setVisibility(View.VISIBLE);
            this.activity.noneImage.setVisibility(View.VISIBLE);
            this.activity.deleteButton.setVisibility(View.GONE);
        }

        // Selection is cleared and edit mode turned off before the adapters refresh, so they
        // redraw without selection state and with the trimmed lists.
        this.activity.selectedNames.clear();

        this.dialog.cancel();

        this.activity.selectMode = false;

        this.activity.todayAdapter.setEditMode(this.activity.selectMode);
        this.activity.todayAdapter.setItems(this.activity.todayRecords);
        this.activity.todayAdapter.notifyDataSetChanged();

        this.activity.longAgoAdapter.setEditMode(this.activity.selectMode);
        this.activity.longAgoAdapter.setItems(this.activity.longAgoRecords);
        this.activity.longAgoAdapter.notifyDataSetChanged();
    }
}
