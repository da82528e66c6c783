/*
 * Runs a live text search over one top-level section of the data.json asset, chosen by the "PAGE"
 * argument. Ids come from the field named by the "ALG" allegiance argument. A background task
 * flattens every category of that section into the parallel Skill_Search and ID_Search lists. Each
 * keystroke scans them for case-insensitive substring matches and shows the hits through a new
 * Search_Adapter. Both sides lock on Skill_Search, so typing before loading ends searches whatever
 * has been loaded so far.
 */
package com.belverix.droy.belverix_ultimate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_C_Search extends Fragment {

    /**
     * Parallel lists: index k holds an entry's display name and its id, and the two are changed
     * only together under the Skill_Search lock.
     */
    ArrayList<String> Skill_Search = new ArrayList<>();
    ArrayList<String> ID_Search = new ArrayList<>();
    /**
     * Result lists reused for every keystroke; they are cleared and refilled in place, and each
     * Search_Adapter holds these same list objects.
     */
    ArrayList<String> Search_Results_SC_Name = new ArrayList<>();
    ArrayList<String> Search_Results_SC_ID = new ArrayList<>();
    ArrayList<String> categories_scs = new ArrayList<>();

    ListView lv_scs;
    EditText ev_scs;

    String Skill_Search_String_scs, searchstring_scs, allegiance_scs, page_scs;

    String[] Async_Pass_scs;

    Integer textlength_scs;

    public S_C_Search() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View sc_search = inflater.inflate(R.layout.fragment_sc__search, container, false);

        lv_scs = sc_search.findViewById(R.id.listview_skill_search);

        ev_scs = sc_search.findViewById(R.id.editText);

        // Both arguments are required; requireNonNull throws if the fragment was created without
        // an arguments Bundle.
        allegiance_scs = Objects.requireNonNull(getArguments()).getString("ALG");

        page_scs = Objects.requireNonNull(getArguments()).getString("PAGE");

        // The hint depends on the page; any other page value leaves the hint from the layout.
        if (Objects.equals(page_scs, "Skill Moves"))
        {
            ev_scs.setHint("Enter Skill Move");
        }
        else if (Objects.equals(page_scs, "Celebrations"))
        {
            ev_scs.setHint("Enter Celebration");
        }

        Async_Pass_scs = new String[]{allegiance_scs, page_scs};

        new Async_Task_SC_Search().execute(Async_Pass_scs);

        ev_scs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Ex. Enter 'A'.
                searchstring_scs = ev_scs.getText().toString().toLowerCase();
                textlength_scs = searchstring_scs.length();

                Search_Results_SC_Name.clear();
                Search_Results_SC_ID.clear();

                // The task may still be adding entries, so both lists are read under its lock.
                synchronized (Skill_Search) {
                    for (int j = 0; j<Skill_Search.size(); j++)
                    {
                        Skill_Search_String_scs = Skill_Search.get(j).toLowerCase();
                        if(Skill_Search_String_scs.contains(searchstring_scs))
                        {
                            Search_Results_SC_Name.add(Skill_Search.get(j));
                            Search_Results_SC_ID.add(ID_Search.get(j));
                        }
                    }
                }

                // A new adapter is built and set on each keystroke over the same result lists,
                // rather than notifying the previous one.
                Search_Adapter search_adapter = new Search_Adapter(getActivity(),Search_Results_SC_Name,Search_Results_SC_ID,allegiance_scs);
                lv_scs.setDrawingCacheEnabled(true);
                lv_scs.setAdapter(search_adapter);
                lv_scs.deferNotifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return sc_search;
    }

    /**
     * Reads the whole asset "<name>.json" as one UTF-8 string, with the buffer sized by
     * available(); returns null if the read throws IOException.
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

    public class Async_Task_SC_Search extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the allegiance field and strings[1] the page key, in the order
            // onCreateView packs them.
            String allegiance = strings[0];

            String page = strings[1];

            try {
                JSONObject jsonObject_new = new JSONObject(loadJSONFromAsset("data"));
                // page must be a top-level key of data.json; otherwise getJSONObject throws, the
                // catch runs, and the lists stay empty.
                JSONObject jsonObject = jsonObject_new.getJSONObject(page);

                // Flattens all categories into one searchable list. Category names go to
                // categories_scs.
                for (int i = 0; i<jsonObject.length(); i++) {
                    String name = jsonObject.names().getString(i);
                    categories_scs.add(name);
                    JSONArray jsonArray = jsonObject.getJSONArray(name);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        // Each name and its id are added together under the lock the search reads with.
                        synchronized (Skill_Search) {
                            Skill_Search.add(jsonObject1.getString("N"));
                            ID_Search.add(jsonObject1.getString(allegiance));
                        }
                    }
                }
            } catch (Exception e) {
                // A missing "N" or allegiance field stops the scan at that entry; everything added
                // before it stays searchable.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Nothing happens when loading ends; matches appear only on the next text change, since
         * the search runs only from the text listener.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
