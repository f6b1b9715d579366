/*
 * A dialog that inflates the collection layout in onCreate and looks up its text, list and button
 * views. Only taps on the new-group text are handled, and each one opens a second CustomDialog
 * with fixed texts. The constructor keeps the Context so the inner listener can build that second
 * dialog.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.extend.adapter.CollectionAdapter;

public class CollectionDialog extends Dialog{

	Context context;
	private TextView new_group;
	private ListView listview;
	private Button cancel;
	private Button save;
	
	private  CollectionAdapter adapter;
	
	public CollectionDialog(Context context) {
		super(context);
		this.context = context;
	}


	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectiondialog);
		// Views can only be looked up after setContentView, since findViewById searches the layout
		// just set; new_group is null before this call.
		initView();
		
		new_group.setOnClickListener(new CollectionDialogOnClickListener());
	}
	
	private class CollectionDialogOnClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Dispatches by view id; only the new-group text is given this listener, so the
			// default branch does nothing.
			switch (v.getId()) {
			case R.id.collectiob_new_group:
				CustomDialog dialog = new CustomDialog(context, R.style.mystyle, R.layout.customdialog, "",
						"退出将丢失录音数据，是否继续？", "留在本页", "任性放弃");
				dialog.show();
				
				break;

			default:
				break;
			}
			
		}
		
	}
	
	private void initView(){
		new_group = (TextView) findViewById(R.id.collectiob_new_group);
		listview = (ListView) findViewById(R.id.collectiob_listview);
		cancel = (Button) findViewById(R.id.collectiob_cancel);
		save = (Button) findViewById(R.id.collectiob_save);
	}

}
