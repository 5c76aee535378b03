/*
 * Binds catalog entities to RecyclerView rows whose layout, price line and favorite toggle depend
 * on stored settings and preferences. The constructor reads two classification flags once and
 * caches the favorite ids. onCreateViewHolder uses the image flag to pick a layout.
 * onBindViewHolder fills each row, starts an offer shimmer, and asks the owning TabFragment to
 * load more when the last row is bound before the search result's final id. Favorite clicks write
 * through AppPreferences and re-read the id list so later binds see the change.
 */
package com.eldabex.catalog.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.component.shimmer.Shimmer;
import com.eldabex.catalog.component.shimmer.ShimmerTextView;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.fragment.TabFragment;
import com.eldabex.catalog.util.Functions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Custom Adapter for RecyclerView.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<HolderRecyclerViewItem> {

    /**
     * Assigned by reference in the constructor, so getItemCount and binding read whatever list the
     * caller passed, including later changes the caller makes to it.
     */
    private List<Entity_> itemList;
    private Context context;
    private TabFragment fragment;
    private AppPreferences appPreferences;
    /**
     * Favorite entity ids as last read from preferences. Binding uses them to choose the favorite
     * icon, and the click handler replaces the list after every add or remove.
     */
    private ArrayList<Long> lstFavorites;

    /**
     * Both flags stay false unless loadConfigurations finds the matching classification set to SI.
     */
    private boolean showImage = false;
    private boolean showPrice = false;

    /**
     * Constructor.
     *
     * @param context                The context to use.
     * @param lEntity                The Entity instance list to use.
     * @param fragmentCatalogProduct The fragment calling this adapter.
     */
    public RecyclerAdapter(Context context, List<Entity_> lEntity, TabFragment fragmentCatalogProduct) {
        this.itemList = lEntity;
        this.context = context;
        this.fragment = fragmentCatalogProduct;

        // Favorites and the two display flags are loaded before any view holder exists, because
        // onCreateViewHolder reads showImage to pick the layout.
        appPreferences = new AppPreferences(context);
        lstFavorites = appPreferences.FAVORITE.getFavorites();

        loadConfigurations();
    }

    private void loadConfigurations() {

        DClassification dClassification = new DClassification(context);
        Classification clfShowImage = dClassification.get(Constantes.Publications_Parameters.MOSTRAR_IMAGENES);
        Classification clfShowPrice = dClassification.get(Constantes.Publications_Parameters.MOSTRAR_PRECIO);

        // A missing classification, or any value other than SI ignoring case, leaves the flag
        // false; "si" enables it, "NO" does not.
        if (clfShowImage != null && clfShowImage.getValue().equalsIgnoreCase("SI")) {
            showImage = true;
        }

        if (clfShowPrice != null && clfShowPrice.getValue().equalsIgnoreCase("SI")) {
            showPrice = true;
        }
    }

    @Override
    public HolderRecyclerViewItem onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView;

        // The layout is chosen per adapter rather than per viewType, so every row shares one
        // layout. Bind toggles vLeftOffer only when this no-image branch is in use.
        if (showImage) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_product_grid, null);
        } else {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_product_without_image, null);
        }
        HolderRecyclerViewItem rcv = new HolderRecyclerViewItem(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(HolderRecyclerViewItem holder, int position) {

        if (position >= 0) {

            // Nothing is bound while the fragment's search result is empty, so a recycled row
            // keeps its old content.
            if (fragment.respuestaBusqueda.getSize() != 0) {
                final Entity_ entity = itemList.get(position);

                //Debemos cargar mas datos si ya estamos en el ultimo y el id del ultimo es diferente al ultimo resultado de busqueda
                if ((position == (itemList.size() - 1)) && !itemList.get(position).getId().equals(fragment.respuestaBusqueda.getLstIdEntity().get(fragment.respuestaBusqueda.getSize() - 1))) {
                    // Paging example: with 20 loaded items and 50 result ids, binding position 19
                    // whose id is not the 50th result id calls refresh(true). Once the last loaded
                    // id equals the final result id, no further refresh is requested.
                    fragment.refresh(true);
                }

                holder.ibFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The list is re-read on each click because clicks on other rows may have
                        // changed the stored favorites since this row was bound. The captured
                        // entity belongs to this binding.
                        ImageView ivFavorite = (ImageView) v;
                        //Recargamos la lista de favoritos
                        lstFavorites = appPreferences.FAVORITE.getFavorites();

                        //Verificamos si es un favorito o no
                        if (!lstFavorites.contains(entity.getId())) {
                            //Adicionamos a la lista de favoritos
                            appPreferences.FAVORITE.addFavoriteEntity(entity);
                            // After an add, the icon switches to icon_favorite and a tracking
                            // action is sent; a removal sends no tracking action.
                            lstFavorites = appPreferences.FAVORITE.getFavorites();
                            ivFavorite.setImageResource(R.drawable.icon_favorite);

                            //Tracklog
                            ThisApplication.trackingSender.sendAction("agregarFavorito/" + entity.getId(), "AGREGAR FAVORITO", null, entity.getName());
                        } else {
                            //Eliminamos de la lista de favoritos
                            appPreferences.FAVORITE.removeFavoriteEntity(entity.getId());
                            lstFavorites = appPreferences.FAVORITE.getFavorites();
                            ivFavorite.setImageResource(R.drawable.icon_favorite_yellow);
                        }
                    }
                });

                // Asignamos los datos a la vista
                holder.tvTittleItem.setText(entity.getName());
                holder.tvDescriptionTittle.setText(entity.getSummary());
                holder.tvProductCharacteristics.setText(getCharacteristics(entity));

                // The price line appears only when the flag is on and the price is positive; zero
                // or a negative price hides it. For example, 1234.5 shows as "Precio 1,234.50
                // USD".
                if (showPrice && entity.getPrice() > 0) {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText("Precio " + formatDouble(entity.getPrice()) + " USD");
                } else {
                    holder.tvPrice.setVisibility(View.GONE);
                }

                // A recycled row stops the shimmer it started for the offer it showed before.
                if (holder.shimmer != null)
                    holder.shimmer.cancel();
                if (Functions.isValidString(entity.getOffer())) {
                    // The offer area is shown for any offer text that Functions.isValidString
                    // accepts and hidden otherwise, so a recycled row never keeps a stale offer.
                    holder.view.findViewById(R.id.rlOfferDisplay).setVisibility(View.VISIBLE);

                    if (!showImage) {
                        holder.view.findViewById(R.id.vLeftOffer).setVisibility(View.VISIBLE);
                    }

                    ShimmerTextView tvOfferDisplay = (ShimmerTextView) holder.view.findViewById(R.id.tvOfferDisplay);
                    tvOfferDisplay.setText(entity.getOffer());
                    Shimmer shimmer = new Shimmer();
                    // The animation repeats 100 times per bind. Keeping it on the holder lets the
                    // next bind of this row cancel it.
                    shimmer.setRepeatCount(100);
                    shimmer.start(tvOfferDisplay);
                    holder.shimmer = shimmer;
                } else {
                    holder.view.findViewById(R.id.rlOfferDisplay).setVisibility(View.GONE);

                    if (!showImage) {
                        holder.view.findViewById(R.id.vLeftOffer).setVisibility(View.GONE);
                    }
                }

                //Verificamos si es un favorito o no
                if (!lstFavorites.contains(entity.getId())) {
                    // The icon comes from the list cached at construction or at the last click.
                    // icon_favorite marks a favorite, the same pairing the click handler uses.
                    holder.ibFavorite.setImageResource(R.drawable.icon_favorite_yellow);
                } else {
                    holder.ibFavorite.setImageResource(R.drawable.icon_favorite);
                }

                //Guardamos el elemento completo
                holder.view.setTag(entity);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Rounds to two decimals with Redondear, then formats with English symbols, comma grouping and
     * exactly two decimals: 1234.5 gives "1,234.50" and 0.456 gives "0.46".
     */
    public static String formatDouble(Double valor) {

        Double number = Redondear(valor, 2);
        DecimalFormat df1 = new DecimalFormat("###,##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        return df1.format(number);
    }

    /**
     * Scales by 10^digitos, rounds with Math.rint and scales back: 3.14159 with 2 digits becomes
     * 314.159, rounds to 314, then 3.14. Math.rint sends exact halves to the even neighbour, and
     * digitos up to 9 keep the power exact in an int.
     */
    public static double Redondear(double numero, int digitos) {
        int cifras = (int) Math.pow(10, digitos);
        return Math.rint(numero * cifras) / cifras;
    }

    /**
     * Builds the characteristics text: the company name after "Marca P.: ", plus a "Modelo:" line
     * with the address only when the trimmed address is a valid string.
     */
    private String getCharacteristics(Entity_ entity) {
        String result = "Marca P.: " + entity.getCompany().getName();

        if (Functions.isValidString(entity.getAddress().trim()))
            result = result + "\nModelo:   " + entity.getAddress();

        return result;
    }

}
