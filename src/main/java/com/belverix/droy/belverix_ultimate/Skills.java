/*
 * Reads the "Skill Moves" section of the bundled data.json on a background AsyncTask and builds
 * two lists for each category: display names, and image names at the same indexes. It then hands
 * both maps and the category order to expandable_listview_adapter on the UI thread. The
 * "pref_value" preference, read once in onCreateView, picks the JSON field that supplies the image
 * names. It is also passed to the adapter and to the search fragment. The floating button replaces
 * this fragment with S_C_Search and keeps it on the back stack.
 */
package com.belverix.droy.belverix_ultimate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
 * Lists skill moves grouped by category, read from the "Skill Moves" section of the bundled
 * data.json. Groups follow the order of categories_s.
 */
public class Skills extends Fragment {
    SharedPreferences sp_s;
    ExpandableListView ev_s;
    FloatingActionButton fab_s;
    AdView adv_s;
    String allegiance_s;
    String[] Async_Pass_s;


    /**
     * Both maps are keyed by category name, and for one key, position n in each list describes the
     * same skill.
     */
    HashMap<String, ArrayList<String>> store_skills = new HashMap<>();
    HashMap<String,ArrayList<String>> store_skills_id = new HashMap<>();

    ArrayList<String> categories_s = new ArrayList<>();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_skills, container, false);

        sp_s = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("Controller_Pref",Context.MODE_PRIVATE);
        ev_s = view.findViewById(R.id.listview_skills);
        fab_s = view.findViewById(R.id.floatingActionButton_skills);
        adv_s = view.findViewById(R.id.adView_skills);

        AdRequest request = new AdRequest.Builder()
                .build();
        adv_s.loadAd(request);

        // The banner becomes visible only once an ad arrives, so a failed request leaves it with
        // the visibility its layout gives it.
        adv_s.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adv_s.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        // on fab button (Search Button) click
        fab_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skillsearch_open();
            }
        });

        // This defaults to "0" when the preference was never written. The same string becomes the
        // task's only argument and the adapter's style flag.
        allegiance_s = sp_s.getString("pref_value","0");
        Async_Pass_s = new String[]{allegiance_s};

        new Async_Task_skills().execute(Async_Pass_s);

        return view;
    }

    public class Async_Task_skills extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... resource) {

            // The preference value is used directly as a JSON key, e.g. "1" reads
            // jobj2.getString("1"). A skill without that field throws, and the outer catch then
            // skips all later categories but keeps the ones already stored.
            String imgdir = resource[0];

            try
            {
                // If loadJSONFromAsset returns null, building the JSONObject fails, and the catch
                // leaves the maps empty, so the list shows no groups.
                JSONObject jobj = new JSONObject(loadJSONFromAsset("data")).getJSONObject("Skill Moves");

                for (int e=0;e<jobj.length();e++)
                {
                    String str = jobj.names().getString(e);

                    // categories_s fixes group order for the adapter, which looks up both maps by
                    // these names.
                    categories_s.add(str);

                    JSONArray jarr = jobj.getJSONArray(str);

                    ArrayList<String> skill_names = new ArrayList<>();
                    ArrayList<String> skill_ids = new ArrayList<>();

                    for (int i=0;i<jarr.length();i++)
                    {
                        JSONObject jobj2 = jarr.getJSONObject(i);
                        // "N" is the display name. The field named by the platform value holds the
                        // image name. skill_names and skill_ids stay index-aligned.
                        skill_names.add(jobj2.getString("N"));
                        skill_ids.add(jobj2.getString(imgdir));

                        // A category with an empty array is added to categories_s but gets no map
                        // entry.
                        store_skills.put(str,skill_names);
                        store_skills_id.put(str,skill_ids);
                    }
                }


            }catch (Exception e){e.printStackTrace();}

            // The result is unused, because onPostExecute reads the fields filled above.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {

            // This runs on the UI thread after doInBackground returns, so the adapter gets the
            // finished maps, passed by reference.
            expandable_listview_adapter evadapter = new expandable_listview_adapter(getActivity(),store_skills,store_skills_id,categories_s,allegiance_s);
            ev_s.setDrawingCacheEnabled(true);
            ev_s.setAdapter(evadapter);
            super.onPostExecute(s);
        }
    }


    public String loadJSONFromAsset(String asset) {
        String json = null;
        try {
            // The whole asset is read into one buffer sized by available() and decoded as UTF-8.
            InputStream is = Objects.requireNonNull(getActivity()).getAssets().open(asset + ".json");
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

    // method to open search fragment
    public void skillsearch_open()
    {
        FragmentManager fm_2 = Objects.requireNonNull(getFragmentManager());
        FragmentTransaction ft_2 = fm_2.beginTransaction();
        Bundle b = new Bundle();

        // "ALG" carries the platform value and "PAGE" names the same JSON section that this
        // fragment reads.
        b.putString("ALG",allegiance_s);
        b.putString("PAGE","Skill Moves");

        S_C_Search ss = new S_C_Search();
        ss.setArguments(b);

        ft_2.setCustomAnimations(R.anim.enter,R.anim.exit);
        ft_2.replace(R.id.container_child_ma,ss);
        // The back stack entry lets Back pop S_C_Search and bring this fragment back in
        // container_child_ma.
        ft_2.addToBackStack(null);
        ft_2.commit();
    }
}
