/*
 * Integer shape codes stored in GuideShape.shapeType and compared by NasmoGuideView.
 */
package com.calvoto.nasmo.player.guide;

public class ShapeType {
    public static final int LINE = 1;
    public static final int CIRCLE = 2;
    public static final int RECT = 3;
}
