/*
 * Shows a RecyclerView of daily task states through QibiDailyTaskAdapter. getInstace keeps the
 * caller's list by reference, so the adapter shows whatever that list holds when the view is
 * built. The list lives in a field, not in the fragment's arguments, so a fragment recreated by
 * the system starts with the empty default list.
 */
package com.dalnetro.skradio.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.my.QibiDailyTaskAdapter;
import com.dalnetro.skradio.bean.QibiDetail;
import com.dalnetro.skradio.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 每日任务 page of MyQibiActivity: the daily tasks and how far each is done. The list is the one
 * the activity fills, shown as it is.
 */
public class DailyTaskFragment extends BaseFragment {

    private ArrayList<QibiDetail.QibiTaskState> taskStates = new ArrayList<>();

    public static DailyTaskFragment getInstace(ArrayList<QibiDetail.QibiTaskState> taskStates) {
        DailyTaskFragment fragment = new DailyTaskFragment();
        // A null list leaves the empty default, so the adapter never receives null.
        if (taskStates != null) {
            fragment.taskStates = taskStates;
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screens_task_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.rv_screens_task_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the same list object, so changes the caller makes before this point
        // are shown.
        list.setAdapter(new QibiDailyTaskAdapter(getActivity(), taskStates));
    }
}
