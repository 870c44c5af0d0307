/*
 * Shows downloads still in progress, the download provider rows whose precent is below 100, and
 * lets the user multi-select and delete them. loadDownloading fills items for DownloadAdapter.
 * Ticked video names collect in selected, while checkedMap records the same choices by row
 * position. Deletion is confirmed in a Dialog whose positive button gets a
 * DownloadingConfirmListener holding this fragment. A DownloadingObserver registered in setupViews
 * reloads the rows on each provider change, and onDestroyView unregisters it. Outside edit mode a
 * row click has no effect.
 */
package com.is360.videoplayer.home;

import android.app.Dialog;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements OnClickListener, OnItemClickListener{
	ListView listView;
	LinearLayout buttonBar;
	private TextView allChoiceText, deleteText;
	ImageView emptyImage;
	DownloadAdapter adapter;
	List<DownloadTask> items;
	/**
	 * Ticked video names, with no duplicates because names are added only after a contains check.
	 */
	List<String> selected;
	boolean editing = false;
	/**
	 * Maps a row position to its ticked state and is written beside each change to selected. Keys
	 * are indexes into items. The map is cleared on entering edit mode and on deselect-all, and a
	 * deselected row is stored as false rather than removed.
	 */
	HashMap<Integer, Boolean> checkedMap = new HashMap<Integer,Boolean>();

	/**
	 * Passed to adapter.setChoiceState: 0 after select-all, 1 after deselect-all, 2 after a single
	 * row toggle.
	 */
	private int choiceState = 2;
	private DownloadingObserver observer;


	@Override
	protected void initViews(Bundle saveInstance) {
		super.initViews(saveInstance);
		setContentLayout(R.layout.downloadfragment_downloading);
		setupViews();
	}

	/**
	 * The observer is registered only after the adapter is attached, since onChange fetches it
	 * through listView.getAdapter().
	 */
	private void setupViews(){
		selected = new ArrayList<String>();
		listView = (ListView)findViewById(R.id.downloadfragment_lv_downloading);
		allChoiceText = (TextView)findViewById(R.id.downloadingfragment_tv_allchoice);
		deleteText = (TextView)findViewById(R.id.downloadingfragment_tv_choicedelete);
		buttonBar = (LinearLayout) findViewById(R.id.downloadfragment_ll_downloadingbuttontitle);
		emptyImage = (ImageView)findViewById(R.id.downloadfragment_iv_downloadingbg);

		allChoiceText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		
		loadDownloading();
		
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

		//创建数据库Downloading的监听器
		Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
		observer = new DownloadingObserver(new  Handler());
		// notifyForDescendants is true, so changes on URIs below tbl_download also trigger
		// onChange.
		getActivity().getContentResolver().registerContentObserver(uri, true, observer);
	}

	@Override
	public void onDestroyView() {
		// Unregisters the observer added in setupViews, so provider changes no longer reach this
		// fragment's views once they are destroyed.
		getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onDestroyView();
	}

	/**
	 * 控制正在编辑状态
	 * @param flag
	 */
	public void setEditMode(boolean flag){
		// Entering edit mode starts a new selection and reserves space for buttonBar. Leaving only
		// restores the margin and hides the bar, so selected and checkedMap keep their entries.
		editing = flag;
		if(editing){
			RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)listView.getLayoutParams();
			// 38dp in pixels, rounded: at density 3.0, 38*3.0+0.5 = 114.5, which the cast makes
			// 114.
			params.setMargins(0, 0, 0, (int)(getResources().getDisplayMetrics().density * 38.0f + 0.5f));
			listView.setLayoutParams(params);
			deleteText.setText("删除");
			allChoiceText.setText("全选");
			deleteText.setTextColor(Color.rgb(187, 187, 187));
			allChoiceText.setTextColor(Color.rgb(136, 136, 136));
			selected.clear();
			// Reset together with selected so both start empty for the new editing session.
			checkedMap.clear();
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
	 * Builds a new list each call and keeps every row whose precent parses below 100, including 0.
	 * A non-numeric precent makes Integer.parseInt throw NumberFormatException.
	 */
	private void loadDownloading(){
		items = new ArrayList<DownloadTask>();

		Uri uri = Uri.parse("content://com.is360.videoplayer.provider.download/tbl_download");
		Cursor cursor = getAppContext().getContentResolver().query(uri, null, null, null, null);

		// A null cursor leaves items empty, and callers then show emptyImage.
		if(cursor != null){
			while(cursor.moveToNext()){
				int precent = 0;
				precent = Integer.parseInt(cursor.getString(cursor.getColumnIndex("precent")));
				if(precent<100){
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
		// A tap flips the checkbox in the clicked view and adds or removes the row's video name;
		// the name is the key in selected, while checkedMap is keyed by position.
		if(editing){
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.downloadfragment_cb_click);
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
				//每次勾选删除后判断selected列表数据是否刪除
				if(selected.contains(items.get(position).getVideoName())){
					selected.remove(items.get(position).getVideoName());
					// Runs only when the name was actually present, so checkedMap changes in step
					// with selected.
					checkedMap.put(position, false);
				}


			}else{
				checkBox.setChecked(true);
				if(!selected.contains(items.get(position).getVideoName())){
					//每次勾选后判断selected列表数据是否增加
					selected.add(items.get(position).getVideoName());
					checkedMap.put(position, true);
				}
			}

			// With 3 items and 1 ticked, delete reads 删除(1) and select-all stays 全选. With 3
			// ticked, select-all becomes 取消全选. With 0, delete reverts to plain 删除 in the 187 grey.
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

		}else{
			//当前不处于编辑状态时点击不提供实际操作
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.downloadingfragment_tv_allchoice:
			// The label text itself is the toggle state: 全选 selects every row, and any other text
			// clears the selection.
			if(allChoiceText.getText().toString().trim().equals("全选")){
				for(int i=0;i<items.size();i++){
					if(!selected.contains(items.get(i).getVideoName())){
						selected.add(items.get(i).getVideoName());
						// Only newly added names record their index, so a row already ticked keeps
						// its existing true entry.
						checkedMap.put(i, true);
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
				checkedMap.clear();
				deleteText.setText("删除");
				deleteText.setTextColor(Color.rgb(187, 187, 187));
				allChoiceText.setText("全选");
				allChoiceText.setTextColor(Color.rgb(136, 136, 136));
				choiceState = 1;
				adapter.setChoiceState(choiceState);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.downloadingfragment_tv_choicedelete:			
			if(selected !=null && selected.size()>0){
				// Opened only with a non-empty selection. Outside touches cannot dismiss it, so
				// the user must press cancel or confirm.
				final Dialog confirmDialog = new Dialog(getActivity(), R.style.dialog);
				View view = View.inflate(getActivity(), R.layout.confirm_dialog, null);
				TextView cancelTV = (TextView)view.findViewById(R.id.confirmdialog_tv_cancel);
				TextView positiveTV = (TextView)view.findViewById(R.id.confirmdialog_tv_positive);
				TextView messageTV = (TextView)view.findViewById(R.id.confirmdialog_tv_message);
				messageTV.setText(R.string.download_tv_message);
				cancelTV.setOnClickListener(new DownloadingCancelListener(this,confirmDialog));
				positiveTV.setOnClickListener(new DownloadingConfirmListener(this,confirmDialog));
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
	class DownloadingObserver extends ContentObserver{

		public DownloadingObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Called through the Handler given in setupViews whenever the provider reports a
			// change on the table URI.
			super.onChange(selfChange);
			// loadDownloading replaces items with a new list, so the adapter must be given that
			// list through setItems below.
			if(items != null){
				items.clear();
			}
			loadDownloading();

			if(items.size()==0){
				emptyImage.setVisibility(View.VISIBLE);
			}else{
				emptyImage.setVisibility(View.INVISIBLE);
			}

			// The adapter read back from listView is the one set in setupViews, now handed the
			// newly loaded list.
			DownloadAdapter tempAdapter = (DownloadAdapter) listView.getAdapter();
			tempAdapter.setItems(items);
			tempAdapter.notifyDataSetChanged();
		}
	}
}
