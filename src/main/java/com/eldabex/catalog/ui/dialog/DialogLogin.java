/*
 * Shows a login dialog with three ways in. Email and an AES-encrypted password go through
 * TaskStartSession. Google sign-in is launched through a GoogleApiClient, and its result goes to
 * the host activity under RC_SIGN_IN. Password recovery goes through TaskForgotPassword, and a
 * register button opens ActivityRegister. The Context passed in must be a FragmentActivity,
 * because the Google client is auto-managed by it and the sign-in intent is started from it.
 * cancel() releases that client, and a back press routes through cancel().
 */
package com.eldabex.catalog.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.security.Recovery;
import com.eldabex.catalog.tasks.TaskForgotPassword;
import com.eldabex.catalog.tasks.TaskStartSession;
import com.eldabex.catalog.ui.activity.ActivityRegister;
import com.eldabex.catalog.util.AlgoritmoAES;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

public class DialogLogin extends Dialog implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for startActivityForResult; the host activity receives the Google result with
     * this code, since the dialog cancels itself right after launching.
     */
    public static final int RC_SIGN_IN = 123; //CODIGO DE RETORNO DE GOOGLE SIGINS
    private final Context context;
    private AppPreferences prefs;
    private GoogleApiClient googleApiClient;
    private EditText etLoginEmail, etLoginPassword;
    private SignInButton btnLoginGoogle;
    private Button btnLogin, btnLoginRegister;
    private TextView tvForgotPassword;


    public DialogLogin(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.initComponents();
        this.initGoogleApiClient();

        // Created before any click can happen; startSesion reads the stored Client from it.
        this.prefs = new AppPreferences(context);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSesion();
            }
        });
        btnLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), ActivityRegister.class));
            }
        });
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestForgotPassword();
            }
        });
        btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //SIGINS WITH GOOGLE

                if(googleApiClient!=null){
                    // Signing out first clears the cached account, so the Google account picker
                    // appears again instead of silently reusing the last one.
                    Auth.GoogleSignInApi.signOut(googleApiClient);
                    ((Activity)context).startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RC_SIGN_IN);
                    Toast.makeText(context,"Verificando su cuenta de google...", Toast.LENGTH_SHORT).show();
                    // Cancelling also stops auto-management and disconnects the client through the
                    // overridden cancel().
                    cancel();
                }
            }
        });
    }

    /**
     * Back goes through cancel() so the Google client is released as on any other close.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    private void initComponents() {
        etLoginEmail = (EditText) findViewById(R.id.etLoginEmail);
        etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLoginRegister = (Button) findViewById(R.id.btnLoginRegister);
        btnLoginGoogle = (SignInButton) findViewById(R.id.btnLoginGoogle);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
    }

    /**
     * Builds the client only when none exists or it is disconnected. enableAutoManage ties it to
     * the activity's lifecycle, and the ID-token request uses the google_request_app_id string.
     */
    private void initGoogleApiClient() {
        if( googleApiClient == null ||  !googleApiClient.isConnected() )
            googleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage((FragmentActivity) context, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(context.getString(R.string.google_request_app_id))
                            .requestEmail()
                            .build())
                    .build();
    }

    /**
     * Releases the auto-managed client after the dialog closes; stopAutoManage frees the
     * activity's auto-manage slot so a later dialog on the same activity can register its own
     * client.
     */
    @Override
    public void cancel() {
        super.cancel();
        googleApiClient.stopAutoManage((FragmentActivity) context);
        googleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Uses the untrimmed email text; an invalid address shows a message dialog and starts no
     * request.
     */
    public void requestForgotPassword() {
        String text_email = this.etLoginEmail.getText().toString();
        if (Functions.validateEmail(text_email) ) {
            new TaskForgotPassword((Activity)context, text_email, onResponseForgotPassword).execute();
        } else {
            new DialogConfirmation(context, 2 , "MENSAJE", "Su email es inválido").show();
        }
    }

    private TaskForgotPassword.OnResponseForgotPassword onResponseForgotPassword = new TaskForgotPassword.OnResponseForgotPassword(){
        @Override
        public void onResponseRequest(Recovery recovery) {
            // A null Recovery is reported as an account not found or disabled; any non-null result
            // is reported as the reset mail being sent.
            if(recovery==null){
                new DialogConfirmation(context, 2 , "MENSAJE"
                        , "Su cuenta no fue encontrada o esta deshabilitada.").show();
            }else{
                new DialogConfirmation(context, 2 , "MENSAJE"
                        , "Se ha enviado un correo electronico con un enlace para reestablecer su contraseña.").show();
            }
        }
    };

    public void startSesion() {
        // The trimmed email is written back into the field so the user sees exactly what is sent.
        String text_email = this.etLoginEmail.getText().toString().trim();
        etLoginEmail.setText(text_email);
        String text_password = this.etLoginPassword.getText().toString();
        if ( text_email.length()>5 ) {
            Client app_client = prefs.APP_DATA.getClient();
            try {
                String encrypt_password = AlgoritmoAES.Encriptar(text_password);
                // Drops one trailing "\n" from the encrypted text; an empty result would make
                // substring throw and end in the retry toast.
                if(encrypt_password.substring(encrypt_password.length() - 1).equals("\n")){
                    encrypt_password = encrypt_password.substring(0, encrypt_password.length()-1);
                }
                new TaskStartSession(context, app_client, text_email, encrypt_password).execute();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText( context, context.getString(R.string.msg_retry), Toast.LENGTH_SHORT).show();
            }
        } else {
            // On a short email, the password field is cleared and the error is shown on the email
            // field.
            etLoginEmail.setError( context.getString(R.string.msg_login_invalid) );
            etLoginPassword.setText("");
        }
    }
}
