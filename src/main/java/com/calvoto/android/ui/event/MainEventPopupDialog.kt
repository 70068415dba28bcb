/*
 * Shows a bottom sheet with a swipeable carousel of event banners and a row of indicator dots, and
 * sends view and click tracking requests for the banners. show() stores the items and shows the
 * fragment. onViewCreated restores the items after recreation, wires the subscriptions in
 * initEvent, fixes the sheet expanded, attaches BannerPagerAdapter and builds the dots. Banner
 * taps reach onClick through the adapter, while page changes move the dots and send view tracking.
 * Every Rx subscription is registered with the one CompositeDisposable, which dismiss disposes
 * after clearing the adapter.
 */
package com.calvoto.android.ui.event

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import app.config.UrlConfig
import com.calvoto.android.CalvotoApplication
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.data.EventPopupDataManager
import com.calvoto.android.data.network.RxApiService
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.main.response.EventPopupResult
import com.calvoto.android.network.response.ApiCommonResult
import com.calvoto.android.ui.base.CompositeDisposableOwner
import com.calvoto.android.ui.view.InfiniteViewPager
import com.calvoto.android.ui.view.SmoothLoadingImageView
import com.calvoto.android.util.extension.registeCompositeDisposable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.support.v4.view.pageSelections
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MainEventPopupDialog: BottomSheetDialogFragment(), CompositeDisposableOwner, View.OnClickListener {

	private val TAG = MainEventPopupDialog::class.java.simpleName
	/**
	 * Bundle key under which items is saved in onSaveInstanceState and read back in onViewCreated.
	 */
	private val savedListsKey = "bundle_key_saved_lists"

	/**
	 * Created on first access; once dispose is called in dismiss, any further disposable added to
	 * it is disposed at once.
	 */
	private val compositeDisposableLazy = lazy { CompositeDisposable() }
	private val apiServiceLazy = lazy { CalvotoApplication.get().appComponent.rxApiService() }
	/**
	 * Must be set by show or by the restore in onViewCreated before initEvent and the adapter read
	 * it, or access throws UninitializedPropertyAccessException.
	 */
	lateinit var items : ArrayList<EventPopupResult.EventPopupEntity>

	/**
	 * Shows the popup only when no fragment with this tag is already attached, so repeated calls
	 * do not stack popups; the list is copied into an ArrayList so it can be saved as a
	 * Serializable.
	 */
	fun show(activity: AppCompatActivity, items: List<EventPopupResult.EventPopupEntity>) {
		val instance = activity.supportFragmentManager.findFragmentByTag(TAG)

		if (instance == null) {

			this.items = ArrayList(items)

			try {
				super.show(activity.supportFragmentManager, TAG)
			} catch (e : Exception) {

			}
		}
	}

	override fun onCreate(savedInstanceState : Bundle?) {

		super.onCreate(savedInstanceState)
		setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogFragment)
	}

	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState: Bundle?) : View? {

		return inflater.inflate(R.layout.dialog_main_event_popup, container, false)
	}

	override fun onSaveInstanceState(outState : Bundle) {

		super.onSaveInstanceState(outState)

		// Saves the items so the banners can be rebuilt after the fragment is recreated.
		outState.putSerializable(savedListsKey, items)
	}

	/**
	 * Needs the inflated view and items, so it runs from onViewCreated after the restore step.
	 */
	private fun initEvent() {

		requireView().findViewById<TextView>(ResourceIds.Id.closeToday)
				.clicks()
				.subscribe {
					// The close-today button records its date through EventPopupDataManager before
					// dismissing; the plain close button only dismisses.
					EventPopupDataManager.updateTodayDoNotShowDate()
					dismiss()
				}
				.registeCompositeDisposable(this)


		requireView().findViewById<ImageView>(ResourceIds.Id.close)
				.clicks()
				.subscribe {
					dismiss()
				}
				.registeCompositeDisposable(this)


		requireView().findViewById<InfiniteViewPager>(ResourceIds.Id.viewpager)
				.pageSelections()
				.skipInitialValue()
				.map {
					// Reduces the pager position to an index into items; with 3 items, position 7
					// becomes 1.
					it % items.size
				}
				.subscribe {
					updateIndicator(it)
					trackAdView(items[it])
				}.registeCompositeDisposable(this)

		// Keep horizontal swipes inside the pager instead of the bottom sheet
		requireView().findViewById<InfiniteViewPager>(ResourceIds.Id.viewpager)
				.parent
				.requestDisallowInterceptTouchEvent(true)
	}

	/**
	 * Sends the query parameters of the delivery URL to getAdClick on the io scheduler; both
	 * result handlers are empty, so the response has no effect.
	 */
	private fun trackAdClick(adInfo: EventPopupResult.EventPopupEntity) {

		try {
			// Delivery URLs may arrive HTML-escaped, so "&amp;" is turned back into "&" before
			// parsing. Otherwise "a=1&amp;b=2" would yield a parameter named "amp;b".
			val notEncodedAdUrl = Uri.parse(adInfo.deliveryUrl.replace("&amp;", "&"))
			val queryParams = parseQueryParams(notEncodedAdUrl)

			getApiService()
					.getAdClick(queryParams)
					.subscribeOn(Schedulers.io())
					.subscribe(
							this@MainEventPopupDialog::onAdClickSuccess,
							this@MainEventPopupDialog::onAdClickFailure
					)
					.registeCompositeDisposable(this)
		} catch (e: Exception) {

		}
	}

	private fun trackAdView(adInfo: EventPopupResult.EventPopupEntity) {

		try {
			// Same unescaping as in trackAdClick, applied to the seen URL before it is sent to
			// getAdView.
			val notEncodedAdUrl = Uri.parse(adInfo.seenUrl.replace("&amp;", "&"))
			val queryParams = parseQueryParams(notEncodedAdUrl)

			getApiService()
					.getAdView(queryParams)
					.subscribeOn(Schedulers.io())
					.subscribe(
							this@MainEventPopupDialog::onAdViewSuccess,
							this@MainEventPopupDialog::onAdViewFailure
					)
					.registeCompositeDisposable(this)
		} catch (e: Exception) {

		}
	}

	private fun onAdClickSuccess(result: ApiCommonResult) {

	}

	private fun onAdClickFailure(e: Throwable) {

	}

	private fun onAdViewSuccess(result: ApiCommonResult) {

	}

	private fun onAdViewFailure(e: Throwable) {

	}

	private fun parseQueryParams(uri: Uri): Map<String, String> {
		// Each parameter name maps to its first decoded value, so "?a=1&a=2&b=3" gives {a=1, b=3}.
		return uri.queryParameterNames.associateBy({ it }, { uri.getQueryParameter(it)!! })
	}

	/**
	 * Widens the dot at position to 10dp and narrows any other selected dot to 4dp; dots that are
	 * not selected keep their width, and assigning layoutParams again triggers a new layout.
	 */
	private fun updateIndicator(position: Int) {
		val indicator = requireView().findViewById<LinearLayout>(ResourceIds.Id.indicatorView)
		val count = indicator.childCount
		for (i in 0 until count) {
			val child = indicator.getChildAt(i)
			if (i == position) {
				child.isSelected = true
				val layoutParams = child.layoutParams
				layoutParams.width = 10.dpToPx()
				child.layoutParams = layoutParams
			} else if (child.isSelected) {
				child.isSelected = false
				val layoutParams = child.layoutParams
				layoutParams.width = 4.dpToPx()
				child.layoutParams = layoutParams
			}
		}
	}

	/**
	 * Inflates one dot per item into the indicator row after clearing it, then selects the first
	 * dot to match the first page.
	 */
	private fun rebuildIndicators() {

		requireView().findViewById<LinearLayout>(ResourceIds.Id.indicatorView).removeAllViews()
		for (i in 0 until items.size) {
			View.inflate(context, R.layout.view_main_event_popup_indicator, requireView().findViewById<LinearLayout>(ResourceIds.Id.indicatorView))
		}

		updateIndicator(0)
	}

	override fun onViewCreated(view: View, savedInstanceState : Bundle?) {

		super.onViewCreated(view, savedInstanceState)

		this.setCancelable(true)

		// Clips the banners to the container's outline, such as a rounded background.
		requireView().findViewById<FrameLayout>(ResourceIds.Id.viewpagerContainer).clipToOutline = true

		// After recreation the saved list replaces whatever items held, so the adapter and dots
		// match the banners shown before.
		savedInstanceState?.let {
			val savedEventLists = it.getSerializable(savedListsKey)
			if (savedEventLists is ArrayList<*>) {
				items = savedEventLists as ArrayList<EventPopupResult.EventPopupEntity>
			}
		}

		initEvent()

		(this.dialog as? BottomSheetDialog)?.let{
			// Opens fully expanded and cannot be dragged into a collapsed or hidden state;
			// setCancelable(true) still lets back or an outside tap cancel it.
			it.behavior.apply {
				state = BottomSheetBehavior.STATE_EXPANDED
				skipCollapsed = true
				isHideable = false
			}

			it.window?.let { it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT)) }
		}

		// Passing this as the click listener sends every banner tap to onClick.
		requireView().findViewById<InfiniteViewPager>(ResourceIds.Id.viewpager).adapter = BannerPagerAdapter(requireContext(), items, this)
		rebuildIndicators()
	}

	override fun onDestroyView() {

		super.onDestroyView()
	}

	/**
	 * Detaches the adapter and disposes all subscriptions, then calls
	 * EventPopupDataManager.destory.
	 */
	override fun dismiss() {

		super.dismiss()
		requireView().findViewById<InfiniteViewPager>(ResourceIds.Id.viewpager).adapter = null
		compositeDisposable.dispose()
		EventPopupDataManager.destory()
	}

	/**
	 * The CompositeDisposableOwner property through which this class registers its subscriptions.
	 */
	override val compositeDisposable: CompositeDisposable
		get() = compositeDisposableLazy.value

	private fun getApiService(): RxApiService {
		return apiServiceLazy.value
	}

	/**
	 * The tapped view's tag holds its entity. With no url, imageUrl opens in HybridActivity.
	 * Otherwise "_blank" opens the link with ACTION_VIEW and any other target uses HybridActivity.
	 * Click tracking is sent only on the url path.
	 */
	override fun onClick(v: View?) {

		try {
			val item = v!!.tag as EventPopupResult.EventPopupEntity

			if (item.url.isNullOrEmpty()) {
				if (item.imageUrl != null) {
					HybridActivity.invokeWithUrl(activity, item.imageUrl);
				}
			} else {

				// Narrows the nullable url to a String for the code below.
				val url: String = item.url ?: return
				if ("_blank" == item.urlTarget) {
					val intent = Intent()
					intent.action = Intent.ACTION_VIEW
					intent.data = Uri.parse(url)

					// The literal "calvoto5" inside the link is replaced with the configured app
					// scheme before the intent is launched.
					if (url.contains("calvoto5")) {
						val scheme = UrlConfig.getScheme()
						intent.data = Uri.parse(url.replace("calvoto5", scheme))
					}

					// NEW_TASK lets the link open in another app's task.
					intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
					this.requireContext().startActivity(intent)
				} else {
					HybridActivity.invokeWithUrl(activity, url)
				}

				trackAdClick(item)
			}
		} catch (e : Throwable) {
			e.printStackTrace()
		}
	}

	/**
	 * Builds one SmoothLoadingImageView per item, each tagged with its entity and wired to the
	 * given click listener.
	 */
	class BannerPagerAdapter(
			val context: Context,
			val items: List<EventPopupResult.EventPopupEntity>,
			private val clickListener: View.OnClickListener? = null
	) : PagerAdapter() {

		override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

			container.removeView(obj as View)
		}

		override fun getCount(): Int {

			return items.size
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any {

			val bannerLayout = SmoothLoadingImageView(context)

			try {
				// Skips loading when the host activity is finishing; the view is then returned
				// without being added to the container.
				if (bannerLayout.context != null && (bannerLayout.context as Activity).isFinishing == false) {
					bannerLayout.apply {
						scaleType = ImageView.ScaleType.CENTER_CROP
						val item = items[position]
						// Loads the full image together with a thumbnail URL sized by the
						// companion constants.
						load(
								item.imageUrl,
								item.getThumbnailImageUrl(MainEventPopupDialog.thumbnailImageWidth, MainEventPopupDialog.thumbnailImageHeight)
						)
						// The tag is what onClick casts back to the entity.
						tag = item
						setOnClickListener(clickListener)
					}

					container.addView(bannerLayout)
				}
			} catch (e : Throwable) {
				e.printStackTrace()
			}

			return bannerLayout
		}

		override fun isViewFromObject(view: View, obj: Any): Boolean {

			// instantiateItem returns the page view itself, so a reference check is enough.
			return view == obj as View
		}
	}

	companion object {
		/**
		 * Width and height passed to getThumbnailImageUrl for each banner.
		 */
		const val thumbnailImageWidth: Int = 90
		const val thumbnailImageHeight: Int = 93
	}
}
