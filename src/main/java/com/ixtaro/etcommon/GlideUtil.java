/*
 * Static helpers that load images into ImageViews with Glide, plus a full-screen preview dialog
 * and a file download helper. All image loaders except download first turn backslashes in the URL
 * into forward slashes, and showImage, showImageNoCache and canShowBigImage skip the request when
 * the context is an Activity that is finishing. canShowBigImage ties the pieces together: it marks
 * the view as not previewable, and only after Glide reports a ready resource sets the flag and a
 * click handler that opens getBigImageDialog for that URL. The callback variants report success or
 * failure through ModelCallBack.
 */
package com.ixtaro.etcommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixtaro.etcommon.view.WaterMarkView;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtil {

    public static void showCircleImage(String url, final ImageView imageView, int res, Context context) {
        // Normalizes Windows-style separators, e.g. "img\\a.png" becomes "img/a.png"; a null URL
        // is passed on so Glide shows the fallback drawable.
        if(url!=null)
            url = url.replace("\\","/");
        // The same resource serves as placeholder, error and fallback image; the circle crop is
        // applied after the center crop.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(res).optionalCircleCrop().error(res).priority(Priority.HIGH).fallback(res);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void showImage(String url, final ImageView imageView, int res, Context context) {
        // Non-Activity contexts always load; an Activity context loads only if it is not
        // finishing, so no request is started for a closing screen.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            if(url!=null)
                url = url.replace("\\","/");
            Glide.with(context).load(url).placeholder(res).error(res).into(imageView);
        }
    }


    public static void showImageNoCache(String url, final ImageView imageView, int res, Context context) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            if(url!=null)
                url = url.replace("\\","/");
            // Skipping both memory and disk cache makes every call fetch the image again.
            Glide.with(context).load(url).placeholder(res).error(res).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }
    /**
     * Defaults to caching and showing the watermark in the preview.
     */
    public static void canShowBigImage(Context context, String url, ImageView imageView,int... res){
        canShowBigImage(context,url,imageView,true,true,res);
    }
    public static void canShowBigImage(Context context, String url, ImageView imageView, boolean cache, boolean showWaterMark,int... res){
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            // Uses the first vararg as placeholder and error image if given, otherwise the
            // built-in loading image.
            int ima_res =R.mipmap.image_loading;
            if(res!=null&&res.length>0){
                ima_res =res[0];
            }
            // Resetting the flag to false makes a click listener left from an earlier load on this
            // view do nothing until this load succeeds.
            imageView.setTag(R.id.cmm_show_big_image,false);
            if(url!=null)
                url = url.replace("\\","/");
            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            if(!cache){
                builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // Copied to an effectively final variable so the click lambda can capture the
            // normalized URL.
            String finalUrl = url;
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    // Returning false lets Glide go on to show the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setTag(R.id.cmm_show_big_image,true);
                    imageView.setOnClickListener(v->{
                        // Reads the flag at click time; a missing tag counts as false.
                        boolean isShow = v.getTag(R.id.cmm_show_big_image)!=null?(boolean)v.getTag(R.id.cmm_show_big_image):false;
                        if(isShow){
                            List<String> urls = new ArrayList<>();
                            urls.add(finalUrl);
                            getBigImageDialog(context,urls,0,showWaterMark);
                        }
                    });
                    // Returning false lets Glide still set the loaded drawable on the view.
                    return false;
                }
            }).placeholder(ima_res).error(ima_res).into(imageView);
        }
    }
    /**
     * Returns null for an empty list; index is not range-checked, so it must be valid for urls.
     */
    public static Dialog getBigImageDialog(Context context,List<String> urls,int index,boolean showWaterMark){
        if(urls.size()<=0) return null;
        Dialog dialog = new Dialog(context, R.style.auth_dialog);
        dialog.setContentView(R.layout.dialog_bigimage_watermark);
        // Widens the dialog to the full screen width before its views are used.
        DialogUtil.setDialogWidthAll(dialog);
        WaterMarkView waterMarkView = dialog.findViewById(R.id.waterMark);

        //设置是否显示水印
        waterMarkView.enableWaterMark(showWaterMark);

        ImageView view = dialog.findViewById(R.id.bigImage);
        DialogUtil.loadImage(context, R.mipmap.image_loading, urls.get(index), view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(v->{
            dialog.dismiss();
        });
        // Outside taps and the back key are disabled, so only the close button or a tap on the
        // image dismisses the preview.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
    public static void dimImg(Context context, String url, ImageView imageView,int res){
        if(url!=null)
            url = url.replace("\\","/");
        // Passes 25 to BlurTransformation as the blur radius.
        Glide.with(context).load(url).placeholder(res).error(res).transform(new BlurTransformation(25)).into(imageView);
    }
    /**
     * Same as the plain showImage but notifies the callback: failure wraps the GlideException,
     * success calls onResponse with null since there is no payload; both return false so Glide
     * still updates the view.
     */
    public static void showImage(String url, final ImageView imageView, int res, Context context, ModelCallBack<Void> callBack) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            if(url!=null)
                url = url.replace("\\","/");
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if(callBack!=null){
                        callBack.onFail(new ModelException(e));
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if(callBack!=null){
                        callBack.onResponse(null);
                    }
                    return false;
                }
            }).placeholder(res).error(res).into(imageView);
        }
    }
    /**
     * Fetches the URL into a local file without any view; an empty or null URL reports failure at
     * once without starting Glide. callBack must not be null, since it is called without a check.
     */
    public static void download(Context context, String url, ModelCallBack<File> callBack) {
        if(TextUtils.isEmpty(url)){
            callBack.onFail(new ModelException("下载地址不能为空"));
            return ;
        }
        // downloadOnly with preload starts the request with no target, and the resulting File
        // reaches the caller only through the listener.
        Glide.with(context)
                .downloadOnly()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        callBack.onFail(new ModelException(e));
                        LogUtil.i("下载失败"+e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        callBack.onResponse(resource);
                        LogUtil.i("下载成功+"+resource.getAbsolutePath());
                        return false;
                    }
                })
                .preload();
    }
}
