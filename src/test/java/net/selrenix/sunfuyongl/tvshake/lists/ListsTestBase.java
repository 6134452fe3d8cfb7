package net.selrenix.sunfuyongl.tvshake.lists;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.selrenix.sunfuyongl.tvshake.AppTestBase;
import net.selrenix.sunfuyongl.tvshake.bean.UserInfo;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the list, history, prize and media job tests. */
abstract class ListsTestBase extends AppTestBase {

	/** Signs in and keeps the profile as the home's user-info refresh does (status 1 = phone bound). */
	static void user(String phone, int gold, int status) {
		signIn(phone, gold);
		UserInfo info = new UserInfo();
		info.setGold(gold);
		info.setStatus(status);
		app().setUserInfo(info);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Presses a button of the latest dialog, once one shows, and lets its click arrive; gives the dialog. */
	static AlertDialog press(int button) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		waitFor(() -> !d.isShowing());
		return d;
	}

	/** The texts the user sees under v, in order, each followed by "|". */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
