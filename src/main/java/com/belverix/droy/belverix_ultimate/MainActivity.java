/*
 * Hosts the main screen: a toolbar with tutorial, change, share and rate buttons over a two-page
 * ViewPager. onCreate reads "pref_value" from "Controller_Pref". With "1" or "2" it styles the
 * toolbar, reveals the buttons and builds the pager; otherwise it sets
 * "first_time_choose_allegience" and shows Choose_Allegiance in container_main_ma.
 * Choose_Allegiance saves the choice, sets "first_time" and restarts this activity, where the two
 * flags together trigger Video_View_Dialog. The page listener keeps the toolbar title in step with
 * the visible page.
 */
package com.belverix.droy.belverix_ultimate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    Toolbar t_ma;

    ViewPager vp_ma;

    TextView tv_ma;

    String allegiance_ma;

    ImageView iv_change_ma;

    ImageView iv_tutorial_ma;

    ImageView iv_rate_ma;

    ImageView iv_share_ma;

    Animation anim_ma;

    SharedPreferences sp_ma;

    SharedPreferences.Editor sp_ma_editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        t_ma = findViewById(R.id.toolbar_ma);
        vp_ma = findViewById(R.id.pager_ma);
        tv_ma = findViewById(R.id.toolbar_title_ma);
        iv_tutorial_ma = findViewById(R.id.imageButton_ma);
        iv_change_ma = findViewById(R.id.imageButton1_ma);
        iv_share_ma = findViewById(R.id.imageButton2_ma);
        iv_rate_ma = findViewById(R.id.imageButton0_ma);
        anim_ma = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.enter);
        sp_ma = getApplicationContext().getSharedPreferences("Controller_Pref",Context.MODE_PRIVATE);

        // Only "1" and "2" count as a chosen allegiance; the default "0" or any other value goes
        // to the chooser.
        if (sp_ma.getString("pref_value","0").equals("1") || sp_ma.getString("pref_value","0").equals("2")) {

            if (sp_ma.getString("pref_value", "0").equals("1")) {
                t_ma.setBackground(getResources().getDrawable(R.drawable.toolbar_shape_selector_xbox));
            } else if (sp_ma.getString("pref_value", "0").equals("2")) {
                t_ma.setBackground(getResources().getDrawable(R.drawable.toolbar_shape_selector_ps4));
            } else {
                t_ma.setBackgroundColor(getResources().getColor(R.color.textcolor_black));
            }

            allegiance_ma = sp_ma.getString("pref_value","0");
            // The toolbar and its buttons are made visible only in this branch, so on the chooser
            // path they keep the visibility the layout gives them.
            t_ma.setVisibility(View.VISIBLE);
            iv_tutorial_ma.setVisibility(View.VISIBLE);
            iv_change_ma.setVisibility(View.VISIBLE);
            iv_share_ma.setVisibility(View.VISIBLE);
            iv_rate_ma.setVisibility(View.VISIBLE);
            view_pager();
        }
        else
        {
            // Marks that the chooser is shown because no allegiance was saved. The change button
            // does not set this flag, so picking a new allegiance later does not reopen the
            // tutorial.
            sp_ma_editor = sp_ma.edit();
            sp_ma_editor.putBoolean("first_time_choose_allegience",true);
            sp_ma_editor.apply();
            Choose_Allegiance_Call();
        }

        iv_change_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Choose_Allegiance_Call();
            }
        });

        iv_tutorial_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Open();
            }
        });

        vp_ma.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the skill moves page and 1 is celebrations, matching
                // Pager_Adapter.getItem; the title plays the same enter animation used for
                // fragment transitions.
                switch (position)
                {
                    case 0:
                        tv_ma.startAnimation(anim_ma);
                        tv_ma.setText(R.string.Skill_Moves);
                        break;

                    case 1:
                        tv_ma.startAnimation(anim_ma);
                        tv_ma.setText(R.string.Celebrations);
                        break;

                        default:
                            tv_ma.setText("");
                            break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_share_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a store link built from this app's package name through the system
                // chooser.
                Intent shareInt = new Intent(Intent.ACTION_SEND);
                shareInt.setType("text/plain");
                // Play Store URL
                String shareURL = "http://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();
                shareInt.putExtra(Intent.EXTRA_SUBJECT,"FIFA Guide");
                shareInt.putExtra(Intent.EXTRA_TEXT,shareURL);
                startActivity(Intent.createChooser(shareInt,"Share Using"));
            }
        });

        iv_rate_ma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getApplicationContext().getPackageName();
                final String url = "market://details?id=" + appPackageName;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The market: link resolves only if some app handles it; otherwise startActivity
                // throws ActivityNotFoundException and the fallback opens the same page over http.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });

        // Together the two flags show the tutorial once, after the first choice. On a fresh
        // install the else branch sets the second flag while "first_time" is still false, so no
        // dialog appears. After choosing, both flags are true, so the second is cleared and the
        // dialog opens. Later launches read false for it.
        Boolean feature_flag = sp_ma.getBoolean("first_time",false);

        Boolean dialog_flag = sp_ma.getBoolean("first_time_choose_allegience",false);

        if (feature_flag && dialog_flag)
        {
            sp_ma_editor = sp_ma.edit();
            sp_ma_editor.putBoolean("first_time_choose_allegience",false);
            sp_ma_editor.apply();
            Dialog_Open();
        }
    }

    /**
     * Shows the chooser over container_main_ma with animations and a back-stack entry, so Back
     * pops it off.
     */
    public void Choose_Allegiance_Call() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Choose_Allegiance choose_allegiance = new Choose_Allegiance();
        ft.setCustomAnimations(R.anim.enter,R.anim.exit);
        ft.replace(R.id.container_main_ma,choose_allegiance);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The page count of 2 matches the two cases in Pager_Adapter.getItem. The first title is set
     * here because the page listener only reacts to page changes.
     */
    public void view_pager()
    {
        vp_ma.setPageTransformer(true,new ZoomOutPageTransformer());
        tv_ma.setText(R.string.Skill_Moves);
        vp_ma.startAnimation(anim_ma);
        vp_ma.setAdapter(new Pager_Adapter(getSupportFragmentManager(),2));
    }

    /**
     * Any dialog already shown under the tag "vv_dialog" is removed in the same transaction before
     * the new one is shown, so repeated taps replace it instead of stacking copies; the back-stack
     * entry lets Back dismiss it.
     */
    public void Dialog_Open()
    {
        DialogFragment dialogFragment = new Video_View_Dialog();
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final String tag = "vv_dialog";
        final Fragment fragment = fm.findFragmentByTag(tag);

        if(fragment != null){
            ft.remove(fragment);
        }

        ft.addToBackStack(null);
        dialogFragment.show(ft, tag);
    }
}
