// Stand-in for the GDT ad SDK (not served by the registry): only the members this app calls.
package com.qq.e.comm.constants;

/** Kinds of native ad content. */
public final class AdPatternType {
    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
