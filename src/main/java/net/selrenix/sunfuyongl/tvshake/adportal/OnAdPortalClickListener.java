/*
 * Opens the ad attached to a tapped banner view. Without a session id, the user is sent to
 * LoginActivity instead. Otherwise the AdPortal read from the view's tag supplies a URL, to which
 * the session id is appended as a query parameter, and a title; both are handed to
 * NormalWebViewActivity.
 */
package net.selrenix.sunfuyongl.tvshake.adportal;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.activity.LoginActivity;
import net.selrenix.sunfuyongl.tvshake.activity.NormalWebViewActivity;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.bean.AdPortalResponseModel;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

public class OnAdPortalClickListener implements View.OnClickListener {
    private TVShakeApplication tvShakeApplication;
    private BaseActivity baseActivity;

    public OnAdPortalClickListener(BaseActivity baseActivity){
        this.baseActivity = baseActivity;
        tvShakeApplication = (TVShakeApplication) baseActivity.getApplication();
    }

    @Override
    public void onClick(View v) {
        if(StringUtil.isEmpty(TVShakeApplication.getInstance().getSessionId())){
            baseActivity.startActivity(LoginActivity.class);
        }else{
            // The tag is set by BannerAdVPAdapter.instantiateItem; a view with no tag, or an ad
            // with an empty URL, does nothing on click.
            AdPortalResponseModel.AdPortal adPortal = (AdPortalResponseModel.AdPortal) v.getTag();
            if(adPortal != null && !TextUtils.isEmpty(adPortal.getPortalUrl())) {
                Intent intent = new Intent();
                intent.setClass(baseActivity, NormalWebViewActivity.class);
                // Existing query parameters are kept, and sessionId is added after them, encoded
                // by Uri.Builder; for example "page?a=1" becomes "page?a=1&sessionId=" followed by
                // the id.
                intent.putExtra(NormalWebViewActivity.INTENT_KEY_URL, Uri.parse(adPortal.getPortalUrl()).buildUpon().appendQueryParameter("sessionId", tvShakeApplication.getSessionId()).build().toString());
                intent.putExtra(NormalWebViewActivity.INTENT_KEY_TITLE, adPortal.getPortalTitle());
                baseActivity.startActivity(intent);
            }
        }

    }
}
