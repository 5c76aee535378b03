/*
 * Turns the comma-separated options of the filter attribute into a button that opens a multi-check
 * dialog, and turns the chosen values into an SQL condition. The button shows the current choice.
 * Tapping it opens DialogMultiplepleSelection, which edits a copy of the selection and writes it
 * back only on accept. getQuery builds either ANDed LIKE tests or an IN list, depending on
 * isGroup. getStringValue and restoreValues save and reload the choice as comma-joined text.
 */
package com.eldabex.catalog.ui.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Esta clase maneja la selección múltiple de los filtros
 */
public class FilterMultipleSelection extends FilterComponent {

    private TextView tvTitleFilter;
    private Button btnFilterOptionSelected;
    private List<String> valuesSelected;
    private List<String> valuesSelection;
    /**
     * When true, getQuery requires every chosen value to appear as a substring of the field; when
     * false, the field must equal one of them.
     */
    public boolean isGroup = true;
    /**
     * True when the count of chosen values equals the count of options; the button then shows the
     * "all" label instead of the joined list.
     */
    private boolean all = false;


    @SuppressLint("InflateParams")
    public FilterMultipleSelection(Activity activity, Filter_Attribute filter_attribute) {
        super(activity, filter_attribute);
        layout = activity.getLayoutInflater().inflate(R.layout.layout_filter_single_selection, null);
        // The views must be looked up before initValues, which writes text and the click listener
        // into them.
        tvTitleFilter = (TextView) layout.findViewById(R.id.tvTitleFilter);
        btnFilterOptionSelected = (Button) layout.findViewById(R.id.btnFilterOptionSelected);
        initValues();
    }

    @Override
    @SuppressLint("InflateParams")
    public void restoreViews() {
        // Builds a new view tree from the kept state: valuesSelected and all survive, and only the
        // views are replaced and redrawn.
        layout = activity.getLayoutInflater().inflate(R.layout.layout_filter_single_selection, null);
        tvTitleFilter = (TextView) layout.findViewById(R.id.tvTitleFilter);
        btnFilterOptionSelected = (Button) layout.findViewById(R.id.btnFilterOptionSelected);

        tvTitleFilter.setText(filter_attribute.getName_filter());
        btnFilterOptionSelected.setOnClickListener(onclickBtnSelection);
        if (all)
            btnFilterOptionSelected.setText(activity.getString(R.string.label_filter_selection_all));
        else
            btnFilterOptionSelected.setText(getValuesToShow());
    }


    private void initValues() {
        // Splitting on a literal comma means no option contains a comma, which lets getStringValue
        // and restoreValues round-trip by joining and splitting on commas; for example "S,M,L"
        // gives three options.
        final String[] values = filter_attribute.getValues_filter().split("\\,");
        valuesSelection = Arrays.asList(values);
        valuesSelected = new ArrayList<String>();

        // Starting button text before anything is chosen or restored.
        btnFilterOptionSelected.setText("Ninguno");

        tvTitleFilter.setText(filter_attribute.getName_filter());
        btnFilterOptionSelected.setOnClickListener(onclickBtnSelection);
    }


    /**
     * Dialog para el control de la  selección múltiple
     */
    class DialogMultiplepleSelection extends Dialog {
        private TextView tvFilterTitleDialogOptions;
        private ListView lvFilterOptions;
        private Button btnCancelDialogFilterOptions;
        private Button btnAcceptDialogFilterOptions;
        private Button btnCheckAllOptions;

        /**
         * Working copy edited while the dialog is open; cancel drops it, so valuesSelected changes
         * only on accept.
         */
        private List<String> auxValuesSelected;

        public DialogMultiplepleSelection(Context context) {
            super(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_filter_dialog_list);

            // Back and outside taps cannot close the dialog, so it ends only through the accept or
            // cancel button.
            this.setCancelable(false);
            auxValuesSelected = new ArrayList<String>();
            // Copies element by element, so edits made in the dialog do not touch valuesSelected
            // until accept.
            for (String s : valuesSelected) {
                auxValuesSelected.add(s);
            }
            initComponents();

        }


        /**
         * inicializar las vistas
         */
        private void initComponents() {


            tvFilterTitleDialogOptions = (TextView) findViewById(R.id.tvFilterTitleDialogOptions);
            lvFilterOptions = (ListView) findViewById(R.id.lvFilterOptions);
            btnCancelDialogFilterOptions = (Button) findViewById(R.id.btnCancelDialogFilterOptions);
            btnAcceptDialogFilterOptions = (Button) findViewById(R.id.btnAcceptDialogFilterOptions);
            btnCheckAllOptions = (Button) findViewById(R.id.btnCheckAllOptions);

            btnCheckAllOptions.setVisibility(View.VISIBLE);
            tvFilterTitleDialogOptions.setText(activity.getString(R.string.dialog_multiple_selection_title));

            ViewGroup vg = (ViewGroup) getWindow().getDecorView();
            Functions.applyTypeFaceViewGroup(activity, vg, "fonts/Roboto-Bold.ttf");

            //establecer el adaptador
            lvFilterOptions.setAdapter(new ArrayAdapter(activity, R.layout.item_multiple_selection,
                    android.R.id.text1, valuesSelection));
            lvFilterOptions.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lvFilterOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                       public void onItemClick(AdapterView<?> adapter, View v,
                                                                               int position, long long_value) {

                                                           // Rebuilds the working copy from scratch on every
                                                           // tap, using the list's own checked positions.
                                                           // SparseBooleanArray keeps its keys ascending, so
                                                           // values end up in list order, and rows stored as
                                                           // false (unchecked again) are skipped.
                                                           SparseBooleanArray checked = lvFilterOptions.getCheckedItemPositions();
                                                           auxValuesSelected.clear();

                                                           for (int i = 0; i < checked.size(); i++) {
                                                               if (checked.valueAt(i))
                                                                   auxValuesSelected.add(lvFilterOptions.getAdapter().getItem(checked.keyAt(i)).toString());
                                                           }


                                                       }
                                                   }

            );

