/* Stand-in for the drama SDK's drama model (see DJXSdk). */
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;

    public DJXDrama(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
