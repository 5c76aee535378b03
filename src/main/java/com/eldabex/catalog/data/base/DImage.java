/*
 * Reads base_image rows: all of them, one from the unfiltered query, or those chosen by a
 * caller-supplied query such as the entity_id filter in DEntity.loadEntityImages. A row is saved
 * after its Action is set.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Image;

import java.util.List;

public class DImage extends Wrapper {

    public DImage(Context context) {
        super(context);
    }

	public List<Image> list() {
		return super.list("select * from base_image", new Image());
	}

	public List<Image> list(String query) {
		return super.list(query, new Image());
	}

	public Image get() {
		return (Image) this.get("select * from base_image", new Image());
	}

	public void update(Image data, Action action) {
		data.setAction(action);
		this.save(data);
	}
}
