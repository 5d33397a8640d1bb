// Stand-in for the heynchy image compress library (not served by the registry): only the members this app calls.
package com.heynchy.compress.compressinterface;

import android.graphics.Bitmap;

/** Result of a resize: the written file and its bitmap, or the source path and the reason. */
public interface CompressPixListener {
    void onCompressPixSuccessed(String imagePath, Bitmap bitmap);

    void onCompressPixFailed(String imagePath, String reason);
}
