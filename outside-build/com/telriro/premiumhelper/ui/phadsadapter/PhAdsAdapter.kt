/*
 * Wraps another RecyclerView adapter and mixes ad rows into its list, with AdLoader deciding which
 * positions hold ads, how many rows there are in total and how a row maps back to the wrapped
 * adapter. Regular rows are created, bound and recycled by the wrapped adapter. Ad rows get an
 * inflated container, and an ad view is fetched on an IO coroutine and added to it on the main
 * thread. Changes in the wrapped adapter reach this adapter through an inner observer that
 * re-sends them with mapped positions or as full refreshes; loaded ads and purchase results also
 * trigger refreshes. The init block registers that observer and a purchase subscription, and
 * destroy releases both.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.math.ceil

/**
 * Acts both as the list's adapter and as adLoader's AdListener; recyclerView is kept to read its
 * layout manager and size and to post refreshes.
 */
@SuppressLint("CheckResult", "NotifyDataSetChanged")
class PhAdsAdapter(
    private val adLoader: AdLoader,
    adapter: RecyclerView.Adapter<*>,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdListener {

    /**
     * Ad format
     */
    enum class AdType {
        NATIVE,
        BANNER
    }

    /**
     * Registered on the wrapped adapter; each callback re-sends the change in this adapter's
     * positions, and most fall back to notifyDataSetChanged when mapping throws.
     */
    inner class AdapterDataObserver : RecyclerView.AdapterDataObserver() {
        @SuppressLint("NotifyDataSetChanged")
        override fun onChanged() {
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            try {
                // Both ends are mapped separately because ad rows inside the range widen it; e.g.
                // if starts 2 and 5 map to 3 and 7, the count sent is 7 - 3 + 1 = 5.
                val fixedPositionStart = adLoader.getPhAdsPosition(positionStart)
                val fixedPositionEnd = adLoader.getPhAdsPosition(positionStart + itemCount - 1)
                notifyItemRangeChanged(fixedPositionStart, fixedPositionEnd - fixedPositionStart + 1)
            } catch (e: Exception) {
                notifyDataSetChanged()
                Timber.w(e)
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            try {
                val fixedPositionStart = adLoader.getPhAdsPosition(positionStart)
                // Only the start is mapped; the inserted count is passed as it is.
                notifyItemRangeInserted(fixedPositionStart, itemCount)
            } catch (e: Exception) {
                notifyDataSetChanged()
                Timber.w(e)
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            // Moves are not mapped; the whole list is refreshed instead.
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            try {
                // A removal reaching the wrapped adapter's current count, e.g. start 8 and count 2
                // with 10 items, refreshes everything; otherwise the mapped start is removed with
                // the original count.
                if (positionStart + itemCount >= adapter.itemCount) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRangeRemoved(adLoader.getPhAdsPosition(positionStart), itemCount)
                }
            } catch (e: Exception) {
                // Unlike the other callbacks, a failure here is only logged and sends no refresh.
                Timber.w(e)
            }
        }
    }

    /** Wrapped adapter */
    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    /** Layout height of "GridLayout" item */
    private var gridItemLayoutHeight = 0

    /** Data source changes observer */
    private val dataObserver = AdapterDataObserver()

    /** Need to update repeat interval */
    private var repeatIntervalUpdate = false

    /**
     * Preloading starts only when preloadedAdsCount is nonzero.
     */
    init {
        adLoader.adListener = this
        if (adLoader.preloadedAdsCount != 0) {
            adLoader.startPreloadingAds()
        }

        if (adLoader.showOneAdPerScreen) {
            // A provisional interval; repeatIntervalUpdate arms the one-time measurement in
            // onBindViewHolder that replaces it.
            adLoader.updateRepeatInterval(33)
            repeatIntervalUpdate = true
        }

        // The span count is passed on so the loader can place ads in a grid.
        if (recyclerView.layoutManager is GridLayoutManager) {
            adLoader.setGridLayoutSpan(
                (recyclerView.layoutManager as GridLayoutManager).spanCount
            )
        }

        // Must run here, before this adapter is attached, since setHasStableIds throws once the
        // adapter has observers.
        super.setHasStableIds(adapter.hasStableIds())
        adapter.registerAdapterDataObserver(dataObserver)
    }

    /** Every purchase result redraws all items, until destroy disposes this subscription. */
    private val purchaseResultSubscription = PremiumHelper.instance.observePurchaseResultRx()
        .subscribe { purchaseResult ->
            notifyDataSetChanged()
        }

    /**
     * Returns the height of the nearest enclosing ScrollView or NestedScrollView, or the
     * RecyclerView's own height if there is none; it stands for the screen height when the repeat
     * interval is derived.
     */
    internal fun getScrollViewHeight(view: RecyclerView): Int {
        view.getScrollViewInHierarchy()?.let {
            return it.height
        }
        return view.height
    }

    /**
     * Walks up the parents recursively; the rootView branch matches when the parent is this view's
     * root and ends the search with null.
     */
    private fun View.getScrollViewInHierarchy(): FrameLayout? {
        return when (val parent = parent) {
            is ScrollView, is NestedScrollView -> parent as FrameLayout
            rootView -> null
            else -> (parent as View).getScrollViewInHierarchy()
        }
    }

    /**
     * Ad rows use their position in this adapter as their id.
     */
    private fun getAdItemId(position: Int): Int {
        return position
    }

    /**
     * Afterwards wrapped-adapter changes and purchase results no longer refresh this list.
     */
    fun destroy() {
        if (adapter.hasObservers()) {
            adapter.unregisterAdapterDataObserver(dataObserver)
        }
        purchaseResultSubscription.dispose()
    }

    /**
     * The total count comes from adLoader, given the wrapped adapter's count.
     */
    override fun getItemCount(): Int {
        return adLoader.getItemCount(adapter.itemCount)
    }

    /**
     * Ids are given only when the wrapped adapter has stable ids; rows filled with ads use
     * getAdItemId, others delegate with the mapped position.
     */
    override fun getItemId(position: Int): Long {
        return when {
            adapter.hasStableIds() -> {
                if (adLoader.isFilledPosition(position)) {
                    getAdItemId(position).toLong()
                } else {
                    adapter.getItemId(adLoader.getOriginalPosition(position))
                }
            }
            else -> RecyclerView.NO_ID
        }
    }

    /**
     * Wrapped view types must differ from ITEM_TYPE_ADS, or their rows would be treated as ads in
     * onCreateViewHolder and when binding.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            adLoader.isAdPosition(position) -> ITEM_TYPE_ADS
            else -> adapter.getItemViewType(adLoader.getOriginalPosition(position))
        }
    }

    /**
     * Refreshes every repeatInterval-th row from 0 below PRELOADED_ADS_SIZE * repeatInterval; e.g.
     * with size 3 and interval 5, rows 0, 5 and 10.
     */
    override fun onAdsLoaded() {
        var i = 0
        while (i < AdLoader.PRELOADED_ADS_SIZE * adLoader.repeatInterval) {
            notifyItemChanged(i)
            i += adLoader.repeatInterval
        }
    }

    /**
     * Binding happens in the payloads overload, which RecyclerView calls directly since it is
     * overridden, so this one stays empty.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE_ADS) {
            viewHolder = AdRecyclerViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_ph_adapter_ad_view, parent, false
                )
            )
        } else {

            // Default item view type

            viewHolder = adapter.onCreateViewHolder(parent, viewType)
            if (adLoader.isGridLayout) {
                // Measure the first regular item once to size ad items in a grid
                if (gridItemLayoutHeight == 0) {
                    // Specs of 0 are UNSPECIFIED, so the item reports its natural height.
                    viewHolder.itemView.measure(0, 0)
                    gridItemLayoutHeight = viewHolder.itemView.measuredHeight

                    // Notify the first (span + 1) adapter elements
                    recyclerView.post {
                        // Posted so the refresh runs outside the current layout pass; span 3
                        // refreshes rows 0 to 3, and a negative span refreshes none.
                        adLoader.gridLayoutSpan.takeIf { it >= 0 }
                            ?.let { span ->
                                for (i in 0..span) {
                                    notifyItemChanged(i)
                                }
                            }
                    }
                }
            }
        }

        return viewHolder
    }

    /**
     * This and the next three callbacks give ad holders the default handling and send all other
     * holders to the wrapped adapter that created them.
     */
    override fun onFailedToRecycleView(viewHolder: RecyclerView.ViewHolder): Boolean {
        return if (viewHolder is AdRecyclerViewHolder) {
            super.onFailedToRecycleView(viewHolder)
        } else adapter.onFailedToRecycleView(viewHolder)
    }

    override fun onViewAttachedToWindow(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is AdRecyclerViewHolder) {
            super.onViewAttachedToWindow(viewHolder)
        } else adapter.onViewAttachedToWindow(viewHolder)
    }

    override fun onViewDetachedFromWindow(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is AdRecyclerViewHolder) {
            super.onViewDetachedFromWindow(viewHolder)
        } else adapter.onViewDetachedFromWindow(viewHolder)
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        if (viewHolder is AdRecyclerViewHolder) {
            when {
                // Ad holders have their container emptied, whatever their position by now, so
                // the ad view can be re-parented later.
                viewHolder.itemViewType == ITEM_TYPE_ADS -> {
                    val adView = viewHolder.containerView
                    adView.removeAllViews()
                }
            }

            super.onViewRecycled(viewHolder)
        } else adapter.onViewRecycled(viewHolder)
    }

    /**
     * The observer is detached around the wrapped call because setHasStableIds throws while the
     * wrapped adapter has observers; the super call likewise throws once this adapter is attached.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        adapter.unregisterAdapterDataObserver(dataObserver)
        adapter.setHasStableIds(hasStableIds)
        adapter.registerAdapterDataObserver(dataObserver)
    }

    class AdRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * At construction the inflated view is not attached yet, so rootView is the inflated view
         * itself.
         */
        val containerView: ViewGroup = view.rootView as ViewGroup
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Check current position is ad-type
        if (getItemViewType(position) == ITEM_TYPE_ADS) {
            // Stays 0 for fixed-position ads; otherwise the row picks an ad by position /
            // repeatInterval, e.g. row 14 with interval 7 uses ad 2.
            var adsPosition = 0
            val containerView = (viewHolder as AdRecyclerViewHolder).containerView

            // Give ad items in a grid the height of a regular item
            if (adLoader.isGridLayout) {
                if (gridItemLayoutHeight != 0) {
                    // Assigning layoutParams again makes the container lay itself out with the new
                    // height.
                    containerView.layoutParams.apply {
                        height = gridItemLayoutHeight
                        containerView.layoutParams = this
                    }
                }
            }

            if (!adLoader.isFixedPositionAds) {
                adsPosition = position / adLoader.repeatInterval
            }

            // The ad view is requested off the main thread and added on Main.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val adView = adLoader.getAdView(adsPosition)
                    withContext(Dispatchers.Main) {
                        // A holder recycled and rebound to another row meanwhile takes no late ad.
                        adView?.takeIf { viewHolder.adapterPosition == position }?.let {
                            // A view can have only one parent, so addView would throw if the ad
                            // were still in another container.
                            if (adView.parent != null) {
                                (adView.parent as ViewGroup).removeView(adView)
                            }

                            // The width is forced to the container's and the height left free, so
                            // the ad takes its natural height.
                            adView.measure(
                                View.MeasureSpec.makeMeasureSpec(
                                    containerView.width,
                                    View.MeasureSpec.EXACTLY
                                ),
                                View.MeasureSpec.makeMeasureSpec(
                                    0,
                                    View.MeasureSpec.UNSPECIFIED
                                )
                            )
                            adView.layout(0, 0, containerView.measuredWidth, containerView.measuredHeight)

                            containerView.addView(adView)
                        }
                    }
                } catch (e: Exception) {
                    // On failure the row keeps an empty container.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        } else {
            // Runs once, on the first regular row bound while the flag is set.
            if (repeatIntervalUpdate) {
                repeatIntervalUpdate = false
                viewHolder.itemView.viewTreeObserver
                    .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // Removed first so the measurement happens only on this first draw.
                            viewHolder.itemView.viewTreeObserver.removeOnPreDrawListener(this)

                            val span = when {
                                adLoader.isGridLayout -> adLoader.gridLayoutSpan
                                else -> 1
                            }

                            var itemHeight = viewHolder.itemView.height
                            val recyclerHeight = getScrollViewHeight(recyclerView)
                            itemHeight = ceil(
                                recyclerHeight.toDouble() / itemHeight.toDouble()
                            ).toInt()

                            // Repeat interval is rows per screen times span, minus one. For
                            // example, a 1000 px scroll area with 300 px items gives ceil(3.33) =
                            // 4 rows; with span 2 the interval becomes 4 * 2 - 1 = 7. A row as tall
                            // as the screen still gets an interval of 1, as the item count divides
                            // by it.
                            adLoader.updateRepeatInterval(((itemHeight * span) - 1).coerceAtLeast(1))
                            // The refresh is posted so it runs after this pre-draw pass, with the
                            // new interval applied.
                            recyclerView.post {
                                notifyDataSetChanged()
                            }
                            // Returning true lets this frame draw.
                            return true
                        }
                    })
            }

            // Bind other view components
            try {
                // getOriginalPosition turns this adapter's position into the wrapped adapter's
                // position.
                val adapterPosition = adLoader.getOriginalPosition(position)
                // Shown again, in case an earlier bind of this holder failed and hid it.
                viewHolder.itemView.visibility = View.VISIBLE
                adapter.onBindViewHolder(viewHolder, adapterPosition, payloads)
            } catch (e: Exception) {
                // Hide the item if binding fails
                viewHolder.itemView.visibility = View.GONE
            }
        }
    }

    /**
     * ITEM_TYPE_ADS is the one view type this adapter adds for its ad rows.
     */
    companion object {

        /** View type of ad items */
        private const val ITEM_TYPE_ADS = 777
    }

}
