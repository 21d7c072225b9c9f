/*
 * Home screen fragment that shows six image tiles and opens a different activity for each tile
 * tapped. onCreateView inflates the layout, looks up the six ImageViews and registers the fragment
 * itself as their shared click listener. onClick then picks the target activity from the id of the
 * tapped view. The fragment keeps no other state; the only ordering need is that the views are
 * found before their listeners are set.
 */
package com.tallaza.sop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallaza.sop.MethodOfStatement;
import com.tallaza.sop.MyProfileActivity;
import com.tallaza.sop.OperarionalActivity;
import com.tallaza.sop.PdfTopicViewActivity;
import com.tallaza.sop.QuizActivity;
import com.tallaza.sop.R;
import com.tallaza.sop.TutorialActivity;

public class HomeFragment extends Fragment implements View.OnClickListener{

    ImageView img_sop,img_quiz,img_my_prof,img_mos,img_youtube,img_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give the view a parent before that
        // happens.
        View view=inflater.inflate(R.layout.home_fragment, container,false);

        img_sop = (ImageView) view.findViewById(R.id.img_Sop);
        img_quiz = (ImageView) view.findViewById(R.id.img_Quiz);
        img_my_prof = (ImageView) view.findViewById(R.id.img_My_Profile);
        img_mos = (ImageView) view.findViewById(R.id.img_Mos);
        img_youtube = (ImageView) view.findViewById(R.id.img_YouTube);
        img_code = (ImageView) view.findViewById(R.id.img_Code);

        // One listener serves all six tiles and onClick tells them apart by view id, so a new tile
        // needs both a setOnClickListener call and a matching case.
        img_sop.setOnClickListener(this);
        img_quiz.setOnClickListener(this);
        img_my_prof.setOnClickListener(this);
        img_mos.setOnClickListener(this);
        img_youtube.setOnClickListener(this);
        img_code.setOnClickListener(this);





        return  view;


    }

    @Override
    public void onClick(View v) {
        // Each case launches its activity with the hosting activity as context; a click from a
        // view whose id has no case does nothing.
        switch (v.getId()){
            case R.id.img_Code:
                startActivity(new Intent(getActivity(),PdfTopicViewActivity.class));
                break;
            case R.id.img_Mos:
                startActivity(new Intent(getActivity(),MethodOfStatement.class));
                break;
            case R.id.img_Quiz:
                startActivity(new Intent(getActivity(),QuizActivity.class));
                break;
            case R.id.img_Sop:
                startActivity(new Intent(getActivity(),OperarionalActivity.class));
                break;
            case R.id.img_My_Profile:
                startActivity(new Intent(getActivity(),MyProfileActivity.class));
                break;
            case R.id.img_YouTube:
                startActivity(new Intent(getActivity(),TutorialActivity.class));
                break;
        }
    }
}
