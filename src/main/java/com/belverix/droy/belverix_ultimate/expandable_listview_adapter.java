/*
 * Turns the lists built by Skills into an expandable list. Each group is the category name at that
 * position in categories. Each child shows a display name and an image that Picasso loads from the
 * drawable named at the same index in id. The allegience string picks between two text background
 * selectors for child rows. No child is selectable, so rows are display-only.
 */
package com.belverix.droy.belverix_ultimate;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Groups are indexed through categories. Children come from name (display text) and id (drawable
 * names), keyed by group name, with both lists index-aligned.
 */
public class expandable_listview_adapter extends BaseExpandableListAdapter{

    private Context context;
    private HashMap<String,ArrayList<String>> name;
    private HashMap<String,ArrayList<String>> id;
    private ArrayList<String> categories;
    private String allegience;

    public expandable_listview_adapter(Context context, HashMap<String,ArrayList<String>> name, HashMap<String,ArrayList<String>> id,ArrayList<String> categories, String allegience){
        this.context=context;
        this.name=name;
        this.id=id;
        this.categories=categories;
        this.allegience=allegience;
    }

    @Override
    public int getGroupCount() {
        // Must equal categories.size(). Every group name in categories needs a key in name.
        return name.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A category that is in categories but missing from name, such as one with an empty JSON
        // array, makes requireNonNull throw here.
        return Objects.requireNonNull(name.get(categories.get(i))).size();
    }

    @Override
    public Object getGroup(int i) {
        return categories.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return Objects.requireNonNull(name.get(categories.get(i))).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids repeat across groups, e.g. child 2 of group 0 and child 2 of group 3 both
        // return 2. This is allowed because hasStableIds returns false.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        String name_group = (String) getGroup(i);

        // A new group row is inflated on every call, and unlike getChildView, the passed-in view
        // is never reused.
        view = LayoutInflater.from(context).inflate(R.layout.listview_sc_1, viewGroup, false);
        TextView tv = view.findViewById(R.id.textView_lv_main);
        tv.setText(name_group);

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        String name_child;
        String id_child;
        // Child rows are recycled, so every property set below has to be set on each call to
        // overwrite the previous row's values.
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.listview_sc_2,viewGroup,false);
        }
        TextView tv = view.findViewById(R.id.textView_lv);
        ImageView iv = view.findViewById(R.id.imageView_lv);

        tv.setSelected(true);

        // Only the exact string "1" picks the first selector. Any other string, including the "0"
        // default from Skills, picks the second.
        if (allegience.equals("1"))
        {
            // update the background according to the platform
            tv.setBackground(context.getResources().getDrawable(R.drawable.text_shape_selector_xbox));
        }
        else{
            // update the background according to the platform
            tv.setBackground(context.getResources().getDrawable(R.drawable.text_shape_selector_ps4));
        }

        name_child = (String) getChild(i,i1);
        id_child = Objects.requireNonNull(id.get(categories.get(i))).get(i1);
        tv.setText(name_child);

        Resources resources = context.getResources();

        try{
            // getIdentifier returns 0 for a name with no matching drawable, and Picasso rejects a
            // zero resource id, so the catch loads x0 instead. x0 is also the placeholder while a
            // found image loads.
            int resourceID = resources.getIdentifier(id_child, "drawable", context.getPackageName());
            Picasso.with(context).load(resourceID).placeholder(R.drawable.x0).fit().into(iv);
        }catch (Exception e){
            Picasso.with(context).load(R.drawable.x0).fit().into(iv);
        }

        return view;

    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }
}
