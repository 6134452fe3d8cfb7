package net.selrenix.sunfuyongl.tvshake.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import net.selrenix.sunfuyongl.tvshake.AppTestBase;
import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.activity.ShowPriseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowPriseTest extends AppTestBase {

	@Test
	public void prizeScreenShowsThePrizeGridAndUpCloses() throws Exception {
		ShowPriseActivity screen = Robolectric.buildActivity(ShowPriseActivity.class, new Intent(app(), ShowPriseActivity.class)).setup().get();
		waitFor(() -> screen.findViewById(R.id.listview) != null
				&& ((PullToRefreshGridView) screen.findViewById(R.id.listview)).getRefreshableView().getAdapter().getCount() == 2);
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}
}
