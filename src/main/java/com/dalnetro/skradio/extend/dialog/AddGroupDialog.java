/*
 * Handles two paths for the entered name. The network path checks the name, then posts it with the
 * user id to the create-group path on a Volley queue shared by every instance. On success, the
 * returned list of groups goes back through Confirm(List). Name and id are read from fields only
 * when Volley builds the request body.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyCollectionMusic;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a group name and posts it to the create-collection-group path; made without a user id
 * (old-A, whose groups are kept on the device) it hands the name to Confirm(String) instead.
 * setDialogClick must be called before either button is pressed, since both paths call the listener.
 */
public class AddGroupDialog extends Dialog implements View.OnClickListener {

	
	Context context;
	private DialogClick click;
	private EditText group_name;
	/**
	 * Null selects the local path in onClick; any other value is sent as the "userid" form field.
	 */
	private String userid;
	private Button cancelBtn;
	private Button saveBtn;
	private RequestQueue requestQueue;
	public AddGroupDialog(Context context) {
		this(context, null);
	}
	public AddGroupDialog(Context context,String userid) {
		super(context);
		this.context=context;
		this.userid=userid;
		// All dialog instances share one Volley queue.
		requestQueue=sharedQueue(context);
	}
	private static RequestQueue sharedRequestQueue;
	/**
	 * Synchronized so that two dialogs built on different threads cannot each create a queue. The
	 * application context keeps the queue from holding on to the first dialog's activity.
	 */
	private static synchronized RequestQueue sharedQueue(Context context) {
		if(sharedRequestQueue == null) {
			sharedRequestQueue=Volley.newRequestQueue(context.getApplicationContext());
		}
		return sharedRequestQueue;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_group_dialog);
		initView();
		// Focus is requested here, but the keyboard only opens if the caller also calls
		// showSoftInput.
		group_name.setFocusable(true); 
		group_name.setFocusableInTouchMode(true); 
		group_name.requestFocus(); 
		
	}
	private void initView() {
		group_name=(EditText) findViewById(R.id.add_group_et);
		cancelBtn=(Button) findViewById(R.id.add_group_cancel);
		saveBtn=(Button) findViewById(R.id.add_group_save);
		cancelBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}
	private InputMethodManager imm;
    public final static int TOAST_TIME = 1000;
	/**
	 * Waits TOAST_TIME/5, that is 1000/5 = 200 ms, before asking for the keyboard, giving the
	 * window time to attach. The task runs on the Timer's own thread and cancels the Timer after
	 * one run, so each call starts and ends one thread.
	 */
	public void showSoftInput() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
            	imm = (InputMethodManager) group_name.getContext()
            	            .getSystemService(Context.INPUT_METHOD_SERVICE);
            	        imm.showSoftInput(group_name, 0);
            	timer.cancel();
            }

        }, TOAST_TIME/5);
    }
	/**
	 * Kept as a field because getParams reads it later, when Volley sends the request, not when
	 * save is pressed.
	 */
	private String groupName;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_group_cancel:
			click.Cancel();
			break;
		case R.id.add_group_save:
			groupName=group_name.getText().toString();
			// On the local path the name is passed on as typed, even if empty. The emptiness check
			// below guards only the network request.
			if(userid == null) {
				click.Confirm(groupName);
			}else if(Resolve.strIsNotNull(groupName)) {
				createGroupTask();
			}else {
				Resolve.centerToast(context, "列表名不能为空");
			}
			break;
		}
	}

	public void setDialogClick(DialogClick click ) {
		this.click=click;
	}
	private List<MyCollectionMusic> collectionMusics;

	public interface DialogClick{
		public void Cancel();
		public default void Confirm(List<MyCollectionMusic> collectionMusics) {}
		public default void Confirm(String groupName) {}
	}
	private void createGroupTask() {
		StringRequest req=new StringRequest(Request.Method.POST, Interface.getCreateCollectionGroupPath(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					// getInt throws JSONException when "ack" is missing or not a number. That case
					// ends in the same error toast as ack 0.
					int ack=jsonObject.getInt("ack");
					if(ack==0) {
						Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
					}else if(ack==1) {
						// Only ack 1 is treated as success. Any value other than 0 or 1, for
						// example 2, shows the already-exists toast instead.
						collectionMusics=GsonUtils.StringToSets(context,jsonObject.getString("data"));
						click.Confirm(collectionMusics);
					}else {
						Resolve.centerToast(context, "该分组已存在");
					}
				} catch (JSONException e) {
					Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
			}
		}) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				// Volley encodes these as form fields. A null userid cannot reach here, because
				// onClick routes that case away.
				map.put("userid", userid);
				map.put("name", groupName);
				return map;
			}
		};
		requestQueue.add(req);
	}
}
