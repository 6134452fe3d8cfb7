/*
 * Shows one prize passed in as a serialized Prize under the "info" extra. The name, cost, stock
 * and picture come from that object, and the HTML detail text is fetched and rendered in a
 * WebView. The exchange button checks, in order, that a quantity was entered, that a session id
 * exists and that the user's status is 1; only then is an order submitted. Otherwise it shows a
 * toast, a login tip dialog or a bind-phone dialog. Positive clicks in those dialogs come back
 * through onPositiveButtonClicked, keyed by request code.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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
import net.selrenix.sunfuyongl.tvshake.bean.Prize;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.PrizeDetailResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoginTipDlg;

/** 奖品详情及兑换 */
@ContentView(R.layout.activity_prizeinfo)
public class PrizeInfoActivity extends BaseActivity implements View.OnClickListener, ISimpleDialogListener {
    @Widget(id = R.id.btn_exchange)
    private Button btnExchange;
    @Widget(id = R.id.et_count)
    private EditText etCount;
    @Widget(id = R.id.tv_cost)
    private TextView tvCost;
    @Widget(id = R.id.tv_left)
    private TextView tvLeft;
    @Widget(id = R.id.tv_prize_name)
    private TextView tvName;
    @Widget(id = R.id.wv_info)
    private WebView wvDetail;
    @Widget(id = R.id.image)
    private ImageView ivPic;

    /**
     * The prize from the Intent; its id is used for both the detail request and the order.
     */
    private Prize info;

    /**
     * Request code of the bind-phone dialog, which onPositiveButtonClicked tells apart from
     * LoginTipDlg.DLG_LOGIN.
     */
    private final int DLG_BIND = 1;

    @Override
    @SuppressLint("NewApi")
    protected void initView() {
        setTitle(R.string.prize_info);
        wvDetail.getSettings().setLoadWithOverviewMode(true);
        wvDetail.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initViewListener() {
        btnExchange.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        wvDetail.getSettings().setDefaultTextEncodingName("UTF-8");
        // The caller must put a Prize under "info"; the lines below read from it with no null
        // check.
        info = (Prize)getIntent().getSerializableExtra("info");
        UrlImageViewHelper.setUrlDrawable(ivPic, info.getPicUrl());
        // The numbers are turned into strings first, because setText(int) would treat them as
        // string resource ids.
        tvCost.setText(Integer.toString(info.getCost()));
        tvName.setText(info.getName());
        tvLeft.setText(Integer.toString(info.getLeftCnt()));
        initPrizeInfo();
    }

    // 获取奖品详情
    public void initPrizeInfo() {
        new BaseAsyncTask<Void, Void, PrizeDetailResult>(this) {
            @Override
            protected PrizeDetailResult run(Void... params) {
                // Fetches the detail for this prize's id with the current session id.
                return HttpRequestUtil.getInstance().getPrizeDetail(app.getSessionId(), info.getId());
            }

            @Override
            protected void onCompleteTask(PrizeDetailResult result) {
                if (result.getRescode() == BaseResult.SUCCESS) {
                    // The page is loaded as it is, in UTF-8: '%' and '#' in it are no URL escapes.
                    wvDetail.loadDataWithBaseURL(null, result.getInfoText(), "text/html", "utf-8", null);
                } else {
                    showToastMsg(R.string.request_failed);
                }
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnExchange.getId()) {
            // The quantity is sent as the typed text; the only check here is that it is not blank.
            final String orderCount = etCount.getText().toString();
            if (StringUtil.isBlank(orderCount)) {// 检验订单数量
                showToastMsg(R.string.ordercount_required);
            } else if (StringUtil.isEmpty(app.getSessionId())) {
                if (isShowing())
                    LoginTipDlg.show(this);
            } else if (app.getUserInfo() != null && app.getUserInfo().getStatus() == 1) {
                // 提交兑换
                new BaseAsyncTask<Void, Void, BaseResult>(this) {
                    @Override
                    protected BaseResult run(Void... params) {
                        return HttpRequestUtil.getInstance().submitPrizeOrder(app.getSessionId(), info.getId(),
                            orderCount);
                    }

                    @Override
                    protected void onCompleteTask(BaseResult result) {
                        switch (result.getRescode()) {
                        case BaseResult.SUCCESS:
                            // The result is set before finish() so the caller receives RESULT_OK,
                            // and UpdateUserInfoTask is started with the session id first.
                            setResult(RESULT_OK);
                            showToastMsg(R.string.exchange_success);
                            new UpdateUserInfoTask(PrizeInfoActivity.this).execute(app.getSessionId());
                            finish();
                            return;
                        // Stock and gold shortages get their own toasts and leave the screen open;
                        // any other code shows the generic failure toast.
                        case BaseResult.EXCHANGE_LEFT_NOT_ENOUGH:
                            showToastMsg(R.string.left_not_enough);
                            return;
                        case BaseResult.EXCHANGE_GOLD_NOT_ENOUGH:
                            showToastMsg(R.string.gold_not_enough);
                            return;
                        default:
                            showToastMsg(R.string.exchange_failed);
                        }
                    }
                }.execute();
            } else {
                // 提示绑定手机
                if (isShowing()) {
                    // The dialog cannot be dismissed by tapping outside it, and its request code
                    // routes the choice to onPositiveButtonClicked.
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage(R.string.dlg_binding_tip).setPositiveButtonText(R.string.binding_now)
                        .setNegativeButtonText(R.string.cancel).setCancelable(false).setRequestCode(DLG_BIND)
                        .show();
                }
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == DLG_BIND) {
            // Opens the registration screen in bind-phone mode.
            startActivity(new Intent(this, Register_1_Activity.class).putExtra(Register_1_Activity.INTENT_KEY_TYPE, Register_1_Activity.TYPE_BIND_PHONE));
        } else if (requestCode == LoginTipDlg.DLG_LOGIN) {// 登录提示对话框
            // LoginTipDlg uses DLG_LOGIN as its request code, so its positive button opens the
            // login screen.
            startActivity(LoginActivity.class);
        }
    }

    /**
     * Cancel in either dialog does nothing.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

}
