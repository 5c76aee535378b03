/*
 * Builds the catalog home screen: a strip of category cards, five product strips, a shuffled
 * banner and an optional coupon promo. onViewCreated fills the categories at once from DCategory,
 * then starts two background loads: the home-data request, which falls back to the cached copy,
 * and the coupon task. The results come back through onPostExecute and the coupon listener. Once
 * the category strip is wider than the screen, a Handler loop scrolls it every 3 seconds; a touch
 * on the strip stretches the next wait to 10 seconds. onDestroyView and onDestroy stop this loop
 * and the banner timer.
 */
package com.eldabex.catalog.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.util.Util;
import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.banner.BannerView;
import com.eldabex.catalog.component.banner.ItemBanner;
import com.eldabex.catalog.component.shimmer.Shimmer;
import com.eldabex.catalog.component.shimmer.ShimmerTextView;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.entity.app.Banner;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Coupon;
import com.eldabex.catalog.entity.auxiliar.RespuestaInicioAppMovil;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Price_Entity;
import com.eldabex.catalog.tasks.TaskLoadCouponAvailable;
import com.eldabex.catalog.ui.activity.ActivityEntityDetail;
import com.eldabex.catalog.ui.activity.ActivityRegister;
import com.eldabex.catalog.ui.activity.ActivityRegisterCoupons;
import com.eldabex.catalog.ui.activity.ActivitySearchFilter;
import com.eldabex.catalog.ui.dialog.DialogLogin;
import com.eldabex.catalog.ui.interfaces.LoadCouponAvailableListener;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.GlideListener;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FragmentMain1 extends Fragment {

    private final String TAG = "FragmentMain1";

    /**
     * Containers filled at runtime: lyListCategory by loadCategory, the other five by
     * loadResponseHome through loadEntity.
     */
    private LinearLayout lyListLastVisited, lyListMostVisited, lyListProducNews, lyListProducOffer, lyListProductSugered, lyListCategory;
    private HorizontalScrollView svCategory;
    /**
     * Written on the AsyncTask worker thread and read on the main thread in onPostExecute, after
     * the background work has finished.
     */
    private RespuestaInicioAppMovil responseHome;
    private CurrencyConverter currencyConverter;
    private ImageView ivArrowRigth, ivArrowLeft;
    private ProgressBar pbBannerHome;
    private RelativeLayout rlPromo1;

    private BannerView customBanner;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lyListCategory = (LinearLayout) view.findViewById(R.id.lyListCategory);
        lyListLastVisited = (LinearLayout) view.findViewById(R.id.lyListLastVisited);
        lyListProducNews = (LinearLayout) view.findViewById(R.id.lyListProducNews);
        lyListProducOffer = (LinearLayout) view.findViewById(R.id.lyListProducOffer);
        lyListProductSugered = (LinearLayout) view.findViewById(R.id.lyListProductSugered);
        lyListMostVisited = (LinearLayout) view.findViewById(R.id.lyListMostVisited);

        rlPromo1 = (RelativeLayout) view.findViewById(R.id.rlPromo1);

        customBanner = (BannerView) view.findViewById(R.id.customBanner);
        pbBannerHome = (ProgressBar) view.findViewById(R.id.pbBannerHome);

        svCategory = (HorizontalScrollView) view.findViewById(R.id.svCategory);
        ivArrowRigth = (ImageView) view.findViewById(R.id.ivArrowRigth);
        ivArrowLeft = (ImageView) view.findViewById(R.id.ivArrowLeft);

        ivArrowRigth.setOnClickListener(onClickNewImage);
        ivArrowLeft.setOnClickListener(onClickBackImage);

        // The category section starts one screen height below its place and slides up.
        animateView(view.findViewById(R.id.lyCategory));
        currencyConverter = new CurrencyConverter(getActivity());
        loadCategory();
        downloadHomeData();
        loadCoupons();

        // Any touch event, including a drag, sets the 10000 marker, and the next tick of the
        // scroll loop waits that long. Returning false leaves the event to the
        // HorizontalScrollView, so manual scrolling still works.
        svCategory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                timeSleep = 10000;
                return false;
            }
        });
    }

    private void animateView(View view) {
        // Places the view a full screen height down, then eases it back to 0 over 700 ms with a
        // factor-3 deceleration.
        view.setTranslationY(Util.getScreenHeight(getActivity()));
        view.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(700)
                .start();
    }

    private void animateViewRigth(View view) {
        // Same slide as animateView, but from the right edge over 500 ms. Each card inflated in a
        // loop starts its own animation at once, so they arrive together.
        view.setTranslationX(Util.getScreenWidth(getActivity()));
        view.animate().translationX(0)
                .setInterpolator(new DecelerateInterpolator(3.f))
                .setDuration(500)
                .start();
    }

    /**
     * Cargamos las categorias en la interfaz
     */
    private void loadCategory() {
        // Clearing first keeps a second call, such as after the view is recreated, from adding
        // duplicate cards.
        lyListCategory.removeAllViews();
        View view;
        List<Category> lstCategory = new DCategory(getContext()).listFirstLevel();
        for (Category category : lstCategory) {
            // Because the root is null, the item's XML layout params are dropped, and addView
            // gives it the LinearLayout defaults.
            view = getActivity().getLayoutInflater().inflate(R.layout.item_category, null, true);

            ImageView ivCategoryImage = (ImageView) view.findViewById(R.id.ivCategoryImage);
            TextView tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);

            tvCategoryName.setText(category.getName());

            // The image URL is App.CATALOG_IMAGEN followed by the category's file name. When the
            // name is not a valid string, the bundled default drawable is shown.
            if (Functions.isValidString(category.getImage())) {
                Glide.with(getActivity()).load(App.CATALOG_IMAGEN + category.getImage()).into(ivCategoryImage);
            } else {
                ivCategoryImage.setImageResource(R.drawable.image_default);
            }

            CardView card_view = (CardView) view.findViewById(R.id.card_view);
            // The tag carries the Category to onClickCategory, which sends it to the search
            // screen.
            card_view.setTag(category);
            card_view.setOnClickListener(onClickCategory);

            lyListCategory.addView(view);
            animateViewRigth(view);
        }

        // Auto-scroll starts only when the cards overflow the screen. For example, 8 cards at 120
        // px give 960 px, more than a 720 px screen. executeScrollCategory also needs more than 4
        // children.
        float itemCategoryDimen = Functions.convertResourceDimensionDPToPixels(getActivity(), R.dimen.card_category_width);
        if ((lstCategory.size() * itemCategoryDimen) > Functions.getWidthScreenPixels(getActivity().getWindowManager())) {
            executeScrollCategory();
        }
    }

    /**
     * Index of the card the loop last scrolled to. It is kept on the fragment, so it carries over
     * when the view is recreated.
     */
    int indexScrollCategory = 0;
    /**
     * Holds one of two exact values: 3000 is the normal tick, and 10000 is the pause marker set by
     * the touch listener. The runnable compares both literally, so changing one value means
     * changing the listener and both comparisons.
     */
    long timeSleep = 3000;
    /**
     * Created together with the fragment and bound to that thread's looper, so the runnables run
     * on the main thread and can touch views.
     */
    private final Handler scrollHandler = new Handler();

    /**
     * Auto-scroll loop for the category strip. It runs only with more than 4 cards, and each tick
     * schedules the next with whatever timeSleep holds at that moment. The loop ends when the
     * view is destroyed (onDestroyView removes it; onViewCreated starts it again), the fragment is
     * detached or lyListCategory is null, which onDestroy sets. It also ends if any
     * exception is thrown before the reschedule, because the catch does not post again.
     */
    private void executeScrollCategory() {
        if (lyListCategory != null && lyListCategory.getChildCount() > 4) {
            scrollHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (!isDetached() && lyListCategory != null) {
                            // A tick that finds the 10000 marker does not scroll, which is how a
                            // touch pauses the strip.
                            if (!isHidden() && timeSleep == 3000) {
                                // The index wraps at childCount - 2, not at the last card. With 6
                                // cards it goes 1, 2, 3, 4, then back to 0, so index 5 is never a
                                // target.
                                if (indexScrollCategory == (lyListCategory.getChildCount() - 2)) {
                                    indexScrollCategory = 0;
                                } else {
                                    indexScrollCategory++;
                                }
                                View v = lyListCategory.getChildAt(indexScrollCategory);
                                // getRight() - getWidth() equals the card's left edge, so the
                                // strip scrolls until that card sits at the start.
                                svCategory.smoothScrollTo(v.getRight() - v.getWidth(), 0);
                            }
                            // The next tick is posted before the marker is reset, so it uses the
                            // 10000 delay. The pause therefore lasts one skipped tick plus 10
                            // seconds, and then normal 3-second ticks resume.
                            executeScrollCategory();

                            if (timeSleep == 10000) {
                                timeSleep = 3000;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, timeSleep);
        }
    }

    /**
     * decargamos la informacion inicial que aparece en pantalla principal
     */
    private void downloadHomeData() {
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                // Detached while waiting: nothing to load, and onPostExecute touches nothing.
                if (getActivity() == null) return "OK";
                AppPreferences prefs = new AppPreferences(getActivity());
                String msj = "OK";
                // Only a connected device calls the service. Every failing branch below loads the
                // cached home response and sets a message that onPostExecute shows as a toast.
                if (getActivity() != null && Functions.isConnected(getActivity())) {
                    try {
                        Services services = new Services(getActivity());
                        services.setTimeOutSeconds(6, 6);
                        // The request sends the stored client id and the price-list code of the
                        // stored client.
                        ResponseDumark responseDumark = services.getHomeData(prefs.APP_DATA.getClientId(), prefs.APP_DATA.getClient().getCode_price_list());
                        // Only a non-null response whose response field is "OK" counts as success.
                        // A null response field throws, and the generic catch handles it.
                        if (responseDumark != null && responseDumark.response.equals("OK")) {
                            responseHome = ((RespuestaInicioAppMovil) responseDumark.value);
                            // A good response overwrites the cache, so later failures fall back to
                            // the last successful load.
                            prefs.CACHE.setCachedHome(responseHome);
                        } else {
                            responseHome = prefs.CACHE.getCachedHome();
                            msj = "PROBLEMAS AL DECARGAR DATOS INICIALES";
                        }
                    } catch (SocketTimeoutException es) {
                        responseHome = prefs.CACHE.getCachedHome();
                        msj = "CONEXIÓN DEMASIADO LENTA";
                    } catch (Exception e) {
                        responseHome = prefs.CACHE.getCachedHome();
                        msj = "PROBLEMAS AL DECARGAR DATOS INICIALES";
                        e.printStackTrace();
                    }
                } else {
                    responseHome = prefs.CACHE.getCachedHome();
                    msj = "NO TIENE CONEXIÓN";
                }
                return msj;
            }

            // Runs on the main thread. With no activity it does nothing. Otherwise it shows the
            // data, which may be from the cache, and still shows the toast when result is not
            // "OK", so cached data and the warning appear together.
            protected void onPostExecute(String result) {
                try {
                    if (getActivity() != null) {
                        // With neither a live nor a cached response, nothing is filled and
                        // pbBannerHome keeps showing, since loadResponseHome is the only place
                        // that hides it.
                        if (responseHome != null) {
                            loadResponseHome();
                        }
                        if (!result.equals("OK")) {
                            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Cargamos los cupones de haber
     */
    private void loadCoupons() {
        new TaskLoadCouponAvailable(getActivity(), new LoadCouponAvailableListener() {
            @Override
            public void onCouponLoaded(Coupon coupon) {
                try {
                    AppPreferences prefs = new AppPreferences(getActivity());
                    // Each time coupons load, the flag set by confirmLoginForCoupon is cleared.
                    prefs.COUPON.setLoginForCoupon(false);
                    if (coupon != null) {
                        rlPromo1.setVisibility(View.VISIBLE);

                        TextView tvPromoTitle1 = (TextView) rlPromo1.findViewById(R.id.tvPromoTitle1);
                        TextView tvPromoDescription1 = (TextView) rlPromo1.findViewById(R.id.tvPromoDescription1);
                        tvPromoTitle1.setText(coupon.getName());
                        tvPromoDescription1.setText(coupon.getDescription());

                        // The promo keeps the coupon as its tag and uses the same click handler as
                        // a user tap.
                        rlPromo1.setTag(coupon);
                        rlPromo1.setOnClickListener(onClickCoupons);

                        // After a login that started from a coupon, the click is replayed once,
                        // which carries the user into coupon registration. Clearing the flag
                        // afterwards stops it from replaying on the next load.
                        if (prefs.COUPON.isLoggedConfirmed()) {
                            //Una vez que inicio session selecciono el cupon si fue exitoso
                            onClickCoupons.onClick(rlPromo1);
                            prefs.COUPON.setLoggedConfirmed(false);
                        }

                    } else {
                        // A null coupon means none is available, so the promo takes no space.
                        rlPromo1.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Mostramos la informacion luego de haber descagado los datos iniciales de la pantalla principal
     */
    private void loadResponseHome() {
        // Each strip is matched with the id of its whole section, so an empty list hides the
        // header as well as the strip.
        loadEntity(lyListLastVisited, responseHome.lstProductLastView, R.id.lyLastVisited);
        loadEntity(lyListProductSugered, responseHome.lstProductSugered, R.id.lySuggered);
        loadEntity(lyListMostVisited, responseHome.lstProductMostViewed, R.id.lyMostVisited);
        loadEntity(lyListProducNews, responseHome.lstProductNews, R.id.lyProductNews);
        loadEntity(lyListProducOffer, responseHome.lstProductOffer, R.id.lyProductOffer);

        // Each Banner becomes an ItemBanner built from its description, image_w and external_url.
        // A null banner list gives an empty banner.
        List<ItemBanner> _banners = new ArrayList<ItemBanner>();
        if (responseHome != null) {
            if (responseHome.lstBanner != null) {
                for (Banner b : responseHome.lstBanner)
                    _banners.add(new ItemBanner(b.getDescription(), b.getImage_w(), b.getExternal_url()));
            }
        }
        // The seed is the current time, so the banner order changes from load to load.
        Collections.shuffle(_banners, new Random(App.getCurrentTime()));


        customBanner.initializeBanner(getActivity(), _banners);
        pbBannerHome.setVisibility(View.GONE);
    }

    /**
     * Cargamos las entidades (productos) en el contenedor correspondiente.
     *
     * @param layout      contenedor
     * @param lstEntity   lista de entidades
     * @param idContainer Id de contedor que esta relacionado con layout
     */
    private void loadEntity(LinearLayout layout, List<Entity_> lstEntity, int idContainer) {
        View view;
        // Clearing makes repeated calls replace the cards rather than add to them.
        layout.removeAllViews();
        if (lstEntity == null || lstEntity.isEmpty()) {
            // The section is only hidden here and is never set visible again in this code, so it
            // stays hidden until the view is recreated.
            getView().findViewById(idContainer).setVisibility(View.GONE);
        } else {
            for (Entity_ entity : lstEntity) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_entity_home, null, true);
                ImageView ivEntityImage = (ImageView) view.findViewById(R.id.ivEntityImage);
                TextView tvEntityName = (TextView) view.findViewById(R.id.tvEntityName);
                TextView tvEntityBrand = (TextView) view.findViewById(R.id.tvEntityBrand);
                TextView tvEntityPrice = (TextView) view.findViewById(R.id.tvEntityPrice);
                RelativeLayout rlOfferDisplay = (RelativeLayout) view.findViewById(R.id.rlOfferDisplay);
                CardView card_view = (CardView) view.findViewById(R.id.card_view);

                tvEntityName.setText(entity.getName());

                tvEntityBrand.setVisibility(View.GONE);

                // Each price is converted to the selected currency and followed by a space and its
                // abbreviation. For example, 80 in the entity's currency becomes the converted
                // amount plus " " plus the abbreviation.
                tvEntityPrice.setText(new StringBuilder().append(currencyConverter.toCurrencySelectedString(entity.getPrice(), entity.getCurrency_id())).append(" ").append(currencyConverter.currencySelected.getAbbreviation()).toString());
                // A price of 0 or less hides the label, although its text is still set.
                tvEntityPrice.setVisibility(entity.getPrice() > 0 ? View.VISIBLE : View.GONE);

                if (Functions.isValidString(entity.getImage())) {
                    // The card loads the file name with a "min1_" prefix, and the GlideListener
                    // receives the target ImageView.
                    Glide.with(getActivity()).load(App.CATALOG_IMAGEN + "min1_" + entity.getImage()).listener(new GlideListener(ivEntityImage, null)).into(ivEntityImage);
                } else {
                    ivEntityImage.setImageResource(R.drawable.image_default);
                }

                if (Functions.isValidString(entity.getOffer())) {
                    rlOfferDisplay.setVisibility(View.VISIBLE);

                    ShimmerTextView tvOfferDisplay = (ShimmerTextView) rlOfferDisplay.findViewById(R.id.tvOfferDisplay);
                    tvOfferDisplay.setText(entity.getOffer());

                    Shimmer shimmer = new Shimmer();
                    // The shimmer runs for 150 repeats and then stops, rather than running
                    // forever.
                    shimmer.setRepeatCount(150);
                    shimmer.start(tvOfferDisplay);
                }

                // The element at index 1 of price_entities is taken as the earlier price. For
                // example, current 80 and entry 100 shows 100 struck through, while entry 80 shows
                // nothing because the two are equal.
                if (entity.getPrice_entities().size() > 1) {
                    Price_Entity lastPrice = entity.getPrice_entities().get(1);
                    if (lastPrice.getPrice() > 0 && !(lastPrice.getPrice().equals(entity.getPrice()))) {
                        TextView tvEntityLastPrice = (TextView) view.findViewById(R.id.tvEntityLastPrice);
                        tvEntityLastPrice.setVisibility(View.VISIBLE);
                        tvEntityLastPrice.setText(currencyConverter.toCurrencySelectedString(lastPrice.getPrice(), lastPrice.getCurrency_id()));
                        // OR-ing the flag keeps the label's other paint flags and adds the
                        // strike-through.
                        tvEntityLastPrice.setPaintFlags(tvEntityLastPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }

                // The not-available label is hidden on every card in this screen.
                view.findViewById(R.id.tvNotAvailable).setVisibility(View.GONE);
                card_view.setTag(entity);
                // The tag carries the Entity_ to onClickEntity.
                card_view.setOnClickListener(onClickEntity);
                layout.addView(view);

                animateViewRigth(view);
            }
        }
    }

    /**
     * Para pasar de imagen hacia adelante del banner de ofertas
     */
    private View.OnClickListener onClickNewImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both arrow buttons leave paging to the BannerView.
            customBanner.onClickNextImage();
        }
    };
    /**
     * Para pasar de imagen hacia atras del banner de ofertas
     */
    private View.OnClickListener onClickBackImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            customBanner.onClickBackImage();
        }
    };

    private View.OnClickListener onClickEntity = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), ActivityEntityDetail.class);
            // The tapped card's Entity_ is passed under the key "entity".
            intent.putExtra("entity", (Entity_) view.getTag());
            getActivity().startActivity(intent);
        }
    };

    /**
     * Cuando se hace click en cualquier categoria
     */
    private View.OnClickListener onClickCategory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Category category = (Category) view.getTag();
            Intent intent = new Intent(getActivity(), ActivitySearchFilter.class);
            // The category is passed under the key "category".
            intent.putExtra("category", category);
            startActivity(intent);
        }
    };

    private View.OnClickListener onClickCoupons = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Client client = new AppPreferences(getActivity()).APP_DATA.getClient();
            // A null or non-positive user id counts as not logged in, and the user is asked to log
            // in or register. Otherwise the coupon registration screen opens.
            if (client.getUser_id() == null || client.getUser_id() <= 0) {
                confirmLoginForCoupon();
            } else {
                Coupon couponConfirmted = (Coupon) view.getTag();
                Intent intent = new Intent(getActivity(), ActivityRegisterCoupons.class);
                startActivity(intent);
            }
        }
    };


    private void confirmLoginForCoupon() {
        // The dialog has two actions. The negative button opens registration and the positive one
        // opens the login dialog.
        final DialogConfirmation dialogConfirmation = new DialogConfirmation(getActivity(), 1, "REGISTRO REQUERIDO", "Debes estar registrado para ingresar tus cupones.");
        dialogConfirmation.setButtonsText("INICIAR SESION", "REGISTRARME");
        dialogConfirmation.setOnClickNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences prefs = new AppPreferences(getActivity());
                // Both buttons set loginForCoupon before leaving, and loadCoupons clears it again
                // the next time coupons load.
                prefs.COUPON.setLoginForCoupon(true);

                dialogConfirmation.cancel();
                getActivity().startActivity(new Intent(getActivity(), ActivityRegister.class));
            }
        });
        dialogConfirmation.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences prefs = new AppPreferences(getActivity());
                prefs.COUPON.setLoginForCoupon(true);
                dialogConfirmation.cancel();

                new DialogLogin(getActivity()).show();
            }
        });
        dialogConfirmation.show();
    }

    @Override
    public void onDestroyView() {
        // Drops pending scroll ticks so none fires against destroyed views. The next onViewCreated
        // starts the loop again through loadCategory.
        scrollHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The banner's timer is cancelled only when it exists, since a banner that was never
        // initialized may have none.
        if (customBanner != null && customBanner.getTimer() != null) {
            customBanner.getTimer().cancel();
        }
        // Nulling the strip makes any runnable still in the queue skip its work and stop
        // rescheduling.
        lyListCategory = null;
        super.onDestroy();
    }
}
