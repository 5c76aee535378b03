/*
 * Writes chat messages to a Firebase Realtime Database list, keeps a separate request node up to
 * date, and uploads attachments to Firebase Storage before sending them. The setters must be
 * called before sending: codeAgent decides whether the sender is the client (null) or an agent,
 * txtMessage is checked and cleared, and clientId goes into the request node. sendFile uploads a
 * file and, on success, calls sendMessage with its download URL, so attachments follow the same
 * write, notify and request-update path as text.
 */
package com.eldabex.catalog.ui.activity.delegation;

import android.app.ProgressDialog;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.eldabex.catalog.entity.chat.MessageFcm;
import com.eldabex.catalog.entity.chat.Peticiones;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.UUID;

public class DelegateSendMessage {
    /**
     * Callers must pass these constants or string literals, because the type checks use ==, which
     * matches interned strings but not an equal string built at run time.
     */
    public static final String TYPE_MSJ_AUDIO = "AUDIO";
    public static final String TYPE_MSJ_IMAGE = "IMAGEN";
    public static final String TYPE_MSJ_NONE = "NONE";
    public static final String TYPE_MSJ_VIDEO = "VIDEO";
    /**
     * Null marks the sender as the client, who is named by nameClient; any other value signs the
     * message as "Agente" followed by this code.
     */
    private String codeAgent;
    private String codeChat;
    private Long clientId;
    private TextView txtMessage;
    private String nameClient = "";
    private DatabaseReference databaseReference;
    private DatabaseReference databaseReferenceRequest;
    private NotifyToController notifyToController;

    public DelegateSendMessage(DatabaseReference databaseReference, DatabaseReference databaseReferenceRequest, NotifyToController notifyToController) {
        this.databaseReference = databaseReference;
        this.databaseReferenceRequest = databaseReferenceRequest;
        this.notifyToController = notifyToController;
    }

    public String getNameClient() {
        return this.nameClient;
    }

    public void setNameClient(String nameClient) {
        this.nameClient = nameClient;
    }

    public void setCodeAgent(String codeAgent) {
        this.codeAgent = codeAgent;
    }

    public void setCodeChat(String codeChat) {
        this.codeChat = codeChat;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setTxtMessage(TextView txtMessage) {
        this.txtMessage = txtMessage;
    }

    /**
     * Builds the message from the sender fields and the type, pushes it under a new key, notifies
     * the controller, updates the request node once, and clears the text view.
     */
    public void sendMessage(String typeMessage, String message) {
        MessageFcm messageFcm = new MessageFcm();
        if (this.codeAgent == null) {
            messageFcm.setTipo_cliente(true);
            messageFcm.setNombre(this.nameClient);
        } else {
            messageFcm.setTipo_cliente(false);
            messageFcm.setNombre("Agente" + this.codeAgent);
        }
        // For plain text the check reads the text view, while the body that is sent is the message
        // argument. An empty view ends the call before anything is written, notified or cleared.
        if (typeMessage == "NONE") {
            if (this.txtMessage.getText().toString() == "" || this.txtMessage.getText().toString().length() < 1) {
                return;
            }
            messageFcm.setTipo_adjunto("NONE");
            messageFcm.setMensaje(message);
        } else if (typeMessage == "IMAGEN") {
            messageFcm.setTipo_adjunto("IMAGEN");
            messageFcm.setMensaje("");
            messageFcm.setAdjunto(message);
        } else if (typeMessage == "AUDIO") {
            messageFcm.setTipo_adjunto("AUDIO");
            messageFcm.setMensaje("");
            messageFcm.setAdjunto(message);
        }
        // push().getKey() creates a new unique, time-ordered key, so messages list in send order.
        // A type that matches no branch, such as VIDEO, is still written with only the sender
        // fields set.
        this.databaseReference.child(this.databaseReference.push().getKey()).setValue(messageFcm);
        // The controller is notified at once, without waiting for the write or the request update
        // to finish.
        this.notifyToController.notify(new Object());
        // Reads the request node once, and then rewrites the node depending on whether it already
        // exists.
        this.databaseReferenceRequest.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // For an existing request, codigo_mensaje and fecha are kept. A client message
                // marks it unattended and sets the client name. An agent message marks it
                // attended and keeps the client name. setValue replaces the whole node with this
                // object.
                if (dataSnapshot.exists()) {
                    Peticiones peticionesFromFireBase = new Peticiones();
                    if (DelegateSendMessage.this.codeAgent == null) {
                        peticionesFromFireBase.setAtendido(false);
                        peticionesFromFireBase.setCodigo_mensaje((String) dataSnapshot.child("codigo_mensaje").getValue());
                        peticionesFromFireBase.setFecha((Long) dataSnapshot.child("fecha").getValue());
                        // clientId must be set before sending, because every branch of this
                        // callback converts it to a string.
                        peticionesFromFireBase.setCodigo_cliente(DelegateSendMessage.this.clientId.toString());
                        peticionesFromFireBase.setNombre_cliente(DelegateSendMessage.this.nameClient);
                    } else {
                        peticionesFromFireBase.setAtendido(true);
                        peticionesFromFireBase.setCodigo_mensaje((String) dataSnapshot.child("codigo_mensaje").getValue());
                        peticionesFromFireBase.setFecha((Long) dataSnapshot.child("fecha").getValue());
                        peticionesFromFireBase.setCodigo_cliente(DelegateSendMessage.this.clientId.toString());
                        peticionesFromFireBase.setNombre_cliente((String) dataSnapshot.child("nombre_cliente").getValue());
                    }
                    DelegateSendMessage.this.databaseReferenceRequest.setValue(peticionesFromFireBase);
                    return;
                }
                // A new request has no codigo_mensaje or fecha and starts unattended, whichever
                // side sent the first message.
                Peticiones peticiones = new Peticiones();
                peticiones.setAtendido(false);
                peticiones.setCodigo_cliente(DelegateSendMessage.this.clientId.toString());
                peticiones.setNombre_cliente(DelegateSendMessage.this.nameClient);
                DelegateSendMessage.this.databaseReferenceRequest.setValue(peticiones);
            }

            // A failed read is ignored: the message is already written, and only the request node
            // stays as it was.
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The view is cleared for attachments too, since this line runs for every type that got
        // past the empty-text check.
        this.txtMessage.setText("");
    }

    /**
     * Uploads the file and then sends it as a message of the given type; the dialog stays up for
     * the whole upload and is dismissed on success or failure.
     */
    public void sendFile(FirebaseStorage firebaseStorage, final String typeMessage, Uri file, final ProgressDialog progressDialog) {
        progressDialog.show();
        // The Uri string is treated as a file path, and its last segment, prefixed with a random
        // id, names the stored object under "files".
        StorageReference storageRef = firebaseStorage.getReference("files").child(UUID.randomUUID().toString() + "_" + new File(file.toString()).getName());
        storageRef.putFile(Uri.fromFile(new File(file.toString()))).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL from the upload snapshot becomes the attachment. A type other
                // than IMAGEN or AUDIO uploads the file but sends no message.
                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                if (typeMessage == "IMAGEN") {
                    DelegateSendMessage.this.sendMessage("IMAGEN", downloadUrl.toString());
                } else if (typeMessage == "AUDIO") {
                    DelegateSendMessage.this.sendMessage("AUDIO", downloadUrl.toString());
                }
                progressDialog.dismiss();
            }
        }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
            }
        });
    }
}
