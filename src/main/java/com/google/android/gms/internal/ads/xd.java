package com.google.android.gms.internal.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.paint.splash.Particle;
import app.paint.splash.SplashRenderer;

import java.util.ArrayList;

/**
 * One undo frame of a renderer: s is a bitmap the size of the owner's, t a canvas on it, u the
 * particles and v the owner.
 */
public final class xd {
    public final Object s, t, u, v;

    public xd(SplashRenderer owner) {
        final Bitmap bitmap = Bitmap.createBitmap(
                owner.bitmap.getWidth(), owner.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        s = bitmap;
        t = new Canvas(bitmap);
        u = new ArrayList<Particle>();
        v = owner;
    }
}
