/*
 * Converts an amount from any stored currency into the user's selected currency, then rounds and
 * formats it with a configured number of decimals. The constructor loads the selected currency
 * from preferences, the default currency and the full currency list. It also reads the decimal
 * count from a classification record and keeps 3 if that record is missing. toCurrencySelected
 * does the conversion through official exchange rates, and toCurrencySelectedString formats its
 * result.
 */
package com.eldabex.catalog.util;

import android.content.Context;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.data.base.DCurrency;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.base.Currency;
import com.eldabex.catalog.entity.config.Classification;

import java.util.List;

public class CurrencyConverter {

    private Context context;
    private Currency currencyDefault;
    public Currency currencySelected;

    private List<Currency> lstAllCurrency;
    public int quantityDecimals=3;

    public CurrencyConverter(Context context) {
        this.context=context;

        AppPreferences mPrefs= new AppPreferences(context);
        currencySelected=mPrefs.APP_DATA.getCurrencySelected();

        DCurrency dCurrency=new DCurrency(context);
        currencyDefault=dCurrency.getDefault();

        lstAllCurrency=dCurrency.listAll();



        DClassification dClassification=new DClassification(context);
        // classification holding the number of decimals to use
        Classification classification=dClassification.get(Long.valueOf(200L));
        if(classification!=null && classification.getId()!=null)
            quantityDecimals=Integer.valueOf(classification.getValue());
    }

    public String toCurrencySelectedString(double inputValue,Long idCurrencyInput){
        return Functions.formatDouble(toCurrencySelected(inputValue,idCurrencyInput),quantityDecimals);
    }

    public double toCurrencySelected(double inputValue,Long idCurrencyInput){
        // When the input is already in the selected currency, it is returned unchanged and not
        // rounded.
        if(!idCurrencyInput.equals(currencySelected.getId())){
            double result;
            Currency aux=new Currency();
            aux.setId(idCurrencyInput);
            int indx=lstAllCurrency.indexOf(aux);
            // If no currency in the list matches the id, indexOf returns -1 and get throws an
            // IndexOutOfBoundsException.
            Currency currencyInput=lstAllCurrency.get(indx);

            // Example: 10 units at rate 3.5 give 35. If the selected currency is not the default
            // and its rate is 7, this becomes 35 / 7 = 5.
            result = inputValue* currencyInput.getOficial_exchange();
            if(!currencySelected.equals(currencyDefault)){
                result=result/currencySelected.getOficial_exchange();
            }
            inputValue= Functions.Round(result,quantityDecimals);
        }
        return inputValue;
    }
}
