/*
 * Shows one filter attribute as a titled button that opens a dialog of comma-separated choices,
 * and turns the chosen value into an equality condition only while the filter is enabled. The
 * outer fields optionSelected and enable are shared with the inner dialog, which reads and writes
 * them directly. The constructor inflates the layout and fills the choices. restoreViews later
 * rebuilds the views from the stored state, and restoreValues reapplies a saved value. The dialog
 * copies the state when it is created; Accept commits the tentative option and Cancel puts the
 * enabled flag back.
 */
package com.eldabex.catalog.ui.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.util.Functions;

import java.util.Arrays;
import java.util.List;

/**
 * Simple Selection Filter Component
 */
public class FilterSingleSelection extends FilterComponent {

    private TextView tvTitleFilter;
    private Button btnFilterOptionSelected;

    /**
     * Fixed-size list of the options in the same order as the attribute's comma-separated string;
     * the dialog's adapter and its checked-row lookup both index into it.
     */
    private List<String> valuesSelection;
    private String optionSelected;
    /**
     * Starts false, so a new filter adds no condition and its button shows the disabled label
     * until the user enables it in the dialog or restoreValues gets a valid value.
     */
    private boolean enable = false;

    /**
     * One listener is shared by the initial and the rebuilt buttons, and each click builds a new
     * dialog.
     */
    private View.OnClickListener onclickBtnSelection = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new DialogSimpleSelection(activity).show();
        }
    };

    @SuppressLint("InflateParams")
    public FilterSingleSelection(Activity activity, Filter_Attribute filter_attribute) {
        super(activity, filter_attribute);

        layout =  activity.getLayoutInflater().inflate(R.layout.layout_filter_single_selection, null);

        tvTitleFilter = layout.findViewById(R.id.tvTitleFilter);
        btnFilterOptionSelected = layout.findViewById(R.id.btnFilterOptionSelected);

        initValues();
    }

    private void initValues() {
        // Get select values
        String[] values = filter_attribute.getValues_filter().split("\\,");
        // String.split drops trailing empty strings, so "red,blue," yields two options, not three.
        valuesSelection = Arrays.asList(values);
        // The first option is the default, even while the filter is disabled, so the dialog still
        // has a row to mark.
        optionSelected = valuesSelection.get(0);

        // Default value
        btnFilterOptionSelected.setText(enable ? optionSelected : activity.getString(R.string.label_filter_selection_disable));
        // Name of the Filter Option
        tvTitleFilter.setText(filter_attribute.getName_filter());


        // Actions
        btnFilterOptionSelected.setOnClickListener(onclickBtnSelection);
    }

    @Override
    public String getQuery() {
        // Escape the value so it cannot break out of the string literal
        String escapedOption = optionSelected == null ? null
                : optionSelected.replace("\\", "\\\\").replace("'", "''");
        // Disabled yields an empty string. For example, with field "brand" and option O'Neil the
        // result is brand = 'O''Neil', because single quotes are doubled and backslashes are
        // escaped first.
        return !enable ? "" : filter_attribute.getName_field_entity() + " = '" + escapedOption + "'";
    }

    @Override
    @SuppressLint("InflateParams")
    public void restoreViews() {
        // Rebuilds the views from scratch and reattaches the same listener, while optionSelected
        // and enable stay as they were.
        layout =  activity.getLayoutInflater().inflate(R.layout.layout_filter_single_selection, null);

        tvTitleFilter = layout.findViewById(R.id.tvTitleFilter);
        btnFilterOptionSelected = layout.findViewById(R.id.btnFilterOptionSelected);

        // Default value
        btnFilterOptionSelected.setText(optionSelected);
        // Name of the Filter Option
        tvTitleFilter.setText(filter_attribute.getName_filter());

        // Actions
        btnFilterOptionSelected.setOnClickListener(onclickBtnSelection);
    }

    @Override
    public void restoreValues(String values) {

        // The filter is enabled exactly when Functions.isValidString accepts the saved value;
        // otherwise the option falls back to the first choice.
        enable = Functions.isValidString(values);
        optionSelected = enable ? values : valuesSelection.get(0);
        // Default value
        btnFilterOptionSelected.setText(enable ? optionSelected : activity.getString(R.string.label_filter_selection_disable));

    }

    public String getOptionSelected() {
        return optionSelected;
    }

    /**
     * Updates the stored option and the button label but leaves the enabled flag unchanged; the
     * null check lets it run before any views exist.
     */
    public void setOptionSelected(String optionSelected){
        this.optionSelected = optionSelected;
        if(btnFilterOptionSelected!=null)
            btnFilterOptionSelected.setText(optionSelected);
    }

    @Override
    public String getStringValue() {
        // Null signals a disabled filter rather than an empty selection.
        return enable ? getOptionSelected() : null;
    }

    @Override
    public Long getLongValue() {
        // This filter has no numeric value, so it always returns null.
        return null;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        // Changes only the flag; the button label is updated the next time restoreValues runs or
        // the dialog is accepted.
        this.enable = enable;
    }

    /**
     * Dialog to select an option for FilterSingleSelection
     */
    class DialogSimpleSelection extends Dialog {

        private TextView tvFilterTitleDialogOptions;
        private Button btnAcceptDialogFilterOptions, btnCancelDialogFilterOptions, btnCheckAllOptions;
        private ListView lvFilterOptions;

        /**
         * Tentative choice: list clicks change only this field, and it reaches optionSelected only
         * on Accept.
         */
        private String auxOptionSelected;
        /**
         * The enabled state as it was when the dialog opened, so Cancel can undo the toggle
         * button's direct changes to enable.
         */
        private boolean auxEnable;

        public DialogSimpleSelection(Context context) {
            super(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_filter_dialog_list);
            // With back-key dismissal turned off, the dialog closes only through Accept or Cancel,
            // so the copied state is always resolved by one of them.
            setCancelable(false);

            // These copies are taken in onCreate, so they reflect the outer state at the moment
            // the dialog is first shown.
            auxOptionSelected = optionSelected;
            auxEnable = enable;
            initComponents();
        }

        private void initComponents() {
            tvFilterTitleDialogOptions = findViewById(R.id.tvFilterTitleDialogOptions);
            lvFilterOptions = findViewById(R.id.lvFilterOptions);
            btnCancelDialogFilterOptions = findViewById(R.id.btnCancelDialogFilterOptions);
            btnAcceptDialogFilterOptions = findViewById(R.id.btnAcceptDialogFilterOptions);
            btnCheckAllOptions = findViewById(R.id.btnCheckAllOptions);

            // Default values of labels
            tvFilterTitleDialogOptions.setText(activity.getString(R.string.dialog_single_selection_title));

            // Apply style to all texts
            ViewGroup vg = (ViewGroup) getWindow().getDecorView();
            Functions.applyTypeFaceViewGroup(activity, vg, "fonts/Roboto-Regular.ttf");

            // Add data to the list
            lvFilterOptions.setAdapter(new ArrayAdapter<>(activity, R.layout.item_single_selection, android.R.id.text1, valuesSelection));
            // Single-choice mode lets setItemChecked mark exactly one row as the current option.
            lvFilterOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            lvFilterOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the label from the adapter, which is the same string stored in
                    // valuesSelection.
                    auxOptionSelected = lvFilterOptions.getAdapter().getItem(position).toString();
                }
            });

            // Actions
            btnCheckAllOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the outer enable field immediately, dims or restores the list, and
                    // relabels the button to offer the opposite action.
                    if (enable) {
                        enable = false;
                        lvFilterOptions.setAlpha(0.3f);
                        lvFilterOptions.setClickable(false);
                        lvFilterOptions.setEnabled(false);
                    } else {
                        enable = true;
                        lvFilterOptions.setAlpha(1f);
                        lvFilterOptions.setClickable(false);
                        lvFilterOptions.setEnabled(true);
                    }

                    btnCheckAllOptions.setText(enable ? activity.getString(R.string.btn_disable) :activity. getString(R.string.btn_enable));
                }
            });

            btnAcceptDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assign new value
                    optionSelected = auxOptionSelected;
                    // Commits the tentative option and relabels the outer button; enable was
                    // already set by the toggle.
                    btnFilterOptionSelected.setText(enable ? optionSelected : activity.getString(R.string.label_filter_selection_disable));

                    dismiss();
                }
            });

            btnCancelDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag needs restoring, because optionSelected was never changed by
                    // list clicks.
                    enable = auxEnable;
                    dismiss();
                }
            });

            // Visual elements by default
            if (enable) {
                // The initial look mirrors enable: full opacity and clickable when enabled, and
                // dimmed to 0.3 and inert when disabled.
                lvFilterOptions.setAlpha(1f);
                lvFilterOptions.setClickable(true);
                lvFilterOptions.setEnabled(true);
                btnCheckAllOptions.setText(activity.getString(R.string.btn_disable));
            } else {
                lvFilterOptions.setAlpha(0.3f);
                lvFilterOptions.setClickable(false);
                lvFilterOptions.setEnabled(false);
                btnCheckAllOptions.setText(activity.getString(R.string.btn_enable));
            }

            // Posting defers the work until after the current layout pass, so the list's rows
            // exist when the typeface is applied and the previous option is checked by matching
            // its text; only the first equal entry is marked.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Functions.applyTypeFaceViewGroup(activity, lvFilterOptions, "fonts/Roboto-Regular.ttf");
                    // Mark in the Listview the selected value before
                    for (int i = 0 ; i < valuesSelection.size();i++){
                        if(valuesSelection.get(i).equals(auxOptionSelected)){
                            lvFilterOptions.setItemChecked(i,true);
                            break;
                        }
                    }
                }
            });
        }
    }
}
