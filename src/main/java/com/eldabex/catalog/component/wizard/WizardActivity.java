/*
 * Abstract base activity that hosts a paged sequence of step fragments, supplied by a subclass's
 * WizardManager, with previous and next buttons, a title and a numbered step bar. onCreate binds
 * the views, obtains the manager from getWizardManager and then calls initValues, before the step
 * bar and pager adapter are built from the manager's fragments. actual_step is the shared cursor:
 * the page-change listener sets it, the buttons read it, and StepsView both reads and writes it
 * directly. Next moves forward only when the current fragment reports done, and on the last step
 * it hands off to finishWizard.
 */
package com.eldabex.catalog.component.wizard;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.component.wizard.steps.StepsView;
import com.eldabex.catalog.util.Functions;

public abstract class WizardActivity extends FragmentActivity {

    public TextView tvWizardTitle;
    private Button btnWizardPrev;
    private Button btnWizardNext;
    private ImageButton ibtnBackWizard;
    /**
     * Zero-based index of the visible step, kept in step with the pager's current item.
     */
    public Integer actual_step = 0;

    public WizardViewPager pagerWizard;

    public WizardManager manager;

    public AppPreferences prefs;

    // BarSteps
    private StepsView steps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state with a "destroy" entry shows a message and finishes the activity, but
        // finish only schedules the close, so the rest of onCreate still runs.
        if (savedInstanceState != null && savedInstanceState.getString("destroy") != null) {
            Toast.makeText(this, "Ocurrio un problema en el teléfono.", Toast.LENGTH_SHORT).show();
            try {
                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wizard);

        initComponents();

        prefs = new AppPreferences(this);

        manager = getWizardManager();
        // initValues runs after the manager is assigned and before createBarSteps and getAdapter,
        // so the manager's fragment list and adapter must be in place once it returns.
        initValues();

        manager.createBarSteps(steps);

        pagerWizard.setAdapter(manager.getAdapter());
        // A limit equal to the fragment count keeps every step page instantiated, so no step's
        // view is torn down while paging.
        pagerWizard.setOffscreenPageLimit(manager.getFragments().size());

        // Aplicamos el TypeFace que deseemos
        Functions.applyTypeFace(this, "fonts/Roboto-Bold.ttf");
    }

    private void initComponents() {
        pagerWizard = (WizardViewPager) findViewById(R.id.pagerWizard);
        tvWizardTitle = (TextView) findViewById(R.id.tvWizardTitle);
        btnWizardPrev = (Button) findViewById(R.id.btnWizardPrev);
        btnWizardNext = (Button) findViewById(R.id.btnWizardNext);
        ibtnBackWizard = (ImageButton) findViewById(R.id.ibtnBackWizard);
        steps = (StepsView) findViewById(R.id.steps);

        pagerWizard.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Prev and Next only call setCurrentItem, so this listener is where actual_step
                // actually changes.
                actual_step = position;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pagerWizard.getWindowToken(), 0);
                updateUiWizard();
                // Lets the newly shown step fragment react after the page change.
                manager.getFragments().get(position).refreshFragmentForChanges();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        btnWizardPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On step 0 Prev does not move, but the keyboard is still hidden.
                if (actual_step > 0) {
                    pagerWizard.setCurrentItem(actual_step - 1);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pagerWizard.getWindowToken(), 0);
            }
        });

        btnWizardNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getStatus runs the fragment's updateStatusFragment first, so the step is
                // re-checked on each press. With three steps and actual_step 2 done, finishWizard
                // runs; with actual_step 1 done, the pager moves to 2; if the step is not done,
                // nothing moves.
                if (actual_step == manager.getFragments().size() - 1 && manager.getFragments().get(actual_step).getStatus() == FragmentWizard.STATUS_DONE) {

                    finishWizard();

                } else if (actual_step < manager.getFragments().size() - 1 && manager.getFragments().get(actual_step).getStatus() == FragmentWizard.STATUS_DONE) {
                    pagerWizard.setCurrentItem(actual_step + 1);
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pagerWizard.getWindowToken(), 0);
            }
        });

        ibtnBackWizard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Brings the controls in line with actual_step: Prev is disabled only on the first step, Next
     * shows the end label only on the last, and the title and step bar follow the current
     * fragment.
     */
    public void updateUiWizard() {
        if (actual_step.equals(0)) {
            btnWizardPrev.setEnabled(false);
        } else {
            btnWizardPrev.setEnabled(true);
        }

        if (actual_step.equals(manager.getFragments().size() - 1)) {
            btnWizardNext.setText(getString(R.string.wizard_end));
        } else {
            btnWizardNext.setText(getString(R.string.wizard_next));
        }

        // Titlebar Modification
        tvWizardTitle.setText(manager.getFragments().get(actual_step).getTitle());

        // Barsteps Updates
        steps.updateUiSteps();
    }

    /**
     * Overload taking a String, distinct from Activity.setTitle(CharSequence); it writes to the
     * custom title view.
     */
    public void setTitle(String title) {
        tvWizardTitle.setText(title);
    }

    /* Wizard Management Rules */

    public WizardManager getManager() {
        return manager;
    }

    /**
     * Called once from onCreate, after the views are bound and prefs exist.
     */
    public abstract WizardManager getWizardManager();

    public abstract void initValues();

    ////////////////////////////
    /* Special Methods */
    ////////////////////////////

    public abstract void finishWizard();

}
