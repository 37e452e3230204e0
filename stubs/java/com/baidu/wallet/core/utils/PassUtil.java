// Stands in for the wallet SDK's sign-in bridge (com.baidu.wallet.core.utils.PassUtil): it keeps
// the normalizers that want to hear of sign-in changes.
package com.baidu.wallet.core.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PassUtil {
    private static final List<IPassNormalize> normalizers = new ArrayList<IPassNormalize>();

    private PassUtil() {
    }

    public static synchronized void registerPassNormalize(IPassNormalize normalize) {
        if (normalize != null && !normalizers.contains(normalize)) {
            normalizers.add(normalize);
        }
    }

    public interface IPassNormalize {
        boolean onNormalize(Context context, int type, Map map);
    }
}
