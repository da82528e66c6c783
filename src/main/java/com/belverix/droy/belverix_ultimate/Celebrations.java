/*
 * Shows the celebrations as an expandable list grouped by category, with a banner ad and a search
 * button. onCreateView reads the saved allegiance from the "Controller_Pref" preferences and
 * starts a background task. That task parses the "Celebrations" object of the data.json asset into
 * the category list and two name/id maps, and onPostExecute hands them to
 * expandable_listview_adapter on the UI thread. The allegiance string names the field of each
 * entry that is read as its id. The floating button swaps in S_C_Search, passing the allegiance
 * and the page name.
 */
package com.belverix.droy.belverix_ultimate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Celebrations extends Fragment {

    /**
     * Maps each category name to its entries' display names; it runs parallel with
     * store_celebrations_id, so index k in both lists belongs to the same entry.
     */
    HashMap<String, ArrayList<String>> store_celebrations = new HashMap<>();
    HashMap<String, ArrayList<String>> store_celebrations_id = new HashMap<>();

    /**
     * Category names in the order names() returns the JSON keys; only the background task fills
     * this list.
     */
    ArrayList<String> categories_c = new ArrayList<>();

    ExpandableListView ev_c;

    FloatingActionButton fab_c;

    SharedPreferences sp_c;

    String[] Async_Pass_c;

    String allegiance_c;

    AdView adv_c;

    public Celebrations() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View celebrations = inflater.inflate(R.layout.fragment_celebrations, container, false);

        // The same preferences file that Choose_Allegiance writes and MainActivity reads.
        sp_c = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("Controller_Pref",Context.MODE_PRIVATE);

        ev_c = celebrations.findViewById(R.id.listview_celebrations);
        fab_c = celebrations.findViewById(R.id.floatingActionButton_celebrations);
        adv_c = celebrations.findViewById(R.id.adView_celebrations);
        // Ad Module Code Start
        AdRequest adrequest = new AdRequest.Builder().build();
        adv_c.loadAd(adrequest);
        // The ad view keeps the visibility the layout gives it until an ad arrives; only a
        // successful load makes it visible.
        adv_c.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adv_c.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        // Ad Module Code End
        fab_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                celebrationssearch_open();
            }
        });

        // "pref_value" holds the chosen allegiance, and "0" is the fallback when nothing is saved;
        // that value is then used as the JSON field for ids.
        allegiance_c = sp_c.getString("pref_value","0");
        Async_Pass_c = new String[]{allegiance_c};
        // Parsing runs off the UI thread, and the adapter is set only in onPostExecute, so the
        // list stays empty until the task ends.
        new Async_Task_celebrations().execute(Async_Pass_c);
        return celebrations;
    }

    /**
     * Reads the whole asset "<name>.json" into one UTF-8 string, with the buffer sized by
     * available(); returns null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset(String jsonfilename) {
        String json = null;
        try {
            InputStream is = Objects.requireNonNull(getActivity()).getAssets().open(jsonfilename+".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Replaces the container_child_ma view with a new S_C_Search and adds the change to the back
     * stack, so Back returns to this list; "PAGE" is used by the search as a top-level key of
     * data.json.
     */
    public void celebrationssearch_open()
    {
        FragmentManager fm = Objects.requireNonNull(getFragmentManager());
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("ALG",allegiance_c);
        bundle.putString("PAGE","Celebrations");
        S_C_Search s_c_search = new S_C_Search();
        s_c_search.setArguments(bundle);
        ft.setCustomAnimations(R.anim.enter,R.anim.exit);
        ft.replace(R.id.container_child_ma,s_c_search);
        ft.addToBackStack(null);
        ft.commit();
    }

    public class Async_Task_celebrations extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the allegiance passed in from onCreateView; it names the field read as
            // each entry's id.
            String allegiance = strings[0];

            try {
                JSONObject jsonObject_celeb = new JSONObject(loadJSONFromAsset("data"));
                JSONObject jsonObject = jsonObject_celeb.getJSONObject("Celebrations");

                // For each category key this collects entry names from "N" and ids from the
                // allegiance field. For example, with allegiance "1" an entry's "1" value becomes
                // its id.
                for (int i = 0; i<jsonObject.length(); i++) {
                    String name = jsonObject.names().getString(i);
                    categories_c.add(name);
                    JSONArray jsonArray = jsonObject.getJSONArray(name);
                    ArrayList<String> Single_String_Celebrations = new ArrayList<String>();
                    ArrayList<String> Single_String_Celebrations_id = new ArrayList<String>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        Single_String_Celebrations.add(jsonObject1.getString("N"));
                        Single_String_Celebrations_id.add(jsonObject1.getString(allegiance));
                        // The put repeats on every inner pass with the same list objects, so the
                        // map ends up as if put once per category, except that a category with an
                        // empty array gets no map entry.
                        store_celebrations.put(name,Single_String_Celebrations);
                        store_celebrations_id.put(name,Single_String_Celebrations_id);
                    }
                }
            } catch (Exception e) {
                // Any parse error, such as a missing "N" or allegiance field, stops the loops;
                // categories read before it stay in the fields and are still shown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread after doInBackground returns, so the fields filled in the
            // background are complete by the time the adapter reads them.
            expandable_listview_adapter expandable_listview_adapter1 = new expandable_listview_adapter(getActivity(),store_celebrations,store_celebrations_id,categories_c, allegiance_c);
            ev_c.setAdapter(expandable_listview_adapter1);

            super.onPostExecute(s);
        }
    }
}
