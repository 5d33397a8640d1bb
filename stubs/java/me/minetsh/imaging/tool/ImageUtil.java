// Stand-in for the IMG image editor library (not served by the registry): only the members this app calls.
package me.minetsh.imaging.tool;

import android.content.Context;

import java.io.File;

/** Where edited and scaled images are kept. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** Folder for working images (the app's cache folder "imaging"), created, ending with a separator. */
    public static String path(Context context) {
        File folder = new File(context.getCacheDir(), "imaging");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }
}
