/*
 * Shows the user's favorite entities and lets them delete several at once. The favorite ids live
 * in AppPreferences. LoadingNextPageEntities reads them in pages, fetches each page through
 * Services and uses cached entities when a page can't be fetched. It then copies the result into
 * the favorites list behind a new AdapterFavorites. The delete menu item switches a selection mode
 * held in bIsActiveDelete. The first tap enters the mode. The second tap removes every entity
 * marked with status -1 and reloads. Back leaves the mode by setting every status to 0.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.adapter.AdapterFavorites;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.PaginatorList;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.List;

public class ActivityFavorites extends AppCompatActivity
{
    private AppPreferences prefs;
    private ProgressBar pbFragment;
    private TextView tvWithoutFavorites;
    /**
     * Null until onCreateOptionsMenu runs. The load task checks for null before it touches this
     * item.
     */
    MenuItem menuDelete;
    /**
     * This list object is created once in onCreate and is only cleared and refilled after that,
     * never replaced. It is public together with adapter and bIsActiveDelete, and the adapter is
     * built from this activity alone.
     */
    public ArrayList<Entity_> favorites;
    public AdapterFavorites adapter;
    public boolean bIsActiveDelete = false;

    private ListView lvFavorites;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favorites);

        ThisApplication.trackingSender.sendAction("favoritos", "VISITAR PAGINA");
        initComponents();

        prefs = new AppPreferences(this);

        favorites = new ArrayList<>();
        lvFavorites.setOnItemClickListener(onItemList);

        // The first load starts as soon as the views exist. The menu may not have been created
        // yet, which is why the task guards menuDelete.
        LoadingNextPageEntities load = new LoadingNextPageEntities();
        load.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_favorites, menu);
        menuDelete = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_delete:
                deleteFavorites();    //Obtener de la seleccion de articulos
                break;
            default:
                break;
        }
        // The handled flag comes from the superclass even after a delete tap has been handled
        // here.
        return super.onOptionsItemSelected(item);
    }

    private void initComponents()
    {
        lvFavorites = (ListView)findViewById(R.id.lvFavorites);

        tvWithoutFavorites = (TextView)findViewById(R.id.tvWithoutFavorites);
        pbFragment = (ProgressBar)findViewById(R.id.pbFragment);

        // Cargar componentes toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
    }

    public  void deleteFavorites()
    {
        // The method returns without doing anything when no rows are on screen. This checks the
        // list view's child views, not the size of favorites.
        if (lvFavorites.getChildCount() == 0)
        {
            return;
        }
        // Second tap, which confirms the deletion. Marked ids are removed from storage first. The
        // reload then rebuilds the list from the remaining ids, and its onPostExecute ends
        // selection mode.
        if (bIsActiveDelete)
        {
            for (Entity_ entity : this.favorites)
            {
                if (entity.getStatus().equals(-1))
                {
                    prefs.FAVORITE.removeFavoriteEntity(entity.getId());
                }
            }
            ThisApplication.trackingSender.sendAction("eliminarFavoritos", "PULSAR BOTON");
            LoadingNextPageEntities load = new LoadingNextPageEntities();
            load.execute();
        } else
        {
            // First tap, which enters selection mode. The icon becomes a confirm mark, and the
            // adapter is refreshed so the rows can show the mode.
            bIsActiveDelete = true;
            menuDelete.setIcon(R.drawable.ic_ok);
            adapter.notifyDataSetChanged();
        }
        // After a confirmed deletion this runs before the reload finishes, so it still reflects
        // the old list. onPostExecute sets the visibility again once the new list is in place.
        tvWithoutFavorites.setVisibility(this.favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * In selection mode, back clears every mark by setting the status to 0 and leaves the mode.
     * Only a back press outside selection mode closes the screen.
     */
    public void backButtonPressed()
    {
        if (bIsActiveDelete)
        {
            menuDelete.setIcon(R.drawable.icon_delete);
            for (Entity_ entity : this.favorites)
            {
                entity.setStatus(0);
            }
            bIsActiveDelete = false;
            adapter.notifyDataSetChanged();
            tvWithoutFavorites.setVisibility(this.favorites.isEmpty() ? View.VISIBLE : View.GONE);
        } else
        {
            // Calls the superclass directly because this class's onBackPressed routes back into
            // this method.
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed()
    {
        backButtonPressed();
    }

    //region Listener Metodos

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };

    private AdapterView.OnItemClickListener onItemList = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A row opens the detail screen only outside selection mode, and only when its view
            // carries an Entity_ tag.
            if (view.getTag() != null && !bIsActiveDelete)
            {
                Entity_ entity = (Entity_) view.getTag();
                Intent intent = new Intent(ActivityFavorites.this, ActivityEntityDetail.class);
                intent.putExtra("entity", entity);
                startActivity(intent);
            }
        }
    };

    //endregion

    //region Background and webservices methods

    class LoadingNextPageEntities extends AsyncTask<String, String, String>
    {
        /**
         * Filled on the background thread and copied into favorites only in onPostExecute on the
         * main thread.
         */
        private final ArrayList<Entity_> loaded = new ArrayList<>();

        public LoadingNextPageEntities()
        {
            super();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The list is replaced by this load, so the old adapter must not read it meanwhile.
            lvFavorites.setAdapter(null);
            pbFragment.setVisibility(View.VISIBLE);
            if (menuDelete != null)
            {
                menuDelete.setVisible(false);
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            List<Long> lstIdFavorites, lstIdPage;
            String strQuery;
            Services services;
            Client client;

            lstIdFavorites = prefs.FAVORITE.getFavorites();
            client = prefs.APP_DATA.getClient();

            // The stored ids are wrapped with 20 as the size argument, and the loop below asks for
            // pages numbered 1 through getQuantityPages.
            PaginatorList paginator = new PaginatorList(lstIdFavorites, 20);
            services = new Services(ActivityFavorites.this);
            // Timeouts of 5 and 5 seconds are set on the service. Any page that fails falls back
            // to the cache below.
            services.setTimeOutSeconds(5,5);

            loaded.clear();

            for (int page = 1; page <= paginator.getQuantityPages(); page++)
            {
                List<Entity_> list = null;
                lstIdPage = paginator.getListPage(page);

                if (!lstIdPage.isEmpty())
                {
                    // Each page becomes one parenthesized, comma-separated id list, such as
                    // (12,15,40). An empty page sends (0) instead of ().
                    strQuery = "(" + TextUtils.join(",", lstIdPage) + ")";
                } else
                {
                    strQuery = "(0)";
                }
                try
                {
                    // When there is no connection or the call throws, list stays null and the page
                    // is served from the cache instead.
                    if ( Functions.isConnected(ActivityFavorites.this) )
                    {
                        list = services.getEntitiesGroup(strQuery, "", client.getCode_price_list());
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                if (list != null)
                {
                    for (Long id : lstIdPage)
                    {
                        // indexOf uses equals, so this finds the returned entity that equals an
                        // Entity_ built from the id alone.
                        int idx = list.indexOf(new Entity_(id));

                        if (idx >= 0)
                        {
                            // Entities are added in favorite-id order, not in the order the server
                            // returned them, and each one found refreshes its cached copy.
                            loaded.add(list.get(idx));
                            prefs.CACHE.addCachedEntity(list.get(idx));
                        } else {
                            // An id that a successfully fetched page did not return is removed
                            // from the stored favorites.
                            prefs.FAVORITE.removeFavoriteEntity(id);
                        }
                    }
                } else
                {
                    // The page could not be fetched. Cached copies are used, ids with no cached
                    // copy are skipped, and no favorite is removed in this case.
                    for (Long id : lstIdPage)
                    {
                        Entity_ entity = prefs.CACHE.getCachedEntity(id);
                        if (entity != null)
                        {
                            loaded.add( entity );
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // On the main thread the loaded entities replace the list contents. A new adapter
                // is attached and selection mode is reset with the delete icon restored.
                favorites.clear();
                favorites.addAll(loaded);
                pbFragment.setVisibility(View.GONE);
                tvWithoutFavorites.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
                adapter = new AdapterFavorites(ActivityFavorites.this);
                lvFavorites.setAdapter(adapter);
                bIsActiveDelete = false;
                if (menuDelete != null)
                {
                    menuDelete.setIcon(R.drawable.icon_delete);
                    menuDelete.setVisible(true);
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            try
            {
                // Cancelling the load task closes the whole screen.
                finish();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    //endregion
}
