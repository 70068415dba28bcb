/*
 * Overlay view where the user places line, circle and rectangle guides over a picture. Committed
 * shapes sit in shapes. At most one shape is active (being edited): it is held outside that list,
 * and hasActiveShape gates its drawing and its touch handling. startShape creates the active shape
 * at view-relative defaults. Touches drag its handles or move it, and a tap away from both handles
 * commits it; a tap near a committed shape takes it back out for editing. Each commit pushes a
 * deep copy of shapes onto undoStack, which undo pops, and onSizeChanged rescales every shape
 * about the view centre.
 */
package com.calvoto.nasmo.player.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calvoto.nasmo.player.view.NasmoSurfaceView;

import java.util.ArrayList;
import java.util.Stack;

import resources.R;

public class NasmoGuideView extends ImageView {

    /**
     * Committed shapes, drawn in list order; a shape taken back for editing is removed from here
     * until it is committed again.
     */
    protected ArrayList<GuideShape> shapes = new ArrayList<>();

    /**
     * Set in initView to half the start handle's width times the square root of 2 (the distance
     * from a handle's centre to its corner), using integer halves; a 40 px handle gives sqrt(800),
     * truncated to 28.
     */
    protected int handleRadius;

    /**
     * Decoded in the field initialiser, after the superclass constructor and before initView, so
     * initView can already read its width.
     */
    private Bitmap startHandle = BitmapFactory.decodeResource(getResources(),
            R.drawable.guide_start_handle);
    private Bitmap endHandle = BitmapFactory.decodeResource(getResources(),
            R.drawable.guide_end_handle);
    /**
     * Colour-inverted copy of endHandle made in initView; chosen by activeHandleBitmap when the
     * active fill colour equals guide_inverted_handle_color.
     */
    private Bitmap invertedEndHandle;

    /**
     * Drawing and touch handling branch on this flag rather than on activeShape, which can stay
     * set after finishShape.
     */
    private boolean hasActiveShape = false;

    /**
     * Set by pushSnapshot; undo uses it to drop the top snapshot, which mirrors the current
     * shapes, before restoring the one below it.
     */
    private boolean undoPushed = false;

    /**
     * Created lazily in onDraw because its text size depends on the view width.
     */
    private Paint paint = null;

    /**
     * The bottom entry is an empty list pushed by initView or clearAll, and undo pushes one back
     * whenever the stack empties, so a pop always has an entry to take.
     */
    protected Stack<ArrayList<GuideShape>> undoStack = new Stack<ArrayList<GuideShape>>();
    protected GuideShape activeShape = null;

    /**
     * Refers to the very same Point object as activeShape.startPoint or endPoint, so setting it
     * moves the shape, and onTouchEvent tells which end it is by identity.
     */
    protected Point grabbedPoint = null;

    /**
     * Scratch rectangle that updateDirtyRect fills right before each drawRect.
     */
    protected Rect dirtyRect = new Rect();

    private int strokeWidth = 4;

    protected Paint fillPaint = new Paint();

    NasmoSurfaceView surfaceView;

    public NasmoGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public NasmoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Clones every shape so later edits to the live points cannot change the stored snapshot.
     */
    private void pushSnapshot() {
        ArrayList<GuideShape> bundle = new ArrayList<GuideShape>();
        int count = shapes.size();
        for (int i = 0; i < count; i++)
            bundle.add(shapes.get(i).clone());
        undoPushed = true;
        undoStack.push(bundle);
    }

    private Bitmap activeHandleBitmap() {
        if (activeShape.fillColor == getResources().getColor(
                R.color.guide_inverted_handle_color))
            return invertedEndHandle;
        else
            return endHandle;
    }

    /**
     * Returns the segment's angle from the horizontal, folded into 0 to 90 degrees. acos of dx
     * over the length gives 0 to 180; values of 90 or more lose 180, and abs removes the sign.
     * Example: dx -10 and dy 10 give a length of 14.14, acos(-0.707) = 135, then 135 - 180 = -45,
     * so 45. Coinciding points divide 0 by 0.0, and the resulting NaN casts to 0.
     */
    private int angleBetween(Point point1, Point point2) {
        Point vPoint = new Point(point1.x - point2.x, point1.y - point2.y);
        vPoint.set(vPoint.x * vPoint.x, vPoint.y * vPoint.y);

        double vSize = Math.sqrt(vPoint.x + vPoint.y);

        int angle = (int) (Math.acos((point1.x - point2.x) / vSize) * 180.0 / Math.PI);
        if (angle >= 90)
            angle -= 180;

        return Math.abs(angle);
    }

