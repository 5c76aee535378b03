/*
 * Collects a new client's sign-up data on one screen, checks it, and passes it to
 * TaskClientRegister, whose OnRegisterComplete callback reports the server outcome. Text comes
 * from FloatingEditText fields. Gender, civil status, birth date and profile photo are picked
 * through dialogs or other apps and kept in fields that register() reads. Photos from the gallery,
 * the system camera or DialogCamera are downscaled, turned upright and rewritten as JPEG in the
 * app photo directory, and photo_perfil holds the resulting path. onSaveInstanceState and
 * initComponents carry entered values across recreation, and the Back key and toolbar arrow both
 * go through a cancel confirmation.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.tasks.TaskClientRegister;
import com.eldabex.catalog.ui.dialog.DialogCamera;
import com.eldabex.catalog.ui.dialog.DialogSingleSelection;
import com.eldabex.catalog.util.AlgoritmoAES;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.FilterImage;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.ImageManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own OnRegisterComplete listener; the lint suppression covers the SimpleDateFormat
 * instances created without an explicit Locale for dates and file names.
 */
@SuppressLint("SimpleDateFormat")
public class ActivityRegister extends AppCompatActivity implements TaskClientRegister.OnRegisterComplete
{

    /**
     * Snapshot of trimmed form values taken by register() just before validation; these hold
     * nothing until the first register() call.
     */
    private String clientName;
    private String clientLastName;
    private String documentNumber;
    private String userName;
    private String password;
    private String repeatPasword;
    private String phone;
    /**
     * Picker selections start empty rather than null, so the isEmpty() checks in register() and
     * initComponents work before any choice is made.
     */
    private String civil_status = "";
    private String gender = "";
    /**
     * Stays null until a past date is picked or restored; register() rejects the form while it is
     * null.
     */
    private Date birthDate;

    private FloatingEditText etRegisterClientName;
    private FloatingEditText etRegisterClientLastName;
    private FloatingEditText etRegisterPhone;
    private FloatingEditText etRegisterUserName;
    private FloatingEditText etRegisterPassword;
    private FloatingEditText etRegisterRepeatPassword;

    private Button btnRegisterBirthDate;
    private Button btnRegisterGender;
    private Button btnRegisterCivilStatus;

    private CheckBox cbRegisterTermsAndConditions;
    private FloatingEditText etRegisterUserCI;
    /**
     * Labels offered by the gender picker; "Femenino" is also compared literally to choose the
     * female default avatar.
     */
    private final String[] genders = new String[]{"Masculino", "Femenino", "Otro"};
    private View vSBirthDate;
    private View vSGender;
    private View vSCivilStatus;
    /**
     * Absolute path of the saved profile JPEG, or empty when no photo is set; it is sent as the
     * client photo.
     */
    private String photo_perfil = "";
    private ImageView ivPhotoPerfil;
    private ImageButton btnDeletePhoto;
    /**
     * Request codes let onActivityResult tell a gallery pick (515) from a camera capture (516).
     */
    private static final int REQUEST_ATTACH_FILE_DIALOG = 515;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    final static int DATE_DIALOG_ID = 999;
    private final String[] vCivilStatus = {"Soltero(a)", "Casado(a)", "Divorciado(a)", "Viudo(a)"};
    /**
     * Position in this list plus one becomes the numeric civil status sent with the client.
     */
    private List<String> valuesCivilStatus = Arrays.asList(vCivilStatus);
    private List<String> valuesGender = Arrays.asList(genders);

