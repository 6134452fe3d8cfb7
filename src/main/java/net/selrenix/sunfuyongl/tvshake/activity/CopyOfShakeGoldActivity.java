/*
 * Runs a shake-to-win screen: a ShakeListener reports device shakes to onShake, which, when no
 * request is running and no tip dialog is visible, may vibrate and then either shows a login tip
 * or sends a shake request with the current answer. The reply picks the next step: a result
 * dialog, clearing the session, a question screen whose answer comes back through onActivityResult
 * and triggers a retry, or a tip. The listener callback is attached in onResume and when the
 * result dialog is dismissed, and detached in onPause, in onStop and on a successful result. The
 * right button toggles vibration and stores the choice in preferences.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.View;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.listener.ShakeListener;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.ShakeGoldResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoginTipDlg;
import net.selrenix.sunfuyongl.tvshake.widget.ShakeGoldDialog;
import net.selrenix.sunfuyongl.tvshake.widget.TipDlg;

@ContentView(value = R.layout.activity_shakegold)
public class CopyOfShakeGoldActivity extends BaseActivity implements
		ShakeListener.OnShakeListener, ISimpleDialogListener {
	private ShakeListener shakeListener;
	/**
	 * True from preRun to finallyRun of a shake request; onShake ignores shakes while it is set.
	 */
	private boolean taskExcuting;
	/**
	 * Last tip or login dialog shown; while it is visible, shakes are ignored.
	 */
	private DialogFragment tipDlg;
	private ShakeGoldDialog shakeGoldDialog;
	private boolean vibrate = true;
	private Vibrator mVibrator;
	/**
	 * Sent with every shake request; starts as the saved last answer, is replaced by the answer
	 * from the question screen, and is saved back only on a success with a nonzero shake id.
	 */
	private String answer;
	/**
	 * Marks that the running request carries a freshly entered answer, so a code 2 reply means
	 * that answer was rejected rather than that a question must be fetched.
	 */
	private boolean  isAnswer;
	
	@Override
	protected void initView() {
		this.btnRight.setVisibility(View.VISIBLE);
		// Read before the label is set, so the button text matches the stored setting.
		vibrate = app.getPref().getShakeVibrate();
		updateRightButtonText();
	}
	
	@Override
	protected void initViewListener() {
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
	}
	

	@Override
	protected void initData() {
		this.shakeListener = new ShakeListener(this);
		answer = app.getPref().getLastAnswer();
		
		this.shakeGoldDialog = new ShakeGoldDialog(this,app);
		// Success detaches the shake callback, so dismissing the result dialog is what re-attaches
		// it and lets shaking work again.
		this.shakeGoldDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				shakeListener.setOnShakeListener(CopyOfShakeGoldActivity.this);
				shakeListener.start();
			}
		});
	}

	/**
	 * preRun sets taskExcuting and stops the listener so further shakes cannot start a second
	 * request. finallyRun always clears the flag and, while the screen is showing, restarts the listener.
	 */
	private void shakeGold() {
		new BaseAsyncTask<Void, Void, ShakeGoldResult>(this,true) {

			@Override
			protected void preRun() {
				taskExcuting = true;
				shakeListener.stop();
			}

			@Override
			protected ShakeGoldResult run(Void... params) {

				return HttpRequestUtil.getInstance().shakeGoldWithQuestion(
						app.getSessionId(),answer);
			}

			@Override
			protected void onCompleteTask(ShakeGoldResult result) {
				// 0 表示摇奖成功，1 表示sessionid为空或已过期 ，2表示有问题
				
				if (result.getRescode() == BaseResult.SUCCESS){
					// The listener is restarted in finallyRun (when showing), but with a null callback shakes are
					// ignored until the result dialog is dismissed.
					shakeListener.setOnShakeListener(null);
					// A zero shake id on a success code means no prize draw took place: the
					// message is replaced and the answer is not saved.
					if(result.getShakeId() != 0){
						// User info is refreshed only when gold was actually won.
						if(result.getShakeGold() > 0){
							new UpdateUserInfoTask(mActivity).execute();
						}
						app.getPref().saveLastAnswer(answer);
					}else{
						result.setShakeMessage(getString(R.string.not_shakegold_time_0));
					}
					shakeGoldDialog.setShakeGoldResult(result);
					shakeGoldDialog.show();
					shakeGoldDialog.UpdateADShow();
				} else if (result.getRescode() == 1) {
					app.getPref().saveSessionId("");
					app.setSessionId(null);
				} else if (result.getRescode() == 2) {// 跳到问题页面
					// Set by onActivityResult; clearing it here means the next code 2 opens the
					// question screen again instead of repeating this message.
					if(isAnswer){
						isAnswer = false;
						if(isShowing()){
							TipDlg.show(mActivity,"答案好像不对哦，再试一次");

						}else{
							showToastMsg("答案好像不对哦，再试一次");
						}
					}else if(!StringUtil.isEmpty(result.getShakeQuestion()) && result.getShakeQuestion().contains("|")){
						Intent intent = new Intent(mActivity, QuestionActivity.class);
						intent.putExtra("question", result.getShakeQuestion());
						// Request code 11 is the one onActivityResult checks for.
						startActivityForResult(intent,11);
					}else{
						showTipDialog("获取问题失败，请联系相关负责人");
					}
				} else {
					showTipDialog(getString(R.string.not_shakegold_time));
				}
			}

			@Override
			protected void finallyRun() {
				taskExcuting = false;
				if (isShowing())
					shakeListener.start();
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.shakeListener.setOnShakeListener(this);
		this.shakeListener.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		this.shakeListener.setOnShakeListener(null);
		this.shakeListener.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.shakeListener.setOnShakeListener(null);
		this.shakeListener.stop();
	}

	private boolean isDialogShowing() {
		return this.tipDlg != null && tipDlg.isVisible();
	}

	@Override
	public void onShake() {
		// Both guards matter: one blocks shakes during a request, the other while a tip or login
		// dialog is open.
		if (!taskExcuting && !isDialogShowing()) {
			// Vibrates for 1000 ms.
			if (vibrate)
				mVibrator.vibrate(1000);
			if (StringUtil.isEmpty(app.getSessionId())) {
				this.tipDlg = LoginTipDlg.show(this);
			} else {
				shakeListener.stop();
				if (!taskExcuting)
					shakeGold();
			}
		}
	}

	private void showTipDialog(String msg) {
		// A tip dialog is kept in tipDlg so shakes stay blocked until it closes; off screen a
		// toast is used and nothing blocks shakes.
		if (isShowing()) {
			this.tipDlg = TipDlg.show(this, msg);
		} else {
			showToastMsg(msg);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the question screen retries; a cancel leaves the answer unchanged
		// and sends nothing.
		if(resultCode == RESULT_OK && requestCode == 11){
			answer = data.getStringExtra("answer");
			isAnswer = true;
			shakeGold();
		}
	}
	@Override
	protected void onRightButtonClick() {
		// Toggles, persists and relabels; while vibration is on, the button shows vibrate_close.
		vibrate = !vibrate;
		app.getPref().setShakeVibrate(vibrate);
		updateRightButtonText();
	}
	
	private void updateRightButtonText(){
		btnRight.setText(vibrate?R.string.vibrate_close:R.string.vibrate_open);
	}
}
