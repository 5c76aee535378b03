/*
 * Collects the main data of a new or edited publication in one wizard step: category, modality,
 * price with a currency toggle, name, description and address. Category and modality are picked in
 * single-selection dialogs that write the choice to the activity held by the manager and then fire
 * the activity's onOptionsChange callback, which this fragment installs so its buttons show the
 * choice. updateStatusFragment validates the fields, copies the valid values into the manager's
 * entity, and leaves the status at STATUS_MAKING when any check fails. After a configuration
 * change onCreateView reattaches to the manager of the static ActivityNewPublication instance, and
 * in edit mode it refills the fields from the entity.
 */
package com.eldabex.catalog.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Price_Entity;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.ui.activity.helper.NewEntityManager;
import com.eldabex.catalog.ui.dialog.DialogSingleSelection;
import com.eldabex.catalog.util.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WizardFragmentPrincipal extends FragmentWizard {


    private static final String ARG_KEY = "key_fragment_principal";
    public NewEntityManager manager;

    /**
     * Stores the manager both through set_manager and in the public field, and registers on the
     * activity the callback that copies the current selections into the button labels; that
     * callback writes to the buttons, so it relies on onCreateView having bound them.
     */
    public static WizardFragmentPrincipal newInstance(NewEntityManager manager) {
        final WizardFragmentPrincipal wp = new WizardFragmentPrincipal();
        wp.set_manager(manager);
        wp.setTitle("Datos Principales");
        wp.manager = manager;
        wp.manager.activity.onOptionsChange = new OnOptionsChange() {
            @Override
            public void onOptionsChanged() {
                if (wp.manager.activity.selectedCategory != null) {
                    wp.updateCategory(wp.manager.activity.selectedCategory.getName());
                }
                if (wp.manager.activity.selectedModalidade != null) {
                    wp.updateModalidade(wp.manager.activity.selectedModalidade.getValue());
                }
            }
        };
        // Keeps this fragment object across configuration changes, so its fields outlive the
        // recreated activity.
        wp.setRetainInstance(true);
        return wp;
    }

    private FloatingEditText etEntityName, etEntityDescription, etEntityPrice, etEntityAddress;
    private ToggleButton tbMoneyType;
    private Button btnSelectedCategory, btnSelectedModalidade;
    private View vScategory, vSmodalidade;

    public void updateCategory(String category) {
        btnSelectedCategory.setText(category);
    }

    public void updateModalidade(String modalidade) {
        btnSelectedModalidade.setText(modalidade);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_fragment_principal, container, false);
        btnSelectedCategory = (Button) view.findViewById(R.id.btnSelectedCategory);
        btnSelectedModalidade = (Button) view.findViewById(R.id.btnSelectedModalidade);
        etEntityPrice = (FloatingEditText) view.findViewById(R.id.etEntityPrice);
        etEntityAddress = (FloatingEditText) view.findViewById(R.id.etEntityAddress);
        etEntityName = (FloatingEditText) view.findViewById(R.id.etEntityName);
        etEntityDescription = (FloatingEditText) view.findViewById(R.id.etEntityDescription);
        vScategory = view.findViewById(R.id.vScategory);
        vSmodalidade = view.findViewById(R.id.vSmodalidade);
        tbMoneyType = (ToggleButton) view.findViewById(R.id.tbMoneyType);

        btnSelectedCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the arrow, which updateStatusFragment turns red when no category is
                // chosen.
                vScategory.setBackgroundResource(R.drawable.ic_triangle_down);
                final List<String> names = new ArrayList<>();
                // Names are added in list order, so a position in names is the same position in
                // lstCategory.
                for (Category category : manager.activity.lstCategory) names.add(category.getName());
                // The last argument preselects the current category's name, or passes null when
                // none is chosen yet.
                new DialogSingleSelection(manager.activity, new DialogSingleSelection.OnAcceptDialog() {
                    @Override
                    public void onAcceptedSelection(String selection) {
                        // indexOf returns the first match, so if two categories share a name the
                        // earlier one is selected.
                        manager.activity.selectedCategory = manager.activity.lstCategory.get(names.indexOf(selection));
                        manager.activity.onOptionsChange.onOptionsChanged();
                    }
                }, names, manager.activity.selectedCategory != null ? manager.activity.selectedCategory.getName() : null).show();
            }
        });

        btnSelectedModalidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the category button, using lstModalidade values and
                // selectedModalidade.
                vSmodalidade.setBackgroundResource(R.drawable.ic_triangle_down);
                final List<String> values = new ArrayList<>();
                for (Classification modalidade : manager.activity.lstModalidade) values.add(modalidade.getValue());
                new DialogSingleSelection(manager.activity, new DialogSingleSelection.OnAcceptDialog() {
                    @Override
                    public void onAcceptedSelection(String selection) {
                        manager.activity.selectedModalidade = manager.activity.lstModalidade.get(values.indexOf(selection));
                        manager.activity.onOptionsChange.onOptionsChanged();
                    }
                }, values, manager.activity.selectedModalidade != null ? manager.activity.selectedModalidade.getValue() : null).show();
            }
        });

        Functions.applyTypeFaceViewGroup(getActivity(), (LinearLayout) view, "fonts/Roboto-Regular.ttf");

        // onSaveInstanceState always puts "restore" as true, so this branch runs whenever this
        // fragment's saved state comes back.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("restore")) {
                // Re-attach to the activity's manager after a configuration change
                if (ActivityNewPublication.instance != null) {
                    manager = (NewEntityManager) ActivityNewPublication.instance.getManager();
                    set_manager(manager);
                    // The callback is set again on the reattached manager's activity so that later
                    // selections keep updating this fragment's buttons.
                    manager.activity.onOptionsChange = new OnOptionsChange() {
                        @Override
                        public void onOptionsChanged() {
                            if (manager.activity.selectedCategory != null) {
                                updateCategory(manager.activity.selectedCategory.getName());
                            }
                            if (manager.activity.selectedModalidade != null) {
                                updateModalidade(manager.activity.selectedModalidade.getValue());
                            }
                        }
                    };
                    setRetainInstance(true);
                }

            }
        }

        // Runs after the views are bound, because reloadDataForEdit writes into them.
        if (manager.isEditMode()) {
            reloadDataForEdit();
        }

        return view;
    }

    /**
     * Expects selectedCategory, selectedModalidade and at least one price entity to be present.
     * The first Price_Entity decides the toggle: BS checks it, and any other currency unchecks it.
     * The price is shown as its integer part, so 1500.75 becomes "1500".
     */
    @Override
    public void reloadDataForEdit() {
        updateCategory(manager.activity.selectedCategory.getName());
        updateModalidade(manager.activity.selectedModalidade.getValue());
        Price_Entity price_entity = manager.entity.getPrice_entities().get(0);
        if (price_entity.getCurrency_id().equals(Constantes.Money_Types.BS)) {
            tbMoneyType.setChecked(true);
        } else {
            tbMoneyType.setChecked(false);
        }
        etEntityPrice.setText("" + manager.entity.getPrice().intValue());
        etEntityName.setText(manager.entity.getName());
        etEntityDescription.setText(manager.entity.getSummary());
        etEntityAddress.setText(manager.entity.getAddress());

        // The entity price is zeroed after the field is filled; updateStatusFragment sets it again
        // from the field when the price passes validation.
        manager.entity.setPrice(0.0);
    }

    @Override
    public void getResultFragment() {

    }


    /**
     * Status starts as STATUS_DONE, and each failed check drops it to STATUS_MAKING, so the step
     * is done only if every check passes. All checks run, so every error is flagged at once.
     * Values that pass are written to the entity even when other checks fail.
     */
    @Override
    public void updateStatusFragment() {
        setStatus(STATUS_DONE);


        if (manager.activity.selectedCategory != null) {
            manager.entity.setCategory_id(manager.activity.selectedCategory.getId());
        } else {
            Toast.makeText(manager.activity, "Debes de elegir una categoría.", Toast.LENGTH_LONG).show();
            vScategory.setBackgroundResource(R.drawable.ic_triangle_down_red);
            setStatus(STATUS_MAKING);
        }

        if (manager.activity.selectedModalidade != null) {
            manager.entity.setIdc_modalidade(manager.activity.selectedModalidade.getId());
        } else {
            setStatus(STATUS_MAKING);
            vSmodalidade.setBackgroundResource(R.drawable.ic_triangle_down_red);
            Toast.makeText(manager.activity, "Debe de elegir la modalidad de su publicación", Toast.LENGTH_LONG).show();
        }
        Double lPrice = 0.0d;
        try {
            // Spaces are removed before parsing, so "1 500" becomes 1500.0. Text that does not
            // parse throws, the exception is caught, and lPrice stays 0.
            String sPrice = etEntityPrice.getText().toString().replace(" ", "");
            lPrice = (!sPrice.isEmpty() && Double.valueOf(sPrice) > 0d) ? Double.valueOf(sPrice) : 0d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rewrites the field as the integer part, so 25.9 shows "25". A zero, negative or
        // unparsable price clears the field.
        etEntityPrice.setText((lPrice > 0d) ? "" + lPrice.intValue() : "");

        // Prices up to 9 are rejected: 10 passes, while 9.5 fails. The full double goes to the
        // entity price. A single new Price_Entity with price 0, the toggled currency and the
        // current time replaces the entity's price list.
        if (lPrice > 9d) {
            final Double price = lPrice;
            final Price_Entity price_entity = new Price_Entity();
            price_entity.setPrice(0d);
            manager.entity.setPrice(price);
            if (tbMoneyType.isChecked()) {
                price_entity.setCurrency_id(Constantes.Money_Types.BS);
            } else {
                price_entity.setCurrency_id(Constantes.Money_Types.USD);
            }
            price_entity.setDate(Calendar.getInstance().getTimeInMillis());
            List<Price_Entity> prices = new ArrayList<>();
            prices.add(price_entity);
            manager.entity.setPrice_entities(prices);
        } else {
            setStatus(STATUS_MAKING);
            etEntityPrice.setValidateResult(false, "Precio no válido.");
        }
        // Trimmed values are written back into the fields, so the user sees exactly the text that
        // was validated.
        String name = Functions.trim(etEntityName.getText().toString());
        etEntityName.setText(name);
        String description = Functions.trim(etEntityDescription.getText().toString());
        etEntityDescription.setText(description);

        String address = Functions.trim(etEntityAddress.getText().toString());
        etEntityAddress.setText(address);

        // The minimums are 5 characters for the name, 11 for the description and 6 for the
        // address, matching the error messages.
        if (name.length() > 4) {
            manager.entity.setName(name);
        } else {
            setStatus(STATUS_MAKING);
            etEntityName.setValidateResult(false, "Mínimo 5 caracteres.");
        }
        if (description.length() > 10) {
            manager.entity.setSummary(description);
        } else {
            setStatus(STATUS_MAKING);
            etEntityDescription.setValidateResult(false, "Mínimo 11 caracteres.");
        }
        if (address.length() > 5) {
            manager.entity.setAddress(address);
        } else {
            setStatus(STATUS_MAKING);
            etEntityAddress.setValidateResult(false, "Mínimo 6 caracteres.");
        }
    }

    public interface OnOptionsChange {
        void onOptionsChanged();
    }


    @Override
    public void refreshFragmentForChanges() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so that onCreateView knows to reattach to the activity's manager.
        outState.putBoolean("restore", true);
        super.onSaveInstanceState(outState);
    }
}
