/*
 * Shows the intro screen for one poll named by the launching intent and lets the user start the
 * poll wizard. onCreate reads the poll id and a Notification from the extras, shows a video
 * thumbnail and a web-link button only when that notification has them, and starts DownloadPoll.
 * The task takes the poll from the local DPoll store or, failing that, from Services.getPoll, then
 * marks conditional questions and stores the poll. Afterwards it reloads the poll from its saved
 * JSON tree into the static mPoll. startPoll opens PollWizardActivity with no extras, and only
 * once mPoll is set.
 */
package com.eldabex.catalog.pollpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.poll.DAnswer;
import com.eldabex.catalog.data.poll.DPoll;
import com.eldabex.catalog.data.poll.DPoll_Rule;
import com.eldabex.catalog.data.poll.DQuestion;
import com.eldabex.catalog.data.poll.DQuestion_Conditional;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.poll.Answer;
import com.eldabex.catalog.entity.poll.Poll;
import com.eldabex.catalog.entity.poll.Poll_Rule;
import com.eldabex.catalog.entity.poll.Question;
import com.eldabex.catalog.entity.poll.Question_Conditional;
import com.eldabex.catalog.util.CustomTypeface;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class PollActivity extends AppCompatActivity {

    /**
     * Points to the most recently created instance and is assigned in onCreate.
     */
    public static PollActivity pollActivity;

    /**
     * Shared static poll, written on the background thread in doInBackground and replaced on the
     * main thread in onPostExecute. Null means no poll is available.
     */
    public static Poll mPoll = null;

    private DPoll dPoll=null;

    private Long id_poll=0l;
    private Notification notificacion = new Notification();

    private Toolbar toolbar;

    private TextView tvPollTitle;
    private ImageView ivPollImage;
    private ImageView ivPollVideo;
    private RelativeLayout lyPollVideo;
    private TextView tvPollDescription;
    private Button btnPollWebLink;
    private Button btnPollStartPoll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_poll);
        CustomTypeface.setTypeFace(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"),
                (ViewGroup) getWindow().getDecorView());
        dPoll = new DPoll(this);
        pollActivity =this;
        tvPollTitle = (TextView) findViewById(R.id.tvPollTitle);
        ivPollImage = (ImageView) findViewById(R.id.ivPollImage);
        ivPollVideo = (ImageView) findViewById(R.id.ivPollVideo);
        lyPollVideo = (RelativeLayout) findViewById(R.id.lyPollVideo);
        tvPollDescription = (TextView) findViewById(R.id.tvPollDescription);
        btnPollWebLink = (Button) findViewById(R.id.btnPollWebLink);
        btnPollStartPoll = (Button) findViewById(R.id.btnPollStartPoll);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The intent must carry extras; if the id_poll key is missing, getLong yields 0.
        id_poll     = getIntent().getExtras().getLong("id_poll");
        // The notification is dereferenced right below, so the launching intent must include it
        // under this key.
        notificacion= (Notification) getIntent().getExtras().getSerializable("notificacion");

        // Miniatura de video Youtube.
        String thumbnail = Functions.getUrlThumbnailYoutube(notificacion.getVideo_url());
        // The video block is shown and made clickable only when a thumbnail URL was derived.
        // Otherwise it keeps its layout visibility.
        if (thumbnail != null)
        {
            lyPollVideo.setVisibility(View.VISIBLE);
            Glide.with(this).load(thumbnail).fallback(R.drawable.image_default).into(ivPollVideo);
            ivPollVideo.setOnClickListener(onClickVideoPoll);
        }

        // Link externo.
        if (Functions.isValidString(notificacion.getExternal_url()))
        {
            // The link button is shown and wired only for a valid external URL.
            btnPollWebLink.setVisibility(View.VISIBLE);
            btnPollWebLink.setOnClickListener(onClickUrlPoll);
        }

        btnPollStartPoll.setOnClickListener(onClickStartPoll);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(onClickCancel);

        // Started last, after the views that the task fills in onPostExecute have been found.
        new DownloadPoll().execute();
    }

    private View.OnClickListener onClickVideoPoll = new View.OnClickListener() {
        public void onClick(View v) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notificacion.getVideo_url())));
            Log.i("com.eldabex.catalog", "Video Playing....");
        }
    };

    private View.OnClickListener onClickUrlPoll = new View.OnClickListener() {
        public void onClick(View v) {
            Functions.open_url(PollActivity.this, notificacion.getExternal_url());
        }
    };

    private View.OnClickListener onClickStartPoll = new View.OnClickListener() {
        public void onClick(View v) {
            startPoll(null);
        }
    };

    private View.OnClickListener onClickCancel = new View.OnClickListener() {
        public void onClick(View v) {
            cancel(v);
        }
    };

    public void cancel(View v) {
        finish();
    }

    public void startPoll(View v) {
        // While mPoll is null the wizard is not opened, and a toast asks the user to check the
        // connection instead.
        if(mPoll!=null)
            startActivity(new Intent(this, PollWizardActivity.class));
        else
            Toast.makeText(this, "Encuesta no descargada, revise su conexion.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the stored row and returns the poll parsed from its poll_tree JSON, not the row
     * itself. The date format matches setConditionalTypes, so dates written there parse back.
     */
    private Poll loadPoll(Long id) {
        DPoll dblPoll = new DPoll(this);
        Poll poll = dblPoll.get(id);
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("MMM dd,yyyy");
        Gson gson = gsonb.create();
        poll = gson.fromJson(poll.getPoll_tree(), Poll.class);
        return poll;
    }

    /**
     * Deleting before inserting replaces any stored copy of the same poll; the poll's rules are
     * then inserted one by one.
     */
    private void savePoll(Poll poll) {
        DPoll dataPoll = new DPoll(this);
        poll.setAction(Action.Delete);
        dataPoll.save(poll);

        poll.setAction(Action.Insert);
        dataPoll.save(poll);

        DPoll_Rule dPoll_Rule = new DPoll_Rule(this);
        for (Poll_Rule bins : poll.getListRules()) {
            dPoll_Rule.update(bins, Action.Insert);
        }
    }

    /**
     * Saves a question and then its answers. For a type 200 question, each answer with
     * conditionals leads through saveAnswerConditionals back here for each follow-up question, so
     * a nested tree is written depth first.
     */
    private void saveQuestion(Question question,
                              DQuestion dataQuestion,
                              DAnswer dataAnswer,
                              DQuestion_Conditional dataQuestion_Conditional) {

        question.setAction(Action.Insert);
        dataQuestion.save(question);

        for (Answer answer : question.getAnswers()) {
            answer.setAction(Action.Insert);
            dataAnswer.save(answer);
            if (question.getType() == 200 && answer.getConditionals().size() > 0) {
                saveAnswerConditionals(answer, dataQuestion,
                        dataAnswer, dataQuestion_Conditional);
            }
        }
    }

    private void saveAnswerConditionals(Answer answer,
                                        DQuestion dataQuestion,
                                        DAnswer dataAnswer,
                                        DQuestion_Conditional dataQuestion_Conditional) {

        for (Question_Conditional condition : answer.getConditionals()) {
            condition.setAction(Action.Insert);
            dataQuestion_Conditional.save(condition);
            saveQuestion(condition.getQuestion(), dataQuestion, dataAnswer,
                    dataQuestion_Conditional);
        }
    }

    /**
     * Marks conditional questions, then serializes the whole poll into poll_tree, so the stored
     * JSON carries the type 200 marks that loadPoll reads back.
     */
    private void setConditionalTypes(Poll poll) {
        for (Question question : poll.getQuestions()) {
            loadConditionalTypes(question);
        }
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.setDateFormat("MMM dd,yyyy");
        Gson gson = gsonb.create();
        poll.setPoll_tree(gson.toJson(poll));
    }

    /**
     * Sets type 200 on any question that has an answer with at least one conditional, then
     * recurses into each follow-up question. Example: Q1's answer A1 has conditional C1 leading to
     * Q2, whose answers have none; Q1 becomes 200 and Q2 keeps its type.
     */
    private void loadConditionalTypes(Question question) {
        for (Answer answer : question.getAnswers()) {
            if (answer.getConditionals() != null
                    && !answer.getConditionals().isEmpty()) {

                question.setType(200);
                for (Question_Conditional conditional : answer.getConditionals()) {
                    Question questionCond = conditional.getQuestion();
                    loadConditionalTypes(questionCond);
                }
            }
        }
    }

    /**
     * Deletes each top-level question, then inserts the whole tree via saveQuestionsRecursive. A
     * failure while building the conditional store is printed, and the save goes on with that
     * store null. Any other exception is also printed and swallowed, so callers cannot see a
     * failed save.
     */
    public void saveQuestions(Poll entity) {
        if (!entity.getQuestions().isEmpty()) {
            DQuestion bQuestion = null;
            DAnswer bAnswer = null;
            DQuestion_Conditional bQuestionConditional = null;
            try {
                bQuestion = new DQuestion(this);
                bAnswer = new DAnswer(this);
                try {
                    bQuestionConditional = new DQuestion_Conditional(this);
                } catch (Exception ex) {
                    System.out.println("Error al guardar poll");
                }
                try {
                    for (Question question : entity.getQuestions()) {
                        question.setAction(Action.Delete);
                        bQuestion.save(question);
                    }
                    saveQuestionsRecursive(entity.getId(), null, bQuestion, bAnswer,
                            bQuestionConditional, entity.getQuestions());
                } catch (Exception ex) {
                    System.out.println("Error al guardar poll");
                }
            } catch (Exception ex) {
                System.out.println("Error al guardar poll");
            }
        }
    }


    /**
     * Inserts each question with the poll id, then each answer with the question's id, then
     * follows every conditional with a one-element list. Example, for Q1 with answer A1 and
     * conditional C1 leading to Q2: Q1 is saved, A1 is saved with Q1's id, and C1 gets A1's id.
     * The recursive call then saves Q2, gives C1 Q2's id, saves C1 and handles Q2's answers.
     */
    public void saveQuestionsRecursive(Long poll_id, Question_Conditional conditional,
                                       DQuestion bQuestion, DAnswer bAnswer,
                                       DQuestion_Conditional bQuestionConditional,
                                       List<Question> questionsToSave) {
        for (Question qst : questionsToSave) {
            qst.setAction(Action.Insert);
            qst.setPoll_id(poll_id);
            // Ids are read from the question after this save, and those are the values passed to
            // its answers and its conditional.
            bQuestion.save(qst);
            if (conditional != null) {
                conditional.setQuestion_id(qst.getId());
                conditional.setAction(Action.Insert);
                bQuestionConditional.save(conditional);
                // Cleared so that only the first question of the list is linked to the
                // conditional; recursive calls pass a single question anyway.
                conditional = null;
            }
            for (Answer answer : qst.getAnswers()) {
                answer.setQuestion_id(qst.getId());
                answer.setAction(Action.Insert);
                bAnswer.save(answer);
                if (!answer.getConditionals().isEmpty()) {

                    for (Question_Conditional question_Conditional : answer
                            .getConditionals()) {
                        List<Question> questionAux = new ArrayList<Question>();
                        questionAux.add(question_Conditional.getQuestion());
                        question_Conditional.setAction(Action.Insert);
                        question_Conditional.setAnswer_id(answer.getId());
                        saveQuestionsRecursive(poll_id, question_Conditional, bQuestion,
                                bAnswer, bQuestionConditional, questionAux);
                    }
                }
            }
        }
    }

    /**
     * Same effect as cancel: it closes this screen.
     */
    public void back(View view){
        finish();
    }

    /**
     * Loads the poll off the main thread behind a non-cancelable progress dialog and reports "OK"
     * or "ERROR" to onPostExecute.
     */
    public class DownloadPoll extends AsyncTask<String, String, String> {

        ProgressDialog dialog= new ProgressDialog(PollActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setCancelable(false);
            dialog.setTitle("Se esta descargando la encuesta, espere un momento por favor.");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A stored poll with an id ends the task without any network call.
                mPoll = dPoll.get(id_poll);
                if (mPoll != null && mPoll.getId() != null) {
                    return "OK";
                }

                // Conultar encuesta al Webservice.
                Services services = new Services(PollActivity.this);
                ResponseDumark responseDumark = services.getPoll(id_poll);
                // Any response other than "OK" falls through to ERROR; on success the value is
                // cast to Poll.
                if (responseDumark.response.equals("OK")) {
                    mPoll = (Poll) responseDumark.value;
                    // Marking must come before savePoll so that the stored poll_tree includes the
                    // type 200 marks.
                    setConditionalTypes(mPoll);
                    savePoll(mPoll);
                    return "OK";
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Clearing mPoll makes startPoll refuse to open the wizard.
                mPoll = null;
            }
            return "ERROR";
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            try {
                if (status.equals("OK")) {
                    // On OK the poll is always reloaded from the store, so mPoll becomes the tree
                    // parsed from poll_tree whether it came from the cache or the service.
                    mPoll = loadPoll(id_poll);
                    Toast.makeText(PollActivity.this, "Encuesta descargada correctamente.", Toast.LENGTH_SHORT).show();
                    tvPollTitle.setText (mPoll.getTitle());
                    tvPollDescription.setText (mPoll.getDescription());

                    if (Functions.isValidString(mPoll.getImage())) {
                        // The image name is relative and gets the App.CATALOG_IMAGEN prefix.
                        Glide.with(PollActivity.this).load(App.CATALOG_IMAGEN + mPoll.getImage()).into(ivPollImage);
                    }
                } else {
                    Toast.makeText(PollActivity.this, "Encuesta no descargada, revise su conexion.", Toast.LENGTH_LONG).show();
                }
                // The dialog is cancelled on both branches and again in the catch, so a display
                // error does not leave it on screen.
                dialog.cancel();

            } catch(Exception ex){
                ex.printStackTrace();
                dialog.cancel();
            }
        }
    }
}
