/*
 * Stand-in for the drama SDK (com.bytedance.sdk.djx), which can't be had here. It answers from a
 * small catalogue of its own and shows a drama with a plain detail widget; no player is rebuilt.
 */
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DJXSdk {
    private static final Map<Long, DJXDrama> CATALOGUE = new LinkedHashMap<>();

    static {
        String[] titles = {"仙人也思凡", "最好的你", "光的方向", "锦心似玉", "宝藏仙女", "山河令"};
        for (int i = 0; i < titles.length; i++) {
            CATALOGUE.put(1001L + i, new DJXDrama(1001L + i, titles[i]));
        }
    }

    private DJXSdk() {
    }

    /** Answers with the catalogue's dramas whose ids were asked; unknown ids are left out. */
    public static IDJXService service() {
        return (ids, callback) -> {
            List<DJXDrama> dramas = new ArrayList<>();
            for (Long id : ids) {
                if (CATALOGUE.containsKey(id)) {
                    dramas.add(CATALOGUE.get(id));
                }
            }
            callback.onSuccess(dramas, new HashMap<>());
        };
    }

    public static DJXDramaDetailWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        DJXDramaDetailWidget widget = new DJXDramaDetailWidget();
        widget.params = params;
        return widget;
    }
}
