/* Stand-in for the drama SDK's detail widget (see DJXSdk): a plain fragment with the drama's title. */
package com.bytedance.sdk.djx;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

public class DJXDramaDetailWidget extends Fragment {
    public DJXWidgetDramaDetailParams params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(24);
        if (params != null && params.drama != null) {
            title.setText(params.drama.title);
        }
        return title;
    }
}
