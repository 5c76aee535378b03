/*
 * Shows one Message in a title-less dialog with its title and text, an optional image that opens a
 * one-photo gallery, an optional video thumbnail, a web link button and, when the message has a
 * poll id, a poll button that opens PollActivity. Each show() marks first-open in AppPreferences.
 * Only the close button notifies the optional DialogMessageListener before cancelling; a back
 * press or any other cancel does not call it.
 */
package com.eldabex.catalog.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.photoview.ViewPagerActivity;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.entity.base.Message;
import com.eldabex.catalog.pollpager.PollActivity;
import com.eldabex.catalog.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class DialogMessage extends Dialog {

    private Message message;
    private Activity activity;
    private ImageView ivMessagePhoto;
    private TextView tvLoadingMessageImage;
    /**
     * Optional; set through setDialogMessageListener and only called from the close button.
     */
    private  DialogMessageListener dialogMessageListener;

    public DialogMessage(Activity activity, Message message) {
        super(activity);
        this.message = message;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivMessagePhoto = (ImageView) findViewById(R.id.ivMessagePhoto);
        tvLoadingMessageImage = (TextView) findViewById(R.id.tvLoadingMessageImage);
        TextView tvTitleMessage = (TextView) findViewById(R.id.tvTitleMessage);
        TextView tvMessageDescription = (TextView) findViewById(R.id.tvMessageDescription);
        ImageView ivMessageVideo = (ImageView) findViewById(R.id.ivMessageVideo);
        ImageButton btnCloseMessage = (ImageButton) findViewById(R.id.btnCloseMessage);
        ImageButton btnWebLinkMessage = (ImageButton) findViewById(R.id.btnWebLinkMessage);
        ImageButton btnPollMessage = (ImageButton) findViewById(R.id.btnPollMessage);

        tvTitleMessage.setText(message.getTitle());
        tvMessageDescription.setText(message.getMessage());

        // isValidValue rejects null, empty and "null". The displayed URL is App.CATALOG_IMAGEN
        // plus the image path, while the gallery receives the bare path.
        if (this.isValidValue(message.getImage())) {
            System.out.println("IMAGEN: " + App.CATALOG_IMAGEN + message.getImage());
            Glide.with(activity).load(App.CATALOG_IMAGEN + message.getImage())
                    .fallback(R.drawable.image_default)
                    .into(ivMessagePhoto);
            // Hidden once the load is requested, not when it completes.
            tvLoadingMessageImage.setVisibility(View.GONE);
            ivMessagePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGallery(message.getImage());
                }
            });
        }else{
            findViewById(R.id.lyMessagePhoto).setVisibility(View.GONE);
        }
        // A null thumbnail hides the video block; otherwise tapping the thumbnail opens the video
        // URL with ACTION_VIEW.
        String thumb = Functions.getUrlThumbnailYoutube(message.getVideo());
        if (thumb!= null) {
            Glide.with(activity).load(thumb)
                    .fallback(R.drawable.image_default)
                    .into(ivMessageVideo);
            ivMessageVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(message.getVideo())) );
                    Log.i("com.eldabex.catalog", "Video Playing....");
                }
            });
        }else{
            findViewById(R.id.lyMessageVideo).setVisibility(View.GONE);
        }

        // The listener is attached only when the link is valid; exceptions from Functions.open_url
        // are printed and dropped.
        if (!this.isValidValue(message.getWeb_link())) {
            btnWebLinkMessage.setVisibility(View.GONE);
        }else{
            btnWebLinkMessage.setVisibility(View.VISIBLE);
            btnWebLinkMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        String url = message.getWeb_link();
                        Functions.open_url(activity,url);
                    }catch(Exception e){ e.printStackTrace(); }
                }
            });
        }

        // A null or non-positive poll id leaves the poll button in its layout's default state with
        // no listener.
        if (message.getId_poll() != null && message.getId_poll()>0) {
            btnPollMessage.setVisibility(View.VISIBLE);
            btnPollMessage.setOnClickListener( onClickPoll );
        }

        btnCloseMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before cancel, while the dialog is still showing.
                if(dialogMessageListener!=null)
                    dialogMessageListener.onDialogClosed();
                cancel();
            }
        });
    }

    /**
     * Each call stores setFirstOpen(true) through a fresh AppPreferences, after the dialog is
     * shown.
     */
    @Override
    public void show() {
        super.show();
        new AppPreferences( getContext() ).APP_DATA.setFirstOpen(true);
    }

    /**
     * null, "" and the string "null" count as absent.
     */
    private boolean isValidValue(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    public void setDialogMessageListener(DialogMessageListener dialogMessageListener) {
        this.dialogMessageListener = dialogMessageListener;
    }

    public interface DialogMessageListener{
        void onDialogClosed();
    }


    /**
     * Passes the poll id as "id_poll", and repackages the message's image, text and web link into
     * a new Notification sent as "notificacion".
     */
    private View.OnClickListener onClickPoll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, PollActivity.class);
            intent.putExtra("id_poll", message.getId_poll());

            Notification noti = new Notification();
            noti.setImage(message.getImage());
            noti.setMessage(message.getMessage());
            noti.setExternal_url(message.getWeb_link());

            intent.putExtra("notificacion", noti);
            activity.startActivity(intent);
        }
    };

    /**
     * Wraps the image in an Entity_ with id 0 and a single Image titled with the message text,
     * sent to ViewPagerActivity under "entity".
     */
    private void showGallery(String url) {
        Intent intent = new Intent(activity, ViewPagerActivity.class);  // Dar Registro para abrir la Galeria de Imagenes
        List<Image> photos = new ArrayList<>();
        photos.add( new Image(0L,message.getMessage(),url,1) );
        Entity_ entity = new Entity_(0L);
        entity.setImages(photos);
        intent.putExtra("entity", entity);
        activity.startActivity(intent);
    }
}
