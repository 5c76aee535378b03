/*
 * Offers a free text box for a value, labelled with the filter name, whose maximum length comes
 * from the last comma-separated entry of the filter attribute. It adds no SQL condition of its
 * own. Its value is read back as text or as a Long, and restoreValues puts saved text back into
 * the box.
 */
package com.eldabex.catalog.ui.filter;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.RelativeLayout;

import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.util.Functions;

public class FilterRangeInput extends FilterComponent {

    private int maxLenght = 2;

    public FloatingEditText etRangeValue;


    public FilterRangeInput(Activity activity, Filter_Attribute filter_attribute) {
        super(activity, filter_attribute);
        layout = activity.getLayoutInflater().inflate(R.layout.layout_filter_range_input, null);
        etRangeValue = (FloatingEditText) layout.findViewById(R.id.etRangeValue);
        etRangeValue.setHint(filter_attribute.getName_filter());
        final String[] values = filter_attribute.getValues_filter().split("\\,");

        // Example: "1,10,500" has the last entry "500", so at most 3 characters can be typed.
        maxLenght = values.length > 0 ? values[values.length - 1].length() : 2;

        etRangeValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});
        Functions.applyTypeFaceViewGroup(activity, (RelativeLayout) layout, "fonts/Roboto-Regular.ttf");
    }

    @Override
    public void restoreViews() {
        // A fresh box is built, so typed text is carried over only if restoreValues is called
        // afterwards.
        layout = activity.getLayoutInflater().inflate(R.layout.layout_filter_range_input, null);
        etRangeValue = (FloatingEditText) layout.findViewById(R.id.etRangeValue);
        etRangeValue.setHint(filter_attribute.getName_filter());
        final String[] values = filter_attribute.getValues_filter().split("\\,");

        maxLenght = values.length > 0 ? values[values.length - 1].length() : 2;

        etRangeValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});
        Functions.applyTypeFaceViewGroup(activity, (RelativeLayout) layout, "fonts/Roboto-Regular.ttf");
    }

    @Override
    public String getQuery() {
        // Always contributes no condition; callers read the value through getStringValue or
        // getLongValue instead.
        return "";

    }

    @Override
    public String getStringValue() {
        return  etRangeValue.getText().toString();
    }

    @Override
    public Long getLongValue() {
        String strValue = getStringValue();
        // Empty text gives null; text that is not a whole number makes Long.valueOf throw
        // NumberFormatException.
        return strValue.length() > 0 ?  Long.valueOf(strValue):  null;
    }

    @Override
    public void restoreValues(String values) {
        if(Functions.isValidString(values)){
            etRangeValue.setText(values);
        }
    }
}
