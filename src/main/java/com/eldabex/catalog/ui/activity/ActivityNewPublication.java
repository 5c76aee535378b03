/*
 * Hosts a multi-step wizard for creating or editing a catalog publication, with a help button that
 * opens a video. getWizardManager builds a NewEntityManager from an optional "entity" intent
 * extra, and initValues fills the modality, category and place lists, plus the client, that the
 * wizard fragments read through the public fields. finishWizard sends the manager's entity to the
 * server on a background task, and the back key asks before discarding. A static instance field
 * exposes the live activity while it exists.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.wizard.WizardActivity;
import com.eldabex.catalog.component.wizard.WizardManager;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.ui.fragment.WizardFragmentImages;
import com.eldabex.catalog.ui.fragment.WizardFragmentPrincipal;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class ActivityNewPublication extends WizardActivity {

    /**
     * Callback fields, public so wizard fragments can set or call them; nothing in this class
     * assigns or invokes them.
     */
    public WizardFragmentImages.OnNewImageAdded onImageAdded;
    public WizardFragmentPrincipal.OnOptionsChange onOptionsChange;
    /**
     * Current choices and option lists that the wizard steps read; in edit mode the modality and
     * category start from the edited entity.
     */
    public Classification selectedModalidade;
    public Category selectedCategory;
    public Place selectedPlace;
    public List<Category> lstCategory;
    public List<Classification> lstModalidade;
    public List<Place> lstPLaces;
    public Client client;
    /**
     * Points at the most recently created activity; onDestroy clears it only when it still points
     * at the one being destroyed.
     */
    public static ActivityNewPublication instance;
    private Long place_id;
    private ImageButton ibtnHelpWizard;
    /**
     * Default help address, replaced in onCreate when a stored classification of the wizard-help
     * video type exists.
     */
    private String videoHelp="https://www.youtube.com/watch?v=YFl9oG01V4I&";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // The stored classification's value, when present, overrides the default help video
        // address.
        Classification cl=new DClassification(this).get(Constantes.Videos_Type.VIDEO_AYUDA_WIZARD_SUBIR_INMUEBLES);
        if (cl!=null){
            videoHelp=cl.getValue();
        }

        ibtnHelpWizard=(ImageButton)findViewById(R.id.ibtnHelpWizard);
        ibtnHelpWizard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the address with ACTION_VIEW, so the system picks a browser or video app
                // to show it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(videoHelp)));

            }
        });

        // The title depends on whether the manager was built around an existing entity or a new
        // one.
        if (manager.isEditMode()) {
            this.setTitle("Editar Publicación");
        } else {
            this.setTitle("Nueva Publicación");
        }
        instance = this;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Stores a marker under the key "destroy" before the base class saves its own state.
        outState.putString("destroy", "destroy");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        try {
            pagerWizard = null;
            // Guards against a newer instance having already replaced the static reference;
            // clearing it blindly would lose that newer activity.
            if (instance == this) {
                instance = null;
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public WizardManager getWizardManager() {
        //variable para saber si es una edición
        Entity_ model = getIntent().getExtras() != null ? (Entity_) getIntent().getExtras().get("entity") : null;
        return new NewEntityManager(this, model);
    }

    /**
     * Order matters only in that each init step depends on manager already existing, since all
     * three check or read it.
     */
    @Override
    public void initValues() {

        initModalidades();

        initCategories();

        initPlaces();

        client = prefs.APP_DATA.getClient();


    }


    private void initCategories() {
        DCategory data = new DCategory(this);
        lstCategory = data.listFirstLevel();
        data.loadFilterAttribute(lstCategory);
        if (manager.isEditMode()) {
            // Edit mode preselects the entity's own category rather than leaving the choice empty.
            selectedCategory = ((NewEntityManager) manager).entity.getCategory();
        }

    }

    private void initModalidades() {
        lstModalidade = new ArrayList<>();

        DClassification data = new DClassification(this);
        lstModalidade = data.list(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION);

        //modalidad por defecto
        if (manager.isEditMode()) {
            //por defecto la primera
            selectedModalidade = lstModalidade.get(0);
            for (Classification cl : lstModalidade) {
                if (cl.getId().equals(((NewEntityManager) manager).entity.getIdc_modalidade())) {
                    selectedModalidade = cl;
                }
            }
        }

    }


    public void initPlaces() {
        // lugar predeterminado
        selectedPlace = prefs.APP_DATA.getPlace();
        place_id = prefs.APP_DATA.getPlaceId();
        // lista de lugares
        DPlace dPlace = new DPlace(this);
        lstPLaces = dPlace.list();
    }


    @Override
    public void finishWizard() {
        new TaskSavePublication().execute();
    }

    /**
     * Sends the publication to the catalog server behind a dialog. On success the wizard closes;
     * otherwise the response shows and the wizard stays open with its data.
     */
    private class TaskSavePublication extends AsyncTask<String, String, ResponseDumark> {
        private DialogLoading dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new DialogLoading(ActivityNewPublication.this, "Enviando publicación", "Se esta enviando su publicación, esto podria demorar unos segundos...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected ResponseDumark doInBackground(String... params) {
            Services services = new Services(ActivityNewPublication.this);
            if (!services.isConnected()) {
                return services.getNoInternetResponse();
            }
            try {
                // Sends the entity held by the manager; the cast relies on getWizardManager always
                // returning a NewEntityManager.
                return services.saveEntity(((NewEntityManager) manager).entity);
            } catch (SocketTimeoutException e) {
                return services.getTimeOutResponse();
            } catch (Exception e) {
                return services.getErrorResponse(e);
            }
        }

        @Override
        protected void onPostExecute(ResponseDumark response) {
            super.onPostExecute(response);
            dialog.cancel();
            // Only a response equal to RESPONSE_OK closes the wizard with RESULT_OK; any other
            // value, including the no-internet and error responses, shows its text and description
            // and keeps the entered data.
            if (response.response.equals(ResponseDumark.RESPONSE_OK)) {
                Toast.makeText(ActivityNewPublication.this, "Su publicación fue enviada.", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            } else {
                new DialogConfirmation(ActivityNewPublication.this, 2, response.response, response.description).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it always goes through the discard confirmation.
        back();

    }

    private void back() {

        // The dialog's title and message depend on edit mode, so users are warned of losing
        // changes versus losing a new publication.
        DialogConfirmation dialog = new DialogConfirmation(this, 1, manager.isEditMode() ? "Descartar Cambios" : "Descartar Publicación", manager.isEditMode() ? "Si pulsa en Descartar se perderan los cambios de la publicación." : "Si pulsa en Descartar se perderan los datos de la publicación.");
        dialog.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Discard closes the dialog and finishes without a result code, so nothing is
                // sent.
                dialog.cancel();
                ActivityNewPublication.this.finish();
            }
        });

        dialog.setOnClickNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setButtonsText("Descartar", "Cancelar");
        dialog.show();

    }
}
