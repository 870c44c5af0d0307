/*
 * Confirm action of the search-folder delete dialog. It ends edit mode, deletes each selected
 * video file from disk, removes the matching entries from videoList, and updates the empty-state
 * views and the adapter. Selected paths are compared with each item's desc, so desc must hold the
 * same path string.
 */
package com.is360.videoplayer;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.is360.videoplayer.model.VideoItem;

import java.io.File;
import java.util.Iterator;

class SearchFolderDeleteListener implements View.OnClickListener {
    final SearchFolderActivity activity;

    final Dialog dialog;

    SearchFolderDeleteListener(SearchFolderActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // Switches the toolbar back from edit mode to its normal delete and refresh buttons.
        this.activity.deleteButton.setVisibility(View.VISIBLE);
        this.activity.refreshButton.setVisibility(View.VISIBLE);
        this.activity.cancelButton.setVisibility(View.GONE);
        this.activity.bottomBar.setVisibility(View.GONE);
        float scale = this.activity.getResources().getDisplayMetrics().density;
        // 18dp is converted to pixels with rounding and becomes the list's bottom margin now that
        // the bottom bar is gone; for example, density 2 gives (int)(36.5) = 36 px.
        int unit = (int) (18 * scale + 0.5f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.activity.listView.getLayoutParams();
        params.setMargins(0, 0, 0, unit);
        this.activity.listView.setLayoutParams(params);

        for (int i = 0; i < this.activity.selectedPaths.size(); i++) {
            File video = new File(this.activity.selectedPaths.get(i));
            // A file that cannot be deleted stays in the list.
            if (video.exists() && !video.delete()) {
                continue;
            }
            // Removing through the iterator allows every item with that path to be dropped while
            // the list is being traversed.
            Iterator<VideoItem> iterator = this.activity.videoList.iterator();
            while (iterator.hasNext()) {
                VideoItem videoItem = iterator.next();
                if (videoItem.getDesc().equals(this.activity.selectedPaths.get(i))) {
                    iterator.remove();
                }
            }

        }

        // Delete and cancel are hidden when nothing is left, while refresh stays visible in both
        // cases.
        if (this.activity.videoList.size() == 0) {
            this.activity.notVideoText.setVisibility(View.VISIBLE);
            this.activity.noneImage.setVisibility(View.VISIBLE);
            this.activity.deleteButton.setVisibility(View.GONE);
            this.activity.cancelButton.setVisibility(View.GONE);
            this.activity.refreshButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.notVideoText.setVisibility(View.INVISIBLE);
            this.activity.noneImage.setVisibility(View.INVISIBLE);
            this.activity.deleteButton.setVisibility(View.VISIBLE);
            this.activity.cancelButton.setVisibility(View.GONE);
            this.activity.refreshButton.setVisibility(View.VISIBLE);
        }

        // Selection is cleared before edit mode is turned off, so the adapter redraws without
        // stale selections.
        this.activity.selectedPaths.clear();

        this.dialog.cancel();
        this.activity.inEditMode = false;

        this.activity.adapter.setEditMode(this.activity.inEditMode);
        this.activity.adapter.setItems(this.activity.videoList);
        this.activity.adapter.notifyDataSetChanged();


    }
}
