/*
 * Robolectric tests of what PaintActivity shows on start: a consent form on the first start, and a
 * rating prompt once enough starts have passed. Each start() creates a new activity within the
 * same test, and the answered consent and the start count carry across those activities. Dialogs
 * are read back as ShadowDialog's latest dialog. Buttons are pressed by clicking them and then
 * idling the main looper.
 */
package com.fenvelin.paintsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.paint.splash.PaintActivityCallbacks;

import B1.m_2;
import B1.t_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndRatingTest {

    private static PaintActivity start() {
        return Robolectric.buildActivity(PaintActivity.class).setup().get();
    }

    private static t_2 formView(Dialog dialog) {
        // The form's view is the first child of the dialog's content frame. It is cast to t_2 so
        // that its recorded events can be read.
        return (t_2) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstStartShowsTheConsentFormUntilItIsAnswered() {
        start();
        final Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("UMP_messagePresented", formView(consent).events.get(0));

        formView(consent).getChildAt(0).performClick();
        assertFalse(consent.isShowing());
        // Once the form is answered, a later start shows no new dialog, so the latest dialog is
        // still the dismissed one.
        start();
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFormShownTwiceReportsTheErrorAndLoadsANewOne() {
        final PaintActivity activity = start();
        // A one-element array lets the load callback store the form, since a lambda cannot assign
        // a local variable.
        final m_2[] form = new m_2[1];
        m_2.load(activity, loaded -> form[0] = loaded);
        final PaintActivityCallbacks callbacks = new PaintActivityCallbacks(activity);
        callbacks.h(form[0]);
        assertSame(form[0].f, ShadowDialog.getLatestDialog());

        // Showing the same form a second time must log the error under the ConsentForm tag. It
        // must also show a fresh dialog that holds a different form view.
        callbacks.h(form[0]);
        assertEquals("ConsentForm#show can only be invoked once. (3)",
                ShadowLog.getLogsForTag("ConsentForm").get(0).msg);
        final Dialog fresh = ShadowDialog.getLatestDialog();
        assertNotSame(form[0].f, fresh);
        assertNotSame(form[0].g, formView(fresh));
        assertTrue(fresh.isShowing());
    }

    private static AlertDialog startUntilRatingPrompt() {
        // With STARTS_BEFORE_RATING of n, starts 1 to n-1 show no AlertDialog and start n shows
        // the prompt.
        for (int i = 1; i < PaintActivity.STARTS_BEFORE_RATING; i++) {
            start();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
        start();
        final AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }

    private static void press(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        // The click's effects are posted to the main looper, so the looper is idled before
        // checking that the prompt closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void rateOpensTheStorePageAndStopsThePrompt() {
        press(startUntilRatingPrompt(), DialogInterface.BUTTON_POSITIVE);
        final PaintActivity next = start();
        // The application's next started activity must be the store page opened by the rate
        // button.
        final Intent store = shadowOf(next.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvelin.paintsplash",
                store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void noThanksStopsThePromptAndLaterOnlyClosesIt() {
        AlertDialog prompt = startUntilRatingPrompt();
        press(prompt, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button only closes the prompt: the very next start shows it again, and only
        // the negative button below stops it.
        start();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        start();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
