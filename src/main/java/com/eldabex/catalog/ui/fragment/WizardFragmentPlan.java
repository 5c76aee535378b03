/*
 * Wizard step titled "Elige como publicar" that inflates a layout with a plan list and applies the
 * regular Roboto font to it.
 */
package com.eldabex.catalog.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.util.Functions;

/**
 * Fragmento para el asistente de la planes disponibles.
 */
public class WizardFragmentPlan extends FragmentWizard {

    public NewEntityManager manager;
    private ListView lvWizardPlans;

    /**
     * Stores the manager both through set_manager and in the public field, which onCreateView
     * reads for the activity used to apply fonts.
     */
    public static WizardFragmentPlan newInstance(final NewEntityManager _manager){
        WizardFragmentPlan wc = new WizardFragmentPlan();
        wc.set_manager(_manager);
        wc.setTitle("Elige como publicar");
        wc.manager = _manager;
        // Retaining the instance keeps the manager field across rotation, since this fragment has
        // no restore logic of its own.
        wc.setRetainInstance(true);
        return wc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_fragment_plan, container, false);

        // The list view is found and kept in a field, but this class attaches no adapter to it.
        lvWizardPlans = (ListView) view.findViewById(R.id.lvWizardPlans);

        Functions.applyTypeFaceViewGroup(manager.activity, (LinearLayout) view, "fonts/Roboto-Regular.ttf");
        return view;
    }

    @Override
    public void reloadDataForEdit() {

    }

    @Override
    public void getResultFragment() {

    }

    @Override
    public void updateStatusFragment() {

    }

    @Override
    public void refreshFragmentForChanges() {

    }
}
