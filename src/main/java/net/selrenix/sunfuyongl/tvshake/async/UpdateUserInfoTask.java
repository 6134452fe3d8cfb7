/*
 * Refreshes the signed-in user's profile and balances in the background, with no dialog and no
 * error toasts. run fetches the user info with the session id held by the application. On success
 * it copies the profile into a new UserInfo on the application, saves a changed welcome picture
 * URL with its loaded flag reset, saves the invitation code, then fetches the balances into the
 * application. On failure it clears the session id and invitation code in both the preferences and
 * memory. onCompleteTask then downloads the saved welcome picture and marks it loaded when the
 * download completes.
 */
package net.selrenix.sunfuyongl.tvshake.async;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.bean.UserInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BalanceResult;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.UserInfoResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

public class UpdateUserInfoTask extends
		BaseAsyncTask<String, Void, UserInfoResult> {

	public UpdateUserInfoTask(BaseActivity baseActivity) {
		// Neither a dialog nor a tip, so any failure stays silent to the user.
		super(baseActivity, false, false);
	}

	@Override
	protected void onCompleteTask(UserInfoResult info) {
		String welcomePic = app.getPref().getWelcomePic();
		// Reached after any response code, because run returns userData from both branches; the
		// preloading uses whatever URL is stored.
		if (!StringUtil.isBlank(welcomePic)) {
			UrlImageViewHelper.loadUrlDrawable(mActivity, welcomePic,
					new UrlImageViewCallback() {

						@Override
						public void onLoaded(ImageView view, Bitmap loadedBitmap, String url,
								boolean loadedFromCache) {
							app.getPref().saveWelcomePicLoaded(true);
						}
					});
		}
	}

	@Override
	protected UserInfoResult run(String... params) {
		HttpRequestUtil httpRequestUtil = HttpRequestUtil.getInstance();
		UserInfoResult userData = httpRequestUtil.getUserInfo(app.getSessionId());
		if (userData.getRescode() == BaseResult.SUCCESS) {
			UserInfo info = new UserInfo();
			info.setAge(userData.getAge());
			info.setEducation(userData.getEducation());
			info.setNickName(userData.getNickName());
			info.setPhoneNum(userData.getPhoneNum());
			info.setSex(userData.getSex());
			info.setGold(userData.getGold());
			info.setInvitationCode(userData.getInvitationCode());
			info.setRollingMessage(userData.getRollingMessage());
			info.setStatus(userData.getStatus());
			app.setUserInfo(info);

			String welcomePic = userData.getWelcomePicture();
			// Only a non-blank URL that differs from the stored one resets the loaded flag; the
			// same URL keeps the earlier flag, so the picture is not marked for loading again.
			if (!StringUtil.isBlank(welcomePic)	&& !welcomePic.equals(app.getPref().getWelcomePic())) {
				app.getPref().saveWelcomePic(welcomePic);
				app.getPref().saveWelcomePicLoaded(false);
			}
			app.getPref().saveInvitationCode(userData.getInvitationCode());
			// A second request with the same session id on the same background thread; if it
			// throws, BaseAsyncTask makes the result null even though the user info above has
			// already been stored.
			BalanceResult balance = httpRequestUtil.getGetBalance(app.getSessionId());
			app.setWheelPrice(balance.getWheelPrice());
			app.setScratchBalance(balance.getScratchBalance());
			app.setAttendBalance(balance.getAttendBalance());
			app.setWheelBalance(balance.getWheelBalance());
			app.setSlotBalance(balance.getSlotBalance());
			app.setSlotPrice(balance.getSlotPrice());
		} else {
			// The session is cleared to the empty string, not null, in both the preferences and
			// the application.
			app.getPref().saveSessionId("");
			app.getPref().saveInvitationCode("");
			app.setSessionId("");
		}
		return userData;
	}

}
