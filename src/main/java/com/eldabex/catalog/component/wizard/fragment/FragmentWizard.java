package com.eldabex.catalog.component.wizard.fragment;

import android.support.v4.app.Fragment;

import com.eldabex.catalog.component.wizard.WizardManager;

public abstract class FragmentWizard extends Fragment {
	/**
	 * Only STATUS_DONE lets the wizard move past a step or finish on the last one.
	 */
	public static final int STATUS_TO_DO = 0;
	public static final int STATUS_MAKING = 1;
	public static final int STATUS_DONE = 2;

	// title of the fragment
	private String title;
	// description of the fragment
	private String description;
	// the order the fragment appear in the wizard
	private int order_step;
	// the status of the fragment to know its state it is of is
	private int status = STATUS_TO_DO;

	public WizardManager _manager;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrder_step() {
		return order_step;
	}

	public void setOrder_step(int order_step) {
		this.order_step = order_step;
	}

	// Manage the update status of the fragments before consult it
	public abstract void updateStatusFragment();

	public abstract void getResultFragment();

	public abstract void reloadDataForEdit();

	public abstract void refreshFragmentForChanges();

	/**
	 * Each read calls updateStatusFragment first. Subclasses recompute and call setStatus there,
	 * so any status check can trigger that work.
	 */
	public int getStatus() {
		updateStatusFragment();
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public WizardManager get_manager() {
		return _manager;
	}

	public void set_manager(WizardManager _manager) {
		this._manager = _manager;
	}

}
