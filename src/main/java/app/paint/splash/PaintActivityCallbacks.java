/*
 * Handles two results for the activity. The first is the URI returned by the image picker, which
 * is loaded at the current view size and scale and handed to the activity's BitmapStamper. The
 * second is the object passed to h, which is shown in a full-screen dialog only when a stored
 * status equals 2. When that dialog cannot be shown, h calls activity.loadConsentForm instead.
 */
package app.paint.splash;

import B1.a0_2;
import B1.b0_2;
import B1.t_2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.fenvelin.paintsplash.PaintActivity;
import com.fenvelin.paintsplash.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ui.PaintActivityHolder;

public final class PaintActivityCallbacks
        implements ActivityResultCallback<Uri>, n2.b_2 {

    public final PaintActivity activity;

    public PaintActivityCallbacks(final PaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Uri uri) {
        // A null URI is ignored: nothing is loaded and no toast is shown.
        if (uri != null) {
            try {
                final float scale = activity.paintView.getThread().shape.scale;
                // The request size is the view size times the current ImageScale factor. A 1080 by
                // 1920 view at HALF asks for 540 by 960, and centerInside then scales the picture
                // so both sides fit within that box.
                final int width = (int) (activity.paintView.getWidth() * scale);
                final int height = (int) (scale * activity.paintView.getHeight());
                Picasso loader = Picasso.get();
                RequestCreator request = loader.load(uri);
                request.resize(width, height);
                request.centerInside();
                // Picasso calls onPrepareLoad on the stamper, then onBitmapLoaded or
                // onBitmapFailed. Only failures thrown while the request is being built reach the
                // catch below.
                request.into(activity.bitmapStamper);
            } catch (Exception e) {
                Toast.makeText(
                        activity.paintView.getContext(),
                        R.string.load_failed,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void h(B1.m_2 consentForm) {
        b0_2 consentInformation = activity.consentInformation;
        boolean initialized;
        synchronized (consentInformation.d) {
            initialized = consentInformation.e;
        }
        // The stored int consent_status is read only when e, taken under the lock on d, is true;
        // otherwise 0 is used. Only the value 2 continues.
        if ((!initialized ? 0 : consentInformation.a.b.getInt("consent_status", 0)) == 2) {
            final PaintActivityHolder activityHolder = new PaintActivityHolder(activity);
            // The thread check comes before anything else is touched and throws if h runs off the
            // main looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }
            // compareAndSet on h lets only the first caller show this form. Later calls build an
            // a0_2 with a message chosen by l and call its a method.
            if (!consentForm.h.compareAndSet(false, true)) {
                new a0_2(!consentForm.l ? "ConsentForm#show can only be invoked once."
                        : "Privacy options form is being loading. Please try again later.", 3).a();
            } else {
                t_2 formView = consentForm.g;
                B1.c webClient = formView.s;
                B1.r_2 task = new B1.r_2(webClient, 0);
                formView.r.post(task);
                B1.j_2 lifecycleCallbacks = new B1.j_2(consentForm, activity);
                consentForm.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                consentForm.k.set(lifecycleCallbacks);
                consentForm.b.a = activity;
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(consentForm.g);
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    consentForm.j.set(activityHolder);
                    dialog.show();
                    consentForm.f = dialog;
                    consentForm.g.a("UMP_messagePresented", "");
                    return;
                }
                new a0_2("Activity with null windows is passed in.", 3).a();
            }
            // Reached after either failure path, a repeated show or a null window, because a
            // successful show returns early.
            activity.loadConsentForm();
        }
    }
}
