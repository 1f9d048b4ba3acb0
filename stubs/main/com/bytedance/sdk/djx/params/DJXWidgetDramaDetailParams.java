/* Stand-in for the drama SDK's detail widget options (see DJXSdk). */
package com.bytedance.sdk.djx.params;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;

public class DJXWidgetDramaDetailParams {
    public DJXDrama drama;
    public DJXDramaEnterFrom enterFrom;
    public DJXDramaUnlockAdMode adMode;
    public boolean hideLikeButton;
    public boolean hideFavorButton;
    public boolean hideRewardDialog;
    public boolean hideBack;
    public String id;

    public enum DJXDramaEnterFrom {
        DEFAULT
    }
}
