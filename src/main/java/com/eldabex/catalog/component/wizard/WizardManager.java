package com.eldabex.catalog.component.wizard;

import android.annotation.SuppressLint;

import com.eldabex.catalog.component.wizard.adapter.WizardPagerAdapter;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;
import com.eldabex.catalog.component.wizard.steps.StepsView;

import java.util.List;

/**
 * Subclasses must call setFragments and setAdapter before the activity builds the step bar and
 * pager. Until then both are null.
 */
public abstract class WizardManager {

	private List<FragmentWizard> fragments;

	private WizardPagerAdapter adapter;

	private boolean editMode = false;

	private WizardActivity _activity;

	public WizardManager(WizardActivity activity) {
		this._activity = activity;
	}

	@SuppressLint("InflateParams")
	public void createBarSteps(StepsView steps) {
		// The bar gets one button per fragment, so the fragment list must already be set.
		steps.initializeSteps(_activity, fragments.size());
	}

	/**
	 * Get the fragments for the desired status
	 * 
	 * @param status
	 *            Which status the fragments need
	 * @return List of fragments
	 */
	public abstract List<FragmentWizard> getFragmentStepsByStatus(int status);

	/**
	 * Return the fragments of this wizard
	 * 
	 * @return List<FragmentWizard> necessary fragments in this wizard
	 */
	public abstract List<FragmentWizard> getFragmentSteps();

	/**
	 * Return the status of the wizard
	 * 
	 * @return status of the wizard
	 */
	public abstract int getStatusWizard();

	/**
	 * Returns the stored list itself. The pager adapter, the activity and the step bar all index
	 * into this same list.
	 */
	public List<FragmentWizard> getFragments() {
		return fragments;
	}

	public void setFragments(List<FragmentWizard> fragments) {
		this.fragments = fragments;
	}

	public WizardPagerAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WizardPagerAdapter adapter) {
		this.adapter = adapter;
	}

	// /////////////////// Edit Mode
	// ////////////////////////////////////////////////////////////////////////////
	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

}
