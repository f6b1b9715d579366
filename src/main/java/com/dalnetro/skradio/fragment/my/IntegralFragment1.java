/*
 * Shows the signed-in user's name and point total. onCreateView inflates the layout, opens a new
 * Volley queue, reads the current user from UserManage and posts that user's phone to the integral
 * endpoint. A response with ack 1 fills the two TextViews; any other ack, a parse error or a
 * network error shows a centered toast and finishes the host activity. The queue is stopped in
 * onDestroyView.
 */
package com.dalnetro.skradio.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralFragment1 extends BaseFragment {

    private View view;
    private TextView user_name;
    private TextView integral_count;
    private RequestQueue requestQueue;
    private MyUserInfo myUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.integral_fragment,container,false);
        initView();
        // requestQueue and myUserInfo must be set before getIntegralTask, because the request is
        // queued at once and getParams reads myUserInfo.
        requestQueue = Volley.newRequestQueue(getActivity());
        myUserInfo = UserManage.getUserManage().getUser();
        getIntegralTask();
        return view;
    }

    @Override
    public void onDestroyView() {
        requestQueue.stop();
        super.onDestroyView();
    }
    private void initView() {
        user_name = (TextView) view.findViewById(R.id.integral_user_name);
        integral_count = (TextView) view.findViewById(R.id.integral_count);
    }

    private void getIntegralTask() {
        // The base address comes from the skradio.server system property, with a built-in default
        // when it is unset.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, System.getProperty("skradio.server", "http://ims.example") + "/index.php?m=kms&c=appapi&a=app_get_teacher_integral", new Response.Listener<String>() {
            private JSONObject jsonObject;
            private int ack;

            @Override
            public void onResponse(String s) {
                try {
                    jsonObject= new JSONObject(s);
                    // getInt and getString throw for missing keys, which ends in the same
                    // toast-and-finish path as an ack other than 1.
                    ack = jsonObject.getInt("ack");
                    if(ack == 1){
                        user_name.setText(jsonObject.getString("name"));
                        integral_count.setText(jsonObject.getString("integral"));
                    }else {
                        Resolve.centerToast(getActivity(),getResources().getString(R.string.intent_error));
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Resolve.centerToast(getActivity(),getResources().getString(R.string.intent_error));
                    getActivity().finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Resolve.centerToast(getActivity(),getResources().getString(R.string.intent_error));
                getActivity().finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("phone",myUserInfo.getPhone());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
