/*
 * Shows one Notification in a title-less dialog: its message, an optional server image that opens
 * a one-photo gallery, an optional video thumbnail that opens the video URL, and buttons for the
 * web link, a map location and sharing. Sharing starts in shareNotification, which records the
 * action. It then either downloads the notification image in donwloadImageToShare or falls back to
 * a cached default picture in initShareIntent. Both paths end in initShareIntentWithImage, which
 * sends the picture plus a text built from the message, video and link. The share label is
 * computed once in the constructor and reused by every share.
 */
package com.eldabex.catalog.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.component.photoview.ViewPagerActivity;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.app.Notification_Ubication;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.DownloadUtils;
import com.eldabex.catalog.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DialogDetailNotification extends Dialog{

    private Notification noti;
    private Activity activity;
    private ImageView ivNotificationPhoto;
    private TextView tvLoadingNotiImage;
    /**
     * Prefix for the shared text, set in the constructor to "LA APP " plus either the "TEXTO
     * COMPARTIR" classification value or the upper-cased app name; with the value "TIENDA" it
     * reads "LA APP TIENDA".
     */
    private String textNameAppShare = "";

    public DialogDetailNotification(Activity activity, Notification noti) {
        super(activity);
        this.noti = noti;
        this.activity = activity;
        DClassification dClassification = new DClassification(activity);
        // The lookup is by description; a null result switches the label to the app name.
        Classification classification = dClassification.getByDescription("TEXTO COMPARTIR");
        textNameAppShare = classification != null ? classification.getValue() : activity.getString(R.string.app_name).toUpperCase();
        textNameAppShare  = "LA APP "+textNameAppShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_detail_notification);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        TextView tvNotificationDescription = (TextView) findViewById(R.id.tvNotificationDescription);
        ivNotificationPhoto = (ImageView) findViewById(R.id.ivNotificationPhoto);
        tvLoadingNotiImage = (TextView) findViewById(R.id.tvLoadingNotiImage);
        ImageView ivNotificationVideo = (ImageView) findViewById(R.id.ivNotificationVideo);
        ImageButton btnCloseDetailNotification = (ImageButton) findViewById(R.id.btnCloseDetailNotification);
        ImageButton btnShareDetailNotification = (ImageButton) findViewById(R.id.btnShareDetailNotification);
        ImageButton btnWebLinkNotification = (ImageButton) findViewById(R.id.btnWebLinkNotification);


        // The location button stays hidden unless the notification carries a ubication; the object
        // is stored as the button's tag so the shared onClickUbication listener can read it back.
        if(noti.getUbication() !=null){
            ImageButton btnUbicationNotification = (ImageButton) findViewById(R.id.btnUbicationNotification);
            btnUbicationNotification.setVisibility(View.VISIBLE);
            btnUbicationNotification.setTag(noti.getUbication());
            btnUbicationNotification.setOnClickListener( onClickUbication );
        }

        tvNotificationDescription.setText(noti.getMessage());
        // isValidValue rejects null, empty and the literal "null", so a missing image that arrives
        // as the text "null" also hides the photo block.
        if (this.isValidValue(noti.getImage())) {
            System.out.println("IMAGEN: " + App.CATALOG_IMAGEN + noti.getImage());
            Glide.with(activity).load(App.CATALOG_IMAGEN + noti.getImage())
                    .fallback(R.drawable.image_default)
                    .into(ivNotificationPhoto);
            // The loading label is hidden as soon as the load is requested, not when Glide
            // finishes loading.
            tvLoadingNotiImage.setVisibility(View.GONE);
            // The gallery receives the image path as stored, without the App.CATALOG_IMAGEN prefix
            // used for display.
            ivNotificationPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGallery(noti.getImage());
                }
            });
        }else{
            findViewById(R.id.lyNotificationPhoto).setVisibility(View.GONE);
        }
        // A null thumbnail from Functions.getUrlThumbnailYoutube hides the whole video block; any
        // non-null value makes the thumbnail open the raw video URL with ACTION_VIEW.
        String thumb = Functions.getUrlThumbnailYoutube(noti.getVideo_url());
        if ( thumb != null) {
            Glide.with(activity).load(thumb)
                    .fallback(R.drawable.image_default)
                    .into(ivNotificationVideo);
            ivNotificationVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(noti.getVideo_url())) );
                    Log.i("com.eldabex.catalog", "Video Playing....");
                }
            });
        }else{
            findViewById(R.id.lyNotificationVideo).setVisibility(View.GONE);
        }

        // Only the visibility depends on the link; the listener below is attached either way, and
        // exceptions from Functions.open_url are printed and dropped.
        if (!this.isValidValue(noti.getExternal_url())) {
            btnWebLinkNotification.setVisibility(View.GONE);
        }
        btnCloseDetailNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnShareDetailNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareNotification();
            }
        });
        btnWebLinkNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String urlWebLinkNotification = noti.getExternal_url();
                    Functions.open_url(activity,urlWebLinkNotification);
                }catch(Exception e){ e.printStackTrace(); }
            }
        });
    }

    /**
     * Treats null, "" and the string "null" as absent; a value of " " counts as present.
     */
    private boolean isValidValue(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    /**
     * The tracking action is keyed "compartirNotificacion/" plus the id and is sent first. Any
     * exception from it or from starting the download falls through to the default-image share, so
     * a chooser is still offered.
     */
    public void shareNotification() {
        try{
            ThisApplication.trackingSender.sendAction("compartirNotificacion/"+this.noti.getId(),"COMPARTIR");
            if( this.isValidValue(noti.getImage()) ){
                donwloadImageToShare();
            }else{
                initShareIntent();
            }
        }catch (Exception e){
            initShareIntent();
        }

    }
    /**
     * Builds an ACTION_SEND chooser with the file as EXTRA_STREAM and a composed text. With
     * message "Oferta", a video URL and no external URL, the text is "COMPARTIDO DESDE LA APP
     * TIENDA \nOferta\nTe invitamos que veas el video informativo: \n" followed by the trimmed
     * video URL. With an empty message, the text starts directly at the video or link line.
     */
    private void initShareIntentWithImage(File file){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        Uri contentUri;
        if(Build.VERSION.SDK_INT>=24){
            contentUri = FileProvider.getUriForFile(activity, "com.eldabex.catalog.tenta.fileprovider", file);
        }else{
            contentUri = Uri.fromFile(file);
        }
        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        String mensaje = "";
        if( noti.getMessage()!=null && !noti.getMessage().isEmpty() )
            mensaje += "COMPARTIDO DESDE "+textNameAppShare+" \n"+noti.getMessage();
        if( isValidValue( noti.getVideo_url() ) ) {
            mensaje += "\nTe invitamos que veas el video informativo: \n" + noti.getVideo_url().trim();
        }
        if( isValidValue( noti.getExternal_url() ) ) {
            mensaje += "\nMas Informacion en: \n" + noti.getExternal_url();
        }
        share.putExtra(Intent.EXTRA_TEXT, mensaje);
        // The MIME type is image/jpeg whatever format the downloaded file has.
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(share, "send"));
    }

    private void initShareIntent() {        // COMPARTIR CON LA IMAGEN POR DEFECTO

        // The default image is cached under a fixed name, so it is encoded and written only on the
        // first share. Write errors are logged, and the share intent is still started.
        File imageFileFolder = App.getPhotoCache();
        File imageFile = new File(imageFileFolder, "IMAGE_DEFAULT_NOTIFICATION.jpeg");
        if (!imageFile.exists()){
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_default_shop);
            try{
                FileOutputStream outStream = new FileOutputStream(imageFile.getPath());
                try {
                    byte[] arrayBitmap = toByteArray(bitmap);
                    outStream.write(arrayBitmap);
                } finally {
                    outStream.close();
                }
                bitmap.recycle();
            }catch (Exception e){
                e.printStackTrace();
                // Removing the partial file makes the next call's exists() check false, so the
                // encode is tried again.
                imageFile.delete();
            }
        }
        initShareIntentWithImage(imageFile);
    }

    /**
     * Encodes as JPEG at quality 80. The buffer starts at width*height bytes (a 200x200 bitmap
     * gives 40000) and grows if the output is larger.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        return bos.toByteArray();
    }

    /**
     * Wraps the single image, titled with the notification message, in an Entity_ with id 0 and a
     * one-item image list, passed to ViewPagerActivity under the "entity" extra.
     */
    private void showGallery(String url) {
        Intent intent = new Intent(activity, ViewPagerActivity.class);  // Dar Registro para abrir la Galeria de Imagenes
        List<Image> photos = new ArrayList<>();
        photos.add( new Image(0L,noti.getMessage(),url,1) );
        Entity_ entity = new Entity_(0L);
        entity.setImages(photos);
        intent.putExtra("entity", entity);
        activity.startActivity(intent);
    }

    public void donwloadImageToShare() {
        // Desacargando imagen a Alamcenamiento inrerno para ser enviada
        if(Build.VERSION.SDK_INT>22 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            Functions.verifyPremissions(activity);
        }else{
            new AsyncTask<String, String, File>(){
                DialogLoading dialogLoading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shown on the UI thread before the download starts, and cancelled in
                    // onPostExecute or onCancelled.
                    dialogLoading = new DialogLoading(activity,"Compartir","Descargando Imagen...");
                    dialogLoading.show();
                }
                @Override
                protected File doInBackground(String... strings) {
                    String urlImagen = App.CATALOG_IMAGEN + noti.getImage();
                    // Reuses a file already stored for this URL when DownloadUtils.getFileByUrl
                    // finds one, otherwise downloads into internal storage; a null result sends
                    // onPostExecute to the default-image share.
                    return DownloadUtils.getFileByUrl(urlImagen) != null ? DownloadUtils.getFileByUrl(urlImagen): DownloadUtils.downloadFileInternalStorage(urlImagen);
                }

                @Override
                protected void onPostExecute(File file) {
                    try{
                        // Al Finalizar de Decargar la imagen, Buscar un aplicativo de Compartir desde
                        dialogLoading.cancel();
                        if(file!=null){
                            initShareIntentWithImage(file);
                        }else{
                            initShareIntent();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCancelled() {
                    try{
                        dialogLoading.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    /**
     * Reads the Notification_Ubication put in the view tag. With lat -12.0, long -77.0 and
     * description "Tienda", the URI is "geo:-12.0,-77.0?q=-12.0,-77.0(Tienda)".
     */
    private View.OnClickListener onClickUbication = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Notification_Ubication set in onCreate; this listener is only
            // attached when that value is non-null.
            Notification_Ubication ubication = (Notification_Ubication)v.getTag();

            Intent geoIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("geo:"+ubication.getLatitude()+","+ubication.getLongitude()+"?" +
                            "q="+ubication.getLatitude()+","+ubication.getLongitude()+"(" + ubication.getDescription() +  ")"));
            activity.startActivity(geoIntent);
        }
    };
}
