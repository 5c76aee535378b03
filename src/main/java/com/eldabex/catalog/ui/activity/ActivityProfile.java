/*
 * Shows the signed-in client's profile, read from AppPreferences, and lets the user switch into an
 * edit mode to change names, phones, birth date, gender, civil status and the profile photo.
 * Values live both in the views and in the instance fields: onSaveInstanceState writes them to the
 * Bundle, and initComponents either restores them after recreation or reloads them from the stored
 * Client. editProfile and disableEdit switch between the editable and read-only layouts, and
 * disableEdit also throws away unsaved edits by reloading client data. edit validates the input,
 * writes it into a Client taken from preferences and hands it to TaskClientUpdate, whose callback
 * leaves edit mode when the result is "OK". Photos from the gallery, the system camera or
 * DialogCamera are downscaled, rotated and saved again as JPEG under App.getPhotoDir, and
 * photo_perfil keeps the absolute path.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.tasks.TaskClientUpdate;
import com.eldabex.catalog.ui.dialog.DialogCamera;
import com.eldabex.catalog.ui.dialog.DialogSingleSelection;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.FilterImage;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.ImageManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * SimpleDateFormat is built from a pattern alone in several places, which lint flags because the
 * default locale is used without being named; the annotation silences that check for the whole
 * class.
 */
@SuppressLint("SimpleDateFormat")
public class ActivityProfile extends Activity {

    private TextView tvTitleProfile;
    private FloatingEditText etProfileClientName;
    private FloatingEditText etProfileClientLastName;
    private FloatingEditText etProfilePhone;
    private FloatingEditText etProfileSecondaryPhone;
    private Button btnProfileBirthDate;
    private Button btnProfileGender;
    private Button btnProfileCivilStatus;
    private ImageButton ibtnEditProfile;
    private View vSBirthDate;
    private View vSGender;
    private View vSCivilStatus;
    private ImageView ivPhotoPerfil;
    private ImageButton btnDeletePhoto;

    private String clientName;
    private String clientLastName;
    private String userName;
    /**
     * Holds either a name from the stored Client, resolved against App.CATALOG_IMAGEN when loaded,
     * or the absolute local path of a photo chosen in this session; deletePhoto sets it to the
     * empty string to mean no photo.
     */
    private String photo_perfil = "";
    private String phone;
    private String second_phone;
    /**
     * Stays null until the stored Client has a birth date or the user picks one, and edit refuses
     * to save while it is null.
     */
    private Date birthDate;
    /**
     * Gender is stored on the Client as the chosen text itself, so these strings are compared
     * directly, for example "Femenino" picks the female placeholder image.
     */
    private final String[] genders = {"Masculino", "Femenino", "Otro"};
    /**
     * The order matters: civil status is stored on the Client as a 1-based index into this array,
     * so "Casado(a)" is code 2, and reloadClientData subtracts 1 while edit adds 1.
     */
    private final String[] vCivilStatus = {"Soltero(a)", "Casado(a)", "Divorciado(a)", "Viudo(a)"};
    private List<String> valuesGender = Arrays.asList(genders);
    private List<String> valuesCivilStatus = Arrays.asList(vCivilStatus);
    /**
     * The empty string means not chosen yet, and edit rejects an empty gender or civil status.
     */
    private String gender = "";
    private String civil_status = "";

