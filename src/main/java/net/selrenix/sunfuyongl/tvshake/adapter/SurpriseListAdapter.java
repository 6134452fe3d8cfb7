/*
 * Binds SurpriseInfo items to rows that hold a name and a picture fetched from the item's URL by
 * UrlImageViewHelper, showing main_head_text as a placeholder. When an image arrives, the callback
 * works out its height-to-width ratio. Just before the next draw, it sets the ImageView's height
 * to its laid-out width times that ratio, so each picture keeps its proportions at the view's
 * width.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.bean.SurpriseInfo;

public class SurpriseListAdapter extends BaseAdapter {

    private List<SurpriseInfo> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public SurpriseListAdapter(Context c, List<SurpriseInfo> gridItemList) {
        mContext = c;
        mList = gridItemList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SurpriseInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SurpriseInfo info = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_supriselist_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.image);
            holder.lv_supriselist_item_tv_0 = (TextView) convertView.findViewById(R.id.lv_supriselist_item_tv_0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.lv_supriselist_item_tv_0.setText(info.getName());
        UrlImageViewHelper.setUrlDrawable(holder.img, info.getPicUrl(), R.drawable.main_head_text, new UrlImageViewCallback() {
            @Override
            public void onLoaded(final ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                // Fallback ratio, used when the bitmap is missing or has a zero side; checking for
                // a zero width also avoids dividing by zero.
                double scale = 0.3875;
                if (loadedBitmap != null && loadedBitmap.getWidth() > 0 && loadedBitmap.getHeight() > 0) {
                    // A 600x300 bitmap gives 300 / 600 = 0.5.
                    scale = ((double) loadedBitmap.getHeight()) / loadedBitmap.getWidth();
                }
                // Copied into a final local so the anonymous listener can read it.
                final double fixScale = scale;
                final ViewTreeObserver vto = imageView.getViewTreeObserver();
                // The width is only known at layout time, so the height is set just before
                // the first draw, once. A 320-pixel-wide view with ratio 0.3875 gets height 124.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed from the view's current observer before resizing, so later draws
                        // skip this code.
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams para = imageView.getLayoutParams();
                        // The cast truncates toward zero: a 0.5 ratio on a 321-pixel width gives
                        // 160.
                        para.height = (int) (imageView.getWidth() * fixScale);
                        imageView.setLayoutParams(para);
                        // Returning true lets this draw go ahead.
                        return true;
                    }
                });
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        ImageView img;
        TextView lv_supriselist_item_tv_0;
    }

    public List<SurpriseInfo> getList() {
        return mList;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so an attached AdapterView never shows its empty view.
        return false;
    }

}
