/*
 * Shows the stored records for the fixed user id "0" in a pull-to-refresh XListView, reading them
 * from SkAppRecordDao when the view is built and again on every resume. Refresh and load-more only
 * end the list's indicators after a delay posted through a Handler. Tapping position 1 opens
 * RecordActivity; a later row opens it only when its record has status 0, and otherwise shows a
 * notice dialog.
 */
package com.dalnetro.skradio.extend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galrator.dao.SkAppRecordDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.RecordActivity;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.adapter.MyRecordFragmentAdapter;
import com.dalnetro.skradio.extend.dialog.CustomDialog;
import com.dalnetro.skradio.extend.listview.XListView;
import com.dalnetro.skradio.utils.Sk_app_record;

import java.util.List;

public class MyRecordFragment extends Fragment implements XListView.IXListViewListener{

	private XListView xListView;
	private View view;
	private List<Sk_app_record> sk_app_records;
	private MyRecordFragmentAdapter fragmentAdapter;
	private CustomDialog dialog;
	private Handler mHandler;//刷新
	private String userid = "0";
	private SkRadioApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_record, container, false);
		initView();
		application = (SkRadioApplication) getActivity().getApplicationContext();
		// The same list object goes to the adapter and is indexed by the click listener, so both
		// see one list until onResume replaces it.
		sk_app_records = new SkAppRecordDao(getActivity()).selectAll(userid);
		fragmentAdapter = new MyRecordFragmentAdapter(getActivity(), sk_app_records, application);
		xListView.setPullLoadEnable(true);
		xListView.setAdapter(fragmentAdapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new MyRecordOnItemClickListener());
		mHandler = new Handler();
		return view;
	}
	
	private void initView(){
		xListView = (XListView) view.findViewById(R.id.xListView);
	}


	@Override
	public void onRefresh() {
		// After 2000 ms, onLoad runs on this fragment's Handler and ends the indicators; no
		// records are queried here.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}
	
	
	/**
	 * 刷新之后的动作
	 */
	private void onLoad(){
		// Stops both indicators, whichever one was active, and labels the last refresh time.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoad();
			}
		}, 1000);
		
	}
	class MyRecordOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Position 1 always opens RecordActivity; rows after it map to records offset by two,
			// so position 3 reads record 1.
			if (position==1) {
				Intent intent = new Intent(getActivity(),RecordActivity.class);
				intent.putExtra("index", position);
				startActivity(intent);
			}else{
				if (sk_app_records.get(position - 2).getStatus()==0) {
					Intent intent = new Intent(getActivity(),RecordActivity.class);
					intent.putExtra("index", position);
					startActivity(intent);
				}else{
					// Built with null for the cancel-side text and only a confirm text; either
					// callback just dismisses the dialog.
					dialog = new CustomDialog(getActivity(), R.style.mystyle, R.layout.customdialog, "", "查看发布录音功能正在完善，敬请期待。", null, "确认");
					dialog.show();
					dialog.setDialogClick(new CustomDialog.DialogClick() {
						@Override
						public void Confirm() {
							dialog.dismiss();
						}
						@Override
						public void Cancel() {
							dialog.dismiss();
						}
					});
				}
			}
			
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-queries on resume so records changed while another screen was shown appear, and
		// reassigns the field so click indexing keeps matching the adapter's data.
		sk_app_records = new SkAppRecordDao(getActivity()).selectAll(userid);
		fragmentAdapter.changeData(sk_app_records);
	}

}
