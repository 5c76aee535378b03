/*
 * Declares the base class for tab pages, whose public fields hold one tab's category, search
 * response, loaded entities, filter components, refreshing flag and position. Subclasses load
 * entities through instanciateEntities and reload through refresh.
 */
package com.eldabex.catalog.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eldabex.catalog.entity.auxiliar.RespuestaBusqueda;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.filter.FilterComponent;

import java.util.List;

public abstract class TabFragment extends Fragment {
    public Category category;
    public RespuestaBusqueda respuestaBusqueda;
    public List<Entity_> lstEntity_;
    public FragmentActivity activity;
    public List<FilterComponent> lstFilterComponents;
    public boolean refreshing=false;
    public int position;

    public abstract void instanciateEntities(boolean acceso_backgorund);

    public abstract void refresh(boolean op);
}
