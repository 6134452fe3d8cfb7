/*
 * Turns a phone shake into a request for gold, which the server may answer with a quiz question
 * that must be solved first. onShake starts shakeGold when no request is running and no dialog is
 * visible, or shows a login prompt if there is no session. Each request sends the current answer.
 * A question reply opens QuestionActivity, whose returned answer triggers another request, and a
 * success reply opens the shake-gold dialog. The shake listener is stopped for the length of the
 * request and restarted afterwards only while the activity is showing.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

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

@ContentView(R.layout.activity_shakegold)
public class ShakeGoldActivity extends BaseActivity implements
		ShakeListener.OnShakeListener, ISimpleDialogListener {

	private ShakeListener shakeListener;

	/**
	 * True from preRun to finallyRun, so shakes during a request are ignored.
	 */
	private boolean taskExcuting;

	private DialogFragment tipDlg;

	private ShakeGoldDialog shakeGoldDialog;
	
	//摇金币是否震动
	private boolean vibrate = true;
	
	//震动服务
	private Vibrator mVibrator;

	/**
	 * Answer sent with each request; it starts as the last answer saved in preferences.
	 */
	private String answer;

	/**
	 * Set when a request carries an answer just returned by QuestionActivity, so a code-2 reply is
	 * read as a wrong answer and not as a new question.
	 */
	private boolean isAnswer;

	@Override
	protected void initView() {
		setTitle(R.string.main_btn_text_yaojinbi);
		btnRight.setVisibility(View.VISIBLE);
		vibrate = app.getPref().getShakeVibrate();
		updateRightButtonText();
	}

	@Override
	protected void initViewListener() {
		mVibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	protected void initData() {
		shakeListener = new ShakeListener(this);
		answer = app.getPref().getLastAnswer();
		shakeGoldDialog = new ShakeGoldDialog(ShakeGoldActivity.this, app);
	}

	private void shakeGold() {
		BaseAsyncTask<Void, Void, ShakeGoldResult> task = new BaseAsyncTask<Void, Void, ShakeGoldResult>(
				this, true) {

			@Override
			protected void preRun() {
				taskExcuting = true;
				shakeListener.stop();
			}

			@Override
			protected ShakeGoldResult run(Void... params) {
				return HttpRequestUtil.getInstance().shakeGoldWithQuestion(app.getSessionId(), answer);
			}

			@Override
			protected void onCompleteTask(ShakeGoldResult result) {
				if (result != null)
				{
					if (result.getRescode() == BaseResult.SUCCESS){
						// The answer is saved and user info refreshed only when the shake has a
						// nonzero id and pays more than zero gold.
						if(result.getShakeId() != 0 && result.getShakeGold()>0){
							new UpdateUserInfoTask(mActivity).execute();
							app.getPref().saveLastAnswer(answer);
						}
						shakeGoldDialog.setShakeGoldResult(result);
						shakeGoldDialog.show();
						shakeGoldDialog.UpdateADShow();
					}
					else if (result.getRescode() == 1){
						// Code 1 clears both the stored and the in-memory session, so the next
						// shake shows the login prompt.
						app.getPref().saveSessionId("");
						app.setSessionId(null);
					}
					else if(result.getRescode() == 2){	// 回答错误, 再次获取问题
						if(isAnswer){
							isAnswer = false;
							if (isShowing()){
								 TipDlg.show(mActivity, "答案好像不对哦，再试一次");
							} else {
								showToastMsg("答案好像不对哦，再试一次");
							}
						}
						else{
							// A question must contain "|" to be passed to QuestionActivity;
							// request code 11 routes its answer back through onActivityResult.
							if(!StringUtil.isEmpty(result.getShakeQuestion())&&result.getShakeQuestion().contains("|")){
								Intent intent = new Intent(mActivity, QuestionActivity.class);
								intent.putExtra("question", result.getShakeQuestion());
								startActivityForResult(intent, 11);
							}
							else{
								showTipDialog("获取问题失败，请联系相关负责人");
							}
						}
					} else {
						showTipDialog(getString(R.string.not_shakegold_time));
					}
				}
			}

			@Override
			protected void finallyRun() {
				taskExcuting = false;
				if (isShowing())
					shakeListener.start();
			}
		};

		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shakeListener.setOnShakeListener(this);
		shakeListener.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both onPause and onStop detach the callback and stop the listener; onResume reattaches
		// and restarts it.
		shakeListener.setOnShakeListener(null);
		shakeListener.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		shakeListener.setOnShakeListener(null);
		shakeListener.stop();
	}

	private boolean isDialogShowing() {
		// Either an open tip dialog or the shake-gold dialog blocks new shakes.
		return (tipDlg != null && tipDlg.isVisible()) || (shakeGoldDialog != null && shakeGoldDialog.isShowing());
	}

	@Override
	public void onShake() {
		if (!taskExcuting && !isDialogShowing()) {
			if (vibrate){
				mVibrator.vibrate(1000);
			}
			if (StringUtil.isEmpty(app.getSessionId())) {
				tipDlg = LoginTipDlg.show(this);
				return;
			} else {
				shakeListener.stop();
				if (!taskExcuting) {
					shakeGold();
				}
			}
		}
	}

	private void showTipDialog(String msg) {
		if (isShowing()){
			tipDlg = TipDlg.show(this, msg);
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
		if (resultCode == RESULT_OK) {
			if (requestCode == 11){
				answer = data.getStringExtra("answer");
				isAnswer = true;
				shakeGold();
			}
		}
	}

	@Override
	protected void onRightButtonClick() {
		// Toggles and persists vibration; the button then offers the opposite choice.
		vibrate = !vibrate;
		app.getPref().setShakeVibrate(vibrate);
		updateRightButtonText();
	}
	
	private void updateRightButtonText(){
		btnRight.setText(vibrate ? R.string.vibrate_close : R.string.vibrate_open);
	}

}
