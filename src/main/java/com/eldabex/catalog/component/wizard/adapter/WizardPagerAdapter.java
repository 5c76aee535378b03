/*
 * Pager adapter that gets each page, its title and the page count from the manager's fragment list
 * on every call, so that list must be set before the pager uses the adapter.
 */
package com.eldabex.catalog.component.wizard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldabex.catalog.component.wizard.WizardManager;
import com.eldabex.catalog.component.wizard.fragment.FragmentWizard;

import java.util.List;

public class WizardPagerAdapter extends FragmentPagerAdapter {

	private WizardManager manager;

	public WizardPagerAdapter(FragmentManager fm, List<FragmentWizard> fragments, WizardManager manager) {
		super(fm);
		this.manager = manager;
	}

	@Override
	public Fragment getItem(int position) {
		// The page position is used directly as the index into the manager's list.
		return manager.getFragments().get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return manager.getFragments().get(position).getTitle();
	}

	@Override
	public int getCount() {
		return manager.getFragments().size();
	}

}
