/*
 * Base list adapter that inflates one layout per row and leaves filling that row to a subclass's
 * loadValuesItem. The subclass can use the setText and loadImageWithGlide helpers to do so. Normal
 * rows and drop-down rows go through the same path, and each view is tagged with the object for
 * its row.
 */
package com.eldabex.catalog.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public abstract class CustomListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Object> list;
    private LayoutInflater inflater;
    private int layoutID;

    public CustomListAdapter(Context context, ArrayList<Object> list, int layoutID) {
        this.list = list;
        this.layoutID = layoutID;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position and is not taken from the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored. Because the root is
        // null, the layout's own root layout parameters are not applied.
        View myView = inflater.inflate(layoutID, null, true);
        // The tag holds the row's object, so code that has only the view can read it back with
        // getTag().
        myView.setTag(list.get(position));
        loadValuesItem(myView ,list.get(position), position);
        return myView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View myView = inflater.inflate(layoutID, null, true);
        loadValuesItem(myView,list.get(position), position);
        myView.setTag(list.get(position));
        return myView;
    }

    abstract public void loadValuesItem(View myView,Object objValue, int position);

    public void setText(String text, int idViewWithText, View layoutView) {

        View view =layoutView.findViewById(idViewWithText);
        // Views of any other type, and an id that findViewById does not find (null), are left
        // unchanged.
        if(view instanceof TextView){
            ((TextView)view).setText(text);
        }
        else if(view instanceof EditText){
            ((EditText)view).setText(text);
        }
        else if(view instanceof Button){
            ((Button)view).setText(text);
        }
    }

    public void loadImageWithGlide(String image, int idViewWithImage, View layoutView) {

        View view =layoutView.findViewById(idViewWithImage);
        if (view instanceof ImageView){
            // The load is tied to the adapter's context, and Glide fills the ImageView
            // asynchronously. Ids that resolve to other view types are ignored.
            Glide.with(context).load(image).into(((ImageView)view));
        }
    }
}
