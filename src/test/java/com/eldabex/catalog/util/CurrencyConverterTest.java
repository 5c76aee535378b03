/*
 * Checks CurrencyConverter using three currencies stored through DCurrency, with Bs as the default
 * at rate 1. The rates are Bs per unit, so a conversion between two non-default currencies goes
 * through Bs. converterTo saves the selection in AppPreferences before constructing the converter.
 * The string form's decimals come from a classification row, which only the second test inserts.
 */
package com.eldabex.catalog.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.data.base.DCurrency;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Currency;
import com.eldabex.catalog.entity.config.Classification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prices go through the default currency to the one the user selected, rounded to the set decimals. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Currency bs, usd, eur;

    @Before
    public void currencies() {
        // With these rates, 1 $us is 6.96 Bs and 1 EUR is 7.5 Bs.
        bs = currency(1L, "Bs", 1.0, 1);
        usd = currency(2L, "$us", 6.96, 0);
        eur = currency(3L, "EUR", 7.5, 0);
    }

    /**
     * Inserts each currency with status 1 and returns it, so the tests can use its id and
     * abbreviation.
     */
    private Currency currency(long id, String abbreviation, double exchange, int isDefault) {
        Currency c = new Currency();
        c.setId(id);
        c.setName(abbreviation);
        c.setAbbreviation(abbreviation);
        c.setOficial_exchange(exchange);
        c.setDefault_(isDefault);
        c.setStatus(1);
        new DCurrency(context).update(c, Action.Insert);
        return c;
    }

    private CurrencyConverter converterTo(Currency selected) {
        new AppPreferences(context).APP_DATA.setCurrencySelected(selected);
        return new CurrencyConverter(context);
    }

    @Test
    public void toTheDefaultCurrencyMultipliesByTheRate() {
        CurrencyConverter converter = converterTo(bs);
        // 650 × 6.96 = 4524, and a Bs amount converted to Bs is unchanged.
        assertEquals(4524.0, converter.toCurrencySelected(650, usd.getId()), 0);
        assertEquals(1190.0, converter.toCurrencySelected(1190, bs.getId()), 0);
        // 1 EUR is 7.5 Bs, printed with three decimals when no decimals classification is stored.
        assertEquals("7.500", converter.toCurrencySelectedString(1, eur.getId()));
    }

    @Test
    public void toAnotherCurrencyGoesThroughTheDefaultWithTheSetDecimals() {
        // Classification id 200 with value "2" sets two decimals for the string form.
        Classification decimals = new Classification(1L, "Cantidad de decimales", "2", 1, 1);
        decimals.setId(200L);
        new DClassification(context).update(decimals, Action.Insert);
        CurrencyConverter converter = converterTo(usd);
        // 696 Bs / 6.96 = 100 $us.
        assertEquals(100.0, converter.toCurrencySelected(696, bs.getId()), 0);
        // 10 EUR is 75 Bs, and 75 / 6.96 ≈ 10.776, which prints as 10.78 with two decimals.
        assertEquals("10.78", converter.toCurrencySelectedString(10, eur.getId()));
        assertEquals("$us", converter.currencySelected.getAbbreviation());
    }
}
