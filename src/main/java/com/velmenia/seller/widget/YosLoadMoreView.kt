/*
 * Supplies the load-more footer for the adapter library. getRootView inflates one layout, and the
 * getter overrides map its loading, fail and end child views by id. convert receives the current
 * LoadMoreStatus and sets the visibility of those views: Loading, Fail and End each show only
 * their own view, Complete hides all three, and any other status leaves them unchanged. The
 * loading view's ImageView also gets a GIF loaded through Glide each time its visibility is set.
 */
package com.velmenia.seller.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R

class YosLoadMoreView : BaseLoadMoreView() {
    override fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        // Each branch sets all three views, so a recycled holder never keeps a view left visible
        // by an earlier status.
        when (loadMoreStatus) {
            LoadMoreStatus.Loading -> {
                visibleLoading(holder, true)
                visibleLoadFail(holder, false)
                visibleLoadEnd(holder, false)
            }

            LoadMoreStatus.Fail -> {
                visibleLoading(holder, false)
                visibleLoadFail(holder, true)
                visibleLoadEnd(holder, false)
            }

            LoadMoreStatus.End -> {
                visibleLoading(holder, false)
                visibleLoadFail(holder, false)
                visibleLoadEnd(holder, true)
            }

            LoadMoreStatus.Complete -> {
                visibleLoading(holder, false)
                visibleLoadFail(holder, false)
                visibleLoadEnd(holder, false)
            }

            else -> {}
        }
    }

    /**
     * attachToRoot is false, so the inflated view is returned unattached and the parent supplies
     * only layout params.
     */
    override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.refresh_yos, parent, false)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_refresh_loading)
    }

    private fun visibleLoading(holder: BaseViewHolder, visible: Boolean) {
        // The GIF is loaded into the loading view's ImageView on every call, including when that
        // view is being hidden.
        val ivRefresh = getLoadingView(holder).findViewById<ImageView>(R.id.iv_refresh_yos)
        Glide.with(ivRefresh).asGif().load(R.drawable.car_gif).into(ivRefresh)
        getLoadingView(holder).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * getLoadComplete returns the same view as getLoadingView, so the complete-state view and the
     * loading view are one view.
     */
    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_refresh_loading)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_refresh_end)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.ll_refresh_fail)
    }

    private fun visibleLoadFail(holder: BaseViewHolder, visible: Boolean) {
        getLoadFailView(holder).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun visibleLoadEnd(holder: BaseViewHolder, visible: Boolean) {
        getLoadEndView(holder).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
