/*
 * Exercises several screens under Robolectric against the server that StandIn.ensureStarted brings
 * up, whose tables the tests read and change through Store: comments, offices, help, dynamic
 * pages, the maps, the main screen's update check and TrackingSender. Before each test the shared
 * TrackingSender is reset and a logged-in client is stored. Tests then build activities, tap views
 * and poll with until while responses arrive, holding back AsyncTasks with
 * ShadowPausedAsyncTask.overrideExecutor where the order matters. Helpers at the end open the main
 * screen, invoke a drawer item by title, set the device's GPS fix, fetch a map through
 * getMapAsync, and read texts and confirmation dialogs.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.commerce.tracking.TrackingSender;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.data.page.DPuntosZonas;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Company;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.entity.help.HelpTopic;
import com.eldabex.catalog.entity.page.PuntosZonas;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.ui.dialog.DialogSingleSelection;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.webservice.Services;
import com.eldabex.standin.StandIn;
import com.eldabex.standin.Store;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static com.eldabex.catalog.ui.activity.AccountsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments, offices, help, dynamic pages, the maps and the screens' tracking, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * These preferences sit over the same application the activities use, so values set here are
     * the ones the screens read.
     */
    private final AppPreferences prefs = new AppPreferences(context);

    @Before
    public void server() throws Exception {
        // Brings the local server up before any activity is built, since the screens' web service
        // calls go to it.
        StandIn.ensureStarted();
        // The tracking singleton outlives each test's application (and its looper): start from an empty queue.
        ReflectionHelpers.setField(ThisApplication.trackingSender, "lstActionsToSend", new ArrayList<>());
        ReflectionHelpers.setField(ThisApplication.trackingSender, "backroundTrackingSender", null);
        // Client 9 is the logged-in user that the comment form prefills and that the server
        // records as client_id.
        prefs.APP_DATA.setClient(new Gson().fromJson("{\"id\":9,\"username\":\"ana@correo.bo\",\"client_name\":\"Ana Lopez\",\"email\":\"ana@correo.bo\"}", Client.class));
    }

    @Test
    public void aSuggestionIsSentWithThePrefilledClientAndTheVisitIsTracked() throws Exception {
        Activity a = Robolectric.buildActivity(ActivityComment.class).setup().get();
        assertEquals("Ana Lopez", text(a, R.id.etCommentName));
        assertEquals("ana@correo.bo", text(a, R.id.etCommentMail));
        a.findViewById(R.id.btnSugerence).performClick();
        ((TextView) a.findViewById(R.id.etCommentPhone)).setText("7001234");
        ((TextView) a.findViewById(R.id.etCommentComment)).setText("Agreguen mas tiendas");
        a.findViewById(R.id.btnCommentSend).performClick();

        // until polls shownConfirmation until it is non-null, which makes this line wait for the
        // server's reply. The success text names the type, Sugerencia, chosen with btnSugerence.
        assertEquals("Se envió su Sugerencia correctamente.", description(until(() -> shownConfirmation())));
        JsonObject sent = last("comments");
        // The suggestion button gives idc_type 2; the second test, which taps no type button,
        // sends 1.
        assertEquals(2, Store.num(sent, "idc_type"));
        assertEquals(9, Store.num(sent, "client_id"));
        assertEquals("Agreguen mas tiendas", Store.str(sent, "comment_"));
        // After a successful send the comment field is cleared.
        assertEquals("", text(a, R.id.etCommentComment));
        // Tracking is sent asynchronously, so the test waits for the send action's record. The
        // screen's visit record, comentarios, is then checked without waiting.
        until(() -> Store.table("visit_actions").toString().contains("\"uri\":\"enviarComentario\""));
        assertTrue(Store.table("visit_actions").toString().contains("\"uri\":\"comentarios\""));
    }

    @Test
    public void everyInvalidFieldIsListedAndNothingIsSentThenAnEmptyMailPasses() throws Exception {
        Activity a = Robolectric.buildActivity(ActivityComment.class).setup().get();
        // Counting the rows first lets the later wait detect exactly one new comment.
        int stored = Store.table("comments").size();
        ((TextView) a.findViewById(R.id.etCommentName)).setText("Ana ");
        ((TextView) a.findViewById(R.id.etCommentPhone)).setText("12345");
        ((TextView) a.findViewById(R.id.etCommentMail)).setText("ana @correo");
        ((TextView) a.findViewById(R.id.etCommentComment)).setText(" ok ");
        a.findViewById(R.id.btnCommentSend).performClick();
        // All four checks run and each failure adds its own line ending in a newline. Tracing the
        // two attempts: "Ana " fails but "Ana Li" passes, and five phone digits fail where six
        // pass.
        assertEquals("Nombre no Valido\nTelefono no Valido\nCorreo no Valido\nComentario no Valido\n", description(shownConfirmation()));
        // The mail field is rewritten with its inner space removed even though it was rejected.
        assertEquals("ana@correo", text(a, R.id.etCommentMail));

        ((TextView) a.findViewById(R.id.etCommentName)).setText("Ana Li");
        ((TextView) a.findViewById(R.id.etCommentPhone)).setText("123456");
        ((TextView) a.findViewById(R.id.etCommentMail)).setText(" ");
        ((TextView) a.findViewById(R.id.etCommentComment)).setText("Hola");
        a.findViewById(R.id.btnCommentSend).performClick();
        until(() -> Store.table("comments").size() == stored + 1);
        // A blank mail is accepted and stored as an empty string.
        assertEquals("", Store.str(last("comments"), "email"));
        assertEquals(1, Store.num(last("comments"), "idc_type"));
    }

    @Test
    public void officesShowTheCacheThenTheServerListAndARowOpensItsPlace() throws Exception {
        prefs.CACHE.setOffices(java.util.Collections.singletonList(new Gson().fromJson("{\"name\":\"Vieja\"}", Company.class)));
        List<Runnable> download = new ArrayList<>();
        // Capturing the AsyncTask instead of running it holds the screen on the cached list, so
        // the count of 1 can be checked. The executor is restored before the captured download is
        // run by hand.
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        Activity a = Robolectric.buildActivity(ActivityOffices.class).setup().get();
        ListView list = a.findViewById(R.id.lvSponsors);
        assertEquals(1, list.getAdapter().getCount());
        ShadowPausedAsyncTask.overrideExecutor(null);
        download.get(0).run();
        // The server's two offices replace the cached one, both in the adapter and in prefs.CACHE.
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sucursal Santa Cruz", prefs.CACHE.getOffices().get(1).getName());

        // The row view is built through the adapter and clicked. It opens an ACTION_VIEW geo: URI
        // that uses the office's coordinates both as the point and as a labelled query.
        list.getAdapter().getView(0, null, list).performClick();
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:-16.51,-68.12?q=-16.51,-68.12(Oficina central)", geo.getData().toString());
    }

    @Test
    public void helpTopicsFillTwoColumnsAndOpenTheirDetailOrTheCommentForm() throws Exception {
        ActivityController<ActivityHelp> help = Robolectric.buildActivity(ActivityHelp.class).setup();
        Activity a = help.get();
        ViewGroup left = a.findViewById(R.id.lyHelpLeft), right = a.findViewById(R.id.lyHelpRight);
        // The two topics stored in prefs.HELP are split one to each column.
        until(() -> left.getChildCount() == 1 && right.getChildCount() == 1);
        assertEquals(2, prefs.HELP.getHelpTopicsList().size());

        // The right column's topic opens the comment form rather than a detail screen.
        right.getChildAt(0).findViewById(R.id.ivHelpTopic).performClick();
        assertEquals(ActivityComment.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        left.getChildAt(0).findViewById(R.id.ivHelpTopic).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("Como comprar", ((HelpTopic) detail.getSerializableExtra("helptopic")).getName());

        // The detail screen is built from the captured intent, which carries the HelpTopic under
        // "helptopic".
        Activity d = Robolectric.buildActivity(ActivityHelpDetail.class, detail).setup().get();
        ViewGroup sections = d.findViewById(R.id.lyDetailTopic);
        assertEquals(1, sections.getChildCount());
        ViewGroup steps = sections.getChildAt(0).findViewById(R.id.lyHelpDetailSteps);
        // Steps are numbered from one, so the step at index 1 shows "2. ".
        assertEquals("2. ", ((TextView) steps.getChildAt(1).findViewById(R.id.tvHelpStepNumber)).getText().toString());
        assertEquals("Pulse Agregar al carrito.", ((TextView) steps.getChildAt(1).findViewById(R.id.tvHelpStepText)).getText().toString());
        help.pause().stop().destroy(); // leaving the help screen after its topics' pictures were asked for
    }

    @Test
    public void theDrawerOpensCommentsOfficesHelpAndItsPagesWhichShowTheServersPage() throws Exception {
        // Each drawer call taps an item and takes the next started activity, so each check sees
        // only the intent of its own tap.
        Activity main = main();
        assertEquals(ActivityComment.class.getName(), drawer(main, "Consultas y sugerencias").getComponent().getClassName());
        assertEquals(ActivityOffices.class.getName(), drawer(main, "Sucursales").getComponent().getClassName());
        assertEquals(ActivityHelp.class.getName(), drawer(main, "Ayuda").getComponent().getClassName());
        Intent page = drawer(main, "QUIENES SOMOS");
        assertEquals("QUIENES SOMOS", page.getStringExtra("nombrePagina"));

        // The page is a WebView, the content view's first child. Its last loaded URL is the
        // server's page path with the space in the name percent-encoded, and the test fetches that
        // URL to check the server's text.
        Activity a = Robolectric.buildActivity(ActivityPaginaDinamica.class, page).setup().get();
        String url = shadowOf((WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8089/pagina/QUIENES%20SOMOS", url);
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("Somos un catalogo"));
    }

    @Test
    public void theDrawersSponsorMapPicksTheNearestPlaceAndDrawsTheRouteThere() throws Exception {
        // Places the device close to the sales points so the screen can choose the nearest one;
        // deviceAt also grants the location permission.
        deviceAt(-16.545, -68.09);
        Intent intent = drawer(main(), "Puntos de venta");
        Activity a = Robolectric.buildActivity(ActivityMapUbications.class, intent).setup().get();
        assertEquals("Puntos de venta", text(a, R.id.tvTitleSimpleMap));
        GoogleMap map = map(a, R.id.map_fragment);
        // The single sponsor has two places, so two markers are drawn.
        assertEquals(2, map.markers.size());

        // The route is drawn after an asynchronous request. Its last point is the chosen place at
        // -16.54, -68.08, with the device at -16.545, -68.09.
        until(() -> map.polylines.size() == 1);
        List<LatLng> route = map.polylines.get(0).getPoints();
        assertEquals(-16.54, route.get(route.size() - 1).latitude, 1e-9);
        assertEquals(-68.08, route.get(route.size() - 1).longitude, 1e-9);
        // Choosing the place also opens the slide panel with that place's name.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lytInformationSlide).getVisibility());
        assertEquals("Tienda Sur", text(a, R.id.tvItemShortDescription));
    }

    @Test
    public void withTwoSponsorsTheDrawerOpensTheMapOfTheOnePickedByName() throws Exception {
        JsonObject second = new Gson().fromJson("{\"name\": \"Importadora Sur\", \"lstUbications\": [{\"name\": \"Tienda Oruro\", \"latitude\": -17.97, \"longitude\": -67.11}]}", JsonObject.class);
        // A second sponsor makes the drawer ask which one to show. The finally block removes it so
        // later tests see a single sponsor again.
        Store.insert("sponsors", second);
        try {
            Activity main = main();
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_sponsors, 0);
            // until keeps polling while the lambda returns null, here until a
            // DialogSingleSelection is the latest dialog.
            Dialog names = until(() -> ShadowDialog.getLatestDialog() instanceof DialogSingleSelection ? ShadowDialog.getLatestDialog() : null);
            ListView list = names.findViewById(R.id.lvFilterOptions);
            assertEquals("Distribuidora Andina", list.getItemAtPosition(0));
            // Position 1 is the sponsor added above, after the existing one at 0.
            list.performItemClick(null, 1, 1);
            names.findViewById(R.id.btnAcceptDialogFilterOptions).performClick();
            Activity a = Robolectric.buildActivity(ActivityMapUbications.class, shadowOf(main).getNextStartedActivity()).setup().get();
            GoogleMap map = map(a, R.id.map_fragment);
            // Only the picked sponsor's single place gets a marker.
            assertEquals(1, map.markers.size());
            assertEquals(-17.97, map.markers.get(0).getPosition().latitude, 1e-9);
        } finally {
            Store.table("sponsors").remove(second);
        }
    }

    @Test
    public void theProductDetailOpensTheProductsMapWithItsSellerToCallAndTheRouteThere() throws Exception {
        deviceAt(-16.5, -68.1);
        Browse.start();
        Activity detail = Robolectric.buildActivity(ActivityEntityDetail.class, new Intent(context, ActivityEntityDetail.class)
                .putExtra("entity", new Services(context).getEntity(1L, ""))).setup().get();
        // getEntity fetches each product from the server. Entity 1's map item is hidden and entity
        // 3's is visible, so only the second detail screen is used to open the map.
        assertFalse(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_map).isVisible());
        detail = Robolectric.buildActivity(ActivityEntityDetail.class, new Intent(context, ActivityEntityDetail.class)
                .putExtra("entity", new Services(context).getEntity(3L, ""))).setup().get();
        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_map).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_map);
        Activity a = Robolectric.buildActivity(ActivitySimpleMap.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        GoogleMap map = map(a, R.id.map_fragment);
        // The marker stands at the seller's place, and the call button dials the contact's number
        // as a tel: URI.
        assertEquals(-16.51, map.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("Moto G7", text(a, R.id.tvItemShortDescription));
        assertEquals("EN VENTA", text(a, R.id.tvItemModalidade));
        assertEquals("Oficina central", text(a, R.id.tvMapNameContact));
        a.findViewById(R.id.ibtnMapCall).performClick();
        assertEquals("tel:22100000", shadowOf(a).getNextStartedActivity().getData().toString());

        // As on the sponsor map, the route ends at the place, here at longitude -68.12.
        until(() -> map.polylines.size() == 1);
        List<LatLng> route = map.polylines.get(0).getPoints();
        assertEquals(-68.12, route.get(route.size() - 1).longitude, 1e-9);
    }

    @Test
    public void theProductsMapShowsTheNewestPriceAndStrikesThroughTheFormerOne() throws Exception {
        Browse.start();
        Entity_ moto = new Services(context).getEntity(3L, "");
        // Giving Moto G7 entity 1's price list gives the screen both a current price and a former
        // one to show.
        moto.setPrice_entities(new Services(context).getEntity(1L, "").getPrice_entities()); // 1190 now, 1390 before
        Activity a = Robolectric.buildActivity(ActivitySimpleMap.class, new Intent(context, ActivitySimpleMap.class)
                .putExtra("entity", moto)).setup().get();
        assertEquals("$us 1,190", text(a, R.id.tvItemPrice));
        assertEquals("$us 1,390", text(a, R.id.tvItemLastPrice));
    }

    @Test
    public void zoneCaptureKeepsOnlyGridPointsInsideTheShapeAndViewModeFindsIt() throws Exception {
        Activity a = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = map(a, R.id.map);
        // s is the side of the square the shape fits in. The six vertices trace an L that leaves
        // out the quarter where both offsets exceed s/2.
        double lat = -17.78, lon = -63.18, s = 0.0008;
        double[][] lShape = {{0, 0}, {0, s}, {s / 2, s}, {s / 2, s / 2}, {s, s / 2}, {s, 0}};
        // Each simulated map click adds the next vertex, in order.
        for (double[] v : lShape) map.onMapClickListener.onMapClick(new LatLng(lat + v[0], lon + v[1]));
        ((TextView) a.findViewById(R.id.etNombreZona)).setText("Zona L");
        a.findViewById(R.id.btnSaveZone).performClick();

        List<PuntosZonas> points = new DPuntosZonas(context).list("select * from page_puntoszonas", new PuntosZonas());
        // Saving fills the shape with grid points, more than 40 of them. None may lie in the
        // cut-out quarter, and the 1e-9 margin still allows points on its edges.
        assertTrue(points.size() > 40);
        for (PuntosZonas p : points)
            assertFalse(p.getLatitud() > lat + s / 2 + 1e-9 && p.getLongitud() > lon + s / 2 + 1e-9);
        // Saving also clears the vertex markers.
        assertTrue(map.markers.isEmpty());

        a.findViewById(R.id.btnMode).performClick();
        assertEquals("VISUALIZANDO", text(a, R.id.btnMode));
        // In view mode, a click a quarter of s in from the corner falls inside the L, so the
        // zone's name is listed.
        map.onMapClickListener.onMapClick(new LatLng(lat + s / 4, lon + s / 4));
        assertEquals(" - Zona L", text(a, R.id.tvZonasCercanas));
    }

    @Test
    public void theMainScreenRefreshesOutdatedDataThenRestartsAndOffersANewerVersion() throws Exception {
        // Version 8 on the server brings up the new-version dialog. The finally block removes it
        // so later starts see no newer version.
        JsonObject newer = new JsonObject();
        newer.addProperty("version_code", 8);
        Store.insert("app_versions", newer);
        Browse.start();
        Classification date = new DClassification(context).get(Constantes.Update_Parameters.UPDATE_DATE);
        // Writing an older update date than the server's makes the main screen refresh its data,
        // store the server's date and restart through SplashActivity.
        date.setValue("1600000000000");
        new DClassification(context).update(date, Action.Update);
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent restart = until(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals("1700000000000", new DClassification(context).get(Constantes.Update_Parameters.UPDATE_DATE).getValue());

            Dialog update = null;
            // The version dialog is found among all shown dialogs, keeping the last
            // DialogConfirmation.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DialogConfirmation) update = d;
            assertEquals("Nueva Versión", ((TextView) update.findViewById(R.id.tvConfirmationTitle)).getText().toString());
            update.findViewById(R.id.btnConfirmationPositive).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.eldabex.catalog.tenta",
                    shadowOf(main).getNextStartedActivity().getData().toString());
        } finally {
            Store.table("app_versions").remove(newer);
        }
        // With the date now current, a new main screen runs each queued AsyncTask in order, idling
        // the looper after each so that tasks it posts get queued too. It then starts no activity.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void trackingDropsARepeatWhileQueuedAndResendsTheVisitorThatFailed() throws Exception {
        // Capturing the worker executor lets the test see the queue before anything is sent.
        List<Runnable> worker = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        TrackingSender sender = TrackingSender.getTrackingSender(context, "http://127.0.0.1:1");
        sender.updateUserData(9, null, null);
        sender.sendAction("ayuda", "VISITAR PAGINA");
        sender.sendAction("ayuda", "VISITAR PAGINA");
        // The second identical action is dropped while the first is still queued, so there is only
        // one worker task.
        assertEquals(1, worker.size());
        worker.remove(0).run();
        shadowOf(getMainLooper()).idle();
        SharedPreferences commerce = context.getSharedPreferences("COMMERCE", Context.MODE_PRIVATE);
        // The send to this first address fails, so the user data is not marked as updated.
        assertFalse(commerce.getBoolean("USER_UPDATED", true));

        // The sender is fetched again with the services URL, and this sendAction queues a new
        // worker that reaches the server.
        TrackingSender.getTrackingSender(context, context.getString(R.string.url_web_services)).sendAction("ayuda", "VISITAR PAGINA");
        worker.remove(0).run();
        // UUID names this install's visitor. Exactly one action carries it, showing the repeated
        // action was never sent.
        String uid = commerce.getString("UUID", "");
        int sent = 0;
        for (JsonObject action : Store.table("visit_actions"))
            if (Store.str(action, "uid").equals(uid)) sent++;
        assertEquals(1, sent);
        for (JsonObject user : Store.table("visit_users")) {
            // The visitor that failed before is sent this time with client 9 and the server's city
            // and caller IP. uid is cleared once it is found, so the check after the loop proves
            // the visitor was present.
            if (Store.str(user, "uid").equals(uid)) {
                assertEquals(9, Store.num(user, "id_cliente"));
                assertEquals("La Paz", Store.str(user, "city"));
                assertEquals("127.0.0.1", Store.str(user, "ip"));
                uid = null;
            }
        }
        assertEquals(null, uid);
        assertTrue(commerce.getBoolean("USER_UPDATED", false));
        // Idling the looper runs whatever the worker posted back before the test ends.
        shadowOf(getMainLooper()).idle();
    }

    /** The main screen as the start leaves it. */
    private static Activity main() throws Exception {
        Browse.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the drawer's item of that title (in a submenu too) and gives the screen it opens. */
    private static Intent drawer(Activity main, String title) throws Exception {
        // For each top-level item, a submenu entry with that title replaces it, and the item is
        // invoked if its title matches. MenuItemImpl.invoke runs the item as a tap would.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++)
                if (item.getSubMenu().getItem(j).getTitle().toString().equals(title)) item = item.getSubMenu().getItem(j);
            if (item.getTitle().toString().equals(title)) ((MenuItemImpl) item).invoke();
        }
        // Polling covers items that start their screen only after an asynchronous step.
        return until(() -> shadowOf(main).getNextStartedActivity());
    }

    private void deviceAt(double latitude, double longitude) {
        // Granting fine location lets the screens read the last known GPS fix set below.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static GoogleMap map(Activity a, int id) {
        // getMapAsync hands over the map in a callback. The one-element array receives it, and
        // idling the looper runs that callback before the method returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    private static JsonObject last(String table) {
        List<JsonObject> rows = Store.table(table);
        // An empty table gives an empty JsonObject, so the field reads after it still have an
        // object to work on.
        return rows.isEmpty() ? new JsonObject() : rows.get(rows.size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog shownConfirmation() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns non-null only while a DialogConfirmation is showing, which makes it usable as an
        // until condition.
        return d instanceof DialogConfirmation && d.isShowing() ? d : null;
    }

    private static String description(Dialog d) {
        return ((TextView) d.findViewById(R.id.tvConfirmationDescription)).getText().toString();
    }
}
