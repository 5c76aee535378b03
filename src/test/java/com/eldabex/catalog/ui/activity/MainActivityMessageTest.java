/*
 * Checks that MainActivity shows the stored server Message in a DialogMessage on its first open
 * and not on a later one. The test first writes the message, a reference-data update date, a
 * client and a place, so the main screen has nothing to refresh. It then reads the dialog through
 * ShadowDialog, taps its poll button and checks the PollActivity intent. The ShadowDialog reset
 * before the second build makes a null latest dialog mean that this open showed none.
 */
package com.eldabex.catalog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.data.base.DMessage;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Message;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.pollpager.PollActivity;
import com.eldabex.catalog.ui.dialog.DialogMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The server's message on the main screen, with its poll button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMessageTest {

    @Test
    public void firstOpenShowsTheServerMessageOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Message message = new Message();
        message.setId(1L);
        message.setTitle("Encuesta");
        message.setMessage("Responda y gane.");
        // This poll id is expected back as the "id_poll" long extra of the PollActivity intent,
        // and the dialog's poll button is visible for this message.
        message.setId_poll(1L);
        // The message is inserted through DMessage before the screen is built, because
        // MainActivity reads it during setup.
        new DMessage(context).update(message, Action.Insert);
        // The reference data are as new as the server's, so the main screen doesn't refresh them.
        Classification updated = new Classification();
        updated.setId(Constantes.Update_Parameters.UPDATE_DATE);
        updated.setValue("1700000000000");
        new DClassification(context).update(updated, Action.Insert);
        // The start leaves a client and a place, which the main screen's drawer shows.
        Client client = new Client();
        client.setId(1L);
        new AppPreferences(context).APP_DATA.setClient(client);
        Place place = new Place();
        place.setId(1L);
        new AppPreferences(context).APP_DATA.setPlace(place);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getLatestDialog gives the last dialog shown; the cast fails the test if that dialog is
        // not a DialogMessage.
        DialogMessage dialog = (DialogMessage) ShadowDialog.getLatestDialog();
        assertEquals("Encuesta", ((TextView) dialog.findViewById(R.id.tvTitleMessage)).getText().toString());
        View pollButton = dialog.findViewById(R.id.btnPollMessage);
        assertEquals(View.VISIBLE, pollButton.getVisibility());
        pollButton.performClick();
        Intent poll = shadowOf(main).getNextStartedActivity();
        assertEquals(PollActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals(1L, poll.getExtras().getLong("id_poll"));

        // Later opens show no message.
        ShadowDialog.reset();
        // A second MainActivity is built over the same database and preferences, so the message
        // already shown must not appear again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
