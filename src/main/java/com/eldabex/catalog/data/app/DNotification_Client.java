/*
 * Reads app_notification_client link rows, filtering them by the delete_, view and send columns.
 * In list, each link is joined in memory to its notification and that notification's location,
 * which come from two other tables. update tags a row with an Action and passes it to
 * Wrapper.save.
 */
package com.eldabex.catalog.data.app;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.entity.app.Notification_Ubication;

import java.util.ArrayList;
import java.util.List;

public class DNotification_Client extends Wrapper {

    public DNotification_Client(Context context) {
        super(context);
    }

    public void update(Notification_Client data, Action action) {
        data.setAction(action);
        this.save(data);
    }

    public int countNewNotifications() {
        return super.count("select count(*) from app_notification_client where delete_ = 0 and view = 0");
    }

    public List<Notification_Client> list() {
        List<Notification_Client> result = list("select * from app_notification_client where delete_=0 order by id desc", new Notification_Client());

        // Ids are collected in the order of result, so duplicates are kept when several links
        // point to the same notification.
        List<Long> keysNotification = new ArrayList<>();
        for (Notification_Client nc : result) {
            keysNotification.add(nc.getNotification_id());
        }

        /* obtiene notificaciones y ubicaciones */
        List<Notification> lstNotification = new DNotification(context).listByKeysNotificationClient(keysNotification);
        List<Notification_Ubication> lstUbication = new DNotification_Ubication(context).listByKeysNotification(keysNotification);

        // This list runs parallel to lstUbication: position i holds the notification id of
        // lstUbication.get(i), so indexOf below maps an id back to its location.
        List<Long> keysNotificationUbication = new ArrayList<>();
        for (Notification_Ubication nu : lstUbication) {
            keysNotificationUbication.add(nu.getNotification_id());
        }

        // Example: links to notifications 7 and 5, with a location only for 5, give
        // keysNotificationUbication [5]. Link 7 then gets notification 7 with no location, and
        // link 5 gets notification 5 with lstUbication.get(0). A link whose notification is not
        // active finds no match and is returned without a notification.
        for (Notification_Client nc : result) {
            for (Notification noti : lstNotification) {
                // equals compares the Long values, whereas == on two boxed Longs would compare
                // references.
                if (nc.getNotification_id().equals(noti.getId())) {
                    if (keysNotificationUbication.contains(noti.getId())) {
                        noti.setUbication(lstUbication.get(keysNotificationUbication.indexOf(noti.getId())));
                    }
                    nc.setNotification(noti);
                    break;
                }
            }
        }
        return result;
    }

    public List<Notification_Client> listAllNotSendMessage() {
        return list("select * from app_notification_client where send=0 order by id desc", new Notification_Client());
    }

    public Notification_Client get(Long id) {
        return (Notification_Client) this.get("select * from app_notification_client where id = " + id, new Notification_Client());
    }

    public List<Notification_Client> getLastNotificationClient() {
        return list("select * from app_notification_client order by id desc limit 1", new Notification_Client());
    }
}
