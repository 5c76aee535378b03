/*
 * Wizard step that builds one input widget per filter attribute of the selected category and
 * writes their values back into the entity shared through NewEntityManager. initFilters maps each
 * attribute's filter type to a range, single-selection, multiple-selection or text component, adds
 * its view to the container and, in edit mode, preloads it from the entity field the attribute
 * names. updateStatusFragment clears the generic numeric and text attribute fields, writes
 * component values into a JSON copy of the entity keyed by field name, and rebuilds the entity
 * from it. refreshFragmentForChanges rebuilds the widgets when the selected category changes, and
 * a saved "restore" flag lets a recreated view re-fetch the manager from the running activity.
 */
package com.eldabex.catalog.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.ui.filter.FilterComponent;
import com.eldabex.catalog.ui.filter.FilterMultipleSelection;
import com.eldabex.catalog.ui.filter.FilterRangeInput;
import com.eldabex.catalog.ui.filter.FilterSingleSelection;
import com.eldabex.catalog.ui.filter.FilterWriteText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WizardFragmentFilters extends FragmentWizard {

    private Category category;
    public NewEntityManager manager;
    private LinearLayout lyEntityFilters;
    /**
     * Components in the order their views were added; updateStatusFragment reads values only from
     * this list.
     */
    private List<FilterComponent> filter_components = new ArrayList<>();
    private static final String ARG_KEY = "key_fragment_filters";
    /**
     * The same Gson instance serializes and deserializes the entity, so date fields round-trip
     * through one format.
     */
    private Gson builder = new GsonBuilder().setDateFormat("MMM dd,yyyy").create();
    /**
     * False in edit mode, so the first status update keeps the values loaded into the entity
     * instead of overwriting them from the widgets.
     */
    public boolean canUpdateStatus = true;


    public static WizardFragmentFilters newInstance(NewEntityManager _manager) {
        WizardFragmentFilters wf = new WizardFragmentFilters();
        wf.set_manager(_manager);
        wf.setTitle("Características");
        wf.manager = _manager;
        wf.category = wf.manager.activity.selectedCategory;
        wf.setRetainInstance(true);
        wf.canUpdateStatus = (!_manager.isEditMode());
        return wf;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.wizard_fragment_filters, container, false);
        lyEntityFilters = (LinearLayout) view.findViewById(R.id.lyEntityFilters);

        // The factory-set fields are not in the Bundle, so after recreation they are taken again
        // from the live activity's manager.
        if (savedInstanceState != null && savedInstanceState.getBoolean("restore", false)) {
            if (ActivityNewPublication.instance != null) {
                manager = (NewEntityManager) ActivityNewPublication.instance.getManager();
                set_manager(manager);
                setTitle("Características");
                category = manager.activity.selectedCategory;
                canUpdateStatus = (!_manager.isEditMode());
                setRetainInstance(true);
            }
        }

        initFilters();
        return view;
    }

    @Override
    public void reloadDataForEdit() {

    }

    private void initFilters() {
        if (category != null) {
            // Starts a fresh list, so a rebuild from refreshFragmentForChanges does not keep
            // components from the previous category.
            filter_components = new ArrayList<>();
            for (Filter_Attribute filter_attr : category.getFilter_attributes()) {
                FilterComponent filter = null;
                // Attributes whose type matches none of the four constants produce no component
                // and are skipped.
                if (filter_attr.getId_type_filter().equals(Constantes.Filter_Types.RANGO)) {
                    filter = new FilterRangeInput(getActivity(), filter_attr);
                } else if (filter_attr.getId_type_filter().equals(Constantes.Filter_Types.SELECCION_SIMPLE)) {
                    filter = new FilterSingleSelection(getActivity(), filter_attr);
                } else if (filter_attr.getId_type_filter().equals(Constantes.Filter_Types.SELECCION_MULTIPLE)) {
                    filter = new FilterMultipleSelection(getActivity(), filter_attr);
                } else if (filter_attr.getId_type_filter().equals(Constantes.Filter_Types.TEXTO)) {
                    filter = new FilterWriteText(getActivity(), filter_attr);
                }
                if (filter != null) {
                    lyEntityFilters.addView(filter.layout);
                    filter_components.add(filter);
                }
                if (filter != null && manager.isEditMode()) {
                    try {
                        // The entity is serialized once per attribute and the value read by the
                        // attribute's field name; a missing field makes getString throw, which is
                        // logged and leaves that widget empty.
                        JSONObject object = new JSONObject(builder.toJson(manager.entity));
                        filter.restoreValues(object.getString(filter_attr.getName_field_entity()));
                    } catch (Exception e) {
                        Log.e("com.eldabex.catalog", e.getMessage());
                    }
                }
            }
        }

    }

    @Override
    public void getResultFragment() {

    }

    @Override
    public void updateStatusFragment() {
        try {

            // Consumes the edit-mode skip once: this call only marks the step done, and later
            // calls rebuild the entity from the widgets.
            if (!canUpdateStatus) {
                canUpdateStatus = true;
                setStatus(STATUS_DONE);
            } else {
                /* Reset Filters */
                manager.entity.setN_attrib1(null);
                // Clearing all twelve slots first means a field whose widget is empty, or that
                // belongs to a previous category, ends up null rather than stale.
                manager.entity.setN_attrib2(null);
                manager.entity.setN_attrib3(null);
                manager.entity.setN_attrib4(null);
                manager.entity.setN_attrib5(null);
                manager.entity.setN_attrib6(null);

                manager.entity.setT_attrib1(null);
                manager.entity.setT_attrib2(null);
                manager.entity.setT_attrib3(null);
                manager.entity.setT_attrib4(null);
                manager.entity.setT_attrib5(null);
                manager.entity.setT_attrib6(null);

                // The cleared entity becomes a JSON object so each value can be stored by its
                // field name before Gson converts it back.
                JSONObject object = new JSONObject(builder.toJson(manager.entity));
                for (FilterComponent component : filter_components) {
                    if (component.filter_attribute.getId_type_filter().equals(Constantes.Filter_Types.RANGO)) {
                        if (component.getLongValue() != null) {
                            try {
                                Long value = component.getLongValue();
                                if (component instanceof FilterRangeInput) {
                                    // Only positive values are stored; for example 0 clears the
                                    // text box and leaves the field null, while 25 is written back
                                    // as "25" and stored as 25.
                                    if (value > 0) {

                                        ((FilterRangeInput) component).etRangeValue.setText(value.toString());
                                        object.put(component.filter_attribute.getName_field_entity(), value);
                                    } else {
                                        ((FilterRangeInput) component).etRangeValue.setText("");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (component.getStringValue() != null) {
                            try {
                                object.put(component.filter_attribute.getName_field_entity(), component.getStringValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Replaces the manager's entity with a new object built from the merged JSON.
                manager.entity = builder.fromJson(object.toString(), Entity_.class);
                setStatus(STATUS_DONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure building the JSON object leaves the step unfinished.
            setStatus(STATUS_MAKING);
        }
    }

    @Override
    public void refreshFragmentForChanges() {
        if (category != null) {
            // Widgets are rebuilt only when the category id changed, so values typed for the same
            // category are kept.
            if (!category.getId().equals(manager.activity.selectedCategory.getId())) {
                category = manager.activity.selectedCategory;

                // Old views are removed before initFilters adds new ones, or both categories'
                // widgets would show.
                lyEntityFilters.removeAllViews();
                initFilters();
            }
        } else {
            category = manager.activity.selectedCategory;
            lyEntityFilters.removeAllViews();
            initFilters();
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Read back in onCreateView to tell a recreated fragment from a new one.
        outState.putBoolean("restore", true);
        super.onSaveInstanceState(outState);
    }
}
