/*
 * Shows a RangeBar whose ticks are the numeric values listed in the filter attribute, and turns
 * the thumb positions into an SQL comparison. The thumb tick indices live in leftIndex and
 * rightIndex, which the bar's listener updates and getQuery reads against valuesRange. Both thumbs
 * at the ends mean no condition. restoreViews rebuilds the views from the saved indices.
 */
package com.eldabex.catalog.ui.filter;

import android.app.Activity;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.util.Functions;
import com.edmodo.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Maneja el control de Filtros por rango
 */
public class FilterRange extends FilterComponent {

    private TextView tvTitleFilter;
    private RangeBar rbFilter;
    private TextView tvRangeMinValue;
    private TextView tvRangeMaxValue;
    /**
     * Tick values in the given order; tick i of the bar stands for valuesRange.get(i).
     */
    private List<Double> valuesRange;

    /**
     * Tick positions of the two thumbs; initValues starts them at the first and last tick, the
     * full range.
     */
    private int leftIndex;
    private int rightIndex;


    public FilterRange(Activity activity, Filter_Attribute filter_attribute) {
        super(activity, filter_attribute);
        layout = activity.getLayoutInflater().inflate(R.layout.layout_filter_range, null);
        tvTitleFilter = (TextView) layout.findViewById(R.id.tvTitleFilter);
        rbFilter = (RangeBar) layout.findViewById(R.id.rbFilter);
        tvRangeMinValue = (TextView) layout.findViewById(R.id.tvRangeMinValue);
        tvRangeMaxValue = (TextView) layout.findViewById(R.id.tvRangeMaxValue);

        rbFilter.setOnRangeBarChangeListener(rangeBarListener);
        initValues();

    }

    @Override
    public void restoreViews() {
        layout = activity.getLayoutInflater().inflate(R.layout.layout_filter_range, null);
        tvTitleFilter = (TextView) layout.findViewById(R.id.tvTitleFilter);
        rbFilter = (RangeBar) layout.findViewById(R.id.rbFilter);
        tvRangeMinValue = (TextView) layout.findViewById(R.id.tvRangeMinValue);
        tvRangeMaxValue = (TextView) layout.findViewById(R.id.tvRangeMaxValue);
        // Reapplies tick count, listener and thumbs from saved state; the min and max labels get
        // their text only inside the listener.
        rbFilter.setTickCount(valuesRange.size());
        rbFilter.setOnRangeBarChangeListener(rangeBarListener);
        rbFilter.setThumbIndices(leftIndex, rightIndex);
        tvTitleFilter.setText(filter_attribute.getName_filter());

    }


    private void initValues() {

        String[] values = filter_attribute.getValues_filter().split("\\,");
        valuesRange = new ArrayList<Double>();
        for (String val : values) {
            // Double.valueOf throws NumberFormatException on any entry that is not a number.
            valuesRange.add(Double.valueOf(val));
        }

        leftIndex = 0;
        // Example: four values give thumbs at ticks 0 and 3.
        rightIndex = valuesRange.size() - 1;
        rbFilter.setTickCount(valuesRange.size());
        rbFilter.setThumbIndices(leftIndex, rightIndex);

        tvTitleFilter.setText(filter_attribute.getName_filter());

    }

    /**
     * Escuchador para el Rango
     */
    RangeBar.OnRangeBarChangeListener rangeBarListener = new RangeBar.OnRangeBarChangeListener() {

        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
            rightIndex = rightThumbIndex;
            leftIndex = leftThumbIndex;

            // A thumb past either end is pushed back to the first or last tick, and the labels
            // update only when both indices are in range.
            if (leftThumbIndex < 0) {
                rbFilter.setThumbIndices(0, rightThumbIndex);
            } else if (rightThumbIndex >= valuesRange.size()) {
                rbFilter.setThumbIndices(leftThumbIndex, valuesRange.size() - 1);
            } else {
                // The end ticks show MÍN and MÁX instead of a number, because getQuery adds no
                // bound on that side.
                tvRangeMinValue.setText(leftThumbIndex == 0 ? "MÍN" : Functions.formatMilSeparator(valuesRange.get(leftThumbIndex)));
                tvRangeMaxValue.setText(rightThumbIndex == valuesRange.size() - 1 ? "MÁX" : Functions.formatMilSeparator(valuesRange.get(rightThumbIndex)));
            }


        }
    };

    /**
     * Moves the thumbs on the bar only; the stored indices change only when the listener is
     * called.
     */
    public void setPositionRange(int leftIndex, int rightIndex) {
        rbFilter.setThumbIndices(leftIndex, rightIndex);
    }


    @Override
    public String getQuery() {

        String query = "";
        // The full span means no filter, so the condition is empty.
        if (leftIndex == 0 && rightIndex == valuesRange.size() - 1)
            return query;

        // With values 0,100,500,1000 and field price, ticks 0..2 give price <= 500.0, 1..3 give
        // price >= 100.0, and 1..2 give price BETWEEN 100.0 AND 500.0; String.valueOf on a Double
        // always prints a decimal part.
        if (leftIndex == 0)
            query = filter_attribute.getName_field_entity() + " <= " + String.valueOf(valuesRange.get(rightIndex));
        else if (rightIndex == valuesRange.size() - 1)
            query = filter_attribute.getName_field_entity() + " >= " + String.valueOf(valuesRange.get(leftIndex));
        else
            query = filter_attribute.getName_field_entity() + " BETWEEN " + String.valueOf(valuesRange.get(leftIndex))
                    + " AND " + String.valueOf(valuesRange.get(rightIndex));

        return query;
    }

    @Override
    public String getStringValue() {
        // The range keeps its state in the tick indices, so it has no text or single number value.
        return null;
    }

    @Override
    public Long getLongValue() {
        return null;
    }

    @Override
    public void restoreValues(String values) {

    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public void setLeftIndex(int leftIndex) {
        // Changes only the stored index that getQuery reads; the bar is not moved.
        this.leftIndex = leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    public List<Double> getValuesRange() {
        return valuesRange;
    }

    public void setValuesRange(List<Double> valuesRange) {
        this.valuesRange = valuesRange;
    }
}
