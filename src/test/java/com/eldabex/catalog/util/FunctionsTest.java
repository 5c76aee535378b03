/*
 * Checks the static helpers in Functions and PolyUtil: text validation and trimming, number
 * formatting and rounding, video thumbnail URLs, point-in-polygon and nearest-vertex lookup. The
 * halfway tests pin that 1.005 and 2.675 round up, even though their binary doubles lie just below
 * the midpoint.
 */
package com.eldabex.catalog.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldabex.catalog.util.maputils.PolyUtil;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {

    @Test
    public void validations() {
        assertFalse(Functions.isValidString(null));
        // A string of only spaces is rejected like null.
        assertFalse(Functions.isValidString("  "));
        assertTrue(Functions.isValidString("a"));
        // Accented letters and spaces pass as a name; a digit does not.
        assertTrue(Functions.isValidName("José María"));
        assertFalse(Functions.isValidName("Jose2"));
        assertTrue(Functions.validateEmail("ana@mail.com"));
        assertFalse(Functions.validateEmail("ana@"));
        assertFalse(Functions.validateEmail(null));
        assertEquals("Ana Maria", Functions.trim("  Ana   Maria "));
    }

    @Test
    public void formats() {
        assertEquals("12.50", Functions.formatDouble(12.5, 2));
        // 1.25 to one decimal gives 1.3, so ties round up.
        assertEquals("1.3", Functions.formatDouble(1.25, 1));
        assertEquals("120,000.5", Functions.formatMilSeparator(120000.5));
        // Trailing zeros are dropped: 25.0 gives "25" and 12.50 gives "12.5".
        assertEquals("25", Functions.formatearDoubleSinCeroDecimal(25.0, 2));
        assertEquals("12.5", Functions.formatearDoubleSinCeroDecimal(12.50, 2));
        // 6.9651 rounded to two places is 6.97.
        assertEquals(6.97, Functions.Round(6.9651, 2), 0);
        // The long watch form and the short link form yield the same id, and a URL of neither form
        // gives null.
        assertEquals("https://img.youtube.com/vi/abcdefghijk/0.jpg", Functions.getUrlThumbnailYoutube("https://www.youtube.com/watch?v=abcdefghijk"));
        assertEquals("https://img.youtube.com/vi/abcdefghijk/0.jpg", Functions.getUrlThumbnailYoutube("https://youtu.be/abcdefghijk"));
        assertNull(Functions.getUrlThumbnailYoutube("https://example.com/video.mp4"));
    }

    @Test
    public void halfwayDecimalsRoundUp() {
        assertEquals("1.01", Functions.formatDouble(1.005, 2));
        assertEquals("2.68", Functions.formatearDoubleSinCeroDecimal(2.675, 2));
        assertEquals(1.01, Functions.Round(1.005, 2), 0);
    }

    @Test
    public void nearPositionAndPolygon() {
        // The corners go in order around a 0.1-degree square, and that order gives the indexes
        // that getNearPosition returns.
        List<LatLng> square = Arrays.asList(new LatLng(-17.80, -63.20), new LatLng(-17.80, -63.10),
                new LatLng(-17.70, -63.10), new LatLng(-17.70, -63.20));
        assertTrue(PolyUtil.containsLocation(new LatLng(-17.75, -63.15), square, false));
        // -17.65 lies north of the square and -63.25 lies west of it, so both points are outside.
        assertFalse(PolyUtil.containsLocation(new LatLng(-17.65, -63.15), square, false));
        assertFalse(PolyUtil.containsLocation(new LatLng(-17.75, -63.25), square, false));
        // (-17.71, -63.11) is nearest the third corner (-17.70, -63.10), so the index counts from
        // 0.
        assertEquals(2, Functions.getNearPosition(square, new LatLng(-17.71, -63.11)));
    }
}
