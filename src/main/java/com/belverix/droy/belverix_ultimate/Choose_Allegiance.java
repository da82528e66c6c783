/*
 * Lets the user pick one of two allegiances by tapping an image. The tap stores "1" or "2" under
 * "pref_value" in "Controller_Pref", sets "first_time" to true, and starts a new MainActivity
 * while finishing the current one. The new activity then rebuilds with the choice. MainActivity
 * reads both keys to style its toolbar and to decide whether to show the tutorial dialog.
 */
package com.belverix.droy.belverix_ultimate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class Choose_Allegiance extends Fragment {

    ImageView iv_xbox_ca, iv_ps4_ca;

    SharedPreferences sp_ca;

    SharedPreferences.Editor sp_ca_editor;

    /**
     * The values stored under "pref_value"; MainActivity and Search_Adapter compare against "1"
     * and "2" exactly.
     */
    String xbox_ca = "1", ps4_ca = "2";

    public Choose_Allegiance() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View cv_ca = inflater.inflate(R.layout.fragment_choose_allegiance, container, false);

        sp_ca = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("Controller_Pref",Context.MODE_PRIVATE);

        iv_xbox_ca = cv_ca.findViewById(R.id.imageView_xbox_ca);
        iv_ps4_ca = cv_ca.findViewById(R.id.imageView_ps4_ca);

        iv_xbox_ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sp_ca.edit();
                editor.putString("pref_value",xbox_ca);
                editor.apply();
                Main_Act();
            }
        });

        iv_ps4_ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sp_ca.edit();
                editor.putString("pref_value",ps4_ca);
                editor.apply();
                Main_Act();
            }
        });

        return cv_ca;
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences already hold the new
     * values, so the new MainActivity reads them. Finishing the old activity leaves a single
     * MainActivity.
     */
    public void Main_Act()
    {
        sp_ca_editor = sp_ca.edit();
        // "first_time" stays true from here on; MainActivity pairs it with
        // "first_time_choose_allegience" to show the tutorial only once.
        sp_ca_editor.putBoolean("first_time",true);
        sp_ca_editor.apply();
        Intent i = new Intent(getActivity(),MainActivity.class);
        startActivity(i);
        Objects.requireNonNull(getActivity()).finish();
    }
}
