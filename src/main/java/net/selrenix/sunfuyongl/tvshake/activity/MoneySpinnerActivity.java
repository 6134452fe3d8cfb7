/*
 * Runs a shake-the-money-tree screen: at start it plays the tree sway, falling-coin and sound
 * effects, then shows the result passed in the starting intent's "gold" and "msg" extras. A later
 * shake, accepted only when no effect, request or dialog is active, vibrates, stops the shake
 * listener and asks the server for coins in an asynchronous task. Three flags, treeShaking,
 * goldDowning and soundPlaying, track the effects and together make up isAnimRunning. The task's
 * completion handler waits on these flags before it shows the result dialog and turns the listener
 * back on. The close button, or the result dialog's button, finishes the screen.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.Random;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.listener.ShakeListener;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.ShakeGoldResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

@ContentView(R.layout.activity_moneyspinner)
public class MoneySpinnerActivity extends BaseActivity implements
		ShakeListener.OnShakeListener, View.OnClickListener, ISimpleDialogListener {
	@Widget(id = R.id.yaoqianshu_close)
	private ImageButton ibClose;

	// 所有的元宝
	private ImageView img_yb[];
	// 底部元宝堆
	private ImageView img_yb_b[];
	// 中间的摇钱树
	private ImageView iv_yqs_shu;
	private ShakeListener shakeListener;
	private MediaPlayer media;
	/**
	 * Counts finished sway passes of the tree. Any value above 10 makes the next animation end
	 * stop the loop instead of restarting it.
	 */
	private int treeShakeCount;
	/**
	 * Counts finished plays of the shake sound across all calls. A clip is replayed only while
	 * this stays below 2.
	 */
	private int soundPlaycount;
	// 抖动的时候，抖动标识还是开启的
	private boolean treeShaking = true;
	// 元宝下落动画标识
	private boolean goldDowning = true;
	private Handler handler = new Handler();
	private Vibrator mVibrator; // 震动
	private boolean soundPlaying;
	/**
	 * Starts true, so onShake ignores shakes until a request's completion or failure path clears
	 * it.
	 */
	private boolean taskExceting = true;
	/**
	 * Request code given to the result dialog. onNegativeButtonClicked matches it to close the
	 * screen.
	 */
	private static final int DLG_RESULT = 32;
	private DialogFragment dlgShakeResult;
	private Dialog loadingDlg;

	@Override
	protected void initViewListener() {
		// 实例化系统的震动服务对象
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		ibClose.setOnClickListener(this);
	}

	@Override
	public void initData() {
		ibClose = (ImageButton) findViewById(R.id.yaoqianshu_close);
		iv_yqs_shu = (ImageView) findViewById(R.id.yaoqianshu_shu);
		img_yb = new ImageView[12];
		img_yb[0] = (ImageView) findViewById(R.id.yaoqianshu_yb_1);
		img_yb[1] = (ImageView) findViewById(R.id.yaoqianshu_yb_2);
		img_yb[2] = (ImageView) findViewById(R.id.yaoqianshu_yb_3);
		img_yb[3] = (ImageView) findViewById(R.id.yaoqianshu_yb_4);
		img_yb[4] = (ImageView) findViewById(R.id.yaoqianshu_yb_5);
		img_yb[5] = (ImageView) findViewById(R.id.yaoqianshu_yb_6);
		img_yb[6] = (ImageView) findViewById(R.id.yaoqianshu_yb_7);
		img_yb[7] = (ImageView) findViewById(R.id.yaoqianshu_yb_8);
		img_yb[8] = (ImageView) findViewById(R.id.yaoqianshu_yb_9);
		img_yb[9] = (ImageView) findViewById(R.id.yaoqianshu_yb_10);
		img_yb[10] = (ImageView) findViewById(R.id.yaoqianshu_yb_11);
		img_yb[11] = (ImageView) findViewById(R.id.yaoqianshu_yb_12);

		img_yb_b = new ImageView[4];
		img_yb_b[0] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_1);
		img_yb_b[1] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_2);
		img_yb_b[2] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_3);
		img_yb_b[3] = (ImageView) findViewById(R.id.yaoqianshu_yb_b_4);

		// 实例化重力传感器监听
		shakeListener = new ShakeListener(this);
		// 有动画效果
		playShakeEffect();
		
		// gold defaults to 0 and msg may be null. Both steer which text showTipDlg picks.
		int gold = getIntent().getIntExtra("gold", 0);
		String msg = getIntent().getStringExtra("msg");
		// Blocks shakes and stops the sensor. It then clears the three effect flags, so
		// showTipDlg's isAnimRunning check passes and the dialog shows at once, even though the
		// effects just started.
		taskExceting = true;
		shakeListener.stop();
		if (loadingDlg != null)
			if (loadingDlg.isShowing() && this != null && !isFinishing()) {
				loadingDlg.dismiss();
				loadingDlg = null;
			}
		soundPlaying = false;
		goldDowning = false;
		treeShaking = false;
		showTipDlg(gold, msg);

	}

	/**
	 * Asks the server for a coin drop with the session id. preRun marks a request active and
	 * replays the effects, and the completion handler holds the result dialog back until the
	 * effects end.
	 */
	private void shakeGold() {
		new BaseAsyncTask<Void, Void, ShakeGoldResult>(this, false) {
			@Override
			protected void preRun() {
				taskExceting = true;
				playShakeEffect();
				mLoadingDlg = loadingDlg;
			}

			@Override
			protected ShakeGoldResult run(Void... params) {
				return HttpRequestUtil.getInstance().shakeGold(
						app.getSessionId());
			}

			@Override
			protected void onCompleteTask(final ShakeGoldResult result) {
				// A success code with a positive amount also starts a refresh of the user's info.
				// Every result still reaches the dialog below.
				if (result.getRescode() == BaseResult.SUCCESS
						&& result.getShakeGold() > 0) {
					// 更新用户信息
					new UpdateUserInfoTask(MoneySpinnerActivity.this)
							.execute();
				}
				handler.post(new Runnable() {
					public void run() {
						// Re-checks every 500 ms until the tree, coin and sound flags are all
						// clear, so the dialog never appears mid-effect. A closed screen stops it.
						if (isFinishing())
							return;
						if (isAnimRunning()) { // 等待动画完成
							handler.postDelayed(this, 500);
						} else { // 显示数据
							if (loadingDlg != null)
								if (loadingDlg.isShowing() && !isFinishing()) {
									loadingDlg.dismiss();
									loadingDlg = null;
								}
							showTipDlg(result.getShakeGold(),
									result.getShakeMessage());
							// The flag is cleared and the listener restarted only after the dialog
							// is shown. onShake still ignores shakes while that dialog is visible.
							taskExceting = false;
							shakeListener.start();
						}
					}
				});
			}

			@Override
			protected void finallyRun() {
				// When isSuccess() is false no result dialog appears, so the flag and listener are
				// restored here. The loading dialog is dismissed only if the effects have already
				// ended.
				if (!isSuccess()) { // 失败处理
					taskExceting = false;
					if (!isAnimRunning())
						if (loadingDlg != null)
							if (loadingDlg.isShowing() && !isFinishing())
								loadingDlg.dismiss();
					shakeListener.start();
				}
			}

		}.execute();
	}

	/** 播放摇一摇效果：摇树、元宝下落、声音 */
	private void playShakeEffect() {
		shakeTree();// 摇树
		playYb();// 元宝下落
		soundPlaying = true;
		// The completion listener replays the clip while soundPlaycount is below 2, then clears
		// soundPlaying. From a count of 0 the clip plays twice: the first end makes the count 1
		// and replays, the second makes it 2 and stops.
		playSound(R.raw.yqs_sp, new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				soundPlaycount++;
				if (soundPlaycount < 2) {
					playSound(R.raw.yqs_sp, this);
				} else {
					soundPlaying = false;
					showLoadingDlg();
				}
			}
		});
	}

	/** 必须动画和网络数据都完成之后才能显示 */
	private void showTipDlg(int gold, String msg) {
		// Shows nothing while any effect flag is set. A non-null msg wins. Otherwise gold 5 gives
		// the drop-count sentence, and gold 0 gives the no-gold string.
		if (!isFinishing() && !isAnimRunning()) {
			if (msg != null) {
				showDlg(msg);
			} else if (gold > 0) {
				showDlg("掉落" + gold + "枚金币,成绩不错,再接再厉赢得更多金币冲击大奖哦！");
			} else {
				showDlg(getString(R.string.shake_nogold_tip));
			}
		}
	}

	private void showDlg(String msg) {
		// Shown only when the base class's isShowing() returns true. The dialog can't be
		// cancelled, so only its button, with request code DLG_RESULT, closes it.
		if (isShowing())
			dlgShakeResult = SimpleDialogFragment.createBuilder(this,
					getSupportFragmentManager()).setMessage(msg)
					.setNegativeButtonText(R.string.got_it)
					.setTag("ShakeResult").setCancelable(false)
					.setRequestCode(DLG_RESULT).show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void playSound(int id, MediaPlayer.OnCompletionListener completionListener) {
		// The previous player is stopped and released before a new one is created, so only one
		// clip plays at a time.
		if (media != null) {
			media.stop();
			media.reset();
			media.release();
		}
		media = MediaPlayer.create(this, id);
		media.setOnCompletionListener(completionListener);
		media.start();
	}

	private void playYb() {
		// 显示落下的元宝
		goldDowning = true;
		int count = 0;
		Random rand = new Random();
		// Shows all 12 coins in random order. Each draw picks from 0 to 59 and keeps only values
		// below 12 that hit a still-invisible coin, and the loop runs until count reaches the
		// array length.
		while (count < img_yb.length) {
			int i = rand.nextInt(img_yb.length * 5);
			if (i < img_yb.length && img_yb[i].getVisibility() == View.INVISIBLE) {
				count++;
				img_yb[i].setVisibility(View.VISIBLE);
				Animation downAnimation = AnimationUtils
						.loadAnimation(MoneySpinnerActivity.this,
								R.anim.shakegold_gold_down);
				img_yb[i].startAnimation(downAnimation);
				final int index = i;
				// downCount is the order in which this coin started. goldDowning is cleared when
				// the coin started last (downCount 12) ends, not when every coin has ended.
				final int downCount = count;
				downAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						// 元宝消失
						img_yb[index].setVisibility(View.INVISIBLE);
						// 所有元宝都下降完毕才可以
						if (downCount == img_yb.length) {
							goldDowning = false;
							showLoadingDlg();
						}
					}
				});
			}
		}

	}

	/**
	 * 摇动摇钱树
	 */
	private void shakeTree() {
		treeShaking = true;
		// 动画
		Animation animation = AnimationUtils.loadAnimation(
				MoneySpinnerActivity.this, R.anim.shakegold_tree_shake);
		iv_yqs_shu.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The post-increment compares the old value. From 0, ends that read 0 through 10
				// restart the sway and the end that reads 11 stops it, so the sway plays 12 times.
				if (treeShakeCount++ > 10) {
					treeShakeCount = 0;
					treeShaking = false;
					showLoadingDlg();
				} else {
					Animation curAnimation = AnimationUtils
							.loadAnimation(MoneySpinnerActivity.this,
									R.anim.shakegold_tree_shake);
					iv_yqs_shu.startAnimation(curAnimation);
					// The same listener is attached to each new animation, so the counter keeps
					// driving the loop.
					curAnimation.setAnimationListener(this);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		// Frees the player, then pushes the tree counter past 10 so a running sway stops at its
		// next pass.
		if (media != null) {
			media.reset();
			media.release();
			media = null;
		}
		treeShakeCount = 1000;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches the callback and stops the sensor while paused. onResume attaches both again.
		shakeListener.setOnShakeListener(null);
		shakeListener.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新注册重力传感器监听
		shakeListener.setOnShakeListener(this);
		shakeListener.start();
	}

	private boolean isAnimRunning() {
		// True while any of the sway, coin drop or sound is still marked as running.
		return treeShaking || goldDowning || soundPlaying;
	}

	private Dialog showLoadingDlg() {
		return loadingDlg;
	}

	public void onShake() {
		// The shake vibrates for one second and stops the listener. The request's completion or
		// failure path turns the listener back on.
		if (!isAnimRunning() && !taskExceting && !isDialogShowing()) {
			mVibrator.vibrate(1000);
			shakeListener.stop();
			if (!taskExceting)
				shakeGold();
		}
	}

	private boolean isDialogShowing() {
		// && binds tighter than ||, so this is true if the result dialog is visible or the loading
		// dialog is showing.
		return dlgShakeResult != null && dlgShakeResult.isVisible()
				|| loadingDlg != null && loadingDlg.isShowing();
	}

	protected void onStop() {
		shakeListener.setOnShakeListener(null);
		shakeListener.stop();
		if (loadingDlg != null)
			loadingDlg.dismiss();

		super.onStop();
	}

	public void onClick(View v) {
		System.gc();
		// Releases the player and pushes the tree counter past 10 before finishing, as onDestroy
		// does.
		if (media != null) {
			media.reset();
			media.release();
			media = null;
		}
		treeShakeCount = 1000;
		finish();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Only the result dialog's button closes the screen. Other request codes are ignored.
		if (requestCode == DLG_RESULT)
			finish();
	}

}
