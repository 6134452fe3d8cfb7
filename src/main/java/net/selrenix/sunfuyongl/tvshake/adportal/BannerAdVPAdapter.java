/*
 * Pages banner ad pictures from a list shared with AdPortalAsynTask, one full-size ImageView per
 * entry. instantiateItem reuses the ImageView cached for its position in mHashMap, loads the
 * picture through the application's image loader and tags the view with its AdPortal so
 * OnAdPortalClickListener can read it. destroyItem clears the bitmap, cancels loading and removes
 * the view. notifyDataSetChanged also preloads the first picture while the pager's parent is not
 * visible: auto scroll stops while it loads, then restarts and the parent is shown once it
 * arrives.
 */
package net.selrenix.sunfuyongl.tvshake.adportal;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.bean.AdPortalResponseModel;
import net.selrenix.sunfuyongl.tvshake.widget.AutoScrollViewPager;

/**
 * Description：广告viewpagerAdapter
 */
public class BannerAdVPAdapter extends PagerAdapter {

    private List<AdPortalResponseModel.AdPortal> portalList;
    private BaseActivity baseActivity;
    private TVShakeApplication tvShakeApplication;
    /**
     * ImageViews keyed by page position; entries are never removed here, so a destroyed page's
     * view is added again when that position returns.
     */
    public Map<Integer, ImageView> mHashMap = new HashMap<Integer, ImageView>();
    /**
     * Scratch field reused by instantiateItem and destroyItem; it holds no state that lasts
     * between calls.
     */
    private ImageView iv;
    private OnAdPortalClickListener onAdPortalClickListener;
    private AutoScrollViewPager vp_banner_ad;

    public BannerAdVPAdapter(BaseActivity baseActivity, List<AdPortalResponseModel.AdPortal> portalList, AutoScrollViewPager vp_banner_ad){
        this.portalList = portalList;
        tvShakeApplication = TVShakeApplication.getInstance();
        this.baseActivity = baseActivity;
        onAdPortalClickListener = new OnAdPortalClickListener(baseActivity);
        this.vp_banner_ad = vp_banner_ad;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return portalList == null ? 0 :  portalList.size();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView that instantiateItem returned, because pages are keyed by their
        // own view.
        iv = (ImageView) object;
        if(iv != null){
            if (iv.getDrawingCache() != null
                    && !iv.getDrawingCache().isRecycled())
                iv.getDrawingCache().recycle();// 回收图片
            iv.setImageBitmap(null);
        }
        tvShakeApplication.getImageLoader().cancelDisplayTask(iv);
        ((ViewPager) container).removeView(iv);
        System.gc();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //复用view解决闪烁问题
        if(mHashMap.containsKey(position) && mHashMap.get(position) != null){
            iv = mHashMap.get(position);
        }else{
            iv = new ImageView(baseActivity);
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mHashMap.put(position, iv);
            iv.setOnClickListener(onAdPortalClickListener);
        }

        tvShakeApplication.getImageLoader().displayImage(portalList.get(position).getPortalPicture(), iv, tvShakeApplication.getUniversalImageLoaderConfig().optionsNomalPic);
        ((ViewPager) container).addView(iv);
        // The tag is set again on every instantiate, so a reused view always carries the ad now at
        // its position.
        iv.setTag(portalList.get(position));
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The preload runs only while the banner container is not visible, for example after
        // AdPortalAsynTask's constructor set it to GONE. Once the container is shown, later
        // refreshes skip this step.
        if(portalList!=null && portalList.size() > 0 && ((View)vp_banner_ad.getParent()).getVisibility() != View.VISIBLE){
            tvShakeApplication.getImageLoader().loadImage(portalList.get(0).getPortalPicture(), tvShakeApplication.getUniversalImageLoaderConfig().optionsNomalPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    vp_banner_ad.stopAutoScroll();
                }

                // On failure the container stays hidden and auto scroll stays stopped.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    vp_banner_ad.startAutoScroll();
                    ((View)vp_banner_ad.getParent()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }
}
