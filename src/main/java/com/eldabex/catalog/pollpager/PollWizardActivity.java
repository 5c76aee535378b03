/*
 * Runs a poll as a ViewPager wizard in which each Page carries a question. onCreate takes the poll
 * from PollActivity.mPoll, builds a PollWizardModel, registers this activity as its listener and
 * creates a pager whose page count stops at the first required page that has no answer. The model
 * calls onPageTreeChanged to replace the page list and onPageDataChanged to recount the pages and
 * refresh the bottom bar, so answering a page unlocks the next one. The comment dialog and the
 * camera or gallery results write their values onto the current Page. The finish button starts
 * SavePoll once, guarded by mSaving.
 */
package com.eldabex.catalog.pollpager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.poll.DPoll_Answer;
import com.eldabex.catalog.data.poll.DPoll_Client;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.poll.Poll;
import com.eldabex.catalog.entity.poll.Poll_Answer;
import com.eldabex.catalog.entity.poll.Poll_Client;
import com.eldabex.catalog.entity.poll.Poll_Rule;
import com.eldabex.catalog.pollpager.wizard.model.AbstractWizardModel;
import com.eldabex.catalog.pollpager.wizard.model.ModelCallbacks;
import com.eldabex.catalog.pollpager.wizard.model.Page;
import com.eldabex.catalog.pollpager.wizard.model.ReviewItem;
import com.eldabex.catalog.pollpager.wizard.ui.PageFragmentCallbacks;
import com.eldabex.catalog.ui.dialog.DialogDetailNotification;
import com.eldabex.catalog.webservice.Services;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks the pages of PollActivity's poll. Next stays off while a required page is unanswered, and
 * the pages after it cannot be reached. The last page's button saves the answers (/Poll/Save) and
 * sends the rule the total punctuation falls in (/Poll/PostResultRule), whose notification is shown.
 */
public class PollWizardActivity extends AppCompatActivity implements PageFragmentCallbacks, ModelCallbacks {

    /**
     * Public and static, it holds the poll copied from PollActivity.mPoll in onCreate; that value
     * must be set before this activity starts, since getTitle is called on it right away.
     */
    public static Poll mPoll;

