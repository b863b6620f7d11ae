/*
 * Copies the non-null native ad infos into a new list, in order, and leaves the input list
 * unchanged.
 */
package com.cloud.hisavana.sdk.ad.nativead;

import com.cloud.hisavana.sdk.common.model.NativeAdInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeAdConverter {
    /** The non-null entries, in order. */
    public static List<NativeAdInfo> convert(List<NativeAdInfo> nativeAdInfos) {
        List<NativeAdInfo> infos = new ArrayList<>();
        // The list itself must not be null, or the loop throws.
        for (NativeAdInfo info : nativeAdInfos) {
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }
}
