/*
 * Shows catalog search results in a grid, loading entities from the web service one page of ids at
 * a time and fetching the next page when the last loaded row is bound. onCreateView wires the
 * views and calls loadEntities, which resets the list and page counter and starts
 * LoadingCategoryEntities. That task gets the id list for the whole search, builds a PaginatorList
 * over it, downloads the first page and attaches a new AdapterEntities.
 * AdapterEntities.onBindViewHolder calls loadNextPage, whose LoadingNextPageEntities appends a
 * page and advances currentPage. The refreshing flag, shared by both tasks and the adapter, marks
 * a download in progress, and FragmentResultListener hears of the search response and of each
 * page.
 */
package com.eldabex.catalog.ui.fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.shimmer.Shimmer;
import com.eldabex.catalog.component.shimmer.ShimmerTextView;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.auxiliar.RespuestaBusqueda;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.activity.ActivityEntityDetail;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.PaginatorList;
import com.eldabex.catalog.webservice.Services;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class FragmentResults extends Fragment {
    private ProgressBar pbFragment;
    private RecyclerView rvResultSearch;
    private AdapterEntities adapter;
    private ImageView ivErrorMessage;
    private Button btnRetry;
    private TextView tvErrorMessage;

    /**
     * Entities loaded so far, in page order; the adapter reads this list directly, so each change
     * must be followed by notifyDataSetChanged or a new adapter.
     */
    private List<Entity_> lstEntity_ = new ArrayList<>();
    /**
     * These search parameters are set only by newInstance and passed unchanged to
     * getEntitiesSearch.
     */
    private long place_id;
    private long category_id;
    private long category_id2;
    private long brand_id;
    private String text_to_search;
    private String query_filter;
    private String query_sort;
    /**
     * Holds the id list for the whole search; onBindViewHolder compares a row's id with its last
     * id to decide whether more pages remain.
     */
    private RespuestaBusqueda respuestaBusqueda;

    private CurrencyConverter currencyConverter;

    /**
     * 1-based number of the page getNextKeysEntities asks for next; each successful download adds
     * one, so after the first page it is 2.
     */
    private int currentPage = 1;
    /**
     * Built by LoadingCategoryEntities with 15 as its page size, and null until a search returns
     * ids.
     */
    private PaginatorList paginator;

    /**
     * True from a task's onPreExecute until it finishes or is cancelled; while it is true the
     * adapter asks for no further page.
     */
    private boolean refreshing = false;
    private LoadingCategoryEntities taskCategory;
    private LoadingNextPageEntities taskPage;

    public FragmentResults() {
        // Required empty public constructor
    }

    /**
     * The parameters go straight into fields rather than an arguments Bundle;
     * setRetainInstance(true) keeps this instance, and so these fields, when the activity is
     * recreated.
     */
    public static FragmentResults newInstance(long place_id, long category_id, long category_id2, long brand_id, String text_to_search, String query_conditionals, String query_sort) {
        FragmentResults fragment = new FragmentResults();
        fragment.place_id = place_id;
        fragment.category_id = category_id;
        fragment.category_id2 = category_id2;
        fragment.brand_id = brand_id;
        fragment.text_to_search = text_to_search;
        fragment.query_filter = query_conditionals;
        fragment.query_sort = query_sort;
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only searches of three or more characters go into the history; null or a two-character
        // text such as "ab" is skipped.
        if (text_to_search != null && text_to_search.length() > 2) {
            AppPreferences preferences = new AppPreferences(getActivity());
            preferences.SEARCH.addSearchHistory(text_to_search);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_results, container, false);
        pbFragment = (ProgressBar) view.findViewById(R.id.pbFragment);
        rvResultSearch = (RecyclerView) view.findViewById(R.id.rvResultSearch);
        ivErrorMessage = (ImageView) view.findViewById(R.id.ivErrorMessage);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        tvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);

        // The column count comes from resources, so it can differ between configurations.
        int quantity_grid = getResources().getInteger(R.integer.quantity_grid_cards);
        RecyclerView.LayoutManager lm = new GridLayoutManager(getActivity(), quantity_grid);
        rvResultSearch.setLayoutManager(lm);
        btnRetry.setOnClickListener(onClickRetry);
        // Each new view starts with an empty list and response before loadEntities runs.
        lstEntity_ = new ArrayList<>();
        respuestaBusqueda = new RespuestaBusqueda();
        currencyConverter = new CurrencyConverter(getActivity());
        loadEntities();
        return view;
    }

    /**
     * Retry reruns the full search from the first page.
     */
    private View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadEntities();
        }
    };

    /**
     * Offline, shows the no-connection image, text and retry button and starts nothing. Online,
     * hides those views, empties the list, resets the response and currentPage to 1, notifies an
     * existing adapter so old rows disappear, and starts a new LoadingCategoryEntities.
     */
    private void loadEntities() {
        if (!Functions.isOnline(getActivity())) {
            ivErrorMessage.setImageResource(R.drawable.image_banner_default);
            ivErrorMessage.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.VISIBLE);
            tvErrorMessage.setVisibility(View.VISIBLE);
            ivErrorMessage.setImageResource(R.drawable.image_no_conection);
            tvErrorMessage.setText("NO TIENE CONEXION");
        } else {
            btnRetry.setVisibility(View.GONE);
            tvErrorMessage.setVisibility(View.GONE);
            ivErrorMessage.setVisibility(View.GONE);

            lstEntity_.clear();
            respuestaBusqueda = new RespuestaBusqueda();
            currentPage = 1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // While a download runs, both tasks are cancelled so their results do not land after
            // the reset; taskPage is nulled so the old page task's onCancelled sees it is no
            // longer current.
            if (refreshing) {
                if (taskCategory != null) {
                    taskCategory.cancel(true);
                }
                if (taskPage != null) {
                    taskPage.cancel(true);
                    taskPage = null;
                }
                refreshing = false;
            }
            // taskCategory is replaced before the old task's onCancelled runs on the main thread,
            // so that callback finds taskCategory != this and leaves the views to the new search.
            taskCategory = new LoadingCategoryEntities();
            taskCategory.execute();
        }
    }

    /**
     * An empty key string means the paginator has no page at currentPage, so nothing starts. A
     * running page task is cancelled first; the new task's onPreExecute sets refreshing again.
     */
    private void loadNextPage() {
        String entities_keys = getNextKeysEntities();
        if (!entities_keys.isEmpty()) {
            if (taskPage != null) {
                taskPage.cancel(true);
                refreshing = false;
            }
            taskPage = new LoadingNextPageEntities();
            taskPage.execute();
        }
    }

    /**
     * Runs a new search: the id list on the background thread, then the first page, with results
     * routed through onProgressUpdate and onPostExecute.
     */
    class LoadingCategoryEntities extends AsyncTask<String, Object, String> {
        private List<Entity_> resultPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshing = true;
            pbFragment.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The result starts as "CONEXION", and the SocketException catch sets nothing, so that
            // failure shows the no-connection message.
            String result = "CONEXION";
            try {
                //para precios
                Client client = new AppPreferences(getContext()).APP_DATA.getClient();

                // Both timeouts are 5; a SocketTimeoutException maps to "TIEMPO DE ESPERA" below.
                Services services = new Services(getActivity());
                services.setTimeOutSeconds(5, 5);
                // A null response or an empty id list gives "VACIO" and builds no paginator.
                respuestaBusqueda = services.getEntitiesSearch(place_id, category_id, category_id2, brand_id, text_to_search, query_filter, query_sort);
                if (respuestaBusqueda != null && !respuestaBusqueda.getLstIdEntity().isEmpty()) {
                    // Reset so getNextKeysEntities asks the new paginator for page 1.
                    currentPage = 1;
                    paginator = new PaginatorList(respuestaBusqueda.getLstIdEntity(), 15);
                    // Each payload is tagged with a string, so onProgressUpdate can tell the
                    // search response ("resultado") from the first page ("pagina").
                    publishProgress("resultado", respuestaBusqueda);

                    // For ids 12, 15 and 31 the keys are "(12,15,31)"; the client's price list
                    // code is sent as well.
                    resultPage = services.getEntitiesGroup(getNextKeysEntities(), query_sort, client.getCode_price_list());
                    publishProgress("pagina", resultPage);
                    result = "OK";
                } else {
                    result = "VACIO";
                }
            } catch (SocketException e) {
            } catch (SocketTimeoutException e) {
                result = "TIEMPO DE ESPERA";
            } catch (Exception e) {
                result = "ERROR";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread and dispatches each payload to the listener by its tag.
            switch ((String) values[0]) {
                case "resultado":
                    fragmentResultListener.onResultsDownloaded((RespuestaBusqueda) values[1]);
                    break;
                case "pagina":
                    fragmentResultListener.onPageResultsDownloaded((ArrayList<Entity_>) values[1]);
                    break;
            }
        }

        /**
         * Sets the error layout first (error image, text and retry shown, grid hidden), then each
         * case overrides it. Any result not named, including "ERROR", gets the generic error
         * message.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                refreshing = false;
                pbFragment.setVisibility(View.GONE);
                ivErrorMessage.setVisibility(View.VISIBLE);
                tvErrorMessage.setVisibility(View.VISIBLE);
                rvResultSearch.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                switch (result) {
                    case "OK":
                        ivErrorMessage.setVisibility(View.GONE);
                        tvErrorMessage.setVisibility(View.GONE);
                        btnRetry.setVisibility(View.GONE);
                        rvResultSearch.setVisibility(View.VISIBLE);
                        // The first page is appended and currentPage moves from 1 to 2, so the
                        // next request is page 2.
                        lstEntity_.addAll(resultPage);
                        currentPage++;
                        // A new adapter per search, bound to the same lstEntity_ list.
                        adapter = new AdapterEntities();
                        rvResultSearch.setAdapter(adapter);
                        break;

                    case "CONEXION":
                        ivErrorMessage.setImageResource(R.drawable.image_no_conection);
                        tvErrorMessage.setText("NO TIENE CONEXION");
                        break;
                    case "TIEMPO DE ESPERA":
                        ivErrorMessage.setImageResource(R.drawable.image_slow_conection);
                        tvErrorMessage.setText("LA CONEXION ESTA DEMORANDO");
                        break;
                    // No results: retry is hidden and the listener gets an empty RespuestaBusqueda
                    // in place of a real one.
                    case "VACIO":
                        ivErrorMessage.setImageResource(R.drawable.image_no_results);
                        tvErrorMessage.setText("NO SE ENCONTRARON RESULTADOS");
                        btnRetry.setVisibility(View.GONE);
                        fragmentResultListener.onResultsDownloaded(new RespuestaBusqueda());
                        break;
                    default:
                        ivErrorMessage.setImageResource(R.drawable.image_error);
                        tvErrorMessage.setText("OCURRIO UN ERROR INESPERADO");
                        break;
                }

            } catch (Exception ex) {
                Log.e("com.eldabex.catalog", ex.getMessage());
            }
        }

        @Override
        protected void onCancelled() {
            // A task replaced by a newer search leaves the shared views and flag to that search.
            if (taskCategory != this) {
                super.onCancelled();
                return;
            }
            // Only the current task gets here: it clears refreshing, hides the progress bar and
            // sets the generic error text.
            refreshing = false;
            try {
                pbFragment.setVisibility(View.GONE);
                rvResultSearch.setVisibility(View.VISIBLE);
                ivErrorMessage.setImageResource(R.drawable.image_error);
                tvErrorMessage.setText("OCURRIO UN ERROR INESPERADO");
            } catch (Exception ex) {
                Log.e("com.eldabex.catalog", ex.getMessage());
            }
            super.onCancelled();
        }
    }

    /**
     * Downloads the page at currentPage and appends it; the listener gets each page through
     * publishProgress.
     */
    class LoadingNextPageEntities extends AsyncTask<String, Object, String> {
        private List<Entity_> resultPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshing = true;
            pbFragment.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The default is "ERROR" and the catch leaves it, so any exception ends in the toast
            // in onPostExecute.
            String result = "ERROR";
            try {
                //para precios
                Client client = new AppPreferences(getContext()).APP_DATA.getClient();
                Services services = new Services(getActivity());
                services.setTimeOutSeconds(5, 5);
                // getNextKeysEntities runs here with currentPage not yet advanced; onPostExecute
                // advances it after a success.
                resultPage = services.getEntitiesGroup(getNextKeysEntities(), query_sort, client.getCode_price_list());
                publishProgress(resultPage);
                result = "OK";

            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                refreshing = false;
                pbFragment.setVisibility(View.GONE);
                // On "OK" the page is appended, currentPage goes up by one and the existing
                // adapter is notified; otherwise a toast is shown and nothing is appended.
                if (result.equals("OK")) {
                    lstEntity_.addAll(resultPage);
                    currentPage++;
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "No se logro descargar.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Log.e("com.eldabex.catalog", String.valueOf(ex.getMessage()));
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            fragmentResultListener.onPageResultsDownloaded((ArrayList<Entity_>) values[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A task replaced in loadNextPage or nulled in loadEntities leaves refreshing and the
            // progress bar to the newer load.
            if (taskPage != this) {
                return;
            }
            refreshing = false;
            try {
                pbFragment.setVisibility(View.GONE);
            } catch (Exception ex) {
                Log.e("com.eldabex.catalog", ex.getMessage());
            }
        }
    }

    /**
     * Binds rows straight from lstEntity_ and reads the fragment's refreshing flag, response and
     * currency converter.
     */
    public class AdapterEntities extends RecyclerView.Adapter<AdapterEntities.ViewHolder> {


        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivEntityImage;
            public TextView tvEntityName;
            public TextView tvEntityBrand;
            public TextView tvEntityPrice;
            public RelativeLayout rlOfferDisplay;
            public CardView card_view;
            public TextView tvNotAvailable;
            /** The offer shimmer last started on this row, if any. */
            public Shimmer shimmer;

            public ViewHolder(View view) {
                super(view);
                ivEntityImage = (ImageView) view.findViewById(R.id.ivEntityImage);
                tvEntityName = (TextView) view.findViewById(R.id.tvEntityName);
                tvEntityBrand = (TextView) view.findViewById(R.id.tvEntityBrand);
                tvEntityPrice = (TextView) view.findViewById(R.id.tvEntityPrice);
                rlOfferDisplay = (RelativeLayout) view.findViewById(R.id.rlOfferDisplay);
                card_view = (CardView) view.findViewById(R.id.card_view);
                tvNotAvailable = (TextView) view.findViewById(R.id.tvNotAvailable);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_entity_search, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The price is shown only when above zero, converted to the selected currency, with
            // that currency's abbreviation appended.
            Entity_ entity = lstEntity_.get(position);
            holder.tvEntityName.setText(entity.getName());
            holder.tvEntityBrand.setVisibility(View.GONE);
            if (entity.getPrice() > 0) {
                holder.tvEntityPrice.setVisibility(View.VISIBLE);
                holder.tvEntityPrice.setText(currencyConverter.toCurrencySelectedString(entity.getPrice(), entity.getCurrency_id()) +
                        " " + currencyConverter.currencySelected.getAbbreviation());
            } else {
                holder.tvEntityPrice.setVisibility(View.GONE);
            }
            if (Functions.isValidString(entity.getImage())) {
                // The image URL is App.CATALOG_IMAGEN followed by "min1_" and the entity's image
                // name; without a valid name a default image is shown.
                Glide.with(getActivity()).load(App.CATALOG_IMAGEN + "min1_" + entity.getImage()).into(holder.ivEntityImage);
            } else {
                holder.ivEntityImage.setImageResource(R.drawable.image_default);
            }
            // A recycled row stops the shimmer it started for the offer it showed before.
            if (holder.shimmer != null)
                holder.shimmer.cancel();
            if (Functions.isValidString(entity.getOffer())) {
                holder.rlOfferDisplay.setVisibility(View.VISIBLE);
                ShimmerTextView tvOfferDisplay = (ShimmerTextView) holder.rlOfferDisplay.findViewById(R.id.tvOfferDisplay);

                tvOfferDisplay.setText(entity.getOffer());
                Shimmer shimmer = new Shimmer();
                // The offer text shimmers with a repeat count of 3 * 50 = 150.
                shimmer.setRepeatCount(3 * 50);
                shimmer.start(tvOfferDisplay);
                // Kept on the holder so the next bind of this row can cancel it.
                holder.shimmer = shimmer;
            } else {
                holder.rlOfferDisplay.setVisibility(View.GONE);
            }
            holder.tvNotAvailable.setVisibility(View.GONE);

            // The entity travels as the card's tag so onClickEntity can read it.
            holder.card_view.setTag(entity);
            holder.card_view.setOnClickListener(onClickEntity);

            // Load the next page when the last loaded item is shown and it is not the last result
            if (!refreshing) {
                // Only the last loaded row can trigger a load. With 15 of 40 ids loaded, binding
                // row 14 compares its id with the 40th id; they differ, so the next page is
                // requested.
                if (position == lstEntity_.size() - 1) {
                    if (!entity.getId().equals(respuestaBusqueda.getLstIdEntity().get(respuestaBusqueda.getLstIdEntity().size() - 1))) {
                        loadNextPage();
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            return lstEntity_.size();
        }
    }


    /**
     * Opens the detail screen with the tapped entity as the "entity" extra, using a scene
     * transition when SDK_INT is above 20.
     */
    private View.OnClickListener onClickEntity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), ActivityEntityDetail.class);
            intent.putExtra("entity", (Entity_) v.getTag());
            if (Build.VERSION.SDK_INT > 20) {
                getActivity().startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
            } else {
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Returns the ids of page currentPage as "(7,9)" for ids 7 and 9, or "" for an empty page. It
     * needs the paginator that LoadingCategoryEntities builds.
     */
    public String getNextKeysEntities() {
        List<Long> lstNextPage = paginator.getListPage(currentPage);
        return lstNextPage.isEmpty() ? "" : "(" + TextUtils.join(",", lstNextPage) + ")";

    }

    /**
     * Replaces the default no-op listener; set it before the first search finishes to receive its
     * callbacks.
     */
    public void setFragmentResultListener(FragmentResultListener fragmentResultListener) {
        this.fragmentResultListener = fragmentResultListener;
    }

    /**
     * The no-op default lets the tasks call the listener without a null check.
     */
    private FragmentResultListener fragmentResultListener = new FragmentResultListener() {
        @Override
        public void onResultsDownloaded(RespuestaBusqueda respuesta) {

        }

        @Override
        public void onPageResultsDownloaded(List<Entity_> lstEntity_) {

        }
    };

    /**
     * Callbacks, made on the main thread, for the search response and for each downloaded page.
     */
    public interface FragmentResultListener {
        void onResultsDownloaded(RespuestaBusqueda respuesta);

        void onPageResultsDownloaded(List<Entity_> lstEntity_);
    }
}