            //seleccionar todos los ítems  de la lista
            btnCheckAllOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the working copy with every option and checks every row to match.
                    auxValuesSelected.clear();
                    for (int i = 0; i < valuesSelection.size(); i++) {
                        auxValuesSelected.add(valuesSelection.get(i));
                        lvFilterOptions.setItemChecked(i, true);

                    }
                }
            });

            //aceptar los cambios
            btnAcceptDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adopts the working list itself rather than a copy; the next dialog starts
                    // from a fresh copy made in onCreate.
                    valuesSelected = auxValuesSelected;
                    // For example, three options with all three checked gives all = true and the
                    // "all" label.
                    all = valuesSelected.size() == valuesSelection.size();
                    if (all) {
                        btnFilterOptionSelected.setText(activity.getString(R.string.label_filter_selection_all));
                    } else {
                        btnFilterOptionSelected.setText(getValuesToShow());
                    }
                    DialogMultiplepleSelection.this.dismiss();
                }
            });

            //cancelar los cambios
            btnCancelDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogMultiplepleSelection.this.dismiss();
                }
            });

            // A Handler made on this thread posts to its message queue, so the font and the
            // re-checking of earlier choices run after onCreate has returned.
            Handler uiHandler = new Handler();
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    Functions.applyTypeFaceViewGroup(activity, lvFilterOptions, "fonts/Roboto-Regular.ttf");
                    //marcar los ítems ya seleccionados
                    for (int i = 0; i < valuesSelection.size(); i++) {
                        // Check marks are restored by matching text, so a saved value that is not
                        // among the options is simply left unchecked.
                        if (auxValuesSelected.contains(valuesSelection.get(i)))
                            lvFilterOptions.setItemChecked(i, true);
                    }

                }
            });

        }
    }

    //escuchador para mostrar el dialog
    private View.OnClickListener onclickBtnSelection = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new dialog per tap, so each one starts from the current valuesSelected.
            new DialogMultiplepleSelection(activity).show();
        }
    };


    private String concatValues() {
        List<String> escaped = new ArrayList<String>();
        for (String value : valuesSelected) {
            escaped.add(escapeValue(value));
        }
        // Example: ["red", "it's"] gives ('red','it''s'). With nothing chosen it gives ('x'), but
        // getQuery returns before calling this when the selection is empty.
        return valuesSelected.size() > 0 ? "('" + TextUtils.join("','", escaped) + "')" : "('x')";
    }

    /**
     * Duplica las comillas simples para usar el valor dentro de un literal SQL
     */
    private String escapeValue(String value) {
        // Doubling each single quote keeps the value inside a single-quoted SQL literal, e.g. it's
        // becomes it''s.
        return value.replace("'", "''");
    }

    /**
     * Valores seleccionados
     *
     * @return String
     */
    private String getValuesToShow() {
        // Shows the chosen values joined by ", ", or the "none" label when the list is empty.
        return valuesSelected.size() > 0 ? TextUtils.join(", ", valuesSelected) :
                activity.getString(R.string.label_filter_selection_none);
    }

    @Override
    public String getQuery() {
        String query = "";
        // No selection adds no condition at all.
        if (valuesSelected.size() == 0)
            return "";
        if (isGroup) {
            // Example with field color and values red, blue: (color LIKE  '%red%' and color LIKE
            // '%blue%'), so every value must occur somewhere in the field.
            query = "(" + filter_attribute.getName_field_entity() + " LIKE  '%" + escapeValue(valuesSelected.get(0)) + "%'";
            for (int i = 1; i < valuesSelected.size(); i++) {
                query = query + " and " + filter_attribute.getName_field_entity()
                        + " LIKE  '%" + escapeValue(valuesSelected.get(i)) + "%'";
            }
            query += ")";

        } else {

            // Example: color IN ('red','blue').
            query = filter_attribute.getName_field_entity() + " IN " + concatValues();
        }

        return query;
    }

    public List<String> getValuesSelected() {
        // Returns the live list, not a copy.
        return valuesSelected;
    }

    public void setValuesSelected(List<String> valuesSelected) {
        this.valuesSelected = valuesSelected;
    }

    @Override
    public String getStringValue() {
        // Example: ["S","L"] gives "S,L"; null when nothing is chosen.
        return valuesSelected.size() > 0 ? TextUtils.join(",", valuesSelected) : null;
    }


    @Override
    public Long getLongValue() {
        // A multiple selection has no numeric value.
        return null;
    }

    @Override
    public void restoreValues(String values) {
        // The state changes only when Functions.isValidString accepts the input; otherwise it is
        // left as it was.
        if (Functions.isValidString(values)) {
            String[] aux = values.split("\\,");
            // Restored values are not checked against the options, so a value outside the option
            // list still reaches the query and the button text.
            valuesSelected = Arrays.asList(aux);
            all = valuesSelected.size() == valuesSelection.size();
            if (all)
                btnFilterOptionSelected.setText(activity.getString(R.string.label_filter_selection_all));
            else
                btnFilterOptionSelected.setText(getValuesToShow());
        }
    }
}
