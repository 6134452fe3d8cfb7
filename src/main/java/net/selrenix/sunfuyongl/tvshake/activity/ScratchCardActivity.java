/*
 * Draws one scratch result for the card passed in the intent and plays it out as an automatic
 * cover-flow spin. initData calls getData. Its background task asks the server for the result and
 * stores the returned scratch balance and wheel price. On success the card's prize picture is
 * loaded, and that callback builds or refreshes the adapter with the result text and a completion
 * runnable, then starts the timed fling. state and paused are shared between these callbacks and
 * the lifecycle methods: onResume restarts the spin only before onItemSelected has set FINISHED,
 * and the picture callback does not start it while paused.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.bean.ScratchCard;
import net.selrenix.sunfuyongl.tvshake.msg.BalanceResult;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.ScratchGoldResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.widget.FancyCoverFlow;
import net.selrenix.sunfuyongl.tvshake.widget.FancyCoverFlowAdapter;
import net.selrenix.sunfuyongl.tvshake.widget.LoadingDlg;

@ContentView(R.layout.activity_scratchcard)
public class ScratchCardActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, ISimpleDialogListener {
	
	private static final int PRESCROLL = 0;// 预滚动状态
	
	private static final int SCROLLING = 1;// 滚动状态

	private static final int FINISHED = 2;//刮完状态

	/**
	 * Request code that identifies the result dialog in the ISimpleDialogListener callbacks.
	 */
	private static final int DLG_RESULT = 33;
	
	@Widget(id = R.id.cover_flow)
	private FancyCoverFlow fancyCoverFlow;
	
	@Widget(id = R.id.guaguaka_close)
	private View vClose;
	
	private FancyCoverFlowAdapter adapter;

	private Timer timer;
	
	private ScratchCard card;
	
	private Bitmap loadedBitmap;
	
	private Dialog loadingDlg;
	
	private MediaPlayer media;
	
	private int state = PRESCROLL;//初始化状态为预滚动状态
	private boolean paused = false;//是否暂停
	
	/**
	 * Number of timer ticks run in the current spin; it is reset to 0 when the spin ends or the
	 * activity pauses.
	 */
	private int count;
	/**
	 * Size of each fling; initData replaces the 750 default with the screen width.
	 */
	private int fillingLength = 750;
	
	
	@Override
	protected void initView() {
		setTitle(R.string.scratch_fun);
		// Dragging and touch are off, so the flow moves only through the timer's programmatic
		// flings, and selection callbacks during a fling are switched off.
		fancyCoverFlow.setDragable(false);
		fancyCoverFlow.disableTouch(true);
        fancyCoverFlow.setCallbackDuringFling(false);
        fancyCoverFlow.setOnItemSelectedListener(this);
	}

	@Override
	protected void initData() {
		card = (ScratchCard) getIntent().getSerializableExtra("card");
		getData();
		//获取手机分辨率,用于计算填充的滚动距离
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		fillingLength = dm.widthPixels;
	}

	@Override
	protected void initViewListener() {
		vClose.setOnClickListener(this);
	}
	
	private void getData(){
		BaseAsyncTask<Void, Void, ScratchGoldResult> task = new BaseAsyncTask<Void, Void, ScratchGoldResult>(
				this, false) {

			@Override
			protected void preRun() {
				// The loading dialog appears only while the activity is showing, so both dismiss
				// sites check it for null first.
				if (isShowing()){
					loadingDlg = LoadingDlg.show(mActivity);
				}
			}

			@Override
			protected void onCompleteTask(final ScratchGoldResult result) {
				if (result.getRescode() != BaseResult.SUCCESS){
					showToastMsg(R.string.request_failed);
					finish();
				} else {
					// The flow is built only after the prize picture arrives, because the adapter
					// is given the bitmap.
					UrlImageViewHelper.loadUrlDrawable(getApplicationContext(), card.getPrizePicUrl(), new UrlImageViewCallback() {
						
						Runnable runnable = null;
						
						@Override
						public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							if (loadingDlg != null && loadingDlg.isShowing() && !isFinishing()){
								loadingDlg.dismiss();
							}
							// Passed to the adapter as its completion callback; it shows the
							// server's scratch message in the result dialog, whatever text the
							// card itself displays.
							runnable = new Runnable() {
								
								@Override
								public void run() {
									showTryAgainDlg(result.getScratchMessage());
								}
							};
							String msg = null;
							// Card text by amount: a negative gold value shows the server's
							// message, zero shows the thank-you string, and a positive value fills
							// the gold_text format, so a result of 5 puts 5 into that string.
							if (result.getScratchGold() < 0){
								msg = result.getScratchMessage();
							} else if (result.getScratchGold() == 0){
								msg = getString(R.string.thank_your_participation);
							} else if (result.getScratchGold() > 0){
								msg = String.format(getString(R.string.gold_text), result.getScratchGold());
							}
							// The first result creates the adapter; a repeated draw reuses it and
							// only swaps the text and the callback.
							if (adapter == null){
								adapter = new FancyCoverFlowAdapter(ScratchCardActivity.this, msg, loadedBitmap, runnable);
								fancyCoverFlow.setAdapter(adapter);
							} else {
								adapter.setScratchText(msg);
								adapter.setOnCompleteRunnable(runnable);
								adapter.notifyDataSetChanged();
							}
							new UpdateUserInfoTask(ScratchCardActivity.this).execute();
							// Resetting to PRESCROLL lets onResume start the spin if the activity
							// was paused before the picture arrived.
							state = PRESCROLL;
							if (!paused){
								startAutoScroll();
							}
							
						}
					});
				}
			}
			
			@Override
			protected ScratchGoldResult run(Void... params) {
				HttpRequestUtil util = HttpRequestUtil.getInstance();
				ScratchGoldResult result = util.scratchGold(app.getSessionId(), card.getId());
				BalanceResult balance = util.getGetBalance(app.getSessionId());
				if (balance != null) {
					app.setScratchBalance(balance.getScratchBalance());
					app.setWheelPrice(balance.getWheelPrice());
				}
				return result;
			}

			@Override
			protected void finallyRun() {
				// A failed request leaves no picture to wait for, so the loading dialog goes.
				if (!isSuccess() && loadingDlg != null && loadingDlg.isShowing())
					loadingDlg.dismiss();
			}
		};
		task.execute();
	}
	
	private void startAutoScroll() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// Ticks run every 100 ms from the start: counts 0 through 10 each fling, so there
				// are 11 flings in about a second, and the tick that finds 11 cancels the timer
				// and resets count to 0.
				if (count++ <= 10) {
					// Null motion events with a horizontal velocity of minus the screen width, for
					// example -1080 on a 1080-pixel screen.
					fancyCoverFlow.onFling(null, null, -fillingLength, 0);
				} else {
					if (timer != null) {
						timer.cancel();
					}
					timer = null;
					count = 0;
					System.gc();
				}
			}
		};
		// Set before scheduling, so an interruption leaves SCROLLING and onResume restarts the
		// spin.
		state = SCROLLING;// 设置状态为滚动
		timer.schedule(task, 0, 100);
		playSound(R.raw.slipping, null);
	}
	
	@Override
	protected void onPause() {
		paused = true;
		// count is zeroed so that a resumed spin runs its full eleven flings.
		if (timer != null) {
			timer.cancel();
			count = 0;
		}
		System.gc();
		if (media != null) {
			if (media.isPlaying()) {
				media.stop();
			}
			media.reset();
			media.release();
			media = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
		if (adapter != null && (state == PRESCROLL || state == SCROLLING) ){
			startAutoScroll();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == vClose.getId()){
			System.gc();
			if (media != null) {
				media.reset();
				media.release();
				media = null;
			}
			finish();
		}
	}
	
	private void playSound(int id, MediaPlayer.OnCompletionListener completionListener) {

		// Any earlier player is stopped and released before a new one is created from the raw
		// resource, so only one plays at a time.
		if (media != null) {
			media.stop();
			media.reset();
			media.release();
		}

		media = MediaPlayer.create(this, id);
		media.setOnCompletionListener(completionListener);
		media.start();
	}
	
	private void showTryAgainDlg(String msg){
		if (isShowing()){
			SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setMessage(msg)
				.setNegativeButtonText(R.string.ok).setCancelable(false).setRequestCode(DLG_RESULT).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A selection marks the card as scratched, which stops onResume from spinning again, and
		// passes the selected item's id to the adapter.
		state = FINISHED; // 设置状态为刮完
		((FancyCoverFlowAdapter) fancyCoverFlow.getAdapter()).setItemEable(fancyCoverFlow.getSelectedItemId());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		//点确定，重新刮一次
		if (requestCode == DLG_RESULT){
			getData();
		}
		
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		//点取消，结束此画面
		if (requestCode == DLG_RESULT){
			adapter.recycleResources();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (loadedBitmap != null && !loadedBitmap.isRecycled()){
			loadedBitmap.recycle();
		}
		super.onDestroy();
	}
	
	
}