    //FOR EDIT PROFILE
    private LinearLayout lyButtonsPhoto;
    private LinearLayout lyButtonsProfile;
    private LinearLayout lyProfileSelects;
    /**
     * Gates selectGender and selectDate, decides what back does, and is saved across recreation so
     * the screen returns in the same mode.
     */
    private boolean edit_mode = false;
    /**
     * Cached copy of the stored Client; initComponents, reloadClientData and disableEdit read it,
     * and it is replaced only after a successful save.
     */
    private Client client;
    private ProgressBar pbPhotoProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profile);
        AppPreferences ap = new AppPreferences(this);
        // Must run before initComponents, because the first-start path reads the username and all
        // profile data from this field.
        client = ap.APP_DATA.getClient();
        initComponents(savedInstanceState);
        Functions.applyTypeFace(this, "fonts/Roboto-Regular.ttf");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This key also works as a marker: initComponents treats a Bundle without "clientName" as
        // a fresh start and reloads from the stored Client.
        outState.putString("clientName", etProfileClientName.getText().toString());
        outState.putString("clientLastName", etProfileClientLastName.getText().toString());
        outState.putString("phone", etProfilePhone.getText().toString());
        outState.putString("second_phone", etProfileSecondaryPhone.getText().toString());
        outState.putString("gender", gender);
        outState.putString("civil_status", civil_status);
        outState.putString("photo_perfil", photo_perfil);
        outState.putBoolean("edit_mode", edit_mode);
        // The date is written as Gson JSON and read back with Gson in initComponents; the key is
        // left out when there is no date, so a restore keeps birthDate null.
        if (birthDate != null) {
            outState.putString("birthDate", new Gson().toJson(birthDate));
        }
        // Keeping the temp file path lets the REQUEST_IMAGE_CAPTURE result still find the camera
        // output if the activity was recreated while the camera app was in front.
        if (photoFile != null)
            outState.putString("pathImage", photoFile.getAbsolutePath());
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds every view, then either loads the stored client or rebuilds the in-progress edit from
     * the saved Bundle.
     */
    private void initComponents(Bundle saved) {
        tvTitleProfile = (TextView) findViewById(R.id.tvTitleProfile);
        etProfileClientName = (FloatingEditText) findViewById(R.id.etProfileClientName);
        etProfileClientLastName = (FloatingEditText) findViewById(R.id.etProfileClientLastName);
        etProfilePhone = (FloatingEditText) findViewById(R.id.etProfilePhone);
        etProfileSecondaryPhone = (FloatingEditText) findViewById(R.id.etProfileSecondaryPhone);
        btnProfileBirthDate = (Button) findViewById(R.id.btnProfileBirthDate);
        btnProfileGender = (Button) findViewById(R.id.btnProfileGender);
        btnProfileCivilStatus = (Button) findViewById(R.id.btnProfileCivilStatus);
        ibtnEditProfile = (ImageButton) findViewById(R.id.ibtnEditProfile);
        vSBirthDate = findViewById(R.id.vSBirthDate);
        vSGender = findViewById(R.id.vSGender);
        vSCivilStatus = findViewById(R.id.vSCivilStatus);

        ivPhotoPerfil = (ImageView) findViewById(R.id.ivPhotoPerfil);
        btnDeletePhoto = (ImageButton) findViewById(R.id.btnDeletePhoto);

        lyButtonsPhoto = (LinearLayout) findViewById(R.id.lyButtonsPhoto);
        lyButtonsProfile = (LinearLayout) findViewById(R.id.lyButtonsProfile);
        lyProfileSelects = (LinearLayout) findViewById(R.id.lyProfileSelects);
        pbPhotoProfile = (ProgressBar) findViewById(R.id.pbPhotoProfile);

        // A null Bundle, or one saved before the name key existed, means there is no edit to
        // restore, so the stored client data is shown read-only with edit_mode still false.
        if (saved == null || saved.getString("clientName") == null) {
            tvTitleProfile.setText(client.getUsername());
            reloadClientData();
        } else {
            // When the saved state was read-only, the other saved values are ignored and
            // disableEdit reloads everything from the client.
            edit_mode = saved.getBoolean("edit_mode");
            if (edit_mode) {
                etProfileClientName.setText(saved.getString("clientName"));
                etProfileClientLastName.setText(saved.getString("clientLastName"));
                etProfilePhone.setText(saved.getString("phone"));
                etProfileSecondaryPhone.setText(saved.getString("second_phone"));
                gender = saved.getString("gender");
                civil_status = saved.getString("civil_status");
                photo_perfil = saved.getString("photo_perfil");
                if (saved.getString("birthDate") != null) {
                    birthDate = (new Gson()).fromJson(saved.getString("birthDate"), Date.class);
                    btnProfileBirthDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(birthDate));
                }
                if (!gender.isEmpty())
                    btnProfileGender.setText(gender);
                if (!civil_status.isEmpty())
                    btnProfileCivilStatus.setText(civil_status);
                if (saved.getString("pathImage") != null)
                    photoFile = new File(saved.getString("pathImage"));
                // An absolute path means a local photo picked before recreation; any other value
                // is a catalog image name under App.CATALOG_IMAGEN, with the default user icon if
                // loading fails.
                if (!photo_perfil.isEmpty())
                    Glide.with(this).load(new File(photo_perfil).isAbsolute() ? photo_perfil : App.CATALOG_IMAGEN + photo_perfil).fallback(R.drawable.ic_default_user).error(R.drawable.ic_default_user).into(ivPhotoPerfil);
                // Re-applies the editable state only; editProfile never touches field values, so
                // the restored text and selections stay in place.
                editProfile(null);
            } else
                disableEdit();

        }
    }

    /**
     * Makes the form editable without changing any values, so whatever the views hold at that
     * moment becomes the starting point of the edit.
     */
    public void editProfile(View view) {
        tvTitleProfile.setText("Edición de Perfil");
        edit_mode = true;
        btnProfileBirthDate.setEnabled(true);
        btnProfileGender.setEnabled(true);
        btnProfileCivilStatus.setEnabled(true);
        ibtnEditProfile.setVisibility(View.GONE);
        etProfileClientName.setFocusable(true);
        etProfileClientLastName.setFocusable(true);
        etProfilePhone.setFocusable(true);
        etProfileSecondaryPhone.setFocusable(true);
        etProfileClientName.setFocusableInTouchMode(true);
        etProfileClientLastName.setFocusableInTouchMode(true);
        etProfilePhone.setFocusableInTouchMode(true);
        etProfileSecondaryPhone.setFocusableInTouchMode(true);
        lyButtonsPhoto.setVisibility(View.VISIBLE);
        lyButtonsProfile.setVisibility(View.VISIBLE);
        // The delete button appears only when a photo is set, so an empty photo_perfil has nothing
        // to remove.
        btnDeletePhoto.setVisibility(Functions.isValidString(photo_perfil) ? View.VISIBLE : View.GONE);
        lyProfileSelects.setClickable(true);
    }

    /**
     * Ignored outside edit mode, so tapping the read-only gender row does nothing.
     */
    public void selectGender(View view) {
        if (edit_mode) {
            // Resets the arrow to its normal look, replacing the red marker edit sets when the
            // gender is missing.
            vSGender.setBackgroundResource(R.drawable.ic_triangle_down);
            //Solo para mostrar dialogo de seleccion
            DialogSingleSelection.OnAcceptDialog onAccept = new DialogSingleSelection.OnAcceptDialog() {
                @Override
                public void onAcceptedSelection(String optionSelected) {
                    gender = optionSelected;
                    btnProfileGender.setText(gender);
                    // With no photo, the placeholder follows the new gender, so choosing
                    // "Femenino" shows the female default icon at once.
                    if (!Functions.isValidString(photo_perfil))
                        Glide.with(ActivityProfile.this)
                                .load(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user)
                                .into(ivPhotoPerfil);
                }
            };
            DialogSingleSelection dialog = new DialogSingleSelection(this, onAccept, valuesGender, gender);
            dialog.show();
        }

    }

    /**
     * Opens the single-choice list of civil statuses with the current text preselected, then
     * stores and shows the accepted option.
     */
    public void selectCivilStatus(View view) {
        vSCivilStatus.setBackgroundResource(R.drawable.ic_triangle_down);
        //Solo para mostrar dialogo de seleccion
        DialogSingleSelection.OnAcceptDialog onAccept = new DialogSingleSelection.OnAcceptDialog() {
            @Override
            public void onAcceptedSelection(String optionSelected) {
                civil_status = optionSelected;
                btnProfileCivilStatus.setText(civil_status);
            }
        };
        DialogSingleSelection dialog = new DialogSingleSelection(this, onAccept, valuesCivilStatus, civil_status);
        dialog.show();
    }

    /**
     * Only in edit mode; the arrow is reset from a possible red validation marker before the
     * picker opens.
     */
    public void selectDate(View view) {
        if (edit_mode) {
            vSBirthDate.setBackgroundResource(R.drawable.ic_triangle_down);
            // showDialog builds the dialog once through onCreateDialog and reuses it afterwards, so
            // the 1990 start date applies only on first open.
            showDialog(DATE_DIALOG_ID);
        }
    }

    /**
     * Clearing the photo happens only in memory: the server sees it only if edit later saves, and
     * cancel brings the old photo back through reloadClientData.
     */
    public void deletePhoto(View view) {
        final DialogConfirmation dialog = new DialogConfirmation(this, 3, "Eliminar Fotografía", "Esta seguro de eliminar esta fotografía?");
        dialog.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo_perfil = "";
                Glide.with(ActivityProfile.this)
                        .load(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user)
                        .into(ivPhotoPerfil);
                btnDeletePhoto.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Copies the stored Client into the fields and views, turning null phones and gender into
     * empty strings and showing "Ninguno" for a missing date, gender or civil status.
     */
    private void reloadClientData() {
        clientName = client.getClient_name();
        clientLastName = client.getClient_last_name();
        userName = client.getUsername();
        phone = client.getPhone() != null ? client.getPhone() : "";
        second_phone = client.getSecondary_phone() != null ? client.getSecondary_phone() : "";
        // Reset first, so a date picked in an abandoned edit does not survive into the read-only
        // view when the client has no birth date.
        birthDate = null;
        if (client.getBirth_date() != null) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(App.TIME_ZONE));
            cal.setTimeInMillis(client.getBirth_date());
            birthDate = cal.getTime();
        }
        gender = client.getGender() != null ? client.getGender() : "";
        // Null or 0 gives no selection; otherwise the 1-based code picks the label, for example a
        // stored 3 gives index 2, "Divorciado(a)".
        civil_status = client.getCivil_status() != null && client.getCivil_status() > 0 ? valuesCivilStatus.get(Integer.valueOf(client.getCivil_status().toString()) - 1) : "";

        photo_perfil = client.getPhoto();
        etProfileClientName.setText(clientName);
        etProfileClientLastName.setText(clientLastName);
        etProfilePhone.setText(phone);
        etProfileSecondaryPhone.setText(second_phone);
        String bd = birthDate != null ? new SimpleDateFormat("dd/MM/yyyy").format(birthDate) : "Ninguno";
        btnProfileBirthDate.setText(bd);
        btnProfileGender.setText(gender.isEmpty() ? "Ninguno" : gender);
        btnProfileCivilStatus.setText(civil_status.isEmpty() ? "Ninguno" : civil_status);
        // Without a photo the gender placeholder is shown; otherwise the catalog image loads from
        // App.CATALOG_IMAGEN, and the same placeholder is used as fallback and on error.
        if (!Functions.isValidString(photo_perfil)) {
            Glide.with(this).load(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user).into(ivPhotoPerfil);
        } else {
            pbPhotoProfile.setVisibility(View.VISIBLE);
            Glide.with(this).load(App.CATALOG_IMAGEN + photo_perfil).fallback(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user).error(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user).into(ivPhotoPerfil);
            pbPhotoProfile.setVisibility(View.GONE);
        }
        // Hidden because this view is read-only; editProfile shows it again when a photo exists.
        btnDeletePhoto.setVisibility(View.GONE);
    }

    /**
     * Returns to the read-only layout, then reloadClientData overwrites every field from client,
     * which is how cancel throws away unsaved edits.
     */
    private void disableEdit() {
        tvTitleProfile.setText(client.getUsername());
        edit_mode = false;
        btnProfileBirthDate.setEnabled(false);
        btnProfileGender.setEnabled(false);
        btnProfileCivilStatus.setEnabled(false);
        ibtnEditProfile.setVisibility(View.VISIBLE);
        btnDeletePhoto.setVisibility(View.GONE);
        // setFocusable(false) also clears focusable-in-touch-mode on a View, which is why
        // editProfile sets both flags back to true.
        etProfileClientName.setFocusable(false);
        etProfileClientLastName.setFocusable(false);
        etProfilePhone.setFocusable(false);
        etProfileSecondaryPhone.setFocusable(false);
        lyButtonsPhoto.setVisibility(View.GONE);
        lyButtonsProfile.setVisibility(View.GONE);
        lyProfileSelects.setClickable(false);
        reloadClientData();
    }

    /**
     * Asks for confirmation first; only the positive button reverts the form, and dismissing the
     * dialog leaves the edit as it was.
     */
    public void cancel(View view) {
        final DialogConfirmation dialog = new DialogConfirmation(this, 1, "Cancelar Edición", "Se perderan sus modificaciones realizadas, esta seguro de continuar?");
        dialog.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableEdit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Normalizes the text, writes it back so the user sees exactly what is checked, runs every
     * check without stopping at the first failure, and saves only when all pass.
     */
    public void edit(View view) {
        etProfileClientName.setText(Functions.trim(etProfileClientName.getText().toString()));
        etProfileClientLastName.setText(Functions.trim(etProfileClientLastName.getText().toString()));
        etProfilePhone.setText(Functions.trim(etProfilePhone.getText().toString()));
        etProfileSecondaryPhone.setText(Functions.trim(etProfileSecondaryPhone.getText().toString()));

        clientName = etProfileClientName.getText().toString();
        clientLastName = etProfileClientLastName.getText().toString();
        // Phones lose every space, not just the outer ones, so "555 1234" is checked and saved as
        // "5551234".
        phone = etProfilePhone.getText().toString().replace(" ", "");
        etProfilePhone.setText(phone);
        second_phone = etProfileSecondaryPhone.getText().toString().replace(" ", "");
        etProfileSecondaryPhone.setText(second_phone);

        boolean valid = true;
        // Gathers the label of each failed check so the dialog at the end lists all problems
        // together.
        String invalids = "";
        // The length check comes first, so a two-letter name such as "Al" reports only the length
        // message and never reaches isValidName.
        if (clientName.length() < 3) {
            etProfileClientName.setValidateResult(false, "Debe contener al menos 3 caracteres");
            valid = false;
            invalids += " Nombres, ";
        } else if (!Functions.isValidName(clientName)) {
            etProfileClientName.setValidateResult(false, "Solo se permite: a-z A-Z ñ y Ñ");
            valid = false;
            invalids += " Nombres, ";
        }
        if (clientLastName.length() < 3) {
            etProfileClientLastName.setValidateResult(false, "Debe contener al menos 3 caracteres");
            valid = false;
            invalids += " Apellidos, ";
        } else if (!Functions.isValidName(clientLastName)) {
            etProfileClientLastName.setValidateResult(false, "Solo se permite: a-z A-Z ñ y Ñ");
            valid = false;
            invalids += " Apellidos, ";
        }
        if (gender.isEmpty()) {
            vSGender.setBackgroundResource(R.drawable.ic_triangle_down_red);
            valid = false;
            invalids += "Elija Género, ";
        }
        if (civil_status.isEmpty()) {
            vSCivilStatus.setBackgroundResource(R.drawable.ic_triangle_down_red);
            valid = false;
            invalids += "Elija su Estado Civil, ";
        }
        if (birthDate == null) {
            vSBirthDate.setBackgroundResource(R.drawable.ic_triangle_down_red);
            valid = false;
            invalids += "Elija Fecha de nacimiento, ";
        } else if (birthDate.getTime() > App.getCurrentTime()) {
            vSBirthDate.setBackgroundResource(R.drawable.ic_triangle_down_red);
            valid = false;
            invalids += "Fecha de nacimiento Invalida, ";
        }
        // Phones are optional: empty passes, but 1 to 6 characters fail, so "555123" is rejected
        // and "5551234" is accepted.
        if (!phone.isEmpty() && phone.length() <= 6) {
            etProfilePhone.setValidateResult(false, "Teléfono no válido.");
            valid = false;
            invalids += "Teléfono, ";
        }
        if (!second_phone.isEmpty() && second_phone.length() <= 6) {
            etProfileSecondaryPhone.setValidateResult(false, "Teléfono inválido.");
            valid = false;
            invalids += "Segundo Teléfono, ";
        }

        if (valid) {
            TaskClientUpdate.OnSaveComplete onSaveComplete = new TaskClientUpdate.OnSaveComplete() {
                @Override
                public void onSaveCompleted(String result) {
                    // On "OK" the Client is read again from AppPreferences before disableEdit, so
                    // the reload shows what is stored there, not the local field values.
                    if (result.equals("OK")) {
                        Toast.makeText(ActivityProfile.this, "Edición de datos completada correctamente.", Toast.LENGTH_SHORT).show();
                        AppPreferences ap = new AppPreferences(ActivityProfile.this);
                        client = ap.APP_DATA.getClient();
                        disableEdit();
                    } else
                        Toast.makeText(ActivityProfile.this, "Ocurrio un problema al actualizar sus datos, vuelva a intentar por favor.", Toast.LENGTH_SHORT).show();

                }
            };

            AppPreferences ap = new AppPreferences(this);
            // This local Client shadows the field, so the field is left alone until the save
            // succeeds; attributes not set below keep what this Client already holds.
            Client client = ap.APP_DATA.getClient();
            client.setClient_name(clientName);
            client.setClient_last_name(clientLastName);
            client.setPhone(phone);
            // Safe to dereference because validation above stops the save when birthDate is null.
            client.setBirth_date(birthDate.getTime());
            client.setGender(gender);
            // Converts the label back into its 1-based code, the reverse of reloadClientData, for
            // example "Viudo(a)" at index 3 becomes 4.
            client.setCivil_status((long) (valuesCivilStatus.indexOf(civil_status) + 1));
            client.setPhoto(photo_perfil);
            client.setSecondary_phone(second_phone);
            client.setDevice(Build.MODEL);

            TaskClientUpdate task = new TaskClientUpdate(this, client, "", onSaveComplete);
            task.execute();

        } else {
            DialogConfirmation dialog = new DialogConfirmation(this, 2, "Datos Invalidos", "Revise sus datos :\n" + invalids + "\ny vuelva a intentar por favor.");
            dialog.show();
        }
    }

    /**
     * Arbitrary id that links showDialog in selectDate with the case in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                // Month 0 is January, because DatePickerDialog counts months from zero.
                dialog = new DatePickerDialog(this, datePickerListener, 1990, 0, 1);
                break;
        }
        return dialog;

    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // The old Date constructor takes the year minus 1900 and a 0-based month, like the
            // picker, so 1990, 0, 1 becomes Date(90, 0, 1), 1 January 1990 at local midnight.
            Date auxDate = new Date(selectedYear - 1900, selectedMonth, selectedDay);
            // Only dates strictly before App.getCurrentDate are accepted; a rejected pick keeps
            // the earlier birthDate and its button text.
            if (auxDate.compareTo(App.getCurrentDate()) < 0) {
                birthDate = auxDate;
                btnProfileBirthDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(birthDate));
            } else {
                Toast.makeText(ActivityProfile.this, "La fecha seleccionada no es válida.", Toast.LENGTH_SHORT).show();
            }

        }
    };


    /**
     * Request codes that tell the two picture sources apart in onActivityResult.
     */
    private static final int REQUEST_ATTACH_FILE_DIALOG = 515;
    private static final int REQUEST_IMAGE_CAPTURE = 516;
    /**
     * Temporary file the system camera writes into; onActivityResult reads it and then deletes it.
     */
    private File photoFile;

    public interface OnNewImageAdded {
        public void onNewImage(Image img);
    }

    /**
     * On API 23 and later without the storage permission, it only asks for the permission and
     * returns, so the user must tap again once it is granted.
     */
    public void loadFromGallery(View view) {
        if (Build.VERSION.SDK_INT > 22 && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            Functions.verifyPremissions(this);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_ATTACH_FILE_DIALOG);
        }
    }

    public void loadFromCamera(View view) {
        if (Build.VERSION.SDK_INT > 22 && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            Functions.verifyPremissions(this);
        } else {

            // The camera intent is sent only when some activity can handle it; otherwise the tap
            // does nothing.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    photoFile = null;
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(this,
                                "com.eldabex.catalog.tenta.fileprovider",
                                photoFile);
                    } else {
                        photoURI = Uri.fromFile(photoFile);
                    }
                    // With EXTRA_OUTPUT the camera writes the full image into photoFile, which is
                    // why onActivityResult reads that file and not the returned Intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    /**
     * Takes the picture with the in-app DialogCamera, saves a resized copy through
     * saveImageOnDirectory2, deletes the original and shows the delete button.
     */
    public void loadFromCamera2(View view) {
        DialogCamera camera = new DialogCamera(this, new DialogCamera.OnTakePhoto() {

            @Override
            public void onPhototaked(File file_photo, int orientation) {
                try {
                    if (file_photo != null && file_photo.exists()) {
                        File _file = saveImageOnDirectory2(file_photo, orientation);
                        // Storing the absolute path marks this as a local photo, which
                        // initComponents relies on to tell it apart from a catalog image name.
                        photo_perfil = _file.getAbsolutePath();  //Name include ubication
                        Glide.with(ActivityProfile.this).load(photo_perfil).into(ivPhotoPerfil);
                        file_photo.delete();
                        btnDeletePhoto.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(ActivityProfile.this, "La foto no fue tomada.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        camera.show();
    }

    /**
     * createTempFile adds random characters between the timestamp prefix and ".jpg", so two files
     * made in the same millisecond still get different names in App.getPhotoCache.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS").format(new Date());
        String imageFileName = timeStamp;
        File storageDir = App.getPhotoCache();
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, so photo_perfil keeps its previous
        // value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ATTACH_FILE_DIALOG: {
                    try {
                        Uri photoUri = data.getData();
                        // The gallery returns a content URI; its file path is looked up so
                        // ExifInterface can read the orientation from the file itself.
                        String path = getRealPathFromURI(photoUri);
                        ExifInterface exif = new ExifInterface(path);
                        File _file = saveImageOnDirectory(new File(path), exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                        photo_perfil = _file.getAbsolutePath();
                        Glide.with(this).load(photo_perfil).into(ivPhotoPerfil);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Ocurrio un problema con la imágen.", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
                case REQUEST_IMAGE_CAPTURE:
                    try {
                        // Orientation comes from the camera file's EXIF data, and the temp file is
                        // deleted once the resized copy is written.
                        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
                        File _file = saveImageOnDirectory(photoFile, exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                        photoFile.delete();
                        photo_perfil = _file.getAbsolutePath();  //Name include ubication
                        Glide.with(this).load(photo_perfil).into(ivPhotoPerfil);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns it from the first row;
     * managedQuery lets the activity manage the cursor's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Decodes the image with 640 and 480 as the requested size, rotates it according to the EXIF
     * orientation text, and writes it as JPEG at quality 80 into App.getPhotoDir; on failure the
     * partial file is deleted and null is returned.
     */
    private File saveImageOnDirectory(File fileImage, String orientation) {
        System.out.println(orientation);
        File root = App.getPhotoDir();
        String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(new Date());
        // The name has only second precision, so two saves within the same second get the same
        // name and the later one overwrites the earlier file.
        File _file = new File(root, timeStamp + ".jpg");
        Bitmap bitmap;
        // The orientation tag may be missing from the image; "6", "3" and "8" need 90, 180 or 270 degrees
        float degrees = "6".equals(orientation) ? 90 : "3".equals(orientation) ? 180 : "8".equals(orientation) ? 270 : 0;
        if (degrees != 0) {
            bitmap = ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480);
            bitmap = FilterImage.rotate(bitmap, degrees);
        } else {
            bitmap = ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480);
        }
        try {
            FileOutputStream _writer = new FileOutputStream(_file.getPath());
            try {
                _writer.write(toByteArray(bitmap, 80));
            } finally {
                _writer.close();
            }
            // Frees the bitmap's pixel memory once its bytes are on disk; this is skipped when
            // writing throws.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            _file.delete();
            _file = null;
        }
        return _file;
    }

    /**
     * Same resize and save as saveImageOnDirectory, but with the orientation value from
     * DialogCamera: 1 rotates by 90 degrees and any other value leaves the image as decoded.
     */
    private File saveImageOnDirectory2(File fileImage, int orientation) {
        System.out.println(orientation);
        File root = App.getPhotoDir();
        String timeStamp = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(new Date());
        File _file = new File(root, timeStamp + ".jpg");
        Bitmap bitmap;
        if (orientation == 1) {
            bitmap = ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480);
            bitmap = FilterImage.rotate(bitmap, 90);
        } else {
            bitmap = ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480);
        }
        try {
            FileOutputStream _writer = new FileOutputStream(_file.getPath());
            try {
                _writer.write(toByteArray(bitmap, 80));
            } finally {
                _writer.close();
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            _file.delete();
            _file = null;
        }
        return _file;
    }

    /**
     * Compresses to JPEG into a buffer whose starting capacity is width times height bytes, for
     * example 307200 for 640 by 480, and the buffer grows if that is not enough.
     */
    public static byte[] toByteArray(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }

    /**
     * In edit mode back goes through the cancel confirmation instead of leaving, so unsaved edits
     * are never dropped without asking.
     */
    public void back(View view) {
        if (edit_mode)
            cancel(null);
        else
            finish();
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through back, so it behaves like the on-screen back button.
        back(null);
    }
}
