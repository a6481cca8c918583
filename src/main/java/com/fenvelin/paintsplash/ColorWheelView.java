/*
 * Draws a hue–saturation wheel with a thumb and turns touches into colors sent to a renderer.
 * onSizeChanged must run first: it sets the center, radius and size, pre-renders the wheel into
 * wheelBitmap through colorAt and configures the paints; until then onDraw draws nothing. colorAt
 * serves both the pre-render and onTouchEvent, so a touch picks the color drawn under it. Touches
 * overwrite hue and saturation in hsv but keep its value.
 */
package com.fenvelin.paintsplash;

import ui.ColorListener;
import app.paint.splash.MenuItemHandler;
import app.paint.splash.SettingsDialog;
import app.paint.splash.SplashRenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
    public ColorListener colorListener;
    /**
     * Hue in degrees, saturation and value in 0..1; value only fades the wheel, while hue and
     * saturation place the thumb.
     */
    public float[] hsv = {0f, 1f, 1f};
    public int size;
    public int centerX, centerY;
    /**
     * The thumb fill radius runs from 0.04*size at 0 to 0.11*size at 1, just inside the 0.12*size
     * ring.
     */
    public float selectedSize;
    /**
     * Thumb alpha is 127.5 + alpha/2, so 0 gives 127 and 255 stays 255.
     */
    public int selectedAlpha;
    public final Paint
            wheelPaint = new Paint(),
            bitmapPaint = new Paint(),
            outlinePaint = new Paint(),
            thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            thumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The square lets colorAt test the circle without a square root.
     */
    public int radius, radiusSquared;
    public Bitmap wheelBitmap;


    public ColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (wheelBitmap == null || wheelBitmap.isRecycled()) {
            return;
        }

        // Adding 180° inverts colorAt's hue of atan2 + 180°; hue 0 puts the thumb left of center,
        // where colorAt also returns hue 0.
        double angle = hsv[0] * Math.PI / 180d + Math.PI;
        float r = hsv[1] * radius;
        float thumbX =  centerX + r * (float) Math.cos(angle);
        float thumbY =  centerY + r * (float) Math.sin(angle);
        int thumbAlpha = (int) (127.5 + 0.5 * selectedAlpha);
        int selectedColor = Color.HSVToColor(thumbAlpha, hsv);
        float thumbFillRadius = (selectedSize * 0.07f + 0.04f) * size;
        float thumbExtend = .19f * size;
        // The preview circle sits 0.19*size inward on the same ray; when r is smaller, srcR is
        // negative and the circle lands across the center.
        float srcR = r - thumbExtend;
        float srcX =  centerX + srcR * (float)Math.cos(angle);
        float srcY =  centerY + srcR * (float)Math.sin(angle);

        canvas.drawCircle(centerX, centerY, radius, outlinePaint);

        // The bitmap is built at value 1, so fading it over the black disk stands in for value:
        // 0.5 gives alpha 127.
        bitmapPaint.setAlpha((int)(255f * hsv[2]));

        canvas.drawBitmap(wheelBitmap, 0, 0, bitmapPaint);

        canvas.drawCircle(thumbX, thumbY, 0.02f * size, thumbStrokePaint);

        canvas.drawLine(srcX, srcY, thumbX, thumbY, thumbStrokePaint);

        // Checkerboard disk under the translucent fill so the selected alpha shows.
        canvas.drawCircle(srcX, srcY, 0.12f * size, wheelPaint);
        canvas.drawCircle(srcX, srcY, 0.12f * size, thumbStrokePaint);

        thumbFillPaint.setColor(selectedColor);
        canvas.drawCircle(srcX, srcY, thumbFillRadius, thumbFillPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // Keep the content square where the constraints allow it
        if (widthMode == View.MeasureSpec.AT_MOST) {
            if (heightMode == View.MeasureSpec.AT_MOST) {
                // Both sides bounded: square at the smaller side.
                width = Math.min(width, height);
                height = width;
            } else if (heightMode == View.MeasureSpec.EXACTLY) {
                width = Math.min(width, height);
            } else {
                height = width;
            }
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            if (heightMode == View.MeasureSpec.AT_MOST) {
                height = Math.min(width, height);
            } else if (heightMode != View.MeasureSpec.EXACTLY) {
                height = width;
            }
        } else if (heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.EXACTLY) {
            width = height;
        } else {
            // Neither side constrained: fall back to the larger suggested minimum.
            width = Math.max(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
            height = width;
        }
        int measuredWidth = width + getPaddingLeft() + getPaddingRight();
        int measuredHeight = height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped; Bitmap.createBitmap rejects zero dimensions.
        if (w <= 0 || h <= 0) {return;}

        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();

        size = Math.min(width, height);

        // The wheel is placed from the bottom-left corner, leaving a small margin
        float margin = size * 0.049999997f;
        // Example: 400x400 content gives a margin just under 20, cx = cy = 190 and radius 190, so
        // the wheel spans 380 of the 400 pixels.
        int cx = (int) ((width - margin) * 0.5f);
        int cy = (int) ((height - margin) * 0.5f);
        centerX = getPaddingLeft() + cx;
        centerY = h - getPaddingBottom() - cy;

        radius = Math.min(cx, cy);
        radiusSquared = radius * radius;

        // Covers the full view including padding, so the bitmap aligns with view coordinates;
        // pixels left at 0 are transparent.
        int[] pixels = new int[w * h];

        int left = centerX - radius, right = centerX + radius, top = centerY - radius, bottom = centerY + radius;
        // Only the bounding square is filled; strict colorAt returns TRANSPARENT for its corners
        // outside the circle.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int color = colorAt(x, y, false);
                pixels[y * w + x] = color;
            }
        }
        wheelBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);

        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setStrokeWidth(0.02f * size);

        thumbFillPaint.setStyle(Paint.Style.FILL);

        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setColor(Color.BLACK);
        thumbStrokePaint.setStrokeWidth(0.01f * size);

        // A 2x2 white and light grey tile, repeated and scaled by 0.02*size, gives wheelPaint a
        // checkerboard.
        Bitmap patternBitmap = Bitmap.createBitmap(new int[]
                {Color.WHITE, 0xFFCCCCCC,
                 0xFFCCCCCC, Color.WHITE}, 2, 2, Bitmap.Config.RGB_565);
        BitmapShader bmpShader = new BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix matrix = new Matrix();
        matrix.setScale(0.02f * size, 0.02f * size);
        bmpShader.setLocalMatrix(matrix);
        wheelPaint.setShader(bmpShader);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Lenient on MOVE so a drag past the rim keeps the rim color in that direction; a DOWN
            // outside the circle is ignored.
            int color = colorAt((int) event.getX(), (int) event.getY(), action == MotionEvent.ACTION_MOVE);
            if (color != Color.TRANSPARENT) {
                // colorAt always returns value 1, so the current value is saved and restored.
                float brightness = hsv[2];
                Color.colorToHSV(color, hsv);
                hsv[2] = brightness;
                // colorListener must be a MenuItemHandler whose dialog and its thread are set.
                SettingsDialog dialog = ((MenuItemHandler) colorListener).dialog;
                float[] newHsv = new float[3];
                Color.colorToHSV(color, newHsv);
                SplashRenderer renderer = dialog.thread;
                // Keep the renderer's current brightness
                newHsv[2] = renderer.hsv[2];
                renderer.setHsvColor(newHsv);
                // A touch sets both the auto-cycle slider and the renderer's hue speed to 0.
                dialog.autoCycleSeekBar.setProgress(0);
                renderer.setHueSpeed(0);
                invalidate();
            }
        }

        // Returning true for DOWN is what makes Android deliver the following MOVE events.
        return true;
    }

    /**
     * Hue comes from the angle around the center and saturation from distance over radius; value
     * is fixed at 1, and every result but TRANSPARENT is opaque.
     */
    public final int colorAt(int screenX, int screenY, boolean lenient) {
        int X = screenX - centerX;
        int Y = screenY - centerY;

        int distanceSquared = (X * X + Y * Y);

        if (distanceSquared > radiusSquared) {
            // Clamping only the distance keeps the angle, so the point projects onto the rim.
            if (lenient) {distanceSquared = radiusSquared;}
            else {return Color.TRANSPARENT;}

        }
        double distance = Math.sqrt(distanceSquared);
        // atan2 spans -180..180, so angle spans 0..360; 360, for points straight left of center,
        // is folded to 0 below.
        double angle = 180 + Math.atan2(Y, X) * (180 / Math.PI);

        float s = (float) (distance / radius);
        float h = (float) angle;

        // HSV to RGB with the value fixed at 1
        int i;
        float r;
        float g;
        float b;
        float f;
        float t;
        float v = 1f;

        // Example: angle 90 and s 1 give h 1.5, sector i 1 and f 0.5, so p 0 and q 0.5, and case 1
        // yields RGB 128, 255, 0.
        h = h >= 360f ? 0f : h / 60f;
        i = (int) h;
        f = h - i;

        float p = v * (1f - s);
        float q = v * (1f - s * f);
        t = v * (1f - s * (1f - f));

        switch (i) {
            case 0:
                r = v;
                g = t;
                b = p;
                break;

            case 1:
                r = q;
                g = v;
                b = p;
                break;

            case 2:
                r = p;
                g = v;
                b = t;
                break;

            case 3:
                r = p;
                g = q;
                b = v;
                break;

            case 4:
                r = t;
                g = p;
                b = v;
                break;

            default:
                r = v;
                g = p;
                b = q;
                break;
        }
        // Adding 0.5 rounds to nearest, so 0.5*255 becomes 128.
        int redInt = (int) ((r * 255) + 0.5);
        int greenInt = (int) ((g * 255) + 0.5);
        int blueInt = (int) ((b * 255) + 0.5);
        // Packs ARGB with alpha forced to 0xFF; shifts bind tighter than the masks.
        return redInt << 16 & 0x00FF0000 |
                greenInt << 8 & 0x0000FF00 |
                blueInt & 0x000000FF |
                0xFF000000;
    }

    public void setColorWheelListener(ColorListener listener) {
            colorListener = listener;
    }

    public void setSelectedAlpha(int alpha) {
        this.selectedAlpha = alpha;
    }

    /**
     * Keeps the array itself, not a copy, so touches write into the caller's array; postInvalidate
     * allows calls off the UI thread.
     */
    public void setSelectedColor(float[] hsvColor) {
        hsv = hsvColor;
        postInvalidate();
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
        invalidate();
    }
}