    private AbstractWizardModel mWizardModel;
    /**
     * Replaced on each onPageTreeChanged; the adapter, the bottom bar, getCutOffPage and SavePoll
     * all read it, so they follow the sequence the model currently reports.
     */
    private List<Page> mCurrentPageSequence;
    private ViewPager pagerPoll;
    private PagerAdapter adapter;
    private Button btnPollPrev;
    private Button btnPollNext;
    private View ibtnPollComment;
    /**
     * The ImageView of the open comment dialog, stored by loadFromCamera or loadFromGallery so
     * onActivityResult can show the picture there.
     */
    private ImageView ivCommentImage;
    /**
     * Set before SavePoll starts and cleared only when it fails, so further taps on finish while a
     * save runs, or after it succeeded, start no second save.
     */
    private boolean mSaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_wizard);
        mPoll = PollActivity.mPoll;
        mWizardModel = new PollWizardModel(this, mPoll);
        mWizardModel.registerListener(this);
        // Read once here; later changes arrive through onPageTreeChanged.
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();

        ((TextView) findViewById(R.id.tvPollWizardTitle)).setText(mPoll.getTitle());
        pagerPoll = (ViewPager) findViewById(R.id.pagerPoll);
        btnPollPrev = (Button) findViewById(R.id.btnPollPrev);
        btnPollNext = (Button) findViewById(R.id.btnPollNext);
        ibtnPollComment = findViewById(R.id.ibtnPollComment);

        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            private Object primaryItem;

            @Override
            public Fragment getItem(int position) {
                // Each position gets a new fragment from the page at that index of the current
                // sequence.
                return mCurrentPageSequence.get(position).createFragment();
            }

            @Override
            public int getCount() {
                // One past the cut-off, so the blocking page is reachable but nothing after it;
                // with 5 pages and page 2 required and empty, the count is 3, pages 0 to 2. When
                // nothing blocks, the cut-off is the last index and all pages show.
                return getCutOffPage() + 1;
            }

            @Override
            public int getItemPosition(Object object) {
                // Only the shown page keeps its fragment; the others may belong to another branch.
                return object == primaryItem ? POSITION_UNCHANGED : POSITION_NONE;
            }

            @Override
            public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Remembered so getItemPosition can tell the shown fragment apart when
                // notifyDataSetChanged runs.
                primaryItem = object;
            }
        };
        pagerPoll.setAdapter(adapter);
        pagerPoll.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recomputes the button label, enablement and comment button for the newly shown
                // page.
                updateBottomBar();
            }
        });
        btnPollPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Prev is hidden on page 0 by updateBottomBar, so this normally moves back exactly
                // one page.
                pagerPoll.setCurrentItem(pagerPoll.getCurrentItem() - 1);
            }
        });
        btnPollNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The last index of the whole sequence, the same test that gives the button its
                // finish label in updateBottomBar, turns Next into the save action.
                if (pagerPoll.getCurrentItem() == mCurrentPageSequence.size() - 1) {
                    if (!mSaving) {
                        // The flag is set on the main thread before the task starts, so a second
                        // tap cannot queue another save.
                        mSaving = true;
                        new SavePoll().execute();
                    }
                } else {
                    // The pager only holds pages up to the cut-off, and Next is disabled on that
                    // page while it stays unanswered, so this cannot skip a required page.
                    pagerPoll.setCurrentItem(pagerPoll.getCurrentItem() + 1);
                }
            }
        });
        findViewById(R.id.ibtnPollInfo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the current question's comment text as help for that question.
                new DialogInfoQuestion(PollWizardActivity.this, getCurrentPage().getQuestion().getComment()).show();
            }
        });
        ibtnPollComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogPollComment(PollWizardActivity.this).show();
            }
        });
        // Sets the buttons for page 0 before any page change event fires.
        updateBottomBar();
    }

    private Page getCurrentPage() {
        // Indexes the sequence by pager position, which stays in range because the pager count
        // never exceeds the sequence length; an empty sequence makes this throw.
        return mCurrentPageSequence.get(pagerPoll.getCurrentItem());
    }

    /**
     * The first required page without an answer; the last page when every required one has one.
     */
    private int getCutOffPage() {
        // Pages are checked in order, so an earlier blocking page hides every later one even if
        // those are answered.
        for (int i = 0; i < mCurrentPageSequence.size(); i++) {
            Page page = mCurrentPageSequence.get(i);
            if (page.isRequired() && !page.isCompleted()) {
                return i;
            }
        }
        // With an empty sequence this returns -1, giving the adapter a count of 0.
        return mCurrentPageSequence.size() - 1;
    }

    private void updateBottomBar() {
        int position = pagerPoll.getCurrentItem();
        Page page = getCurrentPage();
        btnPollNext.setText(position == mCurrentPageSequence.size() - 1 ? R.string.poll_finish : R.string.poll_next);
        // Optional pages and answered required pages allow moving on; a required unanswered page
        // disables the button, which also blocks finish on the last page.
        btnPollNext.setEnabled(!page.isRequired() || page.isCompleted());
        btnPollPrev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The button shows only when the question's allow_comment or allow_photography equals 1;
        // any other value hides it and frees its space.
        ibtnPollComment.setVisibility(page.getQuestion().getAllow_comment() == 1
                || page.getQuestion().getAllow_photography() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Page onGetPage(String key) {
        // Lets page fragments look up their Page by key through the model.
        return mWizardModel.findByKey(key);
    }

    @Override
    public void onPageTreeChanged() {
        // Only the list is replaced here; the adapter and the bar are refreshed in
        // onPageDataChanged.
        mCurrentPageSequence = mWizardModel.getCurrentPageSequence();
    }

    @Override
    public void onPageDataChanged(Page changedPage) {
        // Makes the adapter re-read getCount, so the cut-off moves forward once a required page is
        // answered, and through getItemPosition drops every fragment except the shown one.
        adapter.notifyDataSetChanged();
        updateBottomBar();
    }

    /**
     * Called by DialogPollComment's OK button.
     */
    public void setComment(String comment) {
        // Stored on the Page that is shown when the dialog's OK is pressed.
        getCurrentPage().comment = comment;
    }

    public void loadFromCamera(ImageView ivPollImage) {
        ivCommentImage = ivPollImage;
        // Request code 1 marks a camera result in onActivityResult.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }

    public void loadFromGallery(ImageView ivPollImage) {
        ivCommentImage = ivPollImage;
        // Request code 2 marks a gallery pick; onActivityResult treats any code other than 1 as
        // this case.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * A camera picture (its thumbnail) is saved as a JPEG in the photo folder; a gallery picture
     * is kept as its uri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the page's image unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == 1) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // Named by the current time, so each capture gets its own file in the photo
                // folder.
                File file = new File(App.getPhotoDir(), "poll_" + App.getCurrentTime() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Quality 90 of 100; the finally block closes the stream even if compress
                    // throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                ivCommentImage.setImageBitmap(bitmap);
                // The page keeps the file path, not the bitmap, as its image value.
                getCurrentPage().image = file.getPath();
            } else {
                ivCommentImage.setImageURI(data.getData());
                // Keeps the content uri string; no copy of the picture is made.
                getCurrentPage().image = data.getData().toString();
            }
        } catch (Exception e) {
            // Any failure, such as a write error, is only logged, and the page keeps its previous
            // image.
            e.printStackTrace();
        }
    }

    /**
     * Saves one Poll_Answer per answered page, on the server and then locally, and sends every rule
     * whose range holds the total punctuation. The last rule's notification is shown.
     */
    private class SavePoll extends AsyncTask<String, String, Notification> {
        /**
         * Set in the background when sending fails; onPostExecute checks it first to choose
         * between the error toast and the success path.
         */
        private String error;

        @Override
        protected Notification doInBackground(String... strings) {
            // Gathers the review items of every page in the current sequence; each item becomes
            // one Poll_Answer below.
            ArrayList<ReviewItem> items = new ArrayList<>();
            for (Page page : mCurrentPageSequence) {
                page.getReviewItems(items);
            }
            Poll_Client pollClient = new Poll_Client();
            pollClient.setPoll_id(mPoll.getId());
            pollClient.setClient_id(new AppPreferences(PollWizardActivity.this).APP_DATA.getClient().getId());
            pollClient.setDate(App.getCurrentTime());
            long total = 0;
            for (ReviewItem item : items) {
                Poll_Answer answer = new Poll_Answer();
                answer.setQuestion_id(item.mQuestion.getId());
                answer.setAnswer(item.getDisplayValue());
                answer.setComment(item.mComment);
                answer.setImage(item.mImage);
                answer.setPunctuation(item.mPunctuation);
                pollClient.getAnswers().add(answer);
                // A null punctuation counts as 0; items scoring 3, null and 5 give a total of 8.
                total += item.mPunctuation != null ? item.mPunctuation : 0;
            }
            pollClient.setPunctuation(total);
            Notification result = null;
            try {
                Services services = new Services(PollWizardActivity.this);
                // The server's reply, not the local object, is what gets stored, so the local rows
                // hold what the server saved.
                Poll_Client saved = services.savePoll_Client(pollClient);
                // A null reply ends the task with an error before anything is written locally.
                if (saved == null) {
                    error = "Encuesta no enviada, revise su conexion.";
                    return null;
                }
                new DPoll_Client(PollWizardActivity.this).update(saved, Action.Insert);
                DPoll_Answer dPoll_Answer = new DPoll_Answer(PollWizardActivity.this);
                for (Poll_Answer answer : saved.getAnswers()) {
                    dPoll_Answer.update(answer, Action.Insert);
                }
                // Rules are tried in list order and every matching one is sent, with inclusive
                // bounds; result keeps the last reply, so with rules 0 to 10 and 10 to 20 a total
                // of 10 sends both and keeps the second notification.
                for (Poll_Rule rule : mPoll.getListRules()) {
                    if (rule.getMinValue() <= total && total <= rule.getMaxValue_()) {
                        result = services.sendResultRule(rule, pollClient.getClient_id());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while sending or storing reports the same message, so
                // onPostExecute takes the error path even if a rule was already sent.
                error = "Encuesta no enviada, revise su conexion.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(Notification result) {
            if (error != null) {
                // Clearing the flag lets a later tap on finish try the save again.
                mSaving = false;
                Toast.makeText(PollWizardActivity.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(PollWizardActivity.this, "Encuesta enviada, gracias.", Toast.LENGTH_SHORT).show();
            // PollActivity is closed through its static reference when that is still set, so it is
            // not left behind this screen.
            if (PollActivity.pollActivity != null) {
                PollActivity.pollActivity.finish();
            }
            // No matching rule, or a rule reply of null, ends the wizard right away.
            if (result == null) {
                finish();
                return;
            }
            DialogDetailNotification dialog = new DialogDetailNotification(PollWizardActivity.this, result);
            // The wizard closes only after the user dismisses the notification dialog.
            dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                public void onDismiss(android.content.DialogInterface d) {
                    finish();
                }
            });
            dialog.show();
        }
    }
}
