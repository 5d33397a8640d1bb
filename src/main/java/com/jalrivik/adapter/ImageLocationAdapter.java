/*
 * Pages through banner ads in a view pager that appears to loop without end. getCount reports
 * Integer.MAX_VALUE pages whenever the list is non-empty. instantiateItem folds each page back
 * onto a banner, inflates a banner view, and binds the ad data to it when present. destroyItem
 * removes the same view, which isViewFromObject uses as the page key.
 */
package com.jalrivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.jalrivik.domain.bean.BannerBean;
import com.jalrivik.user.R;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.ixtaro.etcommon.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageLocationAdapter extends PagerAdapter {

    Context context;
    private final LayoutInflater mInflater;
    List<BannerBean> ads;

    public ImageLocationAdapter(Context context, List<BannerBean> ads) {
        this.context = context;
        this.ads = ads;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // 近似无限循环
        return ads.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo folds any page into the list, e.g. page 7 with 3 ads shows ad 1.
        int newPosition = position % ads.size();
        // This guards against a negative remainder, which Java's % yields for a negative position;
        // for example, -1 with 3 ads gives -1, which is corrected to 2.
        if (newPosition < 0) {
            newPosition = newPosition + ads.size();
        }
        NativeUnifiedADData trueItem = ads.get(newPosition).advertData;
        View item = mInflater.inflate(R.layout.image_ad_banner, null);

        NativeAdContainer container_s = (NativeAdContainer) item.findViewById(R.id.native_ad_container);
        ImageView imgImage = (ImageView) item.findViewById(R.id.img_image);
        ImageView imageHttpService = (ImageView) item.findViewById(R.id.imageHttpService);
        // A banner without ad data still adds the inflated view, with its default visibility and
        // no image loaded.
        if (null != trueItem) {// 广告数据
            container_s.setVisibility(View.VISIBLE);
            imageHttpService.setVisibility(View.GONE);
            GlideUtil.showImage(trueItem.getImgUrl(), imgImage, R.mipmap.fragment_life_header1, context);
            List<View> clickableViews = new ArrayList<View>();
            ArrayList<View> creativeViews = new ArrayList<View>();
            clickableViews.add(imgImage);
            // Only the image is registered as clickable, and the creative view list stays empty.
            trueItem.bindAdToView(context, container_s, null, clickableViews, creativeViews); // 绑定数据
        }
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
