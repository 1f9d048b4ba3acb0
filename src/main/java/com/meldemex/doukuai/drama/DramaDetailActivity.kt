/*
 * Shows one drama in the drama SDK's detail fragment, placed into fl_drama_detail. The drama and
 * the enter-from value come from static companion fields that the caller sets before starting the
 * activity, while the ad mode, the four hide flags and the id come from the intent's extras.
 */
package com.meldemex.doukuai.drama

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.meldemex.doukuai.R

/** Shows a drama through the drama SDK's detail widget. */
class DramaDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Static, so it outlives a launch: a later launch that does not set it again shows the
         * last drama set.
         */
        private var outerDrama: DJXDrama? = null
        private var enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT

        /** The drama to show; callers set it before they start the activity. */
        fun setOuterDrama(drama: DJXDrama?) {
            outerDrama = drama
        }

        fun setEnterFrom(from: DJXWidgetDramaDetailParams.DJXDramaEnterFrom) {
            enterFrom = from
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drama_detail)
        val params = DJXWidgetDramaDetailParams()
        params.drama = outerDrama
        params.enterFrom = enterFrom
        // A missing extra stays null; an extra of another type throws ClassCastException.
        params.adMode = intent.getSerializableExtra("key_drama_ad_mode") as DJXDramaUnlockAdMode?
        params.hideLikeButton = intent.getBooleanExtra("key_drama_hide_like_button", false)
        params.hideFavorButton = intent.getBooleanExtra("key_drama_hide_favor_button", false)
        params.hideRewardDialog = intent.getBooleanExtra("key_drama_hide_reward_dialog", false)
        params.hideBack = intent.getBooleanExtra("key_drama_hide_back", false)
        params.id = intent.getStringExtra("id")
        // Uses replace, so onCreate after a recreation still leaves one widget in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_drama_detail, DJXSdk.createDramaDetail(params))
            .commit()
    }
}
