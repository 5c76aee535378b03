/*
 * Tests of ActivityNewPublication, a five-step wizard: details, map, images, filters and contact.
 * The @Before method writes a place, a client, the category "Casas", four filter attributes and
 * two commercialization modalities into the local data. The static helpers tap views and then idle
 * the main looper, since the wizard's reactions are posted to it. The first test publishes and
 * reads back through Store what the server kept. The second opens a stored entity in edit mode and
 * sends it to a server that refuses it. The third checks each step's validation and the discard
 * prompt.
 */
package com.eldabex.catalog.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.data.base.DFilter_Attribute;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.base.Price_Entity;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.standin.StandIn;
import com.eldabex.standin.Store;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityNewPublicationTest {

    /**
     * This application context backs the local data classes and AppPreferences in both setup and
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept for the edit test and for injecting the category into the filters step.
     */
    private Category category;

    @Before
    public void data() throws Exception {
        StandIn.ensureStarted();
        Place place = new Place();
        place.setId(1L);
        place.setName("La Paz");
        place.setLatitude(-16.5);
        place.setLongitude(-68.15);
        // Place 1 becomes the app's place, so a published entity is expected to carry place_id 1.
        new DPlace(context).update(place, Action.Insert);
        Client client = new Client();
        // The client's id, phone and email reappear in the stored entity and in the prefilled
        // contact step.
        client.setId(7L);
        client.setPhone("77712345");
        client.setEmail("ana@mail.com");
        AppPreferences prefs = new AppPreferences(context);
        prefs.APP_DATA.setClient(client);
        prefs.APP_DATA.setPlace(place);

        // This is the only category, so row 0 of the category chooser picks it.
        category = new Category(1L, "Casas");
        category.setLevel(1);
        category.setParent_id(0L);
        category.setStatus(1);
        new DCategory(context).update(category, Action.Insert);
        // The filter rows follow their order, which equals their ids: row 0 is the range, row 1
        // single choice, row 2 multiple choice and row 3 text. Each one writes to the entity field
        // named here.
        filter(1L, "Dormitorios", "n_attrib1", Constantes.Filter_Types.RANGO, "0,10");
        filter(2L, "Tipo", "t_attrib1", Constantes.Filter_Types.SELECCION_SIMPLE, "Casa,Lote");
        filter(3L, "Extras", "t_attrib2", Constantes.Filter_Types.SELECCION_MULTIPLE, "Piscina,Garaje");
        filter(4L, "Vista", "t_attrib3", Constantes.Filter_Types.TEXTO, "");
        // The modalities are inserted in order, so list(...).get(0) is EN VENTA and get(1) is EN
        // ALQUILER, matching chooser rows 0 and 1.
        for (String value : new String[]{"EN VENTA", "EN ALQUILER"})
            new DClassification(context).update(new Classification(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION, value, value, 1, 1), Action.Insert);
        // Attaches the filter attributes to the category object that the wizard's filters step
        // reads.
        new DCategory(context).loadFilterAttribute(Collections.singletonList(category));
    }

    private void filter(Long id, String name, String field, Long type, String values) {
        Filter_Attribute f = new Filter_Attribute();
        f.setId(id);
        f.setCategory_id(1L);
        f.setName_filter(name);
        f.setName_field_entity(field);
        f.setId_type_filter(type);
        f.setValues_filter(values);
        // The display order is taken from the id.
        f.setOrder_(id.intValue());
        new DFilter_Attribute(context).update(f, Action.Insert);
    }

    static void idle() {
        // Runs every task pending on the main looper before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view, then in the chooser that opens: the toggle if asked, the rows, and accept. */
    public static void choose(View opener, boolean toggle, int... rows) {
        // The chooser is taken to be the most recent dialog. Its rows are clicked with a null
        // view, and the position and id both equal the row.
        opener.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (toggle) dialog.findViewById(R.id.btnCheckAllOptions).performClick();
        for (int row : rows) ((ListView) dialog.findViewById(R.id.lvFilterOptions)).performItemClick(null, row, row);
        dialog.findViewById(R.id.btnAcceptDialogFilterOptions).performClick();
        idle();
    }

    static void next(ActivityNewPublication a) {
        // Moves the wizard forward. actual_step rises only if the current step accepts its data.
        a.findViewById(R.id.btnWizardNext).performClick();
        idle();
    }

    static ActivityNewPublication open(Intent intent) {
        // Idling after setup lets the fragments posted at creation attach before any view is
        // looked up.
        ActivityNewPublication a = Robolectric.buildActivity(ActivityNewPublication.class, intent).setup().get();
        idle();
        return a;
    }

    static void tapMap(ActivityNewPublication a, LatLng point) {
        // The marker button is pressed first, then the map click is delivered by calling the map's
        // onMapClickListener directly.
        a.findViewById(R.id.ibtnMapMarker).performClick();
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_entity_ubication))
                .getMapAsync(map -> map.onMapClickListener.onMapClick(point));
        idle();
    }

    private File photo() throws Exception {
        // Writes a 64×48 JPEG to the cache dir, to be returned by the gallery cursor below.
        File file = new File(context.getCacheDir(), "foto.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void newPublicationThroughEveryStepIsStoredByTheServer() throws Exception {
        // Without an "entity" extra the wizard opens in new mode.
        ActivityNewPublication a = open(new Intent(context, ActivityNewPublication.class));
        assertEquals("Nueva Publicación", ((TextView) a.findViewById(R.id.tvWizardTitle)).getText().toString());

        // Category row 0, then modality row 1, which is EN ALQUILER.
        choose(a.findViewById(R.id.btnSelectedCategory), false, 0);
        choose(a.findViewById(R.id.btnSelectedModalidade), false, 1);
        assertEquals("EN ALQUILER", ((Button) a.findViewById(R.id.btnSelectedModalidade)).getText().toString());
        type(a, R.id.etEntityPrice, "1500");
        ((ToggleButton) a.findViewById(R.id.tbMoneyType)).setChecked(true);
        type(a, R.id.etEntityName, "Casa en Sopocachi");
        type(a, R.id.etEntityDescription, "Casa de dos plantas con jardín");
        type(a, R.id.etEntityAddress, "Calle 20 de Octubre 123");
        next(a);
        assertEquals(1, (int) a.actual_step);

        tapMap(a, new LatLng(-16.51, -68.13));
        next(a);
        assertEquals(2, (int) a.actual_step);

        // The picked image is a content URI. The cursor resolves its _data column to the JPEG
        // file's path.
        Uri uri = Uri.parse("content://com.eldabex.galeria/imagen/9");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_data"));
        cursor.setResults(new Object[][]{{photo().getAbsolutePath()}});
        shadowOf(a.getContentResolver()).setCursor(uri, cursor);
        a.findViewById(R.id.lyTakeGalley).performClick();
        // Sends the picker's own intent back with RESULT_OK and the URI, as the gallery app would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals("1 de 1", ((TextView) a.findViewById(R.id.tvEntityQuantityImages)).getText().toString());
        // The first next on the images step stays on step 2 and shows the "Imágen principal"
        // confirmation. The second one advances.
        next(a);
        assertEquals(2, (int) a.actual_step);
        assertEquals("Imágen principal", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmationTitle)).getText().toString());
        next(a);
        assertEquals(3, (int) a.actual_step);

        // A range of 3 becomes n_attrib1 = 3.
        type(a, R.id.etRangeValue, "3");
        // Row 1 is the single-choice filter, which gives "Lote". Row 2 is multiple choice, and
        // rows 0 and 1 give "Piscina,Garaje".
        choose(filterButton(a, 1), true, 1);
        choose(filterButton(a, 2), false, 0, 1);
        type(a, R.id.etFilterTextSearch, "Vista al Illimani");
        next(a);
        assertEquals(4, (int) a.actual_step);

        // The phone comes prefilled from the client set in setup.
        assertEquals("77712345", ((EditText) a.findViewById(R.id.etEntityPhone1)).getText().toString());
        next(a);
        // Sending happens in the background, so the test waits until the activity finishes itself.
        Wait.until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Su publicación fue enviada.", ShadowToast.getTextOfLatestToast());

        // What the server stored: the entity, pending approval, its price and its uploaded photo.
        JsonObject e = Store.table("entities").get(Store.table("entities").size() - 1);
        long id = Store.num(e, "id");
        assertEquals(1, Store.num(e, "category_id"));
        // The stored modality id is that of the second classification, EN ALQUILER.
        assertEquals((long) new DClassification(context).list(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION).get(1).getId(), Store.num(e, "idc_modalidade"));
        assertEquals("Casa en Sopocachi", Store.str(e, "name"));
        assertEquals(-16.51, Store.dec(e, "latitude"), 0);
        assertEquals(1, Store.num(e, "place_id"));
        assertEquals(Constantes.Values.PENDING, Store.num(e, "pending"));
        assertEquals(3, Store.num(e, "n_attrib1"));
        assertEquals("Lote", Store.str(e, "t_attrib1"));
        assertEquals("Piscina,Garaje", Store.str(e, "t_attrib2"));
        assertEquals("Vista al Illimani", Store.str(e, "t_attrib3"));
        assertEquals("77712345", Store.str(e, "phone"));
        assertEquals("ana@mail.com", Store.str(e, "email"));
        assertEquals(7, Store.num(e, "client_id"));
        JsonObject price = Store.where("prices", "entity_id", id).get(0);
        assertEquals(1500.0, Store.dec(price, "price"), 0);
        assertEquals((long) Constantes.Money_Types.BS, Store.num(price, "currency_id"));
        List<JsonObject> images = Store.where("images", "entity_id", id);
        assertEquals(1, images.size());
        assertEquals(Store.str(e, "image"), Store.str(images.get(0), "image"));
        // The uploaded photo is fetched from App.CATALOG_IMAGEN plus the stored image name. Its
        // bytes must equal the local file the wizard sent.
        File sent = new File(((NewEntityManager) a.manager).entity.getImages().get(0).getImage());
        try (InputStream served = new URL(App.CATALOG_IMAGEN + Store.str(e, "image")).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void editModeShowsTheStoredPublicationAndSendsItChanged() throws Exception {
        // Entity 55 is set up with the category, EN VENTA, a USD price, a map point, a main image
        // plus one gallery image, attributes and a phone.
        Entity_ stored = new Entity_(55L);
        stored.category = category;
        stored.setIdc_modalidade(new DClassification(context).list(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION).get(0).getId());
        stored.setName("Casa en Sopocachi");
        stored.setSummary("Casa de dos plantas con jardín");
        stored.setAddress("Calle 20 de Octubre 123");
        stored.setPrice(1500.0);
        Price_Entity price = new Price_Entity();
        price.setCurrency_id(Constantes.Money_Types.USD);
        stored.setPrice_entities(new ArrayList<>(Collections.singletonList(price)));
        stored.setLatitude(-16.51);
        stored.setLongitude(-68.13);
        stored.setImage("casa.png");
        stored.setImages(new ArrayList<>(Collections.singletonList(new Image(1L, 5L, "", "casa_2.png", 1))));
        stored.setN_attrib1(4L);
        stored.setT_attrib1("Lote");
        stored.setT_attrib3("Vista al lago");
        stored.setPhone("77754321");
        // The "entity" extra switches the wizard to edit mode.
        ActivityNewPublication a = open(new Intent(context, ActivityNewPublication.class).putExtra("entity", stored));

        assertEquals("Editar Publicación", ((TextView) a.findViewById(R.id.tvWizardTitle)).getText().toString());
        assertEquals("Casas", ((Button) a.findViewById(R.id.btnSelectedCategory)).getText().toString());
        assertEquals("EN VENTA", ((Button) a.findViewById(R.id.btnSelectedModalidade)).getText().toString());
        assertEquals(false, ((ToggleButton) a.findViewById(R.id.tbMoneyType)).isChecked());
        // The stored price of 1500.0 is shown without decimals.
        assertEquals("1500", ((EditText) a.findViewById(R.id.etEntityPrice)).getText().toString());
        type(a, R.id.etEntityName, "Casa grande en Sopocachi");
        // The map step is already valid from the stored coordinates, so the next two clicks reach
        // the images step.
        next(a);
        next(a);
        // The main image plus one gallery image give 1 + 1 = 2, shown as "1 de 2".
        assertEquals("1 de 2", ((TextView) a.findViewById(R.id.tvEntityQuantityImages)).getText().toString());
        next(a);
        assertEquals("Lote", ((Button) filterButton(a, 1)).getText().toString());
        assertEquals("Vista al lago", ((EditText) a.findViewById(R.id.etFilterTextSearch)).getText().toString());
        next(a);
        // Going back and forward again checks that the contact step keeps its stored phone.
        a.findViewById(R.id.btnWizardPrev).performClick();
        idle();
        next(a);
        assertEquals("77754321", ((EditText) a.findViewById(R.id.etEntityPhone1)).getText().toString());
        next(a);

        // The server has no publication 55: its message shows and the wizard keeps the changes.
        Dialog refused = AccountsTest.until(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirmation ? ShadowDialog.getLatestDialog() : null);
        assertEquals("La publicación no existe.", ((TextView) refused.findViewById(R.id.tvConfirmationDescription)).getText().toString());
        assertFalse(a.isFinishing());
        Entity_ e = ((NewEntityManager) a.manager).entity;
        assertEquals(Long.valueOf(55), e.getId());
        assertEquals("Casa grande en Sopocachi", e.getName());
        assertEquals(Constantes.Money_Types.USD, e.getPrice_entities().get(0).getCurrency_id());
        assertEquals(-68.13, e.getLongitude(), 0);
        // In edit mode the main image name becomes a full URL with the App.CATALOG_IMAGEN prefix.
        assertEquals(App.CATALOG_IMAGEN + "casa.png", e.getImage());
        assertEquals(Long.valueOf(4), e.getN_attrib1());
        assertEquals("Lote", e.getT_attrib1());
        assertEquals("Vista al lago", e.getT_attrib3());
        // t_attrib2 was never set, and no step filled it in.
        assertNull(e.getT_attrib2());
    }

    @Test
    public void eachStepHoldsUntilItsDataIsValidAndBackAsksToDiscard() {
        ActivityNewPublication a = open(new Intent(context, ActivityNewPublication.class));
        // The name is trimmed to "Casa". At 4 characters it fails the 5-character minimum, and a
        // price of 9 is also rejected.
        type(a, R.id.etEntityName, " Casa ");
        type(a, R.id.etEntityPrice, "9");
        next(a);
        // Any invalid field keeps the wizard on step 0, and every field shows its own error.
        assertEquals(0, (int) a.actual_step);
        assertEquals("Casa", ((EditText) a.findViewById(R.id.etEntityName)).getText().toString());
        assertEquals("Mínimo 5 caracteres.", ((EditText) a.findViewById(R.id.etEntityName)).getError().toString());
        assertEquals("Mínimo 11 caracteres.", ((EditText) a.findViewById(R.id.etEntityDescription)).getError().toString());
        assertEquals("Mínimo 6 caracteres.", ((EditText) a.findViewById(R.id.etEntityAddress)).getError().toString());
        assertEquals("Precio no válido.", ((EditText) a.findViewById(R.id.etEntityPrice)).getError().toString());
        assertEquals("Debe de elegir la modalidad de su publicación", ShadowToast.getTextOfLatestToast());

        // Fragments 1 to 4 are the map, images, filters and contact steps. Each getStatus call
        // here is followed by that step's toast.
        FragmentWizard map = a.manager.getFragments().get(1), images = a.manager.getFragments().get(2), filters = a.manager.getFragments().get(3), contact = a.manager.getFragments().get(4);
        assertEquals(FragmentWizard.STATUS_MAKING, map.getStatus());
        assertEquals("Indique una pocisión en el mapa.", ShadowToast.getTextOfLatestToast());
        tapMap(a, new LatLng(-16.5, -68.1));
        assertEquals(FragmentWizard.STATUS_DONE, map.getStatus());
        assertEquals(FragmentWizard.STATUS_MAKING, images.getStatus());
        assertEquals("Es obligatorio al menos una imagen.", ShadowToast.getTextOfLatestToast());

        // The category is set directly and the filters step rebuilt, so its rows exist without
        // using the chooser.
        a.selectedCategory = category;
        filters.refreshFragmentForChanges();
        // A range value of 0 clears the field and leaves n_attrib1 null, and the step still counts
        // as done.
        type(a, R.id.etRangeValue, "0");
        assertEquals(FragmentWizard.STATUS_DONE, filters.getStatus());
        assertEquals("", ((EditText) a.findViewById(R.id.etRangeValue)).getText().toString());
        assertNull(((NewEntityManager) a.manager).entity.getN_attrib1());

        // Each case fails the contact step: a 6-digit phone, a 12-digit phone, a 3-digit second
        // phone, and an incomplete email. A 7-digit phone with a full email passes.
        for (String[] c : new String[][]{{"123456", "", ""}, {"123456789012", "", ""}, {"1234567", "123", ""}, {"1234567", "", "ana@"}}) {
            type(a, R.id.etEntityPhone1, c[0]);
            type(a, R.id.etEntityPhone2, c[1]);
            type(a, R.id.etEntityEmail, c[2]);
            assertEquals(FragmentWizard.STATUS_MAKING, contact.getStatus());
        }
        type(a, R.id.etEntityEmail, "ana@mail.com");
        assertEquals(FragmentWizard.STATUS_DONE, contact.getStatus());

        // The back icon and the system back both ask to discard. Negative keeps the activity open
        // and positive finishes it.
        a.findViewById(R.id.ibtnBackWizard).performClick();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertEquals("Descartar Publicación", ((TextView) discard.findViewById(R.id.tvConfirmationTitle)).getText().toString());
        discard.findViewById(R.id.btnConfirmationNegative).performClick();
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmationPositive).performClick();
        assertTrue(a.isFinishing());
    }

    /** The chooser button of a row of the filters step, in the category's order. */
    static View filterButton(Activity a, int row) {
        // Each child of lyEntityFilters is one filter row, holding its own chooser button.
        return ((android.view.ViewGroup) a.findViewById(R.id.lyEntityFilters)).getChildAt(row).findViewById(R.id.btnFilterOptionSelected);
    }
}
