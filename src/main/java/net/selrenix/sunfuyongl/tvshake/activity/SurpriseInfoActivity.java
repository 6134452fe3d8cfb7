/*
 * Shows one surprise prize and lets the user sign up for it with gold. initData reads the prize
 * from the intent and shows its picture and name. It then calls initPrizeInfo, which loads the
 * sign-up count, the sign-up price and an HTML detail page. The exchange button checks for a
 * login, then asks for confirmation with the loaded price. A positive answer, matched by request
 * code, sends the sign-up request and turns its result code into a message; signCount and
 * signPrice are the state shared between the load and the sign-up.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.bean.SurpriseInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.SurpriseInfoResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoginTipDlg;
import net.selrenix.sunfuyongl.tvshake.widget.TipDlg;

@ContentView(R.layout.activity_surpriseinfo)
public class SurpriseInfoActivity extends BaseActivity implements
		View.OnClickListener, ISimpleDialogListener {

	private SurpriseInfo info;

	@Widget(id = R.id.image)
	private ImageView ivPic;
	@Widget(id = R.id.tv_prize_name)
	private TextView tvName;
	@Widget(id = R.id.tv_left)
	private TextView tvSignCount;
	@Widget(id = R.id.wv_info)
	private WebView wvDetail;
	@Widget(id = R.id.btn_exchange)
	private Button btnSubmit;

	/**
	 * Both stay 0 until initPrizeInfo succeeds, so a click before then asks the user to confirm a
	 * price of 0.
	 */
	private int signCount, signPrice;
	/**
	 * This request code lets onPositiveButtonClicked tell the confirm dialog apart from the login
	 * tip dialog.
	 */
	private final int DLG_CONFIRM = 99;

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		setTitle(R.string.prize_info);
		// A transparent WebView lets the layout's background show behind the detail page.
		wvDetail.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void initViewListener() {
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		wvDetail.getSettings().setDefaultTextEncodingName("UTF-8");
		// The launching intent must carry a SurpriseInfo under the key "info". Without it info is
		// null, and the next line fails.
		info = (SurpriseInfo) getIntent().getSerializableExtra("info");
		UrlImageViewHelper.setUrlDrawable(ivPic, info.getPicUrl());
		tvName.setText(info.getName());
		initPrizeInfo();
	}

	public void initPrizeInfo() {
		new BaseAsyncTask<Void, Void, SurpriseInfoResult>(this) {

			@Override
			protected SurpriseInfoResult run(Void... params) {
				return HttpRequestUtil.getInstance().getSurpriseInfo(
						app.getSessionId(), info.getId());
			}

			@Override
			protected void onCompleteTask(SurpriseInfoResult result) {
				if (result.getRescode() == BaseResult.SUCCESS) {
					// The count is kept as well as shown, so a later successful sign-up can raise
					// it locally without a reload.
					tvSignCount.setText(Integer.toString(result.getSignCnt()));
					signCount = result.getSignCnt();
					signPrice = result.getSignPrice();
					// The page is loaded as it is, in UTF-8: '%' and '#' in it are no URL escapes.
					wvDetail.loadDataWithBaseURL(null, result.getInfoText(),
							"text/html", "utf-8", null);
				} else {
					showToastMsg(R.string.request_failed);
				}
			}
		}.execute();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == btnSubmit.getId()) {
			if (StringUtil.isEmpty(app.getSessionId())) {
				LoginTipDlg.show(SurpriseInfoActivity.this);
				return;
			}
			// The dialog is only built while the activity is showing; otherwise the click does
			// nothing. It can't be cancelled, so it ends in one of its two buttons.
			if (isShowing())
				SimpleDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setMessage("此次报名将花费您" + signPrice + "枚金币，确认继续？")
						.setPositiveButtonText(R.string.ok)
						.setNegativeButtonText(R.string.cancel)
						.setCancelable(false).setRequestCode(DLG_CONFIRM)
						.show();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// 13 is the request code of the login tip dialog
		if (requestCode == LoginTipDlg.DLG_LOGIN) {
			startActivity(LoginActivity.class);
		} else if (requestCode == DLG_CONFIRM) {
			new BaseAsyncTask<Void, Void, BaseResult>(this) {

				@Override
				protected BaseResult run(Void... params) {
					return HttpRequestUtil.getInstance().signForSurprise(
							app.getSessionId(), info.getId());
				}

				@Override
				protected void onCompleteTask(BaseResult result) {
					// Code 1 returns to the login tip, but only while the activity is showing,
					// with no toast. Code 2 means the places are full, 3 means already signed up
					// and 4 means not enough gold. Any other code gets a general failure message.
					switch (result.getRescode()) {
					case BaseResult.SUCCESS:
						if (isShowing())
							TipDlg.show(mActivity, "报名成功");
						else
							showToastMsg("报名成功");
						// Pre-increments so the stored and shown count move together, e.g. a count
						// of 5 becomes 6.
						tvSignCount.setText(Integer.toString(++signCount));
						// Gold was spent, so the user's data is reloaded with the session id.
						new UpdateUserInfoTask(SurpriseInfoActivity.this)
								.execute(app.getSessionId());
						break;
					case 1:
						if (isShowing())
							LoginTipDlg.show(mActivity);
						break;
					case 2:
						if (isShowing())
							TipDlg.show(mActivity, "名额已满，报名失败");
						else
							showToastMsg("名额已满，报名失败");
						break;
					case 3:
						if (isShowing())
							TipDlg.show(mActivity, "您已经报名参加该活动");
						else
							showToastMsg("您已经报名参加该活动");
						break;
					case 4:
						if (isShowing())
							TipDlg.show(mActivity, "金币不足");
						else
							showToastMsg("金币不足");
						break;
					default:
						if (isShowing())
							TipDlg.show(mActivity, "报名失败");
						else
							showToastMsg("报名失败");
						break;
					}
				}
			}.execute();
		}
	}

	/**
	 * A negative answer on either dialog triggers nothing here.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

}
