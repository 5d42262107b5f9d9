/*
 * Maps positions between an adapter's own items and a combined list with ad views placed among
 * them, and supplies those ad views. At construction it copies the interval, one-per-screen flag
 * and fixed slots from AdSettings, then decides whether the chosen mode has anything to place. An
 * active purchase turns placement off at every call. Ads are either preloaded into in-memory lists
 * by startPreloadingAds, which loads them one after another on coroutines and then calls
 * adListener.onAdsLoaded, or loaded one at a time by getAdView.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.telriro.ads.r_2 as AdLoadError
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.a_2 as Timber
import x3.b as NativeAdLoadListener
import x3.c_2 as NativeAdBinder

/**
 * A non-zero preloadedAdsCount selects preloading; with zero, getAdView loads a fresh view per
 * request.
 */
class AdLoader(
    private var activity: Activity,
    internal val adSettings: AdSettings,
    internal val preloadedAdsCount: Int = 0
) {
    companion object {
        /**
         * Initial value only; init replaces it with adSettings.repeatInterval.
         */
        const val DEFAULT_REPEAT_INTERVAL = 33
        /**
         * Shared by every instance and sets where both preload chains stop; only an instance built
         * with a non-zero count overwrites it.
         */
        var PRELOADED_ADS_SIZE = 0
    }

    /**
     * Zero means no grid, as read by isGridLayout.
     */
    internal var gridLayoutSpan = 0

    internal var adListener: AdListener? = null
    internal var repeatInterval = DEFAULT_REPEAT_INTERVAL
    internal var showOneAdPerScreen = false
    private var fixedAdPositions: Set<Int> = emptySet()
    /**
     * Set by validateAdsEnabled; areAdsEnabled also needs no active purchase.
     */
    private var adsEnabled = true

    @LayoutRes
    private var nativeAdLayout = 0

    @LayoutRes
    private var bannerAdLayout = 0
    /**
     * Filled from coroutines by the preload chains; getAdView picks from these lists by modulo.
     */
    private var nativeAds: MutableList<View> = ArrayList()
    private var bannerAds: MutableList<View> = ArrayList()

    /**
     * Evaluated on every call, so a later purchase drops ads from counts and positions at once.
     */
    private fun areAdsEnabled() = !PremiumHelper.getInstance().hasActivePurchase() && adsEnabled

    /**
     * Counts fixed ad slots at or before value; getPhAdsPosition uses it to size its search range.
     */
    private fun countIntegersSmallerOrEQThan(value: Int): Int {
        var count = 0
        for (i in fixedAdPositions) {
            if (i <= value) {
                count++
            }
        }
        return count
    }

    private fun countIntegersSmallerThan(value: Int): Int {
        var count = 0
        for (i in fixedAdPositions) {
            if (i < value) {
                count++
            }
        }
        return count
    }

    /**
     * Subtracts the ad slots before an adapter position: with slots {2,5}, position 6 gives 6 - 2
     * = 4.
     */
    private fun getFixedPositionPosition(position: Int): Int {
        return if (!areAdsEnabled()) position else position - countIntegersSmallerThan(position)
    }


    /**
     * Reads nativeAdLayout at call time, so setNativeAdLayout only affects binders built after it.
     */
    private fun getNativeAdBinder(): NativeAdBinder {
        return NativeAdBinder(
            activity,
            nativeAdLayout,
            R.id.main_ad_container,
            R.id.primary,
            R.id.secondary,
            R.id.body,
            R.id.icon,
            R.id.media_view,
            R.id.cta,
            R.id.rating_bar,
            R.id.native_ad_shimmer
        )
    }

    /**
     * Counts slots in 0..end inclusive; a negative end gives an empty range and 0.
     */
    private fun getTotalFixedPosAdsInRange(end: Int): Int {
        var count = 0
        for (i in 0..end) {
            if (fixedAdPositions.contains(i)) {
                count++
            }
        }
        return count
    }


    /**
     * initAdSettings must run first because validateAdsEnabled reads the fields it fills.
     */
    init {
        initAdSettings()
        validateAdsEnabled()
        if (isPreloadingAds()) PRELOADED_ADS_SIZE = preloadedAdsCount
        nativeAdLayout = R.layout.item_native_ad_layout
        bannerAdLayout = R.layout.item_ph_adapter_banner
        nativeAds = ArrayList()
        bannerAds = ArrayList()
    }


    private fun initAdSettings() {
        repeatInterval = adSettings.repeatInterval
        showOneAdPerScreen = adSettings.oneAdPerScreen
        this.fixedAdPositions = adSettings.fixedAdPositions
    }

    private fun initNativeAd() {
        loadNativeAd(getNativeAdBinder())
    }

    private fun isPreloadingAds(): Boolean {
        return preloadedAdsCount != 0
    }

    /**
     * Inflates one banner, then the finally block starts the next index even if inflation threw.
     * When the index reaches PRELOADED_ADS_SIZE, onAdsLoaded is posted to Main. With a size of 2,
     * indices 0 and 1 inflate and index 2 signals. With a size of 0, it signals at once.
     */
    private fun loadBannerAd(loadedAdIndex: Int = 0) {
        if (loadedAdIndex == PRELOADED_ADS_SIZE) {
            CoroutineScope(Dispatchers.Main).launch {
                adListener?.onAdsLoaded()
            }
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Inflation runs on Main; the IO scope only hosts the chain.
                withContext(Dispatchers.Main) {
                    val bannerAdView = LayoutInflater.from(activity).inflate(
                        bannerAdLayout, null
                    )

                    bannerAds.add(element = bannerAdView)
                }
            } catch (e: Exception) {
                Timber.b("Failed to load ad: ${e.message}")
            } finally {
                loadBannerAd(loadedAdIndex + 1)
            }
        }
    }

    fun setNativeAdLayout(@LayoutRes nativeAdLayout: Int) {
        this.nativeAdLayout = nativeAdLayout
    }

     /**
      * Works like loadBannerAd. A failed or non-success result adds nothing, so nativeAds can end
      * up shorter than PRELOADED_ADS_SIZE. The listener only logs; the view is taken from the
      * returned result.
      */
     fun loadNativeAd(binder: NativeAdBinder, loadedAdIndex: Int = 0) {
        if (loadedAdIndex == PRELOADED_ADS_SIZE) {
            CoroutineScope(Dispatchers.Main).launch {
                adListener?.onAdsLoaded()
            }
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = PremiumHelper.getInstance().loadNativeAdsCommon(binder, object : NativeAdLoadListener {
                    override fun onAdLoaded(adView: View) {
                        Timber.a("onAdLoaded()-> called")
                    }

                    override fun onAdFailedToLoad(error: AdLoadError) {
                        Timber.b("onAdFailedToLoad()-> Error: $error")
                    }
                })
                val nativeAdView = if (result is PHResult.Success) result.value as View else null
                if (nativeAdView != null) {
                    nativeAds.add(nativeAdView)
                }
            } catch (e: Exception) {
                Timber.b("Failed to load ad: ${e.message}")
            } finally {
                loadNativeAd(binder, loadedAdIndex + 1)
            }
        }
    }

    /**
     * Measures with UNSPECIFIED specs so the view has a measured size before it is returned. The
     * result is null if inflation throws.
     */
    private suspend fun loadSingleBannerAdView(): View? {
        var bannerAdView: View? = null
        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                withContext(Dispatchers.Main) {
                    val inflater = LayoutInflater.from(activity)
                    bannerAdView = inflater.inflate(
                        bannerAdLayout, null
                    )
                    bannerAdView?.measure(
                        View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
                    )
                }
            } catch (e: Exception) {
                Timber.b("Failed to load ad: ${e.message}")
            }
        }
        // Blocks the calling thread until the view has been created
        runBlocking { job.join() }
        return bannerAdView
    }

    /**
     * Builds a fresh binder on each call and returns null on an exception or a non-success result.
     */
    private suspend fun loadSingleNativeAdView(): View? {
        var nativeAdView: View? = null
        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = PremiumHelper.getInstance().loadNativeAdsCommon(
                    getNativeAdBinder()
                )
                nativeAdView = if (result is PHResult.Success) result.value as View else null

            } catch (e: Exception) {
                Timber.b("Failed to load ad: ${e.message}")
            }
        }
        // Blocks the calling thread until the ad has been loaded
        runBlocking { job.join() }
        return nativeAdView
    }

    fun isFilledPosition(i: Int): Boolean {
        return isAdPosition(i)
    }

    /**
     * An interval mode needs a positive interval, one-per-page needs the flag, and fixed mode
     * needs at least one slot. Any other mode type disables ads.
     */
    private fun validateAdsEnabled() {
        adsEnabled = when (adSettings.adMode.type) {
            AdMode.TYPE_INTERVAL -> repeatInterval > 0
            AdMode.TYPE_ONE_AD_PER_PAGE -> showOneAdPerScreen
            AdMode.TYPE_FIXED_POSITIONS -> fixedAdPositions.isNotEmpty()
            else -> false
        }
    }

    /**
     * Preloaded views are reused in rotation: with 3 views, position 7 takes index 7 % 3 = 1. An
     * empty list gives null.
     */
    internal suspend fun getAdView(originalPosition: Int): View? {
        when (adSettings.adType) {
            PhAdsAdapter.AdType.NATIVE -> {
                if (isPreloadingAds()) {
                    if (nativeAds.isEmpty()) return null
                    val index = originalPosition % nativeAds.size
                    return nativeAds[index]
                } else {
                    return loadSingleNativeAdView()
                }
            }

            PhAdsAdapter.AdType.BANNER -> {
                if (isPreloadingAds()) {
                    if (bannerAds.isEmpty()) return null

                    val index = originalPosition % bannerAds.size
                    return bannerAds[index]
                } else {
                    return loadSingleBannerAdView()
                }
            }
        }
    }

    /**
     * Interval mode adds one ad per full interval: 6 items with interval 3 give 6 / 3 + 6 = 8
     * rows.
     */
    fun getItemCount(realCount: Int): Int {
        if (!areAdsEnabled()) return realCount

        return if (isFixedPositionAds()) {
            realCount + fixedAdPositions.size
        } else {
            realCount / repeatInterval + realCount
        }
    }

    /**
     * Interval mode removes the ads at or before this row: with interval 3, row 4 gives 4 - 5 / 4
     * = 3, since row 3 is an ad.
     */
    fun getOriginalPosition(position: Int): Int {
        if (!areAdsEnabled()) return position

        return if (isFixedPositionAds()) {
            getFixedPositionPosition(position)
        } else {
            position - position.plus(1).div(repeatInterval + 1)
        }
    }

    fun getPhAdsPosition(position: Int): Int {
        if (!areAdsEnabled()) return position

        return position + if (isFixedPositionAds()) {
            // Searches up to the position plus the slots at or before it. With slots {2,5}, item 4
            // gives 1 + 4 = 5. Range 0..5 holds 2 slots, so the result is 6.
            getTotalFixedPosAdsInRange(countIntegersSmallerOrEQThan(position) + position)
        } else {
            // Adds the ads placed before this item: one per full interval. With an interval of 3,
            // item 6 gives 6 + 6 / 3 = 8.
            position / repeatInterval
        }
    }

    /**
     * In interval mode an ad sits wherever position + 1 is a multiple of interval + 1: with
     * interval 3, at 3, 7 and 11.
     */
    fun isAdPosition(position: Int): Boolean {
        if (!areAdsEnabled()) return false

        return if (isFixedPositionAds()) {
            fixedAdPositions.contains(position)
        } else {
            (position + 1) % (repeatInterval + 1) == 0
        }
    }

    /**
     * Fixed mode switches every position method to the fixedAdPositions set.
     */
    fun isFixedPositionAds(): Boolean {
        return adSettings.adMode.type == AdMode.TYPE_FIXED_POSITIONS
    }

    fun setBannerAdLayout(@LayoutRes bannerAdLayout: Int) {
        this.bannerAdLayout = bannerAdLayout
    }


    fun isGridLayout(): Boolean {
        return gridLayoutSpan != 0
    }

    fun setGridLayoutSpan(gridLayoutSpan: Int) {
        this.gridLayoutSpan = gridLayoutSpan
    }

    /**
     * Does not rerun validateAdsEnabled, so adsEnabled keeps the value computed at construction.
     */
    internal fun updateRepeatInterval(repeatInterval: Int) {
        this.repeatInterval = repeatInterval
    }

    /**
     * Picks the banner or native preload chain by adSettings.adType, and each chain ends by
     * calling onAdsLoaded.
     */
    internal fun startPreloadingAds() {
        if (adSettings.adType == PhAdsAdapter.AdType.BANNER) {
            loadBannerAd()
        } else if (adSettings.adType == PhAdsAdapter.AdType.NATIVE) {
            initNativeAd()
        }
    }
}
