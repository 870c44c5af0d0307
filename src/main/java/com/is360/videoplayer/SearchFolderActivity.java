/*
 * Lists local videos, lets the user pick some for deletion, and opens one for playback. onCreate
 * binds views and shows storage usage, then refreshVideoList loads items through VideoItemLoader
 * and drops those whose path no longer exists. It then sets the empty-state views and starts a
 * background thread with SearchFolderThumbnailLoader. Edit mode is driven by inEditMode,
 * choiceMode and selectedPaths, which onClick and onItemClick keep in step with the adapter and
 * the bottom-bar labels. selectedPaths uses each item's desc string as its key, and deleting goes
 * through a confirmation dialog whose listeners receive this activity.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.is360.videoplayer.adapter.LocalVideoAdapter;
import com.is360.videoplayer.model.VideoItem;
import com.is360.videoplayer.data.VideoItemLoader;
import com.is360.videoplayer.utils.FileSizeFormatter;
import com.is360.videoplayer.utils.UiMessages;

import nl.rallazo.raptortest.CustomRaptorAcitvity;

public class SearchFolderActivity extends Activity implements OnClickListener, OnItemClickListener {
	/**
	 * Set to this in initViews; refreshVideoList passes it to the loader, so initViews must run
	 * first or the loader receives null.
	 */
	public SearchFolderActivity		activity	= null;
	
	private ImageView				backButton;
	
	ImageView						noneImage;
	ImageView						refreshButton;
	ImageView						deleteButton;
	
	TextView						notVideoText;
	TextView						cancelButton;
	private TextView				choiceDeleteText;
	
	private TextView				fileSizeText;
	private TextView				allChoiceText;
	
	ListView						listView;
	LinearLayout					bottomBar;
	RelativeLayout					mainLayout;
	
	private ProgressBar				memoryProgress;
	ProgressBar						loadingProgress;
	TextView						loadingText;

	boolean							inEditMode	= false;
	/**
	 * Value handed to adapter.setSelectMode: 0 after select-all, 1 on entering edit mode or
	 * clearing all, 2 after a single row toggles.
	 */
	private int 					choiceMode	= 2;
	
	LocalVideoAdapter				adapter;
	
	int 							videoCount;
	List<VideoItem>					videoList;
	/**
	 * Desc strings of checked items; a contains check before each add keeps the list free of
	 * duplicates.
	 */
	List<String>					selectedPaths;
	
	/**
	 * Package-private like the views, so same-package helpers given this activity can reach it.
	 */
	Handler							handler		= new SearchFolderHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchfolderactivity);

		// Must come before refreshVideoList, which needs the views and the activity field set
		// here.
		initViews();
		
		refreshVideoList();
	}

	private void refreshVideoList(){
		VideoItemLoader	videoItemLoader	= new VideoItemLoader(activity);
		videoList		= videoItemLoader.load();
		// Removing through the iterator, not the list, avoids ConcurrentModificationException
		// while dropping entries whose desc path is missing on disk.
		Iterator<VideoItem> itr = videoList.iterator();
		while (itr.hasNext()){
			VideoItem videoInfo = itr.next();
			File localfile = new File(videoInfo.getDesc());
			if(!localfile.exists()){
				itr.remove();
			}
		}
		// Counted after pruning, so a loaded list of 5 with 2 missing files gives 3.
		videoCount		= videoList.size();

		// Both branches show refresh and hide cancel; only the delete button and the empty-state
		// views differ.
		if (videoCount == 0) {
			notVideoText.setVisibility(View.VISIBLE);
			noneImage.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
		} else {
			notVideoText.setVisibility(View.INVISIBLE);
			noneImage.setVisibility(View.INVISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
		}
		
		// Thumbnails are built on a separate thread, so this call returns at once.
		scanVideos();
	}
	
	private void initViews() {
		activity		= this;

		selectedPaths	= new ArrayList<String>();
		backButton		= (ImageView) findViewById(R.id.searchfolder_iv_back);
		
		notVideoText	= (TextView) findViewById(R.id.searchfolder_tv_notvideo);

		noneImage		= (ImageView) findViewById(R.id.searchfolder_iv_none);
		
		memoryProgress	= (ProgressBar) findViewById(R.id.searchfolder_pb_filememory);
		fileSizeText	= (TextView) findViewById(R.id.searchfolder_tv_filesize);
		listView		= (ListView) findViewById(R.id.searchfolder_lv_items);

		refreshButton	= (ImageView) findViewById(R.id.searchfolder_iv_refresh);
		deleteButton	= (ImageView) findViewById(R.id.searchfolder_iv_delete);
		cancelButton	= (TextView) findViewById(R.id.searchfolder_tv_cancel);
		bottomBar		= (LinearLayout) findViewById(R.id.searchfolder_ll_bottombar);
		allChoiceText	= (TextView) findViewById(R.id.searchfolder_tv_allchoice);
		choiceDeleteText= (TextView) findViewById(R.id.searchfolder_tv_choicedelete);
		
		mainLayout		= (RelativeLayout) findViewById(R.id.searchfolder_rl_main);
		loadingProgress	= (ProgressBar) findViewById(R.id.searchfolder_pb_loading);
		loadingText		= (TextView) findViewById(R.id.searchfolder_tv_loadingtext);
		
		// Both buttons start disabled and unclickable; the refresh branch disables them the same
		// way.
		refreshButton.setClickable(false);
		deleteButton.setClickable(false);
		refreshButton.setEnabled(false);
		deleteButton.setEnabled(false);
		
		String[] storageInfo = getStorageInfo(Environment.getExternalStorageDirectory());
		memoryProgress.setMax(100);
		// Index 2 is the whole-number percent used, parsed back to an int for the 0 to 100 bar.
		memoryProgress.setProgress(Integer.parseInt(storageInfo[2]));
		fileSizeText.setText("手机存储：总空间" + storageInfo[0] + " / 剩余" + storageInfo[1]);
		
		refreshButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		allChoiceText.setOnClickListener(this);
		choiceDeleteText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	/**
	 *  0: 全部， 1: 空闲， 2: 已使用
	 *  @return Total,Free,percent
	 */
	private String[] getStorageInfo(File path){
		StatFs stat = new StatFs(path.getPath());
		// The block size is multiplied as a long, so byte totals on large volumes do not overflow
		// int.
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		
		String totalStorage = FileSizeFormatter.formatFileSize(this,	blockSize * totalBlocks);
		String freeStorage = FileSizeFormatter.formatFileSize(this,		blockSize * availableBlocks);
		// Integer division floors the result: 333 used blocks out of 1000 gives 33.
		String percentOfUsed = ((totalBlocks-availableBlocks) * 100L / totalBlocks)  + "";
		
		return new String[]{totalStorage,freeStorage,percentOfUsed};
	}
	
	private void scanVideos() {
		startScanThread();
	}

	private void startScanThread() {
		// Each call starts a new thread, so a refresh while one is running starts a second.
		new Thread(new SearchFolderThumbnailLoader(this)).start();
	}
	
	final Bitmap createThumbnail(String videoPath, int width, int height,int kind) {
		// createVideoThumbnail takes a frame at the size chosen by kind; extractThumbnail then
		// scales and center-crops it to width by height, and OPTIONS_RECYCLE_INPUT recycles the
		// first bitmap.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.searchfolder_iv_back:
			this.onBackPressed();
			break;
		case R.id.searchfolder_iv_refresh:
			refreshButton.setClickable(false);
			deleteButton.setClickable(false);
			refreshButton.setEnabled(false);
			deleteButton.setEnabled(false);
			
			// Hides the list and shows the loading views before reloading.
			mainLayout.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
			
			refreshVideoList();
			break;
		case R.id.searchfolder_iv_delete:
			deleteButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);

			bottomBar.setVisibility(View.VISIBLE);

			LayoutParams lp = (LayoutParams) listView.getLayoutParams();
			// Lifts the list above the bottom bar by 38 dp; at density 3.0 that is (int)(114.5) =
			// 114 pixels.
			lp.setMargins(0, 0, 0, (int) (38 * getResources().getDisplayMetrics().density + 0.5f));
			listView.setLayoutParams(lp);

			inEditMode	= true;
			adapter.setEditMode(inEditMode);
			
			choiceMode = 1;
			adapter.setSelectMode(choiceMode);
			
			adapter.notifyDataSetChanged();
			
			// Entering edit mode always starts with nothing selected and the delete label greyed.
			selectedPaths.clear();
			choiceDeleteText.setText("删除");
			choiceDeleteText.setTextColor(0xffbbbbbb);
			
			allChoiceText.setText("全选");
			allChoiceText.setTextColor(0xff888888);
			break;
		case R.id.searchfolder_tv_cancel:
			deleteButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);

			bottomBar.setVisibility(View.GONE);

			LayoutParams lp2 = (LayoutParams) listView.getLayoutParams();
			// Returns to the 18 dp bottom margin now that the bar is gone; selectedPaths is left
			// as it is.
			lp2.setMargins(0, 0, 0, (int) (18 * getResources().getDisplayMetrics().density + 0.5f));
			listView.setLayoutParams(lp2);

			inEditMode = false;
			adapter.setEditMode(inEditMode);
			adapter.notifyDataSetChanged();

			break;
		case R.id.searchfolder_tv_allchoice:
			// The action is read from the label text, so the labels set elsewhere in this class
			// must stay exactly 全选 and 取消全选.
			if (allChoiceText.getText().toString().trim().equals("全选")) {
				// Adds each item's desc that is not already present, so earlier single picks are
				// kept.
				for (int i = 0; i < videoList.size(); i++) {
					if (!selectedPaths.contains(videoList.get(i).getDesc())) {
						selectedPaths.add(videoList.get(i).getDesc());
					}
				}
				choiceDeleteText.setText("删除(" + selectedPaths.size() + ")");
				choiceDeleteText.setTextColor(0xff7d398c);

				allChoiceText.setText("取消全选");
				allChoiceText.setTextColor(0xff888888);

				choiceMode	= 0;
				adapter.setSelectMode(choiceMode);
				
				adapter.notifyDataSetChanged();				
			} else {
				selectedPaths.clear();
				choiceDeleteText.setText("删除");
				choiceDeleteText.setTextColor(0xffbbbbbb);

				allChoiceText.setText("全选");
				allChoiceText.setTextColor(0xff888888);
				
				choiceMode = 1;
				adapter.setSelectMode(choiceMode);
				
				adapter.notifyDataSetChanged();
			}

			break;
		case R.id.searchfolder_tv_choicedelete:
			// The dialog opens only with at least one selection, and touches outside it do not
			// close it.
			if (selectedPaths != null && selectedPaths.size() > 0) {
				Dialog dialog 				= new Dialog(this, R.style.dialog);
				View contentView 			= View.inflate(this,R.layout.confirm_dialog, null);
				TextView cancelTextView 	= (TextView) contentView.findViewById(R.id.confirmdialog_tv_cancel);
				TextView positiveTextView 	= (TextView) contentView.findViewById(R.id.confirmdialog_tv_positive);
				TextView messageTextView 	= (TextView) contentView.findViewById(R.id.confirmdialog_tv_message);

				messageTextView.setText(R.string.download_tv_message);
				
				cancelTextView.setOnClickListener(new SearchFolderCancelListener(this, dialog));
				positiveTextView.setOnClickListener(new SearchFolderDeleteListener(this, dialog));

				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(contentView);
				dialog.show();
			} else {
				Toast.makeText(this, UiMessages.NO_SELECTION, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (inEditMode) {
			// In edit mode the row's own checkbox is flipped and selectedPaths updated to match,
			// keyed by the item's desc.
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.localvideolistitem_cb_choice);
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
				if (selectedPaths.contains(videoList.get(position).getDesc())) {
					selectedPaths.remove(videoList.get(position).getDesc());
				}
			} else {
				checkBox.setChecked(true);
				if (!selectedPaths.contains(videoList.get(position).getDesc())) {
					selectedPaths.add(videoList.get(position).getDesc());
				}
			}

			// Labels follow the counts: with 5 items, 3 picked shows 删除(3) and 全选, 5 picked shows
			// 删除(5) and 取消全选, and 0 picked shows a greyed 删除.
			if (selectedPaths.size() > 0 && selectedPaths.size() < videoList.size()) {
				choiceDeleteText.setText("删除(" + selectedPaths.size() + ")");
				choiceDeleteText.setTextColor(0xff7d398c);

				allChoiceText.setText("全选");
				allChoiceText.setTextColor(0xff888888);
			} else if (selectedPaths.size() == videoList.size()) {
				choiceDeleteText.setText("删除(" + selectedPaths.size() + ")");
				choiceDeleteText.setTextColor(0xff7d398c);

				allChoiceText.setText("取消全选");
				allChoiceText.setTextColor(0xff888888);
			} else {
				allChoiceText.setText("全选");
				allChoiceText.setTextColor(0xff888888);

				choiceDeleteText.setText("删除");
				choiceDeleteText.setTextColor(0xffbbbbbb);
			}
			
			// Any single toggle sets mode 2, replacing the 0 or 1 left by select-all or clear-all.
			choiceMode	= 2;
			adapter.setSelectMode(choiceMode);
			
			adapter.notifyDataSetChanged();
		} else {
			// Existence is checked again at tap time, since the file may have gone after the list
			// was loaded.
			File file	= new File(videoList.get(position).getDesc());
			if(file.exists()){
				Intent intent = new Intent();
				intent.setClass(this, CustomRaptorAcitvity.class);
				intent.putExtra("url", "file://storage" + videoList.get(position).getDesc());
				intent.putExtra("showHotspots", true);
				intent.putExtra("yMaxAngle", 85.0f);
				intent.putExtra("yMinAngle", -90.0f);
				intent.putExtra("localVideo",true);
				
				startActivity(intent);
			}else{
				Toast.makeText(this, UiMessages.FILE_NOT_FOUND, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
