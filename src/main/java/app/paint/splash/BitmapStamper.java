package app.paint.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.fenvelin.paintsplash.PaintActivity;
import com.fenvelin.paintsplash.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Responsible for stamping the given bitmap image on the canvas.
 */
public final class BitmapStamper implements Target {
    public final PaintActivity activity;
    public final Toast toast;

    public BitmapStamper(final PaintActivity activity) {
        this.activity = activity;
        toast = Toast.makeText(
                activity.paintView.getContext(),
                R.string.loading_picture,
                Toast.LENGTH_LONG
        );
    }

    /**
     * Drawing is synchronized against the paint thread so that only one
     * thread writes to the canvas at a time.
     */
    public final void stampBitmap(final Bitmap bitmap) {

        final SplashRenderer thread = activity.paintView.getThread();

        // The renderer object is the lock, so stamping cannot interleave with other code that
        // synchronizes on it.
        synchronized (thread) {

            // The canvas is cleared first, so the stamp replaces the picture. The offsets halve
            // the size difference: a 1000-wide canvas and a 600-wide bitmap put the left edge at
            // 200. A larger bitmap gets a negative offset and is cropped evenly.
            thread.clear();

            /*
             * Draw the bitmap in the center of the rectangle of our drawing
             * surface.
             */
            thread.canvas.drawBitmap(
                    bitmap,
                    (thread.bitmap.getWidth()
                            - bitmap.getWidth())
                            / 2,
                    (thread.bitmap.getHeight()
                            - bitmap.getHeight())
                            / 2,
                    null);
        }

        toast.cancel();
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
        stampBitmap(bitmap);
    }

    @Override
    public final void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
        toast.cancel();
        Toast.makeText(activity.paintView.getContext(), R.string.load_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onPrepareLoad(final Drawable placeHolderDrawable) {
        toast.show();
    }
}
