/*
 * Shows a grid of categories for the cid passed in the launching Intent, fetched by one POST
 * request while the screen is being created. Resolve.getDalneTroClass turns the response string
 * into a list. That same list backs the grid adapter and is read by position in the click
 * listener, so tapping a cell opens MusicListActivity with that entry's key, cid and value. The
 * title extra goes to the header, and version is forwarded unchanged to the next screen.
 */
package com.dalnetro.skradio.activity.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.activityex.ActivityEx2;
import com.dalnetro.skradio.extend.adapter.DalneTroClassGridViewAdapter;
import com.dalnetro.skradio.global.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.DalneTroClass;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DalneTroClassActivity extends ActivityEx2 {
   
    private GridView dalnetro_class_gridview;
    private List<DalneTroClass> dalneTroClases;
    private RequestQueue requestQueue;
    private DalneTroClassGridViewAdapter dalneTroClassGridViewAdapter;
    /**
     * Category id read from the "cid" extra and sent as the only POST parameter; getStringExtra
     * gives null when the launcher left the extra out.
     */
    private String cid;
    /**
     * Taken from the "version" extra and only forwarded to MusicListActivity; this screen does not
     * otherwise read it.
     */
    private String version;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_tian_zhen_class);
        String title=getIntent().getStringExtra("title");
        cid=getIntent().getStringExtra("cid");
        version= getIntent().getStringExtra("version");
        Init(0, title);
        initView();
        // The queue must exist before dalneTroClassTask runs on the next line, since that method
        // adds its request to it.
        requestQueue = Volley.newRequestQueue(this);
        dalneTroClassTask();
        // The grid has no adapter until the response arrives, so there are no cells to tap before
        // dalneTroClases is filled.
        dalnetro_class_gridview.setOnItemClickListener(new DalneTroClassOnItemClickListener());
        
        PushAgent mPushAgent = PushAgent.getInstance(this);  
        mPushAgent.onAppStart(); 
    }
    
    private void initView(){
        dalnetro_class_gridview=(GridView) findViewById(R.id.dalnetro_class_gridview);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }
    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate, which only this activity uses.
        requestQueue.stop();
        super.onDestroy();
    }
    
    /**
     * 请求数据
     */
    private void dalneTroClassTask(){
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Interface.getDalneTroPath(), new Response.Listener<String>() {
            
            @Override
            public void onResponse(String response) {
                // Each successful response replaces the list and builds a fresh adapter on it, so
                // the list the click listener indexes is the one the grid shows.
                dalneTroClases=Resolve.getDalneTroClass(response);
                dalneTroClassGridViewAdapter=new DalneTroClassGridViewAdapter(getApplicationContext(), dalneTroClases);
                dalnetro_class_gridview.setAdapter(dalneTroClassGridViewAdapter);
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid stays without an adapter; the user sees only this toast, and
                // nothing retries the request.
                Resolve.centerToast(getApplicationContext(), "获取数据错误，请重试！");
            }
        }){
            // Volley calls this to build the POST body, which carries only cid.
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String , String> map = new HashMap<String, String>();
                map.put("cid",cid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
    
    
    
    private class DalneTroClassOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                long arg3) {
            Intent intent=new Intent(DalneTroClassActivity.this, MusicListActivity.class);
            // position indexes the same list given to the adapter, so the tapped cell and the
            // entry read here match; key becomes the next screen's title and value its category.
            intent.putExtra("title", dalneTroClases.get(position).getKey());
            intent.putExtra("cid", dalneTroClases.get(position).getCid());
            intent.putExtra("category", dalneTroClases.get(position).getValue());
            intent.putExtra("version", version);
            startActivity(intent);
        }
        
    }

}
