package net.selrenix.sunfuyongl.tvshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import net.selrenix.sunfuyongl.tvshake.activity.AdActivity;
import net.selrenix.sunfuyongl.tvshake.activity.GuidActivity;
import net.selrenix.sunfuyongl.tvshake.activity.NewMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTestBase {

	@Test
	public void launcherOpensHomeThenSplashThenGuideOnce() throws Exception {
		// the splash opens once per process: this test plays the process's first start
		ReflectionHelpers.setStaticField(NewMainActivity.class, "firstRun", true);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		NewMainActivity home = (NewMainActivity) Robolectric.buildActivity(NewMainActivity.class, launch).setup().get();
		assertEquals(8, home.getSupportActionBar().getTabCount());

		ShadowActivity.IntentForResult splash = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(AdActivity.class.getName(), splash.intent.getComponent().getClassName());
		Activity ad = Robolectric.buildActivity(AdActivity.class, splash.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(true, ad.isFinishing());

		shadowOf(home).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
		assertEquals(GuidActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app().getPref().isShowGuid());
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
