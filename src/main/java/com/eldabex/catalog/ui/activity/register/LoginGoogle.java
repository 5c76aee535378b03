/*
 * Completes a Google sign-in. It reads the account from the sign-in result Intent and exchanges
 * its ID token for a Firebase credential. On success it starts TaskClientSocialRegister with a
 * client built from the Firebase user and a password derived from the user's uid. A non-cancelable
 * loading dialog covers the whole exchange and is closed before any outcome is shown. The context
 * must be an Activity, because it is cast for both the listener and the task.
 */
package com.eldabex.catalog.ui.activity.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.tasks.TaskClientSocialRegister;
import com.eldabex.catalog.util.AlgoritmoAES;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.Functions;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

public class LoginGoogle extends LoginStrategy {

    private final String TAG = getClass().getName();
    /**
     * Size segment written into the profile photo URL by getGooglePhotoUrl.
     */
    private final String QUALITY_PHOTO_512 = "s512-c";
    private final String QUALITY_PHOTO_96 = "s96-c";

    private Context context;
    private FirebaseAuth mAuth;
    private DialogLoading dialogLoading;
    /**
     * Parsed once in the constructor from the Intent; executeLoginMethod only reads it.
     */
    private GoogleSignInResult resultGoogle;
    private GoogleSignInAccount account;

    public LoginGoogle(Context ctx, Intent dataGoogle) {
        context = ctx;
        mAuth = FirebaseAuth.getInstance();
        resultGoogle = Auth.GoogleSignInApi.getSignInResultFromIntent(dataGoogle);
        dialogLoading = new DialogLoading(ctx, "Google", "Verificando su cuenta de google...");
        dialogLoading.setCancelable(false);
    }

    @Override
    public void executeLoginMethod() {
        // Shown before the account check, which is why both branches cancel it.
        dialogLoading.show();
        // account stays null when the result is not successful, and that leads to the error dialog
        // below.
        if (resultGoogle.isSuccess())
            account = resultGoogle.getSignInAccount();

        if (account == null) {
            dialogLoading.cancel();
            new DialogConfirmation(
                    context,
                    2,
                    "Inicio de Sesion Google",
                    "No se logro establecer sesion con una cuenta de google."
            ).show();
        } else {
            // Only the ID token is passed; the access token argument is null.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // Cancelled first so that the dialog closes on success and on failure
                            // alike.
                            dialogLoading.cancel();

                            if (task.isSuccessful()) {
                                Log.d(TAG, "Login google correcto.");
                                FirebaseUser firebaseUser = mAuth.getCurrentUser();

                                // The client and password are both taken from the user that is
                                // current right after the successful sign-in.
                                new TaskClientSocialRegister(
                                        (Activity) context,
                                        getGoogleClient(firebaseUser),
                                        getGooglePassword(firebaseUser)
                                ).execute();
                            } else {
                                try {
                                    // Rethrowing lets the catch clauses below tell the Firebase
                                    // exception types apart. Every branch logs the failure and
                                    // shows the same toast.
                                    throw task.getException();
                                }
                                catch (FirebaseAuthWeakPasswordException e) {
                                    Log.d(TAG, "Weak password");
                                    // Sign in fails, display a message to the user.
                                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                                    Toast.makeText(context, "Autenticación google fallida.", Toast.LENGTH_SHORT).show();
                                }
                                catch (FirebaseAuthInvalidCredentialsException e) {
                                    Log.d(TAG, "Invalid Email");
                                    // Sign in fails, display a message to the user.
                                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                                    Toast.makeText(context, "Autenticación google fallida.", Toast.LENGTH_SHORT).show();
                                }
                                catch (FirebaseAuthUserCollisionException e) {
                                    Log.d(TAG, "Error usuario no existente");
                                    // Sign in fails, display a message to the user.
                                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                                    Toast.makeText(context, "Autenticación google fallida.", Toast.LENGTH_SHORT).show();
                                } // Any other error
                                catch (Exception e) {
                                    Log.e(TAG, e.getMessage());
                                    // Sign in fails, display a message to the user.
                                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                                    Toast.makeText(context, "Autenticación google fallida.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    private Client getGoogleClient(FirebaseUser firebaseUser) {
        // Starts from the stored client, so fields not set here keep their stored values. Profile
        // fields are then overwritten with Google data and fixed values.
        Client client = new AppPreferences(context).APP_DATA.getClient();

        client.setUsername(firebaseUser.getEmail());
        client.setClient_name(firebaseUser.getDisplayName());
        client.setClient_last_name("");
        client.setPhone("");
        client.setBirth_date(App.getCurrentTime());
        client.setEmail(firebaseUser.getEmail());
        // The photo URL is rewritten to the 512 size variant before it is stored.
        client.setPhoto(getGooglePhotoUrl(firebaseUser));
        client.setGender("Masculino");
        client.setCivil_status(0l);
        client.setDevice(Build.MODEL);
        return client;
    }

    private String getGooglePassword(FirebaseUser firebaseUser) {
        String pass;
        try {
            // The password is the uid run through AlgoritmoAES.Encriptar; if that throws, the raw
            // uid is used instead.
            pass = AlgoritmoAES.Encriptar(firebaseUser.getUid());
        } catch (Exception e) {
            e.printStackTrace();
            pass = firebaseUser.getUid();
        }
        // Line breaks are stripped in both branches, so the password is always a single line.
        pass = pass.replace("\n", "");
        return pass;
    }

    private String getGooglePhotoUrl(FirebaseUser firebaseUser) {
        String photoReplace = String.valueOf(firebaseUser.getPhotoUrl());
        String[] photoUrlSplit = photoReplace.split("/");
        // Replaces the second-to-last path segment with the 512 size. Example: "a/s96-c/p.jpg"
        // splits into ["a", "s96-c", "p.jpg"], and index 1 becomes "s512-c".
        photoUrlSplit[photoUrlSplit.length - 2] = QUALITY_PHOTO_512;
        // Arrays.toString gives "[a, s512-c, p.jpg]". Removing the brackets and turning ", " into
        // "/" rebuilds "a/s512-c/p.jpg".
        return Arrays.toString(photoUrlSplit).replace("[", "").replace("]", "").replaceAll(", ", "/");
    }
}
