/*
 * Free-text filter that reads an EditText and produces a MySQL-style MATCH ... AGAINST full-text
 * condition once the trimmed text is longer than two characters. getQuery also trims the field and
 * stores the text, so that restoreViews can refill a freshly inflated field with it.
 */
package com.eldabex.catalog.ui.filter;

import android.app.Activity;
import android.widget.EditText;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.util.Functions;

public class FilterWriteText extends FilterComponent {

    private EditText etFilterTextSearch;

    private String defaultTextValue;

    public FilterWriteText(Activity activity, Filter_Attribute filter_attribute) {
        super(activity, filter_attribute);

        layout =  activity.getLayoutInflater().inflate(R.layout.layout_filter_write_text, null);

        etFilterTextSearch = layout.findViewById(R.id.etFilterTextSearch);

        initValues();
    }

    private void initValues() {
        // Empty by default, so the check below never pre-fills the field when the filter is
        // constructed.
        defaultTextValue = "";

        // Default value
        if(!defaultTextValue.isEmpty())
            etFilterTextSearch.setText(defaultTextValue);


    }

    @Override
    public String getQuery() {
        // Trims the field, writes the trimmed text back, and keeps it for restoreViews.
        defaultTextValue = Functions.trim(etFilterTextSearch.getText().toString());
        etFilterTextSearch.setText(defaultTextValue);

        // Escape the text so it cannot break out of the string literal
        String escapedText = defaultTextValue.replace("\\", "\\\\").replace("'", "''");
        // For example, "ab" yields an empty string, while "lamp" on field title yields MATCH
        // (title) AGAINST ('lamp').
        return defaultTextValue.length() > 2 ? "MATCH ("+filter_attribute.getName_field_entity()+") AGAINST (\'" + escapedText+"\')" : "";
    }

    @Override
    public void restoreViews() {
        layout =  activity.getLayoutInflater().inflate(R.layout.layout_filter_write_text, null);

        etFilterTextSearch = layout.findViewById(R.id.etFilterTextSearch);

        // Refills only from the text saved by the last getQuery call.
        if(defaultTextValue != null && !defaultTextValue.isEmpty())
            etFilterTextSearch.setText(defaultTextValue);
    }

    @Override
    public void restoreValues(String values) {
        etFilterTextSearch.setText(values==null?"":values);
    }

    @Override
    public String getStringValue() {
        // Null stands for no usable text; otherwise the trimmed text is returned.
        return Functions.isValidString(etFilterTextSearch.getText().toString()) ? Functions.trim(etFilterTextSearch.getText().toString()) : null;
    }

    @Override
    public Long getLongValue() {
        return null;
    }
}
