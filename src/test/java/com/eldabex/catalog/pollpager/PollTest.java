/*
 * The tests run the poll flow from PollActivity through PollWizardActivity, using a poll fetched
 * from StandIn's server. They also exercise PollWizardModel's branching, the enabling of the Next
 * button and the storing of a Question. setUp runs before each test, stores client 4001 in
 * AppPreferences and clears the static PollActivity.mPoll. Tests that build the wizard directly
 * set mPoll to branchingPoll() first, since the wizard reads the poll from that field.
 */
package com.eldabex.catalog.pollpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.data.poll.DPoll_Answer;
import com.eldabex.catalog.data.poll.DPoll_Client;
import com.eldabex.catalog.data.poll.DQuestion;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.poll.Poll;
import com.eldabex.catalog.entity.poll.Poll_Answer;
import com.eldabex.catalog.entity.poll.Question;
import com.eldabex.catalog.pollpager.wizard.model.MultipleFixedChoicePage;
import com.eldabex.catalog.pollpager.wizard.model.Page;
import com.eldabex.catalog.ui.dialog.DialogDetailNotification;
import com.eldabex.catalog.webservice.Services;
import com.eldabex.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** A poll from PollActivity through the wizard to its result, and the wizard's rules. */
@RunWith(RobolectricTestRunner.class)
public class PollTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.ensureStarted();
        Client client = new Client();
        client.setId(4001L);
        new AppPreferences(context).APP_DATA.setClient(client);
        // mPoll is static, so without this reset a poll left by an earlier test would carry into
        // the next one.
        PollActivity.mPoll = null;
    }

    @Test
    public void pollAnsweredToItsEnd() throws Exception {
        // The intent carries poll id 1 and an empty Notification.
        Intent intent = new Intent(context, PollActivity.class).putExtra("id_poll", 1L).putExtra("notificacion", new Notification());
        PollActivity poll = Robolectric.buildActivity(PollActivity.class, intent).setup().get();
        // The title changes only once poll 1 has been loaded in the background.
        Wait.until(() -> ((TextView) poll.findViewById(R.id.tvPollTitle)).getText().toString().equals("Encuesta de satisfaccion"));
        poll.findViewById(R.id.btnPollStartPoll).performClick();
        // The wizard is built from the intent PollActivity started when the button was pressed.
        PollWizardActivity wizard = Robolectric.buildActivity(PollWizardActivity.class, shadowOf(poll).getNextStartedActivity()).setup().get();
        Button next = wizard.findViewById(R.id.btnPollNext);
        wizard.findViewById(R.id.ibtnPollInfo).performClick();
        // The info button opens a dialog with the current question's information text.
        assertEquals("Piense en su ultima visita.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPollInformation)).getText().toString());
        choose(wizard, 1); // "Regular", 5 points, asks what to improve
        next.performClick();
        ((EditText) page(wizard, R.id.etPageAnswer)).setText("Mas cajas");
        wizard.findViewById(R.id.ibtnPollComment).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPollComment)).setText("Los sabados");
        // The comment is saved on the current page's answer, which is the one read back below as
        // the "improve" answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCommentOk).performClick();
        next.performClick();
        choose(wizard, 0); // "Celulares", 2 points
        next.performClick();
        ((EditText) page(wizard, R.id.etPageAnswer)).setText("3");
        // On the fourth page the button's label changes to Finalizar.
        assertEquals("Finalizar", next.getText().toString());
        next.performClick();

        // The save runs in the background, so the test waits for the result dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DialogDetailNotification);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvNotificationDescription);
        assertEquals("Gracias por su opinion, un asesor le llamara para mejorar su atencion.", text.getText().toString());
        // This is 5 points for "Regular" plus 2 points for "Celulares", the values noted at the
        // two choices.
        assertEquals(7L, (long) new DPoll_Client(context).get().getPunctuation());
        // Answers come back in page order, and index 1 belongs to the page that asks what to
        // improve.
        Poll_Answer improve = new DPoll_Answer(context).list().get(1);
        assertEquals("Mas cajas", improve.getAnswer());
        assertEquals("Los sabados", improve.getComment());
        assertTrue(poll.isFinishing());
    }

    @Test
    public void branchAnswerChoosesTheFollowingPages() throws Exception {
        PollActivity.mPoll = branchingPoll();
        PollWizardModel model = new PollWizardModel(context, PollActivity.mPoll);
        // Three pages are in the sequence before the first question is answered.
        assertEquals(3, model.getCurrentPageSequence().size());
        Page first = model.getCurrentPageSequence().get(0);
        // A choice is stored under the key "_" in the page's data, and notifyDataChanged makes the
        // model rebuild its sequence.
        first.getData().putString("_", "Regular");
        first.notifyDataChanged();
        assertEquals("Regular:Que podriamos mejorar?", model.getCurrentPageSequence().get(1).getKey());
        first.getData().putString("_", "Mala");
        first.notifyDataChanged();
        List<Page> pages = model.getCurrentPageSequence();
        // With "Mala", the sequence grows to four pages and puts a multiple-choice page second.
        assertEquals(4, pages.size());
        assertTrue(pages.get(1) instanceof MultipleFixedChoicePage);
        assertEquals("Que productos le interesan?", pages.get(2).getTitle());
    }

    @Test
    public void requiredPagesHoldTheWizard() throws Exception {
        PollActivity.mPoll = branchingPoll();
        // Built without an intent, the wizard takes its poll straight from PollActivity.mPoll.
        PollWizardActivity wizard = Robolectric.buildActivity(PollWizardActivity.class).setup().get();
        Button next = wizard.findViewById(R.id.btnPollNext);
        ViewPager pager = wizard.findViewById(R.id.pagerPoll);
        assertFalse(next.isEnabled());
        // Until the first question is answered, the pager holds only that page.
        assertEquals(1, pager.getAdapter().getCount());
        choose(wizard, 0);
        assertTrue(next.isEnabled());
        // Answering the first question lets the pager show the three pages that follow from it.
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick(); // multiple choice: may stay empty
        assertTrue(next.isEnabled());
        next.performClick(); // number: required
        assertFalse(next.isEnabled());
        ((EditText) page(wizard, R.id.etPageAnswer)).setText("4");
        // Once the required number has text, Next is enabled again.
        assertTrue(next.isEnabled());
    }

    @Test
    public void aSecondTapOnFinishSavesThePollOnce() throws Exception {
        PollActivity.mPoll = branchingPoll();
        PollWizardActivity wizard = Robolectric.buildActivity(PollWizardActivity.class).setup().get();
        Button next = wizard.findViewById(R.id.btnPollNext);
        choose(wizard, 0);
        next.performClick();
        next.performClick();
        ((EditText) page(wizard, R.id.etPageAnswer)).setText("4");
        assertEquals("Finalizar", next.getText().toString());
        next.performClick();
        next.performClick(); // while the first save runs
        AtomicBoolean saved = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order. Once this marker runs,
        // both queued saves have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> saved.set(true)); // runs after the queued saves
        Wait.until(saved::get);
        assertEquals(1, new DPoll_Client(context).list().size());
    }

    @Test
    public void aQuestionWithoutStatusOrOrderIsStored() {
        DQuestion questions = new DQuestion(context);
        // Neither status nor order is set before saving, and the question can still be listed by
        // its poll id.
        Question question = new Question("Nos recomendaria?", 31, 0, 0);
        question.setPoll_id(9L);
        question.setAction(Action.Insert);
        questions.save(question);
        assertEquals("Nos recomendaria?", questions.listByPoll(9L).get(0).getQuestion());
    }

    /** The seed poll as PollActivity marks it: its first question branches. */
    private Poll branchingPoll() throws Exception {
        // getPoll fetches poll 1 from the server, and its value is cast to Poll.
        Poll poll = (Poll) new Services(context).getPoll(1L).value;
        poll.getQuestions().get(0).setType(200);
        return poll;
    }

    /**
     * The visible page is found by getUserVisibleHint, which the pager's adapter sets for its
     * current page. The helper throws AssertionError when no page is visible.
     */
    private static View page(PollWizardActivity wizard, int id) {
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments())
            if (fragment.getUserVisibleHint()) return fragment.getView().findViewById(id);
        throw new AssertionError("no page shown");
    }

    private static void choose(PollWizardActivity wizard, int position) {
        ListView list = (ListView) page(wizard, R.id.lvPageChoices);
        // The row view is passed as null, so the click reaches the page with only the position.
        list.performItemClick(null, position, 0);
    }
}
