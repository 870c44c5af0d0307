/*
 * Lists the user's playback history in two sections, records started today and earlier ones, and
 * lets the user replay a record or pick records to delete. loadRecords reads every record through
 * RecordDao once at creation, splits the records at local midnight and sets the section headers,
 * empty-state views and edit button before the two PlayRecordAdapter instances are built over the
 * section lists. Edit mode runs on selectMode, selectState and selectedNames, which onClick and
 * onItemClick both change and then push to both adapters before calling notifyDataSetChanged. A
 * confirmation dialog hands the actual deletion to PlayRecordDeleteListener.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.adapter.PlayRecordAdapter;
import com.is360.videoplayer.dao.RecordDao;
import com.is360.videoplayer.model.PlaybackRecord;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.myview.ListViewForScrollView;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.rallazo.raptortest.CustomRaptorAcitvity;

/**
 * 播放记录
 */
public class PlayRecordActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView			backButton;
	ImageView					deleteButton;

	TextView					cancelText;

	TextView					todayText;
	TextView					longAgoText;

	TextView					noRecordText;

	ImageView					noneImage;

	private ListViewForScrollView		todayList;

	private ListViewForScrollView		longAgoList;

	LinearLayout				bottomBar;

	private TextView			allChoiceText;
	private TextView			choiceDeleteText;

	ScrollView					mainScroll;

	PlayRecordAdapter			todayAdapter;
	PlayRecordAdapter			longAgoAdapter;

	/**
	 * Filled only by loadRecords and passed to the adapters; onItemClick indexes these lists by
	 * clicked position, so the adapter rows must keep the same order.
	 */
	List<PlaybackRecord>		todayRecords;
	List<PlaybackRecord>		longAgoRecords;

	/**
	 * Replaced by the DAO result in loadRecords; its size is the total against which a selection
	 * counts as complete.
	 */
	private List<PlaybackRecord>	allRecords;

	/**
	 * Selection is kept by video name, not by record, so two records with the same name take a
	 * single entry here.
	 */
	List<String>				selectedNames;

	/**
	 * True from the edit button until cancel; it decides whether a row tap toggles selection or
	 * starts playback.
	 */
	boolean						selectMode	= false;

	/**
	 * Starts at 2; entering edit mode sets 1, select-all sets 0 or 1, and each single-row toggle
	 * sets 2 again.
	 */
	private int					selectState	= 2;			//0:全选 1：全不选 2：单选
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playrecordactivity);
		// 初始化视图控件
		this.initViews();

	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {

		this.allRecords = new ArrayList<PlaybackRecord>();
		this.todayRecords = new ArrayList<PlaybackRecord>();
		this.longAgoRecords = new ArrayList<PlaybackRecord>();
		this.selectedNames = new ArrayList<String>();

		this.backButton = (ImageView) this
				.findViewById(R.id.playrecord_iv_back);
		this.deleteButton = (ImageView) this
				.findViewById(R.id.playrecord_iv_delete);
		this.cancelText = (TextView) this
				.findViewById(R.id.playrecord_tv_cancel);
		this.todayText = (TextView) this
				.findViewById(R.id.playrecord_tv_today);
		this.longAgoText = (TextView) this
				.findViewById(R.id.playrecord_tv_longago);
		this.noRecordText = (TextView) this
				.findViewById(R.id.playrecord_tv_norecord);
		this.noneImage = (ImageView) this
				.findViewById(R.id.playrecord_iv_none);
		this.bottomBar = (LinearLayout) this
				.findViewById(R.id.playrecord_ll_bottombar);
		this.allChoiceText = (TextView) this
				.findViewById(R.id.playrecord_tv_allchoice);
		this.choiceDeleteText = (TextView) this
				.findViewById(R.id.playrecord_tv_choicedelete);
		this.todayList = (ListViewForScrollView) this
				.findViewById(R.id.playrecord_lv_today);
		this.longAgoList = (ListViewForScrollView) this
				.findViewById(R.id.playrecord_lv_longago);
		this.mainScroll = (ScrollView) this
				.findViewById(R.id.playrecord_sv_main);

		this.mainScroll.smoothScrollTo(0, 0);

		// Has to follow the view lookups, because it sets their visibility, and has to precede the
		// adapter constructors so the section lists are already filled.
		this.loadRecords(this);
		// 实例化adapter
		this.todayAdapter = new PlayRecordAdapter(this, this.todayRecords);
		this.longAgoAdapter = new PlayRecordAdapter(this, this.longAgoRecords);

		this.todayList.setAdapter(this.todayAdapter);
		this.longAgoList.setAdapter(this.longAgoAdapter);

		this.todayList.setOnItemClickListener(this);
		this.longAgoList.setOnItemClickListener(this);

		// 设置监听器
		this.backButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.cancelText.setOnClickListener(this);
		this.allChoiceText.setOnClickListener(this);
		this.choiceDeleteText.setOnClickListener(this);

	}

	/**
	 * 加载播放记录
	 * 
	 * @param context
	 */
	private void loadRecords(final Context context) {

		// 读表
		this.allRecords = new RecordDao(context).listRecords();
		
		// Only the time of day is reset to 00:00:00; the millisecond field keeps its current
		// value.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		//得到今天零点的毫秒值
		long midnight = calendar.getTimeInMillis();
		
		if (allRecords.size() > 0) {
			for (PlaybackRecord record : allRecords) {
				// startTime is parsed as milliseconds and compared with midnight: a record 1 ms
				// before midnight goes to longAgoRecords, one at midnight or later to
				// todayRecords; a non-numeric value throws NumberFormatException here.
				if (Long.parseLong(record.getStartTime()) < midnight) {
					// 以前的数据
					longAgoRecords.add(record);
				} else {
					// 今天的数据
					todayRecords.add(record);
				}
			}
		}
		if (this.todayRecords.size() > 0) {
			this.todayText.setVisibility(View.VISIBLE);
		} else {
			this.todayText.setVisibility(View.GONE);
		}

		if (this.longAgoRecords.size() > 0) {
			this.longAgoText.setVisibility(View.VISIBLE);
		} else {
			this.longAgoText.setVisibility(View.GONE);
		}

		// The empty state and the edit button depend only on the total, so the edit button is
		// hidden whenever there is nothing to select.
		if (this.allRecords.size() > 0) {
			this.noRecordText.setVisibility(View.GONE);
			this.noneImage.setVisibility(View.GONE);
			this.deleteButton.setVisibility(View.VISIBLE);
		} else {
			this.noRecordText.setVisibility(View.VISIBLE);
			this.noneImage.setVisibility(View.VISIBLE);
			this.deleteButton.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.playrecord_iv_back:// 回退
			this.onBackPressed();
			break;

		case R.id.playrecord_iv_delete:// “编辑”按钮
			this.deleteButton.setVisibility(View.GONE);
			this.cancelText.setVisibility(View.VISIBLE);
			this.bottomBar.setVisibility(View.VISIBLE);
			if (this.longAgoRecords.size() > 0) {
				// Both branches give the scroll view 9 dp side margins and a 38 dp bottom margin,
				// rounded by adding 0.5 before truncating; at density 2.0 that is (int)18.5 = 18
				// px on the sides and (int)76.5 = 76 px at the bottom, room for the bottom bar.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mainScroll
						.getLayoutParams();
				float scale = this.getResources().getDisplayMetrics().density;
				int margin = (int) (9 * scale + 0.5f);
				int bottomMargin = (int) (38 * scale + 0.5f);
				params.setMargins(margin, 0, margin, bottomMargin);
				this.mainScroll.setLayoutParams(params);
				this.mainScroll.smoothScrollTo(0, 0);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mainScroll
						.getLayoutParams();
				float scale = this.getResources().getDisplayMetrics().density;
				int margin = (int) (9 * scale + 0.5f);
				int bottomMargin = (int) (38 * scale + 0.5f);
				params.setMargins(margin, 0, margin, bottomMargin);
				this.mainScroll.setLayoutParams(params);
				this.mainScroll.smoothScrollTo(0, 0);
			}
			// Edit mode always starts with nothing selected: selectState 1, an emptied
			// selectedNames and a grey delete label without a count.
			this.selectMode = true;
			this.todayAdapter.setEditMode(this.selectMode);
			this.longAgoAdapter.setEditMode(this.selectMode);
			this.selectState = 1;
			this.todayAdapter.setSelectMode(this.selectState);
			this.longAgoAdapter.setSelectMode(this.selectState);
			this.todayAdapter.notifyDataSetChanged();
			this.longAgoAdapter.notifyDataSetChanged();

			this.selectedNames.clear();
			this.choiceDeleteText.setText("删除");
			this.choiceDeleteText.setTextColor(Color.rgb(187, 187, 187));
			this.allChoiceText.setText("全选");
			this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));
			break;

		case R.id.playrecord_tv_cancel:// 取消按钮
			this.deleteButton.setVisibility(View.VISIBLE);
			this.cancelText.setVisibility(View.GONE);
			this.bottomBar.setVisibility(View.GONE);
			if (this.longAgoRecords.size() > 0) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mainScroll
						.getLayoutParams();
				float scale = this.getResources().getDisplayMetrics().density;
				int margin = (int) (9 * scale + 0.5f);
				// Cancel shrinks the bottom margin to 1 dp again, e.g. (int)2.5 = 2 px at density
				// 2.0.
				int bottomMargin = (int) (1 * scale + 0.5f);
				params.setMargins(margin, 0, margin, bottomMargin);
				this.mainScroll.setLayoutParams(params);
				this.mainScroll.smoothScrollTo(0, 0);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mainScroll
						.getLayoutParams();
				float scale = this.getResources().getDisplayMetrics().density;
				int margin = (int) (9 * scale + 0.5f);
				int bottomMargin = (int) (1 * scale + 0.5f);
				params.setMargins(margin, 0, margin, bottomMargin);
				this.mainScroll.setLayoutParams(params);
				this.mainScroll.smoothScrollTo(0, 0);
			}
			// Cancel leaves selectedNames as it is. Entering edit mode again clears it.
			this.selectMode = false;
			this.todayAdapter.setEditMode(this.selectMode);
			this.longAgoAdapter.setEditMode(this.selectMode);
			this.todayAdapter.notifyDataSetChanged();
			this.longAgoAdapter.notifyDataSetChanged();
			break;

		case R.id.playrecord_tv_allchoice:// “全选”按钮
			// The current label picks the action, so the label text must track the selection
			// state: "全选" selects everything, any other label clears the selection.
			if (this.allChoiceText.getText().toString().trim()
					.equals("全选")) {
				// Names from both sections are added without duplicates, so the count shown on the
				// delete label is the number of distinct names.
				for (int i = 0; i < this.todayRecords.size(); i++) {
					if (!this.selectedNames.contains(this.todayRecords.get(i)
							.getVideoName())) {
						this.selectedNames.add(this.todayRecords.get(i)
								.getVideoName());
					}
				}
				for (int i = 0; i < this.longAgoRecords.size(); i++) {
					if (!this.selectedNames.contains(this.longAgoRecords.get(i)
							.getVideoName())) {
						this.selectedNames.add(this.longAgoRecords.get(i)
								.getVideoName());
					}
				}
				this.choiceDeleteText.setText("删除"
						+ "(" + this.selectedNames.size() + ")");
				// Purple marks delete as available and grey (187) marks it as empty; onItemClick
				// uses the same color pair.
				this.choiceDeleteText.setTextColor(Color.rgb(125, 57, 140));
				this.allChoiceText.setText("取消全选");
				this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));

				this.selectState = 0;
				
				this.todayAdapter.setSelectMode(this.selectState);
				this.todayAdapter.notifyDataSetChanged();
				this.longAgoAdapter.setSelectMode(this.selectState);
				this.longAgoAdapter.notifyDataSetChanged();

			} else {
				this.selectedNames.clear();
				this.choiceDeleteText.setText("删除");
				this.choiceDeleteText.setTextColor(Color.rgb(187, 187, 187));
				this.allChoiceText.setText("全选");
				this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));

				this.selectState = 1;
				
				this.todayAdapter.setSelectMode(this.selectState);
				this.todayAdapter.notifyDataSetChanged();
				this.longAgoAdapter.setSelectMode(this.selectState);
				this.longAgoAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.playrecord_tv_choicedelete:// “删除”按钮
			// The dialog opens only when at least one name is selected, otherwise a toast appears
			// instead; both dialog listeners receive this activity and the dialog.
			if (this.selectedNames != null && this.selectedNames.size() > 0) {
				final Dialog d = new Dialog(this, R.style.dialog);
				View view = View.inflate(this, R.layout.confirm_dialog, null);
				TextView cancelText = (TextView) view
						.findViewById(R.id.confirmdialog_tv_cancel);
				TextView positiveText = (TextView) view
						.findViewById(R.id.confirmdialog_tv_positive);
				TextView messageText = (TextView) view
						.findViewById(R.id.confirmdialog_tv_message);

				messageText.setText(R.string.download_tv_message);

				cancelText.setOnClickListener(new PlayRecordCancelListener(this, d));

				positiveText.setOnClickListener(new PlayRecordDeleteListener(this, d));

				// Touching outside does not dismiss the dialog, so it ends only through one of its
				// two buttons or back.
				d.setCanceledOnTouchOutside(false);
				d.setContentView(view);
				d.show();
				break;
				
			} else {
				Toast.makeText(this, UiMessages.NO_SELECTION_TIP,
						Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * 判断是否有网络连接的方法
	 * 
	 * @return 是否有可用网络
	 */
	private boolean isNetworkAvailable() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network gives null, and a network that is not yet connected also counts as
		// unavailable.
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		// Both lists share this handler; the parent id picks which section list position indexes.
		switch (parent.getId()) {
		case R.id.playrecord_lv_today:
			if (this.selectMode) {
				CheckBox checkBox = (CheckBox) v
						.findViewById(R.id.playrecordlistitem_cb_choice);
				// The row's checkbox is flipped directly on the clicked view. selectedNames is
				// updated so each name is held at most once.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					if (this.selectedNames.contains(this.todayRecords
							.get(position).getVideoName())) {
						this.selectedNames.remove(this.todayRecords
								.get(position).getVideoName());
					}
				} else {
					checkBox.setChecked(true);
					if (!this.selectedNames.contains(this.todayRecords
							.get(position).getVideoName())) {
						this.selectedNames.add(this.todayRecords.get(position)
								.getVideoName());
					}
				}

				// The labels follow the count: some but not all selected shows the count and
				// offers select-all, a count equal to allRecords.size() offers deselect-all, and
				// zero greys delete out; e.g. 3 records with 2 selected show "删除(2)" and "全选".
				if (this.selectedNames.size() > 0
						&& this.selectedNames.size() < this.allRecords.size()) {
					this.choiceDeleteText.setText("删除"
							+ "(" + this.selectedNames.size() + ")");
					this.choiceDeleteText.setTextColor(Color.rgb(125, 57, 140));
					this.allChoiceText.setText("全选");
					this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));
					
				} else if (this.selectedNames.size() == this.allRecords.size()) {
					this.choiceDeleteText.setText("删除"
							+ "(" + this.selectedNames.size() + ")");
					this.choiceDeleteText.setTextColor(Color.rgb(125, 57, 140));
					this.allChoiceText.setText("取消全选");
					this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));
					
				} else {
					this.allChoiceText.setText("全选");
					this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));
					
					this.choiceDeleteText.setText("删除");
					this.choiceDeleteText.setTextColor(Color.rgb(187, 187, 187));
				}

				// Each single toggle sets selectState 2 before both adapters are refreshed,
				// replacing an earlier all or none state.
				this.selectState = 2;
				
				this.todayAdapter.setSelectMode(this.selectState);
				this.todayAdapter.notifyDataSetChanged();
				this.longAgoAdapter.setSelectMode(this.selectState);
				this.longAgoAdapter.notifyDataSetChanged();

			} else {
				if (this.isNetworkAvailable()) {
					// seekTime is parsed as whole seconds, shown as mm:ss in a toast and sent to
					// the player in milliseconds; e.g. "75" shows 01:15 and is passed as 75000.
					int seconds = Integer.parseInt(this.todayRecords.get(position).getSeekTime());
					Toast.makeText(this,
							"上次播放到" + this.formatTime(seconds),
							Toast.LENGTH_SHORT).show();
					// 播放记录点击跳转到播放视频页面。
					Intent intent = new Intent();
					intent.setClass(this, CustomRaptorAcitvity.class);

					// The player receives the url, a hotspot flag and vertical angle limits of 85
					// and -90 as extras, plus a Parcelable VideoDetail holding name, image and url
					// under "videoItem".
					intent.putExtra("url", this.todayRecords.get(position)
							.getVideoUrl());
					intent.putExtra("showHotspots", true);
					intent.putExtra("yMaxAngle", 85f);
					intent.putExtra("yMinAngle", -90f);

					// 传递类对象
					VideoDetail videoItem = new VideoDetail();
					videoItem.setVideoName(this.todayRecords.get(position)
							.getVideoName());
					videoItem.setVideoImg(this.todayRecords.get(position).getVideoImg());
					videoItem.setVideoUrl(this.todayRecords.get(position).getVideoUrl());

					Bundle bundle = new Bundle();
					bundle.putParcelable("videoItem", videoItem);
					intent.putExtras(bundle);
					intent.putExtra("videoSeektime", Integer
							.parseInt(this.todayRecords.get(position)
									.getSeekTime()) * 1000);

					this.startActivity(intent);
				} else {
					Toast.makeText(this, UiMessages.NO_NETWORK_TIP,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.playrecord_lv_longago:
			if (this.selectMode) {
				// Same toggle as in the today branch, but positions index longAgoRecords.
				CheckBox checkBox = (CheckBox) v
						.findViewById(R.id.playrecordlistitem_cb_choice);
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					if (this.selectedNames.contains(this.longAgoRecords
							.get(position).getVideoName())) {
						this.selectedNames.remove(this.longAgoRecords
								.get(position).getVideoName());
					}
				} else {
					checkBox.setChecked(true);
					if (!this.selectedNames.contains(this.longAgoRecords
							.get(position).getVideoName())) {
						this.selectedNames.add(this.longAgoRecords.get(position)
								.getVideoName());
					}
				}
				// The label rules match the today branch, since both compare against the same
				// allRecords total.
				if (this.selectedNames.size() > 0
						&& this.selectedNames.size() < this.allRecords.size()) {
					this.choiceDeleteText.setText("删除"
							+ "(" + this.selectedNames.size() + ")");
					this.choiceDeleteText.setTextColor(Color.rgb(125, 57, 140));
					this.allChoiceText.setText("全选");
					this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));
				} else if (this.selectedNames.size() == this.allRecords.size()) {
					this.choiceDeleteText.setText("删除"
							+ "(" + this.selectedNames.size() + ")");
					this.choiceDeleteText.setTextColor(Color.rgb(125, 57, 140));
					this.allChoiceText.setText("取消全选");
					this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));
					
				} else {
					this.allChoiceText.setText("全选");
					this.allChoiceText.setTextColor(Color.rgb(136, 136, 136));
					
					this.choiceDeleteText.setText("删除");
					this.choiceDeleteText.setTextColor(Color.rgb(187, 187, 187));
				}

				this.selectState = 2;
				
				this.todayAdapter.setSelectMode(this.selectState);
				this.todayAdapter.notifyDataSetChanged();
				this.longAgoAdapter.setSelectMode(this.selectState);
				this.longAgoAdapter.notifyDataSetChanged();

			} else {
				// Same playback launch as in the today branch, built from the longAgoRecords
				// entry.
				if (this.isNetworkAvailable()) {
					int seconds = Integer.parseInt(this.longAgoRecords.get(position).getSeekTime());
					Toast.makeText(this,
							"上次播放到" + this.formatTime(seconds),
							Toast.LENGTH_SHORT).show();
					// 播放记录点击跳转到播放视频页面。
					Intent intent = new Intent();
					intent.setClass(this, CustomRaptorAcitvity.class);

					intent.putExtra("url", this.longAgoRecords.get(position)
							.getVideoUrl());
					intent.putExtra("showHotspots", true);
					intent.putExtra("yMaxAngle", 85f);
					intent.putExtra("yMinAngle", -90f);

					// 传递类对象
					VideoDetail videoItem = new VideoDetail();
					videoItem.setVideoName(this.longAgoRecords.get(position)
							.getVideoName());
					videoItem.setVideoImg(this.longAgoRecords.get(position)
							.getVideoImg());
					videoItem.setVideoUrl(this.longAgoRecords.get(position)
							.getVideoUrl());

					Bundle bundle = new Bundle();
					bundle.putParcelable("videoItem", videoItem);
					intent.putExtras(bundle);
					intent.putExtra("videoSeektime", Integer
							.parseInt(this.longAgoRecords.get(position)
									.getSeekTime()) * 1000);

					this.startActivity(intent);
				} else {
					Toast.makeText(this, UiMessages.NO_NETWORK_TIP,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 秒格式化
	 * 
	 * @param sec 秒数
	 * @return mm:ss 格式的时间
	 */
	private String formatTime(final int sec) {
		// Minutes are not capped at 60, so whole hours stay in the minute field: 3725 s gives
		// 62:05; values under 10 get a leading zero, e.g. 65 s gives 01:05.
		String minute = "", second = "";
		// 分钟
		if (sec / 60 < 10) {
			minute = "0" + sec / 60;
		} else {
			minute = sec / 60 + "";
		}
		// 秒
		if (sec % 60 < 10) {
			second = "0" + sec % 60;
		} else {
			second = sec % 60 + "";
		}
		return minute + ":" + second;
	}
}
