/*
 * Shows a prize-exchange screen: it sets the action bar title with an up arrow and fills the
 * layout's linear container with one FragmentThree. Pressing the up arrow closes the screen.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentThree;

@ContentView(R.layout.activity_show_prise)
public class ShowPriseActivity extends BaseActivity {
	@Widget(id = R.id.linear)
	private LinearLayout AllLinear;


	@Override
	protected void initView() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("奖品兑换");

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace() removes any fragment already in the container before adding the new one. The
		// activity itself is passed to the fragment's constructor.
		ft.replace(R.id.linear, new FragmentThree(this));
		ft.commit();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		// The home case does not return early, so after finish() the superclass result is still
		// what the menu framework receives.
		return super.onOptionsItemSelected(item);
	}


}
