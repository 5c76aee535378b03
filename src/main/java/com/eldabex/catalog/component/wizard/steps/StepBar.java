/*
 * Plain holder for one step-bar entry: its zero-based position, its inflated layout, its numbered
 * button and the separator before it. StepsView creates one for each step and reads them when it
 * recolors the bar.
 */
package com.eldabex.catalog.component.wizard.steps;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class StepBar {

    public int position;
    public LinearLayout layout;
    public Button btnWizardItemStep;
    public View viewWizardItemSeparator;

    public StepBar(int position, LinearLayout layout, Button btnWizardItemStep, View viewWizardItemSeparator) {
        this.position = position;
        this.layout = layout;
        this.btnWizardItemStep = btnWizardItemStep;
        this.viewWizardItemSeparator = viewWizardItemSeparator;
    }

}
