/*
 * Custom view that draws a bitmap scaled to fit and centred, with a crop box over it from
 * getCropRect. The setters store state and call invalidate to redraw. onDraw and getCroppedImage
 * both call getCropRect, so the box on screen and the saved pixels match.
 */
package com.quanotro.myerodecityy.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an image fitted to the view with the crop box over it: the largest centred box of the
 * asked aspect ratio (the whole image when none is asked), the rest dimmed, and the rule-of-thirds
 * guidelines inside the box when they are ON.
 */
public class CropImageView extends View {

    public enum Guidelines { OFF, ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private int aspectX, aspectY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        invalidate();
    }

    /** The crop box in image pixels. */
    Rect getCropRect() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Any non-positive aspect part falls back to the image's own ratio, which gives the whole
        // image.
        float ratio = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : (float) w / h;
        // For a 1600×1200 image at 16:10 (ratio 1.6): cw = min(1600, 1920) = 1600 and ch =
        // min(1200, 1000) = 1000. The box is then centred to (0, 100, 1600, 1100).
        int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(w / ratio));
        int left = (w - cw) / 2, top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    /** The image inside the crop box, or null before an image is shown. */
    public Bitmap getCroppedImage() {
        // Also keeps getCropRect from being called without a bitmap.
        if (bitmap == null) return null;
        Rect r = getCropRect();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // For an 800×800 view and a 1600×1200 bitmap, scale = min(0.5, 0.667) = 0.5. The image
        // then fills 800×600 with dx = 0 and dy = 100.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2, dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF image = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);

        Rect r = getCropRect();
        // Maps the box from image pixels to view coordinates with the same scale and offset as the
        // image.
        RectF box = new RectF(dx + r.left * scale, dy + r.top * scale, dx + r.right * scale, dy + r.bottom * scale);
        paint.setStyle(Paint.Style.FILL);
        // Dims the image outside the box with translucent black, in four strips above, below, left
        // of and right of the box.
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, box.top, paint);
        canvas.drawRect(image.left, box.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, image.right, box.bottom, paint);

        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // A 2dp border and 1dp guidelines, scaled by screen density.
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(box, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(density);
            for (int i = 1; i < 3; i++) {
                // i = 1 and i = 2 place lines at one third and two thirds of the box's width and
                // height.
                float x = box.left + box.width() * i / 3, y = box.top + box.height() * i / 3;
                canvas.drawLine(x, box.top, x, box.bottom, paint);
                canvas.drawLine(box.left, y, box.right, y, paint);
            }
        }
    }
}
