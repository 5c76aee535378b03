/*
 * A wizard step that collects a required phone, an optional second phone and an optional email for
 * the entity held by NewEntityManager. The fields are prefilled from that entity in edit mode, or
 * from the stored client when adding. The host calls updateStatusFragment, which strips spaces,
 * validates the values, marks the step done or still in progress, and writes the values back to
 * manager.entity. manager and client are set in newInstance, and after recreation they are
 * restored from ActivityNewPublication.instance when onSaveInstanceState has written the "restore"
 * flag.
 */
package com.eldabex.catalog.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.util.Functions;

public class WizardFragmentContact extends FragmentWizard {

    private FloatingEditText etEntityPhone1, etEntityPhone2 , etEntityEmail;

    public NewEntityManager manager;
    private static final String ARG_KEY = "key_fragment_contact";
    /**
     * The stored client, used to prefill contact data when a new entity is being added.
     */
    private Client client;

    public WizardFragmentContact(){
        super();
    }

    public static WizardFragmentContact newInstance(NewEntityManager _manager)
    {
        WizardFragmentContact wc = new WizardFragmentContact();
        wc.set_manager(_manager);
        wc.setTitle("Datos de Contacto");
        wc.manager = _manager;
        wc.setRetainInstance(true);
        // Requires the manager's activity to be set, since the client is read from preferences
        // built on it.
        wc.client = new AppPreferences(wc.manager.activity).APP_DATA.getClient();
        return wc;
    }

    /**
     * On create View
     *
     * @return WizardFragment View
     * @params inflater, savedInstances
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wizard_fragment_contact, container, false);
        // 1. find contact fields
        etEntityPhone1 = (FloatingEditText) view.findViewById(R.id.etEntityPhone1);
        etEntityPhone2 = (FloatingEditText) view.findViewById(R.id.etEntityPhone2);
        etEntityEmail = (FloatingEditText) view.findViewById(R.id.etEntityEmail);

        FragmentActivity wizard = getActivity();
        Functions.applyTypeFaceViewGroup(wizard, (LinearLayout) view, "fonts/Roboto-Regular.ttf");

        // validate recreate view on landcape mode or others
        if( savedInstanceState != null && savedInstanceState.getBoolean("restore") && ActivityNewPublication.instance!=null)
        {
            manager = (NewEntityManager) ActivityNewPublication.instance.getManager();
            set_manager(manager);

            setTitle("Características");
            setTitle("Datos de Contacto");
            client = new AppPreferences(manager.activity).APP_DATA.getClient();
            setRetainInstance(true);
        }
        // Edit mode shows the entity's saved contact data, while add mode suggests the stored
        // client's data. Null values become empty text in both cases.
        if( manager.isEditMode() )
            reloadDataForEdit();
        else
        {
            // for add contact data
            etEntityPhone1.setText((client.getPhone() != null) ?  client.getPhone() : "");
            etEntityPhone2.setText((client.getSecondary_phone() != null) ?  client.getSecondary_phone() : "");
            etEntityEmail.setText((client.getEmail() != null) ?  client.getEmail() : "");
        }

        return view;
    }

    /**
     * Re-Fill fragment data
     */
    @Override
    public void reloadDataForEdit()
    {
        // reload data entity and load view
        etEntityPhone1.setText((manager.entity.getPhone() != null) ?  manager.entity.getPhone() : "");
        etEntityPhone2.setText((manager.entity.getPhone_sec() != null) ? manager.entity.getPhone_sec() : "");
        etEntityEmail.setText((manager.entity.getEmail() != null) ? manager.entity.getEmail() : "");

    }

    @Override
    public void getResultFragment() {

    }

    /**
     * On Host call this method , change status
     */
    @Override
    public void updateStatusFragment() {
        // The step starts as done, and any failed check below downgrades it to STATUS_MAKING.
        setStatus(STATUS_DONE);
        // Spaces are removed before the length checks, so "555 1234" counts as 7 characters and
        // passes.
        String phone1 = etEntityPhone1.getText().toString().replace(" ","");
        String phone2 = etEntityPhone2.getText().toString().replace(" ","");
        String email = etEntityEmail.getText().toString().replace(" ","");

        // re-set cleaned values on view
        etEntityPhone1.setText(phone1);
        etEntityPhone2.setText(phone2);
        etEntityEmail.setText(email);

        // The first phone is required and must be 7 to 11 characters long: lengths of 6 or 12
        // fail.
        if (  phone1.length() <= 6 || phone1.length() >= 12 ){
            setStatus(STATUS_MAKING);
            etEntityPhone1.setValidateResult(false,"Número Obligatorio , no es válido.");
        }
        // The second phone may be empty; otherwise it follows the same 7 to 11 character rule.
        if (phone2.length() > 0 && (  phone2.length() <= 6 || phone2.length() >= 12 )){
            setStatus(STATUS_MAKING);
            etEntityPhone2.setValidateResult(false,"Número no válido.");
        }
        // An empty email is accepted; a non-empty one must pass Functions.validateEmail.
        if (email.length() > 0 && !Functions.validateEmail(email) ){
            setStatus(STATUS_MAKING);
            etEntityEmail.setValidateResult(false,"Correo no válido.");
        }
        // The cleaned values are written even when validation fails, so the entity holds whatever
        // the user last entered.
        manager.entity.setPhone(phone1);
        manager.entity.setPhone_sec(phone2);
        manager.entity.setEmail(email);
    }

    @Override
    public void refreshFragmentForChanges() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the saved state so that onCreateView knows to restore manager and client after
        // recreation.
        outState.putBoolean("restore",true);
        super.onSaveInstanceState(outState);
    }
}
