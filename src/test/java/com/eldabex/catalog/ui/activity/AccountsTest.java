/*
 * Exercises registration, password login, Google sign-in, the profile screen and the drawer under
 * Robolectric. It checks screens, dialogs and what AppPreferences holds afterwards. Before each
 * test, deviceClient leaves an anonymous saved client, a current place and an update date equal to
 * the server's. Screens do their network work on other threads, so until idles the main looper and
 * sleeps until a value appears. message and title read the visible confirmation dialog and dismiss
 * it, and photo acts as the camera app by writing a JPEG where the capture intent asks.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.data.app.DNotification_Client;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.ui.activity.helper.NavigationViewHelper;
import com.eldabex.catalog.ui.dialog.DialogAbout;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.dialog.DialogLogin;
import com.eldabex.catalog.ui.dialog.DialogWelcome;
import com.eldabex.catalog.util.AlgoritmoAES;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.webservice.Services;
import com.eldabex.standin.StandIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts against the stand-in server: register, log in, Google sign-in, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /** One storage folder for the whole run: FileProvider keeps the roots it first saw. */
    static final Path STORAGE = Paths.get(System.getProperty("java.io.tmpdir"), "accounts-storage");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Made once per test instance from the application context. It is shared by setup, the helpers
     * and the assertions.
     */
    private final AppPreferences prefs = new AppPreferences(context);

    /** What the start leaves: current reference data (so the main screen doesn't refresh them), a place and the device's anonymous client. */
    @Before
    public void deviceClient() throws Exception {
        StandIn.ensureStarted();
        // Both storage roots point at STORAGE, so the camera's output URI resolves to a file in
        // that folder.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        Classification updated = new Classification();
        updated.setId(Constantes.Update_Parameters.UPDATE_DATE);
        // The stored update date is set to the server's own date, so the main screen finds its
        // data current.
        updated.setValue(String.valueOf(new Services(context).getDateUpdate()));
        new DClassification(context).update(updated, Action.Insert);
        Place place = new Place();
        place.setId(1L);
        place.setName("La Paz");
        prefs.APP_DATA.setPlace(place);
        Client client = new Client();
        // An empty code and the "android" system mark a device client with no account. The
        // server's saved copy, with its id, becomes the current client.
        client.setCode("");
        client.setSo("android");
        prefs.APP_DATA.setClient((Client) new Services(context).saveClient(client).value);
    }

    @Test
    public void registerSendsTheFormWithAPhotoAndRestartsTheAppOnTheWelcome() throws Exception {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        String email = fill(register);
        photo(register, "1");
        // Sends the filled form with the photo. On success the app restarts through the splash
        // screen.
        register.register(null);

        Intent restart = until(() -> shadowOf(register).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The "registro" extra tells the splash screen that the restart follows a registration.
        assertTrue(restart.getBooleanExtra("registro", false));
        Client client = prefs.APP_DATA.getClient();
        assertEquals(email, client.getUsername());
        assertTrue(client.getUser_id() > 0);
        // Row 1 of the civil status list is saved as id 2, shown as "Casado(a)" in the profile
        // test.
        assertEquals(Long.valueOf(2), client.getCivil_status());
        // The photo is uploaded and the saved name given back starts with "client_".
        assertTrue(client.getPhoto().startsWith("client_"));

        // With the terms accepted, the splash screen goes straight on to the main screen.
        prefs.APP_DATA.setTermsAccepted(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        Intent home = until(() -> shadowOf(splash).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The welcome dialog is shown after a registration restart. Its register section is hidden
        // because the client now has an account.
        Dialog welcome = until(() -> ShadowDialog.getLatestDialog() instanceof DialogWelcome ? ShadowDialog.getLatestDialog() : null);
        assertEquals(View.GONE, welcome.findViewById(R.id.lyRegiter).getVisibility());
        welcome.findViewById(R.id.lyConsult).performClick();
        assertEquals(ActivityComment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The terms screen opens the terms PDF from the server through a view intent.
        register.termsAndConditions(null);
        Intent terms = shadowOf(register).getNextStartedActivity();
        ActivityTermsAndConditions screen = Robolectric.buildActivity(ActivityTermsAndConditions.class, terms).setup().get();
        screen.openTerms(null);
        assertEquals(Uri.parse("http://127.0.0.1:8089/images/terminos_y_condiciones.pdf"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void registerChecksEachFieldTheTermsAndAUserNameInUse() throws Exception {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        register.register(null);
        // An empty form lists every required field, plus the gender and birth date choices.
        assertEquals("Revise sus datos :\n Nombres,  Apellidos,  Carnet de Identidad, Correo electrónico, Contraseña, "
                + "Elija Género, Elija Fecha de nacimiento, \ny vuelva a intentar por favor.", message());

        type(register, R.id.etRegisterClientName, "Ana2");
        type(register, R.id.etRegisterClientLastName, "Pe");
        type(register, R.id.etRegisterUserCI, "12345");
        type(register, R.id.etRegisterUserName, "ana@");
        type(register, R.id.etRegisterPassword, "abc");
        type(register, R.id.etRegisterRepeatPassword, "abd");
        type(register, R.id.etRegisterPhone, "123 45");
        // Each typed value breaks its own rule. Each field gets its own error text, and the
        // summary names the failing fields.
        register.register(null);
        assertTrue(message().startsWith("Revise sus datos :\n Nombres,  Apellidos,  Carnet de Identidad, Correo electrónico, Repetir Contraseña, Teléfono, "));
        assertEquals("Solo se permiten letras", error(register, R.id.etRegisterClientName));
        assertEquals("Debe tener al menos 3 caracteres", error(register, R.id.etRegisterClientLastName));
        assertEquals("Debe tener al menos 6 caracteres", error(register, R.id.etRegisterUserCI));
        assertEquals("El password no coincide", error(register, R.id.etRegisterRepeatPassword));
        assertEquals("Teléfono inválido.", error(register, R.id.etRegisterPhone));

        String email = fill(register);
        ((CheckBox) register.findViewById(R.id.cbRegisterTermsAndConditions)).setChecked(false);
        // Clearing the dialog record shows that the missing terms only produce a toast, with no
        // dialog.
        ShadowDialog.reset();
        register.register(null);
        assertEquals("Debe aceptar los Terminos y Condiciones de Uso.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Client other = new Client();
        other.setUsername(email);
        // Another account with the same user name makes the server refuse this registration.
        new Services(context).registerClient(other, "otra");
        ((CheckBox) register.findViewById(R.id.cbRegisterTermsAndConditions)).setChecked(true);
        register.register(null);
        until(() -> "El nombre de usuario ya está en uso".equals(error(register, R.id.etRegisterUserName)));
        assertNull(shadowOf(register).getNextStartedActivity());
        // The device client still has no account id after the refused registration.
        assertNull(prefs.APP_DATA.getClient().getUser_id());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotosAreTurnedUprightByTheirExifOrientation() throws Exception {
        // Both screens share the photo handling, and each is checked with four EXIF orientations.
        for (Class<? extends Activity> screen : Arrays.asList(ActivityRegister.class, ActivityProfile.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            for (String orientation : new String[]{"1", "6", "3", "8"}) {
                // Only this photo's saved copy stays in the folder: names and times have coarse resolution.
                for (File f : App.getPhotoDir().listFiles()) if (f.isFile()) f.delete();
                photo(activity, orientation);
                File saved = null;
                for (File f : App.getPhotoDir().listFiles())
                    if (f.isFile() && (saved == null || f.lastModified() >= saved.lastModified())) saved = f;
                Bitmap upright = BitmapFactory.decodeFile(saved.getPath());
                // The sample point, a quarter of the way in on each axis, is far from the color
                // boundary, so JPEG blur at the edge doesn't change the result.
                int pixel = upright.getPixel(upright.getWidth() / 4, upright.getHeight() / 4);
                String turn = screen.getSimpleName() + " " + orientation;
                // Orientations 6 and 8 turn the 64x32 image a quarter turn, so its width becomes
                // 32. Orientations 1 and 3 keep it 64.
                assertEquals(turn, "6 8".contains(orientation) ? 32 : 64, upright.getWidth());
                // The top-left quarter stays red for 1 (upright) and 6 (left half turned to the
                // top). It turns blue for 3 (half turn) and 8 (left half turned to the bottom).
                assertEquals(turn, "1 6".contains(orientation), Color.red(pixel) > Color.blue(pixel));
            }
        }
    }

    @Test
    public void loginStartsTheSessionAndForgotPasswordSendsTheMail() throws Exception {
        String email = account("clave1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogLogin login = new DialogLogin(main);
        login.show();
        type(login, R.id.etLoginEmail, email);
        // With a known email, Forgot password reports that a reset mail was sent.
        login.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals("Se ha enviado un correo electronico con un enlace para reestablecer su contraseña.", message());

        type(login, R.id.etLoginPassword, "clave1");
        login.findViewById(R.id.btnLogin).performClick();
        // A correct password restarts the app through the splash screen, with the account's user
        // name stored.
        Intent restart = until(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(email, prefs.APP_DATA.getClient().getUsername());
    }

    @Test
    public void loginRejectsAShortEmailAWrongPasswordAndAnUnknownUser() throws Exception {
        String email = account("clave1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogLogin login = new DialogLogin(main);
        login.show();
        // The padded three-character email is refused on the screen. The password field is emptied
        // and Forgot password calls the email invalid.
        type(login, R.id.etLoginEmail, " a@b  ");
        type(login, R.id.etLoginPassword, "clave1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Usuario o contraseña incorrectos", String.valueOf(((EditText) login.findViewById(R.id.etLoginEmail)).getError()));
        assertEquals("", ((EditText) login.findViewById(R.id.etLoginPassword)).getText().toString());
        login.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals("Su email es inválido", message());

        // nanoTime makes an email that no account can have. The server answers NO EXISTE to a
        // login and a not-found message to a reset.
        type(login, R.id.etLoginEmail, "nadie" + System.nanoTime() + "@correo.com");
        login.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals("Su cuenta no fue encontrada o esta deshabilitada.", message());
        type(login, R.id.etLoginPassword, "clave1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("NO EXISTE", title());

        type(login, R.id.etLoginEmail, email);
        type(login, R.id.etLoginPassword, "clave2");
        login.findViewById(R.id.btnLogin).performClick();
        // A wrong password gets NO AUTORIZADO. No restart happens and the device client gets no
        // user name.
        assertEquals("NO AUTORIZADO", title());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(prefs.APP_DATA.getClient().getUsername());
    }

    @Test
    public void googleSignInRegistersTheAccountOnceThenLogsInButNotIntoAPasswordAccount() throws Exception {
        // nanoTime keeps the email unused across runs.
        String email = "gabriel" + System.nanoTime() + "@gmail.com";
        Long account = null;
        // The first pass creates the account from the Google data. The second must log in to that
        // same account.
        for (int time = 0; time < 2; time++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // DialogLogin's Google button does this once Google Play services (not on the JVM) have connected it.
            main.startActivityForResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), DialogLogin.RC_SIGN_IN);
            // The sign-in result carries the account built by google, as Google's account picker
            // would return it.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, google(email));

            Intent restart = until(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            Client client = prefs.APP_DATA.getClient();
            assertEquals(email, client.getUsername());
            assertEquals("Gabriel Rios", client.getClient_name());
            // On the second pass the user id must equal the one created on the first pass.
            if (account != null) assertEquals(account, client.getUser_id());
            account = client.getUser_id();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startActivityForResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), DialogLogin.RC_SIGN_IN);
        // An email that already belongs to a password account is refused for Google sign-in.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, google(account("clave1")));
        assertEquals("La direccion de correo ya esta en uso.", message());
    }

    @Test
    public void profileShowsTheAccountAndSavesItsEditsWithANewPhoto() throws Exception {
        loggedIn();
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        assertEquals("Luis", text(profile, R.id.etProfileClientName));
        assertEquals("Soltero(a)", text(profile, R.id.btnProfileCivilStatus));
        // The profile starts read-only, with its choice buttons disabled until edit mode.
        assertFalse(profile.findViewById(R.id.btnProfileGender).isEnabled());

        profile.findViewById(R.id.ibtnEditProfile).performClick();
        assertEquals("Edición de Perfil", text(profile, R.id.tvTitleProfile));
        type(profile, R.id.etProfileClientName, "Luis  Alberto ");
        type(profile, R.id.etProfilePhone, "77 123 456");
        // Row 1 of the civil status list, saved as id 2.
        choose(profile, R.id.btnProfileCivilStatus, 1);
        photo(profile, "1");
        profile.edit(null);

        until(() -> profile.findViewById(R.id.ibtnEditProfile).getVisibility() == View.VISIBLE);
        Client client = prefs.APP_DATA.getClient();
        // The name is trimmed and its inner double space collapsed: "Luis  Alberto " becomes "Luis
        // Alberto". The phone "77 123 456" loses its spaces and becomes "77123456".
        assertEquals("Luis Alberto", client.getClient_name());
        assertEquals("77123456", client.getPhone());
        assertEquals(Long.valueOf(2), client.getCivil_status());
        assertTrue(client.getPhoto().startsWith("client_"));
        assertEquals("Casado(a)", text(profile, R.id.btnProfileCivilStatus));
    }

    @Test
    public void profileChecksNamesAndPhones() throws Exception {
        loggedIn();
        ActivityProfile profile = Robolectric.buildActivity(ActivityProfile.class).setup().get();
        profile.editProfile(null);
        type(profile, R.id.etProfileClientName, "Lu");
        type(profile, R.id.etProfileClientLastName, "Rojas3");
        type(profile, R.id.etProfilePhone, "123456");
        type(profile, R.id.etProfileSecondaryPhone, "12");
        profile.edit(null);
        // The message names the four failing fields. The saved client keeps its old name.
        assertEquals("Revise sus datos :\n Nombres,  Apellidos, Teléfono, Segundo Teléfono, \ny vuelva a intentar por favor.", message());
        assertEquals("Luis", prefs.APP_DATA.getClient().getClient_name());
    }

    @Test
    public void logOutFromTheDrawerClearsTheSessionAndSplashMakesANewClient() throws Exception {
        loggedIn();
        Long account = prefs.APP_DATA.getClient().getId();
        // A stored notification lets the test check that logging out clears them.
        Notification_Client received = new Notification_Client();
        received.setNotification_id(1L);
        new DNotification_Client(context).update(received, Action.Insert);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView menu = drawer(main);
        assertEquals("Luis Rojas", ((TextView) menu.getHeaderView(0).findViewById(R.id.tvMenuNameUser)).getText().toString());
        // While logged in, the log-in item is hidden and the header shows the account's full name.
        assertFalse(menu.getMenu().findItem(R.id.action_start_sesion).isVisible());
        menu.getMenu().performIdentifierAction(R.id.action_profile, 0);
        assertEquals(ActivityProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu.getMenu().performIdentifierAction(R.id.action_close_sesion, 0);
        // Accepting the confirmation clears the client and the notifications, finishes the main
        // screen and restarts through the splash screen.
        until(AccountsTest::confirmation).findViewById(R.id.btnConfirmationPositive).performClick();
        assertNull(prefs.APP_DATA.getClient());
        assertTrue(new DNotification_Client(context).list().isEmpty());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        prefs.APP_DATA.setTermsAccepted(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // The splash screen finds no client, makes a new anonymous one with another id, then opens
        // the main screen.
        assertEquals(MainActivity.class.getName(), until(() -> shadowOf(splash).getNextStartedActivity()).getComponent().getClassName());
        assertNotEquals(account, prefs.APP_DATA.getClient().getId());
        assertNull(prefs.APP_DATA.getClient().getUsername());
        menu = drawer(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("No Registrado", ((TextView) menu.getHeaderView(0).findViewById(R.id.tvMenuNameUser)).getText().toString());
        menu.getMenu().performIdentifierAction(R.id.action_start_sesion, 0);
        // Without an account, the log-in item opens DialogLogin.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLogin);
    }

    @Test
    public void theDrawerHeaderChangesThePlaceAndTheMenuShowsAbout() throws Exception {
        for (long id = 1; id <= 2; id++) {
            Place place = new Place();
            place.setId(id);
            place.setName(id == 1 ? "La Paz" : "Santa Cruz");
            // Two places are stored, so the place dialog has rows 0 and 1.
            new DPlace(context).update(place, Action.Insert);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView menu = drawer(main);
        TextView place = (TextView) menu.getHeaderView(0).findViewById(R.id.tvMenuPlace);
        assertEquals("La Paz", place.getText().toString());
        place.performClick();
        Dialog places = ShadowDialog.getLatestDialog();
        ((ListView) places.findViewById(R.id.lvFilterOptions)).performItemClick(null, 1, 1);
        places.findViewById(R.id.btnAcceptDialogFilterOptions).performClick();
        until(() -> place.getText().toString().equals("Santa Cruz"));
        assertEquals(Long.valueOf(2), prefs.APP_DATA.getPlaceId());
        assertEquals(Long.valueOf(2), prefs.APP_DATA.getClient().getPlace_id());

        menu.getMenu().performIdentifierAction(R.id.action_about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof DialogAbout && about.isShowing());
        // The About dialog shows the app version text.
        assertEquals("Versión 1.4", ((TextView) about.findViewById(R.id.tvVersionApp)).getText().toString());
    }

    /** The main screen's drawer, filled by its helper. */
    private static NavigationView drawer(MainActivity main) {
        NavigationView menu = (NavigationView) main.findViewById(R.id.nav_view);
        // The helper fills the header and sets the menu items' visibility for the current client.
        // The tests call it directly so those values are in place before they are read.
        new NavigationViewHelper(main, menu, (DrawerLayout) main.findViewById(R.id.drawer_layout)).initialize();
        return menu;
    }

    /** Registers the device's client as Luis Rojas. */
    private void loggedIn() throws Exception {
        Client client = prefs.APP_DATA.getClient();
        // nanoTime keeps each test's user name new. The server's answer becomes the current
        // client, now with an account.
        client.setUsername("luis" + System.nanoTime() + "@correo.com");
        client.setClient_name("Luis");
        client.setClient_last_name("Rojas");
        client.setGender("Masculino");
        client.setCivil_status(1L);
        client.setBirth_date(631152000000L);
        prefs.APP_DATA.setClient((Client) new Services(context).registerClient(client, "clave").value);
    }

    /** An account registered from another device, as ActivityRegister sends it; returns its user name. */
    private String account(String password) throws Exception {
        Client client = new Client();
        client.setUsername("maria" + System.nanoTime() + "@correo.com");
        // Encriptar's output is sent without its line breaks, as the register screen sends
        // passwords. The server must answer OK.
        assertEquals("OK", new Services(context).registerClient(client, AlgoritmoAES.Encriptar(password).replace("\n", "")).response);
        return client.getUsername();
    }

    /** The account picker's answer: a Google account whose ID token carries its claims. */
    private static Intent google(String email) throws Exception {
        // The claims give a subject id, the email, a display name and a picture address from the
        // test server.
        String claims = "{\"sub\":\"uid-" + email + "\",\"email\":\"" + email + "\",\"name\":\"Gabriel Rios\","
                + "\"picture\":\"http://127.0.0.1:8089/images/s96-c/photo.jpg\"}";
        // The token has three dot-separated parts. Its middle part is the claims in URL-safe
        // Base64 without padding or line breaks.
        String token = "e30." + Base64.encodeToString(claims.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".firma";
        // GoogleSignInAccount is built from a JSON text with the token, the email and the
        // remaining account fields.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"tokenId\":\"" + token + "\",\"email\":\"" + email
                + "\",\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}");
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /** Fills a valid form: a new email, gender "Femenino", civil status "Casado(a)", birth date 1 Jan 1990, terms. */
    private static String fill(ActivityRegister register) {
        // nanoTime gives each call an email no account has.
        String email = "ana" + System.nanoTime() + "@correo.com";
        type(register, R.id.etRegisterClientName, "Ana");
        type(register, R.id.etRegisterClientLastName, "Perez");
        type(register, R.id.etRegisterUserCI, "1234567");
        type(register, R.id.etRegisterUserName, email);
        type(register, R.id.etRegisterPassword, "secreto");
        type(register, R.id.etRegisterRepeatPassword, "secreto");
        // The phone is left empty, and the form is still accepted.
        type(register, R.id.etRegisterPhone, "");
        choose(register, R.id.btnRegisterGender, 1);
        choose(register, R.id.btnRegisterCivilStatus, 1);
        register.findViewById(R.id.btnRegisterBirthDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the chosen date to the birth date button before the form is read.
        shadowOf(getMainLooper()).idle();
        ((CheckBox) register.findViewById(R.id.cbRegisterTermsAndConditions)).setChecked(true);
        return email;
    }

    /** The camera app's part: a 64x32 JPEG, red on its left half and blue on the right, with the EXIF orientation given. */
    private static void photo(Activity activity, String orientation) throws Exception {
        // The screens check this permission before taking a photo.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("camara", "camara.Captura");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity that answers the image-capture action, so the screen's intent
        // resolves and is started.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // Both ActivityRegister and ActivityProfile have loadFromCamera(View). Calling it by
        // reflection lets one helper serve either screen.
        activity.getClass().getMethod("loadFromCamera", View.class).invoke(activity, (Object) null);
        Intent capture = shadowOf(activity).getNextStartedActivity();

        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 32, 32);
        g.setColor(java.awt.Color.BLUE);
        g.fillRect(32, 0, 32, 32);
        File jpeg = File.createTempFile("foto", ".jpg");
        ImageIO.write(image, "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        // The screen passes the file it wants filled as MediaStore.EXTRA_OUTPUT.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path minus its /external_files/ prefix is the file's place under STORAGE. For
        // example, /external_files/a.jpg maps to STORAGE/a.jpg.
        Files.copy(jpeg.toPath(), STORAGE.resolve(output.getPath().replace("/external_files/", "")), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no data, as a camera app returns after writing to the given output.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        // getError returns null when the field has no error, which is returned as null instead of
        // throwing.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Picks a row of the selection dialog the button opens. */
    private static void choose(Activity activity, int button, int row) {
        // The button opens a selection dialog. The row is clicked in its list, then the accept
        // button applies it.
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.lvFilterOptions)).performItemClick(null, row, row);
        dialog.findViewById(R.id.btnAcceptDialogFilterOptions).performClick();
    }

    private static String message() throws Exception {
        return ((TextView) until(AccountsTest::confirmation).findViewById(R.id.tvConfirmationDescription)).getText().toString();
    }

    private static String title() throws Exception {
        return ((TextView) until(AccountsTest::confirmation).findViewById(R.id.tvConfirmationTitle)).getText().toString();
    }

    /** The message dialog on screen, closed once read. */
    private static Dialog confirmation() {
        // Only a showing DialogConfirmation counts. It is dismissed once found, so the next read
        // waits for a newer dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof DialogConfirmation && dialog.isShowing()) {
                dialog.dismiss();
                return dialog;
            }
        return null;
    }

    /** Runs the main looper and lets the tasks' threads work until the call gives a value. */
    static <T> T until(Callable<T> call) throws Exception {
        // Up to 300 rounds, each 100 ms of looper time plus a 10 ms real sleep. A non-null value
        // other than Boolean.FALSE ends the wait, so a Boolean TRUE returns while FALSE keeps
        // polling.
        for (int i = 0; i < 300; i++) {
            T value = call.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Fails the test when no value came in all 300 rounds.
        throw new AssertionError("not reached");
    }
}
