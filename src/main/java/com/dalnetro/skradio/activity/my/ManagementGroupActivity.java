/*
 * Shows the collection groups stored under key "0" in a DragListView, lets the user add new ones,
 * and writes the result back. A DragListAdapter holds the working copy. The back key, the back
 * button and the complete button each read it with saveCollectionMusic, save it under the same key
 * and finish. New groups come from AddGroupDialog: the name must be non-empty and absent from the
 * adapter's current group names, and it is then placed at the top of the list.
 */
package com.dalnetro.skradio.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.adapter.DragListAdapter;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.extend.listview.DragListView;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**收藏分组管理界面
 * 
 *
 */
public class ManagementGroupActivity extends Activity {
    private SkRadioApplication app;
    private ImageButton back;
    private TextView title;
    private DragListAdapter adapter;
    private List<CollectionMusic> collectionMusics;
    private DragListView draglistview;
    private Button complete;
    private AddGroupDialog dialog;
    private Button add_group;
    /**
     * Group names read from adapter.groupName() on each add click; after a successful add the new
     * name is put in and the set is passed back to the adapter with initData.
     */
    private Set<String> collectionTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_group);
        app = (SkRadioApplication) getApplicationContext();
        // One dialog is created and reused for every add; its title bar is hidden before it is
        // first shown.
        dialog = new AddGroupDialog(this);
        //隐藏对话框标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        // Saving uses the same key "0", so loading and saving address the same stored list.
        collectionMusics=Resolve.getCollectionMusics(getApplicationContext(), "0");
        //向ListView中添加适配器
        adapter=new DragListAdapter(getApplicationContext(),collectionMusics);
        //设置Adapter
        draglistview.setAdapter(adapter);
        
        PushAgent mPushAgent = PushAgent.getInstance(this);  
        mPushAgent.onAppStart(); 
    }

    /**
     * 加载界面
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.management_group_back);
        title = (TextView) findViewById(R.id.management_group_title);
        draglistview = (DragListView) findViewById(R.id.draglistview);
        complete = (Button) findViewById(R.id.management_group_complete);
        add_group = (Button) findViewById(R.id.add_group);
        //设置点击事件
        complete.setOnClickListener(new ManagementGroupOnClickListener());
        add_group.setOnClickListener(new ManagementGroupOnClickListener());
        back.setOnClickListener(new ManagementGroupOnClickListener());
        title.setTypeface(SkRadioApplication.getXiTextTypeface());
        title.setText("分组管理");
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves just as the back and complete buttons do; returning true consumes the
        // event, so the default back handling does not also run.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            List<CollectionMusic> music=adapter.saveCollectionMusic();
            Resolve.saveCollectionMusics(getApplicationContext(), music, "0");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private class ManagementGroupOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.management_group_back:
            // management_group_back falls through into this case, so both buttons save and finish
            // the same way.
            case R.id.management_group_complete:
                List<CollectionMusic> music=adapter.saveCollectionMusic();
                Resolve.saveCollectionMusics(getApplicationContext(), music, "0");
                finish();
                break;
            case R.id.add_group:
                    // Names are read again on every click rather than once in onCreate, so groups
                    // added earlier in this session are also checked.
                    collectionTitles = adapter.groupName();
                    dialog.show();
                    dialog.showSoftInput();
                    // The callback is set after show on every click and replaces the previous one;
                    // it uses the collectionTitles set read just above.
                    dialog.setDialogClick(new AddGroupDialog.DialogClick() {
                        
                        @Override
                        public void Confirm(String name) {
                            CollectionMusic collectionMusic1 = new CollectionMusic();
                            // An empty name or one already in collectionTitles only shows a toast
                            // and leaves the dialog open for another try; only a new, non-empty
                            // name dismisses it.
                            if(Resolve.strIsNotEmpty(name)) {
                                if(collectionTitles.contains(name)) {
                                    Resolve.centerToast(getApplicationContext(), "该分组已经存在");
                                } else {
                                    // The new group is built on the adapter's current list, so any
                                    // list changes not yet saved are kept. It goes in at index 0
                                    // to appear first; a null list is replaced by a new one
                                    // holding only the new group.
                                    List<CollectionMusic> collectionMusics = adapter.saveCollectionMusic();
                                    collectionMusic1.setTitle(name);
                                        if(collectionMusics != null) {
                                            collectionMusics.add(0, collectionMusic1);
                                        } else {
                                            collectionMusics = new ArrayList<CollectionMusic>();
                                            collectionMusics.add(collectionMusic1);
                                        }
                                    collectionTitles.add(name);
                                    
                                    // Only the adapter is updated here; nothing is stored until
                                    // the back key, back button or complete button saves the list.
                                    adapter.initData(collectionMusics, collectionTitles);
                                    
                                    dialog.dismiss();
                                }
                                
                            } else {
                                Resolve.centerToast(getApplicationContext(), "分组名不能为空");
                            }
                        }

                        @Override
                        public void Cancel() {
                            // Cancel closes the dialog and leaves the adapter untouched.
                            dialog.dismiss();
                        }
                    });
                break;
            }
            
        }
        
    }
    
}
