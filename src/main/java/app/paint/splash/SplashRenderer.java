/*
 * Runs a 60-frames-per-second paint simulation on its own thread. Strokes spawn particles into
 * splashpool, update() moves, shrinks and paints them into an offscreen bitmap, and drawFrame()
 * scales that bitmap onto the surface. Touch input arrives through beginStroke() and flick(),
 * which the loop turns into particle bursts along the moving stroke point, optionally rotated
 * about a centre. resize() must run before any drawing, since it creates the bitmap, its canvas
 * and the undo ring that saveFrameToBuffer() fills before strokes, clears and fills. Setters,
 * update() and drawFrame() share one monitor, so a setter cannot run in the middle of a frame
 * step.
 */
package app.paint.splash;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceHolder;

import com.fenvelin.paintsplash.PaintView;

import ui.PaintActivityHolder;
import util.MotionType;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SplashRenderer extends Thread {
    /**
     * Nanoseconds per frame at 60 Hz, about 16.67 ms; the run loop sleeps off whatever part of
     * this budget update and drawing left unused.
     */
    public static final long FRAME_NANOS = (long) (TimeUnit.SECONDS.toNanos(1) * (1.0F / 60.0F));
    public final PaintView view;
    public final SurfaceHolder holder;
    /**
     * Spread in view units; update multiplies it by scale to get particle size and velocity ranges
     * in bitmap pixels.
     */
    public final float spreadXBase, spreadYBase;
    public UndoStack bufferRing;
    public Bitmap bitmap;
    public Rect drawRect;
    public Canvas canvas;
    public volatile boolean running = false;
    /**
     * Seconds of flick motion left; update counts it down and stops spawning when it reaches zero.
     */
    public float flickTime = 0;
    /**
     * Spawn-time accumulator that carries the unused fraction of a 1/150 s particle interval from
     * one frame to the next.
     */
    public float dt3 = 0;
    public boolean spawn = false;
    /**
     * exb/eyb hold the stroke point at the end of the previous frame and ex/ey the current one,
     * both in bitmap pixels; exs/eys is the flick velocity added to every new particle.
     */
    public float exb = 0, eyb = 0;
    public float ex = 0, ey = 0;
    public float exs = 0, eys = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float str2 = 0;
    public int motionMode = 2;
    public float afx = 0, afy = 0;
    public double wanderAngle = 0;
    public float rotateAngle = 0;
    /**
     * Centre that spawned particles are rotated about when circleSpeed is positive.
     */
    public float ox = 0, oy = 0;
    public List<Particle> splashpool = new ArrayList<Particle>();
    public float[] hsv = new float[3];
    public int alpha = 255;
    public float trailSize = 1;
    public int rotateSpeed = 0;
    public PorterDuff.Mode blendMode = PorterDuff.Mode.SRC_OVER;
    public int circleSpeed = 0;
    public boolean circleToCenter = false;
    public ImageScale shape = ImageScale.ONE;
    /**
     * Ratio of bitmap pixels to view pixels; view coordinates are multiplied by it on input and
     * divided by it when drawing the centre ring.
     */
    public float scale = 1.0f;
    /**
     * Static, so every renderer in the process draws from one shared random sequence.
     */
    public static long seed = System.nanoTime();

    public SplashRenderer(PaintView view, SurfaceHolder holder, float ssw, float ssh) {
        this.view = view;
        this.holder = holder;
        this.spreadXBase = ssw;
        this.spreadYBase = ssh;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
        ringPaint.setColor(Color.BLACK);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10);
    }

    // Xorshift generator; the top 24 bits give a float in [0, 1)
    public static float random() {
        long x = seed;
        x ^= (x << 21);
        x ^= (x >>> 35);
        x ^= (x << 4);
        seed = x;

        return (x >>> 40) * (1.0f / (1L << 24));
    }

    public final synchronized void clear() {
        // Snapshots first so the clear can be undone; the blend mode goes back to SRC_OVER and
        // live particles are dropped so nothing keeps painting into the emptied bitmap.
        saveFrameToBuffer();
        setBlendMode(PorterDuff.Mode.SRC_OVER);
        bitmap.eraseColor(Color.TRANSPARENT);
        splashpool.clear();
    }

    public final synchronized void writeJpeg(OutputStream os) {
        // DST_OVER paints white only behind existing pixels, turning transparent areas white in
        // the bitmap itself because JPEG has no alpha; the change remains after the call.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
    }

    public final synchronized void fillWithColor() {
        saveFrameToBuffer();
        int color = Color.HSVToColor(hsv);
        // Fills with the current hue through the active blend mode, so a mode other than SRC_OVER
        // combines the colour with the existing picture.
        canvas.drawColor(color, blendMode);
        splashpool.clear();
    }

    public final synchronized void drawFrame(Canvas canvas) {
        canvas.drawColor(Color.WHITE);

        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.drawBitmap(bitmap, null, drawRect, null);

        // During a spinning stroke, draws a ring through the stroke point; ox, oy, ex and ey are
        // bitmap pixels, so dividing by scale maps them onto the view-sized drawRect.
        if (circleSpeed > 0 && spawn) {
            float dPx = ox / scale;
            float dPy = oy / scale;
            float ex0 = ex / scale;
            float ey0 = ey / scale;
            float r = (float) Math.sqrt(((ex0 - dPx) * (ex0 - dPx)) + ((ey0 - dPy) * (ey0 - dPy)));
            // Ring grey follows the rotation: 180 degrees gives (int)(0.5 * 255) = 127.
            int degC = (int) (rotateAngle / 360.0f * 255);
            ringPaint.setColor(Color.rgb(degC, degC, degC));
            canvas.drawCircle(dPx, dPy, r, ringPaint);
        }
    }

    public final synchronized void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public final synchronized void setHueSpeed(int value) {
        rotateSpeed = value;
    }

    public final synchronized void setMotionMode(int value) {
        this.motionMode = value;
    }

    public final synchronized void setHsvColor(float[] hsv) {
        // Copies three entries, so later changes to the caller's array do not alter the colour
        // that update keeps advancing.
        this.hsv = Arrays.copyOf(hsv, 3);
    }

    public final synchronized void setBlendMode(PorterDuff.Mode mode) {
        this.blendMode = mode;
        paint.setXfermode(new PorterDuffXfermode(mode));
    }

    public final synchronized void setSizeScale(float value) {
        trailSize = value;
    }

    // Copies the owner's bitmap and particles into the current undo slot and advances the ring
    public final void saveFrameToBuffer() {
        // In this class it is reached only from clear, fillWithColor and beginStroke, which hold
        // the lock. Nothing is saved before resize has made a bitmap.
        if (bitmap == null || bitmap.isRecycled()) return;
        UndoStack ring = bufferRing;
        UndoFrame[] frames = ring.frames;
        if (frames != null) {
            UndoFrame f = frames[ring.cursor];
            f.bitmap.eraseColor(Color.TRANSPARENT);
            Canvas frameCanvas = f.canvas;
            SplashRenderer owner = f.owner;
            // owner is the renderer handed to UndoFrame when resize built the ring.
            frameCanvas.drawBitmap(owner.bitmap, 0, 0, null);
            ArrayList<Particle> particles = f.particles;
            particles.clear();
            // Particles are copied field by field, so the snapshot stays fixed while update keeps
            // moving and shrinking the live ones.
            for (Particle p : owner.splashpool) {
                Particle c = new Particle();
                c.x = p.x;
                c.y = p.y;
                c.vx = p.vx;
                c.vy = p.vy;
                c.size = p.size;
                c.minSize = p.minSize;
                c.damping = p.damping;
                c.decay = p.decay;
                c.color = p.color;
                particles.add(c);
            }
            // With 3 frames the cursor runs 0, 1, 2, 0; when it wraps onto oldest, oldest moves to
            // 1, because slot 0 is the next one to be overwritten.
            ring.cursor = (ring.cursor + 1) % frames.length;
            if (ring.cursor == ring.oldest) {
                ring.oldest = (ring.oldest + 1) % frames.length;
            }
            ring.canUndo = true;
        }
    }

    public final void resize(int width, int height) {
        synchronized (this) {
            drawRect = new Rect(0, 0, width, height);
            // Bitmap size is the view size times scale, truncated to int by the compound
            // assignment: 1080 at scale 0.5 gives 540.
            width *= scale;
            height *= scale;
            // A resize to the same bitmap size only replaces drawRect, keeping the picture,
            // particles and undo history.
            if (bitmap == null || width != bitmap.getWidth() || height != bitmap.getHeight()) {
                splashpool.clear();

                if (bufferRing != null) {
                    if (bufferRing.frames != null) {
                        // Old undo bitmaps and the drawing bitmap are recycled and released before
                        // the gc request, so their memory can be reclaimed before the new
                        // allocations.
                        for (UndoFrame f : bufferRing.frames) {
                            f.bitmap.recycle();
                        }
                    }
                    bufferRing.frames = null;
                    bufferRing = null;
                }
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }

                Runtime rt = Runtime.getRuntime();
                rt.gc();

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                bitmap.eraseColor(Color.TRANSPARENT);

                // Undo frames may use up to a third of the remaining heap
                long maxMemory = rt.maxMemory() - rt.totalMemory() + rt.freeMemory();
                // maxMemory here is heap the process can still obtain: the heap limit minus the
                // reserved heap plus what is free inside it.
                long maxFrames = maxMemory / 3L;
                UndoStack ring = new UndoStack();
                ring.oldest = 0;
                ring.cursor = 0;
                ring.canUndo = false;
                // Each frame costs one bitmap of this size plus 5000 bytes; 540x960 ARGB_8888 is
                // 2,073,600 + 5000 = 2,078,600 bytes, so a budget of 67,108,864 bytes yields 32
                // frames.
                final int bytesPerFrame = bitmap.getAllocationByteCount() + 5000;
                final int numFrames = (int) (maxFrames / bytesPerFrame);

                // With zero frames the ring keeps frames null, so saves are skipped and nothing
                // can be undone.
                if (numFrames > 0) {
                    ring.frames = new UndoFrame[numFrames];
                    for (int i = 0; i < numFrames; i++) {
                        ring.frames[i] = new UndoFrame(this);
                    }
                }
                bufferRing = ring;
            }
        }
    }

    public final synchronized void beginStroke(float posX, float posY, float str) {
        // Flick state is zeroed and previous and current positions coincide, so the first burst
        // lands entirely on the touch point.
        spawn = true;
        rotateAngle = flickTime = 0;
        eys = exs = 0;
        exb = ex = posX * scale;
        eyb = ey = posY * scale;
        // Pressure is clamped to [0, 1]; update uses 0.4 of it to widen the particle size and
        // speed ranges.
        str2 = Math.max(0.0f, Math.min(1.0f, str));

        if (circleToCenter) {
            ox = canvas.getWidth() / 2.0f;
            oy = canvas.getHeight() / 2.0f;
        } else {
            ox = posX * scale;
            oy = posY * scale;
        }
        // The snapshot comes before any particle of this stroke is spawned, so undo restores the
        // picture as it was before the stroke.
        saveFrameToBuffer();
    }

    public final synchronized void flick(float mx, float my) {
        // Moves the stroke point at the flick velocity for 0.1 s, about six frames, after which
        // update stops spawning.
        flickTime = 0.1f;
        exs = mx * scale;
        eys = my * scale;
    }

    public final synchronized void update() {
        if (flickTime > 0) {
            // Each call advances one fixed 1/60 s step, whatever real time has passed.
            ex += exs * (1 / 60.0f);
            ey += eys * (1 / 60.0f);
            flickTime -= 1 / 60.0f;
            if (flickTime <= 0) spawn = false;
        }
        // Hue moves rotateSpeed * 25 degrees per second: speed 2 gives 50 degrees per second,
        // about 0.83 per frame, wrapping at 360.
        hsv[0] = (hsv[0] + (rotateSpeed * 25.0f * (1 / 60.0f))) % 360;

        PaintViewListener listener = view.getPaintViewListener();
        if (listener != null) {
            // Keeps the settings dialog's colour wheel on the drifting hue while the dialog is
            // open; the listener is cast to PaintActivityHolder to reach it.
            SettingsDialog dialog = ((PaintActivityHolder) listener).activity.settingsDialog;
            if (dialog.isShowing())
                dialog.colorWheel.setSelectedColor(hsv);
        }

        float rx = spreadXBase * scale;
        float ry = spreadYBase * scale;

        if (spawn) {
            dt3 += 1 / 60.0f;
            int color = Color.HSVToColor(alpha, hsv);
            // Particles spawn at 150 per second while dt3 gains 1/60 per frame, so frames
            // typically alternate 2 and 3 particles (0.0167 gives 2, leaving 0.0033; then 0.02
            // gives 3).
            int numParts = (int) (dt3 / (1 / 150.0f));
            dt3 -= numParts * (1 / 150.0f);

            for (int i = 0; i < numParts; i++) {
                // interp runs from 0 up to (n-1)/n, so particle 0 sits at ex, ey and later ones
                // step toward exb, eyb.
                float interp = i / (float) numParts;

                // Interpolate between the previous and the current stroke position
                Particle p = new Particle();
                p.x = exb * interp + ex * (1 - interp);
                p.y = eyb * interp + ey * (1 - interp);

                float circOffX = 0, circOffY = 0;
                if (circleSpeed > 0) {
                    // Rotates each particle about (ox, oy) by an angle blended from rotateAngle
                    // toward one frame's rotation less, spreading the burst along the arc swept
                    // this frame.
                    double rad = (rotateAngle * (1 - interp) + ((rotateAngle - (circleSpeed * (1 / 60.0f))) % 360) * interp) * Math.PI / 180;
                    float xs = (float) Math.cos(rad);
                    float xc = (float) Math.sin(rad);
                    float x0 = p.x - ox;
                    float y0 = p.y - oy;
                    float x1 = x0 * xs - y0 * xc;
                    float y1 = x0 * xc + y0 * xs;
                    p.x = x1 + ox;
                    p.y = y1 + oy;

                    // circOff pushes the particle radially away from the centre, in proportion to
                    // circleSpeed (0.03 per unit) and the spread.
                    double ang = Math.atan2(p.y - oy, p.x - ox);
                    float speedMod = circleSpeed * 0.03f;
                    circOffX = speedMod * (float) Math.cos(ang) * rx;
                    circOffY = speedMod * (float) Math.sin(ang) * ry;
                }

                // r0 and the angle r1 give a random direction with length in [0, 1).
                float r0 = random();
                double r1 = Math.PI * 2 * random();
                float r2 = r0 * (float) Math.cos(r1);
                float r3 = r0 * (float) Math.sin(r1);

                float str3 = str2 * 0.4f;
                // With str3 in [0, 0.4], size lies between 0.4 and 0.4 + str3 times trailSize *
                // rx; minSize is a random fraction of it but never below 0.02 * rx.
                p.size = (str3 * random() + 0.4f) * (trailSize * rx);
                p.minSize = Math.max(p.size * 0.15f * random(), 0.02f * rx);
                float speed = (str3 + 0.4f) * trailSize * 6;
                p.vx = exs * 1 + speed * rx * r2 + circOffX;
                p.vy = eys * 1 + speed * ry * r3 + circOffY;
                // Decay lies in [2, 12); size shrinks by decay/60 of itself per frame, 10% at a
                // decay of 6.
                p.decay = 2 + random() * 10;
                // Damping rises with alpha from 30 at 0 to 60 at 255; at 60, mul is 1 and each
                // frame's velocity becomes just that frame's acceleration.
                p.damping = 30 + alpha / 255.0f * 30;
                p.color = color;

                splashpool.add(p);
            }
            // The current point becomes the next frame's start, so consecutive bursts join into
            // one trail.
            exb = ex;
            eyb = ey;
        } else {
            // Without a stroke the accumulator resets, so a new stroke does not begin with
            // leftover particles.
            dt3 = 0;
        }

        float ax, ay, fr;
        // Chooses acceleration and the step limit fr: case 1 uses afx/afy, case 2 a constant
        // downward 19.6, case 3 a wandering heading, any other none.
        switch (MotionType.ordinal(motionMode)) {
            case 1:
                ax = afx;
                ay = afy;
                fr = 0.5f;
                break;
            case 2:
                ax = 0;
                ay = 9.8f * 2;
                fr = 0.5f;
                break;
            case 3:
                // random() - 0.4 averages +0.1, so the heading random-walks with a drift of about
                // 0.083 rad per frame.
                wanderAngle = (wanderAngle + (random() - 0.4) * 50.0 * (1 / 60.0f)) % (2 * Math.PI);
                ax = (float) (Math.cos(wanderAngle) * 49.0);
                ay = (float) (Math.sin(wanderAngle) * 49.0);
                fr = 1.0f;
                break;
            default:
                ax = 0;
                ay = 0;
                fr = 0.5f;
        }

        // Rotation advances after spawning, so the next burst starts from where this one's arc
        // ended.
        rotateAngle = (rotateAngle + circleSpeed * (1 / 60.0f)) % 360;

        for (Iterator<Particle> it = splashpool.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            // Removal is checked before shrinking, so each particle is drawn at least once.
            if (p.size < p.minSize) {
                it.remove();
                continue;
            }

            p.size -= (1 / 60.0f) * p.size * p.decay;
            float vx = (p.vx * (1 / 60.0f));
            float vy = (p.vy * (1 / 60.0f));
            // Limit the step length to the particle's scaled size
            float vmag = fr * p.size / Math.max((float) Math.sqrt(vy * vy + vx * vx), fr * p.size);
            // vmag is 1 when the step already fits; with size 10, fr 0.5 and a 20-pixel step it is
            // 5/20 = 0.25, so the particle moves 5 pixels.
            p.x += vx * vmag;
            p.y += vy * vmag;

            float mul = Math.min(p.damping * (1 / 60.0f), 1);
            // Acceleration plus up to ±7.5 of random jitter is applied per 1/60 s and scaled by
            // the spread, while mul removes part of the existing velocity.
            p.vx += (ax + (-0.5f + random()) * 15) * ((1 / 60.0f) * rx) - mul * p.vx;
            p.vy += (ay + (-0.5f + random()) * 15) * ((1 / 60.0f) * ry) - mul * p.vy;

            paint.setColor(p.color);
            paint.setStrokeWidth(p.size);
            // Particles paint straight into the persistent bitmap, so their trails remain after
            // they are removed.
            canvas.drawPoint(p.x, p.y, paint);
        }
    }

    @Override
    public final void run() {
        // Each pass blocks while paused, steps the simulation, draws to the surface, then sleeps
        // off the rest of the frame budget; an interrupt while waiting or sleeping ends the
        // thread.
        long lastFrame = System.nanoTime();
        while (true) {
            synchronized (this) {
                // wait() releases the monitor, so other threads can lock this object to change
                // settings or set running and wake this thread.
                while (!running) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            update();
            Canvas canvas;
            // Hardware canvas locking exists from API 26; older versions use the software canvas.
            if (Build.VERSION.SDK_INT >= 26) {
                canvas = holder.lockHardwareCanvas();
            } else {
                canvas = holder.lockCanvas();
            }
            // When the surface yields no canvas, the frame is simulated but not shown.
            if (canvas != null) {
                try {
                    drawFrame(canvas);
                } finally {
                    try {
                        // Exceptions from posting are swallowed so the loop keeps running.
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                    }
                }
            }
            long time = System.nanoTime();
            // After 6 ms of work delta is about 10.67 ms; when over budget it is negative, and the
            // sleep falls back to 1000 ns.
            long delta = FRAME_NANOS - (time - lastFrame);
            try {
                TimeUnit.NANOSECONDS.sleep(Math.max(delta, 1000));
            } catch (InterruptedException e) {
                return;
            }
            // Stamped after sleeping, so the next delta measures only the update and drawing time.
            lastFrame = System.nanoTime();
        }
    }
}
