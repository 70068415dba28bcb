/*
 * Shows a bottom-sheet consent form for one of two brand codes, which create stores in the
 * fragment arguments. Tapping a check image flips its selected state, and the confirm button is
 * enabled once every box except the tagged marketing one is selected. Confirm sends the brand code
 * and marketing choice to the server on the IO dispatcher. When the reply code is "1", it saves
 * the brand's flag in preferences and dismisses. Every dismissal then reads that saved flag in
 * onDismiss and passes it to the listener set by setOnResult, so the reported result is what was
 * stored, not what is checked on screen.
 */
package com.calvoto.android.ui.view.dialog

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import app.config.UrlConfig

import com.calvoto.android.CalvotoApplication
import com.calvoto.android.ResourceIds.Id
import com.calvoto.android.data.preference.PrefCompainesAgreed
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.network.response.ApiEntityResult
import com.calvoto.ultronmodule.UltronWebView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 여러 브랜드의 개인정보 제공동의를 위한 BottomSheetDialogFragment
 * 
 * 사용법:
 * - ConsolidationAgreementDialog.create(brandType) : 브랜드 타입으로 인스턴스 생성
 * - 지원 브랜드: GR_RETAIL, GC_TEESCANNER
 */
class ConsolidationAgreementDialog constructor(

) : BottomSheetDialogFragment() {

    /**
     * BottomSheet 동의 결과를 리턴값으로 제공하기 위한 리스너
     */
    fun interface OnResultListener {
        /**
         * Called from onDismiss with the brand's stored agreement flag; it is false for a brand
         * code that is not handled.
         */
        fun onResult(isAgreed: Boolean)
    }

    /**
     * BottomSheet 동의 결과를 Webview 에 전달하기 위한 리스너
     *
     * 사용 방법: 상속받아 onResult() 추상 메소드 구현
     */
    abstract class WebViewResultListener(
        val webview: UltronWebView,
        val webviewFuntion: String,
    ) : OnResultListener

    /**
     * Kept only on this instance and not in the arguments, so a fragment that the system restores
     * starts with it null, and onDismiss then reports nothing.
     */
    private var onResultListener: OnResultListener? = null

    /**
     * 브랜드별 UI 설정을 위한 인터페이스
     */
    interface UiInfo {
        /**
         * Set as the text of the Id.title view; may contain a line break.
         */
        val title: String
        /**
         * Shown in the company-name view and inserted into the child-company consent label by
         * bindUiInfo.
         */
        val childCompanyName: String
    }

    /**
     * Retail 브랜드의 UI 정보
     */
    class RetailUiInfo : UiInfo {
        override val title: String
            get() = "이제 예시앱에서\n쇼핑까지!"
        override val childCompanyName: String
            get() = "예시상점"
    }

    /**
     * TeeScanner 브랜드의 UI 정보
     */
    class TeescannerUiInfo : UiInfo {
        override val title: String
            get() = "이제 예시앱에서\n필드부킹까지!"
        override val childCompanyName: String
            get() = "예시필드"
    }

    private val checkTag = "option"
    /**
     * Each entry reads the fragment's view on first use, so this list may only be touched once the
     * view exists; onViewCreated is the first place that does so. The marketing image gets
     * checkTag, which marks it as the one optional item.
     */
    private val checkButtons by lazy {
        listOf(
            view!!.findViewById<ImageView>(Id.checkTermsOfUse),
            view!!.findViewById<ImageView>(Id.checkPrivacyPolicy),
            view!!.findViewById<ImageView>(Id.checkParentPrv3prInf),
            view!!.findViewById<ImageView>(Id.checkChildPrv3prInf),
            view!!.findViewById<ImageView>(Id.checkMarketing).apply {
                tag = checkTag
            },
        )
    }
    /**
     * onViewCreated underlines each label and makes it open its terms page through openTerms.
     */
    private val labelViews by lazy {
        listOf(
            view!!.findViewById<TextView>(Id.label_checkTermsOfUse),
            view!!.findViewById<TextView>(Id.label_checkPrivacyPolicy),
            view!!.findViewById<TextView>(Id.label_checkParentPrv3prInf),
            view!!.findViewById<TextView>(Id.label_checkChildPrv3prInf),
            view!!.findViewById<TextView>(Id.label_checkMarketing),
        )
    }

    /**
     * 서버에 동의 상태를 업데이트하기 위해 사용
     */
    private val apiService by lazy {
        // Built on the first confirm tap and reused for later taps.
        ApiClientFactory.getApiBuilder(CalvotoApplication.get()).create(MobileApiService::class.java)
    }
    /**
     * 브랜드별 동의 상태를 가져오기 위해 사용 (Preference)
     */
    private val prefCompainesAgreed by lazy {
        PrefCompainesAgreed.obtain()
    }
    /**
     * 인자로 전달된 브랜드 코드
     */
    private val brandCode by lazy {
        // Null when the arguments or the key are absent; bindBrandInfo then dismisses the dialog.
        arguments?.getString(BRAND_CODE_KEY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the style is already set when the dialog is built.
        setStyle(STYLE_NORMAL, com.calvoto.android.R.style.TransparentBottomSheetDialogFragment)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.calvoto.android.R.layout.dialog_consolidation_agreement, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any exception from reading the preference or from the listener is swallowed, so
        // dismissing never crashes here. After a failed confirm, the listener still gets whatever
        // value was stored earlier, which may be true.
        runCatching {
            val isAgreed = if (brandCode == BrandCode_Retail) {
                prefCompainesAgreed.GR_RETAIL
            } else if (brandCode == BrandCode_Teescanner) {
                prefCompainesAgreed.GC_TEESCANNER
            } else {
                false
            }
            onResultListener?.onResult(isAgreed)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the listeners below are attached. For an unknown brand it calls dismiss, but
        // setup still continues to the end.
        bindBrandInfo()

        (dialog as? BottomSheetDialog)?.let { bottomsheet ->
            bottomsheet.behavior.apply {
                // Opens fully and turns off collapsing and dragging, so the sheet cannot be swiped
                // away and closes through its buttons or the confirm flow.
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                isDraggable = false
            }
        }

        this.view!!.findViewById<ImageView>(Id.btnCancel)
            .setOnClickListener { onCloseClick(this, it) }

        this.view!!.findViewById<ImageView>(Id.checkAll).setOnClickListener { toggleAll(it) }
        // The inner it is the tapped image, so each click toggles only that image.
        checkButtons.forEach { view -> view.setOnClickListener { onItemToggled(it) } }
        labelViews.forEach { view ->
            view.paintFlags = (view.paintFlags or Paint.UNDERLINE_TEXT_FLAG)
            view.setOnClickListener { openTerms(it) }
        }

        // This code sets the enabled state only in toggleAll and onItemToggled; before any tap,
        // the state comes from the layout.
        this.view!!.findViewById<TextView>(Id.btnConfirmAgreed)
            .setOnClickListener { confirmAgreed(it) }

    }

    /**
     * 리스너를 설정
     * 사용 방법:
     * ```
     *  ConsolidationAgreementDialog.create(brandCode)
     *       ?.setOnResult(OnResultListener {
     *           handleResult(it)
     *       })
     *       ?.show(supportFragmentManager , ConsolidationAgreementDialog.FRAGMENT_TAG)
     * ```
     */
    fun setOnResult(listener: OnResultListener): ConsolidationAgreementDialog {
        onResultListener = listener
        return this
    }

    /**
     * 리스너를 설정
     * webview 에게 결과 전달하기 위해 사용
     * ```
     * ConsolidationAgreementDialog.create(brandCode)
     *     ?.setOnResult(object : ConsolidationAgreementDialog.WebViewResultListener(webView,functionName){
     *        override fun onResult(isAgreed: Boolean) {
     *            // handle result
     *        }
     *     })
     * ```
     */
    fun setOnResult(listener: WebViewResultListener): ConsolidationAgreementDialog {
        onResultListener = listener
        return this
    }

    /**
     * 확인 버튼 클릭시 처리
     * 서버에 업데이트 후 성공시 동의 상태 저장 후 닫기, 실패시 토스트 메세지 표시
     */
    private fun confirmAgreed(view: View) {
        // brandCode falls back to an empty string when it is null. marketingYn is "Y" only when
        // the marketing image is selected.
        val params = mapOf(
            "brandCode" to (brandCode ?: ""),
            "marketingYn" to if (this.view!!.findViewById<ImageView>(Id.checkMarketing).isSelected) "Y" else "N"
        )

        // Runs on the main thread within the fragment lifecycle, so the views can be changed here
        // and only the network call moves to IO.
        lifecycleScope.launch {
            // Shows a blocking overlay while the request runs, so more taps cannot start a second
            // request.
            this@ConsolidationAgreementDialog.view!!.findViewById<FrameLayout>(
                Id.viewBlockEvent
            ).isVisible = true
            // A network error, a null body, a body of another type, or any code other than "1" all
            // give false.
            val isAgreed = withContext(Dispatchers.IO) {
                runCatching {
                    (apiService.userCompainesAgreed(params).execute()
                        .body() as? ApiEntityResult)?.code == "1"
                }.getOrDefault(false)
            }

            if (isAgreed) {
                if (brandCode == BrandCode_Retail) {
                    // Saves the flag before dismiss, so the onDismiss that dismiss triggers reads
                    // true and reports it to the listener.
                    prefCompainesAgreed.GR_RETAIL = isAgreed
                } else if (brandCode == BrandCode_Teescanner) {
                    prefCompainesAgreed.GC_TEESCANNER = isAgreed
                }
                // An unknown brand code with a "1" reply saves nothing, and the listener then gets
                // false.
                dismiss()
            } else {
                // On failure the dialog stays open with the user's selections unchanged, so they
                // can tap confirm again.
                Toast.makeText(requireContext(), "다시 시도해 주세요", Toast.LENGTH_SHORT)
                    .show()
            }
            this@ConsolidationAgreementDialog.view!!.findViewById<FrameLayout>(
                Id.viewBlockEvent
            ).isVisible = false
        }
    }

    // ===== UI Event Handlers =====

    /**
     * '필수 항목 모두 선택됨' 여부를 반환
     */
    private fun isRequiredAgreed(): Boolean {
        // The tagged marketing item always counts as satisfied. For example, with the four
        // required items selected and marketing unselected, this returns true; with marketing
        // selected but one required item clear, it returns false.
        return checkButtons.all {
            it.tag == checkTag || it.isSelected
        }
    }

    /**
     * 선택적 항목을 포함한 '모든 항목 선택됨' 여부를 반환
     */
    private fun areAllChecked(): Boolean {
        // Unlike isRequiredAgreed, this includes marketing; it drives the selected state of the
        // check-all image.
        return checkButtons.all { it.isSelected }
    }

    /**
     * '전체 동의하기' 클릭 시: 모든 항목의 체크 상태를 토글
     */
    private fun toggleAll(view: View) {
        // Flips the check-all image, then forces every item to match it. All-selected always meets
        // the required rule, so the confirm button simply follows the new state.
        view.isSelected = !view.isSelected
        if (view.isSelected) {
            checkButtons.forEach { it.isSelected = true }
            this.view!!.findViewById<TextView>(
                Id.btnConfirmAgreed
            ).isEnabled = true
        } else {
            checkButtons.forEach { it.isSelected = false }
            this.view!!.findViewById<TextView>(
                Id.btnConfirmAgreed
            ).isEnabled = false
        }
    }

    /**
     * 개별 체크박스 클릭 시: 해당 항목 토글 후, 전체 동의 상태와 확인 버튼 활성화 여부 갱신
     */
    private fun onItemToggled(view: View) {
        // After one item flips, both derived states are recalculated. For example, selecting the
        // last unselected item, even marketing, also selects check-all. Clearing marketing
        // afterwards clears check-all but leaves confirm enabled.
        view.isSelected = !view.isSelected
        this.view!!.findViewById<ImageView>(
            Id.checkAll
        ).isSelected = areAllChecked()
        this.view!!.findViewById<TextView>(
            Id.btnConfirmAgreed
        ).isEnabled = isRequiredAgreed()
    }

    /**
     * 약관 링크 클릭 시: HybridActivity를 통해 해당 약관 상세 웹뷰 오픈
     */
    private fun openTerms(view: View) {
        // Works out which label was tapped by comparing it with each label found by id, then picks
        // that brand's page name for it. An unknown brand or an unmatched view gives null.
        val page = if (view == this.view!!.findViewById<TextView>(
                Id.label_checkTermsOfUse
            )
        ) {
            if (brandCode == BrandCode_Retail) {
                "rtclause"
            } else if (brandCode == BrandCode_Teescanner) {
                "tsclause"
            } else {
                null
            }
        } else if (view == this.view!!.findViewById<TextView>(
                Id.label_checkPrivacyPolicy
            )
        ) {
            if (brandCode == BrandCode_Retail) {
                "rtpolicy"
            } else if (brandCode == BrandCode_Teescanner) {
                "tspolicy"
            } else {
                null
            }
        } else if (view == this.view!!.findViewById<TextView>(
                Id.label_checkParentPrv3prInf
            )
        ) {
            if (brandCode == BrandCode_Retail) {
                "dcprovidert"
            } else if (brandCode == BrandCode_Teescanner) {
                "dcprovidets"
            } else {
                null
            }
        } else if (view == this.view!!.findViewById<TextView>(
                Id.label_checkChildPrv3prInf
            )
        ) {
            if (brandCode == BrandCode_Retail) {
                "rtprovidedc"
            } else if (brandCode == BrandCode_Teescanner) {
                "tsprovidedc"
            } else {
                null
            }
        } else if (view == this.view!!.findViewById<TextView>(
                Id.label_checkMarketing
            )
        ) {
            if (brandCode == BrandCode_Retail) {
                "rtmarketing"
            } else if (brandCode == BrandCode_Teescanner) {
                "tsmarketing"
            } else {
                null
            }
        } else {
            null
        }

        // A null page opens nothing. Otherwise the name is added to the terms route on the
        // configured domain and opened in HybridActivity.
        page?.let {
            HybridActivity.invokeWithUrl(
                requireContext(),
                "https://${UrlConfig.DOMAIN}/appmain/#/terms/$it"
            )
        }
    }

    /**
     * 닫기 버튼 클릭 시: 다이얼로그 닫기
     */
    private fun onCloseClick(dialog: ConsolidationAgreementDialog, view: View) {
        // Dismissing through here also runs onDismiss, so the listener gets the stored flag even
        // when nothing was confirmed.
        dialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 브랜드 타입에 따라 UI 정보를 바인딩
     *
     * 지원하는 브랜드 타입: RetailUiInfo, TeescannerUiInfo
     * 그 외의 경우 다이얼로그를 닫음
     */
    private fun bindBrandInfo() {
        // Selects the label texts by exact match on the brand code; any other value, null
        // included, gives no UI info.
        val uiInfo = if (brandCode == BrandCode_Retail) {
            RetailUiInfo()
        } else if (brandCode == BrandCode_Teescanner) {
            TeescannerUiInfo()
        } else {
            null
        }
        // Binds the texts when a brand matched; otherwise it closes the dialog.
        uiInfo?.let(::bindUiInfo) ?: run { dismiss() }
    }

    /**
     * 브랜드 UI 정보를 바인딩
     * 브랜드별 타이틀, 회사명, 동의서 내용 설정
     */
    private fun bindUiInfo(uiInfo: UiInfo) {

        view!!.findViewById<TextView>(Id.title).text = uiInfo.title

        view!!.findViewById<TextView>(Id.companyName).text = uiInfo.childCompanyName

        // The child company name is put into a fixed required-consent sentence; for RetailUiInfo
        // the result is "(필수)예시상점 개인정보 제3자 제공동의".
        view!!.findViewById<TextView>(
            Id.label_ChildCompanyPrv3prInf
        ).text =
            String.format("(필수)%s 개인정보 제3자 제공동의", uiInfo.childCompanyName)
    }


    companion object {

        const val FRAGMENT_TAG = "Tag_ConsolidationAgreementDialog"
        const val BrandCode_Retail = "GR_RETAIL"
        const val BrandCode_Teescanner = "GC_TEESCANNER"

        /**
         * create accepts only codes in this list, which matches the branches handled throughout
         * the class.
         */
        private val brandTypes = listOf(
            BrandCode_Retail,
            BrandCode_Teescanner
        )

        /**
         * 브랜드 타입을 전달받아 해당 브랜드를 위한 ConsolidationAgreementDialog 인스턴스 생성
         * 지원하는 브랜드 타입(brandTypes)이 아닌 경우 null 반환
         */
        fun create(
            brandType: String
        ): ConsolidationAgreementDialog? {

            // create("GR_RETAIL") returns a new dialog whose arguments hold that code, while any
            // other string, such as "GR_retail", returns null. Only an exact match passes.
            return if (brandTypes.contains(brandType)) {
                ConsolidationAgreementDialog().apply {
                    val args = Bundle().apply {
                        putString(BRAND_CODE_KEY, brandType)
                    }
                    arguments = args
                }
            } else {
                null
            }
        }

        /**
         * The argument key that create writes and brandCode reads.
         */
        private const val BRAND_CODE_KEY = "Bundle_Key_BrandCode"

    }
}