    private static final int REQUEST_IMAGE_CAPTURE = 516;
    /**
     * Temporary file the camera app writes into; it is kept as a field and saved in state so
     * onActivityResult can still find it if the activity was recreated while the camera was open.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        initComponents(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Always stores userName, even as an empty string, which initComponents uses as its marker
        // that a saved state exists.
        outState.putString("clientName", etRegisterClientName.getText().toString());
        outState.putString("clientLastName", etRegisterClientLastName.getText().toString());
        outState.putString("ci", etRegisterUserCI.getText().toString());
        outState.putString("userName", etRegisterUserName.getText().toString());
        outState.putString("password", etRegisterPassword.getText().toString());
        outState.putString("repeatPasword", etRegisterRepeatPassword.getText().toString());
        outState.putString("phone", etRegisterPhone.getText().toString());
        outState.putString("gender", gender);
        outState.putString("civil_status", civil_status);
        outState.putString("photo_perfil", photo_perfil);
        if (birthDate != null)
        {
            // The date goes through Gson as JSON text; it is only written when set, so a missing
            // key on restore means no date was chosen.
            outState.putString("birthDate", new Gson().toJson(birthDate));
        }
        if (photoFile != null)
        {
            outState.putString("pathImage", photoFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the views, sets up the toolbar, then refills the form from a saved state if one is
     * present.
     */
    private void initComponents(Bundle saved)
    {

        etRegisterClientName = (FloatingEditText) findViewById(R.id.etRegisterClientName);
        etRegisterClientLastName = (FloatingEditText) findViewById(R.id.etRegisterClientLastName);
        etRegisterUserName = (FloatingEditText) findViewById(R.id.etRegisterUserName);
        etRegisterPassword = (FloatingEditText) findViewById(R.id.etRegisterPassword);
        etRegisterRepeatPassword = (FloatingEditText) findViewById(R.id.etRegisterRepeatPassword);
        etRegisterPhone = (FloatingEditText) findViewById(R.id.etRegisterPhone);
        etRegisterUserCI = (FloatingEditText) findViewById(R.id.etRegisterUserCI);
        btnRegisterBirthDate = (Button) findViewById(R.id.btnRegisterBirthDate);
        btnRegisterGender = (Button) findViewById(R.id.btnRegisterGender);
        btnRegisterCivilStatus = (Button) findViewById(R.id.btnRegisterCivilStatus);

        vSBirthDate = findViewById(R.id.vSBirthDate);
        vSGender = findViewById(R.id.vSGender);
        vSCivilStatus = findViewById(R.id.vSCivilStatus);

        ivPhotoPerfil = (ImageView) findViewById(R.id.ivPhotoPerfil);
        btnDeletePhoto = (ImageButton) findViewById(R.id.btnDeletePhoto);
        cbRegisterTermsAndConditions = (CheckBox) findViewById(R.id.cbRegisterTermsAndConditions);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The toolbar arrow routes to back(), the same confirmation as the hardware Back key.
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);

        if (saved != null && saved.getString("userName") != null)
        {

            etRegisterClientName.setText(saved.getString("clientName"));
            etRegisterClientLastName.setText(saved.getString("clientLastName"));
            etRegisterUserName.setText(saved.getString("userName"));
            etRegisterPassword.setText(saved.getString("password"));
            etRegisterRepeatPassword.setText(saved.getString("repeatPasword"));
            etRegisterPhone.setText(saved.getString("phone"));
            etRegisterUserCI.setText(saved.getString("ci"));

            // These keys are always written by onSaveInstanceState with non-null values, so
            // isEmpty() below gets a string.
            gender = saved.getString("gender");
            civil_status = saved.getString("civil_status");
            photo_perfil = saved.getString("photo_perfil");
            if (saved.getString("birthDate") != null)
            {
                birthDate = new Gson().fromJson(saved.getString("birthDate"), Date.class);
                btnRegisterBirthDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(birthDate));
            }

            if (!gender.isEmpty())
            {
                btnRegisterGender.setText(gender);
            }

            if (!civil_status.isEmpty())
            {
                btnRegisterCivilStatus.setText(civil_status);
            }

            if (saved.getString("pathImage") != null)
            {
                // Restoring the camera temp file lets a capture begun before recreation be
                // processed in onActivityResult.
                photoFile = new File(saved.getString("pathImage"));
            }

