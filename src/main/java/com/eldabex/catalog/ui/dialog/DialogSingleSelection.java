/*
 * Shows a single-choice list of strings supplied by the caller, with one value optionally
 * preselected, and reports the chosen string through OnAcceptDialog. A tap only updates
 * auxOptionSelected; Accept commits it and calls the listener, while Cancel or back closes the
 * dialog without a callback. An optional title set through setTittle also changes the button
 * labels.
 */
package com.eldabex.catalog.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.util.Functions;

import java.util.List;

public class DialogSingleSelection extends Dialog {


    private Button btnCancelDialogFilterOptions;
    private Button btnAcceptDialogFilterOptions, btnCheckAllOptions;
    private TextView tvFilterTitleDialogOptions;
    private ListView lvFilterOptions;
    private List<String> valuesSelection;
    /**
     * Holds the pending choice between taps and Accept. It starts from optionSelected, which may
     * be null.
     */
    private String auxOptionSelected;
    private String tittle, optionSelected;
    private Activity activity;
    private OnAcceptDialog onAccept;


    /**
     * The caller's list is kept by reference and used directly as the adapter's data.
     */
    public DialogSingleSelection(Activity context, OnAcceptDialog onAccept, List<String> valuesSelection, String optionSelected) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        activity = context;
        this.onAccept = onAccept;
        this.optionSelected = optionSelected;
        this.valuesSelection = valuesSelection;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_filter_dialog_list);
        setCancelable(true);
        auxOptionSelected = optionSelected;
        initComponents();
    }

    private void initComponents() {

        tvFilterTitleDialogOptions = (TextView) findViewById(R.id.tvFilterTitleDialogOptions);
        lvFilterOptions = (ListView) findViewById(R.id.lvFilterOptions);
        btnCancelDialogFilterOptions = (Button) findViewById(R.id.btnCancelDialogFilterOptions);
        btnAcceptDialogFilterOptions = (Button) findViewById(R.id.btnAcceptDialogFilterOptions);
        btnCheckAllOptions = (Button) findViewById(R.id.btnCheckAllOptions);
        btnCheckAllOptions.setVisibility(View.GONE);

        // tittle is read only here, during onCreate, so setTittle must be called before the dialog
        // is first shown to take effect.
        if (tittle != null) {
            tvFilterTitleDialogOptions.setText(tittle);
            btnAcceptDialogFilterOptions.setText("BUSCAR");
            btnCancelDialogFilterOptions.setText("CANCELAR");
        } else {
            tvFilterTitleDialogOptions.setText(activity.getString(R.string.dialog_single_selection_title));
        }

        ViewGroup vg = (ViewGroup) getWindow().getDecorView();
        Functions.applyTypeFaceViewGroup(activity, vg, "fonts/Roboto-Regular.ttf");
        // Rows come from the given list in order, so an adapter position equals the list index
        // used in the preselection loop.
        lvFilterOptions.setAdapter(new ArrayAdapter<String>(this.activity, R.layout.item_single_selection, android.R.id.text1, valuesSelection));
        lvFilterOptions.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lvFilterOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                auxOptionSelected = lvFilterOptions.getAdapter().getItem(arg2).toString();
            }
        });

        btnAcceptDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null or empty pending choice skips the callback, but the dialog still closes,
                // so Accept then behaves like Cancel.
                if (auxOptionSelected != null && !auxOptionSelected.isEmpty()) {
                    optionSelected = auxOptionSelected;
                    onAccept.onAcceptedSelection(optionSelected);
                }
                dismiss();
            }
        });
        btnCancelDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        lvFilterOptions.setClickable(true);
        lvFilterOptions.setEnabled(true);

        // Deferred to a later main-thread message, so the typeface also reaches list rows created
        // after onCreate. The first row equal to the initial choice is checked; a null choice
        // matches no row.
        new Handler().post(new Runnable() {
            public void run() {
                Functions.applyTypeFaceViewGroup(activity, lvFilterOptions, "fonts/Roboto-Regular.ttf");
                for (int i = 0; i < valuesSelection.size(); i++) {
                    if (valuesSelection.get(i).equals(auxOptionSelected)) {
                        lvFilterOptions.setItemChecked(i, true);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Only effective before the first show, because initComponents reads the value once.
     */
    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public interface OnAcceptDialog {
        void onAcceptedSelection(String selection);
    }


}
