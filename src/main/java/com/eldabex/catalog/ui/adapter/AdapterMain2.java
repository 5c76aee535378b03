/*
 * Renders the TabFragment's search results as listing rows showing image, commercial modality,
 * offer badge, current and previous price, phones and address. The constructor caches a bold font
 * and a map of modality classifications keyed by id, which every row uses for lookups. `getView`
 * also drives paging: drawing the last loaded row, while that row is not the final id in the
 * fragment's search response, asks the fragment to `refresh(true)`. When the response holds no
 * ids, each position gets an empty `View` instead.
 */
package com.eldabex.catalog.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.ui.fragment.TabFragment;
import com.eldabex.catalog.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class AdapterMain2 extends BaseAdapter {

	/**
	 * The caller's list is stored by reference, so entities the fragment appends to it become rows
	 * on the next redraw.
	 */
	private List<Entity_> lstEntity = new ArrayList<Entity_>();
	private Activity activity;
	private TabFragment fragment;
	private Typeface tfRobotoBold;
	/**
	 * Modality classifications keyed by their id, filled once in the constructor and read by each
	 * row to label the entity's modality.
	 */
	private HashMap<Long,Classification> modalidades;
	public AdapterMain2(List<Entity_> lstEntity,  Activity activity, TabFragment fragmentActivity) {

		this.lstEntity=lstEntity;
		this.activity = activity;
		this.fragment=fragmentActivity;
		tfRobotoBold=Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf");

		modalidades=new HashMap<>();
		List<Classification> mods=new DClassification(activity).list(Constantes.Type_Classification.MODALIDADE_COMERCIALIZACION);
		for (Classification m:mods) {

			modalidades.put(m.getId(),m);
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

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {



		// Rows are built only when the fragment's response has ids; otherwise a bare `View` is
		// returned.
		if (position >= 0 && !fragment.respuestaBusqueda.getLstIdEntity().isEmpty()) {

			// Paging example: 20 rows are loaded and the response lists 45 ids. Drawing position
			// 19, whose id is not the 45th id, triggers `refresh(true)`. Once the row at position
			// 44 holds the final id, no more pages are requested.
			final Entity_ entity = lstEntity.get(position);
			
			// Last loaded item that is not the last result: load the next page
			if(position == lstEntity.size() - 1 && !lstEntity.get(position).getId().equals( fragment.respuestaBusqueda.getLstIdEntity().get(fragment.respuestaBusqueda.getSize() - 1)))
				fragment.refresh(true);

			// The row is inflated fresh each time and given the regular font across the whole
			// group. The price and modality views are then switched to the cached bold face.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_real_state, null);
			Functions.applyTypeFaceViewGroup(activity,(RelativeLayout)convertView,"fonts/Roboto-Regular.ttf");
			
			ImageView ivItemImage = (ImageView) convertView.findViewById(R.id.ivItemImage);
			TextView tvItemShortDescription = (TextView) convertView.findViewById(R.id.tvItemShortDescription);
			TextView tvItemPrice = (TextView) convertView.findViewById(R.id.tvItemPrice);
			TextView tvItemLastPrice = (TextView) convertView.findViewById(R.id.tvItemLastPrice);
			TextView tvItemAddress = (TextView) convertView.findViewById(R.id.tvItemAddress);
			TextView tvItemPhone = (TextView) convertView.findViewById(R.id.tvItemPhone);
			TextView tvItemDescription = (TextView) convertView.findViewById(R.id.tvItemDescription);
			TextView tvItemModalidade=  (TextView) convertView.findViewById(R.id.tvItemModalidade);
			

			Glide.
			with(activity).
			load(App.CATALOG_IMAGEN+entity.getImage()).
			fallback(R.drawable.image_default).
			into(ivItemImage);

			// Entities whose status equals `MARK_ENTITY` show the modality's description in the
			// type view. All other entities show the modality's value in the plain modality view.
			if(entity.getStatus().equals(Constantes.Values.MARK_ENTITY)  ) {

				TextView tvItemModalidadeType= (TextView) convertView.findViewById(R.id.tvItemModalidadeType);
				tvItemModalidadeType.setVisibility(View.VISIBLE);
				tvItemModalidadeType.setText(modalidades.get(entity.getIdc_modalidade()).getDescription());
				tvItemModalidadeType.setTypeface(tfRobotoBold);
			}else{
				tvItemModalidade.setVisibility(View.VISIBLE);
				tvItemModalidade.setText(modalidades.get(entity.getIdc_modalidade()).getValue());
				tvItemModalidade.setTypeface(tfRobotoBold);
			}
			


			// The offer text goes into a badge whose inner layout runs the `anim_rotation`
			// animation.
			if(entity.getOffer()!=null && !entity.getOffer().isEmpty()){

				RelativeLayout lyItemOffer = (RelativeLayout) convertView.findViewById(R.id.lyItemOffer);
				RelativeLayout lyItemOfferRotate = (RelativeLayout) convertView.findViewById(R.id.lyItemOfferRotate);
				TextView tvItemOffer = (TextView) convertView.findViewById(R.id.tvItemOffer);
				tvItemOffer.setText(entity.getOffer());
				lyItemOffer.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_rotation);
				lyItemOfferRotate.startAnimation(anim);

			}


			// With price entries, the first is the current price and the second, if present,
			// follows as "/ $us …" with strike-through. For example, entries 1200 and 1500 show
			// 1200 struck against 1500. With a single entry, the previous-price view is hidden.
			// With no entries, the entity's own price is shown and the previous-price view keeps
			// its layout state.
			if (entity.getPrice_entities() != null && entity.getPrice_entities().size() > 0) {

				tvItemPrice.setText("$us " + Functions.formatMilSeparator(entity.getPrice_entities().get(0).getPrice()));
				if (entity.getPrice_entities().size() > 1) {

					tvItemLastPrice.setText("/ $us " + Functions.formatMilSeparator(entity.getPrice_entities().get(1).getPrice()));
					tvItemLastPrice.setPaintFlags(tvItemLastPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					tvItemLastPrice.setVisibility(View.GONE);
				}
			} else {
				tvItemPrice.setText("$us " + Functions.formatMilSeparator(entity.getPrice()));
			
			}
			tvItemShortDescription.setText(entity.getName());
			tvItemDescription.setText(entity.getSummary());
			// Phones are joined with a dash: "700" and "701" give "700-701", and only a valid
			// secondary gives "-701".
			String telefono=Functions.isValidString(entity.getPhone())?entity.getPhone():"";
			telefono+=Functions.isValidString(entity.getPhone_sec())?"-"+ entity.getPhone_sec():"";
			tvItemPhone.setText(telefono);
			tvItemAddress.setText(entity.getAddress());

			tvItemPrice.setTypeface(tfRobotoBold);

			// The first row is pushed down by the header dimension. Rows are freshly inflated, so
			// the extra padding never accumulates.
			if(position==0){
				convertView.setPadding(
						convertView.getPaddingLeft(),
						convertView.getPaddingTop()+(int)activity.getResources().getDimension(R.dimen.header),
						convertView.getPaddingRight(),
						convertView.getPaddingBottom());
			}

			convertView.setTag(entity);
		}else {
			convertView=new View(activity);
		}


		return convertView;

	}

}
