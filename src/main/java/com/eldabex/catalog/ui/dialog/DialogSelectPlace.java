/*
 * Shows a single-choice list of the places stored in DPlace and preselects the place saved in app
 * preferences. The list shows place names; a tap maps the name back to a Place and holds it in
 * auxOptionSelected until Accept. In change mode, Accept starts a TaskUpdatePlace only when the
 * name differs from the current place. Otherwise it stores the place in preferences and reports
 * its id.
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
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.tasks.TaskUpdatePlace;
import com.eldabex.catalog.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectPlace extends Dialog {


    private Button btnCancelDialogFilterOptions;
    private Button btnAcceptDialogFilterOptions, btnCheckAllOptions;
    private TextView tvFilterTitleDialogOptions;
    private View vSeparatorButtons;
    private ListView lvFilterOptions;
    private List<String> valuesSelection;
    private Activity activity;
    private OnSelectPlace onSelectPlace;
    private AppPreferences prefs;
    private DPlace dPlace;
    /**
     * selectedPlace is the place from preferences. auxOptionSelected is the pending choice, which
     * is committed only on Accept.
     */
    private Place selectedPlace, auxOptionSelected;
    private List<Place> lstPlaces;

    /**
     * Chooses the Accept behaviour: true hands the choice to TaskUpdatePlace, false saves it
     * directly.
     */
    private boolean mode_change = false;

    public DialogSelectPlace(Activity activity, OnSelectPlace onSelectPlace, boolean mode_change) {
        super(activity);
        this.activity = activity;
        this.onSelectPlace = onSelectPlace;
        this.prefs = new AppPreferences(activity);
        this.mode_change = mode_change;
    }

    /**
     * Data loading runs here rather than in the constructor, so the database is read each time the
     * dialog is first created.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_filter_dialog_list);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back and outside touches do not close the dialog; it closes only through the Cancel or
        // Accept buttons.
        setCancelable(false);
        dPlace = new DPlace(activity);
        selectedPlace = prefs.APP_DATA.getPlace();
        lstPlaces = dPlace.list();
        valuesSelection = new ArrayList<>();

        // valuesSelection is built in the same order as lstPlaces, so list positions match, but
        // lookups below are done by name.
        for (Place p : lstPlaces) {
            valuesSelection.add(p.getName());
        }

        // Starts the pending choice at the stored place, so Accept without a tap keeps the current
        // place.
        auxOptionSelected = selectedPlace;
        initComponents();
    }

    private void initComponents() {

        tvFilterTitleDialogOptions = (TextView) findViewById(R.id.tvFilterTitleDialogOptions);
        lvFilterOptions = (ListView) findViewById(R.id.lvFilterOptions);
        btnCancelDialogFilterOptions = (Button) findViewById(R.id.btnCancelDialogFilterOptions);
        btnAcceptDialogFilterOptions = (Button) findViewById(R.id.btnAcceptDialogFilterOptions);
        btnCheckAllOptions = (Button) findViewById(R.id.btnCheckAllOptions);
        vSeparatorButtons = (View) findViewById(R.id.vSeparatorButtons);

        tvFilterTitleDialogOptions.setText(activity.getString(R.string.dialog_select_place_title));

        ViewGroup vg = (ViewGroup) getWindow().getDecorView();
        Functions.applyTypeFaceViewGroup(activity, vg, "fonts/Roboto-Bold.ttf");
        lvFilterOptions.setAdapter(new ArrayAdapter<String>(this.activity, R.layout.item_single_selection, android.R.id.text1, valuesSelection));
        lvFilterOptions.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lvFilterOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Resolves the tapped name to the first Place with that name; if two places share
                // a name, the first one in lstPlaces wins.
                String value = lvFilterOptions.getAdapter().getItem(arg2).toString();
                for (Place p : lstPlaces) {
                    if (p.getName().equals(value)) {
                        auxOptionSelected = p;
                        break;
                    }
                }
            }
        });
        // The shared layout's check-all button makes no sense for a single choice, so it is
        // hidden.
        btnCheckAllOptions.setVisibility(View.GONE);
        btnAcceptDialogFilterOptions.setText(activity.getString(R.string.btn_accept));
        btnAcceptDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (auxOptionSelected != null) {
                    if (mode_change) {
                        // Comparison is by name, not id. Choosing the current place just closes
                        // the dialog, without a task or callback.
                        if (!auxOptionSelected.getName().equals(selectedPlace.getName())) {
                            // In change mode the listener is handed to the task instead of being
                            // called here, and preferences are not written in this branch.
                            new TaskUpdatePlace(activity, auxOptionSelected, onSelectPlace).execute();
                        }
                    } else {
                        selectedPlace = auxOptionSelected;
                        prefs.APP_DATA.setPlace(selectedPlace);
                        onSelectPlace.onPlaceSelected(selectedPlace.getId());
                    }
                    dismiss();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.msg_select_one_option), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancelDialogFilterOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        lvFilterOptions.setClickable(true);
        lvFilterOptions.setEnabled(true);

        // Posting defers the preselection to a later main-thread message, after onCreate has
        // finished setting up the list. The loop marks the first row whose name equals the stored
        // place's name.
        new Handler().post(new Runnable() {
            public void run() {
                if (selectedPlace != null) {
                    for (int i = 0; i < valuesSelection.size(); i++) {
                        if (valuesSelection.get(i).equals(selectedPlace.getName())) {
                            lvFilterOptions.setItemChecked(i, true);
                            break;
                        }
                    }
                }
            }
        });

    }

    public interface OnSelectPlace {
        void onPlaceSelected(Long placeId);
    }


}
