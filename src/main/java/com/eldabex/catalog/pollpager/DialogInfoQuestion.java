/*
 * Cancelable, untitled dialog that shows a question's description text and closes when its OK
 * button is pressed.
 */
package com.eldabex.catalog.pollpager;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.util.Functions;

public class DialogInfoQuestion extends Dialog {

    private PollWizardActivity activity;
    private Button btnInfoOk;
    private TextView tvPollInformation;


    public DialogInfoQuestion(PollWizardActivity activity, String description) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_poll_info);

        // The typeface helper is given the owning activity, not this dialog's window.
        Functions.applyTypeFace(activity, "fonts/Roboto-Regular.ttf");
        // Besides the OK button, a back press or an outside tap also closes it.
        setCancelable(true);
        tvPollInformation = (TextView) findViewById(R.id.tvPollInformation);
        btnInfoOk   = (Button) findViewById(R.id.btnInfoOk);

        // When description fails isValidString, the text view keeps whatever text the layout sets.
        if(Functions.isValidString(description))
            tvPollInformation.setText(description);

        btnInfoOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
