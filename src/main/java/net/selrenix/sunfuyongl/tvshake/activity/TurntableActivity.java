/*
 * Runs a prize wheel. A tap on the centre image shows a login tip when there is no session. Once
 * the free spins are used up it asks to confirm a spin at the gold price, and confirming checks
 * the gold balance. Otherwise it calls getData, which the running flag guards. getData spins the
 * wheel slowly while the server draws, then swaps in a five-second decelerating turn that stops at
 * the result's angle and shows the server's message at the end.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.Random;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.WheelResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoginTipDlg;
import net.selrenix.sunfuyongl.tvshake.widget.TipDlg;

@ContentView(R.layout.activity_turntable)
public class TurntableActivity extends BaseActivity implements View.OnClickListener ,ISimpleDialogListener{
	@Widget(id=R.id.iv_turntable_center)
	private ImageView ivStart;
	@Widget(id=R.id.iv_turntable_move)
	private ImageView ivSport;
	
	/**
	 * Set when a spin starts and cleared only when the final animation ends, so taps during the
	 * request or the landing spin start nothing.
	 */
	private boolean running;
	
	public static final int DLG_CONFIRM=122;

	@Override
	protected void initView() {
		setTitle(R.string.turntable);
	}

	@Override
	protected void initViewListener() {
		ivStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ivStart.getId()) {
			if (StringUtil.isEmpty(app.getSessionId())) {
				LoginTipDlg.show(this);
			}else{
			if (app.getWheelBalance() < 1) {
				if (isShowing()) {
					SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage("今日免费次数已用完，再次游戏需要花费"+app.getWheelPrice()+"金币，确认继续？").setCancelable(true).
					setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.cancel).setRequestCode(DLG_CONFIRM).show();
				}
			} else {
				getData();
			}
			}
		}
	}

	private void getData() {
		if (!running) {
			running = true;
			new BaseAsyncTask<Void, Void, WheelResult>(this, false,false) {
				private String msg;
				private RotateAnimation anim;

				@Override
				protected void preRun() {
					// A placeholder spin that runs while the request is pending: 36860 degrees
					// over 50 seconds. finallyRun starts a new animation on the same view, which
					// replaces it.
					RotateAnimation anim = new RotateAnimation(0, 3600 * 10 + 860,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(50000);
					anim.setInterpolator(mActivity,
							android.R.anim.decelerate_interpolator);
					anim.setFillAfter(true);
					ivSport.startAnimation(anim);
				}

				@Override
				protected void onCompleteTask(WheelResult result) {
					Random rand = new Random();
					if (result.getRescode()==BaseResult.SUCCESS) {
						// 免费次数减1
						app.setWheelBalance(app.getWheelBalance()-1);
						new UpdateUserInfoTask(mActivity).execute();
						int angle = 0;// 扇形的中间角度
						// Maps result codes 0 to 7 to stop angles, all multiples of 36 degrees
						// with ten positions in total. Codes 1 and 2 each pick one of two
						// positions at random. rand.nextInt(1) always returns 0, so every stop
						// lands exactly on its angle.
						switch (result.getWheelResult()) {
						case 0:
							angle = rand.nextInt(1) - 72;
							break;
						case 1:
							if (rand.nextBoolean()) {
								angle = rand.nextInt(1);
							} else {
								angle = 108 + rand.nextInt(1);
							}
							break;
						case 2:
							if (rand.nextBoolean()) {
								angle = -108 + rand.nextInt(1);
							} else {
								angle = 72 + rand.nextInt(1);
							}
							break;
						case 3:
							angle = -36 + rand.nextInt(1);
							break;
						case 4:
							angle = -144 + rand.nextInt(1);
							break;
						case 5:
							angle = 144 + rand.nextInt(1);
							break;
						case 6:
							angle = 180;
							break;
						case 7:
							angle = 36 + rand.nextInt(1);
							break;
						}
						// Ten full turns plus the stop angle; for result 3 that is 3600 - 36 =
						// 3564 degrees.
						anim = new RotateAnimation(0, 3600 + angle,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
					} else {
						showToastMsg(result.getWheelMessage());
						// A refused draw still lands, at a random total of 3600 to 3959 degrees.
						anim = new RotateAnimation(0, 3600+rand.nextInt(360),
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
					}
					msg=result.getWheelMessage();
				}

				@Override
				protected WheelResult run(Void... params) {
					return HttpRequestUtil.getInstance().getWheelResult( app.getSessionId());
				}

				@Override
				protected void finallyRun() {
					// Without a successful task a fixed stop of 3600 + 86 = 3686 degrees is used;
					// on success anim comes from onCompleteTask.
					if (!isSuccess()) {
						anim = new RotateAnimation(0, 3600+86,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
					}
					anim.setDuration(5000);
					anim.setInterpolator(mActivity,
							android.R.anim.decelerate_interpolator);
					anim.setFillAfter(true);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (isShowing()) {
								TipDlg.show(mActivity, msg);
							} else {
								showToastMsg(msg);
							}
							// Cleared only after the message is shown, which allows the next spin.
							running = false;
						}
					});
					ivSport.startAnimation(anim);
				}
			}.execute();
		}
	}
	
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
		if (requestCode==DLG_CONFIRM) {
			// A paid spin needs gold at least equal to the wheel price. With less gold, only an
			// acknowledgement dialog appears and no request is sent.
			if (app.getUserInfo().getGold() < app.getWheelPrice()) {
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.lack_of_gold).setCancelable(true).
				setNegativeButtonText(R.string.I_konw).show();
			}else{
				getData();
			}
		}
	}
}
