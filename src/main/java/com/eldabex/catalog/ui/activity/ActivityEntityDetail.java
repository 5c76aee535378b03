/*
 * Shows the full detail screen for one catalog item received through the launching intent: name,
 * description, brand and model, prices in the user's selected currency, attributes, an attachment,
 * payment plans and related items. onCreate fills everything once, after making the principal
 * image the first entry of the item's image list. The pager adapter, thumbnail strip, arrow
 * buttons and full-screen viewer all index into that same list in step. A background task loads
 * similar and complementary items, whose cards reopen this same screen. Favorite and cart
 * membership live in AppPreferences, are read in onResume and are toggled by the click handlers,
 * while sharing downloads the image in the background and then opens a chooser with intents
 * tailored to each installed app.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.transition.Slide;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.util.Util;
import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.component.photoview.ViewPagerActivity;
import com.eldabex.catalog.component.shimmer.Shimmer;
import com.eldabex.catalog.component.shimmer.ShimmerTextView;
import com.eldabex.catalog.data.base.DAttributes;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Entity_Attribute;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.entity.base.Price_Entity;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.entity.sales.Entity_Payment_Plan;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.DownloadUtils;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityEntityDetail extends AppCompatActivity {

    /**
     * The item shown on this screen, deserialized from the launching intent. Its image list is
     * edited in onCreate so the principal image sits at index 0, and every gallery, thumbnail and
     * share path reads from this same object.
     */
    private Entity_ entity;
    /**
     * Item price converted to the user's selected currency in onCreate. The displayed price and
     * each payment plan's quotes are computed from it, so it must be set before those views are
     * filled.
     */
    private double priceCurrencySelected = 0;
    private AppPreferences prefs;
    private CurrencyConverter currencyConverter;

    private TextView tvName, tvPriceEntity, tvLastPriceEntity, tvDescription, tvMarca, tvModelo, tvAttribs;
    private ImageView ivDefault, ivFavoriteButton, ivCartButton, ivAttachedVideo, ivAttachedPhoto;
    private ViewPager vpDetailGallery;
    private LinearLayout lyThumbnailImages, lyListOtherOptions, lyListComplementary, lyClickCart;
    private ImageButton ibtnLeftIndicator, ibtnRightIndicator;
    private TextView tvClickCart, tvClickFavorites, tvCountCart;
    private ShimmerTextView tvOfferEntity;
    private RelativeLayout lyAttached;
    /**
     * Inflated thumbnail rows, kept in the same order as entity.getImages().
     * refreshViewsThumbnails treats a list index as an image index, so the two lists must stay
     * aligned. The list is empty when there are fewer than two images.
     */
    private List<View> lstImageViews;


    //TOOLBAR SUPPORT
    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK above 20 means API 21 or higher, where window content transitions exist.
        // requestFeature has to run before setContentView, because Android refuses to add a window
        // feature once content has been set.
        if (Build.VERSION.SDK_INT > 20) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setExitTransition(new Slide());
            getWindow().setEnterTransition(new Slide());
        }
        setContentView(R.layout.activity_entity_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Binds every view field and sets up the toolbar; all the code below uses those fields, so
        // this call must come first.
        initComponents();
        prefs = new AppPreferences(this);
        currencyConverter = new CurrencyConverter(this);
        // Precondition: the starting intent carries a serializable Entity_ under the "entity" key,
        // as onClickEntity supplies when opening a related item.
        entity = (Entity_) getIntent().getExtras().getSerializable("entity");
        priceCurrencySelected = currencyConverter.toCurrencySelected(entity.getPrice(), entity.getCurrency_id());

        ThisApplication.trackingSender.sendAction("acticulo/" + entity.getId(), "VER ARTICULO", null, entity.getT_attrib1());
        tvName.setText(entity.getName());

        // A summary containing the closing-tag marker "</" is rendered as HTML; any other summary
        // is shown as plain text.
        if (entity.getSummary().contains("</"))
            tvDescription.setText(Html.fromHtml(entity.getSummary()));
        else
            tvDescription.setText(entity.getSummary());

        // The brand line is hidden when there is no mark or its name fails
        // Functions.isValidString. The address field is shown as the model in the same way just
        // below.
        if (entity.getMark() == null || !Functions.isValidString(entity.getMark().getName()))
            tvMarca.setVisibility(View.GONE);
        else
            tvMarca.setText("Marca: " + entity.getMark().getName());

        if (!Functions.isValidString(entity.getAddress()))
            tvModelo.setVisibility(View.GONE);
        else
            tvModelo.setText("Modelo: " + entity.getAddress());

        tvPriceEntity.setText(Functions.formatDouble(priceCurrencySelected,
                currencyConverter.quantityDecimals) + " " + currencyConverter.currencySelected.getAbbreviation());
        // The text is set even for a zero price, but the view is hidden unless the raw price is
        // positive.
        tvPriceEntity.setVisibility(entity.getPrice() > 0 ? View.VISIBLE : View.GONE);

        if (Functions.isValidString(entity.getOffer())) {
            tvOfferEntity.setVisibility(View.VISIBLE);
            tvOfferEntity.setText(entity.getOffer());
            Shimmer shimmer = new Shimmer();
            // The shimmer effect on the offer text runs for 150 repeats and then stops.
            shimmer.setRepeatCount(150);
            shimmer.start(tvOfferEntity);
        } else tvOfferEntity.setVisibility(View.GONE);

        // The second price entry (index 1) is shown struck through, as the earlier price beside
        // the current one. With zero or one entries the view keeps the visibility the layout gave
        // it.
        if (entity.getPrice_entities().size() > 1) {
            Price_Entity lastPrice = entity.getPrice_entities().get(1);
            tvLastPriceEntity.setVisibility(View.VISIBLE);
            tvLastPriceEntity.setText(currencyConverter.toCurrencySelectedString(lastPrice.getPrice(), lastPrice.getCurrency_id()));
            tvLastPriceEntity.setPaintFlags(tvLastPriceEntity.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Builds an Image for the item's main picture with status -5, the marker the check below
        // looks for; its id is set to 0.
        Image imagePrincipal = new Image(entity.getId(), entity.getName(), entity.getImage(), -5);
        imagePrincipal.setId(0L);

        // With no image list, a new list is made holding the principal image, but only when its
        // file name is valid, so the list can stay empty and the default picture is shown.
        // Otherwise the principal image is inserted at index 0 unless the first entry already
        // carries status -5, which keeps it from being added a second time.
        if (entity.getImages() == null || entity.getImages().isEmpty()) {
            entity.setImages(new ArrayList<Image>());
            if (Functions.isValidString(imagePrincipal.getImage()))
                entity.getImages().add(imagePrincipal);
        } else {
            if (!entity.getImages().get(0).getStatus().equals(-5)) {
                entity.getImages().add(0, imagePrincipal);
            }
        }

        // Attributes whose definition did not come with the item are looked up locally by
        // attribute id, and any that still lack one are skipped. Lines are appended as "Name:
        // value" with a newline between them, e.g. "Color: Red\nSize: M".
        if (entity.getAttributes() != null && !entity.getAttributes().isEmpty()) {
            String retorno = "";
            DAttributes dAttributes = new DAttributes(this);
            for (Entity_Attribute attr : entity.getAttributes()) {
                if (attr.getAttributes() == null) {
                    attr.setAttributes(dAttributes.get(attr.getAttribute_id()));
                }
                if (attr.getAttributes() != null) {
                    tvAttribs.setText(tvAttribs.getText() + retorno + attr.getAttributes().getName() + ": " + attr.getValue());
                    retorno = "\n";
                }
            }
        } else tvAttribs.setVisibility(View.GONE);

        // The placeholder image is visible only when there is nothing to page through.
        ivDefault.setVisibility(entity.getImages().isEmpty() ? View.VISIBLE : View.GONE);

        vpDetailGallery.setAdapter(new SamplePagerAdapter());
        // Selecting a page, whether by swipe or by setCurrentItem from a thumbnail or an arrow,
        // updates the arrow buttons and moves the thumbnail highlight to the same index.
        vpDetailGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicatorsPager(position, entity.getImages().size());
                refreshViewsThumbnails(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The website field holds "value|TYPE". The type after the pipe picks which attachment
        // view is shown, and the value is a video URL, a PDF file name or an image name. An
        // unrecognised type hides the attachment block again.
        if (Functions.isValidString(entity.getWebsite())) {
            String[] array = entity.getWebsite().split("\\|");
            String typeAttached = array[1];
            lyAttached.setVisibility(View.VISIBLE);
            switch (typeAttached) {
                case "VIDEO":
                    findViewById(R.id.ivOverVideo).setVisibility(View.VISIBLE);
                    ivAttachedVideo.setVisibility(View.VISIBLE);
                    // For VIDEO, the thumbnail URL is derived from the video URL by
                    // Functions.getUrlThumbnailYoutube and drawn beneath the play overlay.
                    String videoThumbnail = Functions.getUrlThumbnailYoutube(array[0]);
                    Glide.with(this).load(videoThumbnail).fallback(R.drawable.image_default).into(ivAttachedVideo);
                    break;
                case "PDF":
                    findViewById(R.id.lyAttachedPDF).setVisibility(View.VISIBLE);
                    break;
                case "IMAGE":
                    ivAttachedPhoto.setVisibility(View.VISIBLE);
                    Glide.with(this).load(App.CATALOG_IMAGEN + array[0]).fallback(R.drawable.image_default).into(ivAttachedPhoto);
                    break;
                default:
                    lyAttached.setVisibility(View.GONE);
                    break;
            }
        }

        if (entity.getList_payment_plan() != null &&
                !entity.getList_payment_plan().isEmpty()) {

            // Each plan row shows an initial quote and an equal monthly quote. Example: a price of
            // 1000 with a 20 percent initial quote gives 200; the remaining 800 plus 10 percent
            // interest is 880; spread over 12 quotes, each monthly quote is 73.33, passed to
            // formatDouble with 1 decimal.
            findViewById(R.id.lyPaymentPlan).setVisibility(View.VISIBLE);
            LinearLayout lyListPaymentPlan = (LinearLayout) findViewById(R.id.lyListPaymentPlan);
            // Clears any rows already in the container before one row is added per plan.
            lyListPaymentPlan.removeAllViews();

            for (Entity_Payment_Plan plan : entity.getList_payment_plan()) {
                View view = getLayoutInflater().inflate(R.layout.item_payment_plan, null, true);

                TextView tvNamePlan = (TextView) view.findViewById(R.id.tvNamePlan);
                TextView tvInitialQuote = (TextView) view.findViewById(R.id.tvInitialQuote);
                TextView tvMensualQuote = (TextView) view.findViewById(R.id.tvMensualQuote);

                tvNamePlan.setText(plan.getPaymenPlan().getName());

                double initialQuote = (priceCurrencySelected / 100) *
                        plan.getPaymenPlan().getPercentage_inital_quote();
                tvInitialQuote.setText(Functions.formatDouble(initialQuote, 1) + " " +
                        currencyConverter.currencySelected.getAbbreviation());

                // Interest is applied to the amount left after the initial quote, not to the full
                // price, and the total is then split evenly over getQuantity_quote() payments.
                double mensualQuote = ((priceCurrencySelected - initialQuote)
                        + (((priceCurrencySelected - initialQuote) / 100) *
                        plan.getPaymenPlan().getPercentage_interest()));
                tvMensualQuote.setText(Functions.formatDouble((mensualQuote / plan.getPaymenPlan().getQuantity_quote()), 1)
                        + " " + currencyConverter.currencySelected.getAbbreviation());

                lyListPaymentPlan.addView(view);
            }

        } else findViewById(R.id.lyPaymentPlan).setVisibility(View.GONE);

        // Sets the arrow state for the first page, builds the thumbnail strip and starts loading
        // related items in the background.
        updateIndicatorsPager(0, entity.getImages().size());
        updateThumbnails();
        downloadRelativeEntities();
    }

    @Override
    protected void onResume() {
        // Favorite and cart button states are re-read from preferences on every resume, so changes
        // made on another screen, such as the cart, show when the user comes back.
        if (prefs.FAVORITE.getFavorites().contains(entity.getId())) {
            ivFavoriteButton.setImageResource(R.drawable.icon_favorite_yellow);
            tvClickFavorites.setText(R.string.btn_delete_favorite);
        } else {
            ivFavoriteButton.setImageResource(R.drawable.icon_favorite);
            tvClickFavorites.setText(R.string.btn_add_favorite);
        }


        if (prefs.CART.isEntityInCart(entity.getId())) {
            lyClickCart.setBackgroundResource(R.drawable.button_rectangle_secondary);
            tvClickCart.setTextColor(getResources().getColor(R.color.secondaryTextColor));
            tvClickCart.setText(R.string.btn_delete_cart);
        } else {
            lyClickCart.setBackgroundResource(R.drawable.button_rectangle_primary);
            tvClickCart.setTextColor(getResources().getColor(R.color.primaryTextColor));
            tvClickCart.setText(R.string.btn_add_cart);
        }
        // The badge shows how many items the cart holds.
        tvCountCart.setText(String.valueOf(prefs.CART.getCartItems().size()));
        super.onResume();
    }

    private void initComponents() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvMarca = (TextView) findViewById(R.id.tvMarca);
        tvModelo = (TextView) findViewById(R.id.tvModelo);
        tvAttribs = (TextView) findViewById(R.id.tvAttribs);
        ivDefault = (ImageView) findViewById(R.id.ivDefault);
        vpDetailGallery = (ViewPager) findViewById(R.id.vpDetailGallery);
        ibtnLeftIndicator = (ImageButton) findViewById(R.id.ibtnLeftIndicator);
        ibtnRightIndicator = (ImageButton) findViewById(R.id.ibtnRightIndicator);
        lyThumbnailImages = (LinearLayout) findViewById(R.id.lyThumbnailImages);
        lyListOtherOptions = (LinearLayout) findViewById(R.id.lyListOtherOptions);
        lyListComplementary = (LinearLayout) findViewById(R.id.lyListComplementary);
        lyClickCart = (LinearLayout) findViewById(R.id.lyClickCart);
        ivCartButton = (ImageView) findViewById(R.id.ivCartButton);
        ivFavoriteButton = (ImageView) findViewById(R.id.ivFavoriteButton);
        tvClickCart = (TextView) findViewById(R.id.tvClickCart);
        tvClickFavorites = (TextView) findViewById(R.id.tvClickFavorites);
        tvOfferEntity = (ShimmerTextView) findViewById(R.id.tvOfferEntity);
        tvPriceEntity = (TextView) findViewById(R.id.tvPriceEntity);
        tvLastPriceEntity = (TextView) findViewById(R.id.tvLastPriceEntity);
        tvCountCart = (TextView) findViewById(R.id.tvCountCart);
        lyAttached = (RelativeLayout) findViewById(R.id.lyAttached);
        ivAttachedVideo = (ImageView) findViewById(R.id.ivAttachedVideo);
        ivAttachedPhoto = (ImageView) findViewById(R.id.ivAttachedPhoto);

        // The toolbar becomes the action bar with an up arrow. Its navigation click goes through
        // onBackHomeClickListener to onBackPressed, so up behaves like back rather than starting a
        // parent activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
    }

    /**
     * Opens the credit requirements picture in the photo viewer. The image name comes from a
     * stored Classification, and a temporary Entity_ holding that single image is passed at
     * position 0. Nothing happens when the classification or its value is missing.
     */
    public void onClickRequisites(View view) {
        Classification cl = new DClassification(this).get(Constantes.Parametros_Generales_Types.IMAGEN_REQUISITOS_CREDITO);
        if (cl != null && cl.getValue() != null) {
            Entity_ ent = new Entity_();
            ent.setName("Requisitos Para el credito.");
            List<Image> list = new ArrayList<>();
            Image im = new Image();
            im.setName("Requisitos para el crédito.");
            im.setImage(cl.getValue());
            list.add(im);
            ent.setImages(list);

            Intent intent = new Intent(this, ViewPagerActivity.class);
            intent.putExtra("entity", ent);
            intent.putExtra("position", 0);
            intent.putExtra("mode_files", ViewPagerActivity.MODE_ONLINE);
            startActivity(intent);
        }
    }

    public void onClickAttachedVideo(View view) {
        // Opens the value before the pipe as a URL in whatever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getWebsite().split("\\|")[0])));
        Log.i("com.eldabex.catalog", "Video Playing....");
    }

    public void onClickAttachedPhoto(View view) {
        // Shows the attached image full screen by wrapping it in a one-image Entity_, the form
        // ViewPagerActivity reads.
        Entity_ ent = new Entity_();
        List<Image> list = new ArrayList<>();
        Image im = new Image();
        im.setName(entity.getName());
        // The first part of "file|TYPE" is the attached image file
        im.setImage(entity.getWebsite().split("\\|")[0]);
        list.add(im);
        ent.setImages(list);

        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("entity", ent);
        intent.putExtra("position", 0);
        intent.putExtra("mode_files", ViewPagerActivity.MODE_ONLINE);
        startActivity(intent);
    }

    public void onClickAttachedPDF(View view) {
        // Unlike the video value, the PDF value is a file name, so the catalog base URL is
        // prefixed before the file is opened.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(App.CATALOG_IMAGEN + entity.getWebsite().split("\\|")[0])));
        Log.i("com.eldabex.catalog", "PDF Opening....");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entity_detail, menu);
        // The map action is visible only when the item has a latitude; ActivitySimpleMap then
        // receives the whole entity.
        menu.findItem(R.id.action_map).setVisible(entity.getLatitude() != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                startActivity(new Intent(this, ActivityCart.class));
                break;
            case R.id.action_share:
                shareEntity();
                break;
            case R.id.action_map:
                startActivity(new Intent(this, ActivitySimpleMap.class).putExtra("entity", entity));
                break;
            default:
                break;
        }
        // Every case falls through to super, so the base class still sees the selection, and its
        // result is returned for items not matched here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rebuilds the thumbnail strip from scratch. With fewer than two images the strip is hidden
     * and lstImageViews is left empty, which turns refreshViewsThumbnails into a no-op. The first
     * row starts highlighted to match the pager's first page.
     */
    private void updateThumbnails() {
        lyThumbnailImages.removeAllViews();
        lstImageViews = new ArrayList<>();
        if (entity.getImages().size() < 2) lyThumbnailImages.setVisibility(View.GONE);
        else {
            lyThumbnailImages.setVisibility(View.VISIBLE);
            int i = 0;
            for (Image image : entity.getImages()) {
                View view = getLayoutInflater().inflate(R.layout.item_thumbnail_image, null, true);
                ImageView iv = (ImageView) view.findViewById(R.id.ivThumbnail);
                // Thumbnails load the image name with the "min1_" prefix from the catalog base
                // URL, while the pager uses "min2_".
                Glide.with(this).load(App.CATALOG_IMAGEN + "min1_" +
                        image.getImage()).fallback(R.drawable.image_default).into(iv);
                // The Image is stored under the view id as key. The click maps it back to a
                // position with indexOf, which relies on Image equality and returns the first
                // match if the same image appears twice.
                iv.setTag(R.id.ivThumbnail, image);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = entity.getImages().indexOf((Image) v.getTag(R.id.ivThumbnail));
                        vpDetailGallery.setCurrentItem(index);
                        refreshViewsThumbnails(index);
                    }
                });
                if (i == 0) {
                    view.findViewById(R.id.ivThumbnailSelected).setVisibility(View.VISIBLE);
                } else view.findViewById(R.id.ivThumbnailSelected).setVisibility(View.GONE);

                lyThumbnailImages.addView(view);
                lstImageViews.add(view);
                i++;
            }
        }
    }

    /**
     * Fetches similar and complementary items off the main thread with seven-second timeouts. Any
     * failure, including a missing client, is caught and logged and leaves the lists as they were,
     * so onPostExecute hides every section whose list is null or empty.
     */
    private void downloadRelativeEntities() {
        new AsyncTask<String, String, String>() {
            // Both lists start empty, so a failed fetch reads as nothing to show rather than as
            // null.
            List<Entity_> lstComplementary = new ArrayList<>();
            List<Entity_> lstSimilar = new ArrayList<>();

            @Override
            protected String doInBackground(String... strings) {
                try {
                    Client client = prefs.APP_DATA.getClient();
                    Services services = new Services(ActivityEntityDetail.this);
                    services.setTimeOutSeconds(7, 7);

                    // Both calls pass the item id and the client's price list code.
                    lstSimilar = services.getEntitySimilar(entity.getId(), client.getCode_price_list());
                    lstComplementary = services.getEntityComplementary(entity.getId(), client.getCode_price_list());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread after the fetch, so the section views can be changed
                // here; errors while building the cards are logged instead of crashing the screen.
                try {
                    if (lstComplementary == null || lstComplementary.isEmpty()) {
                        findViewById(R.id.lyComplementary).setVisibility(View.GONE);
                    } else loadEntity(lyListComplementary, lstComplementary);

                    if (lstSimilar == null || lstSimilar.isEmpty()) {
                        findViewById(R.id.lyOtherOptions).setVisibility(View.GONE);
                    } else loadEntity(lyListOtherOptions, lstSimilar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @SuppressLint("InflateParams")
    private void loadEntity(LinearLayout layout, List<Entity_> lstEntity) {
        layout.removeAllViews();
        // The loop variable shadows the field: inside this loop, entity is the related item, not
        // the item shown on this screen.
        for (Entity_ entity : lstEntity) {
            View view = getLayoutInflater().inflate(R.layout.item_entity_home, null, true);
            ImageView ivEntityImage = (ImageView) view.findViewById(R.id.ivEntityImage);
            TextView tvEntityName = (TextView) view.findViewById(R.id.tvEntityName);
            TextView tvEntityBrand = (TextView) view.findViewById(R.id.tvEntityBrand);
            TextView tvEntityPrice = (TextView) view.findViewById(R.id.tvEntityPrice);
            CardView card_view = (CardView) view.findViewById(R.id.card_view);
            tvEntityName.setText(entity.getName());
            tvEntityBrand.setText(entity.getMark() != null ? entity.getMark().getName() : "");
            tvEntityPrice.setText(currencyConverter.toCurrencySelectedString(entity.getPrice(), entity.getCurrency_id()) + " " + currencyConverter.currencySelected.getAbbreviation());
            tvEntityPrice.setVisibility(entity.getPrice() > 0 ? View.VISIBLE : View.GONE);

            if (Functions.isValidString(entity.getImage()))
                Glide.with(this).load(App.CATALOG_IMAGEN + "min1_" + entity.getImage()).into(ivEntityImage);
            else ivEntityImage.setImageResource(R.drawable.image_default);
            card_view.setTag(entity);
            card_view.setOnClickListener(onClickEntity);
            layout.addView(view);
            animateViewRigth(view);
        }
    }


    /**
     * Opens another instance of this activity for the tapped related card, passing the Entity_
     * stored as the card's tag under the "entity" key that onCreate reads.
     */
    private View.OnClickListener onClickEntity = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActivityEntityDetail.this, ActivityEntityDetail.class);
            intent.putExtra("entity", (Entity_) view.getTag());
            startActivity(intent);
        }
    };

    public void shareEntity() {
        // On API 23 and above without write-storage permission, the request goes to
        // Functions.verifyPremissions and nothing is shared, so the user has to tap share again
        // after granting it. With permission, the image is fetched in the background behind a
        // loading dialog, and then the per-app chooser opens.
        if (Build.VERSION.SDK_INT > 22 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Functions.verifyPremissions(this);
        } else {
            new AsyncTask<String, String, File>() {

                DialogLoading dialogLoading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialogLoading = new DialogLoading(ActivityEntityDetail.this, "Compartir", "Descargando Imagen...");
                    dialogLoading.show();
                }

                @Override
                protected File doInBackground(String... strings) {
                    // Uses the "min2_" version of the main image. A file already present for that
                    // URL is reused; otherwise the image is downloaded to internal storage. The
                    // intent builders fall back to text-only sharing when the file is null or
                    // missing.
                    String urlImagen = App.CATALOG_IMAGEN + "min2_" + entity.getImage();
                    return DownloadUtils.getFileByUrl(urlImagen) != null ?
                            DownloadUtils.getFileByUrl(urlImagen) : DownloadUtils.downloadFileInternalStorage(urlImagen);
                }

                @Override
                protected void onPostExecute(File result) {
                    try {
                        // The dialog is closed before the chooser starts, and any exception while
                        // sharing is logged instead of crashing.
                        dialogLoading.cancel();
                        shareEntityCustomized(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCancelled() {
                    try {
                        // A cancelled task also closes the dialog, so it is not left on screen.
                        dialogLoading.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    private void shareWithFileImage(File fileImage) throws Exception {
        // Records a tracking action, then builds a single generic ACTION_SEND carrying a file URI
        // to the image and the share text. It switches to text/plain with a toast when there is no
        // file, and opens the system chooser.
        ThisApplication.trackingSender.sendAction("compartir/" + entity.getId(),
                "COMPARTIR ARTICULO", null, entity.getName());
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String textToShare = getTextToShare();

        sharingIntent.setType("image/*");
        if (fileImage != null) {
            try {
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileImage));
            } catch (Exception e) {
                sharingIntent.setType("text/plain");
                e.printStackTrace();
            }
        } else {
            sharingIntent.setType("text/plain");
            Toast.makeText(this, getString(R.string.msg_not_found_image), Toast.LENGTH_LONG).show();
        }

        sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, textToShare);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Compartir con: "));
    }

    public void shareEntityCustomized(File fileImage) {
        // Builds a chooser whose initial intents are tailored to each installed app that accepts
        // an image ACTION_SEND. Each app is matched by a substring of its package name, checked in
        // order, so the first matching branch wins. Social apps get text only: the URL alone;
        // name, URL and model; or those plus the summary. Messaging and mail apps get the image
        // and the full share text from getIntentComplete. Packages that match no branch get no
        // initial intent.
        final PackageManager pm = getPackageManager();
        List<Intent> intents = new ArrayList<>();
        String packageName;

        Intent auxIntent = new Intent(Intent.ACTION_SEND);
        auxIntent.setType("image/*");

        // The chooser's own target is a bare ACTION_SEND with no type or data; the tailored
        // targets come from EXTRA_INITIAL_INTENTS, set below.
        Intent openInChooser = Intent.createChooser(new Intent(Intent.ACTION_SEND), "Compartir con");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(auxIntent, 0);
        // Item web link, e.g. URL_ENTITY followed by the id 42.
        String url = App.URL_ENTITY + entity.getId();

        for (ResolveInfo ri : resInfo) {
            packageName = ri.activityInfo.packageName;

            if (packageName.contains("facebook")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intents.add(intent);
            } else if (packageName.contains("twitter")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, entity.getName() + " " + url + " " + entity.getAddress());
                intents.add(intent);
            } else if (packageName.contains("mms") || packageName.contains("skype")) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, entity.getName() + " " + url + " " + entity.getSummary() + " - " + entity.getAddress());
                intents.add(intent);
            } else if (packageName.contains("com.whatsapp") ||
                    packageName.contains("com.instagram") ||
                    packageName.contains("line.android") ||
                    packageName.contains("com.viber") ||
                    packageName.contains("telegram") ||
                    packageName.contains("android.talk") ||
                    packageName.contains("android.apps.plus")) {
                Intent intent = getIntentComplete(packageName, ri.activityInfo.name, fileImage);
                intents.add(intent);
            } else if (packageName.contains("android.email") || packageName.contains("com.google.android.gm")) {
                Intent intent = getIntentComplete(packageName, ri.activityInfo.name, fileImage);
                intents.add(intent);
            }
        }

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[]{}));
        startActivity(openInChooser);
    }

    /**
     * Builds an explicit share intent for one app with the image and the share text. From API 24 a
     * FileProvider content URI under the app's authority is used, because file URIs handed to
     * other apps are rejected there for apps targeting that level. FLAG_GRANT_READ_URI_PERMISSION
     * lets the target read it. If the file is null or missing, or no URI can be made, the type
     * drops to text/plain.
     */
    private Intent getIntentComplete(String packagename, String classname, File fileImage) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setComponent(new ComponentName(packagename, classname));
        String textToShare = getTextToShare();

        sharingIntent.setType("image/*");
        if (fileImage != null && fileImage.exists()) {
            try {
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(this, "com.eldabex.catalog.tenta.fileprovider", fileImage);
                } else uri = Uri.fromFile(fileImage);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                sharingIntent.setType("text/plain");
                e.printStackTrace();
            }
        } else {
            sharingIntent.setType("text/plain");
            Toast.makeText(this, getString(R.string.msg_not_found_image), Toast.LENGTH_LONG).show();
        }

        sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, textToShare);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return sharingIntent;
    }

    /**
     * Gmail compose intent of type message/rfc822, with the image attached as a file URI, the item
     * name as subject and the share text as body.
     */
    private Intent getIntentEmail(File fileImage) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("message/rfc822");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileImage));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getTextToShare());
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, entity.getName());
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.setComponent(new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail"));
        return sharingIntent;
    }

    /**
     * Share text: a header taken from the "TEXTO COMPARTIR" classification, or else the app name,
     * upper-cased; then the item URL ending in "/", the upper-cased name, the summary and "
     * MODELO: " with the address. For id 42 named "Mesa", the second and third lines are
     * URL_ENTITY + "42/" and "MESA".
     */
    private String getTextToShare() {
        Classification classification = new DClassification(this).getByDescription("TEXTO COMPARTIR");
        return ((classification != null ? classification.getValue() : getString(R.string.app_name)).toUpperCase() + "\n" + App.URL_ENTITY
                + entity.getId() + "/  \n" + entity.getName().toUpperCase() + "\n" + entity.getSummary() + "\n MODELO: " + entity.getAddress());
    }

    /**
     * Places the view one screen width to the right, then animates it back into place over 500 ms,
     * decelerating with factor 3.
     */
    private void animateViewRigth(View view) {
        view.setTranslationX(Util.getScreenWidth(this));
        view.animate().translationX(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(500)
                .start();
    }


    /**
     * Shows the selection marker only on the row at the given index. It does nothing unless there
     * is exactly one row per image, which also covers the hidden strip when there are fewer than
     * two images.
     */
    private void refreshViewsThumbnails(int selected) {
        if (lstImageViews != null && lstImageViews.size() == entity.getImages().size())
            for (int i = 0; i < lstImageViews.size(); i++) {
                if (i == selected) {
                    lstImageViews.get(i).findViewById(R.id.ivThumbnailSelected).setVisibility(View.VISIBLE);
                } else lstImageViews.get(i).findViewById(R.id.ivThumbnailSelected).setVisibility(View.GONE);
            }
    }

    /**
     * Toggles favorite membership in preferences by item id, flips the icon and label to the new
     * state, and shows a toast. The labels match those set in onResume.
     */
    public void onClickAddFavorite(View view) {
        if (prefs.FAVORITE.getFavorites().contains(entity.getId())) {
            prefs.FAVORITE.removeFavoriteEntity(entity.getId());
            ivFavoriteButton.setImageResource(R.drawable.icon_favorite);
            tvClickFavorites.setText(R.string.btn_add_favorite);
            Toast.makeText(this, R.string.msg_deleted_from_favorites, Toast.LENGTH_SHORT).show();
        } else {
            prefs.FAVORITE.addFavoriteEntity(entity);
            ivFavoriteButton.setImageResource(R.drawable.icon_favorite_yellow);
            tvClickFavorites.setText(R.string.btn_delete_favorite);
            Toast.makeText(this, R.string.msg_added_to_favorites, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles cart membership. Only adding shows a confirmation dialog that offers to open the
     * cart, and the badge count is refreshed after either branch.
     */
    public void onClickAddCart(View view) {
        if (prefs.CART.isEntityInCart(entity.getId())) {
            prefs.CART.removeCartItemEntity(entity.getId());
            lyClickCart.setBackgroundResource(R.drawable.button_rectangle_primary);
            tvClickCart.setText(R.string.btn_add_cart);
            tvClickCart.setTextColor(getResources().getColor(R.color.primaryTextColor));
        } else {
            prefs.CART.addCartEntity(entity);
            lyClickCart.setBackgroundResource(R.drawable.button_rectangle_secondary);
            tvClickCart.setText(R.string.btn_delete_cart);
            tvClickCart.setTextColor(getResources().getColor(R.color.secondaryTextColor));

            final DialogConfirmation dialogAddCart = new DialogConfirmation(this,
                    1, getString(R.string.label_correctly_added),
                    getString(R.string.msg_go_to_cart));
            dialogAddCart.setResourceIconHeader(R.drawable.image_add_cart);
            dialogAddCart.setButtonsText(getString(R.string.btn_see_cart), getString(R.string.btn_stay_here));
            dialogAddCart.setOnClickPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAddCart.cancel();
                    startActivity(new Intent(ActivityEntityDetail.this, ActivityCart.class));
                }
            });
            dialogAddCart.show();
        }
        tvCountCart.setText(String.valueOf(prefs.CART.getCartItems().size()));
    }

    public void onClickPrevImage(View view) {
        // Steps one page back and stops at the first page; the page change listener then updates
        // the arrows and the thumbnails.
        int currentItem = vpDetailGallery.getCurrentItem();
        if (currentItem > 0)
            vpDetailGallery.setCurrentItem(currentItem - 1);
    }

    public void onClickNextImage(View view) {
        // Steps one page forward but never past the last image.
        int currentItem = vpDetailGallery.getCurrentItem();
        if (currentItem < entity.getImages().size() - 1)
            vpDetailGallery.setCurrentItem(currentItem + 1);
    }

    public void showViewPager(Integer position) {
        // Records a tracking action, then opens the full-screen viewer over the whole item at the
        // tapped page. Because the principal image was put at index 0 in onCreate, pager positions
        // and viewer positions refer to the same images.
        ThisApplication.trackingSender.sendAction("verImagen/" + entity.getImages().get(position).getImage(),
                "VER IMAGEN", null, entity.getId() + "," + entity.getImages().get(position).getImage());
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("position", position);
        intent.putExtra("mode_files", ViewPagerActivity.MODE_ONLINE);
        startActivity(intent);
    }

    /**
     * Enables the left arrow except on the first page and the right arrow except on the last; e.g.
     * size 3 at position 2 leaves left enabled and right disabled. With zero or one image, the
     * buttons keep the state the layout gave them.
     */
    private void updateIndicatorsPager(int position, int size) {
        if (size > 1) {
            ibtnLeftIndicator.setEnabled(position > 0);
            ibtnRightIndicator.setEnabled(position < (size - 1));
        }
    }

    @SuppressLint("InflateParams")
    public class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return entity.getImages().size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and added below with match_parent size in both directions.
            View view = getLayoutInflater().inflate(R.layout.item_detail_image, null);
            ImageView ivDetailPhoto = (ImageView) view.findViewById(R.id.ivDetailPhoto);
            Glide.with(ActivityEntityDetail.this).load(App.CATALOG_IMAGEN + "min2_" +
                    entity.getImages().get(position).getImage()).fallback(R.drawable.image_default).into(ivDetailPhoto);
            // The page index is stored as a boxed Integer under the view's id (Glide keeps its
            // request in the plain tag) and read back with that cast in the click listener.
            ivDetailPhoto.setTag(R.id.ivDetailPhoto, position);

            ivDetailPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the large image opens the full-screen viewer at this page.
                    showViewPager((Integer) v.getTag(R.id.ivDetailPhoto));
                }
            });
            container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
