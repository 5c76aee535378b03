/*
 * Binds the activity's favorites list to catalog product rows, reading `activity.favorites`
 * directly on every call rather than holding a copy. The constructor reads the show-price
 * classification once, and that flag decides for every row whether a price is drawn. Each
 * `getView` inflates a new row and fills in the image, name, summary, brand and model, price and
 * offer, and hides the favorite button. The delete checkbox writes status -1 or 0 back into the
 * shared list, so the activity can later find the marked items by that status.
 */
package com.eldabex.catalog.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.component.shimmer.Shimmer;
import com.eldabex.catalog.component.shimmer.ShimmerTextView;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.base.Brand;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.activity.ActivityFavorites;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.Functions;

public class AdapterFavorites extends BaseAdapter {
	
	private ActivityFavorites activity;
	private CurrencyConverter currencyConverter;
	private boolean showPrice=false;


	public AdapterFavorites(ActivityFavorites c){
		activity=c;

		currencyConverter=new CurrencyConverter(activity);
		DClassification dClassification=new DClassification(activity);
		Classification clfShowPrice=dClassification.get(Constantes.Publications_Parameters.MOSTRAR_PRECIO);
		// Prices show only when the parameter exists and its value is "SI" in any letter case; a
		// missing parameter leaves them hidden.
		if(clfShowPrice!=null&&clfShowPrice.getValue().equalsIgnoreCase("SI")){
			showPrice=true;
		}
	}

	public int getCount() {
		// The list may still be null before the activity fills it; reporting 0 rows keeps
		// `getView` from indexing into it.
		return activity.favorites==null ? 0 : activity.favorites.size();
	}

	public Object getItem(int position) {
		return activity.favorites.get(position);
	}

	public long getItemId(int position) {
		return position;
	}



	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final Entity_ entity = activity.favorites.get(position);

		// A new row is inflated on every call and `convertView` is ignored, so no state can carry
		// over from another position. This is why the ViewHolder lint is suppressed.
		convertView = activity.getLayoutInflater().inflate(R.layout.item_catalog_product, null);


		ImageView ivImageItem = (ImageView) convertView.findViewById(R.id.ivImageItem);
		ivImageItem.setVisibility(View.VISIBLE);
		// The thumbnail URL is the catalog image base, then the "min1_" prefix, then the entity's
		// image name.
		Glide.
				with(activity).
				load(App.CATALOG_IMAGEN + "min1_" + entity.getImage()).
				fallback(R.drawable.image_default)
				.into(ivImageItem);

		TextView tvTittleItem = (TextView) convertView.findViewById(R.id.tvTittleItem);
		TextView tvDescriptionTittle = (TextView) convertView.findViewById(R.id.tvDescriptionTittle);
		TextView tvProductCharacteristics = (TextView) convertView.findViewById(R.id.tvProductCharacteristics);
		TextView tvPrice= (TextView) convertView.findViewById(R.id.tvPrice);
		ImageView ibFavorite= (ImageView) convertView.findViewById(R.id.ibFavorite);
		ibFavorite.setVisibility(View.GONE);



		tvTittleItem.setText(entity.getName());

		tvDescriptionTittle.setText(entity.getSummary());

		Brand brand=entity.getMark();
		// `getCharacteristics` dereferences the brand's name, so this null and empty check has to
		// run before it is called.
		if( brand== null ||brand.getName()==null || brand.getName().isEmpty()){

			tvProductCharacteristics.setVisibility(View.GONE);
		}else{
			tvProductCharacteristics.setText(getCharacteristics(entity));
		}


		if(showPrice && entity.getPrice()>0 && !entity.getPrice().equals("null")){
			tvPrice.setVisibility(View.VISIBLE);
			// The entity price is converted from its own currency into the converter's selected
			// currency, and that currency's abbreviation is appended.
			tvPrice.setText(currencyConverter.toCurrencySelectedString(entity.getPrice(),entity.getCurrency_id())+" "+currencyConverter.currencySelected.getAbbreviation());
		}

		//fin precio

		if(Functions.isValidString(entity.getOffer())){
			convertView.findViewById(R.id.rlOfferDisplay).setVisibility(View.VISIBLE);
			ShimmerTextView tvOfferDisplay=(ShimmerTextView) 	convertView.findViewById(R.id.tvOfferDisplay);
			tvOfferDisplay.setText(entity.getOffer());
			Shimmer shimmer = new Shimmer();
			shimmer.setRepeatCount(100);
			shimmer.start(tvOfferDisplay);
		}



		convertView.findViewById(R.id.tvNotAvailable).setVisibility(View.GONE);

		CheckBox cbItemDelete=(CheckBox)convertView.findViewById(R.id.cbItemDelete);
		// The checkbox is shown only while the activity's delete mode is on.
		cbItemDelete.setVisibility(activity.bIsActiveDelete?View.VISIBLE:View.GONE);
		// Status -1 means marked for deletion, and the checkbox state is restored from it each
		// time the row is built. It is restored before the listener is attached, so restoring it
		// writes nothing back.
		cbItemDelete.setChecked(activity.favorites.get(position).getStatus().equals(-1));
		// The position is stored in the tag and read back in the listener, so a toggle updates the
		// list item this row was built for.
		cbItemDelete.setTag(position);
		cbItemDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.favorites.get((Integer) buttonView.getTag()).setStatus(isChecked?-1:0);
			}
		});
		//fin check




		convertView.setTag(entity);

		return convertView;

	}


	/**
	 * Builds "Marca : <brand>" and, when the trimmed address is a valid string, appends a
	 * "Modelo:" line holding the address. The address is trimmed first, so it must not be null.
	 */
	private String getCharacteristics(Entity_ entity) {

		String strResult ="Marca : " + entity.getMark().getName();
		if(Functions.isValidString(entity.getAddress().trim()))
			strResult+="\nModelo:   " + entity.getAddress();

		return strResult;
	}


}
