/*
 * Shows finished downloads, the download provider rows whose precent column is 100, and lets the
 * user play one or enter an edit mode to multi-select and delete them. loadDownloaded fills items,
 * which DownloadAdapter renders. In edit mode the chosen video names collect in selected, and the
 * two texts in buttonBar act as select-all and delete. Deletion goes through a confirm Dialog
 * whose DownloadedConfirmListener edits this fragment's package-level fields directly. A
 * DownloadedObserver registered in setupViews reloads the list when the provider's table URI
 * reports a change, and onDestroyView unregisters it.
 */
package com.is360.videoplayer.home;

import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.R;
import com.is360.videoplayer.home.adapter.DownloadAdapter;
import com.is360.videoplayer.model.DownloadTask;
import com.is360.videoplayer.utils.UiMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.rallazo.raptortest.CustomRaptorAcitvity;

public class DownloadedFragment extends BaseFragment implements OnClickListener, OnItemClickListener{
	ListView listView;
	LinearLayout buttonBar;
	private TextView allChoiceText, deleteText;
	ImageView emptyImage;
	DownloadAdapter adapter;
	/**
	 * Replaced by a new list on every load, and also edited in place by DownloadedConfirmListener
	 * after a delete.
	 */
	List<DownloadTask> items;
	/**
	 * Video names ticked in edit mode, kept free of duplicates by contains checks. It is emptied
	 * when edit mode starts, on deselect-all and after a confirmed delete.
	 */
	List<String> selected;
	/**
	 * Decides whether a row click toggles its checkbox or starts playback.
	 */
	boolean editing = false;
	/**
	 * Passed to adapter.setChoiceState: 0 after select-all, 1 after deselect-all, 2 after a single
	 * row toggle. setEditMode passes 1 itself.
	 */
	private int choiceState = 2;
	private DownloadedObserver observer;



	@Override
	protected void initViews(Bundle saveInstance) {
		super.initViews(saveInstance);
		setContentLayout(R.layout.downloadfragment_downloaded);

		setupViews();
	}
	
