/*
 * Draws a rounded rectangle filled in one colour, with white bold text centred on it and an
 * optional darker outline. A Builder collects border thickness and corner radius, and build passes
 * them with the text and fill colour to the private constructor. Text size is worked out from the
 * bounds at every draw, so one drawable scales to whatever view hosts it.
 */
package com.evrorex.karana.dummy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

/** A rounded tile in one colour with a letter in its middle, used where a picture is missing. */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int borderThickness;
    private final float radius;

    private TextDrawable(String text, int color, int borderThickness, float radius) {
        // The same radius fills all eight slots, an x and a y for each corner; null inset and
        // inner radii give a solid shape.
        super(new RoundRectShape(radii(radius), null, null));
        this.text = text;
        this.borderThickness = borderThickness;
        this.radius = radius;
        // No size of its own: the tile fills the bounds of the view that shows it.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The border is the fill at four fifths per channel and fully opaque, with integer
        // division: a channel of 200 becomes 160, and 101 becomes 80.
        borderPaint.setColor(Color.argb(255, Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
    }

    private static float[] radii(float radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return radii;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (borderThickness > 0) {
            RectF rect = new RectF(r);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the bounds: a 4 px border is drawn 2 px in.
            rect.inset(borderThickness / 2f, borderThickness / 2f);
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        // Text height is half the shorter side: a 100 by 60 tile gets 30 px text.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit centred on centerY.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    /**
     * beginConfig and endConfig return the same builder and change nothing. roundRect returns
     * IBuilder, so build is the only call left after it. Unset fields give no border and radius 0,
     * which means square corners.
     */
    public static class Builder implements IBuilder {
        private int borderThickness;
        private float radius;

        public Builder beginConfig() {
            return this;
        }

        public Builder withBorder(int thickness) {
            borderThickness = thickness;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public IBuilder roundRect(int radius) {
            this.radius = radius;
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, borderThickness, radius);
        }
    }
}