    private double distanceBetween(Point p1, Point p2) {
        return Math.sqrt((p2.x - p1.x) * (p2.x - p1.x)
                + (p2.y - p1.y) * (p2.y - p1.y));
    }

    /**
     * s is the projection in pixels and compares with length in the same unit.
     */
    private double distanceToSegment(Point p1, Point p2, Point point) {
        double length = distanceBetween(p1, p2);

        // segment is a point
        if (length == 0)
            return Math.sqrt((point.x - p1.x) * (point.x - p1.x)
                    + (point.y - p1.y) * (point.y - p1.y));

        // Scalar projection of point onto the segment direction, measured from p1 in pixels.
        double s = ((point.x - p1.x) * (p2.x - p1.x) + (point.y - p1.y)
                * (p2.y - p1.y))
                / length;

        // The projection falls before p1, so p1 is the nearest point of the segment.
        if (s < 0)
            return Math.sqrt((point.x - p1.x) * (point.x - p1.x)
                    + (point.y - p1.y) * (point.y - p1.y));
        // The projection falls past p2, so p2 is the nearest point.
        if (s > length)
            return Math.sqrt((point.x - p2.x) * (point.x - p2.x)
                    + (point.y - p2.y) * (point.y - p2.y));

        // Perpendicular distance, computed as the absolute cross product over the length. Example:
        // p1 (0,0), p2 (10,0) and point (5,3) give s = 5, inside the segment, and a distance of 30
        // / 10 = 3.
        return Math.abs((point.x - p1.x) * -1 * (p2.y - p1.y) + (point.y - p1.y)
                * (p2.x - p1.x))
                / length;
    }

    /**
     * Treats startPoint as the rectangle's centre and endPoint as one corner, so the opposite
     * corner is startPoint minus delta, matching what updateDirtyRect draws. Returns the smallest
     * distance to the four edges.
     */
    private double distanceToRectangle(Point startPoint, Point endPoint,
                                       Point touchPoint) {
        double minDistance = Double.MAX_VALUE;
        double tmpDistance = 0;

        Point delta = new Point(endPoint.x - startPoint.x, endPoint.y
                - startPoint.y);
        Point p1 = new Point();
        Point p2 = new Point();

        p1.set(startPoint.x - delta.x, startPoint.y - delta.y);
        p2.set(endPoint.x, startPoint.y - delta.y);

        tmpDistance = distanceToSegment(p1, p2, touchPoint);
        if (tmpDistance < minDistance)
            minDistance = tmpDistance;

        p1.set(endPoint.x, startPoint.y - delta.y);
        p2.set(endPoint.x, endPoint.y);

        tmpDistance = distanceToSegment(p1, p2, touchPoint);
        if (tmpDistance < minDistance)
            minDistance = tmpDistance;

        p1.set(startPoint.x - delta.x, endPoint.y);
        p2.set(endPoint.x, endPoint.y);

        tmpDistance = distanceToSegment(p1, p2, touchPoint);
        if (tmpDistance < minDistance)
            minDistance = tmpDistance;

        p1.set(startPoint.x - delta.x, startPoint.y - delta.y);
        p2.set(startPoint.x - delta.x, endPoint.y);

        tmpDistance = distanceToSegment(p1, p2, touchPoint);
        if (tmpDistance < minDistance)
            minDistance = tmpDistance;

        return minDistance;
    }

    /**
     * Sums the per-character widths. Because += on an int truncates after every addition,
     * fractions are dropped per character. paint must already exist, which holds when this is
     * called from onDraw.
     */
    private int measureTextWidth(String string) {
        int count = string.length();
        float[] widths = new float[count];
        paint.getTextWidths(string, widths);
        int width = 0;
        for (int i = 0; i < count; i++) {
            width += widths[i];
        }
        return width;
    }

    private void initView() {
        // Empty baseline snapshot, so the first undo has an entry to restore.
        undoStack.push(new ArrayList<GuideShape>());

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        handleRadius = (int) Math.sqrt(startHandle.getWidth() / 2
                * (startHandle.getWidth() / 2) + startHandle.getWidth() / 2
                * (startHandle.getWidth() / 2));
        invertedEndHandle = invertBitmap(endHandle);
    }

