/*
 * Shows one help topic passed in the launching intent under the "helptopic" key. onCreate reads
 * the topic and binds the two container views, then fillTopicsHelp builds the screen. It adds one
 * inflated block per detail topic with a title, a description, an optional image, an optional
 * video thumbnail that opens the video link, and a numbered list of steps. Each step can also
 * carry an image.
 */
package com.eldabex.catalog.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.help.HelpDetailTopic;
import com.eldabex.catalog.entity.help.HelpStep;
import com.eldabex.catalog.entity.help.HelpTopic;
import com.eldabex.catalog.util.Functions;

public class ActivityHelpDetail extends Activity {


    private HelpTopic topic;

    private TextView tvTitleHelpDetail;
    private LinearLayout lyDetailTopic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_detail);

        // The intent must carry extras or getExtras() returns null here; a missing "helptopic"
        // entry yields a null topic, which fillTopicsHelp skips.
        topic = (HelpTopic) this.getIntent().getExtras().get("helptopic");

        tvTitleHelpDetail = (TextView) findViewById(R.id.tvTitleHelpDetail);
        lyDetailTopic = (LinearLayout) findViewById(R.id.lyDetailTopic);

        // Must run after the findViewById calls because it writes into tvTitleHelpDetail and
        // lyDetailTopic.
        fillTopicsHelp();
    }

    public void fillTopicsHelp() {
        // With no topic nothing is added, so the screen keeps only what the layout itself defines.
        if(topic != null){
            tvTitleHelpDetail.setText(topic.getName());

            for (int i =0; i<topic.getLstDetailTopic().size(); i++){
                 HelpDetailTopic hdt = topic.getLstDetailTopic().get(i);

                 // With a null root the attach flag has no effect, so the block stays detached
                 // until addView at the end of this iteration.
                 View view = getLayoutInflater().inflate(R.layout.item_help_principal, null, true);

                 TextView tvHelpDetailTitle = (TextView) view.findViewById(R.id.tvHelpDetailTitle);
                 TextView tvHelpDetailDescription = (TextView) view.findViewById(R.id.tvHelpDetailDescription);
                 ImageView ivHelpDetailImage = (ImageView) view.findViewById(R.id.ivHelpDetailImage);
                 ImageView ivHelpDetailVideo = (ImageView) view.findViewById(R.id.ivHelpDetailVideo);
                 RelativeLayout lyHelpDetailVideo = (RelativeLayout) view.findViewById(R.id.lyHelpDetailVideo);
                 LinearLayout lyHelpDetailSteps = (LinearLayout) view.findViewById(R.id.lyHelpDetailSteps);

                tvHelpDetailTitle.setText(hdt.getTitle());
                tvHelpDetailDescription.setText(hdt.getDescription());

                // The stored value is a file name appended to App.CATALOG_IMAGEN; without one the
                // image view keeps its layout default.
                if(Functions.isValidString(hdt.getImage())){
                    Glide.with(this)
                            .load(App.CATALOG_IMAGEN + hdt.getImage())
                            .fallback(R.drawable.image_default)
                            .into(ivHelpDetailImage);
                }

                if(Functions.isValidString(hdt.getVideo())){
                        // The video container is made visible only here, for detail topics that
                        // have a video link.
                        lyHelpDetailVideo.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(Functions.getUrlThumbnailYoutube(hdt.getVideo()))
                                .fallback(R.drawable.image_default)
                                .into(ivHelpDetailVideo);
                        // The link is kept on the view itself and read back from the clicked view
                        // in onClick.
                        ivHelpDetailVideo.setTag(R.id.ivHelpDetailVideo, hdt.getVideo());
                        ivHelpDetailVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_VIEW on the parsed link lets the system choose which app
                                // opens the video.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag(R.id.ivHelpDetailVideo).toString())));
                            }
                        });
                }

                // Numbering restarts for each detail topic, so three steps show "1. ", "2. ", "3.
                // " under each title.
                int step = 1;
                for (HelpStep hs : hdt.getLstSteps()){
                    View vs = getLayoutInflater().inflate(R.layout.item_help_step, null, true);

                    TextView tvHelpStepNumber = (TextView) vs.findViewById(R.id.tvHelpStepNumber);
                    TextView tvHelpStepText = (TextView) vs.findViewById(R.id.tvHelpStepText);
                    ImageView ivHelpStepImage = (ImageView) vs.findViewById(R.id.ivHelpStepImage);

                    tvHelpStepNumber.setText(step + ". ");
                    tvHelpStepText.setText(hs.getText());

                    if(Functions.isValidString(hs.getImage())){
                        Glide.with(this)
                                .load(App.CATALOG_IMAGEN + hs.getImage())
                                .fallback(R.drawable.image_default)
                                .into(ivHelpStepImage);
                    }

                    lyHelpDetailSteps.addView(vs);
                    step++;
                }

                lyDetailTopic.addView(view);
            }
        }
    }

    /**
     * The View parameter gives this the signature of a click handler; finishing returns to the
     * previous screen.
     */
    public void back (View view){
        this.finish();
    }
}
