/*
 * Shows a tutorial video from the app's raw resources, looping, in a full-width dialog with two
 * buttons. One button opens the store listing of a separate package, and the other dismisses the
 * dialog. The "pref_value" preference picks one of two color and background styles before the
 * dialog appears.
 */
package com.belverix.droy.belverix_ultimate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import java.util.Objects;

public class Video_View_Dialog extends DialogFragment {

    Integer allegience;
    VideoView vv;
    Button yes, no;
    ConstraintLayout vv_parent_layout;
    SharedPreferences sp_vv;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.video_view_dialog_layout,container,false);

        sp_vv = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("Controller_Pref",Context.MODE_PRIVATE);

        vv = v.findViewById(R.id.videoView);
        yes = v.findViewById(R.id.button_yess);
        no = v.findViewById(R.id.button_nooo);
        vv_parent_layout = v.findViewById(R.id.vv_parent_layout);

        // This defaults to "1" when unset. The stored string must be an integer, since parseInt
        // throws otherwise. A value of 1 picks the first style branch, and any other value picks
        // the second.
        allegience = Integer.parseInt(Objects.requireNonNull(sp_vv.getString("pref_value","1")));

        if (allegience == 1)
        {
            yes.setBackgroundColor(getActivity().getResources().getColor(R.color.xbox_video3));
            no.setBackgroundColor(getActivity().getResources().getColor(R.color.xbox_video3));
            vv_parent_layout.setBackground(getActivity().getResources().getDrawable(R.drawable.video_shape_selector_xbox));
        }
        else{
            yes.setBackgroundColor(getActivity().getResources().getColor(R.color.ps4_video3));
            no.setBackgroundColor(getActivity().getResources().getColor(R.color.ps4_video3));
            vv_parent_layout.setBackground(getActivity().getResources().getDrawable(R.drawable.video_shape_selector_ps4));
        }

        // An android.resource URI built from the package name and the raw resource id lets
        // VideoView play the bundled clip without a file path.
        String vidpath = "android.resource://"+getActivity().getPackageName()+"/"+R.raw.tutorial_1;

        Uri vid_src = Uri.parse(vidpath);

        vv.setVideoURI(vid_src);

        vv.start();

        // Looping is turned on once the MediaPlayer finishes preparing, so the clip restarts by
        // itself after each playthrough.
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                mediaPlayer.setLooping(true);
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Uri uri = Uri.parse("market://details?id=com.belverix.droy.belverix_ultimate_pro");
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                // NO_HISTORY keeps the store screen out of the history, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it as a separate task.
                int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

                i.addFlags(flags);
                try {
                    startActivity(i);
                }catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.belverix.droy.belverix_ultimate_pro")));
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        return v;

    }

    @Override
    public void onStart() {
        // The window is set to full width and content height here because DialogFragment has
        // already created the dialog window by onStart.
        getDialog().getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        super.onStart();
    }
}
