/* Stand-in for the drama SDK's unlock modes (see DJXSdk). */
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    MODE_COMMON
}
