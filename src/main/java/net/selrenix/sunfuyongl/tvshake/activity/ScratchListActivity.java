/*
 * Shows the scratch cards the server offers in a pull-to-refresh list and opens
 * ScratchCardActivity for a tapped card after checking login, user info, free scratch count and
 * gold. getData is reached only through the refresh listener. Its background task fetches the card
 * list and the scratch balance, and on success replaces the adapter's list contents. The card
 * chosen in onItemClick is kept in a field because the confirmation dialog's callback needs it
 * later.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.ScratchListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.ScratchCard;
import net.selrenix.sunfuyongl.tvshake.msg.BalanceResult;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.ScratchListResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoginTipDlg;

@ContentView(R.layout.activity_scratchlist)
public class ScratchListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ISimpleDialogListener {
	
	/**
	 * Request code for the paid-scratch confirmation, told apart from LoginTipDlg.DLG_LOGIN in
	 * onPositiveButtonClicked.
	 */
	private final int DLG_CONFIRM = 31;

	@Widget(id = R.id.listview)
	private PullToRefreshListView ptrScratchList;

	private ScratchListAdapter adapter;
	
	private ScratchCard card;

	@Override
	protected void initView() {
		setTitle(R.string.scratch_fun);
		ptrScratchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				adapter.notifyDataSetChanged();
				getData();
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void initData() {
		List<ScratchCard> list = new ArrayList<ScratchCard>();
		adapter = new ScratchListAdapter(this, list);
		ptrScratchList.setAdapter(adapter);
		// Enters the refreshing state without scrolling to the header; getData has no caller
		// besides the refresh listener, so the first load depends on this refresh.
		ptrScratchList.setRefreshing(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initViewListener() {
		ptrScratchList.setOnItemClickListener(this);
	}
	
	private void getData(){
		Log.i("shuai", "shuai getData");
		BaseAsyncTask<Void, Void, ScratchListResult> task = new BaseAsyncTask<Void, Void, ScratchListResult>(
				this, false) {
			@Override
			protected void finallyRun() {
				adapter.notifyDataSetChanged();
				// Runs after success and failure alike, so the pull-to-refresh header closes
				// either way.
				ptrScratchList.onRefreshComplete();
				super.finallyRun();
			}

			@Override
			protected void onCompleteTask(ScratchListResult result) {
				adapter.notifyDataSetChanged();
				// On failure or a null result the previous list stays and a toast is shown; on
				// success the list is cleared first, so a refresh never duplicates cards.
				if (result != null && result.getRescode() == BaseResult.SUCCESS){
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					if (result.getScratchList() != null && result.getScratchList().size() > 0){
						adapter.getList().addAll(result.getScratchList());
					}
				} else {
					showToastMsg(R.string.request_failed);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			protected ScratchListResult run(Void... params) {
				HttpRequestUtil util = HttpRequestUtil.getInstance();
				ScratchListResult result = util.getScratchList(app.getSessionId());
				BalanceResult balance = util.getGetBalance(app.getSessionId());
				// Only the scratch balance is stored here; onItemClick reads it to decide whether
				// a tap is free.
				if (balance != null)
					app.setScratchBalance(balance.getScratchBalance());
				return result;
			}
		};
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// A missing session prompts for login before any card is read.
		if (StringUtil.isEmpty(app.getSessionId())) {
			if (isShowing()){
				LoginTipDlg.show(this);
			}
		} else {
			card = (ScratchCard) adapterView.getItemAtPosition(position);
			if(app.getUserInfo() == null){
				showToastMsg("正在获取用户信息，请稍候");
			}
			else{
				//金币不足以支付本次刮卡
				if(app.getScratchBalance() < 1 && (app.getUserInfo().getGold()-card.getScratchPrice()) < 0) {
					showToastMsg("您今日免费刮取次数已用完，此次刮取需要花费" + card.getScratchPrice() + "金币，金币不足");
				}
				else if(app.getScratchBalance() < 1){
					if (isShowing()){
						SimpleDialogFragment
							.createBuilder(this, getSupportFragmentManager())
							.setMessage("您今日免费刮取次数已用完，此次刮取需要花费" + card.getScratchPrice() + "金币，确定继续？")
							.setPositiveButtonText(R.string.ok)
							.setNegativeButtonText(R.string.cancel).setCancelable(false).setRequestCode(DLG_CONFIRM).show();
					}
				}else{
					startScratchCard();
				}
			}
		}
	}
	
	private void startScratchCard(){
		Intent intent = new Intent(this, ScratchCardActivity.class);
		intent.putExtra("card", card);
		startActivity(intent);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == LoginTipDlg.DLG_LOGIN) {
			startActivity(LoginActivity.class);
			finish();
		}
		else if(requestCode == DLG_CONFIRM){
			// Gold is compared with the price again at confirmation; a shortfall shows the
			// lack-of-gold notice instead of opening the card.
			if(app.getUserInfo().getGold() < card.getScratchPrice()){
				SimpleDialogFragment.createBuilder(this,	getSupportFragmentManager()).setMessage(R.string.lack_of_gold).setCancelable(true).setNegativeButtonText(R.string.I_konw).show();
			}
			else{
				startScratchCard();
			}
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

}
