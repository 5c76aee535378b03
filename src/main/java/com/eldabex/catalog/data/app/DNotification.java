/*
 * Queries app_notification for active rows (status 1), with listDeleted returning the status 0
 * rows instead. Changes are saved through Wrapper.save after the row is tagged with an Action.
 * DNotification_Client.list calls listByKeysNotificationClient to fetch the notifications its
 * links point to.
 */
package com.eldabex.catalog.data.app;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Notification;

import java.util.List;

public class DNotification extends Wrapper {

    public DNotification(Context context) {
        super(context);
    }

    public List<Notification> list() {
        return super.list("select * from app_notification where status = 1 order by id desc", new Notification());
    }

    /**
     * Only active rows come back, so a key whose notification has status 0 yields no row and the
     * caller can get fewer items than keys.
     */
    public List<Notification> listByKeysNotificationClient(List<Long> keys) {
        return super.list("select * from app_notification where status = 1 and id in "+concatKeysLong(keys), new Notification());
    }

    /**
     * Counts active rows whose visto column is 0.
     */
    public Integer countNewNotifications() {
        return super.count("select count(*) from app_notification where status = 1 and visto = 0");
    }

    public Notification get() {
        return (Notification) this.get("select * from app_notification", new Notification());
    }

    public Notification get(Long id) {
        return (Notification) this.get("select * from app_notification where id=" + id, new Notification());
    }

    public void update(Notification data, Action action) {
        data.setAction(action);
        this.save(data);
    }

    public List<Notification> listDeleted() {
        return super.list("select * from app_notification where status = 0", new Notification());
    }
}
