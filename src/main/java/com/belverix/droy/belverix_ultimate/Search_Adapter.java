/*
 * List adapter for search results. Row i shows name i and uses Picasso to load the drawable whose
 * resource name is id i, with the text background chosen by the allegiance. The two lists are
 * stored as given, not copied, so later changes by the caller show through.
 */
package com.belverix.droy.belverix_ultimate;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Search_Adapter extends BaseAdapter {

    private Context c;
    private ArrayList<String> Skill_Search = new ArrayList<>();
    private ArrayList<String> ID_Search = new ArrayList<>();
    private String allegience;

    public Search_Adapter(Context context,ArrayList<String> Skill_Search_Temp,ArrayList<String> ID_Search_Temp,String all)
    {
        this.c = context;
        this.Skill_Search = Skill_Search_Temp;
        this.ID_Search = ID_Search_Temp;
        this.allegience = all;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // The row count follows the names list; ID_Search must be at least this long, since
        // getView indexes it with the same position.
        return Skill_Search.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses the recycled row when the ListView passes one, so each field of the row is set again
     * on every call to replace the previous row's content.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null)
        {
            LayoutInflater inflater = LayoutInflater.from(c);
            v = inflater.inflate(R.layout.listview_sc_2,viewGroup,false);
        }
        TextView tv = v.findViewById(R.id.textView_lv);
        ImageView iv = v.findViewById(R.id.imageView_lv);
        tv.setSelected(true);
        // Any allegiance other than "1", including "0", gets the ps4 background.
        if (allegience.equals("1"))
        {
            tv.setBackground(c.getResources().getDrawable(R.drawable.text_shape_selector_xbox));
        }
        else
        {
            tv.setBackground(c.getResources().getDrawable(R.drawable.text_shape_selector_ps4));
        }
        tv.setText(Skill_Search.get(i));
        String image_name = ID_Search.get(i);
        Resources res = c.getResources();
        int imageResource;
        try {
            // getIdentifier returns 0 when no drawable has that name; the x0 placeholder shows
            // while Picasso loads, and the catch path loads x0 itself without a placeholder.
            imageResource = res.getIdentifier(image_name,"drawable",c.getPackageName());
            Picasso.with(c).load(imageResource).placeholder(R.drawable.x0).fit().into(iv);
        }
        catch (Exception e)
        {
            imageResource = R.drawable.x0;
            Picasso.with(c).load(imageResource).fit().into(iv);
        }
        return v;
    }
}
