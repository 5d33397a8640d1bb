package com.ixtaro.lib.toolslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.io.File;

/**
 * Image files of the app: their folder, and taking a photo with the camera app.
 */
public class ImageUtil {

    /**
     * Folder for the app's pictures, ending with a separator, e.g. ".../files/Pictures/". It is the
     * app's external Pictures folder, or files/Pictures when external storage is unavailable; both
     * are covered by the FileProvider paths.
     */
    public static String path(Context context) {
        // getExternalFilesDir gives null when shared storage is not available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Created on first use, so callers can write into it directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Opens the camera app to take one photo into a new file under path(activity), shared with the
     * camera through the FileProvider of the given authority. The result goes through the
     * activity's request-code routing (AbstractActivity.go):
     * <ul>
     * <li>a photo was taken: onResultReturn gets an Intent whose data is the photo's content Uri;</li>
     * <li>the camera reported success but wrote nothing: onFail;</li>
     * <li>the user backed out: onResultReturn(null) when cancelable, so the caller can simply let
     * the user try again, otherwise onFail with a ModelException "用户取消";</li>
     * <li>no camera app, or the authority is not a declared FileProvider: onFail.</li>
     * </ul>
     */
    public static void openCamera(AbstractActivity activity, String authority, boolean cancelable,
                                  AbstractActivity.OnActivityResultCallBack callBack) {
        // A time-stamped name gives every photo its own file, so an earlier photo is not
        // overwritten.
        final File file = new File(path(activity), "camera_" + System.currentTimeMillis() + ".jpg");
        final Uri uri;
        try {
            // getUriForFile throws when no FileProvider is declared for authority, or when the
            // file lies outside its configured paths.
            uri = FileProvider.getUriForFile(activity, authority, file);
        } catch (Exception e) {
            callBack.onFail(e);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The framework copies EXTRA_OUTPUT into the clip data with read and write grants when the
        // intent starts, so the flags set by go() do not take the camera's access away.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.go(intent, new AbstractActivity.AbstractActivityResultCallBack() {
            @Override
            public void onFail(Throwable e) {
                callBack.onFail(e);
            }

            @Override
            public void onResultReturn(Intent data, int resultCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK alone does not prove a photo was written, so the file must exist
                    // and be non-empty.
                    if (file.exists() && file.length() > 0) {
                        // The camera's own data Intent is not passed on. The caller gets the
                        // file's content Uri instead.
                        Intent result = new Intent();
                        result.setData(uri);
                        callBack.onResultReturn(result);
                    } else {
                        callBack.onFail(new ModelException("拍照失败，未获取到照片"));
                    }
                } else if (cancelable) {
                    callBack.onResultReturn(null);
                } else {
                    callBack.onFail(new ModelException("用户取消"));
                }
            }
        });
    }
}
