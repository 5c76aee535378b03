/*
 * Robolectric tests that drive the chat screens against the Firebase database and storage of the
 * test application, plus direct checks of the send, image and audio delegates. One flow has an
 * agent open a room from the room list and send text, a picture and a recording. Another has a
 * customer write from the navigation drawer and then see the agent's answer. The shared helpers do
 * the waiting and reading: idle drains the main looper, waitFor polls until background work has
 * posted its result, row binds one adapter position, and read turns a single-value listener into a
 * direct return.
 */
package com.eldabex.catalog.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.chat.Peticiones;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.ui.activity.delegation.DelegateChatAudio;
import com.eldabex.catalog.ui.activity.delegation.DelegateChatImagen;
import com.eldabex.catalog.ui.activity.delegation.DelegateSendMessage;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivityChatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agentOpensARoomAndSendsTextPictureAndAudio() throws Exception {
        // Both permissions are granted before any activity starts, so the chat's picture and
        // recording paths do not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        FirebaseApp.initializeApp(app);
        // A request under /peticiones/c1 with client code "5" gives the room list exactly one row
        // to open.
        Peticiones request = new Peticiones();
        request.setCodigo_cliente("5");
        FirebaseDatabase.getInstance().getReference("/peticiones/c1").setValue(request);

        ActivityRoomChat rooms = Robolectric.setupActivity(ActivityRoomChat.class);
        idle();
        row((RecyclerView) rooms.findViewById(R.id.rvRoomChat), 0).performClick();
        // The chat is built from the intent that the room-row click started, so it receives
        // whatever extras the room list put on it.
        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, shadowOf(rooms).getNextStartedActivity()).setup().get();
        idle();

        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hola");
        chat.findViewById(R.id.btnChatSend).performClick();

        // A real 20x20 JPEG is written so that the path returned by the fake gallery cursor points
        // to a file that can be decoded.
        final File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri picked = Uri.parse("content://gallery/1");
        // Every column lookup answers index 0, moveToFirst reports a row, and every string read
        // returns the picture's path, so the gallery query resolves to that file.
        shadowOf(chat.getContentResolver()).setCursor(picked, new BaseCursor() {
            public int getColumnIndexOrThrow(String columnName) {
                return 0;
            }

            public boolean moveToFirst() {
                return true;
            }

            public String getString(int columnIndex) {
                return picture.getPath();
            }
        });
        chat.findViewById(R.id.btnChatImage).performClick();
        // The picker intent the chat started is answered as if the user chose the picked Uri.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        final RecyclerView rvMessages = (RecyclerView) chat.findViewById(R.id.rvMessages);
        // The text message and the picture make two rows once saving and uploading have finished.
        waitFor(() -> rvMessages.getAdapter().getItemCount() == 2);

        // The recorder of the test machine writes nothing: the recording's file is written here.
        long start = System.currentTimeMillis();
        chat.findViewById(R.id.btnChatAudio).performClick();
        // The chat names its recording by the second it starts, and the click time is not known
        // exactly, so a 100-byte file is written for each second from start to one second past
        // now. The bound reads the clock on every pass. Example: with start at x.400 and now at
        // x.600, the loop writes files for x and x+1, then stops at x+2.
        for (long time = start; time <= System.currentTimeMillis() + 1000; time += 1000) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "audio_" + new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(new Date(time)) + ".3gp"))) {
                out.write(new byte[100]);
            }
        }
        // The second click ends the recording, which then becomes the third row.
        chat.findViewById(R.id.btnChatAudio).performClick();
        waitFor(() -> rvMessages.getAdapter().getItemCount() == 3);

        assertEquals("Agente007", ((TextView) row(rvMessages, 0).findViewById(R.id.tvNameMessage)).getText().toString());
        assertEquals("Hola", ((TextView) row(rvMessages, 0).findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, row(rvMessages, 1).findViewById(R.id.ivMessage).getVisibility());
        assertEquals(app.getString(R.string.chat_play_audio), ((TextView) row(rvMessages, 2).findViewById(R.id.tvMessage)).getText().toString());
        // Exactly two files are expected in the local storage folder: the picture and the
        // recording.
        assertEquals(2, new File(app.getFilesDir(), "firebase-storage/files").list().length);
    }

    @Test
    public void theCustomerWritesFromTheDrawerAndSeesTheAgentsAnswer() throws Exception {
        Browse.start();
        // The stored client gets a username and a display name, which the drawer chat uses when it
        // writes its request under /peticiones/<client id>.
        AppPreferences prefs = new AppPreferences(app);
        Client client = prefs.APP_DATA.getClient();
        client.setUsername("ana@correo.bo");
        client.setClient_name("Ana");
        prefs.APP_DATA.setClient(client);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_my_chat, 0);
        ActivityChat mine = Robolectric.buildActivity(ActivityChat.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) mine.findViewById(R.id.etMessage)).setText("Hola");
        mine.findViewById(R.id.btnChatSend).performClick();
        // Before the request node is read, the looper is drained so the send has been written.
        idle();
        Peticiones request = read(FirebaseDatabase.getInstance().getReference("/peticiones/" + client.getId())).getValue(Peticiones.class);
        // Until an agent answers, a new request stays not attended and carries the customer's
        // name.
        assertFalse(request.isAtendido());
        assertEquals("Ana", request.getNombre_cliente());

        // The agents' list shows it; the agent's answer reaches the customer's screen.
        ActivityRoomChat rooms = Robolectric.setupActivity(ActivityRoomChat.class);
        idle();
        // The agent reaches the customer's room through the same room-list click path as in the
        // first test.
        row((RecyclerView) rooms.findViewById(R.id.rvRoomChat), 0).performClick();
        ActivityChat agent = Robolectric.buildActivity(ActivityChat.class, shadowOf(rooms).getNextStartedActivity()).setup().get();
        idle();
        ((EditText) agent.findViewById(R.id.etMessage)).setText("Buenas");
        agent.findViewById(R.id.btnChatSend).performClick();
        idle();
        RecyclerView messages = (RecyclerView) mine.findViewById(R.id.rvMessages);
        assertEquals("Ana", ((TextView) row(messages, 0).findViewById(R.id.tvNameMessage)).getText().toString());
        assertEquals("Buenas", ((TextView) row(messages, 1).findViewById(R.id.tvMessage)).getText().toString());
        // The agent's answer flips the same request to attended.
        assertTrue(read(FirebaseDatabase.getInstance().getReference("/peticiones/" + client.getId())).getValue(Peticiones.class).isAtendido());
    }

    @Test
    public void messagesRewriteTheRequestNode() {
        FirebaseApp.initializeApp(app);
        DatabaseReference messages = FirebaseDatabase.getInstance().getReference("/mensajes/c2");
        DatabaseReference requestRef = FirebaseDatabase.getInstance().getReference("/peticiones/c2");
        TextView text = new TextView(app);
        DelegateSendMessage client = new DelegateSendMessage(messages, requestRef, obj -> { });
        client.setClientId(5L);
        client.setNameClient("Ana");
        client.setTxtMessage(text);
        // Sending with empty text writes nothing, so no messages node exists.
        client.sendMessage(DelegateSendMessage.TYPE_MSJ_NONE, "");
        assertFalse(read(messages).exists());

        text.setText("Hola");
        // A customer's first message creates the request: not attended, client code "5" taken from
        // id 5L, and name "Ana".
        client.sendMessage(DelegateSendMessage.TYPE_MSJ_NONE, "Hola");
        Peticiones created = read(requestRef).getValue(Peticiones.class);
        assertFalse(created.isAtendido());
        assertEquals("5", created.getCodigo_cliente());
        assertEquals("Ana", created.getNombre_cliente());

        // An agent's answer marks the request attended and keeps its code, date and client name.
        created.setCodigo_mensaje("c2");
        created.setFecha(1000L);
        requestRef.setValue(created);
        // Setting an agent code makes this sender act as the agent. No name is set on it, yet the
        // request keeps "Ana".
        DelegateSendMessage agent = new DelegateSendMessage(messages, requestRef, obj -> { });
        agent.setCodeAgent("007");
        agent.setClientId(5L);
        agent.setTxtMessage(text);
        text.setText("Buenas");
        agent.sendMessage(DelegateSendMessage.TYPE_MSJ_NONE, "Buenas");
        Peticiones answered = read(requestRef).getValue(Peticiones.class);
        assertTrue(answered.isAtendido());
        assertEquals("c2", answered.getCodigo_mensaje());
        assertEquals(Long.valueOf(1000L), answered.getFecha());
        assertEquals("Ana", answered.getNombre_cliente());
        // The messages node holds two children: the customer's "Hola" and the agent's "Buenas".
        assertEquals(2, countChildren(read(messages)));
    }

    @Test
    public void aPickedImageWhoseGalleryRowIsGoneSendsNothing() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Uri picked = Uri.parse("content://gallery/2");
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() { // a "_data" column and no row
            public int getColumnIndexOrThrow(String columnName) {
                return 0;
            }

            public boolean moveToFirst() {
                return false;
            }

            public String getString(int columnIndex) {
                throw new CursorIndexOutOfBoundsException(-1, 0);
            }
        });
        // The slot starts non-null, so a callback passing null can be told apart from no callback
        // at all.
        Object[] notified = {"nothing yet"};
        // The fake cursor has a column but no row, so reading the path would throw.
        new DelegateChatImagen(activity, obj -> notified[0] = obj).compressAndSaveImage(picked);
        waitFor(() -> notified[0] == null); // the task ends and reports that nothing was saved
    }

    @Test
    public void countdownEndsAfter30SecondsUnlessStopped() {
        DelegateChatAudio audio = new DelegateChatAudio(app, obj -> { });
        TextView timer = new TextView(app);
        // The looper clock is advanced past the 30-second countdown, which ends on "done!".
        audio.startTimer(timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("done!", timer.getText().toString());

        audio.startTimer(timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Stopping after 2 seconds resets the label to "00:00", and the further 31 seconds show
        // the countdown no longer ticks.
        audio.stopTimer(timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("00:00", timer.getText().toString());
    }

    private static void idle() {
        // Runs every task that is due on the paused main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Work done off the main thread (saving, uploading) ends on the main looper. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The loop allows at most 500 rounds of a 10 ms sleep, about five seconds, and drains the
        // looper each round so results posted from worker threads run. The final assertion fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.call());
    }

    private static View row(RecyclerView list, int position) {
        // A fresh holder is created and bound instead of reading laid-out children, so any
        // position can be inspected even if the list never laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static DataSnapshot read(Query query) {
        // A one-slot array lets the anonymous listener hand back the snapshot.
        final DataSnapshot[] read = new DataSnapshot[1];
        // Draining before the listener is added flushes pending writes. Draining after it is added
        // delivers the callback. If neither happens, or on cancel, the method returns null.
        idle();
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    private static int countChildren(DataSnapshot snapshot) {
        int count = 0;
        // The children are only available as an Iterable, so they are counted one by one.
        for (DataSnapshot ignored : snapshot.getChildren()) count++;
        return count;
    }
}
