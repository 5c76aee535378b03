/*
 * Lists pending chat requests read once from the Firebase Realtime Database path "/peticiones/"
 * and opens ActivityChat for the one tapped. onCreate sets the layout and toolbar, initializes
 * Firebase and then calls initChat. initChat attaches an adapter to the shared lstRequest list and
 * registers a single-value listener that turns each child key into a Peticiones and refreshes the
 * rows. The inner adapter draws one row per request and starts the chat with the request's code
 * and a fixed agent value. Later database changes do not appear, because the listener fires only
 * once.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.chat.Peticiones;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityRoomChat extends AppCompatActivity {
    private RecyclerView rvRoomChat;
    private DatabaseReference databaseReferenceRequest;


    /**
     * Shared by the database listener and the adapter, which holds the same reference, so
     * appending to it and notifying is enough to show new rows.
     */
    private List<Peticiones> lstRequest = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
        // Firebase is initialized before initChat calls FirebaseDatabase.getInstance.
        FirebaseApp.initializeApp(this);
        initChat();
    }

    private void initComponents() {
        setContentView(R.layout.activity_room_chat);
        initToolbarComponents(R.id.barraT, "Listado de peticiones", true);
        rvRoomChat = (RecyclerView) findViewById(R.id.rvRoomChat);
    }

    private void initChat() {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        final AdapterRoomChat adapterItemsChat = new AdapterRoomChat(R.layout.item_room_chat);
        adapterItemsChat.setLstMessages(lstRequest);

        rvRoomChat.setLayoutManager(gridLayoutManager);
        rvRoomChat.setAdapter(adapterItemsChat);
        rvRoomChat.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each child directly under this path is treated as one request.
        databaseReferenceRequest = FirebaseDatabase.getInstance().getReference("/peticiones/");
        databaseReferenceRequest.child("peticiones").push();
        // A single-value listener delivers the current snapshot once and then detaches, so the
        // list is filled only at startup.
        databaseReferenceRequest.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Peticiones request = null;
                // Only child keys are read and their values are ignored; children keyed "a1" and
                // "b2" give two rows showing those codes.
                for (DataSnapshot dataSnapshotChild : dataSnapshot.getChildren()){
                    request = new Peticiones();
                    request.setCodigo_mensaje(dataSnapshotChild.getKey());
                    lstRequest.add(request);
                }
                // notifyDataSetChanged redraws every row, since the new items are not tracked
                // individually.
                adapterItemsChat.setLstMessages(lstRequest);
                adapterItemsChat.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the list stays empty and the database's error message is shown.
                Toast.makeText(ActivityRoomChat.this,
                        "No se pudieron cargar las peticiones: " + databaseError.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * setSupportActionBar must run before getSupportActionBar, which otherwise has no toolbar to
     * return; the back arrow is wired only when requested.
     */
    public void initToolbarComponents(int viewID, String tittle, boolean isDisplayHomeButton) {
        Toolbar toolbar = (Toolbar) findViewById(viewID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tittle);

        if (isDisplayHomeButton) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(onBackHomeClickListener);
        }
    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    public class AdapterRoomChat extends RecyclerView.Adapter<AdapterRoomChat.ViewHolder> {

        private final int MY_MESSAGE = 0, OTHER_MESSAGE = 1;
        private final int itemLayout;
        private List<Peticiones> lstMessages;

        public AdapterRoomChat(int itemLayout) {
            this.itemLayout = itemLayout;
        }


        public void setLstMessages(List<Peticiones> lstMessages) {
            this.lstMessages = lstMessages;
        }

        @Override
        public AdapterRoomChat.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AdapterRoomChat.ViewHolder holder, int position) {
            // The request is stored as the row's tag so that the single shared click listener can
            // tell which row was tapped.
            Peticiones Request = lstRequest.get(position);
            holder.tvTittleRoom.setText("Conversaci\u00f3n pendiente: "+Request.getCodigo_mensaje());
            holder.itemView.setTag(Request);
            holder.itemView.setOnClickListener(onClickLoadChat);
        }



        /**
         * One listener serves every row and reads the request back from the tapped view's tag.
         */
        private View.OnClickListener onClickLoadChat = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Peticiones request = (Peticiones) v.getTag();
                Intent intent = new Intent(ActivityRoomChat.this , ActivityChat.class);
                // The chat screen receives a fixed agent value under "AGENTE" and the request's
                // key under "CHAT".
                intent.putExtra("AGENTE","007");
                intent.putExtra("CHAT",request.getCodigo_mensaje());
                startActivity(intent);
            }
        };

        @Override
        public int getItemViewType(int position) {
            // The position is returned as the view type, so every row gets its own type, while
            // onCreateViewHolder ignores the type and inflates the same layout for all.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemCount() {
            // lstMessages must be set before the RecyclerView asks for the count; initChat sets it
            // before attaching the adapter.
            return lstMessages.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvTittleRoom;
            public ViewHolder(View itemView) {
                super(itemView);
                tvTittleRoom = (TextView) itemView.findViewById(R.id.tvTittleRoom);
            }
        }


    }

}
