/*
 * Draws a line chart of each entry's averageHitCount, one point per entry in list order, as a
 * custom FrameLayout. Entries arrive through setData, and onDraw then runs a fixed pipeline. First
 * computeYPositionData maps the score range to a vertical band. Then come the dashed guide lines,
 * the year labels, the connecting line with its filled area and nodes, and, while a touch is
 * active, a touch indicator. The shared drawYpositionData object carries the scale and the
 * selected node from one draw to the next. Each entity's drawXPosition is written during drawing
 * and read back by the touch hit-test. In AllGame mode touches move the selection, while a long
 * vertical swipe hands the gesture back to the parent.
 */
package com.calvoto.android.ui.view.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calvoto.android.data.model.MyProfileScreenLifeModel
import com.calvoto.android.support.fileupload.Util.UiUtil
import com.calvoto.ultronmodule.util.Log
import java.util.ArrayList
import kotlin.math.abs

/**
 * Nothing is drawn until setData has been called at least once; before that onDraw skips every
 * step.
 */
class LineChart : FrameLayout {

    companion object {
        /**
         * Because it lives in the companion, one value is shared by every LineChart instance;
         * onTouchEvent overwrites it with the raw action of each event it handles outside
         * RecentFiveGame mode.
         */
        var mTouchActionState = 0
    }

    /**
     * The chart's own list of entries, drawn left to right in list order, so index (not year) sets
     * the x position; the entity objects themselves are shared with the caller and get
     * drawXPosition written into them.
     */
    private lateinit var mDatas: ArrayList<MyProfileScreenLifeModel.Entity>
    /**
     * Last event handled in AllGame mode; onDraw reads its action to decide whether to draw the
     * touch indicator, so it stays set after ACTION_UP until the next event arrives.
     */
    private var touchEvent: MotionEvent? = null
    /**
     * Raw x in view pixels of the last down or non-swipe move; drawTouchIndicator clamps it into
     * the padded board before use.
     */
    private var touchX = 0f

    var mMaxScore = 0
    var mMinScore = 0

    /**
     * Circle sizes and stroke widths start in dp and are converted in place by initDefaults at
     * construction; values assigned after construction are used as pixels as they stand.
     */
    var mCircleSizeSmall = 2.5f
    /**
     * Vertical travel, given as 100 in dp units, that checkSwipe must exceed before a gesture is
     * treated as a parent scroll.
     */
    private val swipeThreshold = UiUtil.dpToPxWithContext(100f)
    /**
     * Counts down and move events seen by checkSwipe; a swipe is only reported once this exceeds
     * minTouchCount, i.e. from the sixth counted event on.
     */
    private var touchCount: Int = 0
    private var minTouchCount: Int = 5
    /**
     * downY is taken at ACTION_DOWN and moveY at each ACTION_MOVE; their distance is what
     * checkSwipe compares with swipeThreshold.
     */
    private var downY = 0f
    private var moveY = 0f

    /**
     * Every colour string is parsed with Color.parseColor on each draw, so each must stay a valid
     * #RRGGBB or #AARRGGBB string or drawing throws IllegalArgumentException.
     */
    var mCircleSmallColor = "#f34f20"
    var mCircleSizeMid = 6.5f
    var mCircleMidColor = "#FFFFFF"
    var mCircleSizeBig = 8.5f
    var mCircleBigColor = "#3082f7"
    var mCircleSizeShadow = 16.5f
    var mCircleShadowColor = "#1A419aff"
    var mCircleSizeSmallWhite = 3f
    var mCircleSmallColorWhite = "#FFFFFF"
    var mCircleSizeSmallBoaderBlue = 4f
    var mCircleSmallColorBoaderBlue = "#3082f7"
    var mDotStroke = 1f
    var mDotColor = "#e7e7e7"
    var mLineColor = "#3082f7"
    var mLineStrok = 3f
    var mPathColor = "#19c3deff"

    var leftMargin = 20f
    /**
     * Display density, set in initDefaults; the 20dp padding and the dp gaps in every draw method
     * are derived from it.
     */
    var density = 0f

