/*
 * Robolectric tests of the product detail screen, ActivityEntityDetail. Each test gets an entity
 * from Services, priced with the logged-in client's price list code, and passes it to the activity
 * as the "entity" extra. The tests then check the rendered texts and tap the cart, favorite and
 * gallery controls. Parts that load in the background, such as similar items and server cart rows,
 * are polled with Wait.until. Activities the screen starts are read back from its shadow, because
 * Robolectric records them instead of launching them.
 */
package com.eldabex.catalog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.component.photoview.ViewPagerActivity;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.tasks.TaskOpenEntity;
import com.eldabex.catalog.ui.fragment.ImageSlidePageFragment;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.webservice.Services;
import com.eldabex.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Product detail: converted prices, payment plan, attributes, related items, cart, favorites and gallery. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEntityDetailTest {

    /**
     * Reads the text of the TextView with this id. If the id is missing, findViewById gives null
     * and getText throws a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The entity is priced with the client's price list code, so the prices on screen come from
     * that list. setup() runs create, start and resume, so the layout exists before any assert.
     */
    private static Activity open(Activity from, long id) throws Exception {
        Entity_ entity = new Services(from).getEntity(id, new AppPreferences(from).APP_DATA.getClient().getCode_price_list());
        Intent intent = new Intent(from, ActivityEntityDetail.class).putExtra("entity", entity);
        return Robolectric.buildActivity(ActivityEntityDetail.class, intent).setup().get();
    }

    @Test
    public void showsTheProductAndAddsItToTheCartAndFavorites() throws Exception {
        // Entity id 2 is the product whose cart row and favorite id are checked below.
        Activity detail = open(Browse.start(), 2);
        // The price shows two decimals and a "Bs" suffix.
        assertEquals("4524.00 Bs", text(detail, R.id.tvPriceEntity));
        // The first child of the payment plan layout is the first plan row. Its quotes show one
        // decimal, unlike the price above.
        ViewGroup plan = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.lyListPaymentPlan)).getChildAt(0);
        assertEquals("904.8 Bs", ((TextView) plan.findViewById(R.id.tvInitialQuote)).getText().toString());
        assertEquals("331.8 Bs", ((TextView) plan.findViewById(R.id.tvMensualQuote)).getText().toString());
        ViewGroup similar = detail.findViewById(R.id.lyListOtherOptions);
        // Similar items arrive in the background, so the name is read only once exactly one row
        // exists.
        Wait.until(() -> similar.getChildCount() == 1);
        assertEquals("Galaxy A10", ((TextView) similar.findViewById(R.id.tvEntityName)).getText());

        // The tap shows a dialog and raises the cart counter to 1 at once. The server row is
        // written later, so the next step polls Store's cart_items for this client and entity 2.
        detail.findViewById(R.id.lyClickCart).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", text(detail, R.id.tvCountCart));
        long client = new AppPreferences(detail).APP_DATA.getClientId();
        Wait.until(() -> Store.table("cart_items").stream().anyMatch(c -> c.get("client_id").getAsLong() == client && c.get("entity_id").getAsLong() == 2));

        ((View) detail.findViewById(R.id.ivFavoriteButton).getParent()).performClick();
        // The click goes to the icon's parent, which is the view that toggles the favorite. The
        // stored favorites are Long ids, so the first one is unboxed to compare with 2.
        assertEquals(2L, (long) new AppPreferences(detail).FAVORITE.getFavorites().get(0));

        ((ViewPager) detail.findViewById(R.id.vpDetailGallery)).getChildAt(1).performClick();
        // Tapping the gallery page at index 1 starts ViewPagerActivity with "position" 1.
        // getNextStartedActivity consumes the recorded intent.
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));
    }

    @Test
    public void aPhotoPageShowsItsPhotoOpensTheGalleryThereAndTheDetailClosesCleanly() throws Exception {
        Activity start = Browse.start();
        Entity_ entity = new Services(start).getEntity(2L, new AppPreferences(start).APP_DATA.getClient().getCode_price_list());
        // The controller is kept, not just the activity, so the lifecycle can be driven down to
        // destroy at the end.
        ActivityController<ActivityEntityDetail> detail = Robolectric.buildActivity(ActivityEntityDetail.class,
                new Intent(start, ActivityEntityDetail.class).putExtra("entity", entity)).setup();
        ImageSlidePageFragment page = ImageSlidePageFragment.newInstance(1, entity, 0);
        // commitNow attaches the page at once, so its view can be looked up on the next line.
        detail.get().getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ImageView photo = page.getView().findViewById(R.id.ivDetailPhoto);
        // The photo is set in the background, so the click waits until a drawable is present.
        Wait.until(() -> photo.getDrawable() != null);
        photo.performClick();
        assertEquals(1, shadowOf(detail.get()).getNextStartedActivity().getIntExtra("position", -1));
        Wait.until(() -> ((ViewGroup) detail.get().findViewById(R.id.lyListOtherOptions)).getChildCount() == 1);
        detail.pause().stop().destroy(); // leaving after the slider, its thumbnails, the page and the similar items loaded
    }

    @Test
    public void attributesOnePerLineAndAProductOpenedById() throws Exception {
        Activity start = Browse.start();
        // Attributes are rendered one per line as "name: value".
        assertEquals("Memoria: 32 GB\nPantalla: 6.2 pulgadas", text(open(start, 1), R.id.tvAttribs));

        // TaskOpenEntity fetches entity 3 by id and starts the detail from the start activity.
        // peek leaves the intent in place for the wait, and get then takes it.
        new TaskOpenEntity(start, 3L).execute();
        Wait.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals("Moto G7", ((Entity_) shadowOf(start).getNextStartedActivity().getSerializableExtra("entity")).getName());
    }
}
