/*
 * Shows scratch cards as a list of images, each loaded from the card's list picture URL with a
 * placeholder drawable. Each image view is resized so its height follows the loaded picture's
 * aspect ratio. The load callback computes height over width, and a one-shot pre-draw listener
 * applies that ratio to the view's laid-out width.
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

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.bean.ScratchCard;

public class ScratchListAdapter extends BaseAdapter
{
    private List<ScratchCard> mList;

    private Context mContext;

    private LayoutInflater mInflater;
    private boolean first = true;
    
    public List<ScratchCard> getList()
    {
        return mList;
    }

    public ScratchListAdapter(Context c, List<ScratchCard> gridItemList)
    {
        super();
        mContext = c;
        mList = gridItemList;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public ScratchCard getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ScratchCard card = mList.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_scratchlist_item, null);
            holder.img = (ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        UrlImageViewHelper.setUrlDrawable(holder.img, card.getListPicUrl(),
                R.drawable.main_head_text, new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(final ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache)
                    {
                        // Fallback height-to-width ratio, used when the bitmap is null or has zero
                        // width or height.
                        double scale = 0.3875;
                        if (loadedBitmap != null && loadedBitmap.getWidth() > 0
                                && loadedBitmap.getHeight() > 0)
                        {
                            // For example, an 800 by 310 picture gives 310 / 800 = 0.3875. A view
                            // 400 pixels wide then gets height (int)(400 * 0.3875) = 155.
                            scale = (double)loadedBitmap.getHeight() / (double)loadedBitmap.getWidth();
                        }
                        final double fixScale = scale;
                        // The view's width is only known after layout, so the height is set just
                        // before the first draw, once.
                        imageView.getViewTreeObserver().addOnPreDrawListener(
                                new ViewTreeObserver.OnPreDrawListener() {

                                    @Override
                                    public boolean onPreDraw()
                                    {
                                        // Removing the listener first limits the resize to one
                                        // pass. Returning true lets the pending draw proceed with
                                        // the new height.
                                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                                        ViewGroup.LayoutParams para = imageView.getLayoutParams();
                                        para.height = (int)(imageView.getWidth() * fixScale);
                                        imageView.setLayoutParams(para);
                                        return true;
                                    }
                                });
                    }
                });
        return convertView;
    }

    public final class ViewHolder
    {
        ImageView img;
    }



    /**
     * Reports the adapter as never empty, whatever getCount returns.
     */
    @Override
    public boolean isEmpty()
    {
        return false;
    }

}
