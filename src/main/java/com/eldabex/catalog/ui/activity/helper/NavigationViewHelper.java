/*
 * Fills the navigation drawer's header and menu from saved app state and turns menu selections
 * into screens, dialogs and a logout. The constructor only registers the selection listener.
 * initialize must run before any selection, since it loads client and tvMenuNameUser, which the
 * my-chat item reads. initialize sets the header photo, name and place, shows the items that suit
 * a logged-in or anonymous client, puts count badges on cart, favorites and notifications, and
 * adds a submenu of stored pages once. initialize runs again after a place is picked, and
 * selecting a page item opens the dynamic page screen through the listener's default branch.
 */
package com.eldabex.catalog.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.component.CircularImageView;
import com.eldabex.catalog.data.app.DNotification;
import com.eldabex.catalog.data.app.DNotification_Client;
import com.eldabex.catalog.data.page.DPage;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.entity.app.Sponsor;
import com.eldabex.catalog.entity.page.Page;
import com.eldabex.catalog.ui.activity.ActivityCart;
import com.eldabex.catalog.ui.activity.ActivityChat;
import com.eldabex.catalog.ui.activity.ActivityComment;
import com.eldabex.catalog.ui.activity.ActivityFavorites;
import com.eldabex.catalog.ui.activity.ActivityHelp;
import com.eldabex.catalog.ui.activity.ActivityListBuys;
import com.eldabex.catalog.ui.activity.ActivityListQuotations;
import com.eldabex.catalog.ui.activity.ActivityMapUbications;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.ui.activity.ActivityNotifications;
import com.eldabex.catalog.ui.activity.ActivityOffices;
import com.eldabex.catalog.ui.activity.ActivityPaginaDinamica;
import com.eldabex.catalog.ui.activity.ActivityProfile;
import com.eldabex.catalog.ui.activity.ActivityRoomChat;
import com.eldabex.catalog.ui.activity.MainActivity;
import com.eldabex.catalog.ui.activity.SplashActivity;
import com.eldabex.catalog.ui.dialog.DialogAbout;
import com.eldabex.catalog.ui.dialog.DialogLogin;
import com.eldabex.catalog.ui.dialog.DialogSelectPlace;
import com.eldabex.catalog.ui.dialog.DialogSingleSelection;
import com.eldabex.catalog.ui.fragment.FragmentMain2;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.List;

