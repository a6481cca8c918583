/*
 * A dialog of controls that edits the live settings of the shared SplashRenderer passed in.
 * onCreate inflates the layout once and attaches dispatcher listeners, each built with a kind
 * number that picks its handler. onStart copies the renderer's current values into every control
 * each time the dialog appears, and onStop saves part of them to the activity's preferences.
 * Controls and renderer stay in step through inverse formulas: what onStart derives from a value
 * must be what the matching handler turns back into that value.
 */
package app.paint.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.ads.AdView;
import com.fenvelin.paintsplash.ColorWheelView;
import com.fenvelin.paintsplash.PaintActivity;
import com.fenvelin.paintsplash.R;

import java.util.Arrays;

import util.MotionName;
import util.MotionOrder;

public final class SettingsDialog extends AppCompatDialog {

    public SeekBar brightnessSeekBar;
    public SeekBar alphaSeekBar;
    public SeekBar sizeSeekBar;
    public SeekBar autoCycleSeekBar, spinSpeedSeekBar;
    public ImageView previewImage;
    public RotateAnimation spinAnimation;
    public SwitchCompat centerSwitch;
    public Spinner gravitySpinner;
    public Spinner porterDuffSpinner;
    public Spinner scaleSpinner;
    public ColorWheelView colorWheel;

    public final SplashRenderer thread;
    public final PaintActivity activity;

    public SettingsDialog(Context context, SplashRenderer thread) {
        super(context, R.style.SettingsDialogTheme);
        this.thread = thread;
        // The context must be the PaintActivity itself, because its menu inflater, preferences and
        // paint view are used later; any other context fails here with ClassCastException.
        this.activity = (PaintActivity) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(
                R.layout.settings_dialog);

        Window dialogWindow = getWindow();

        dialogWindow.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        AdView adView = findViewById(
                R.id.ad_view);

        final J0.g_2 adRequestBuilder = new J0.g_2(11);
        adView.a(
                new N0.d_2(
                        adRequestBuilder
                )
        );

        brightnessSeekBar = findViewById(
                R.id.brightness_bar);
        brightnessSeekBar.setOnSeekBarChangeListener(
                new SeekBarDispatcher(this, 0)
        );

        alphaSeekBar = findViewById(
                R.id.alpha_bar);
        // A max of 210 plus the offset of 10 added by the alpha handler gives alpha values from 10
        // to 220.
        alphaSeekBar.setMax(210);
        alphaSeekBar.setOnSeekBarChangeListener(
                new SeekBarDispatcher(this, 1)
        );

        sizeSeekBar = findViewById(
                R.id.size_bar);
        sizeSeekBar.setOnSeekBarChangeListener(
                new SeekBarDispatcher(this, 2)
        );

        autoCycleSeekBar = findViewById(
                R.id.hue_speed_bar);
        autoCycleSeekBar.setOnSeekBarChangeListener(
                new SeekBarDispatcher(this, 3)
        );

        spinSpeedSeekBar = findViewById(
                R.id.spin_speed_bar);
        spinSpeedSeekBar.setOnSeekBarChangeListener(
                new SeekBarDispatcher(this, 4)
        );

        previewImage = findViewById(
                R.id.spin_preview);

        // Rotates a full turn around the view's own center. With linear interpolation and infinite
        // repeat, the preview spins at a constant speed.
        spinAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        spinAnimation.setInterpolator(
                new LinearInterpolator()
        );
        spinAnimation.setRepeatCount(
                Animation.INFINITE
        );
        /**
         * Start with a zero duration; the spin speed bar sets the real one.
         */
        spinAnimation.setDuration(0);

        centerSwitch = findViewById(
                R.id.center_switch);
        // Kind 0 makes CheckedChangeDispatcher store the switch state in the renderer's
        // circleToCenter.
        centerSwitch.setOnCheckedChangeListener(
                new CheckedChangeDispatcher(this, 0)
        );

        gravitySpinner = findViewById(
                R.id.gravity_spinner);
        final ArrayAdapter<CharSequence> gravityAdapter = ArrayAdapter.createFromResource(
                getContext(),
                R.array.gravity_modes,
                /**
                 * Use the stock Spinner layout since we are not creating
                 * custom items.
                 */
                android.R.layout.simple_spinner_item
        );
        /**
         * Use the stock spinner dropdown view specification.
         */
        gravityAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        gravitySpinner.setAdapter(gravityAdapter);
        gravitySpinner.setOnItemSelectedListener(
                new SpinnerItemDispatcher(this, 0)
        );

        porterDuffSpinner = findViewById(
                R.id.blend_spinner);
        // Adapter positions follow PorterDuff.Mode.values(), the same array that
        // SpinnerItemDispatcher indexes and whose ordinal onStart selects.
        final ArrayAdapter<PorterDuff.Mode> porterDuffAdapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                PorterDuff.Mode.values()
        );
        /**
         * Use the stock spinner dropdown view specification.
         */
        porterDuffAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        porterDuffSpinner.setAdapter(porterDuffAdapter);
        porterDuffSpinner.setOnItemSelectedListener(
                new SpinnerItemDispatcher(this, 1)
        );

