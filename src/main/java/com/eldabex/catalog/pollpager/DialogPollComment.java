/*
 * Non-cancelable, untitled dialog where the user writes a comment for the current poll page and
 * may attach a photo from the camera or gallery. Capturing and picking are delegated to the owning
 * PollWizardActivity, which is handed this dialog's image view. Only the OK and Cancel buttons
 * close it.
 */
package com.eldabex.catalog.pollpager;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.util.CustomTypeface;

public class DialogPollComment extends Dialog {

    private Button btnCommentOk;
    private Button btnCommentCancel;
    private EditText etPollComment;
    private ImageButton ibtnCommentPhoto;
    private ImageButton ibtnCommentGallery;
    private ImageView ivPollImage;

    /**
     * Kept so the button actions can be routed back to the wizard.
     */
    public PollWizardActivity activity;


    public DialogPollComment(PollWizardActivity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_poll_comment);

        // Apply custom type face.
        Typeface customTypeFace  = Typeface.createFromAsset(activity.getAssets(), "fonts/cronos_light.ttf");
        // Using the window's decor view as the root, after setContentView, lets the font reach
        // every view inflated from the layout.
        ViewGroup rootView       = (ViewGroup) this.getWindow().getDecorView();
        CustomTypeface.setTypeFace(customTypeFace, rootView);

        // Back presses and outside taps are ignored, so the user must choose OK or Cancel.
        setCancelable(false);
        btnCommentOk   = (Button) findViewById(R.id.btnCommentOk);
        btnCommentCancel  = (Button) findViewById(R.id.btnCommentCancel);
        etPollComment  = (EditText) findViewById(R.id.etPollComment);
        // The cursor is forced visible so the field shows where typing goes.
        etPollComment.setCursorVisible(true);
        ibtnCommentPhoto  = (ImageButton) findViewById(R.id.ibtnCommentPhoto);
        ibtnCommentGallery  = (ImageButton) findViewById(R.id.ibtnCommentGallery);
        ivPollImage   = (ImageView) findViewById(R.id.ivPollImage);

        // Passing ivPollImage lets the activity show the captured picture inside this dialog.
        ibtnCommentPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogPollComment.this.activity.loadFromCamera(ivPollImage);
            }
        });

        ibtnCommentGallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogPollComment.this.activity.loadFromGallery(ivPollImage);
            }
        });

        // Cancel closes without calling setComment, so any typed text is dropped.
        btnCommentCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // OK hands the comment to the activity's current page; the image went there when taken.
        btnCommentOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogPollComment.this.activity.setComment(etPollComment.getText().toString());
                dismiss();
            }
        });


    }

}
