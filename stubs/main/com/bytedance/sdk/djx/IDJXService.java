/* Stand-in for the drama SDK's service interface (see DJXSdk). */
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.List;
import java.util.Map;

public interface IDJXService {
    void requestDrama(List<Long> ids, IDJXDramaCallback callback);

    interface IDJXDramaCallback {
        void onSuccess(List<? extends DJXDrama> dramas, Map<String, Object> map);

        void onError(int code, String msg);
    }
}
