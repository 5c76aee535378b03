/*
 * Binds the TabFragment's search results to catalog product rows. Two classification parameters,
 * read once in the constructor, decide the layout (with or without image) and whether prices
 * appear. Favorites live in `AppPreferences`. Each row's star button adds or removes its entity
 * there, re-reads the id list and sends a tracking action on add, and the same cached list sets
 * the star icon when a row is built. Drawing the last loaded row asks the fragment for the next
 * page unless that row already holds the response's final id. The static helpers round and format
 * prices.
 */
package com.eldabex.catalog.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdapterPublications3 extends BaseAdapter {

	private List<Entity_> lstEntity = new ArrayList<Entity_>();
	private Activity activity;
	private TabFragment fragment;

	/**
	 * Cached favorite ids, loaded at construction and re-read on every star click so each row's
	 * icon matches the stored set when it is drawn.
	 */
	private ArrayList<Long> lstFavorites;
	private boolean showImage=false,showPrice=false;
	private AppPreferences appPreferences;
	private HashMap<Long,Classification> modalidades;

	public AdapterPublications3(List<Entity_>lstEntity,  Activity activity, TabFragment fragmentActivity) {

		this.lstEntity=lstEntity;
		this.activity = activity;
		this.fragment=fragmentActivity;

		appPreferences=new AppPreferences(activity);
		lstFavorites=appPreferences.FAVORITE.getFavorites();
		modalidades=new HashMap<>();
		List<Classification> mods=new DClassification(activity).list(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION);
		for (Classification m:mods) {

			modalidades.put(m.getId(),m);
		}
		DClassification dClassification=new DClassification(activity);
		Classification clfShowImage=dClassification.get(Constantes.Publications_Parameters.MOSTRAR_IMAGENES);
		Classification clfShowPrice=dClassification.get(Constantes.Publications_Parameters.MOSTRAR_PRECIO);
		if(clfShowImage!=null&&clfShowImage.getValue().equalsIgnoreCase("SI")){
			showImage=true;
		}
		if(clfShowPrice!=null&&clfShowPrice.getValue().equalsIgnoreCase("SI")){
			showPrice=true;
		}
	}

	public int getCount() {

		return lstEntity.size();
	}

	public Object getItem(int position) {

		return lstEntity.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	public View getView(final int position, View convertView, final ViewGroup parent) {



		// The guard checks the response size, which the paging test below relies on when it reads
		// id index `getSize() - 1`.
		if (position >= 0 && fragment.respuestaBusqueda.getSize()!=0 ) {

			// Example: with 30 rows loaded and 80 ids, drawing position 29, whose id is not the
			// 80th, calls `refresh(true)` for the next page.
			final Entity_ entity = lstEntity.get(position);

			// Last loaded item that is not the last result: load the next page
			if(position == lstEntity.size() - 1 && !lstEntity.get(position).getId().equals( fragment.respuestaBusqueda.getLstIdEntity().get(fragment.respuestaBusqueda.getSize() - 1)))
				fragment.refresh(true);

			// The image layout is used only when showing images is enabled. The other layout has
			// no thumbnail, so no image work is done for it.
			if(showImage) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_catalog_product, null);
				ImageView ivImageItem = (ImageView) convertView.findViewById(R.id.ivImageItem);
				ivImageItem.setVisibility(View.VISIBLE);
				// A valid image name loads the "min1_" thumbnail; otherwise the default drawable
				// is set directly without a request.
				if(Functions.isValidString(entity.getImage())) {

					Glide.
							with(activity).
							load(App.CATALOG_IMAGEN + "min1_" + entity.getImage()).
							fallback(R.drawable.image_default).
							into(ivImageItem);
				}else{
					ivImageItem.setImageResource(R.drawable.image_default);
				}
			}else{
				convertView = activity.getLayoutInflater().inflate(R.layout.item_catalog_product_without_image, null);

			}


			// The first row gets extra top padding equal to the header dimension. Rows are freshly
			// inflated, so it never stacks.
			if(position==0){
				convertView.setPadding(
						convertView.getPaddingLeft(),
						convertView.getPaddingTop()+(int)activity.getResources().getDimension(R.dimen.header),
						convertView.getPaddingRight(),
						convertView.getPaddingBottom());
			}




			TextView tvTittleItem = (TextView) convertView.findViewById(R.id.tvTittleItem);
			TextView tvDescriptionTittle = (TextView) convertView.findViewById(R.id.tvDescriptionTittle);
			TextView tvProductCharacteristics = (TextView) convertView.findViewById(R.id.tvProductCharacteristics);
			TextView tvPrice= (TextView) convertView.findViewById(R.id.tvPrice);
			ImageView ibFavorite= (ImageView) convertView.findViewById(R.id.ibFavorite);

			// The listener captures this row's entity. It re-reads favorites before deciding add
			// or remove, so changes made from other rows are seen, then re-reads after the change
			// to keep the cache current.
			ibFavorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					lstFavorites=appPreferences.FAVORITE.getFavorites();
					if(!lstFavorites.contains(entity.getId())){
							appPreferences.FAVORITE.addFavoriteEntity(entity);
							lstFavorites=appPreferences.FAVORITE.getFavorites();
							((ImageView)v).setImageResource(R.drawable.icon_favorite_yellow);
							ThisApplication.trackingSender.sendAction("agregarFavorito/" + entity.getId(), "AGREGAR FAVORITO", null , entity.getName());
					}else{
							appPreferences.FAVORITE.removeFavoriteEntity(entity.getId());
							lstFavorites=appPreferences.FAVORITE.getFavorites();
							((ImageView)v).setImageResource(R.drawable.icon_favorite_gray);

					}
				}
			});

			tvTittleItem.setText(entity.getName());

			tvDescriptionTittle.setText(entity.getSummary());

			// Only a null brand hides the line. `getCharacteristics` also dereferences the brand
			// name and the address.
			if(entity.getMark()==null)
				tvProductCharacteristics.setVisibility(View.GONE);
			else
				tvProductCharacteristics.setText(getCharacteristics(entity));


			// For example, a price of 1234.5 shows as "Precio 1,234.50 USD" through
			// `formatDouble`; prices of zero or below are not shown.
			if(showPrice && entity.getPrice()>0){
				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText("Precio "+formatDouble(entity.getPrice())+" USD");
			}

			//fin precio

			if(Functions.isValidString(entity.getOffer())){
				convertView.findViewById(R.id.rlOfferDisplay).setVisibility(View.VISIBLE);
				// The image-less layout also needs `vLeftOffer` made visible when an offer is
				// shown.
				if(!showImage) {
					convertView.findViewById(R.id.vLeftOffer).setVisibility(View.VISIBLE);
				}
				ShimmerTextView tvOfferDisplay=(ShimmerTextView) 	convertView.findViewById(R.id.tvOfferDisplay);
				tvOfferDisplay.setText(entity.getOffer());
				// Each bind starts a new shimmer on the offer text that repeats 100 times.
				Shimmer shimmer = new Shimmer();
				shimmer.setRepeatCount(100);
				shimmer.start(tvOfferDisplay);
			}



			convertView.findViewById(R.id.tvNotAvailable).setVisibility(View.GONE);

			// The star icon reflects the cached favorites list at bind time: gray when the id is
			// absent, yellow when present.
			if(!lstFavorites.contains(entity.getId())){
				ibFavorite.setImageResource(R.drawable.icon_favorite_gray);
			}else{
				ibFavorite.setImageResource(R.drawable.icon_favorite_yellow);
			}

			convertView.setTag(entity);
			
		}else {
			convertView=new View(activity);
		}
		


		return convertView;

	}


	 /**
	  * Rounds to two decimals, then formats with grouping and exactly two decimals using English
	  * symbols. For example, 1234.567 becomes 1234.57, which prints as "1,234.57", and 0.5 prints
	  * as "0.50".
	  */
	 public static String formatDouble(Double  valor){

		valor = Redondear(valor, 2);
		DecimalFormat df = new DecimalFormat("###,##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
		return df.format(valor);

	}
	 
	/**
	 * Scales by 10^digitos held as an int, rounds with `Math.rint`, then scales back. For example,
	 * 12.3456 with 2 digits gives 1234.56, which rounds to 1235, giving 12.35. `rint` sends ties
	 * to even, so 0.125 gives 12.5, which rounds to 12, giving 0.12.
	 */
	public static double Redondear(double numero, int digitos) 
    {
        int cifras=(int) Math.pow(10,digitos);
        return Math.rint(numero*cifras)/cifras;
    }

	/**
	 * Returns "Marca : <brand>", adding a "Modelo:" line with the address when the trimmed address
	 * is a valid string; a null address would fail at the trim.
	 */
	private String getCharacteristics(Entity_ entity) {

		String strResult ="Marca : " + entity.getMark().getName();
		if(Functions.isValidString(entity.getAddress().trim()))
			strResult+="\nModelo:   " + entity.getAddress();

		return strResult;
	}


}