public class NavigationViewHelper {
    /**
     * Read from preferences by initialize and null until then; the my-chat item reads its id.
     */
    private Client client;
    private Context context;
    private DrawerLayout drawerLayout;
    private CircularImageView ivPhotoUser;
    private NavigationView navigationView;
    /**
     * Every selection closes the drawer first and returns true, so each item, known or not, is
     * treated as handled.
     */
    private NavigationView.OnNavigationItemSelectedListener onNavigationSelected = new NavigationView.OnNavigationItemSelectedListener() {
        public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            NavigationViewHelper.this.drawerLayout.closeDrawer(GravityCompat.START);
            String nameItem;
            Intent intent;
            // Cases match ids from the menu resource; page items added at run time are created
            // without an id, match no case and fall to default.
            switch (menuItem.getItemId()) {
                case R.id.action_about:
                    new DialogAbout(NavigationViewHelper.this.context).show();
                    break;
                case R.id.action_buys:
                    // Most items just start their screen from the helper's context with no extras.
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityListBuys.class));
                    break;
                case R.id.action_cart:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityCart.class));
                    break;
                case R.id.action_categories:
                    // Shown only in MainActivity (initialize): the tabs home over its home, back returns to it.
                    ((FragmentActivity) NavigationViewHelper.this.context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentMain2()).addToBackStack(null).commit();
                    break;
                case R.id.action_chat:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityRoomChat.class));
                    break;
                case R.id.action_close_sesion:
                    final DialogConfirmation dc = new DialogConfirmation(NavigationViewHelper.this.context, 1, NavigationViewHelper.this.context.getString(R.string.btn_close_session), NavigationViewHelper.this.context.getString(R.string.msg_sure_close_session));
                    dc.setOnClickPositiveButton(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Logout runs in this order: the tracking user is reset, the saved
                            // client is cleared, both local notification tables are cleaned, and
                            // the splash screen is started. Only after that is the dialog closed
                            // and the host finished.
                            ThisApplication.trackingSender.restartUser();
                            NavigationViewHelper.this.prefs.APP_DATA.setClient(null);
                            new DNotification_Client(NavigationViewHelper.this.context).clean(new Notification_Client());
                            new DNotification(NavigationViewHelper.this.context).clean(new Notification());
                            NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, SplashActivity.class));
                            dc.cancel();
                            // Finishing the host removes the logged-in screen, so pressing back
                            // from the splash screen does not return to it.
                            if (NavigationViewHelper.this.context instanceof Activity) {
                                ((Activity) NavigationViewHelper.this.context).finish();
                            } else if (NavigationViewHelper.this.context instanceof FragmentActivity) {
                                ((FragmentActivity) NavigationViewHelper.this.context).finish();
                            }
                        }
                    });
                    dc.show();
                    break;
                case R.id.action_consults:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityComment.class));
                    break;
                case R.id.action_favorite:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityFavorites.class));
                    break;
                case R.id.action_help:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityHelp.class));
                    break;
                case R.id.action_my_chat:
                    // The client's own conversation, keyed by its id and sent under the name the header shows.
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityChat.class)
                            .putExtra("CHAT", String.valueOf(NavigationViewHelper.this.client.getId()))
                            .putExtra("CLIENTE", NavigationViewHelper.this.tvMenuNameUser.getText().toString()));
                    break;
                case R.id.action_new_publication:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityNewPublication.class));
                    break;
                case R.id.action_notifications:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityNotifications.class));
                    break;
                case R.id.action_offices:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityOffices.class));
                    break;
                case R.id.action_profile:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityProfile.class));
                    break;
                case R.id.action_quotation:
                    NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityListQuotations.class));
                    break;
                case R.id.action_sponsors:
                    // The menu title is captured for the map screen, which receives it together
                    // with the chosen sponsor.
                    final String title = menuItem.getTitle().toString();
                    new AsyncTask<Void, Void, List<Sponsor>>() {
                        @Override
                        protected List<Sponsor> doInBackground(Void... params) {
                            // The sponsor list is fetched through Services off the main thread,
                            // and onPostExecute handles it back on the main thread.
                            return new Services(NavigationViewHelper.this.context).getSponsors();
                        }

                        @Override
                        protected void onPostExecute(final List<Sponsor> sponsors) {
                            // One sponsor's map opens at once; with several the user picks one by its name.
                            if (sponsors.size() == 1) {
                                open(sponsors.get(0));
                            } else if (sponsors.size() > 1) {
                                final List<String> names = new ArrayList<>();
                                for (Sponsor sponsor : sponsors) {
                                    names.add(sponsor.getName());
                                }
                                // The selection dialog takes an Activity, so the cast fails if the
                                // helper was built with any other kind of context.
                                new DialogSingleSelection((Activity) NavigationViewHelper.this.context, new DialogSingleSelection.OnAcceptDialog() {
                                    public void onAcceptedSelection(String selection) {
                                        // The choice is mapped back by name: if two sponsors share
                                        // a name, indexOf returns the first one, and that sponsor
                                        // opens.
                                        open(sponsors.get(names.indexOf(selection)));
                                    }
                                }, names, null).show();
                            }
                        }

                        private void open(Sponsor sponsor) {
                            NavigationViewHelper.this.context.startActivity(new Intent(NavigationViewHelper.this.context, ActivityMapUbications.class)
                                    .putExtra("sponsor", sponsor).putExtra("title", title));
                        }
                    }.execute();
                    break;
                case R.id.action_start_sesion:
                    NavigationViewHelper.this.prefs.COUPON.setLoginForCoupon(false);
                    new DialogLogin(NavigationViewHelper.this.context).show();
                    break;
                default:
                    // Reached by the page items built in initialize, whose intent carries pagina
                    // set to true. The page screen gets the title as shown, which is the
                    // upper-cased page name.
                    if (menuItem.getIntent().getBooleanExtra("pagina", false)) {
                        nameItem = menuItem.getTitle().toString();
                        intent = new Intent(NavigationViewHelper.this.context, ActivityPaginaDinamica.class);
                        intent.putExtra("nombrePagina", nameItem);
                        NavigationViewHelper.this.context.startActivity(intent);
                        break;
                    }
                    break;
            }
            return true;
        }
    };
    private AppPreferences prefs;
    /**
     * Null until pages are added; if none are stored it stays null, so each later call to
     * initialize checks the page table again.
     */
    private SubMenu subMenuPages;
    private TextView tvMenuNameUser;
    private TextView tvMenuPlace;

    /**
     * The listener is attached here, but the header and the menu contents are filled only by
     * initialize.
     */
    public NavigationViewHelper(Context context, NavigationView navigationView, DrawerLayout drawerLayout) {
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
        this.prefs = new AppPreferences(this.context);
        this.navigationView.setNavigationItemSelectedListener(this.onNavigationSelected);
    }

    public void initialize() {
        // Header view 0 is the drawer's header layout, and all three header views come from it.
        this.ivPhotoUser = (CircularImageView) this.navigationView.getHeaderView(0).findViewById(R.id.ivPhotoUser);
        this.tvMenuNameUser = (TextView) this.navigationView.getHeaderView(0).findViewById(R.id.tvMenuNameUser);
        this.tvMenuPlace = (TextView) this.navigationView.getHeaderView(0).findViewById(R.id.tvMenuPlace);
        // The client is re-read on every call, so a change saved elsewhere shows once initialize
        // runs again.
        this.client = this.prefs.APP_DATA.getClient();
        String gender = this.client.getGender() != null ? this.client.getGender() : "";
        if (Functions.isValidString(this.client.getPhoto())) {
            // Any gender other than "Femenino", including a missing one, gets the general default
            // icon. The same choice is the error image shown when the photo fails to load.
            Glide.with(this.context).load(App.CATALOG_IMAGEN + this.client.getPhoto()).fallback(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user).error(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user).into(this.ivPhotoUser);
        } else {
            this.ivPhotoUser.setImageResource(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user);
        }
        // Name rule: without a username the header shows "No Registrado", even if names are saved.
        // With first name A and last name B it shows "A B", and with no first name it shows the
        // username.
        String client_name = "No Registrado";
        if (Functions.isValidString(this.client.getUsername())) {
            if (Functions.isValidString(this.client.getClient_name())) {
                client_name = this.client.getClient_name();
                if (Functions.isValidString(this.client.getClient_last_name())) {
                    client_name = client_name + " " + this.client.getClient_last_name();
                }
            } else {
                client_name = this.client.getUsername();
            }
        }
        this.tvMenuNameUser.setText(client_name);
        // A saved place must exist here, since its name is read without a check.
        this.tvMenuPlace.setText(this.prefs.APP_DATA.getPlace().getName());
        // Tapping the place changes it (saved with the client on the server), then the header shows the new one.
        this.tvMenuPlace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The place dialog also takes an Activity. Its callback ignores the chosen id and
                // relies on initialize to read the place again.
                new DialogSelectPlace((Activity) NavigationViewHelper.this.context, new DialogSelectPlace.OnSelectPlace() {
                    public void onPlaceSelected(Long placeId) {
                        // Running initialize again re-reads the client and place and recomputes
                        // visibility and badges; the page submenu is not rebuilt once it exists.
                        initialize();
                    }
                }, true).show();
            }
        });
        // A user id that is null or at most 0 counts as logged out; only a logged-in client sees
        // its buys.
        if (this.client.getUser_id() == null || this.client.getUser_id().longValue() <= 0) {
            this.navigationView.getMenu().findItem(R.id.action_profile).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.action_quotation).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.action_close_sesion).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.action_buys).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.action_start_sesion).setVisible(true);
        } else {
            this.navigationView.getMenu().findItem(R.id.action_start_sesion).setVisible(false);
            this.navigationView.getMenu().findItem(R.id.action_profile).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.action_quotation).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.action_close_sesion).setVisible(true);
            this.navigationView.getMenu().findItem(R.id.action_buys).setVisible(true);
        }
        this.navigationView.getMenu().findItem(R.id.action_categories).setVisible(this.context instanceof MainActivity);
        MenuItem menuItemCart = this.navigationView.getMenu().findItem(R.id.action_cart);
        MenuItem menuItemFavorite = this.navigationView.getMenu().findItem(R.id.action_favorite);
        MenuItem menuItemNotifications = this.navigationView.getMenu().findItem(R.id.action_notifications);
        // The counts are read only when initialize runs, so the badges do not follow later changes
        // until it runs again.
        int quantityCart = this.prefs.CART.getCartItems().size();
        int quantityFavorite = this.prefs.FAVORITE.getFavorites().size();
        int quantityNotifications = new DNotification_Client(this.context).countNewNotifications();
        if (quantityCart > 0) {
            String counter = String.valueOf(quantityCart);
            // The badge is the title, padding spaces, the count and one trailing space. The spans
            // cover the last count length plus 2 characters, so with 3 items " 3 " is coloured,
            // the number with one space on each side.
            String textCart = this.context.getString(R.string.action_cart) + "              " + counter + " ";
            SpannableString sColored = new SpannableString(textCart);
            sColored.setSpan(new BackgroundColorSpan(this.context.getResources().getColor(R.color.primaryLightColor)), textCart.length() - (counter.length() + 2), textCart.length(), 0);
            sColored.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.secondaryTextColor)), textCart.length() - (counter.length() + 2), textCart.length(), 0);
            menuItemCart.setTitle(sColored);
        } else {
            menuItemCart.setTitle(this.context.getString(R.string.action_cart));
        }
        if (quantityFavorite > 0) {
            String counter2 = String.valueOf(quantityFavorite);
            // Favorites use the same layout and colours as the cart badge, with fewer padding
            // spaces.
            String textFavorites = this.context.getString(R.string.action_favorite) + "          " + counter2 + " ";
            SpannableString spannableString = new SpannableString(textFavorites);
            spannableString.setSpan(new BackgroundColorSpan(this.context.getResources().getColor(R.color.primaryLightColor)), textFavorites.length() - (counter2.length() + 2), textFavorites.length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.secondaryTextColor)), textFavorites.length() - (counter2.length() + 2), textFavorites.length(), 0);
            menuItemFavorite.setTitle(spannableString);
        } else {
            menuItemFavorite.setTitle(this.context.getString(R.string.action_favorite));
        }
        if (quantityNotifications > 0) {
            String counter3 = String.valueOf(quantityNotifications);
            String textNotifications = this.context.getString(R.string.action_notification) + "      " + counter3 + " ";
            SpannableString spannableString2 = new SpannableString(textNotifications);
            // Notifications count the new entries in the local notification table and use the
            // secondary light background instead of the primary one.
            spannableString2.setSpan(new BackgroundColorSpan(this.context.getResources().getColor(R.color.secondaryLightColor)), textNotifications.length() - (counter3.length() + 2), textNotifications.length(), 0);
            spannableString2.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.secondaryTextColor)), textNotifications.length() - (counter3.length() + 2), textNotifications.length(), 0);
            menuItemNotifications.setTitle(spannableString2);
        } else {
            menuItemNotifications.setTitle(this.context.getString(R.string.action_notification));
        }
        // Pages are added once per helper, so later calls to initialize keep the existing submenu
        // even if the stored pages change.
        if (this.subMenuPages == null) {
            List<Page> listPages = new DPage(this.context).listAll();
            if (!listPages.isEmpty()) {
                // The submenu is created only when at least one page exists, so an empty table
                // adds no heading.
                this.subMenuPages = this.navigationView.getMenu().addSubMenu("EXPLORAR MAS");
                for (Page page : listPages) {
                    // Titles are upper-cased here, and this upper-cased text is what the default
                    // branch sends as the page name.
                    MenuItem item = this.subMenuPages.add(page.getName().toUpperCase());
                    Intent intent = new Intent();
                    // The intent only marks the item as a page for the selection listener's
                    // default branch.
                    intent.putExtra("pagina", true);
                    item.setIntent(intent);
                }
            }
        }
    }
}
