/*
 * Builds a golf score card from a feed's game: one bordered section per nine scores, each a label
 * column followed by one vertical cell strip per hole and, outside the metaphor layout, a totals
 * strip. setScoreCard clears the view and calls fillSection for each section, which copies nine
 * holes' pars, strokes, putts and sensor numbers into shared lists and totals, then picks the
 * extreme, metaphor or basic filler. CellLayout shows Strings as text, Integers as drawables and
 * Lists by recursion, so one cell can hold an icon and a number. Strip widths are set after layout
 * by posted runnables.
 */
package com.calvoto.android.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.Score;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.profile.model.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreCardView extends LinearLayout {
    private List<Score> scores;
    /**
     * fillSection fills these with add(index, value) for index 0-8 and never clears them between
     * sections, so each new section's nine values are inserted in front and always occupy indices
     * 0-8, with earlier values pushed behind; e.g. after two sections pars holds 18 entries, the
     * second section's first. strokes, putts and sensorNos follow the same rule.
     */
    private List<Integer> pars;
    private List<Integer> strokes;
    private List<Integer> putts;
    /**
     * Filled only when game.software equals softwareSensing, and the fillers read it only under
     * that same condition.
     */
    private List<Integer> sensorNos;
    private Game game;

    final private int gameModeCode = 13; // 메타포 아이콘을 표시하는 게임 모드
    /**
     * When game.software equals this value, each filler adds a sensor label to the header and a
     * sensor cell to every hole strip, plus a blank footer cell where the layout has a footer.
     */
    final private int softwareSensing = 5;

    /**
     * The same value is written as a literal -99 in formatPutt and in the sensor number check;
     * setImage returns before creating an image for it, so such a cell stays blank.
     */
    final private int emptyMarker = -99; // 값이 없는 칸 표시
    final private String headerHole =  "Hole";
    final private String headerPar =  "Par";
    final private String headerScore =  "Score";
    final private String headerPutt =  "Putt";
    final private String headerExtra =  "페널티";
    final private String headerSensor =  "센서영상";
    final private String totalLabel =  "T";
    final private String totalHoles = "36";

    /**
     * Posted width runnables read this field when they run, not when they are posted;
     * fillMetaphorSection sets it to 9 because that layout adds no footer strip.
     */
    private float columnDivisor = 10f; // 한 스코어 카드 섹션당 컬럼 수(9~10)
    /**
     * Per-section sums, reset at the start of fillSection and shown in the footer; skipped holes
     * add their par but no score or putts.
     */
    private int totalPar, totalScore, totalPutts;
    private int selectedIndex = -1;

    private List<Integer> metaphorIcons;
    private List<Integer> penaltyIcons;

    /**
     * Vertical orientation stacks the nine-hole sections one below another.
     */
    public ScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalPar = totalScore = totalPutts = 0;
        setOrientation(VERTICAL);
    }

    /**
     * One cell of a strip; its text and image views are created on first use, so a cell only gets
     * the child views that some setter asked for.
     */
    public class CellLayout extends RelativeLayout {
        private ImageView image = null;
        private TextView text = null;

        public CellLayout(Context context) {
            this(context, null);
        }

        public CellLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Sets the cell's own params as well as adding the image: TableLayout.LayoutParams extends
         * the LinearLayout ones, so weight 1 lets the cells share their strip's fixed height, and
         * a 1-pixel right margin leaves a gap on the right.
         */
        private void initImage() {
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    1
            );
            layoutParams.rightMargin = 1;
            setLayoutParams(layoutParams);

            image = new ImageView(getContext());
            addView(image);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imageParams.width = LayoutParams.WRAP_CONTENT;
            imageParams.height = LayoutParams.WRAP_CONTENT;
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            image.setLayoutParams(imageParams);
            // Duplicating the parent state lets a selector drawable follow the cell's pressed and
            // enabled state, which is how a disabled sensor cell shows as disabled.
            image.setDuplicateParentStateEnabled(true);
        }

        /**
         * Uses the same weighted params as initImage, so whichever view is created first sets
         * them; the text fills the cell, is centered vertically and starts grey at 10dp until
         * recolored.
         */
        private void initText() {
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    1
            );
            layoutParams.rightMargin = 1;
            setLayoutParams(layoutParams);

            text = new TextView(getContext());
            addView(text);

            ViewGroup.LayoutParams textParams = text.getLayoutParams();
            textParams.width = LayoutParams.MATCH_PARENT;
            textParams.height = LayoutParams.MATCH_PARENT;

            text.setLayoutParams(textParams);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextColor(Color.parseColor("#6C707D"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
            text.setDuplicateParentStateEnabled(true);
        }

        public void bringToFront(View view){
            if (view!= null) view.bringToFront();
        }

        public void setBackgroundColor(@NonNull String hexColor) {
            setBackgroundColor(Color.parseColor(hexColor));
        }
        public void setBackgroundWithDrawable(@NonNull Drawable drawable) {
            setBackground(drawable);
        }
        public void setBackgroundWithResourceId(@NonNull int resourceId) {
            setBackgroundResource(resourceId);
        }
        /**
         * Integers are treated as drawable resource ids; emptyMarker returns before any image view
         * is created, leaving the cell without an image.
         */
        public void setImage(int drawableId) {
            if (drawableId == emptyMarker) {
                return;
            }
            if (image == null) {
                initImage();
            }
            image.setImageResource(drawableId);
        }

        /**
         * Creates the image view even for a null drawable, but only non-null drawables are set on
         * it.
         */
        public void setImage(Drawable drawable) {
            if (image == null) {
                initImage();
            }
            if (drawable != null) {
                image.setImageDrawable(drawable);
            }
        }

        /**
         * Dispatches on runtime type, and a value matching none of the checks is ignored. An
         * ArrayList is unpacked recursively, e.g. buildScoreCells' [birdie icon id, "-1"] puts
         * both the icon and the text "-1" into this one cell. A HashMap only attaches a listener
         * with an empty body, and setting any click listener also makes the cell clickable.
         */
        public void setObjectData(Object data) {
            if (data instanceof String) {
                setText(String.valueOf(data));
            }
            if (data instanceof Integer) {
                setImage(((Integer) data).intValue());
            }
            if (data instanceof Drawable) {
                setImage(((Drawable) data));
            }
            if (data instanceof ArrayList) {
                for (int index = 0; index < ((ArrayList) data).size(); index++) {
                    setObjectData(((ArrayList) data).get(index));
                }
            }
            if (data instanceof HashMap) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        public void setText(@NonNull String text) {
            if (this.text == null) {
                initText();
            }
            this.text.setText(text);
        }

        public void setTextColor(@NonNull String hexColor) {
            if (this.text == null) {
                initText();
            }
            this.text.setTextColor(Color.parseColor(hexColor));
        }

        public void setTextGravity(@NonNull int gravity) {
            if (this.text == null) {
                initText();
            }
            this.text.setGravity(gravity);
        }

        /**
         * Unlike the other text setters, this one does not create the text view, so it must be
         * called after a text view exists; the row classes meet that because styleCell's
         * setTextColor always creates one first. Values are pixels.
         */
        public void setTextPadding(int left, int top, int right, int bottom) {
            this.text.setPadding(left, top, right, bottom);
        }
    }

    /**
     * The label column at the left of a section, with one text cell per label from top to bottom.
     */
    public class HeaderRow extends LinearLayout {
        public HeaderRow(Context context) {
            this(context, null);
        }

        public HeaderRow(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Fixes the column at 45dp wide and 25dp tall per label; e.g. the five extreme labels give
         * a 125dp column, matching the hole strips, which use the same 25dp per item.
         */
        private void applySize(List<String> data) {
            int firstColumnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
            int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 * data.size(), getResources().getDisplayMetrics());
            setLayoutParams(new LayoutParams(firstColumnWidth, rowHeight));
            setOrientation(VERTICAL);
        }

        /**
         * Index 0, the Hole label, gets the strong blue header colors; later cells alternate white
         * for odd and pale blue for even indices.
         */
        private void styleCell(CellLayout cell, int index) {
            if (index == 0) {
                cell.setBackgroundColor("#99b6e0");
                cell.setTextColor("#ffffff");
            } else {
                cell.setTextColor("#6C707D");
                if (index % 2 == 1) {
                    cell.setBackgroundColor("#ffffff");
                } else {
                    cell.setBackgroundColor("#eef5ff");
                }
            }
        }

        /**
         * applySize runs first so the height matches data.size(), and each cell gets 6px of left
         * padding after its text view exists.
         */
        public void setView(List<String> data) {
            applySize(data);
            for (int index = 0; index < data.size(); index++)
            {
                String item = data.get(index);
                CellLayout cellLayout = new CellLayout(getContext());
                styleCell(cellLayout, index);
                cellLayout.setText(item);
                cellLayout.setTextPadding(6, 0, 0, 0);
                addView(cellLayout);
            }
        }
    }

    /**
     * One hole as a vertical strip of cells, in the same order as the list given to setView.
     */
    public class ScoreRow extends LinearLayout {
        public ScoreRow(Context context) {
            this(context, null);
        }

        public ScoreRow(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Same color scheme as the label column, so the colored bands run straight across the
         * section.
         */
        private void styleCell(CellLayout cellLayoutCurrent, int index) {
            if (index == 0) {
                cellLayoutCurrent.setBackgroundColor("#99b6e0");
                cellLayoutCurrent.setTextColor("#ffffff");
            } else  {
                cellLayoutCurrent.setTextColor("#6C707D");
                if (index % 2 == 1) {
                    cellLayoutCurrent.setBackgroundColor("#ffffff");
                } else {
                    cellLayoutCurrent.setBackgroundColor("#eef5ff");
                }
            }
        }

        public void initialize(List<Object> scoreCardItem)
        {
            // 25dp per item is the same rule the label column uses, so item i of this strip sits
            // beside label i; the width stays wrap_content until the runnable posted by addItemRow
            // replaces it.
            int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 * scoreCardItem.size(), getResources().getDisplayMetrics());

            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
            setOrientation(VERTICAL);
        }

        public void setView(ArrayList<Object> data)
        {
            initialize(data);

            for (int index = 0; index < data.size(); index++)
            {
                Object item = data.get(index);
                CellLayout cell = new CellLayout(getContext());
                styleCell(cell, index);
                // Gravity is set before the data so it applies to the text view that styleCell has
                // already created.
                cell.setTextGravity(Gravity.CENTER);
                cell.setObjectData(item);

                addView(cell);
            }
        }
    }

    /**
     * The totals strip after the nine hole strips, built from the same kind of item list as
     * ScoreRow.
     */
    public class FooterRow extends LinearLayout {
        public FooterRow(Context context) {
            this(context, null);
        }

        public FooterRow(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        private void applySize(List<Object> data) {
            int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 * data.size(), getResources().getDisplayMetrics());

            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight));
            setOrientation(VERTICAL);
        }

        /**
         * Index 0, the T label, uses a darker blue than the header; indices 2 and 3, the score and
         * putt totals in the basic and extreme layouts, get blue text over the alternating
         * background.
         */
        private void styleCell(CellLayout cell, int index) {
            if (index == 0) {
                cell.setBackgroundColor("#80a4d7");
                cell.setTextColor("#ffffff");
            } else {
                cell.setTextColor("#6C707D");
                if (index % 2 == 1) {
                    cell.setBackgroundColor("#ffffff");
                } else {
                    cell.setBackgroundColor("#eef5ff");
                }

                if (index == 2 || index == 3) {
                    cell.setTextColor("#538BDB");
                }
            }
        }

        public void setView(ArrayList<Object> data) {
            applySize(data);

            for(int index = 0; index < data.size(); index++)
            {
                Object item = data.get(index);
                CellLayout cell = new CellLayout(getContext());
                styleCell(cell, index);
                cell.setTextGravity(Gravity.CENTER);
                cell.setObjectData(item);

                addView(cell);
            }
        }
    }

    /**
     * One bordered block of nine holes: child 0 is the label column, children 1-9 are the hole
     * strips and child 10, when present, is the footer. cellAt relies on this order.
     */
    public class ScoreSection extends LinearLayout {
        public ScoreSection(Context context) {
            // Only this one-argument constructor applies the border background, padding equal to
            // the stroke width and the 8px bottom margin; the attribute-set constructor skips
            // them.
            this(context, null);
            setOrientation(HORIZONTAL);
            setBackgroundResource(R.drawable.shape_scorecard_bg);
            int padding = getResources().getDimensionPixelOffset(R.dimen.scorecard_bg_stroke_width);
            setPadding(padding, padding, padding, padding);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = 8;
            setLayoutParams(layoutParams);
        }

        public ScoreSection(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        private void addHeader(List<String> data) {
            final HeaderRow rowView = new HeaderRow(getContext());
            rowView.setView(data);
            addView(rowView);
        }

        private void addItemRow(ArrayList<Object> data) {
            final ScoreRow rowView = new ScoreRow(getContext());
            rowView.setView(data);
            addView(rowView);
            // Section and label widths are zero until the first layout pass, so the width is
            // computed in a posted runnable. Example: a 1000px section with a 150px label column
            // and columnDivisor 10 gives (1000 - 150) / 10 = 85px per strip, and ten strips (nine
            // holes plus the footer) fill the row.
            post(new Runnable() {
                public void run() {
                    ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
                    layoutParams.width = (int) ((getWidth() - getChildAt(0).getWidth()) / columnDivisor);
                    rowView.setLayoutParams(layoutParams);
                }
            });
        }

        private void addFooterRow(ArrayList<Object> data) {
            final FooterRow rowView = new FooterRow(getContext());
            rowView.setView(data);
            addView(rowView);
            // Same deferred sizing as addItemRow, so the footer is exactly as wide as a hole
            // strip.
            post(new Runnable() {
                public void run() {
                    ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
                    layoutParams.width = (int) ((getWidth() - getChildAt(0).getWidth()) / columnDivisor);
                    rowView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    /**
     * rowIndex picks the cell within a hole's strip (e.g. 5 is the sensor cell of an extreme
     * layout) and columnIndex picks the hole, 0-8; that hole's strip must already have been added.
     */
    private CellLayout cellAt(LinearLayout section, int rowIndex, int columnIndex) {
        ScoreRow row = (ScoreRow)section.getChildAt(columnIndex + 1); // first column is for header
        return (CellLayout) row.getChildAt(rowIndex);
    }
    

    /**
     * Returns "-" for the -99 placeholder that fillSection stores for skipped holes, otherwise the
     * count as text, e.g. 2 becomes "2".
     */
    private String formatPutt(int putCount) {
        if (putCount == -99) {
            return "-";
        }
        return String.valueOf(putCount);
    }

    /**
     * Returns [icon, text] for the score cell, read from strokes at the section-relative index.
     * Values below -1 get the eagle icon, -1 birdie, 1 bogey, above 1 double, and 0 no icon; e.g.
     * 2 gives [icon_card_double, "2"]. A skipped hole gives [emptyMarker, "-"], so only the dash
     * shows.
     */
    private ArrayList<Object> buildScoreCells(int holeIndex) {
        ArrayList<Object> cells = new ArrayList<>();
        int stroke = strokes.get(holeIndex);
        if (stroke == emptyMarker) {
            cells.add(0, emptyMarker);
            cells.add(1, "-");
            return cells;
        }
        if (stroke < -1) {
            cells.add(0, R.drawable.icon_card_eagle);
        } else if (stroke == -1) {
            cells.add(0, R.drawable.icon_card_birdie);
        } else if (stroke == 1) {
            cells.add(0, R.drawable.icon_card_bogey);
        } else if (stroke > 1) {
            cells.add(0, R.drawable.icon_card_double);
        } else {
            cells.add(0, emptyMarker);
        }
        cells.add(1, String.valueOf(stroke));
        return cells;
    }

    /**
     * firstHoleNum is the 0-based index of the section's first score, 9 times the section number.
     * Totals are reset here, so each footer covers only its own nine holes.
     */
    private void fillSection(ScoreSection section, int firstHoleNum) {
        totalScore = totalPutts = totalPar = 0;
        for (int index = 0; index < 9; ++index) {
            int holeIndex = index + firstHoleNum;

            Score score = scores.get(holeIndex);
            pars.add(index, score.basicParCount);
            totalPar += score.basicParCount;

            // A hole with skipYn "Y" still adds its par to totalPar, but stores emptyMarker for
            // stroke and putts and adds nothing to the score and putt totals.
            if (score.skipYn.equalsIgnoreCase("Y"))	{
                strokes.add(index, emptyMarker);
                putts.add(index, emptyMarker);
            } else {
                strokes.add(index, score.score);
                totalScore += score.score;

                putts.add(index, score.putCount);
                totalPutts += score.putCount;
            }
        }

        // Sensor numbers are copied only for sensing games; a missing number stays -99, which the
        // fillers turn into a disabled sensor cell.
        if (game.software == softwareSensing) {
            for(int index = 0; index < 9; ++index) {
                int holeIndex = index + firstHoleNum;

                if (scores.get(holeIndex).sensorNo != -99) {
                    sensorNos.add(index, scores.get(holeIndex).sensorNo);
                } else {
                    sensorNos.add(index, -99);
                }
            }
        }

        // Extreme play takes precedence over the game mode; only when extremeYn is not "Y" does
        // gameMode choose between the metaphor and basic layouts.
        if (game.extremeYn.equalsIgnoreCase("Y")) {
            fillExtremeSection(section, firstHoleNum);
        } else {
            if (game.gameMode == gameModeCode) {
                fillMetaphorSection(section, firstHoleNum);
            } else {
                fillBasicSection(section, firstHoleNum);
            }
        }
    }

    /**
     * Layout with five labels, or six in sensing games: Hole, Par, Score, Putt, penalty and
     * sensor. Each hole strip and the footer use the same positions.
     */
    private void fillExtremeSection(ScoreSection section, int firstHoleNum) {
        List<String> header = new ArrayList();
        ArrayList<Object> row = new ArrayList();
        ArrayList<Object> footer = new ArrayList();
        int index, holeIndex;

        header.add(0, headerHole);
        header.add(1, headerPar);
        header.add(2, headerScore);
        header.add(3, headerPutt);
        header.add(4, headerExtra);

        if (game.software == softwareSensing) {
            header.add(5, headerSensor);
        }

        section.addHeader(header);
        penaltyIcons = new ArrayList<>();

        // penaltyIcons is rebuilt for each section; a hole with any extreme penalty gets the
        // penalty icon, and the others get emptyMarker, which leaves the cell blank.
        for (index = 0; index < 9; ++index) {
            holeIndex = index + firstHoleNum;
            if (scores.get(holeIndex).extremePenaltyCount > 0) {
                penaltyIcons.add(index, R.drawable.ico_penalty);
            } else {
                penaltyIcons.add(index, emptyMarker);
            }
        }

        for (index = 0; index < 9; ++index) {
            // row is cleared and reused for every hole; addItemRow reads it only while building
            // the strip, so reusing it does not change strips already built.
            row.clear();
            row.add(0, String.valueOf(index + 1 + firstHoleNum));
            row.add(1, String.valueOf(pars.get(index)));
            row.add(2, buildScoreCells(index));
            row.add(3, formatPutt(putts.get(index)));
            row.add(4, penaltyIcons.get(index));

            if (game.software == softwareSensing) {
                row.add(5, R.drawable.selector_scorecard_sencing_btn);
            }

            section.addItemRow(row);
            if (game.software == softwareSensing) {
                // Position 5 is the sensor cell in this layout, matching header.add(5,
                // headerSensor).
                final CellLayout layout = cellAt(section, 5, index);
                if (sensorNos != null) {
                    if (sensorNos.get(index) != emptyMarker) {
                        // The sensor number is kept as the cell's tag and appended to the page
                        // path on click, e.g. sensor 42 opens "/scorecard/#!/scorecard/sensing/42"
                        // through HybridActivity.
                        layout.setTag(sensorNos.get(index));
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HybridActivity.invokeWithBaseUrl(getContext(), "/scorecard/#!/scorecard/sensing/" + v.getTag());
                            }
                        });
                    } else {
                        // Disabling the cell also disables the selector image, since the image
                        // duplicates the parent state.
                        layout.setEnabled(false);
                    }
                }
            }
        }

        // Footer positions match the header: T, par total, score total, putt total, "-" for
        // penalties and, in sensing games, a blank sensor cell.
        footer.add(0, totalLabel);
        footer.add(1, String.valueOf(totalPar));
        footer.add(2, String.valueOf(totalScore));
        footer.add(3, String.valueOf(totalPutts));
        footer.add(4, "-");

        if (game.software == softwareSensing) {
            footer.add(5, emptyMarker);
        }

        section.addFooterRow(footer);
    }

    /**
     * Layout for the metaphor game mode: Hole, Par and a metaphor icon in place of score and
     * putts, plus a sensor label in sensing games. No footer strip is added, which is why
     * columnDivisor becomes 9.
     */
    private void fillMetaphorSection(ScoreSection section, int firstHoleNum)  {
        columnDivisor = 9f;
        List<String> header = new ArrayList();
        ArrayList<Object> row = new ArrayList();
        int index, holeIndex;
        header.add(0, headerHole);
        header.add(1, headerPar);
        header.add(2, headerScore);

        if (game.software == softwareSensing) {
            header.add(3, headerSensor);
        }

        section.addHeader(header);
        metaphorIcons = new ArrayList<>();

        for (index = 0; index < 9; ++index) {
            holeIndex = index + firstHoleNum;
            // Any metaphor value outside 0-3 shows an empty cell, as 255 does, so metaphorIcons
            // keeps one entry per hole.
            switch(scores.get(holeIndex).metaphor) {
                case 0:
                    metaphorIcons.add(index, R.drawable.fail);
                    break;
                case 1:
                    metaphorIcons.add(index, R.drawable.par_on);
                    break;
                case 2:
                    metaphorIcons.add(index, R.drawable.nice_par_on);
                    break;
                case 3:
                    metaphorIcons.add(index, R.drawable.excellent_par_on);
                    break;
                case 255:
                    metaphorIcons.add(index, emptyMarker);
                    break;
                default:
                    metaphorIcons.add(index, emptyMarker);
                    break;
            }
        }

        for (index = 0; index < 9; ++index) {
            row.clear();
            row.add(0, String.valueOf(index + 1 + firstHoleNum));
            row.add(1, String.valueOf(pars.get(index)));
            row.add(2, metaphorIcons.get(index));

            if (game.software == softwareSensing) {
                row.add(3, R.drawable.selector_scorecard_sencing_btn);
            }

            section.addItemRow(row);

            if (game.software == softwareSensing ) {
                // Position 3 is the sensor cell in this layout, matching header.add(3,
                // headerSensor).
                final CellLayout layout = cellAt(section, 3, index);
                if ( sensorNos != null ) {
                    if ( sensorNos.get(index) != emptyMarker ) {
                        layout.setTag(sensorNos.get(index));
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HybridActivity.invokeWithBaseUrl(getContext(), "/scorecard/#!/scorecard/sensing/" + view.getTag());
                            }
                        });
                    } else {
                        // 센서 영상 정보가 없는 홀
                        layout.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Default layout: Hole, Par, Score and Putt, plus a sensor label in sensing games, with the
     * sensor cell at position 4 and a footer of totals.
     */
    private void fillBasicSection(ScoreSection section, int firstHoleNum) {
        List<String> header = new ArrayList();
        ArrayList<Object> row = new ArrayList();
        ArrayList<Object> footer = new ArrayList();
        int index;

        header.add(0, headerHole);
        header.add(1, headerPar);
        header.add(2, headerScore);
        header.add(3, headerPutt);

        if (game.software == softwareSensing) {
            header.add(4, headerSensor);
        }

        section.addHeader(header);

        for(index = 0; index < 9; ++index) {
            row.clear();
            row.add(0, String.valueOf(index + 1 + firstHoleNum));
            row.add(1, String.valueOf(pars.get(index)));
            row.add(2, buildScoreCells(index));
            row.add(3, formatPutt(putts.get(index)));
            if (game.software == softwareSensing) {
                row.add(4, R.drawable.selector_scorecard_sencing_btn);
            }

            section.addItemRow(row);
            if (game.software == softwareSensing) {
                final CellLayout layout = cellAt(section, 4, index);
                if ( sensorNos != null ) {
                    if ( sensorNos.get(index) != emptyMarker ) {
                        layout.setTag(sensorNos.get(index));
                        layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HybridActivity.invokeWithBaseUrl(getContext(), "/scorecard/#!/scorecard/sensing/" + view.getTag());
                            }
                        });
                    } else {
                        //센서 영상 정보가 없는 홀
                        layout.setEnabled(false);
                    }
                }
            }
        }

        footer.add(0, totalLabel);
        footer.add(1, String.valueOf(totalPar));
        footer.add(2, String.valueOf(totalScore));
        footer.add(3, String.valueOf(totalPutts));

        if (game.software == softwareSensing) {
            // The blank sensor cell gives the footer the same number of cells, and so the same
            // height, as the header and hole strips.
            footer.add(4, emptyMarker);
        }

        section.addFooterRow(footer);
    }

    /**
     * Requires game to be set, either from this feed or a previous call; otherwise game.scoreList
     * fails. The sections of a previous call are replaced.
     */
    public void setScoreCard(Feed feed) {
        removeAllViews();
        if(feed.game != null){
            game = feed.game;
        }
        scores = new ArrayList<>();
        scores = game.scoreList;

        // Fresh lists for each call; within the call, fillSection's inserts at indices 0-8 keep
        // the current section's values in front.
        pars = new ArrayList<>();
        strokes = new ArrayList<>();
        putts = new ArrayList<>();
        sensorNos = new ArrayList<>();

        // Integer division: 18 scores give two sections, 20 give two with the last two scores
        // unused, and fewer than 9 give no section.
        int NumberOfSections = scores.size() / 9;
        for(int section_number = 0; section_number < NumberOfSections; ++section_number) {
            ScoreSection scoreSection = new ScoreSection(getContext());
            addView(scoreSection);

            fillSection(scoreSection, 9 * section_number);
        }
    }

}
