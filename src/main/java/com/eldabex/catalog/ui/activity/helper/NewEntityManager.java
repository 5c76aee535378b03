/*
 * Sets up the five-step wizard that creates or edits a publication entity, and holds the entity
 * that the steps share. When an existing entity is passed in, it attaches the stored client and
 * keeps a clone made before the image paths get the App.CATALOG_IMAGEN prefix. It then switches to
 * edit mode. Otherwise it builds a new entity whose defaults come from the stored client. The
 * steps are created only after the entity is ready, each receives this manager, and all of them
 * are wrapped in a pager adapter.
 */
package com.eldabex.catalog.ui.activity.helper;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.component.wizard.WizardManager;
import com.eldabex.catalog.component.wizard.adapter.WizardPagerAdapter;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.ui.fragment.WizardFragmentContact;
import com.eldabex.catalog.ui.fragment.WizardFragmentFilters;
import com.eldabex.catalog.ui.fragment.WizardFragmentImages;
import com.eldabex.catalog.ui.fragment.WizardFragmentPrincipal;
import com.eldabex.catalog.ui.fragment.WizardFragmentUbication;
import com.eldabex.catalog.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class NewEntityManager extends WizardManager {

    public ActivityNewPublication activity;

    /**
     * Set only in edit mode, from entity.getClone() taken before any image path is prefixed; stays
     * null for new entities.
     */
    public Entity_ original_entity;
    /**
     * In edit mode this is the same object that was passed in, not a copy, so edits made by the
     * steps reach the caller's instance.
     */
    public Entity_ entity;

    public NewEntityManager(ActivityNewPublication activity, Entity_ ent) {
        super(activity);
        this.activity = activity;

        // Read once and used by both branches; in edit mode it replaces whatever client the entity
        // already had.
        Client client = new AppPreferences(activity).APP_DATA.getClient();

        if (ent != null) {
            entity = ent;
            entity.setClient(client);
            original_entity = (Entity_) entity.getClone();
            setEditMode(true);

            // The main image is prefixed only when Functions.isValidString accepts it, while each
            // gallery image below is prefixed without any check.
            if (Functions.isValidString(entity.getImage()))
                entity.setImage(App.CATALOG_IMAGEN + entity.getImage());

            for (Image img : entity.getImages())
                img.setImage(App.CATALOG_IMAGEN + img.getImage());
        } else {
            entity = new Entity_(0l);
            // Pending depends on the client: one with a base company id gets NOT_PENDING, and any
            // other client gets PENDING.
            entity.setPending(client.getBase_company_id() != null ? Constantes.Values.NOT_PENDING : Constantes.Values.PENDING);
            entity.setClient_id(client.getId());
            entity.setClient(client);
            entity.setGson_entity("{}");
            entity.setOrder_(Constantes.Values.DEFAULT_ORDER);
            entity.setCode("undefined");
            entity.setCompany_id(client.getBase_company_id());
            entity.setStatus(Constantes.Values.ENABLE);

            // The company object is copied only when present, although company_id was set above
            // even if it is null.
            if(client.getCompany() != null)
                entity.setCompany(client.getCompany());
        }

        // Built after the entity is prepared because every step receives this manager through
        // newInstance(this).
        setFragments(getFragmentSteps());
        setAdapter(new WizardPagerAdapter(activity.getSupportFragmentManager(), getFragments(), this));
    }

    @Override
    public List<FragmentWizard> getFragmentSteps() {

        // List order is step order: principal, ubication, images, filters, contact.
        List<FragmentWizard> fragments = new ArrayList<>();
        fragments.add(WizardFragmentPrincipal.newInstance(this));
        fragments.add(WizardFragmentUbication.newInstance(this));
        fragments.add(WizardFragmentImages.newInstance(this));
        fragments.add(WizardFragmentFilters.newInstance(this));
        fragments.add(WizardFragmentContact.newInstance(this));

        return fragments;
    }

    @Override
    public List<FragmentWizard> getFragmentStepsByStatus(int status) {
        return null;
    }

    @Override
    public int getStatusWizard() {
        return 0;
    }
}
