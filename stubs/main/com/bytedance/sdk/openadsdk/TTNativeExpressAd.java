/* Stand-in for the ad SDK's type, which can't be had here; the app only declares a field of it. */
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