            if (!photo_perfil.isEmpty())
            {
                // A restored photo path is shown again together with its delete button.
                Glide.with(this).load(photo_perfil).fallback(R.drawable.ic_default_user).into(ivPhotoPerfil);
                btnDeletePhoto.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hex-encodes the MD5 digest of the password's default-charset bytes, two lowercase digits per
     * byte: masking with 0xFF turns byte -1 into 255, giving "ff", and byte 10 gives "a", padded
     * to "0a". Returns an empty string if the MD5 algorithm is unavailable.
     */
    public String computeMD5Hash(String password)
    {
        String passMD5 = "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer MD5Hash = new StringBuffer();
            for (byte aMessageDigest : messageDigest)
            {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                MD5Hash.append(h);
            }
            passMD5 = MD5Hash + "";
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return passMD5;
    }

    public void selectGender(View view)
    {
        // Clears the red marker that register() may have set on the gender arrow.
        vSGender.setBackgroundResource(R.drawable.ic_triangle_down);
        DialogSingleSelection.OnAcceptDialog onAccept = new DialogSingleSelection.OnAcceptDialog()
        {
            @Override
            public void onAcceptedSelection(String optionSelected)
            {
                gender = optionSelected;
                btnRegisterGender.setText(gender);
                // Only when no photo is set does the placeholder switch between the female and the
                // generic default avatar.
                if (!Functions.isValidString(photo_perfil))
                {
                    Glide.with(ActivityRegister.this).load(gender.equals("Femenino") ? R.drawable.ic_default_user_f :
                            R.drawable.ic_default_user).into(ivPhotoPerfil);
                }
            }
        };
        new DialogSingleSelection(this, onAccept, valuesGender, gender).show();
    }

    public void selectCivilStatus(View view)
    {
        vSCivilStatus.setBackgroundResource(R.drawable.ic_triangle_down);
        DialogSingleSelection.OnAcceptDialog onAccept = new DialogSingleSelection.OnAcceptDialog()
        {
            @Override
            public void onAcceptedSelection(String optionSelected)
            {
                civil_status = optionSelected;
                btnRegisterCivilStatus.setText(civil_status);
            }
        };
        // Civil status is optional: register() never checks it, and an empty value reaches the
        // client as 0.
        new DialogSingleSelection(this, onAccept, valuesCivilStatus, civil_status).show();
    }

    public void selectDate(View view)
    {
        vSBirthDate.setBackgroundResource(R.drawable.ic_triangle_down);
        // Opens the managed dialog built in onCreateDialog; the activity creates it once and
        // reuses it afterwards.
        showDialog(DATE_DIALOG_ID);
    }

    /**
     * Asks for confirmation, then clears photo_perfil, restores the gender-matched default avatar
     * and hides the delete button; the saved JPEG file itself stays on disk.
     */
    public void deletePhoto(View view)
    {
        final DialogConfirmation dialog = new DialogConfirmation(this, 3,
                getString(R.string.label_title_delete_photo), getString(R.string.msg_sure_delete_photo));

        dialog.setOnClickPositiveButton(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                photo_perfil = "";

                Glide.with(ActivityRegister.this).load(gender.equals("Femenino") ? R.drawable.ic_default_user_f :
                        R.drawable.ic_default_user).into(ivPhotoPerfil);
                btnDeletePhoto.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Cleans the inputs and checks every field, collecting all failures into one message rather
     * than stopping at the first. Only a fully valid form with the terms box ticked reaches
     * TaskClientRegister.
     */
    public void register(View view)
    {
        // Trimmed text is written back so the fields show exactly what will be checked and sent.
        etRegisterClientName.setText(Functions.trim(etRegisterClientName.getText().toString()));
        etRegisterClientLastName.setText(Functions.trim(etRegisterClientLastName.getText().toString()));
        etRegisterUserName.setText(Functions.trim(etRegisterUserName.getText().toString()));
        etRegisterPhone.setText(Functions.trim(etRegisterPhone.getText().toString()));
        etRegisterUserCI.setText(Functions.trim(etRegisterUserCI.getText().toString()));
        clientName = etRegisterClientName.getText().toString();
        clientLastName = etRegisterClientLastName.getText().toString();
        documentNumber = etRegisterUserCI.getText().toString();
        // Spaces are also removed from inside the user name and phone, e.g. "555 1234" becomes
        // "5551234".
        userName = etRegisterUserName.getText().toString().replace(" ", "");
        etRegisterUserName.setText(userName);
        password = etRegisterPassword.getText().toString();
        repeatPasword = etRegisterRepeatPassword.getText().toString();
        phone = etRegisterPhone.getText().toString().replace(" ", "");
        etRegisterPhone.setText(phone);
        boolean ok = true;
        String invalids = "";
        // Length is tested first, so a two-letter name such as "Al" gets the minimum-length
        // message and isValidName is not called; both branches add the same label to invalids.
        if (clientName.length() < 3)
        {
            etRegisterClientName.setValidateResult(false,
                    getString(R.string.msg_error_minimun_length, 3));
            ok = false;
            invalids += " Nombres, ";
        }
        else if (!Functions.isValidName(clientName))
        {
            etRegisterClientName.setValidateResult(false, getString(R.string.msg_validate_only_literal));
            ok = false;
            invalids += " Nombres, ";
        }

        if (clientLastName.length() < 3)
        {
            etRegisterClientLastName.setValidateResult(false,
                    getString(R.string.msg_error_minimun_length, 3));
            ok = false;
            invalids += " Apellidos, ";
        }
        else if (!Functions.isValidName(clientLastName))
        {
            etRegisterClientLastName.setValidateResult(false, getString(R.string.msg_validate_only_literal));
            ok = false;
            invalids += " Apellidos, ";
        }

        // The document number is only checked for a minimum of six characters.
        if (documentNumber.length() < 6)
        {
            etRegisterUserCI.setValidateResult(false, getString(R.string.msg_error_minimun_length, 6));
            ok = false;
            invalids += " Carnet de Identidad, ";
        }

        // The user name doubles as the e-mail address and must pass validateEmail.
        if (userName.isEmpty() || !Functions.validateEmail(userName))
        {
            etRegisterUserName.setValidateResult(false, "Correo no válido.");
            ok = false;
            invalids += "Correo electrónico, ";
        }

        if (password.length() < 3)
        {
            etRegisterPassword.setValidateResult(false,
                    getString(R.string.msg_error_minimun_length, 3));
            ok = false;
            invalids += "Contraseña, ";
        }
        // This is compared after the length check, so an empty pair fails only on length.
        if (!repeatPasword.equals(password))
        {
            etRegisterRepeatPassword.setValidateResult(false, "El password no coincide");
            ok = false;
            invalids += "Repetir Contraseña, ";
        }
        // Phone is optional: an empty value passes, while "12345" fails for being shorter than six
        // characters.
        if (!phone.isEmpty() && phone.length() < 6)
        {
            etRegisterPhone.setValidateResult(false, "Teléfono inválido.");
            ok = false;
            invalids += "Teléfono, ";
        }

        if (gender.isEmpty())
        {
            vSGender.setBackgroundResource(R.drawable.ic_triangle_down_red);
            ok = false;
            invalids += "Elija Género, ";
        }

        // A date later than App.getCurrentTime() is refused here as well as in the picker
        // listener.
        if (birthDate == null)
        {
            vSBirthDate.setBackgroundResource(R.drawable.ic_triangle_down_red);
            ok = false;
            invalids += "Elija Fecha de nacimiento, ";
        }
        else if (birthDate.getTime() > App.getCurrentTime())
        {
            vSBirthDate.setBackgroundResource(R.drawable.ic_triangle_down_red);
            ok = false;
            invalids += "Fecha de nacimiento Invalida, ";
        }

        if (!ok)
        {
            // invalids keeps its trailing comma, e.g. " Nombres, Contraseña, ".
            new DialogConfirmation(this, 2, "Datos Invalidos", "Revise sus datos :\n" + invalids + "\n"
                    + "y vuelva a intentar por favor.").show();
        }
        else if (cbRegisterTermsAndConditions.isChecked())
        {

            // Starts from the client object held in AppPreferences and overwrites its fields, so
            // anything not set here keeps its stored value.
            Client client = new AppPreferences(this).APP_DATA.getClient();
            client.setUsername(userName);
            client.setClient_name(clientName);
            client.setClient_last_name(clientLastName);
            client.setPhone(phone);
            client.setBirth_date(birthDate.getTime());
            client.setEmail(userName);
            client.setGender(gender);
            // Maps the label to 1..4, e.g. "Casado(a)" gives 1 + 1 = 2; an unselected (empty)
            // status yields -1 + 1 = 0.
            client.setCivil_status(valuesCivilStatus.indexOf(civil_status) + 1);
            client.setPhoto(photo_perfil);
            client.setDevice(android.os.Build.MODEL);
            client.document_number = documentNumber;
            try
            {
                // The password is sent only in AES-encrypted form. A trailing newline is dropped
                // and replaceAll then removes any others, so the sent string has no line breaks.
                String pass = AlgoritmoAES.Encriptar(password);
                if (pass.substring(pass.length() - 1).equals("\n"))
                {
                    pass = pass.substring(0, pass.length() - 1);
                }
                new TaskClientRegister(this, client, pass.replaceAll("\n", ""), this).execute();
            }
            catch (Exception e)
            {
                // Any failure in encrypting or starting the task ends here with a prompt to try
                // another password.
                e.printStackTrace();
                Toast.makeText(this, "Ocurrio un error intente con otra contraseña.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "Debe aceptar los Terminos y Condiciones de Uso.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "OK" shows success and "EXISTE" flags the user name as taken; any other result is ignored
     * and the form stays as it was.
     */
    @Override
    public void onRegisterCompleted(String result)
    {
        if (result.equals("OK"))
        {
            Toast.makeText(this, R.string.msg_sign_up_succesfull, Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (result.equals("EXISTE"))
            {
                etRegisterUserName.setValidateResult(false, getString(R.string.msg_sign_up_user_in_use));
            }
        }
    }

    /**
     * Managed-dialog hook; only DATE_DIALOG_ID yields a dialog, and any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case DATE_DIALOG_ID:
                // Months are zero-based, so the picker opens at 1 January 1990 the first time.
                dialog = new DatePickerDialog(this, datePickerListener, 1990, 0, 1);
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
    {
        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
            // The deprecated Date constructor takes years since 1900 and a zero-based month, like
            // the picker, so picking 1990, 0, 1 gives local midnight of 1 January 1990.
            Date auxDate = new Date(selectedYear - 1900, selectedMonth, selectedDay);
            // Only dates strictly before App.getCurrentDate() are accepted; otherwise birthDate
            // keeps its previous value.
            if (auxDate.compareTo(App.getCurrentDate()) < 0)
            {
                birthDate = auxDate;
                btnRegisterBirthDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(birthDate));
            }
            else
            {
                Toast.makeText(ActivityRegister.this, R.string.msg_date_selected_invalid, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The result arrives in onActivityResult under REQUEST_ATTACH_FILE_DIALOG.
     */
    public void loadFromGallery(View view)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_ATTACH_FILE_DIALOG);

    }


    public void termsAndConditions(View view)
    {
        startActivity(new Intent(this, ActivityTermsAndConditions.class));
    }

    public void loadFromCamera(View view)
    {
        // From API 23 the storage permission is granted at run time. Without it the method only
        // asks for permissions and returns, so the user must tap again to open the camera.
        if (android.os.Build.VERSION.SDK_INT > 22 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            Functions.verifyPremissions(this);
        }
        else
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an app that handles ACTION_IMAGE_CAPTURE nothing happens.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null)
            {
                photoFile = null;
                try
                {
                    photoFile = createImageFile();
                }
                catch (IOException ex)
                {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null)
                {
                    Uri photoURI;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                    {
                        photoURI = FileProvider.getUriForFile(this, "com.eldabex.catalog.tenta.fileprovider", photoFile);
                    }
                    else
                    {
                        photoURI = Uri.fromFile(photoFile);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    /**
     * Alternative capture through the in-app DialogCamera, which hands back a file and an
     * orientation flag; the temp file is deleted once the JPEG is saved.
     */
    public void loadFromCamera2(View view)
    {
        DialogCamera camera = new DialogCamera(this, new DialogCamera.OnTakePhoto()
        {
            @Override
            public void onPhototaked(File takenPhoto, int orientation)
            {
                try
                {
                    // If saving fails, savedFile is null and getAbsolutePath throws into the catch
                    // below, leaving photo_perfil unchanged.
                    if (takenPhoto != null && takenPhoto.exists())
                    {
                        File savedFile = saveImageOnDirectory2(takenPhoto, orientation);
                        photo_perfil = savedFile.getAbsolutePath();
                        Glide.with(ActivityRegister.this).load(photo_perfil)
                                .fallback(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user)
                                .into(ivPhotoPerfil);
                        takenPhoto.delete();
                        btnDeletePhoto.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Toast.makeText(ActivityRegister.this, R.string.msg_take_photo_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        camera.show();
    }

    /**
     * The name uses the current time down to the millisecond, and createTempFile adds its own
     * random part, so the name is unique in the photo cache.
     */
    private File createImageFile() throws IOException
    {
        String imageFileName = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS").format(new Date());
        return File.createTempFile(imageFileName, ".jpg", App.getPhotoCache());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed picks and captures are ignored entirely.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_ATTACH_FILE_DIALOG:
                    try
                    {
                        // The gallery URI is turned into a file path so ExifInterface can read the
                        // orientation tag, which saveImageOnDirectory uses to turn the image
                        // upright.
                        String path = getRealPathFromURI(data.getData());
                        ExifInterface exif = new ExifInterface(path);
                        File savedFile = saveImageOnDirectory(new File(path),
                                exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                        photo_perfil = savedFile.getAbsolutePath();
                        Glide.with(this).load(photo_perfil)
                                .fallback(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user)
                                .into(ivPhotoPerfil);
                        btnDeletePhoto.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(this, "Ocurrio un problema con la imágen.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_IMAGE_CAPTURE:
                    try
                    {
                        ExifInterface exif = new ExifInterface(photoFile.getAbsolutePath());
                        File savedFile = saveImageOnDirectory(photoFile,
                                exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                        // Only the camera's temp file is deleted; a gallery original is left in
                        // place.
                        photoFile.delete();
                        photo_perfil = savedFile.getAbsolutePath();
                        Glide.with(this).load(photo_perfil)
                                .fallback(gender.equals("Femenino") ? R.drawable.ic_default_user_f : R.drawable.ic_default_user)
                                .into(ivPhotoPerfil);
                        btnDeletePhoto.setVisibility(View.VISIBLE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the DATA column of the first row; managedQuery leaves closing the cursor to the
     * activity.
     */
    public String getRealPathFromURI(Uri contentUri)
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Decodes a downsampled bitmap, rotates it according to the EXIF tag and writes it as a
     * quality-80 JPEG named by the current second. On any write error the partial file is deleted
     * and null is returned.
     */
    private File saveImageOnDirectory(File fileImage, String orientation)
    {
        Bitmap newBitmap;
        System.out.println(orientation);
        File savedFile = new File(App.getPhotoDir(), new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(new Date()) + ".jpg");
        // EXIF orientations "6", "3" and "8" are stored turned and need 90, 180 or 270 degrees
        float degrees = "6".equals(orientation) ? 90f : "3".equals(orientation) ? 180f : "8".equals(orientation) ? 270f : 0f;
        if (degrees != 0f)
        {
            // The file is decoded near 640x480 and then turned upright.
            newBitmap = FilterImage.rotate(ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480), degrees);
        }
        else
        {
            newBitmap = ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480);
        }
        try
        {
            FileOutputStream writer = new FileOutputStream(savedFile.getPath());
            try
            {
                writer.write(toByteArray(newBitmap, 80));
            }
            finally
            {
                writer.close();
            }
            // Recycling frees the bitmap's pixel memory once the bytes are written; it is skipped
            // if writing throws.
            newBitmap.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            savedFile.delete();
            savedFile = null;
        }
        return savedFile;
    }

    /**
     * Same save path as saveImageOnDirectory, but the orientation is DialogCamera's int: 1 turns
     * the image by 90 degrees, and any other value keeps it as decoded.
     */
    private File saveImageOnDirectory2(File fileImage, int orientation)
    {
        Bitmap newBitmap;
        System.out.println(orientation);
        File savedFile = new File(App.getPhotoDir(), new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(new Date()) + ".jpg");
        if (orientation == 1)
        {
            newBitmap = FilterImage.rotate(ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480), 90f);
        }
        else
        {
            newBitmap = ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480);
        }
        try
        {
            FileOutputStream writer = new FileOutputStream(savedFile.getPath());
            try
            {
                writer.write(toByteArray(newBitmap, 80));
            }
            finally
            {
                writer.close();
            }
            newBitmap.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            savedFile.delete();
            savedFile = null;
        }
        return savedFile;
    }


    /**
     * Compresses to JPEG in memory; the buffer starts at one byte per pixel, e.g. 307200 for
     * 640x480, and grows if needed.
     */
    public static byte[] toByteArray(Bitmap bitmap, int quality)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }

    /**
     * Leaving must be confirmed first: only the positive button finishes the activity, and the
     * negative one just closes the dialog.
     */
    public void back()
    {
        final DialogConfirmation dialog = new DialogConfirmation(this, 1, "Cancelar Registro", getString(R.string.msg_sure_cancel_registry));
        dialog.setOnClickPositiveButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnClickNegativeButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed()
    {
        // The Back key goes through the confirmation instead of closing at once.
        back();
    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            back();
        }
    };
}
