/*
 * Horizontal bar of numbered buttons, one for each wizard step. initializeSteps inflates the items
 * and wires the taps, and updateUiSteps recolors them. The bar reads and writes the activity's
 * public actual_step and pager directly. initializeSteps must run before updateUiSteps, since
 * steps is null until then.
 */
package com.eldabex.catalog.component.wizard.steps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eldabex.catalog.R;
import com.eldabex.catalog.component.wizard.WizardActivity;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class StepsView extends LinearLayout {

	private WizardActivity wizard;
	private List<StepBar> steps;

	public StepsView(Context context) {
		super(context);
	}

	public StepsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StepsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This method initializes the steps, generating the quantity defined.
	 */
	public void initializeSteps(WizardActivity wizardActivity, int quantity_steps) {
		this.wizard = wizardActivity;
		steps = new ArrayList<StepBar>();

		for (Integer i = 0; i < quantity_steps; i++) {
			LinearLayout item_steps = (LinearLayout) wizard.getLayoutInflater().inflate(R.layout.wizard_item_step, null);
			final Button btnWizardItemStep = (Button) item_steps.findViewById(R.id.btnWizardItemStep);
			View viewWizardItemSeparator = item_steps.findViewById(R.id.viewWizardItemSeparator);

			// Labels are one-based, so position 0 shows "1".
			btnWizardItemStep.setText("" + (i + 1));

			// Asignamos como Tag el propio
			// Posicion
			btnWizardItemStep.setTag(i);
			// The separator is hidden on the first item so separators appear only between buttons.
			viewWizardItemSeparator.setVisibility(i.equals(0) ? View.GONE : View.VISIBLE);

			StepBar step = new StepBar(i, item_steps, btnWizardItemStep, viewWizardItemSeparator);
			steps.add(step);

			btnWizardItemStep.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer position = (Integer) v.getTag();

					// A forward tap stops at the first step up to the target that is not done.
					// With actual_step 0, a tap on 2 where step 0 is done and step 1 is not moves
					// to step 1.
					if (position >= wizard.actual_step) {
						for (int i = 0; i <= position; i++) {
							if (wizard.manager.getFragments().get(i).getStatus() != FragmentWizard.STATUS_DONE) {
								wizard.pagerWizard.setCurrentItem(i);
								return;
							}
						}

						wizard.pagerWizard.setCurrentItem(position);

					} else {
						// Going back is always allowed; the page listener then sets actual_step
						// again when the page changes.
						wizard.actual_step = position;
						wizard.pagerWizard.setCurrentItem(position);
					}
				}
			});

			this.addView(item_steps);
		}

		updateUiSteps();
	}

	/**
	 * Defines the Ui disposition; Maybe Updated more elements
	 */
	public void updateUiSteps() {
		for (StepBar step : steps) {
			// Coloring depends only on position, not on fragment status. With actual_step 1,
			// buttons 0 and 1 show as done and the rest as to-do.
			if (step.position <= wizard.actual_step) {
				step.btnWizardItemStep.setBackgroundResource(R.drawable.wizard_step_done);
			} else {
				step.btnWizardItemStep.setBackgroundResource(R.drawable.wizard_step_to_do);
			}
		}
	}
}