        scaleSpinner = findViewById(
                R.id.scale_spinner);
        /**
         * The elements come directly from an enum that provides its own
         * toString() method.
         */
        final ArrayAdapter<ImageScale> scaleAdapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                ImageScale.values()
        );
        scaleAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        // Positions line up with ImageScale ordinals, which onStart and the scale handler both
        // rely on.
        scaleSpinner.setAdapter(scaleAdapter);
        scaleSpinner.setOnItemSelectedListener(
                new SpinnerItemDispatcher(this, 2)
        );

        colorWheel = findViewById(
                R.id.color_wheel);
        colorWheel.setColorWheelListener(
                new MenuItemHandler(this)
        );

        ActionMenuView actionMenuView = findViewById(
                R.id.menu_view);
        MenuInflater menuInflater = activity.getMenuInflater();
        // Menu items are inflated into the action menu view's own menu, not the activity's options
        // menu, and MenuItemHandler matches their ids.
        menuInflater.inflate(
                R.menu.settings_menu,
                actionMenuView.getMenu());
        actionMenuView.setOnMenuItemClickListener(
                new MenuItemHandler(this)
        );
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The hsv values are copied once, so the brightness bar and the color wheel see the same
        // three values.
        final float[] hsvColor = Arrays.copyOf(thread.hsv, 3);
        // When progress changes here, listeners run with fromUser false, so these lines do not
        // write back to the renderer. The spin handler is the exception: it still updates the
        // animation duration.
        brightnessSeekBar.setProgress((int) (hsvColor[2] * 100));
        // Reverses the alpha handler: alpha 110 gives progress 100.
        alphaSeekBar.setProgress(thread.alpha - 10);
        // Reverses the size handler: trailSize 0.55 gives about (0.45 / 0.9) * 100 = 50, and the
        // int cast truncates toward zero.
        sizeSeekBar.setProgress((int) (((thread.trailSize - 0.1F) / 0.9F) * 100));
        autoCycleSeekBar.setProgress(thread.rotateSpeed);
        // Integer division reverses circleSpeed = progress * 90, so a speed of 360 gives 4.
        spinSpeedSeekBar.setProgress(thread.circleSpeed / 90);
        // The animation is attached each time the dialog starts, and its duration comes from the
        // spin bar handler.
        previewImage.setAnimation(spinAnimation);
        centerSwitch.setChecked(thread.circleToCenter);
        // MotionOrder.position must be the inverse of the array used in SpinnerItemDispatcher,
        // giving the spinner position for a motion mode.
        gravitySpinner.setSelection(MotionOrder.position(thread.motionMode));
        // Spinner setSelection can later call onItemSelected, but the handlers first compare
        // against the renderer, so selecting the current value again changes nothing.
        porterDuffSpinner.setSelection(thread.blendMode.ordinal());
        scaleSpinner.setSelection(thread.shape.ordinal());
        colorWheel.setSelectedColor(hsvColor);
        colorWheel.setSelectedSize(thread.trailSize);
        colorWheel.setSelectedAlpha(thread.alpha);
    }

    @Override
    public final void onStop() {

        // Reads from the activity's paint view renderer rather than from the thread field captured
        // at construction.
        final float[] hsvColor =
                Arrays.copyOf(
                        activity.paintView.getThread().hsv, 3);
        final int alpha = activity.paintView.getThread().alpha;
        final float sizeMultiplier = activity.paintView.getThread().trailSize;
        final int autoCycleHueSpeed = activity.paintView.getThread().rotateSpeed;
        final String gravityMode =
                MotionName.of(
                        activity
                                .paintView
                                .getThread()
                                .motionMode
                );

        // Only colour, alpha, size, hue speed and the gravity mode are written, and the mode is
        // stored by the name MotionName.of gives.
        final SharedPreferences.Editor editor = activity
                .preferences.edit();
        editor.putFloat("hsv0", hsvColor[0]);
        editor.putFloat("hsv1", hsvColor[1]);
        editor.putFloat("hsv2", hsvColor[2]);
        editor.putInt("alpha", alpha);
        editor.putFloat("sizeMultiplier", sizeMultiplier);
        editor.putInt("autoCycleHueSpeed", autoCycleHueSpeed);
        editor.putString("gravityMode", gravityMode);
        // apply queues the write asynchronously before the dialog finishes stopping.
        editor.apply();
        super.onStop();
    }
}
