/*
 * Checks that the reflection mapper writes an entity's fields into ContentValues and reads them
 * back from a cursor. It builds the mapping for Row, writes a filled Row through each
 * FieldReflect, and checks that neither the ignored field nor the id is written. It then adds the
 * id by hand, builds a two-row cursor from the values, and loads each row into a new Row through
 * the indexed or the by-name path, whichever the mapping reports.
 */
package com.eldabex.reflectionpersistence;

import android.content.ContentValues;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MapEntityTest {

    public static class Row extends Entity {
        @Ignore
        private Object note = "not a column";
        private String name;
        private Integer count;
        private Double price;
        private Date date;
        private Boolean active;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getCount() { return count; }
        public void setCount(Integer count) { this.count = count; }
        public Double getPrice() { return price; }
        public void setPrice(Double price) { this.price = price; }
        public Date getDate() { return date; }
        public void setDate(Date date) { this.date = date; }
        public Boolean getActive() { return active; }
        public void setActive(Boolean active) { this.active = active; }
    }

    @Test
    public void anEntityGoesToItsColumnsAndBackFromACursor() throws Exception {
        MapperEntityBuilder builder = new MapperEntityBuilder();
        builder.setEntity(new Row());
        Map.Entry<String, MapEntity> map = builder.build().entrySet().iterator().next();
        // The expected key is the last package segment and the nested class name, lowercased and
        // joined by an underscore, with $ kept for nesting.
        assertEquals("reflectionpersistence_mapentitytest$row", map.getKey());

        Row row = new Row();
        // The id is set here, yet the assertion below requires putValue to leave out any id
        // column.
        row.setId(0L);
        row.setName("a");
        row.setCount(3);
        row.setPrice(2.5);
        row.setDate(new Date(1500000000123L));
        row.setActive(true);
        ContentValues values = new ContentValues();
        for (FieldReflect field : map.getValue().getListReflectMethods())
            field.putValue(row, values);
        assertFalse(values.containsKey("id"));
        assertFalse(values.containsKey("note"));

        row.setId(9L);
        // The id is put by hand so the cursor has an id column to load 9 from, since putValue
        // wrote none.
        values.put("id", 9L);
        // The columns follow values.keySet() order, and the row array below is filled by walking
        // that same key set, so each value lines up under its own name.
        MatrixCursor cursor = new MatrixCursor(values.keySet().toArray(new String[0]));
        Object[] columns = new Object[values.size()];
        int i = 0;
        for (String key : values.keySet())
            columns[i++] = values.get(key);
        cursor.addRow(columns);
        // Two equal rows make the loop check that loading also works at a position other than the
        // first.
        cursor.addRow(columns);
        for (int n = 0; n < 2; n++) {
            cursor.moveToPosition(n);
            Row read = new Row();
            boolean indexed = map.getValue().isIndexed();
            for (FieldReflect field : map.getValue().getListReflectMethods()) {
                if (indexed) field.loadValueIndexed(read, cursor);
                else field.loadValue(read, cursor);
            }
            assertEquals(Long.valueOf(9), read.getId());
            assertEquals("a", read.getName());
            assertEquals(Integer.valueOf(3), read.getCount());
            assertEquals(2.5, read.getPrice(), 0);
            // 1500000000123 must come back whole, so the milliseconds survive the round trip.
            assertEquals(1500000000123L, read.getDate().getTime());
            assertEquals(Boolean.TRUE, read.getActive());
        }
    }
}
