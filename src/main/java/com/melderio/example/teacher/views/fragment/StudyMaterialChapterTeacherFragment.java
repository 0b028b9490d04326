/*
 * Lists the chapters, held as Category items, of one Subject passed in with a position. onCreate
 * reads the Subject and pos from the arguments, and onCreateViewPost inflates the layout and hands
 * it to init. init sets up a vertical list and, when a category list exists, shows either an
 * adapter wired to the hosting StudyMaterialListActivity for clicks or a no-chapter message.
 * getCategoryList exposes that same list to callers.
 */
package com.melderio.example.teacher.views.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.example.R;
import com.melderio.example.teacher.adapter.study_material.ChapterListStudyAdapter;
import com.melderio.example.teacher.dao.study_material.Category;
import com.melderio.example.teacher.dao.study_material.Subject;
import com.melderio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.melderio.example.views.BaseView.BaseFragment;
import com.melderio.example.views.BaseView.Env;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import java.util.List;

public class StudyMaterialChapterTeacherFragment extends BaseFragment {

    private AnimatedRecyclerView arvChapters;
    private View.OnClickListener onClickListener;
    private TextView txtNoData;
    /**
     * Stays null until onCreate finds arguments, and init checks for that before building the
     * list.
     */
    public List<Category> categoryList;
    /**
     * Passed to the adapter with the list; the arguments value overrides the constructor value in
     * onCreate.
     */
    private int pos;

    /**
     * newInstance keeps pos in the arguments too, so a fragment recreated by the system through
     * the no-argument constructor reads it back in onCreate.
     */
    public StudyMaterialChapterTeacherFragment(int pos) {
        this.pos = pos;
    }

    public StudyMaterialChapterTeacherFragment() {
    }

    public static StudyMaterialChapterTeacherFragment newInstance(Subject subject, int pos) {
        StudyMaterialChapterTeacherFragment fragment = new StudyMaterialChapterTeacherFragment(pos);
        Bundle args = new Bundle();
        args.putSerializable("chapter_list", subject);
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Subject subject = (Subject) getArguments().getSerializable("chapter_list");
            categoryList = subject.getCategories();
            // When the fragment was built by newInstance, this equals the value already set by the
            // constructor.
            pos = getArguments().getInt("pos");
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_study_material_chapter_teacher, container, false);
        // Views are looked up inside the freshly inflated view, so init gets it directly instead
        // of through getView.
        getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        init(view);
                    }
                }
        );

        return view;
    }

    private void init(View view) {
        try{

            @SuppressLint("WrongConstant") RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity, RecyclerView.VERTICAL, false);
            arvChapters = view.findViewById(R.id.arvChapters);
            arvChapters.setLayoutManager(layoutManager);
            txtNoData = view.findViewById(R.id.txtNoData);
            arvChapters.setItemAnimator(new DefaultItemAnimator());
            // The host must be a StudyMaterialListActivity; any other host throws here, the catch
            // prints it, and the list is left unset.
            onClickListener = (StudyMaterialListActivity) getContext();
            // Without arguments the list is null, and both the list and the message keep their
            // layout visibility.
            if(categoryList != null) {
                setChapterRecyclerview();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setChapterRecyclerview() {
        try {
            // An empty list hides the list and shows the message asking to add a chapter with the
            // plus icon.
            if (categoryList.size() > 0) {
                ChapterListStudyAdapter chapterAdapter = new ChapterListStudyAdapter(Env.currentActivity, categoryList, onClickListener, pos);
                arvChapters.setAdapter(chapterAdapter);
                arvChapters.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                arvChapters.scheduleLayoutAnimation();
            } else {
                arvChapters.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
                txtNoData.setText(getResources().getString(R.string.no_chapter_added_press_the_plus_icon_to_add_new_chapter));
            }
        }catch (Exception e){
            // Any exception while building the adapter falls back to the same empty-list message.
            arvChapters.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
            txtNoData.setText(getResources().getString(R.string.no_chapter_added_press_the_plus_icon_to_add_new_chapter));
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns the list read from the arguments, or null if onCreate found none.
     */
    public List<Category> getCategoryList() {
        return categoryList;
    }



}