	/**
	 * selected must exist before the click listeners can fire. The observer is registered last,
	 * after the adapter is attached, because onChange reads it back through listView.getAdapter().
	 */
	private void setupViews(){
		selected = new ArrayList<String>();
		listView = (ListView)findViewById(R.id.downloadfragment_lv_downloaded);
		allChoiceText = (TextView)findViewById(R.id.downloadedfragment_tv_allchoice);
		deleteText = (TextView)findViewById(R.id.downloadedfragment_tv_choicedelete);
		buttonBar = (LinearLayout)findViewById(R.id.downloadfragment_ll_downloadedbuttontitle);
		emptyImage = (ImageView)findViewById(R.id.downloadfragment_iv_downloadedbg);

		allChoiceText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		loadDownloaded();
		
		if(items.size()==0){
			emptyImage.setVisibility(View.VISIBLE);
		}else{
			emptyImage.setVisibility(View.INVISIBLE);
		}
		
		if(items != null){
			adapter = new DownloadAdapter(getActivity(),items);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		
		//创建数据库Downloaded的监听器
		Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
		observer = new DownloadedObserver(new  Handler());
		// notifyForDescendants is true, so changes reported on URIs below tbl_download also reach
		// onChange.
		getActivity().getContentResolver().registerContentObserver(uri, true, observer);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in setupViews; without it the resolver would keep calling an
		// observer that touches this fragment's destroyed views.
		getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onDestroyView();
	}
	
	/**
	 * 控制正在编辑状态
	 * @param flag
	 */
	public void setEditMode(boolean flag){
		// Entering edit mode resets selected, both labels and the choice state and reserves room
		// for buttonBar. Leaving it only restores the margin and hides the bar, so selected is
		// left as it was.
		editing = flag;
		if(editing){
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)listView.getLayoutParams();
			// Converts 38dp to pixels, rounding to the nearest value: at density 2.0, 38*2.0+0.5 =
			// 76.5, which the cast makes 76.
			params.setMargins(0, 0, 0, (int)(getResources().getDisplayMetrics().density * 38.0f + 0.5f));
			listView.setLayoutParams(params);
			
			deleteText.setText("删除");
			allChoiceText.setText("全选");
			deleteText.setTextColor(Color.rgb(187, 187, 187));
			allChoiceText.setTextColor(Color.rgb(136, 136, 136));
			selected.clear();
			buttonBar.setVisibility(View.VISIBLE);

			adapter.setChoiceState(1);
			adapter.notifyDataSetChanged();
		}else{
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)listView.getLayoutParams();
			params.setMargins(0, 0, 0, (int)(getResources().getDisplayMetrics().density * 1.0f + 0.5f));
			listView.setLayoutParams(params);
			buttonBar.setVisibility(View.INVISIBLE);
		}
		if(items != null){
			adapter.setSelectionMode(editing);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Builds a new list on each call rather than refilling the old one, keeping only rows whose
	 * precent parses to exactly 100. A non-numeric precent makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void loadDownloaded(){
		items = new ArrayList<DownloadTask>();
		
		Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
		Cursor cursor = getAppContext().getContentResolver().query(uri, null, null, null, null);

		// A null cursor leaves items empty, which callers show through emptyImage.
		if(cursor != null){
			while(cursor.moveToNext()){
				if(Integer.parseInt(cursor.getString(cursor.getColumnIndex("precent")))==100){
					DownloadTask item = new DownloadTask();
					item.setVideoName(cursor.getString(cursor.getColumnIndex("videoname")));
					item.setVideoImg(cursor.getString(cursor.getColumnIndex("videoimg")));
					item.setPercent(cursor.getString(cursor.getColumnIndex("precent")));
					item.setLength(cursor.getString(cursor.getColumnIndex("length")));
					items.add(item);
				}
			}
			cursor.close();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are identified by video name. A tap flips the checkbox in the clicked view directly
		// and adds or removes that name, then the adapter is refreshed.
		if(editing){
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.downloadfragment_cb_click);
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
				if(selected.contains(items.get(position).getVideoName())){
					selected.remove(items.get(position).getVideoName());
				}
			}else{
				checkBox.setChecked(true);
				if(!selected.contains(items.get(position).getVideoName())){
					selected.add(items.get(position).getVideoName());
				}
			}
			
			// With 5 items and 2 ticked, the delete text reads 删除(2) and select-all stays 全选. With
			// all 5 ticked it becomes 取消全选. With none ticked, delete returns to plain 删除 in the
			// 187 grey.
			if(selected.size() > 0 && selected.size() < items.size()){
				deleteText.setText("删除("+selected.size()+")");
				deleteText.setTextColor(Color.rgb(125, 57, 140));
				allChoiceText.setText("全选");
				allChoiceText.setTextColor(Color.rgb(136, 136, 136));
			}else if(selected.size() == items.size()){
				deleteText.setText("删除("+selected.size()+")");
				deleteText.setTextColor(Color.rgb(125, 57, 140));
				allChoiceText.setText("取消全选");
				allChoiceText.setTextColor(Color.rgb(136, 136, 136));
			}else{
				allChoiceText.setText("全选");
				allChoiceText.setTextColor(Color.rgb(136, 136, 136));
				deleteText.setText("删除");
				deleteText.setTextColor(Color.rgb(187, 187, 187));
			}
			
			choiceState = 2;
			adapter.setChoiceState(choiceState);
			adapter.notifyDataSetChanged();
		}else{//当不在编辑状态时点击进入全景播放
			
			// Playback needs the .is360 file. It is renamed to .mp4 before the player starts, and
			// the url extra names that .mp4 path.
			File tempFile = new File(Environment.getExternalStorageDirectory().toString() + "/is360/videos/" + items.get(position).getVideoName() + ".is360");
			if(tempFile.exists()){//存在相应的文件，则启动Raptor进行播放
				File mp4File = new File(Environment.getExternalStorageDirectory().toString() + "/is360/videos/" + items.get(position).getVideoName()+".mp4");
				tempFile.renameTo(mp4File);
				
				Intent videoIntent = new Intent();
				videoIntent.setClass(getActivity(), CustomRaptorAcitvity.class);
				videoIntent.putExtra("url", "file://storage" + Environment.getExternalStorageDirectory()+ "/is360/videos/" + items.get(position).getVideoName()+".mp4");
				// Player options passed as extras: showHotspots true, yMaxAngle 85, yMinAngle -90
				// and localVideo true.
				videoIntent.putExtra("showHotspots", true);
				videoIntent.putExtra("yMaxAngle", 85.0f);
				videoIntent.putExtra("yMinAngle", -90.0f);
				videoIntent.putExtra("localVideo", true);
				
				startActivity(videoIntent);
			}else{
				//提示信息说明视频不存在
				Toast.makeText(getActivity(), UiMessages.VIDEO_NOT_FOUND, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.downloadedfragment_tv_allchoice:
			// The label text holds the select-all state: 全选 means select every row, and any other
			// text means clear the selection.
			if(allChoiceText.getText().toString().trim().equals("全选")){
				for(int i=0;i<items.size();i++){
					// Adds only missing names, so a partial selection grows to exactly
					// items.size() entries; with 2 of 5 ticked the label becomes 删除(5).
					if(!selected.contains(items.get(i).getVideoName())){
						selected.add(items.get(i).getVideoName());
					}
				}

				deleteText.setText("删除("+selected.size()+")");
				deleteText.setTextColor(Color.rgb(125, 57, 140));;
				allChoiceText.setText("取消全选");
				allChoiceText.setTextColor(Color.rgb(136, 136, 136));
				choiceState = 0;
				adapter.setChoiceState(choiceState);
				adapter.notifyDataSetChanged();
			}else{
				selected.clear();
				deleteText.setText("删除");
				deleteText.setTextColor(Color.rgb(187, 187, 187));
				allChoiceText.setText("全选");
				allChoiceText.setTextColor(Color.rgb(136, 136, 136));
				choiceState = 1;
				adapter.setChoiceState(choiceState);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.downloadedfragment_tv_choicedelete:
			// The confirm dialog opens only when something is selected. Touching outside cannot
			// dismiss it, so one of its two buttons must be pressed.
			if(selected!=null && selected.size()>0){
				final Dialog confirmDialog = new Dialog(getActivity(), R.style.dialog);
				View view = View.inflate(getActivity(), R.layout.confirm_dialog, null);
				TextView cancelTV = (TextView)view.findViewById(R.id.confirmdialog_tv_cancel);
				TextView positiveTV = (TextView)view.findViewById(R.id.confirmdialog_tv_positive);
				TextView messageTV = (TextView)view.findViewById(R.id.confirmdialog_tv_message);
				messageTV.setText(R.string.download_tv_message);
				cancelTV.setOnClickListener(new DownloadedCancelListener(this,confirmDialog));
				positiveTV.setOnClickListener(new DownloadedConfirmListener(this,confirmDialog));
				confirmDialog.setCanceledOnTouchOutside(false);
				confirmDialog.setContentView(view);
				confirmDialog.show();
			}else{
				Toast.makeText(getAppContext(), UiMessages.NOTHING_SELECTED, Toast.LENGTH_LONG).show();
			}
			break;
		}
		
	}
	
	//监听下载数据库的变化
	class DownloadedObserver extends ContentObserver{

		public DownloadedObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Called through the Handler given in setupViews, once for each change the provider
			// reports on the table URI.
			super.onChange(selfChange);

			// loadDownloaded replaces items with a new list, so the adapter must be given that
			// list through setItems below.
			if(items!=null){
				items.clear();
			}
			loadDownloaded();

			if(items.size()==0){
				emptyImage.setVisibility(View.VISIBLE);
			}else{
				emptyImage.setVisibility(View.INVISIBLE);
			}

			// Reads the adapter from listView; this is the DownloadAdapter attached in setupViews.
			DownloadAdapter tempAdapter = (DownloadAdapter) listView.getAdapter();
			tempAdapter.setItems(items);
			tempAdapter.notifyDataSetChanged();
		}

	}
}
