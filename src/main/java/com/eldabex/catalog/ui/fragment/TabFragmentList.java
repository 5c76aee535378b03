/*
 * Lists a category's entities page by page. instanciateEntities resets all state and runs
 * LoadingCategoryEntities, which fetches every matching entity id from Services and wraps the ids
 * in a PaginatorList with a page size of 20; on success it calls loadNextPage and attaches the
 * adapter. loadNextPage turns the current page's ids into a "(a,b,c)" string and runs
 * LoadingNextPageEntities, which fetches those entities and appends them to lstEntity_ on the UI
 * thread, advancing currentPage. refresh chooses between a new search and the next page, and the
 * refreshing flag, set in each task's onPreExecute and cleared when the task finishes or is
 * cancelled, keeps refresh from starting overlapping loads.
 */
package com.eldabex.catalog.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.auxiliar.RespuestaBusqueda;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.activity.ActivityEntityDetail;
import com.eldabex.catalog.ui.adapter.AdapterPublications3;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.PaginatorList;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentList extends TabFragment{

    private ListView lvEntities;
    private ProgressBar pbFragment;
    private TextView tvWithoutResults, tvSearchResults;
    private LoadingCategoryEntities taskCategory;
    private LoadingNextPageEntities taskPage;
    private AdapterPublications3 adapter;
    /**
     * Page number passed to paginator.getListPage for the next fetch. It is reset to 1 on each new
     * search and incremented only after a page returns entities.
     */
    private int currentPage = 1;
    /**
     * Set only when a search returns ids. refresh reaches loadNextPage only when the id list is
     * non-empty, which is the case in which this field has been set.
     */
    private PaginatorList paginator;
    /**
     * Sort parameter passed to both service calls; a new value takes effect on the next search or
     * page fetch.
     */
    public String query_sort = "";
    public String sort_by = Constantes.Order_Names.ORDER_NONE ;

    private AppPreferences prefs;

    public static TabFragmentList newInstance(Category category, FragmentActivity activity) {

        TabFragmentList result = new TabFragmentList();

        result.activity = activity;
        result.category = category;
        result.prefs = new AppPreferences(activity);
        // Keeps this instance across configuration changes, so the list, the paginator and any
        // running tasks survive rotation.
        result.setRetainInstance(true);
        return result;
    }

    /**
     *      OnItemClickListener for List
     */
    private AdapterView.OnItemClickListener onItemList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only rows that carry their entity as the view tag open the detail screen. The tab's
            // category is attached to the entity before it goes into the intent.
            if (view.getTag() != null) {
                Entity_ entity = (Entity_) view.getTag();
                entity.setCategory(category);
                Intent intent = new Intent(getActivity(), ActivityEntityDetail.class);
                intent.putExtra("entity", entity);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Inflate Layout ( create view )
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return TabFragment View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment, container, false);

        //find views and bind to UI components
        lvEntities = (ListView) view.findViewById(R.id.lvEntities);
        pbFragment = (ProgressBar)  view.findViewById(R.id.pbFragment);
        tvWithoutResults = (TextView) view.findViewById(R.id.tvWithoutResults);
        tvSearchResults = (TextView) view.findViewById(R.id.tvSearchResults);

        // instanciate entities
        lstEntity_ = new ArrayList<Entity_>();
        // A fresh, empty result makes the first refresh start a full search instead of paging.
        respuestaBusqueda = new RespuestaBusqueda();
        lvEntities.setOnItemClickListener(onItemList);
        return view;
    }

    /******************************************** AD.HOC *******************************************/
    /**
     * ACTUALIZAR EL ESTADO DEL FRAGMENT , APPRESUME
     * @param showLoading MOSTRAR INDICADOR DE CARGA ( LOADING )
     */
    @Override
    public void refresh( boolean showLoading ){
        if (!refreshing )
        {
            // An empty id list means no search has returned ids yet, so a new search runs.
            // Otherwise the next page of the existing result is fetched.
            if (respuestaBusqueda.getLstIdEntity().isEmpty())
                instanciateEntities(true);
            else
                loadNextPage();
        }
    }

    /**
     * TAREA INICIAL
     * LIMPIAR Y RECARGAR LA LISTA DE ENTIDADES , RESET VALORES DE PAGINACION
     */
    @Override
    public void instanciateEntities(boolean showLoading)
    {
        // Clears the list and notifies the adapter so the old rows disappear before the new
        // search.
        lstEntity_.clear();
        respuestaBusqueda = new RespuestaBusqueda();
        currentPage = 1;
        if (adapter != null) adapter.notifyDataSetChanged();
        // If a load is running, both tasks are cancelled and the flag is cleared so the new search
        // is not blocked.
        if (refreshing )
        {
            if (taskCategory != null) taskCategory.cancel(true);
            if (taskPage != null) taskPage.cancel(true);
            refreshing=false;
        }
        // When offline, no task starts, so the list stays empty and no search runs.
        if (Functions.isOnline(activity)) {
            taskCategory = new LoadingCategoryEntities(true);
            taskCategory.execute();
        }

    }

    /**
     * Call Async Task to load next page
     */
    private void loadNextPage()
    {
        String entities_keys = getNextKeysEntities();
        // An empty key string means the current page has no ids, so nothing is fetched and the
        // flag is left alone.
        if (!entities_keys.isEmpty()) {
            // Cancels a page fetch that is still running; a cancelled AsyncTask skips
            // onPostExecute, so only the newest fetch appends entities.
            if (taskPage != null) {
                taskPage.cancel(true);
                refreshing = false;
            }
            taskPage = new LoadingNextPageEntities(entities_keys);
            taskPage.execute();
        }
    }

    /**
     * Get the next page with entities keys
     * @return SQL Format ( 230 , 112 , 1234 , .... )
     */
    public String getNextKeysEntities(){
        // Example: page ids 230, 112 and 1234 become "(230,112,1234)", the SQL-style list that
        // getEntitiesGroup receives. An empty page yields "".
        List<Long> lstNextPage = paginator.getListPage(currentPage);
        return  (lstNextPage.isEmpty())? "" : "(" + TextUtils.join(",", lstNextPage) +")";
    }

    /********************************************** ASYNC TASK  *****************************************/
    /**
     *  --- CATEGORY ENTITIES SEARCH ---
     */
    class LoadingCategoryEntities extends AsyncTask<String, String, String> {

        boolean showLoading;
        LoadingCategoryEntities (boolean showLoading)
        {
            this.showLoading = showLoading;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("com.eldabex.catalog","Iniciando la descarga de las entidades de la categoria " + category.getName() );
            // Set before the background work so that refresh calls made during the search are
            // ignored.
            refreshing = true;
            tvSearchResults.setText("Buscando...");
            pbFragment.setVisibility((showLoading)? View.VISIBLE : View.GONE) ;
            tvWithoutResults.setVisibility(View.GONE);
        }

        @Override
        protected String  doInBackground(String... params) {
            String status = "";
            try
            {
                currentPage = 1;
                lstEntity_.clear();
                // Searches by category id only. The other filters are passed as 0 or empty, and
                // query_sort sets the order.
                respuestaBusqueda = new Services(activity).getEntitiesSearch(0L, category.getId(), 0L, 0L, "", "", query_sort);
                if (respuestaBusqueda.getLstIdEntity() != null && !respuestaBusqueda.getLstIdEntity().isEmpty())
                {
                    paginator = new PaginatorList(respuestaBusqueda.getLstIdEntity(),20);
                    status = "OK";
                }
                else
                {
                    status = "EMPTY";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                status = "ERROR";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                String msg ="";
                // loadNextPage is called before the adapter is created. Its onPostExecute is
                // posted to the UI thread and runs after this callback returns, so the adapter
                // exists by the time it is notified.
                if (result.equals("OK"))
                {
                    tvSearchResults.setText(respuestaBusqueda.getLstIdEntity().size() + " resultados encontrados." );
                    loadNextPage();

                    adapter = new AdapterPublications3(lstEntity_, activity,TabFragmentList.this);
                    lvEntities.setAdapter(adapter);
                }
                else
                {
                    // Both EMPTY and ERROR hide the spinner and clear refreshing here, because no
                    // page task follows to do it.
                    if (result.equals("EMPTY"))
                    {
                        tvSearchResults.setText("Sin resultados encontrados." );
                        tvWithoutResults.setVisibility(View.VISIBLE);
                        msg = "Sin resultados para la categoria " + category.getName() + ".";
                        pbFragment.setVisibility(View.GONE);
                        refreshing = false;
                    }
                    else
                    {
                        msg =  "Se produjo un error al descargar las entidades de la categoria " + category.getName() + ".    " + result;
                        pbFragment.setVisibility(View.GONE);
                        refreshing = false;
                        tvWithoutResults.setVisibility(View.VISIBLE);
                        tvSearchResults.setText("Error al descargar..." );
                    }
                }
                Log.i("com.eldabex.catalog", msg);
            }
            catch (Exception e)
            {
                Log.e("com.eldabex.catalog",e.getMessage());
            }
        }

        @Override
        protected void onCancelled() {
            try
            {
                // A cancelled search hides both the spinner and the no-results notice and clears
                // refreshing so refresh can run again.
                pbFragment.setVisibility(View.GONE);
                tvWithoutResults.setVisibility(View.GONE);
            }
            catch (Exception e){
                Log.e("com.eldabex.catalog",e.getMessage());
            }
            refreshing = false;
            super.onCancelled();
        }
    }

    /**
     *  --- NExt Page ENTITIES  LOADING ---
     */
    class LoadingNextPageEntities extends AsyncTask<String, String, String > {

        private String entity_keys;
        private List<Entity_> loaded;

        public LoadingNextPageEntities(String entity_keys){
            super();
            this.entity_keys = entity_keys;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("com.eldabex.catalog", "Iniciando la descarga de la pagina con las entidades : " + entity_keys );
            refreshing = true;
            pbFragment.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String status ="";
            try
            {
                // The stored client's price-list code is passed along with the page keys and the
                // sort.
                Client client = prefs.APP_DATA.getClient();
                List<Entity_> result = new Services(activity).getEntitiesGroup(entity_keys,query_sort,client.getCode_price_list());
                if (result != null && !result.isEmpty())
                {
                    // Entities are appended on the UI thread in onPostExecute, where the adapter
                    // is notified.
                    loaded = result;
                    status = "OK";
                }
                else
                {
                    status = "EMPTY";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                status = "ERROR";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try
            {
                String msg ="";
                if (result.equals("OK")) {
                    // The page advances only when entities arrive. An EMPTY or ERROR result keeps
                    // currentPage, so the next refresh requests the same page again.
                    currentPage++;
                    lstEntity_.addAll(loaded);
                    adapter.notifyDataSetChanged();

                }
                else
                {
                    if (result.equals("EMPTY"))
                    {
                        msg = "Sin resultados para el grupo solicitado.";
                    }
                    else
                    {
                        msg =  "Se produjo un error al descargar el grupo de entidades.    " + result;
                    }
                }
                System.out.println(msg);
                // Cleared on every outcome so later refresh calls are not blocked.
                refreshing = false;
                pbFragment.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
            catch (Exception e){
                Log.e("com.eldabex.catalog", e.getMessage());
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled page appends nothing and leaves currentPage unchanged.
            refreshing=false;
            try
            {
                pbFragment.setVisibility(View.GONE);
            }
            catch (Exception e){
                Log.e("com.eldabex.catalog",e.getMessage());
            }
        }
    }
}
