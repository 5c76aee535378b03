/*
 * Runs the data classes against the Robolectric application context. Each test writes entities
 * through update with an Action and reads them back through the class's list, get and count
 * methods. Together the tests check generated ids, value round-trips, updates, deletes, sort
 * order, joins between linked notification tables, and reading poll rows and prices back from the
 * tables they were saved to.
 */
package com.eldabex.catalog.data;

import android.content.Context;

import com.eldabex.catalog.data.app.DNotification;
import com.eldabex.catalog.data.app.DNotification_Client;
import com.eldabex.catalog.data.app.DNotification_Ubication;
import com.eldabex.catalog.data.app.DPrice_Entity;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.data.poll.DPoll_Rule;
import com.eldabex.catalog.data.poll.DQuestion;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.entity.app.Notification_Ubication;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.base.Price_Entity;
import com.eldabex.catalog.entity.poll.Poll_Rule;
import com.eldabex.catalog.entity.poll.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The fixed latitude lets the test check that a double survives the round-trip. A null id
     * leaves the id to be assigned on insert.
     */
    private static Place place(Long id, String name) {
        Place place = new Place();
        place.setId(id);
        place.setName(name);
        place.setLatitude(-17.78);
        return place;
    }

    @Test
    public void placesAreSavedListedUpdatedDeletedAndCleaned() {
        DPlace data = new DPlace(context);
        // A place inserted with an explicit id keeps that id, so it can be read back as 7.
        data.update(place(7L, "Santa Cruz"), Action.Insert);
        Place local = place(null, "La Paz");
        data.update(local, Action.Insert);
        // Inserting with a null id writes the assigned id back into the same object, and that id
        // is above the existing 7.
        assertTrue(local.getId() > 7);
        assertEquals(2, data.countPlaces());

        Place read = data.getById(7);
        assertEquals("Santa Cruz", read.getName());
        assertEquals(-17.78, read.getLatitude(), 0);
        read.setName("Cochabamba");
        // Update matches on id 7, so the old name is replaced rather than a third row added.
        data.update(read, Action.Update);
        assertEquals("Cochabamba", data.get("Cochabamba").getName());
        // Rows from listName are maps keyed "name", and the updated place comes first.
        assertEquals("Cochabamba", data.listName().get(0).get("name"));

        // Delete removes by the object's own id, so the local place is gone and only place 7 is
        // left.
        data.update(local, Action.Delete);
        assertEquals(1, data.list().size());
        assertNull(data.getById(local.getId()));

        // clean, given a blank Place, empties the whole table.
        data.clean(new Place());
        assertEquals(0, data.countPlaces());
        // Saving a blank Place returns false, even on a fresh DPlace instance.
        assertFalse(new DPlace(context).save(new Place()));
    }

    @Test
    public void subcategoriesComeInNumericOrder() {
        DCategory data = new DCategory(context);
        // Categories 10 and 9 are inserted in that order, each with order_ equal to its id. A
        // string sort would put "10" before "9", whereas listByParent returns c9 first.
        for (int order : new int[]{10, 9}) {
            Category category = new Category((long) order, "c" + order);
            category.setStatus(1);
            category.setParent_id(1L);
            category.setOrder_(order);
            data.update(category, Action.Insert);
        }
        assertEquals("c9", data.listByParent(1).get(0).getName());
        assertEquals(2, data.listById(Arrays.asList(9L, 10L), 5).size());
    }

    @Test
    public void notificationsComeWithTheirUbication() {
        // The ubication and the client link both point to notification 3. A link with delete_ 0
        // and view 0 counts as one new notification.
        Notification notification = new Notification();
        notification.setId(3L);
        notification.setMessage("Oferta");
        notification.setStatus(1);
        new DNotification(context).update(notification, Action.Insert);
        Notification_Ubication ubication = new Notification_Ubication();
        ubication.setNotification_id(3L);
        ubication.setDescription("Tienda");
        new DNotification_Ubication(context).update(ubication, Action.Insert);
        Notification_Client link = new Notification_Client();
        link.setNotification_id(3L);
        link.setDelete_(0L);
        link.setView(0L);
        DNotification_Client data = new DNotification_Client(context);
        data.update(link, Action.Insert);

        assertEquals(1, data.countNewNotifications());
        List<Notification_Client> list = data.list();
        // Each listed client link carries its notification, and that notification carries its
        // ubication.
        assertEquals("Oferta", list.get(0).getNotification().getMessage());
        assertEquals("Tienda", list.get(0).getNotification().getUbication().getDescription());
    }

    @Test
    public void pollRowsAndPricesAreReadFromTheTablesTheyAreSavedTo() {
        Question question = new Question();
        question.setPoll_id(4L);
        question.setType(1);
        question.setStatus(1);
        question.setOrder_(1);
        question.setAllow_photography(0);
        question.setAllow_comment(0);
        new DQuestion(context).update(question, Action.Insert);
        // The generated id written back into question on insert matches the one read back by poll
        // id 4.
        assertEquals(question.getId(), new DQuestion(context).listByPoll(4L).get(0).getId());

        Poll_Rule rule = new Poll_Rule();
        rule.setPoll_id(4L);
        rule.setMaxValue_(9);
        rule.setDescription("Alto");
        new DPoll_Rule(context).update(rule, Action.Insert);
        Poll_Rule readRule = new DPoll_Rule(context).list(4L).get(0);
        // maxValue_ comes back as an Integer, so it is compared with Integer.valueOf(9).
        assertEquals(Integer.valueOf(9), readRule.getMaxValue_());
        assertEquals("Alto", readRule.getDescription());

        Price_Entity price = new Price_Entity();
        price.setEntity_id(5L);
        price.setPrice(12.5);
        DPrice_Entity prices = new DPrice_Entity(context);
        prices.update(price, Action.Insert);
        // The price is read back by its generated id and must match 12.5 exactly, with a delta of
        // 0.
        assertEquals(12.5, prices.get(price.getId()).getPrice(), 0);
    }
}
