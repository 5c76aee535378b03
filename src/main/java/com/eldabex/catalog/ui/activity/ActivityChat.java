/*
 * Opens one conversation in the Firebase Realtime Database. It reads the request node once to
 * learn which client the chat belongs to, and keeps a live listener on the messages node that
 * replaces the whole list on each change and scrolls to the newest message; onDestroy removes that
 * listener. Text goes straight to DelegateSendMessage. Pictures are picked from the gallery and
 * compressed by DelegateChatImagen, recordings are made by DelegateChatAudio, and both report back
 * through notify, which uploads the file through DelegateSendMessage while the progress dialog is
 * shown. Audio messages play on tap.
 */
package com.eldabex.catalog.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.chat.Peticiones;
import com.eldabex.catalog.ui.activity.delegation.DelegateChatAudio;
import com.eldabex.catalog.ui.activity.delegation.DelegateChatImagen;
import com.eldabex.catalog.ui.activity.delegation.DelegateSendMessage;
import com.eldabex.catalog.ui.activity.delegation.NotifyToController;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.audio.RecordingItem;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One conversation, opened with the extras "AGENTE" (the agent's code, null on the client side),
 * "CHAT" (the request key under "/peticiones/") and, on the client's own conversation from the
 * drawer, "CLIENTE" (the client's name; CHAT is then the client's id). Lists the messages under
 * "/mensajes/" + CHAT as the database holds them, and sends text, pictures and audio through the
 * delegates.
 */
public class ActivityChat extends AppCompatActivity implements NotifyToController {
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Raw snapshots in database order; the adapter reads their fields by name.
     */
    private final List<DataSnapshot> lstMessages = new ArrayList<>();
    private DatabaseReference databaseReferenceMessages;
    /**
     * Kept so it can be detached in onDestroy; otherwise it would keep firing into a destroyed
     * activity.
     */
    private ValueEventListener messagesListener;
    private DelegateSendMessage delegateSendMessage;
    private DelegateChatImagen delegateChatImagen;
    private DelegateChatAudio delegateChatAudio;
    private ProgressDialog progressDialog;
    private RecyclerView rvMessages;
    private EditText etMessage;
    private TextView tvTimer;
    private Button btnChatAudio;
    /**
     * Toggle state for the audio button; it starts false, so the first tap starts recording.
     */
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String chat = getIntent().getStringExtra("CHAT");
        setSupportActionBar((Toolbar) findViewById(R.id.barraT));
        getSupportActionBar().setTitle(getString(R.string.chat_title, chat));
        etMessage = (EditText) findViewById(R.id.etMessage);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        btnChatAudio = (Button) findViewById(R.id.btnChatAudio);
        rvMessages = (RecyclerView) findViewById(R.id.rvMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        rvMessages.setAdapter(new AdapterMessages());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.chat_sending));

        // Initializes the default Firebase app before the database and storage instances below are
        // obtained.
        FirebaseApp.initializeApp(this);
        DatabaseReference databaseReferenceRequest = FirebaseDatabase.getInstance().getReference("/peticiones/").child(chat);
        databaseReferenceMessages = FirebaseDatabase.getInstance().getReference("/mensajes/").child(chat);
        delegateSendMessage = new DelegateSendMessage(databaseReferenceMessages, databaseReferenceRequest, this);
        delegateSendMessage.setCodeAgent(getIntent().getStringExtra("AGENTE"));
        delegateSendMessage.setCodeChat(chat);
        // Client fields from the extras are set first; the request read below can overwrite them
        // once it arrives.
        if (getIntent().hasExtra("CLIENTE")) {
            // The client's own conversation: its key is the client's id.
            delegateSendMessage.setClientId(Long.valueOf(chat));
            delegateSendMessage.setNameClient(getIntent().getStringExtra("CLIENTE"));
        }
        delegateSendMessage.setTxtMessage(etMessage);
        delegateChatImagen = new DelegateChatImagen(this, this);
        delegateChatAudio = new DelegateChatAudio(this, this);

        // The request names the client the conversation belongs to.
        databaseReferenceRequest.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Peticiones request = dataSnapshot.getValue(Peticiones.class);
                // Without a request or a client code, the values from the extras, if any, stay in
                // place.
                if (request != null && request.getCodigo_cliente() != null) {
                    // The client code is stored as a string and must be numeric to parse here.
                    delegateSendMessage.setClientId(Long.valueOf(request.getCodigo_cliente()));
                    delegateSendMessage.setNameClient(request.getNombre_cliente());
                }
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The returned listener is kept for removal. Firebase calls it once with the current data
        // and again after every change under the node.
        messagesListener = databaseReferenceMessages.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each call delivers the full set of children, so clearing and refilling keeps the
                // database order without duplicates.
                lstMessages.clear();
                for (DataSnapshot message : dataSnapshot.getChildren()) {
                    lstMessages.add(message);
                }
                rvMessages.getAdapter().notifyDataSetChanged();
                // Jumps to the last child, which is the newest message in database order.
                rvMessages.scrollToPosition(lstMessages.size() - 1);
            }

            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ActivityChat.this,
                        "No se pudieron cargar los mensajes: " + databaseError.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, so no further update reaches the adapter.
        databaseReferenceMessages.removeEventListener(messagesListener);
        super.onDestroy();
    }

    public void onClickSend(View view) {
        // Sends the typed text with type TYPE_MSJ_NONE; the delegate was also given etMessage.
        delegateSendMessage.sendMessage(DelegateSendMessage.TYPE_MSJ_NONE, etMessage.getText().toString());
    }

    public void onClickImage(View view) {
        // From API 23 storage permission is checked at run time; without it, verifyPremissions is
        // called and the picker does not open, so the user must tap again after granting.
        if (Build.VERSION.SDK_INT > 22 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Functions.verifyPremissions(this);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
        }
    }

    /** Starts a recording with its 30 s countdown, or stops both; the recording is then sent. */
    public void onClickAudio(View view) {
        if (Build.VERSION.SDK_INT > 22 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Returns without recording, so the tap has to be repeated once permission is granted.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        if (recording) {
            delegateChatAudio.stopRecording();
            delegateChatAudio.stopTimer(tvTimer);
        } else {
            delegateChatAudio.recordAudio();
            delegateChatAudio.startTimer(tvTimer);
        }
        // Flipped only after the start or stop call, and the button label follows the new state.
        recording = !recording;
        btnChatAudio.setText(recording ? R.string.chat_stop : R.string.chat_audio);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            // Passes the picked image's URI to the delegate for compression.
            delegateChatImagen.compressAndSaveImage(data.getData());
        }
    }

    /** A finished recording or a saved picture is uploaded and sent; anything else needs nothing. */
    @Override
    public void notify(Object obj) {
        if (obj instanceof RecordingItem) {
            // Recordings and pictures share one upload path and differ only by type, which the
            // adapter later reads back from tipo_adjunto.
            delegateSendMessage.sendFile(FirebaseStorage.getInstance(), DelegateSendMessage.TYPE_MSJ_AUDIO, Uri.parse(((RecordingItem) obj).getFilePath()), progressDialog);
        } else if (obj instanceof File) {
            delegateSendMessage.sendFile(FirebaseStorage.getInstance(), DelegateSendMessage.TYPE_MSJ_IMAGE, Uri.parse(((File) obj).getPath()), progressDialog);
        }
    }

    private void playAudio(String url) {
        // A new player for every tap. It releases itself on completion or after a failed load, so
        // the activity holds none.
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // Released here because the completion listener never fires when loading fails.
            mediaPlayer.release();
        }
    }

    private class AdapterMessages extends RecyclerView.Adapter<AdapterMessages.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A message as the database holds it (MessageFcm's fields).
            final DataSnapshot message = lstMessages.get(position);
            // The attachment type decides the row: audio shows a play label and plays on tap, an
            // image shows the picture, and anything else shows only the text.
            Object tipoAdjunto = message.child("tipo_adjunto").getValue();
            boolean audio = DelegateSendMessage.TYPE_MSJ_AUDIO.equals(tipoAdjunto);
            holder.tvNameMessage.setText((String) message.child("nombre").getValue());
            holder.tvMessage.setText(audio ? getString(R.string.chat_play_audio) : (String) message.child("mensaje").getValue());
            // Reset to null for non-audio rows because view holders are reused; otherwise a
            // recycled row would keep playing an earlier clip.
            holder.itemView.setOnClickListener(!audio ? null : new View.OnClickListener() {
                public void onClick(View v) {
                    playAudio((String) message.child("adjunto").getValue());
                }
            });
            // Visibility is set on both paths for the same reason, since a reused holder may still
            // show a picture.
            if (DelegateSendMessage.TYPE_MSJ_IMAGE.equals(tipoAdjunto)) {
                holder.ivMessage.setVisibility(View.VISIBLE);
                Glide.with(ActivityChat.this).load((String) message.child("adjunto").getValue()).into(holder.ivMessage);
            } else {
                holder.ivMessage.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return lstMessages.size();
        }

        /**
         * Looks up the row's views once per holder rather than on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvNameMessage;
            final TextView tvMessage;
            final ImageView ivMessage;

            ViewHolder(View itemView) {
                super(itemView);
                tvNameMessage = (TextView) itemView.findViewById(R.id.tvNameMessage);
                tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
                ivMessage = (ImageView) itemView.findViewById(R.id.ivMessage);
            }
        }
    }
}
