/*
 * Loads banner ads in the background and puts them into a list shared with BannerAdVPAdapter. The
 * constructor hides the pager's parent view. run fetches the ads for portalCate, and
 * onCompleteTask replaces the shared list's contents on success. preRun and finallyRun notify the
 * optional listener and refresh the adapter, whose notifyDataSetChanged shows the banner again
 * once the first picture has loaded.
 */
package net.selrenix.sunfuyongl.tvshake.adportal;

import android.view.View;
import android.view.animation.TranslateAnimation;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.AdPortalResponseModel;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.widget.AutoScrollViewPager;

/**
 * Description：广告任务
 */
public class AdPortalAsynTask extends BaseAsyncTask<Void, Void, AdPortalResponseModel> {
    private List<AdPortalResponseModel.AdPortal> portalList;
    private BannerAdVPAdapter bannerAdVPAdapter;
    private TranslateAnimation translateAnimation;
    private AutoScrollViewPager vp_banner_ad;
    private AdPortalAsynTaskListener adPortalAsynTaskListener;
    /**
     * Category passed to the ad request; null unless the caller supplies one.
     */
    private String portalCate = null;

    /**
     * portalList must be the same list instance the adapter holds, since results are written into
     * it in place rather than handed over.
     */
    public AdPortalAsynTask(BaseActivity baseActivity, boolean bShowDialog, List<AdPortalResponseModel.AdPortal> portalList,
                           AutoScrollViewPager vp_banner_ad, BannerAdVPAdapter bannerAdVPAdapter, AdPortalAsynTaskListener adPortalAsynTaskListener, String portalCate) {
        super(baseActivity, bShowDialog);
        this.portalList = portalList;
        this.vp_banner_ad = vp_banner_ad;
        ((View) vp_banner_ad.getParent()).setVisibility(View.GONE);
        this.bannerAdVPAdapter = bannerAdVPAdapter;
        this.adPortalAsynTaskListener = adPortalAsynTaskListener;
        this.portalCate = portalCate;
    }

    @Override
    protected void preRun() {
        if(adPortalAsynTaskListener != null){
            adPortalAsynTaskListener.preRun();
        }
        bannerAdVPAdapter.notifyDataSetChanged();
        super.preRun();
    }

    @Override
    protected void onCompleteTask(AdPortalResponseModel result) {
        if (result != null) {
            switch (result.getRescode()) {
                case BaseResult.SUCCESS:
                    // A missing or empty result keeps the ads already in the list instead of
                    // clearing the banner.
                    if(result.getPortalList() != null && result.getPortalList().size() > 0){
                        portalList.clear();
                        portalList.addAll(result.getPortalList());
                        bannerAdVPAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void finallyRun() {
        if(adPortalAsynTaskListener != null){
            adPortalAsynTaskListener.finallyRun();
        }
        // Refreshing here redraws the pager from portalList and repeats the adapter's
        // hidden-container check.
        bannerAdVPAdapter.notifyDataSetChanged();
        super.finallyRun();
    }

    @Override
    protected AdPortalResponseModel run(Void... params) {
        return HttpRequestUtil.getInstance().adPortal(portalCate);
    }

}