    /**
     * Keeps each pixel's alpha and replaces each colour channel c with 255 - c. Example: ARGB
     * (200, 10, 100, 255) becomes (200, 245, 155, 0).
     */
    public static Bitmap invertBitmap(Bitmap src) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());
        int A, R, G, B;
        int pixelColor;
        int height = src.getHeight();
        int width = src.getWidth();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixelColor = src.getPixel(x, y);
                A = Color.alpha(pixelColor);
                R = 255 - Color.red(pixelColor);
                G = 255 - Color.green(pixelColor);
                B = 255 - Color.blue(pixelColor);
                bitmap.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        return bitmap;
    }

    /**
     * Builds a rectangle centred on p1 with p2 as one corner, mirroring p2 across p1 for the far
     * sides. Example: p1 (100,100) and p2 (140,70) give width 40 and height 30, so left 60, top
     * 70, right 140, bottom 130. When p2 shares an x or y with p1, no branch matches and dirtyRect
     * keeps its previous bounds.
     */
    private void updateDirtyRect(Point p1, Point p2) {
        int width = Math.abs(p2.x - p1.x);
        int height = Math.abs(p1.y - p2.y);

        if (p2.x > p1.x && p2.y < p1.y) {
            dirtyRect.left = p1.x - width;
            dirtyRect.top = p2.y;
            dirtyRect.right = p2.x;
            dirtyRect.bottom = p1.y + height;
        } else if (p2.x < p1.x && p2.y < p1.y) {
            dirtyRect.left = p2.x;
            dirtyRect.top = p2.y;
            dirtyRect.right = p1.x + width;
            dirtyRect.bottom = p1.y + height;
        } else if (p2.x < p1.x && p2.y > p1.y) {
            dirtyRect.left = p2.x;
            dirtyRect.top = p1.y - height;
            dirtyRect.right = p1.x + width;
            dirtyRect.bottom = p2.y;
        } else if (p2.x > p1.x && p2.y > p1.y) {
            dirtyRect.left = p1.x - width;
            dirtyRect.top = p1.y - height;
            dirtyRect.right = p2.x;
            dirtyRect.bottom = p2.y;
        }

    }

    /**
     * Commits the active shape before replacing it; center is halved but its values are not
     * used below.
     */
    public void startShape(int shapeType, Point center) {
        if (hasActiveShape) {
            shapes.add(activeShape);
            pushSnapshot();
        }

        center.x /= 2;
        center.y /= 2;

        // mirrored records whether the view is taller than wide when the shape is created.
        activeShape = new GuideShape(getWidth() < getHeight());
        activeShape.shapeType = shapeType;

        if (shapeType == ShapeType.LINE) {
            // Default line: vertical, horizontally centred (offset by half the stroke width),
            // reaching guide_line_half_length above and below the vertical centre.
            activeShape.startPoint.set(
                    (getWidth() - strokeWidth) / 2,
                    (int) (getHeight() / 2 - getContext().getResources()
                            .getDimensionPixelSize(R.dimen.guide_line_half_length)));
            activeShape.endPoint
                    .set(activeShape.startPoint.x, getHeight()
                            / 2
                            + getContext().getResources().getDimensionPixelSize(
                            R.dimen.guide_line_half_length));

        } else if (shapeType == ShapeType.CIRCLE) {
            // The circle's centre is at 30% of the height (h/2 - 0.2h, e.g. y = 300 for h = 1000),
            // and its endPoint is offset diagonally by guide_circle_offset, so the radius is that
            // offset times the square root of 2.
            activeShape.startPoint.set((getWidth() - strokeWidth) / 2,
                    (int) (getHeight() / 2 - getHeight() * 0.2f));
            activeShape.endPoint.set(activeShape.startPoint.x
                            + getContext().getResources().getDimensionPixelSize(
                            R.dimen.guide_circle_offset), activeShape.startPoint.y
                            + getContext().getResources().getDimensionPixelSize(
                            R.dimen.guide_circle_offset));
        } else {
            // The rectangle's startPoint is its centre, so the drawn rectangle is twice
            // guide_rect_width wide and twice guide_rect_height high.
            activeShape.startPoint
                    .set((getWidth() - strokeWidth) / 2,
                            (int) (getHeight() / 2));

            activeShape.endPoint.set(activeShape.startPoint.x
                            + getContext().getResources().getDimensionPixelSize(
                            R.dimen.guide_rect_width), activeShape.startPoint.y
                            - getContext().getResources().getDimensionPixelSize(
                            R.dimen.guide_rect_height));
        }

        hasActiveShape = true;
    }

    public void clearAll() {
        grabbedPoint = null;
        activeShape = null;
        hasActiveShape = false;
        shapes.clear();
        undoStack.clear();
        // Restores the same single empty baseline as construction.
        undoStack.push(new ArrayList<GuideShape>());
        undoPushed = false;
        invalidate();
    }

    public boolean hasContent() {
        // Counts the shape being edited as well, whereas canUndo looks only at committed shapes.
        return hasActiveShape || shapes.size() != 0;
    }

    public boolean canUndo() {
        return shapes.size() != 0;
    }

    public void finishShape() {
        // Commits only while a shape is being edited. activeShape keeps its reference, but
        // clearing hasActiveShape stops it being drawn as active or taking touches.
        if (hasActiveShape && activeShape != null){
            shapes.add(activeShape);
            pushSnapshot();
        }
        hasActiveShape = false;



        invalidate();
    }

    protected void scaleShape(GuideShape shape, int cx, int cy,
                              float scaleFactor) {
        // Moves each point relative to the old centre (cx, cy), scales it, and re-centres it on
        // the current view centre. Example: the old centre (200,400), scale 2 and a new 800x1600
        // view map (250,400) to (50*2 + 400, 0 + 800) = (500,800).
        shape.startPoint.x = (int) ((shape.startPoint.x - cx) * scaleFactor + getWidth() / 2);
        shape.startPoint.y = (int) ((shape.startPoint.y - cy) * scaleFactor + getHeight() / 2);

        shape.endPoint.x = (int) ((shape.endPoint.x - cx) * scaleFactor + getWidth() / 2);
        shape.endPoint.y = (int) ((shape.endPoint.y - cy) * scaleFactor + getHeight() / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // Text size is a fifteenth of the width at the first draw and is not updated later.
            paint.setTextSize(getWidth() / 15);
        }
        int count = shapes.size();
        for (int i = 0; i < count; i++) {
            paint.setColor(shapes.get(i).strokeColor);

            // For circles, startPoint is the centre and the radius is its distance to endPoint.
            if (shapes.get(i).shapeType == ShapeType.CIRCLE) {
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);

                int width = (int) distanceBetween(shapes.get(i).startPoint,
                        shapes.get(i).endPoint);

                canvas.drawCircle(shapes.get(i).startPoint.x,
                        shapes.get(i).startPoint.y, width, paint);
            } else if (shapes.get(i).shapeType == ShapeType.RECT) {
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);

                updateDirtyRect(shapes.get(i).startPoint,
                        shapes.get(i).endPoint);
                canvas.drawRect(dirtyRect, paint);
            } else if (shapes.get(i).shapeType == ShapeType.LINE) {
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);

                canvas.drawLine(shapes.get(i).startPoint.x,
                        shapes.get(i).startPoint.y, shapes.get(i).endPoint.x,
                        shapes.get(i).endPoint.y, paint);

                paint.setStrokeWidth(1);
                paint.setStyle(Paint.Style.FILL);
                String angleText = angleBetween(shapes.get(i).startPoint,
                        shapes.get(i).endPoint)
                        + getContext().getString(R.string.guide_angle_suffix);
                int textWidth = measureTextWidth(angleText);
                // The angle label goes beside the lower endpoint, on the side away from the line:
                // it starts at that point when the point lies to the right and ends there when it
                // lies to the left. The baseline is shifted half a text height down. When both
                // ends share a y, the startPoint branch is used.
                if (shapes.get(i).startPoint.y < shapes.get(i).endPoint.y) {

                    if (shapes.get(i).startPoint.x < shapes.get(i).endPoint.x) {
                        canvas.drawText(angleText, shapes.get(i).endPoint.x,
                                shapes.get(i).endPoint.y + paint.getTextSize()
                                        / 2, paint);
                    } else {
                        canvas.drawText(angleText,
                                shapes.get(i).endPoint.x - textWidth,
                                shapes.get(i).endPoint.y + paint.getTextSize()
                                        / 2, paint);
                    }
                } else {
                    if (shapes.get(i).startPoint.x < shapes.get(i).endPoint.x) {
                        canvas.drawText(angleText,
                                shapes.get(i).startPoint.x - textWidth,
                                shapes.get(i).startPoint.y + paint.getTextSize()
                                        / 2, paint);
                    } else {
                        canvas.drawText(angleText, shapes.get(i).startPoint.x,
                                shapes.get(i).startPoint.y + paint.getTextSize()
                                        / 2, paint);
                    }
                }
            }
        }
        if (hasActiveShape) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // The active shape's outline uses its fillColor rather than strokeColor, which only
            // committed shapes use.
            paint.setColor(activeShape.fillColor);

            if (activeShape.shapeType == ShapeType.LINE) {
                fillPaint.setColor(activeShape.fillColor);
                canvas.drawCircle(activeShape.startPoint.x,
                        activeShape.startPoint.y, handleRadius, fillPaint);
                canvas.drawCircle(activeShape.endPoint.x,
                        activeShape.endPoint.y, handleRadius, fillPaint);
                canvas.drawLine(activeShape.startPoint.x,
                        activeShape.startPoint.y, activeShape.endPoint.x,
                        activeShape.endPoint.y, paint);
                canvas.drawBitmap(activeHandleBitmap(),
                        activeShape.startPoint.x - endHandle.getWidth() / 2,
                        activeShape.startPoint.y - endHandle.getHeight() / 2,
                        null);
                canvas.drawBitmap(
                        activeHandleBitmap(),
                        activeShape.endPoint.x - endHandle.getWidth() / 2,
                        activeShape.endPoint.y - endHandle.getHeight() / 2,
                        null);
            } else if (activeShape.shapeType == ShapeType.CIRCLE) {
                fillPaint.setColor(activeShape.fillColor);
                canvas.drawCircle(activeShape.endPoint.x,
                        activeShape.endPoint.y, handleRadius, fillPaint);
                // The centre handle of circles and rectangles gets a fixed disc colour, while the
                // draggable end uses the shape's fill colour.
                fillPaint.setColor(0x77121212);
                canvas.drawCircle(activeShape.startPoint.x,
                        activeShape.startPoint.y, handleRadius, fillPaint);

                int width = (int) distanceBetween(activeShape.startPoint,
                        activeShape.endPoint);

                canvas.drawCircle(activeShape.startPoint.x,
                        activeShape.startPoint.y, width, paint);

                canvas.drawBitmap(startHandle,
                        activeShape.startPoint.x - startHandle.getWidth() / 2,
                        activeShape.startPoint.y - startHandle.getHeight() / 2,
                        null);
                canvas.drawBitmap(
                        activeHandleBitmap(),
                        activeShape.endPoint.x - endHandle.getWidth() / 2,
                        activeShape.endPoint.y - endHandle.getHeight() / 2,
                        null);
            } else if (activeShape.shapeType == ShapeType.RECT) {
                fillPaint.setColor(activeShape.fillColor);
                canvas.drawCircle(activeShape.endPoint.x,
                        activeShape.endPoint.y, handleRadius, fillPaint);
                fillPaint.setColor(0x77121212);
                canvas.drawCircle(activeShape.startPoint.x,
                        activeShape.startPoint.y, handleRadius, fillPaint);
                updateDirtyRect(activeShape.startPoint, activeShape.endPoint);
                canvas.drawRect(dirtyRect, paint);
                canvas.drawBitmap(startHandle,
                        activeShape.startPoint.x - startHandle.getWidth() / 2,
                        activeShape.startPoint.y - startHandle.getHeight() / 2,
                        null);
                canvas.drawBitmap(
                        activeHandleBitmap(),
                        activeShape.endPoint.x - endHandle.getWidth() / 2,
                        activeShape.endPoint.y - endHandle.getHeight() / 2,
                        null);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Taking the smaller ratio keeps the aspect ratio while fitting both dimensions; 400x800
        // to 800x1200 gives min(2, 1.5) = 1.5.
        float scale = Math.min((float) w / oldw, (float) h / oldh);
        scaleAllShapes(oldw / 2, oldh / 2, scale);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point touchPoint = new Point((int) event.getX(), (int) event.getY());
        if (hasActiveShape) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                grabbedPoint = null;

                Point v1 = new Point();
                v1.x = activeShape.startPoint.x - touchPoint.x;
                v1.y = activeShape.startPoint.y - touchPoint.y;
                Point v2 = new Point();
                v2.x = activeShape.endPoint.x - touchPoint.x;
                v2.y = activeShape.endPoint.y - touchPoint.y;

                // Manhattan distance from the touch to each endpoint.
                int w1 = Math.abs(v1.x) + Math.abs(v1.y);
                int w2 = Math.abs(v2.x) + Math.abs(v2.y);

                // Grabs the nearer endpoint within 100 px; on a tie the end point wins, because
                // the comparison is strict.
                if (w1 < w2 && w1 < 100)
                    grabbedPoint = activeShape.startPoint;
                else if (w2 < 100)
                    grabbedPoint = activeShape.endPoint;

                // A tap away from both handles commits the shape and snapshots it, and the event
                // is still consumed.
                if (grabbedPoint == null) {
                    shapes.add(activeShape);
                    hasActiveShape = false;
                    invalidate();
                    pushSnapshot();
                }
                return true;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (grabbedPoint == null)
                    return false;

                if (activeShape.shapeType == ShapeType.LINE)
                    grabbedPoint.set((int) event.getX(), (int) event.getY());
                else if (activeShape.shapeType == ShapeType.CIRCLE
                        || activeShape.shapeType == ShapeType.RECT) {
                    // Dragging the end point resizes the circle or rectangle; dragging its centre
                    // moves the whole shape.
                    if (activeShape.endPoint == grabbedPoint)
                        grabbedPoint.set((int) event.getX(), (int) event.getY());
                    else {
                        // Copies the old centre first, because grabbedPoint is the same object as
                        // startPoint and is overwritten on the next line. Example: start
                        // (100,100), end (150,120) and a finger at (110,90) move end by (10,-10),
                        // to (160,110).
                        Point grabbedDelta = new Point(grabbedPoint);
                        activeShape.startPoint.x = touchPoint.x;
                        activeShape.startPoint.y = touchPoint.y;

                        activeShape.endPoint.x += activeShape.startPoint.x
                                - grabbedDelta.x;
                        activeShape.endPoint.y += activeShape.startPoint.y
                                - grabbedDelta.y;
                    }
                }

                invalidate();
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                double minDistance = Double.MAX_VALUE;
                double distance = 0;
                int candidate = 0;

                int count = shapes.size();

                for (int i = 0; i < count; i++) {
                    // Hit distance per shape type: distance to the segment for lines, to the ring
                    // for circles, and to the nearest edge for rectangles.
                    if (shapes.get(i).shapeType == ShapeType.LINE)
                        distance = distanceToSegment(shapes.get(i).startPoint,
                                shapes.get(i).endPoint, touchPoint);
                    else if (shapes.get(i).shapeType == ShapeType.CIRCLE) {
                        int width = (int) distanceBetween(
                                shapes.get(i).startPoint, shapes.get(i).endPoint);

                        distance = distanceBetween(shapes.get(i).startPoint, touchPoint);
                        distance = Math.abs(distance - width);
                    } else if (shapes.get(i).shapeType == ShapeType.RECT) {
                        distance = distanceToRectangle(shapes.get(i).startPoint,
                                shapes.get(i).endPoint, touchPoint);
                    }
                    // The strict comparison keeps the earliest shape on ties.
                    if (distance < minDistance) {
                        minDistance = distance;
                        candidate = i;
                    }
                }
                // A shape within 50 px leaves shapes and becomes active; no snapshot is pushed
                // until it is committed again.
                if (minDistance < 50) {
                    activeShape = shapes.get(candidate);
                    shapes.remove(candidate);
                    hasActiveShape = true;
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }


    public void setActiveColors(int strokeColor, int fillColor) {
        // Ignored while no shape is being edited.
        if (!hasActiveShape)
            return;
        activeShape.strokeColor = strokeColor;
        activeShape.fillColor = fillColor;
        invalidate();
    }

    protected void scaleAllShapes(int oldcx, int oldcy, float scaleFactor) {
        for (GuideShape shape : shapes)
            scaleShape(shape, oldcx, oldcy, scaleFactor);

        if (activeShape != null)
            scaleShape(activeShape, oldcx, oldcy, scaleFactor);
    }

    public void undo() {
        // After a commit, the top snapshot equals the current shapes, so it is dropped first; the
        // next pop then returns the state before that commit.
        if (undoPushed) {
            undoStack.pop();
            undoPushed = false;
        }

        // Cleared first so that restoring an empty snapshot leaves no shapes.
        shapes.clear();

        ArrayList<GuideShape> bundle = undoStack.pop();
        if (bundle.size() > 0) {
            // shapes takes the popped lists's objects, and pushSnapshot stores a fresh copy as the
            // new top. Example: with the stack [empty, S1, S2], undo pops S2 and S1, sets shapes
            // to S1 and leaves [empty, copy of S1]. A second undo pops that copy and the empty
            // list, leaving no shapes.
            shapes = bundle;
            pushSnapshot();
        }

        invalidate();

        // Re-seeds the empty baseline once the last entry is popped, so the next undo still has
        // something to pop.
        if (undoStack.empty())
            undoStack.push(new ArrayList<GuideShape>());
    }
}