    //이전 Y좌표 포지션 초기값
    var drawYpositionData = DrawYPositionData()
    /**
     * AllGame labels only the selected node and lets touches change the selection; RecentFiveGame
     * ignores touches and labels every node with its score.
     */
    var mType = Type.RecentFiveGame


    /**
     * Set by drawTouchIndicator to year, a newline, the score and "타" for the last entry under the
     * touch.
     */
    private var tooltipText: String = ""

    //초기값 세팅
    private fun initDefaults() {
        // Runs once per instance from the four-argument constructor, which the other constructors
        // all delegate to; running it again would convert the already converted sizes a second
        // time.
        this.setBackgroundColor(Color.TRANSPARENT)
        density = context.resources.displayMetrics.density

        mCircleSizeSmall = UiUtil.dpToPxWithContext(mCircleSizeSmall).toFloat()
        mCircleSizeMid = UiUtil.dpToPxWithContext(mCircleSizeMid).toFloat()
        mCircleSizeBig = UiUtil.dpToPxWithContext(mCircleSizeBig).toFloat()
        mCircleSizeShadow = UiUtil.dpToPxWithContext(mCircleSizeShadow).toFloat()
        mCircleSizeSmallWhite = UiUtil.dpToPxWithContext(mCircleSizeSmallWhite).toFloat()
        mCircleSizeSmallBoaderBlue = UiUtil.dpToPxWithContext(mCircleSizeSmallBoaderBlue).toFloat()
        mLineStrok = UiUtil.dpToPxWithContext(mLineStrok).toFloat()
        mDotStroke = UiUtil.dpToPxWithContext(mDotStroke).toFloat()

    }


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attr,
        defStyleAttr,
        0
    )

    constructor(context: Context, attr: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attr,
        defStyle,
        defStyleRes
    ) {
        initDefaults()
    }

    /**
     * On the first call the list is created; on later calls initData empties it and also replaces
     * drawYpositionData, so the scale and the selection start over and the lowest score is
     * selected again on the next draw. Entries are appended one by one, so later changes to the
     * caller's list do not change the chart.
     */
    fun setData(list: ArrayList<MyProfileScreenLifeModel.Entity>, type: Type) {
        mType = type

        if (!this::mDatas.isInitialized) {
            mDatas = ArrayList()
        } else {
            initData()

        }
        list.forEach {
            mDatas.add(it)
        }

        // Only schedules onDraw; no measuring or drawing happens here.
        invalidate()
    }

    /**
     * Calling this before the first setData throws UninitializedPropertyAccessException, since
     * mDatas is lateinit and only setData creates it.
     */
    fun initData() {
        mDatas.clear()
        drawYpositionData = DrawYPositionData()

    }

    //Y 축 값 계산
    private fun computeYPositionData(canvas: Canvas): DrawYPositionData {
        // The lowest score lands on topLineYPosition and the highest on bottomLineYposition,
        // because drawLineAndPoints adds (score - scoreMin) * offset downward from the top line.
        // Results go into the shared drawYpositionData, which is also returned; its selectedScore
        // and selectedYear are left as they are.
        val width = this.measuredWidth
        val height = this.measuredHeight

        //최대 최소값 산출
        var max = 0f
        var min = 0f
        var minYear = "0"
        // averageHitCount and year must be non-null, and averageHitCount must parse as a number or
        // toFloat throws. minYear is the year of the first entry holding the lowest score, since
        // ties do not replace it; an empty list leaves max, min at 0 and minYear "0".
        for ((index, value) in mDatas.withIndex()) {
            val score = value.averageHitCount!!.toFloat()
            val year = value.year!!
            if (index == 0) {
                max = score
                min = score
                minYear = year
            } else {
                if (max < score) {
                    max = score
                }
                if (min > score) {
                    min = score
                    minYear = year
                }
            }
        }

        var maxMinRange = 1f

        // With height 300 and mCircleSizeShadow at 33px, equal scores give top 117 and bottom 267,
        // and every point sits at 117 because score - min is 0; different scores give top 99 and
        // bottom 201.
        if (max == min) {
            //라인차트 상하단 위치 결정

            drawYpositionData.topLineYPosition = height / 2f - mCircleSizeShadow
            drawYpositionData.bottomLineYposition = height.toFloat() - mCircleSizeShadow

        } else {
            //라인차트 상하단 위치 결정
            drawYpositionData.topLineYPosition = mCircleSizeShadow * 3
            drawYpositionData.bottomLineYposition = height.toFloat() - mCircleSizeShadow * 3
        }

        if (max > min) {
            // The range keeps its fraction. For example, max 82.5 and min 80 give 2.5, and an equal
            // or empty data set keeps 1, so the division below never divides by zero.
            maxMinRange = (max - min)
        }

        // With top 99, bottom 201 and a range of 2.5, drawHeight is 102 and offset 40.8px per
        // unit, so a score of 81 over a minimum of 80 is drawn at 99 + 40.8 = 139.8.
        val drawHeight =
            drawYpositionData.bottomLineYposition - drawYpositionData.topLineYPosition
        val offset = drawHeight / maxMinRange


        val paint = Paint()
        paint.color = Color.BLACK
        paint.strokeWidth = mLineStrok
        paint.style = Paint.Style.FILL_AND_STROKE

        var j = 0
        while (j < maxMinRange) {
            j++
        }

        // drawLineAndPoints reads offset, scoreMin and topLineYPosition for every point; scoreMin
        // and minYear also seed the default selection.
        drawYpositionData.offset = offset
        drawYpositionData.scoreMax = max
        drawYpositionData.scoreMin = min
        drawYpositionData.minYear = minYear

        return drawYpositionData
    }

    //Y축 점선 그리기
    private fun drawXAxis(
        canvas: Canvas,
        drawYPositionData: DrawYPositionData
    ) {
        // Draws one vertical dashed guide line per entry at that entry's x and records the x in
        // drawXPosition; drawLineAndPoints later writes the same value again in AllGame mode.
        val width = this.measuredWidth
        val height = this.measuredHeight

        val size = mDatas.size
        val paddingRight = 20f * density

        //Y축 점선 그리기
        val paint = Paint()
        paint.color = Color.parseColor(mDotColor)
        paint.strokeWidth = mDotStroke

        //보드 시작 위치
        val boardXStart = paddingRight
        val boardXRange = width - 2 * paddingRight

        // With width 400 and density 2, padding is 40 and the board 320, so five entries sit 80px
        // apart at 40, 120, 200, 280 and 360. A single entry uses width / 2 directly as its x,
        // which centres it; an empty list draws nothing.
        val boardXRangePer = if (size > 1) {
            (boardXRange) / (size - 1)
        } else {
            (width / 2).toFloat()
        }

        //년도 확인위한 Test Paint
        val testRectText = "2020"
        // The sample "2020" is measured only for the label text height; twice that height is kept
        // free at the bottom of the view for the year labels.
        val textPaint = Paint()
        textPaint.color = Color.parseColor("#9fadbd")
        textPaint.textSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                getContext().resources.displayMetrics
            )
        val rectTemp = Rect()
        textPaint.getTextBounds(testRectText, 0, testRectText.length, rectTemp)

        var i = 0
        mDatas.forEachIndexed { index, value ->
            i++

            //노드 x위치 계산
            var drawDotX = boardXRangePer.toFloat()
            if (size > 1) {
                drawDotX = boardXStart + index * boardXRangePer
            }

            // Dashes are 6px long every 15px from the top, in raw pixels; a dash is drawn only
            // when its end lies above height minus twice the label height. With height 300 and a
            // 24px label height the limit is 252, so the last dash starts at 240.
            for (j in 0 until height / 15) {
                val cy = j * 15
                val endY = cy + 6f
                if (endY < height - rectTemp.height() * 2) {
                    canvas.drawLine(drawDotX, cy.toFloat(), drawDotX, endY, paint)

                }
            }

            value.drawXPosition = drawDotX
        }
    }

    //라인, 노드 그리기
    private fun drawLineAndPoints(
        canvas: Canvas,
        drawYPositionData: DrawYPositionData
    ) {
        // Draws the segments between points, the filled area under them, every node and the score
        // or year text. X here is measured from the padding edge, and paddingRight is added back
        // at each use.
        val width = this.measuredWidth
        val height = this.measuredHeight

        val size = mDatas.size
        val paddingRight = 20f * density

        val dotPaint = Paint()
        dotPaint.color = Color.parseColor(mLineColor)
        dotPaint.isAntiAlias = true

        val circleSmallPaint = Paint()
        circleSmallPaint.color = Color.parseColor(mCircleSmallColor)
        circleSmallPaint.isAntiAlias = true

        val circleSmallPaint2 = Paint()
        circleSmallPaint.color = Color.parseColor(mCircleSmallColor)
        circleSmallPaint.isAntiAlias = true

        val circleMidPaint = Paint()
        circleMidPaint.color = Color.parseColor(mCircleMidColor)
        circleMidPaint.isAntiAlias = true

        val circleBigPaint = Paint()
        circleBigPaint.color = Color.parseColor(mCircleBigColor)
        circleBigPaint.isAntiAlias = true

        val circleShapePaint = Paint()
        circleShapePaint.color = Color.parseColor(mCircleShadowColor)
        circleShapePaint.isAntiAlias = true

        val circleSmallWhitePaint = Paint()
        circleSmallWhitePaint.color = Color.parseColor(mCircleSmallColorWhite)
        circleSmallWhitePaint.isAntiAlias = true

        val circleSmallBoaderBluePaint = Paint()
        circleSmallBoaderBluePaint.color = Color.parseColor(mCircleSmallColorBoaderBlue)
        circleSmallBoaderBluePaint.isAntiAlias = true

        //노드간 라인 Paint
        val linePaint = Paint()
        linePaint.color = Color.parseColor(mLineColor)
        linePaint.strokeWidth = mLineStrok
        linePaint.isAntiAlias = true

        //path
        val pathPaint = Paint()
        pathPaint.color = Color.parseColor(mPathColor)
        pathPaint.strokeWidth = 0f
        pathPaint.isAntiAlias = true


        //기준선에 Y위치를 맞추기위한 offset 계산
        val offset = drawYPositionData.offset

        //보드 시작 위치
        val boardXRange = width - 2 * paddingRight

        // Same spacing as drawXAxis; for a single entry drawDotX becomes width / 2 - padding, and
        // adding the padding back puts it at width / 2.
        var boardXRangePer = (width / 2).toFloat()
        if (size > 1) {
            boardXRangePer = (boardXRange) / (size - 1)
        }


        //년도 확인위한 Test Paint
        val testRectText = "2020"
        val textPaint = Paint()
        textPaint.color = Color.parseColor("#9fadbd")
        textPaint.textSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                getContext().resources.displayMetrics
            )
        val rectTemp = Rect()
        textPaint.getTextBounds(testRectText, 0, testRectText.length, rectTemp)

        val path = Path()

        path.fillType = Path.FillType.EVEN_ODD

        // The area outline starts on the label baseline at the left padding, follows every point
        // and returns along the same baseline from the right padding, so the translucent fill
        // covers the region under the line. With one entry no points are added and the outline
        // encloses no area.
        path.moveTo(paddingRight, height.toFloat() - rectTemp.height() * 2)



        // A selectedScore of exactly 0 counts as no selection; the first entry holding the lowest
        // score is then selected.
        if (drawYPositionData.selectedScore == 0f) {
            drawYPositionData.selectedScore = drawYPositionData.scoreMin
            drawYPositionData.selectedYear = drawYPositionData.minYear
        }

        var i = 0
        mDatas.forEachIndexed { index, value ->
            i++

            val score = value.averageHitCount!!.toFloat()

            //노드 x위치 계산 (여백 제외)
            var drawDotX = index * boardXRangePer
            if (size == 1) {
                drawDotX = boardXRangePer - paddingRight
            }
            // Uses the scale from computeYPositionData, so a higher score is drawn lower on the
            // view.
            val calGraphY = (score - drawYPositionData.scoreMin) * offset
            val drawDotY: Float = drawYPositionData.topLineYPosition + calGraphY
            val dotSize = mCircleSizeSmall
            val dotSizeMid = mCircleSizeMid
            val dotSizeBig = mCircleSizeBig
            val dotSizeShape = mCircleSizeShadow

            //노드간 라인 드로잉
            if (size - 1 != index) {
                val lineStart = drawDotX + paddingRight
                val lineStartY = drawDotY
                val lineEnd: Float = boardXRangePer * i + paddingRight
                val lineEndY: Float =
                    drawYPositionData.topLineYPosition + (mDatas[i].averageHitCount!!.toFloat() - drawYPositionData.scoreMin) * offset
                canvas.drawLine(lineStart, lineStartY, lineEnd, lineEndY, linePaint)
            }

            if (size > 1) {
                path.lineTo(drawDotX + paddingRight, drawDotY)
            }

            //노드 그리기
            if (mType == Type.AllGame) {
                //선택된 노드 예외처리
                if (value.averageHitCount!!.toFloat() == drawYPositionData.selectedScore && value.year == drawYPositionData.selectedYear) {
                    // The selected node is drawn as four concentric circles, largest first so each
                    // smaller one stays visible. Selection needs both score and year to match, so
                    // two entries with the same score and year are both highlighted.
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSizeShape,
                        circleShapePaint
                    )
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSizeBig,
                        circleBigPaint
                    )
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSizeMid,
                        circleMidPaint
                    )
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSize,
                        circleSmallPaint
                    )

                    // Year text ("년" appended) at 15dp and score at 17dp, both bold, are measured
                    // so the label block can be moved to fit inside the view.
                    val year = Paint()
                    year.color = Color.parseColor("#666666")
                    year.textSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        getContext().resources.displayMetrics
                    )
                    year.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    val rectYear = Rect()
                    year.getTextBounds(
                        value.year + "년",
                        0,
                        (value.year + "년").length,
                        rectYear
                    )

                    val score = Paint()
                    score.color = Color.parseColor("#f34f20")
                    score.textSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        17f,
                        getContext().resources.displayMetrics
                    )
                    score.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                    val rectScore = Rect()
                    score.getTextBounds(
                        value.averageHitCount,
                        0,
                        value.averageHitCount!!.length,
                        rectScore
                    )


                    //윗쪽에 출력할 지 / 아래쪽에서 출력할 지 결정
                    var topOrDown = "up"
                    // The block goes above the node unless year, score and shadow radius would
                    // reach past the top. For example, drawDotY 40 with heights 30 and 35 and a
                    // shadow of 33 gives 40 - 98 < 0, so it goes below.
                    if (drawDotY - rectYear.height() - rectScore.height() - mCircleSizeShadow < 0) {
                        topOrDown = "down"
                    }

                    var leftOrRight = "none"

                    // Uses drawDotX without padding against the year width: a node near the left
                    // edge pins the text to x 0, and one near the right edge pins the text's right
                    // end to the view's right edge.
                    if (drawDotX - rectYear.width() < 0) {
                        leftOrRight = "left"
                    } else if (drawDotX + rectYear.width() > width - paddingRight) {
                        leftOrRight = "right"
                    }


                    if (topOrDown == "up") {
                        // Going up, the score baseline sits 5dp above the shadow circle and the
                        // year baseline a score height plus 10dp higher; the score is centred
                        // under the year using integer halves of the two widths.
                        var yearY =
                            drawDotY - mCircleSizeShadow - rectScore.height() - 10 * density
                        var yearX = drawDotX + paddingRight - rectYear.width() / 2f
                        if (leftOrRight == "left") {
                            yearX = 0f
                        } else if (leftOrRight == "right") {
                            yearX = width - rectYear.width().toFloat()
                        }

                        canvas.drawText(
                            value.year + "년",
                            yearX,
                            yearY,
                            year
                        )
                        canvas.drawText(
                            value.averageHitCount!!,
                            yearX + (rectYear.width()
                                    / 2 - rectScore.width() / 2),
                            drawDotY - mCircleSizeShadow - 5 * density,
                            score
                        )
                    } else if (topOrDown == "down") {
                        // Going down, the year baseline sits below the shadow circle by its own
                        // height plus 5dp, and the score follows a score height plus 10dp lower.
                        var yearY =
                            drawDotY + mCircleSizeShadow + rectYear.height() + 5 * density
                        var yearX = drawDotX + paddingRight - rectYear.width() / 2f
                        if (leftOrRight == "left") {
                            yearX = 0f
                        } else if (leftOrRight == "right") {
                            yearX = width - rectYear.width().toFloat()
                        }
                        canvas.drawText(
                            value.year + "년",
                            yearX,
                            yearY,
                            year
                        )
                        canvas.drawText(
                            value.averageHitCount!!,
                            yearX + (rectYear.width() / 2 - rectScore.width() / 2),
                            yearY + rectScore.height() + 10 * density,
                            score
                        )
                    }

                } else {
                    // Unselected nodes in AllGame mode are dots whose diameter equals the line
                    // stroke.
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        mLineStrok / 2f,
                        dotPaint
                    )
                }

                // Stored with padding included, the same value drawXAxis wrote, for the touch
                // hit-test.
                value.drawXPosition = drawDotX + paddingRight
            } else {
                // In RecentFiveGame mode every node shows its score, centred on the node with no
                // edge clamping; only the colour and circles mark the selection.
                val score = Paint()
                score.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    17f,
                    getContext().resources.displayMetrics
                )
                score.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                val rectScore = Rect()
                score.getTextBounds(
                    value.averageHitCount,
                    0,
                    value.averageHitCount!!.length,
                    rectScore
                )


                val yearX = drawDotX + paddingRight - rectScore.width() / 2f


                var topOrDown = "up"
                // The score goes above the node, its baseline 10dp above it, unless the text plus
                // shadow radius and 5dp would pass the top; then it goes below the shadow circle.
                if (drawDotY - rectScore.height() - mCircleSizeShadow - 5 * density < 0) {
                    topOrDown = "down"
                }
                var yearY = 0f

                if (topOrDown == "up") {
                    yearY = drawDotY - mCircleSizeSmall - 10 * density

                } else if (topOrDown == "down") {
                    yearY = drawDotY + mCircleSizeShadow + rectScore.height() + 5 * density

                }
                if (value.averageHitCount!!.toFloat() == drawYPositionData.selectedScore && value.year == drawYPositionData.selectedYear) {
                    score.color = Color.parseColor("#f34f20")

                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSizeShape,
                        circleShapePaint
                    )
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSizeBig,
                        circleBigPaint
                    )
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSizeMid,
                        circleMidPaint
                    )
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        dotSize,
                        circleSmallPaint
                    )
                } else {
                    // Unselected nodes get gray text and a blue ring with a white centre.
                    score.color = Color.parseColor("#888888")

                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        mCircleSizeSmallBoaderBlue,
                        circleSmallBoaderBluePaint
                    )
                    canvas.drawCircle(
                        drawDotX + paddingRight,
                        drawDotY,
                        mCircleSizeSmallWhite,
                        circleSmallWhitePaint
                    )

                }

                canvas.drawText(
                    value.averageHitCount!!,
                    yearX,
                    yearY,
                    score
                )

            }

        }

        // Closes the area along the label baseline at the right padding before filling.
        path.lineTo(width.toFloat() - paddingRight, height.toFloat() - rectTemp.height() * 2)
        path.close()
        canvas.drawPath(path, pathPaint)


    }

    //터치 위치 세로선 그리기 및 선택 노드 갱신
    private fun drawTouchIndicator(
        canvas: Canvas,
        drawYPositionData: DrawYPositionData
    ) {
        // Draws a 1dp blue vertical line at the touch and selects the entries under it. This runs
        // after drawLineAndPoints in the same onDraw, so the new highlight appears on the next
        // draw, triggered by the next move or by ACTION_UP.
        val width = this.measuredWidth
        val height = this.measuredHeight

        val paddingRight = 20f * density
        val paddingLeft = 20f * density


        var touchXPosition = touchX
        // With width 400 and density 2, a touch at 10 is drawn at 40 and one at 395 at 360.
        if (touchX < paddingLeft) {
            touchXPosition = paddingLeft
        }
        if (touchXPosition > (width - paddingRight)) {
            touchXPosition = width - paddingRight
        }

        val selectLinePaint = Paint()
        selectLinePaint.color = Color.BLUE
        selectLinePaint.strokeWidth = 1f * density

        canvas.drawLine(touchXPosition, 0f, touchXPosition, height.toFloat(), selectLinePaint)


        val textPaint: Paint = Paint()
        textPaint.setColor(Color.BLUE)
        textPaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                12f,
                getContext().resources.displayMetrics
            )
        )


        mDatas.forEachIndexed { index, value ->
            var isInRange = false

            // A node matches within ±mCircleSizeShadow of the clamped x. With 33px, a touch at 130
            // matches a node at 120 but not one at 200. The loop does not stop, so when windows
            // overlap the last match wins, and no match leaves the selection unchanged.
            if (value.drawXPosition > touchXPosition - mCircleSizeShadow && value.drawXPosition < touchXPosition + mCircleSizeShadow) {
                isInRange = true
            }
            if (isInRange) {
                tooltipText = value.year + "\n" + value.averageHitCount + "타"


                drawYPositionData.selectedScore = value.averageHitCount!!.toFloat()
                drawYPositionData.selectedYear = value.year!!


            }
        }


        val rect = Rect()
        textPaint.getTextBounds(tooltipText, 0, tooltipText.length, rect)
        val textWidth = rect.width()
        val textHeight = rect.height()

    }

    //X 축 라벨 그리기
    private fun drawXLabels(
        canvas: Canvas,
        drawYPositionData: DrawYPositionData
    ) {
        // Draws year labels along the bottom edge with their baseline at the view height, each
        // centred on its entry's x.
        val width = this.measuredWidth
        val height = this.measuredHeight

        val size = mDatas.size
        val paddingRight = 20f * density


        //보드 시작 위치
        val boardXStart = paddingRight
        val boardXRange = width - 2 * paddingRight

        var boardXRangePer = (width / 2).toFloat()
        if (size > 1) {
            boardXRangePer = (boardXRange) / (size - 1)
        }


        //년도 Paint
        val textPaint: Paint = Paint()
        textPaint.setColor(Color.parseColor("#9fadbd"))
        textPaint.setTextSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                getContext().resources.displayMetrics
            )
        )


        var i = 0
        mDatas.forEachIndexed { index, value ->
            i++


            //노드 x위치 계산
            val drawDotX: Float = boardXStart + index * boardXRangePer


            val rect = Rect()
            textPaint.getTextBounds(value.year, 0, value.year!!.length, rect)
            val textWidth = rect.width()

            // A single entry's label is centred at width / 2, the same x its point uses.
            if (size == 1) {

                canvas.drawText(
                    value.year!!,
                    boardXRangePer - rect.width() / 2f,
                    height.toFloat(),
                    textPaint
                )

            } else {
                if (boardXRangePer < textWidth) {

                    // When labels are wider than the spacing, only every (size / devider)-th label
                    // is drawn. Width 400 and label width 40 give devider (400 / 40) / 2 = 5; with
                    // 30 entries the spacing is about 11 < 40 and the step 30 / 5 = 6, so indices
                    // 0, 6, 12, 18 and 24 get labels.
                    val devider = (width / rect.width()) / 2
                    if (size == 1) {
                        canvas.drawText(
                            value.year!!,
                            drawDotX - rect.width() / 2f,
                            height.toFloat(),
                            textPaint
                        )
                    } else if (index % (size / devider) == 0) {

                        canvas.drawText(
                            value.year!!,
                            drawDotX - rect.width() / 2f,
                            height.toFloat(),
                            textPaint
                        )
                    }
                } else {

                    // Enough room: every entry gets its label.
                    canvas.drawText(
                        value.year!!,
                        drawDotX - rect.width() / 2f,
                        height.toFloat(),
                        textPaint
                    )
                }
            }

        }


    }


    /**
     * The order is needed: the scale is computed first, guide lines and labels come before the
     * line so nodes paint over them, and the touch indicator comes last, drawn on top and updating
     * the selection for the next draw.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas?.let {
            if (this::mDatas.isInitialized) {

                //Y축 위치 데이터 산출 및 최대 / 최소값 산출
                val drawYPositionData = computeYPositionData(it)
                //X축 가이드 점선 그리기
                drawXAxis(it, drawYPositionData)
                //X축 라벨 그리기
                drawXLabels(it, drawYPositionData)
                //라인 및 포인트 그리기
                drawLineAndPoints(it, drawYPositionData)

                // In RecentFiveGame mode onTouchEvent returns before storing an event, so this
                // only reacts to events from AllGame mode; on ACTION_UP no indicator is drawn but
                // the selection it set is kept.
                when (touchEvent?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        drawTouchIndicator(it, drawYPositionData)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        drawTouchIndicator(it, drawYPositionData)
                    }
                    MotionEvent.ACTION_UP -> {
                    }
                }
            }
        }


    }

    // 시작 위치 세팅
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // RecentFiveGame has no touch selection, so events get the default FrameLayout handling
        // and touchEvent is not updated.
        if (mType == Type.RecentFiveGame) return super.onTouchEvent(event)

        touchEvent = event
        // A null event throws here; everything below relies on it being non-null.
        mTouchActionState = event?.action!!

        // checkSwipe runs for every event before the when, so its counters see each down and move
        // even when the result is not used.
        val isAction = checkSwipe(event)

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps ancestors from intercepting the gesture, and returning true keeps the
                // following moves coming to this view.
                requestDisallowInterceptTouchEvent(true)
                touchX = event.x
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // A detected vertical swipe lets the parent intercept again so it can scroll, and
                // returning false gives up the event.
                if (isAction) {
                    (parent as ViewGroup).requestDisallowInterceptTouchEvent(false)
                    return false
                } else {
                    invalidate()
                    // touchX also follows moves that are not swipes.
                    touchX = event.x

                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // Redraws so the selection chosen during the last move is painted; with action UP
                // no indicator line is drawn.
                invalidate()

                return true
            }
        }

        return super.onTouchEvent(event)
    }

    //상위 View Scroll 동작 감지
    private fun checkSwipe(ev: MotionEvent?): Boolean {
        //Action state check
        ev?.let {
            // Returns true when the latest move is more than swipeThreshold away vertically from
            // the down point and more than minTouchCount events have been counted. With a 200px
            // threshold, a down at y 300 and a move to 520 differ by 220, so the sixth counted
            // event onward reports a swipe.
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchCount++
                    downY = it.y
                    Log.d("ACTION_DOWN ${it.x} ${it.y}")
                }
                MotionEvent.ACTION_MOVE -> {
                    Log.d("ACTION_MOVE ${it.x} ${it.y}")
                    touchCount++
                    moveY = it.y

                    if (touchCount > minTouchCount && abs(downY - moveY) > swipeThreshold) {
                        Log.d("if in ${downY + swipeThreshold} second = $moveY")

                        return true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (touchCount > minTouchCount && abs(downY - moveY) > swipeThreshold) {
                        Log.d("if in ${downY + swipeThreshold} second = $moveY")
                        // The only reset of touchCount; otherwise the count carries into later
                        // gestures, and from then on the count condition already holds at their
                        // first move.
                        touchCount = 0
                        return true
                    }
                }
                else -> {
                }
            }
        }


        return false
    }

    /**
     * Picks which draw and touch behaviour applies; see mType.
     */
    enum class Type {
        AllGame,
        RecentFiveGame
    }

    /**
     * Holds the band and scale written by computeYPositionData plus the selected score and year,
     * which persist across draws until initData replaces the instance.
     */
    class DrawYPositionData {
        var minLineLabelValue = 0
        var maxLineLabelValue = 0
        var bottomLineYposition = 0f
        var topLineYPosition = 0f
        var offset = 0f
        var scoreMax = 0f
        var scoreMin = 0f
        var minYear = "0"
        var selectedScore = 0f
        var selectedYear = "0"
    }

}
