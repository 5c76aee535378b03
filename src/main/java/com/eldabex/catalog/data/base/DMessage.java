/*
 * Looks up base_message rows by id or by name, or lists all of them in ascending id order, and
 * saves a row after tagging it with an Action.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Message;

import java.util.List;

public class DMessage extends Wrapper{

    public DMessage(Context context) {
        super(context);
    }

    public List<Message> list() {
        return super.list("select * from base_message order by id asc", new Message());
    }

    public Message get(Long id) {
        return (Message) this.get("select * from base_message where id=" + id, new Message());
    }

    /**
     * String.valueOf turns a null name into the text null, so the query searches for that name
     * instead of throwing.
     */
    public Message get(String name) {
        // single quotes are doubled so the name stays inside the SQL literal
        return (Message) this.get("select * from base_message where name='" + String.valueOf(name).replace("'", "''") + "'", new Message());
    }

    public void update(Message data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
