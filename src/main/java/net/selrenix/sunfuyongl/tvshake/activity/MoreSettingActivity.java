/*
 * Builds a settings table with account and about rows, each bound to a click listener that opens
 * the matching screen.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.view.View;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

@ContentView(R.layout.activity_more)
public class MoreSettingActivity extends BaseActivity {
	@Widget(id = R.id.tableView)
	private UITableView tableView;

	public void initView() {
		setTitle(R.string.more_settings);
		createList();
		tableView.commit();
	}

	private void createList() {
		// Each row carries its own listener, holding the Item value that onClick switches on.
		tableView.addBasicItem(new BasicItem("我的账户", "修改信息很简单哦,亲", new CustomClickListener(Item.ACCOUNT)));
		tableView.addBasicItem(new BasicItem("关于我们", new CustomClickListener(Item.ABOUT)));
		
	}
	
	private class CustomClickListener implements View.OnClickListener {
		private Item item;

		public CustomClickListener(Item item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (item) {
			case ACCOUNT:
				// An empty session id sends the user to log in. Otherwise the user info screen
				// opens.
				if(StringUtil.isEmpty(app.getSessionId())){
					startActivity(LoginActivity.class);
				}else{
					startActivity(UserInfoActivity.class);
				}
				break;
			// createList adds no PRIZE or INVITE row. An INVITE value would fall to the default
			// toast.
			case PRIZE:
				startActivity(PrizeHistoryListActivity.class);
				break;
			case ABOUT:
				startActivity(AboutActivity.class);
				break;
			default:
				showToastMsg("正在开发，敬请期待");
				break;
			}
		}
	}

	private enum Item {
		ACCOUNT, INVITE, PRIZE, ABOUT
	}
}
