/*
 * Shows a banner carousel inside a RecyclerView row, built on a ViewPager2 that loops endlessly
 * and advances itself on a timer. BannerAdapter pads the banner list with a copy of the last item
 * at the front and the first item at the back. The page-change callback then jumps silently from
 * either copy to its real twin once scrolling settles. The holder's Handler reposts handlerTask
 * every five seconds, and each run moves one page forward through setCurrentItem, which animates a
 * fake drag that FakeDragListener opens and closes. Each page binds one CampaignEventEntity, and a
 * tap opens its link and then reports the click through the API service.
 */
package com.calvoto.android.ui.fragment.allservice.view

import analytics.AnalyticsLogger
import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.R
import com.calvoto.android.data.model.CampaignEventEntity
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.support.analytics.AnalyticsEvents
import com.calvoto.android.ui.fragment.allservice.adapter.AllServiceAdapter
import com.calvoto.android.ui.view.SmoothLoadingImageView
import com.calvoto.android.util.extension.apiSubscribe
import io.reactivex.schedulers.Schedulers

class AllServiceBannerItemViewHolder(
    val view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Rebuilt on every bind with a non-empty list, replacing the pager's previous adapter.
     */
    private var adapter: BannerAdapter? = null
    /**
     * Resolved lazily from the application component on first use.
     */
    protected val apiService: RxApiService by lazy {
        CalvotoApplication.get().appComponent.rxApiService()
    }

    var datas: List<CampaignEventEntity>? = null
    val handler: Handler = Handler()
    /**
     * Self-repeating auto-advance task, assigned in init so it is non-null before bind posts it.
     */
    var handlerTask: Runnable? = null
    /**
     * listSize is the padded count, so indexes 0 and listSize - 1 hold the copies and 1 through
     * listSize - 2 hold the real banners.
     */
    fun onInfinitePageChangeCallback(viewPager: ViewPager2, listSize: Int) {

        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Jumps only when idle, so the swap happens after the animation or swipe has
                // finished. With three banners the padded list is [C, A, B, C, A]: resting on
                // index 4 jumps without animation to index 1, and resting on index 0 jumps to
                // index 3, so the visible page does not change.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (viewPager.currentItem == listSize - 1) {
                        viewPager.setCurrentItem(1, false)
                        return
                    } else if (viewPager.currentItem == 0) {
                        viewPager.setCurrentItem(listSize - 2, false)
                        return
                    }
                }
            }
        }
        viewPager.registerOnPageChangeCallback(callback)
    }

    init {
        // Moves one page forward with a 500 ms fake drag, then reposts itself for five seconds
        // later; the catch keeps a failed move from stopping the repost.
        handlerTask = Runnable {
            Log.d(
                "test",
                "currentItem = ${view.findViewById<ViewPager2>(R.id.view_pager).currentItem}"
            )
            try {
                setCurrentItem(view.findViewById<ViewPager2>(R.id.view_pager), view.findViewById<ViewPager2>(R.id.view_pager).currentItem + 1, 500L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.postDelayed(handlerTask!!, 5000)
        }
    }

    class ViewHolderPage(val view: View) : RecyclerView.ViewHolder(view) {
        protected val apiService: RxApiService by lazy {
            CalvotoApplication.get().appComponent.rxApiService()
        }

        /**
         * The image loads only when imageUrl is present, and the click listener is attached only
         * when url is present.
         */
        fun bind(data: CampaignEventEntity) {
            data.imageUrl?.let {
                view.findViewById<SmoothLoadingImageView>(R.id.iv_image).scaleType = ImageView.ScaleType.CENTER_CROP
                view.findViewById<SmoothLoadingImageView>(R.id.iv_image).load(
                    it,
                    buildImageUrl(it, data)
                )
            }
            if(data.url != null){
                view.findViewById<SmoothLoadingImageView>(R.id.iv_image).setOnClickListener {
                    onItemClick(
                        holder = this,
                        data = data,
                        view = it
                    )
                }
            }
        }

        /**
         * Keeps one value per parameter name, the first value Uri returns for that name.
         */
        private fun parseQueryParams(uri: Uri): Map<String, String> {
            val params = mutableMapOf<String, String>()

            for (k in uri.queryParameterNames) {
                params[k] = uri.getQueryParameter(k)!!
            }

            return params
        }

        /**
         * Scales the stored dimensions so the larger one becomes 100 while keeping the aspect
         * ratio. For width 300 and height 150, base is 300, percentage is about 0.333 and the
         * segment is D100x50; width 150 and height 300 give D50x100. toInt truncates fractions.
         */
        private fun buildImageUrl(originImageUrl: String, campaignEventEntity: CampaignEventEntity?): String {
            val width = campaignEventEntity?.imageWidth
            val height = campaignEventEntity?.imageHeight

            // imageWidth, imageHeight 가 없으면 기본 리사이즈
            if (width == null || height == null) return "http://img.example/W100.0/${originImageUrl}"

            // 칼럼값 W와 H안의 큰값으로 100프로만큼 리사이징하며 비율 유지
            val base = if (width > height) width else height
            val percentage = 100.0f / base
            return "http://img.example/D${(width * percentage).toInt()}x${(height * percentage).toInt()}/${originImageUrl}"
        }

        companion object {
            private fun onItemClick(
                holder: ViewHolderPage,
                data: CampaignEventEntity,
                view: View
            ) {

                // The event is logged before navigation, so it is sent even if opening the link
                // fails.
                AnalyticsLogger.logEvent( holder.view.context, AnalyticsEvents.AllMenuEvents.BannerEvents.banner)
                /**
                 * 배너 클릭
                 */
                try {
                    // "_blank" opens the url in an external app through ACTION_VIEW, and every
                    // other target opens it in HybridActivity. NEW_TASK lets startActivity work
                    // when the context is not an activity.
                    if ("_blank" == data.urlTarget) {
                        val i = Intent()
                        i.action = Intent.ACTION_VIEW
                        i.data = Uri.parse(data.url)
                        i.flags = i.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                        holder.view.context.startActivity(i)
                    } else {
                        HybridActivity.invokeWithUrl(holder.view.context, data.url!!)
                    }

                    // The ad-click report runs only after navigation succeeds, because any
                    // exception above jumps to the empty catch. Escaped "&amp;" separators become
                    // "&" again so Uri splits the query into its real parameters. The result of
                    // getAdClick is ignored.
                    data.deliveryUrl?.let {
                        // query string 파라미터 Map 형태로 추출
                        val deliveryUri = Uri.parse(it.replace("&amp;", "&"))
                        val queryParams = holder.parseQueryParams(deliveryUri)

                        holder.apiService
                            .getAdClick(queryParams)
                            .subscribeOn(Schedulers.newThread())
                            .apiSubscribe(
                                onNext = { resultEntity ->
                                },
                                onError = { entity ->
                                }
                            )
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    class BannerAdapter(datas: List<CampaignEventEntity>) :
        RecyclerView.Adapter<ViewHolderPage>() {
        lateinit var list: List<CampaignEventEntity>

        init {
            // For banners [A, B, C] this gives [C, A, B, C, A], so the pager can wrap in both
            // directions; datas must not be empty, because first and last would throw.
            list = listOf(datas.last()) + datas + listOf(datas.first())
        }

        // Gets the number of banners in the list
        override fun getItemCount(): Int {
            return list.size
        }

        // Inflates the item views which is designed in xml layout file
        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ViewHolderPage {
            return ViewHolderPage(
                LayoutInflater.from(parent.context).inflate(R.layout.item_banner_view, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolderPage, position: Int) {
            val data = list[position]
            holder.bind(data)
        }
    }

    fun bind(bannerItem: AllServiceAdapter.BannerItem?) {
        bannerItem?.let { vo ->
            vo.bannerItemList?.let { list ->
                if (list.size > 0) {
                    adapter = BannerAdapter(list)
                    view.findViewById<ViewPager2>(R.id.view_pager).visibility = View.VISIBLE
                    view.findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
                    // Index 1 is the first real banner, past the leading copy of the last one; the
                    // jump is skipped while a fake drag is running.
                    if (!view.findViewById<ViewPager2>(R.id.view_pager).isFakeDragging) {
                        // 초기 componentt 첫아이템 1부터 시작
                        view.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1)
                    }

                    // The wrap callback and the timer are set up only for two or more banners, and
                    // a single banner turns swiping off because there is nothing to scroll to.
                    // Removing the pending task first keeps repeated binds from stacking timers.
                    if (list.size > 1) {
                        onInfinitePageChangeCallback(
                            view.findViewById(R.id.view_pager),
                            list.size + 2
                        )
                        handler.removeCallbacks(handlerTask!!)
                        handler.postDelayed(handlerTask!!, 5000)
                        view.findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = true
                    } else {
                        view.findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
                    }
                } else {
                    // An empty list hides the pager, and a null item or list leaves it unchanged.
                    view.findViewById<ViewPager2>(R.id.view_pager).visibility = View.GONE
                }
            }
        }
    }


    /**
     * Sets the current item with a custom duration.
     *
     * @param item the item to scroll to in adapter's data-setIndex
     * @param duration the duration of the scroll in milliseconds
     * @param interpolator [TimeInterpolator] for animation
     * @param pagePxWidth width of a page, used to compute the fake drag distance
     */
    fun setCurrentItem(
      pager: ViewPager2,
      item: Int,
      duration: Long,
      interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
      pagePxWidth: Int = pager.width,
      pagePxHeight:Int= pager.height
    ) {
      // The distance is one page size for each page between the current and target index, so
      // moving from index 1 to 2 on a 1080 px wide pager drags 1080 px.
      val pxToDrag: Int = if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
        pagePxWidth * (item - pager.currentItem)
      } else {
        pagePxHeight * (item - pager.currentItem)
      }

      var previousValue = 0

      ValueAnimator.ofInt(0, pxToDrag).apply {
        fun dragBy(pager: ViewPager2, valueAnimator: ValueAnimator) {
          val currentValue = valueAnimator.animatedValue as Int

          // Each frame drags only the change since the previous animated value, so values 0, 300
          // and 1080 drag 300 and then 780. The sign is flipped because a fake drag follows a
          // finger, and a finger moving left shows the next page.
          val currentPxToDrag = (currentValue - previousValue).toFloat()
          pager.fakeDragBy(-currentPxToDrag)

          previousValue = currentValue

        }
        addUpdateListener { dragBy(pager,this) }
        addListener(FakeDragListener(pager))

        this.interpolator = interpolator
        this.duration = duration

      }.start()

    }

    /**
     * Opens the fake drag when the animation starts and closes it when it ends, so fakeDragBy in
     * each update has an active drag to act on; cancel and repeat are ignored.
     */
    private class FakeDragListener(private val pager: ViewPager2) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            pager.beginFakeDrag()
        }

        override fun onAnimationEnd(animator: Animator) {
            pager.endFakeDrag()
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }
}
