/*
 * Collects a comment, a suggestion or a bug report from the user and sends it to the web service
 * in the background. onCreate fills in the name and email from the client stored in
 * AppPreferences. The three type handlers, comment, sugerence and fail, change the shared fields
 * idc_type_comment and strType. send later copies the type into the Comment, and SendComment uses
 * the label in its dialog texts. send checks the fields, builds a Comment and starts SendComment,
 * which shows a loading dialog, calls Services.sendComment off the main thread and reports the
 * result in a confirmation dialog.
 */
package com.eldabex.catalog.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Comment;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

public class ActivityComment extends AppCompatActivity
{
    private Button btnComment;
    private Button btnSugerence;
    private Button btnBugReport;
    private EditText etCommentName;
    private EditText etCommentPhone;
    private EditText etCommentMail;
    private EditText etCommentComment;
    /**
     * The type code sent with the comment and the label shown in the dialogs start as a plain
     * comment. comment, sugerence and fail always change both together, so they stay in step.
     */
    private Long idc_type_comment = Constantes.Values.COMMENT_COMMENT;
    private String strType ="Comentario";

    private AppPreferences prefs;
    private Client client;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);

        initComponents();
        // Inicializar la info del usuario
        prefs = new AppPreferences(this);
        // The stored client supplies the default name and email below, and its id is attached to
        // every Comment that send builds.
        client = prefs.APP_DATA.getClient();
        String name ="";

        // The client name replaces the username only when the username is itself valid. A client
        // with a valid name but no valid username gets an empty name field.
        if (Functions.isValidString(client.getUsername()))
        {
            name = client.getUsername();
            if (Functions.isValidString(client.getClient_name()))
            {
                name = client.getClient_name();
            }
        }
        etCommentName.setText(name);
        // The email field is filled only from a valid stored email; otherwise it keeps whatever
        // the layout gives it.
        if (Functions.isValidString(client.getEmail())) {

            etCommentMail.setText(client.getEmail());
        }

        Functions.applyTypeFace(this, "fonts/Roboto-Regular.ttf");

        ThisApplication.trackingSender.sendAction("comentarios", "VISITAR PAGINA" );
    }

    /**
     * Funcion que inicializa los componentes del layout
     */

    private void initComponents()
    {
        btnComment =(Button)findViewById(R.id.btnComment);
        btnSugerence = (Button)findViewById(R.id.btnSugerence);
        btnBugReport = (Button) findViewById(R.id.btnBugReport);
        etCommentName = (EditText)findViewById(R.id.etCommentName);
        etCommentPhone = (EditText)findViewById(R.id.etCommentPhone);
        etCommentMail = (EditText)findViewById(R.id.etCommentMail);
        etCommentComment = (EditText)findViewById(R.id.etCommentComment);

        // Buscar los componentes del toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Both the toolbar navigation icon and the cancel button call onBackPressed, so leaving
        // the screen either way acts like the system back key.
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
        findViewById(R.id.btnCommentCancel).setOnClickListener(onBackHomeClickListener);
    }

    /**
     * Funcion que restablece los valores cuando seleccionan un tipo diferente
     * @param view
     */

    public void comment(View view)
    {
        // The chosen button gets the secondary background and the other two get the primary one,
        // so only one type looks selected. sugerence and fail repeat this pattern for their own
        // button.
        btnComment.setBackgroundResource(R.drawable.button_rectangle_secondary);
        btnSugerence.setBackgroundResource(R.drawable.button_rectangle_primary);
        btnBugReport.setBackgroundResource(R.drawable.button_rectangle_primary);
        idc_type_comment= Constantes.Values.COMMENT_COMMENT;
        strType = "Comentario";
    }
    public  void sugerence(View view)
    {
        btnComment.setBackgroundResource(R.drawable.button_rectangle_primary);
        btnSugerence.setBackgroundResource(R.drawable.button_rectangle_secondary);
        btnBugReport.setBackgroundResource(R.drawable.button_rectangle_primary);
        idc_type_comment = Constantes.Values.COMMENT_SUGGESTION;
        strType = "Sugerencia";
    }
    /**
     * Selects the bug report type. Its label "Reporte" becomes the word used in the sending dialog
     * and the result dialog.
     */
    public void fail(View view)
    {
        btnComment.setBackgroundResource(R.drawable.button_rectangle_primary);
        btnSugerence.setBackgroundResource(R.drawable.button_rectangle_primary);
        btnBugReport.setBackgroundResource(R.drawable.button_rectangle_secondary);
        idc_type_comment = Constantes.Values.COMMENT_BUGS;
        strType = "Reporte";
    }

    /**
     * When there is no connection, nothing is validated and only a toast is shown. Otherwise the
     * form is checked and, if every check passes, a new SendComment task is started.
     */
    public void send(View view)
    {
        if (Functions.isOnline(this))
        {
            ThisApplication.trackingSender.sendAction("enviarComentario", "PULSAR BOTON" );

            String name = etCommentName.getText().toString().trim();
            String phone = etCommentPhone.getText().toString().trim();
            String mail = etCommentMail.getText().toString().replace(" ", "");
            etCommentMail.setText(mail);
            String comment = etCommentComment.getText().toString().trim();
            // Each failed check adds one line here, so the dialog lists every problem at once. An
            // empty string at the end means all checks passed.
            String errorSave = "";

            // The minimum lengths count trimmed characters: 5 for the name, 6 for the phone and 4
            // for the comment. For example the name "Ana" has 3 characters and fails.
            if (name.length() < 5) {
                errorSave += "Nombre no Valido\n";
            }
            if (phone.length() < 6) {
                errorSave += "Telefono no Valido\n";
            }
            // The email is optional: an empty value passes, and only a non-empty value has to pass
            // validateEmail.
            if (!(mail.isEmpty())) {
                if (!Functions.validateEmail(mail)) {
                    errorSave += "Correo no Valido\n";
                }
            }
            if (comment.length() < 4) {
                errorSave += "Comentario no Valido\n";
            }
            if (errorSave.isEmpty())
            {
                Comment obj = new Comment();
                obj.setClient_id(this.client.getId());
                obj.setIdc_type(this.idc_type_comment);
                obj.setName(name);
                obj.setEmail(mail);
                obj.setPhone(phone);
                obj.setComment_(comment);
                obj.setRegister_date(App.getCurrentTime());
                obj.setStatus(Constantes.Values.COMMENT_NOREAD);
                // The task keeps its own reference to obj. The loading dialog it shows cannot be
                // cancelled by the user while the request runs.
                new SendComment(obj).execute();

            } else
            {
                new DialogConfirmation(this, 2,
                        "Datos Invalidos", errorSave).show();
            }
        } else
        {
            Toast.makeText(this, "No tiene conexi\u00f3n a internet.", Toast.LENGTH_SHORT).show();
        }
    }
    //region Listener de Eventos

    private View.OnClickListener onBackHomeClickListener= new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

    //endregion

    //region Consumo del Web Serive

    private class SendComment extends AsyncTask<Boolean, Integer, Boolean>
    {
        /**
         * The dialog is created in onPreExecute and closed in onPostExecute or onCancelled, so
         * both of those rely on onPreExecute having run first.
         */
        DialogLoading dialog = null;
        private Comment comment;

        public SendComment(Comment _comment)
        {
            comment = _comment;
        }

        @Override
        protected void onPreExecute()
        {
            // strType is read when the task starts, so the message names the type that was
            // selected when send was called.
            dialog = new DialogLoading(ActivityComment.this,
                    "Enviando", "Se esta enviando su "+strType + "...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            Services services = new Services(ActivityComment.this);
            boolean result = false;
            try
            {
                // Any non-null response counts as success. An exception is printed and leaves
                // result false, so a network error shows the failure dialog instead of ending the
                // task abnormally.
                result = services.sendComment(comment)!=null;
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            DialogConfirmation dc;
            if (result)
            {
                dc = new DialogConfirmation(ActivityComment.this, 2,
                        strType, "Se envió su "+strType+" correctamente.");
                // On success only the comment text is cleared. The name, phone, email and selected
                // type stay filled for a further message.
                etCommentComment.setText("");
            }else
            {
                dc = new DialogConfirmation(ActivityComment.this, 2,
                        strType, "No se pudo envi\u00e1r su "+strType);
            }
            dc.show();
            // The loading dialog is closed after the result dialog has been shown.
            dialog.cancel();
        }

        @Override
        protected void onCancelled()
        {
            dialog.cancel();
            super.onCancelled();
        }
    }

    //endregion
}
