/*
 * Reads app_notification_ubication rows: the active ones newest first, one row by id, or every row
 * for a set of notification ids. A row is saved after it is tagged with an Action.
 */
package com.eldabex.catalog.data.app;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Notification_Ubication;

import java.util.List;

public class DNotification_Ubication extends Wrapper {

    public DNotification_Ubication(Context context) {
        super(context);
    }

    public List<Notification_Ubication> list() {
        return super.list("select * from app_notification_ubication where status = 1 order by id desc", new Notification_Ubication());
    }

    /**
     * Unlike list, this query has no status filter, so inactive locations of the given
     * notifications are returned too. DNotification_Client.list attaches them by notification id.
     */
    public List<Notification_Ubication> listByKeysNotification(List<Long> keysNotification) {
        return super.list("select * from app_notification_ubication where notification_id in " + concatKeysLong(keysNotification), new Notification_Ubication());
    }

    public Notification_Ubication get(Long id) {
        return (Notification_Ubication) this.get("select * from app_notification_ubication where id=" + id, new Notification_Ubication());
    }

    public void update(Notification_Ubication data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
