/*
 * Reads base_place rows by name or by id, counts them, and lists just their names as generic maps
 * through genericList. update tags a row with an Action before saving it.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Place;

import java.util.List;
import java.util.Map;

public class DPlace extends Wrapper {

    public DPlace(Context context) {
        super(context);
    }

    public List<Place> list() {
        return super.list("select * from base_place", new Place());
    }

    public Place get(String name) {
        // single quotes are doubled so the name stays inside the SQL literal
        return (Place) this.get("select * from base_place where name = '" + String.valueOf(name).replace("'", "''") + "'", new Place());
    }

    public Place getById(long id) {
        return (Place) this.get("select * from base_place where id = " + id, new Place());
    }

    public int countPlaces() {
        return count("select count(*) from base_place");
    }

    public void update(Place data, Action action) {
        data.setAction(action);
        this.save(data);
    }

    /**
     * Each row comes back as a raw Map rather than a Place, and it carries only the name column.
     */
    public List<Map> listName() {
        return super.genericList("select name from base_place");
    }
}
