package com.selsavan.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.selsavan.app.R
import com.selsavan.app.activity.FeedActivity

/**
 * The card MyAdapter shows for an "ads" placeholder post: a full-card native ad. FeedActivity
 * inflates its adView and fills it with the first native ad that the splash screen preloaded.
 */
class AdsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_ads, container, false) as FrameLayout
        val feedActivity = requireActivity() as FeedActivity
        // Called on the UI thread, nativeAds() runs at once, so adView is the new one here.
        feedActivity.nativeAds()
        view.addView(feedActivity.adView)
        return view
    }
}
