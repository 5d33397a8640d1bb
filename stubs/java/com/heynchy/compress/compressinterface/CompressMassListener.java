// Stand-in for the heynchy image compress library (not served by the registry): only the members this app calls.
package com.heynchy.compress.compressinterface;

/** Result of a size compression: the written file, or the source path and the reason. */
public interface CompressMassListener {
    void onCompressMassSuccessed(String imagePath);

    void onCompressMassFailed(String imagePath, String reason);
}
