/*
 * Reads and writes the app_client table through the shared Wrapper helpers: list returns every
 * row, get returns one row from the same unfiltered query, and update tags a Client with an Action
 * before saving it.
 */
package com.eldabex.catalog.data.app;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Client;

import java.util.List;

public class DClient extends Wrapper {

    public DClient(Context context) {
        super(context);
    }

    public List<Client> list() {
        return super.list("select * from app_client", new Client());
    }

    public Client get() {
        return (Client) this.get("select * from app_client", new Client());
    }

    public boolean update(Client data, Action action) {
        data.setAction(action);
        return save(data);
    }
}
