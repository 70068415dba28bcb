/*
 * Mutable guide shape: two endpoints, two colours, a ShapeType constant, and a mirrored flag fixed
 * at construction.
 */
package com.calvoto.nasmo.player.guide;

import android.graphics.Point;

public class GuideShape {
    public Point startPoint = new Point();
    public Point endPoint = new Point();
    public int strokeColor;
    public int fillColor;
    public int shapeType;
    private boolean mirrored;

    public GuideShape(boolean newMirrored) {
        mirrored = newMirrored;
    }

    /**
     * Creates new Point objects rather than sharing them, so undo snapshots keep their coordinates
     * while the live shape's points are dragged.
     */
    @Override
    public GuideShape clone() {
        GuideShape other = new GuideShape(mirrored);
        other.strokeColor = strokeColor;
        other.fillColor = fillColor;
        other.shapeType = shapeType;
        other.startPoint.set(startPoint.x, startPoint.y);
        other.endPoint.set(endPoint.x, endPoint.y);
        return other;
    }

    public boolean isMirrored() {
        return mirrored;
    }
}
