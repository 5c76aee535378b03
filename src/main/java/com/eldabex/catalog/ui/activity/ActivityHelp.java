/*
 * Shows the help screen: an intro video thumbnail and two columns of help topics. Topics already
 * stored in AppPreferences are shown at once. A background task then downloads fresh topics and,
 * if it gets any, saves them and rebuilds the columns from storage. Each topic opens its detail
 * screen, except the topic with id 5, which opens ActivityComment. The video URL starts with a
 * built-in value and is replaced by the stored classification value when one exists.
 */
package com.eldabex.catalog.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.entity.help.HelpTopic;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.List;

public class ActivityHelp extends Activity
{
    private ImageView ivHelpVideoIntro;
    private LinearLayout lyHelpLeft;
    private LinearLayout lyHelpRight;

    private AppPreferences prefs;
    private List<HelpTopic> topics;
    private TextView tvLoadingHelp;
    /**
     * This built-in URL is used only when no classification is stored. The click listener reads
     * the field when tapped, so the value assigned in onCreate is the one that opens.
     */
    private String videoHelp = "https://www.youtube.com/watch?v=O5m33x9j4v4";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);

        // topics has to be loaded before fillTopicsHelp runs, because that method calls isEmpty on
        // it.
        prefs = new AppPreferences(getApplicationContext());
        topics = prefs.HELP.getHelpTopicsList();

        ivHelpVideoIntro = (ImageView) findViewById(R.id.ivHelpVideoIntro);
        lyHelpLeft = (LinearLayout) findViewById(R.id.lyHelpLeft);
        lyHelpRight = (LinearLayout) findViewById(R.id.lyHelpRight);
        tvLoadingHelp = (TextView) findViewById(R.id.tvLoadingHelp);

        Glide.with(this)
                .load(App.CATALOG_IMAGEN + "thumbnail_video_initial.jpg")
                .fallback(R.drawable.image_default_shop)
                .into(ivHelpVideoIntro);

        fillTopicsHelp();

        DClassification dClassification = new DClassification(this);
        Classification classification = dClassification.get(Constantes.Videos_Type.VIDEO_PRINCIPAL_PANTALLA_AYUDA);

        if (classification != null)
        {
            this.videoHelp = classification.getValue();
        }


        ivHelpVideoIntro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoHelp)));
            }
        });

        new AsyncTask<String, String, String>()
        {
            @Override
            protected String doInBackground(String... params)
            {
                // The task returns ERROR when offline, when the call throws or when the response
                // is empty, and storage is left as it is in those cases. Only a non-empty list
                // overwrites the stored topics.
                if (Functions.isOnline(getApplicationContext()))
                {
                    Services services = new Services(ActivityHelp.this);
                    List<HelpTopic> sTopics = new ArrayList<>();
                    try
                    {
                        // sTopics starts as an empty list, so an exception here falls through to
                        // ERROR.
                        sTopics = services.getHelpTopics();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (!sTopics.isEmpty())
                    {
                        prefs.HELP.setHelpTopicsList(sTopics);
                        return "OK";
                    }
                }
                return "ERROR";
            }

            @Override
            protected void onPostExecute(String result)
            {
                try
                {
                    if (result.equals("OK"))
                    {
                        // The topics are read back from storage instead of using the downloaded
                        // list directly.
                        topics = prefs.HELP.getHelpTopicsList();
                        fillTopicsHelp();
                    } else if (topics.isEmpty())
                    {
                        tvLoadingHelp.setText(getString(R.string.msg_not_donwload_help_topics));
                    }
                } catch (Exception ex)
                {
                    Log.e("Descarga de Temas de ayuda", ex.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Metodo para llenar los tema s de ayuda
     */
    public void fillTopicsHelp()
    {
        // Both columns are cleared first, so a second call after a download replaces the items
        // instead of adding to them.
        lyHelpLeft.removeAllViews();
        lyHelpRight.removeAllViews();

        View viewHelp;
        ImageButton ivHelpTopic;
        TextView tvHelpTopic;

        if (!topics.isEmpty())
        {
            tvLoadingHelp.setVisibility(View.GONE);

            for (int i = 0; i < topics.size(); i++)
            {
                viewHelp = getLayoutInflater().inflate(R.layout.item_help_topic, null, true);
                ivHelpTopic = (ImageButton) viewHelp.findViewById(R.id.ivHelpTopic);
                tvHelpTopic = (TextView) viewHelp.findViewById(R.id.tvHelpTopic);

                Glide.with(this)
                        .load(App.CATALOG_IMAGEN + topics.get(i).getImage())
                        .fallback(R.drawable.image_default)
                        .into(ivHelpTopic);

                // The topic is stored on the button under the button's own view id, so the click
                // listener can read it back from the clicked view.
                ivHelpTopic.setTag(R.id.ivHelpTopic, topics.get(i));

                // The topic with id 5 opens ActivityComment instead of the detail screen.
                if (topics.get(i).getId().equals(5L))
                {
                    ivHelpTopic.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(ActivityHelp.this, ActivityComment.class);
                            startActivity(intent);
                        }
                    });
                } else
                {
                    ivHelpTopic.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            HelpTopic ht = (HelpTopic) v.getTag(R.id.ivHelpTopic);
                            Intent intent = new Intent(ActivityHelp.this, ActivityHelpDetail.class);
                            intent.putExtra("helptopic", ht);
                            startActivity(intent);
                        }
                    });
                }

                tvHelpTopic.setText(topics.get(i).getName());

                // Even indices go to the left column and odd indices to the right. For example,
                // five topics put 0, 2 and 4 on the left and 1 and 3 on the right.
                if (i % 2 == 0)
                {
                    lyHelpLeft.addView(viewHelp);
                } else
                {
                    lyHelpRight.addView(viewHelp);
                }
            }
        }
    }

    /**
     * Opens the same comment screen as the topic with id 5.
     */
    public void consulta(View view) {
        Intent intent = new Intent(ActivityHelp.this, ActivityComment.class);
        startActivity(intent);
    }

    /**
     * Metodo para regresar al home
     *
     * @param view
     */
    public void back(View view)
    {
        finish();
    }
}
