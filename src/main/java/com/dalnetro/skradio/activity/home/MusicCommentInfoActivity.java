/*
 * Shows the comments for one audio item, picked by the rid and audioType extras, above a header
 * with the item's icon, title, duration, listen count and comment total. ListViewLoadHelper drives
 * the paging: it calls loadData with its current page number, and each successful response gives
 * it back the total page count. A page-1 response replaces the shared comment list, and later
 * pages append to it. Tapping the entry field sends logged-out users to login and otherwise opens
 * one reused VideoInputDialog. Its send callback posts the comment and, on success, puts it at the
 * top of the list and raises the count without reloading.
 */
package com.dalnetro.skradio.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.MusicCommentAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.MusicComment;
import com.dalnetro.skradio.data.result.MusicCommentInfoResult;
import com.dalnetro.skradio.data.result.ShortVideoComment;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.VideoInputDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.DateUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MusicCommentInfoActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener, VideoInputDialog.SendListener {

    private ImageView iv_image;
    private TextView tv_name, tv_listen, tv_time, tv_comment_count;
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private ListViewLoadHelper listViewLoadHelper;
    /**
     * Intent extra keys for the item id and audio type. Both values are read once in onCreate and
     * sent unchanged with every list and comment request, so a missing extra is sent as null.
     */
    public static final String RID = "rid";
    private String rid;
    public static final String AUDIO_TYPE = "audioType";
    private String audioType;

    private MusicCommentAdapter musicCommentAdapter;
    /**
     * One list instance, created on the first successful load and handed to the adapter. Because
     * the adapter holds this same list, clearing, appending or inserting here followed by a notify
     * call is enough to refresh the view.
     */
    private List<MusicComment> musicComments;
    /**
     * The last successful page response, kept so send can raise its comment sum. It stays null
     * until a response with ack 1 arrives, and until then send skips the local insert.
     */
    private MusicCommentInfoResult musicCommentInfoResult;
    private TextView tv_entry_content;
    /**
     * Created on the first tap of the entry field and reused after that, so repeated taps show the
     * same dialog.
     */
    private VideoInputDialog videoInputDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_comment_info);
        // The title starts with a count of 0 and is replaced by the real sum once the first page
        // loads.
        initToolbar(getString(R.string.comment_, 0), false, null);
        iv_image = findViewById(R.id.iv_image);
        tv_name = findViewById(R.id.tv_name);
        tv_listen = findViewById(R.id.tv_listen);
        tv_time = findViewById(R.id.tv_time);
        tv_comment_count = findViewById(R.id.tv_comment_count);
        srl_refresh = findViewById(R.id.srl_refresh);
        rv_list = findViewById(R.id.rv_list);
        tv_entry_content = findViewById(R.id.tv_entry_content);
        rid = getIntent().getStringExtra(RID);
        audioType = getIntent().getStringExtra(AUDIO_TYPE);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);

        tv_entry_content.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                if (!UserManage.getUserManage().isLogin()) {
                    startActivity(new Intent(MusicCommentInfoActivity.this, MsgLoginActivity.class));
                    return;
                }
                // On first use the dialog gets this activity as its send listener and asks for the
                // soft keyboard to be visible when shown.
                if (videoInputDialog == null) {
                    videoInputDialog = new VideoInputDialog(MusicCommentInfoActivity.this, R.style.VideoInputDialog, MusicCommentInfoActivity.this);
                    videoInputDialog.setCancelable(true);
                    videoInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
                videoInputDialog.show();
            }
        });
        // Starts the first load through the helper.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // Requests the helper's current page as a string with the user id. bindToLifecycle ties
        // the subscription to this activity's lifecycle, so the callbacks below stop once that
        // lifecycle event ends it.
        APIService.getInstance().apis.musicCommentInfo(rid, audioType, UserManage.getUserManage().getUserId(), listViewLoadHelper.getPageNum() + "").compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<MusicCommentInfoResult>() {
            @Override
            public void onNext(@NonNull MusicCommentInfoResult musicCommentInfoResult) {
                super.onNext(musicCommentInfoResult);
                // Only ack 1 updates the header and list. Any other ack falls through and just
                // stops the refresh spinner.
                if (musicCommentInfoResult.getAck() == 1) {
                    MusicCommentInfoActivity.this.musicCommentInfoResult = musicCommentInfoResult;
                    MusicCommentInfoResult.MusicInfo music = musicCommentInfoResult.getMusic();
                    tv_listen.setText(music.getCount());
                    tv_comment_count.setText(musicCommentInfoResult.getSum() + "");
                    tv_time.setText(music.getDuration());
                    tv_name.setText(music.getTitle());
                    setTitle(getString(R.string.comment_, musicCommentInfoResult.getSum()));
                    if (StringUtils.isNotBlank(music.getIcon())) {
                        Glide.with(MusicCommentInfoActivity.this).load(music.getIcon()).transform(new GlideRoundTransform(MusicCommentInfoActivity.this)).into(iv_image);
                    } else {
                        Glide.with(MusicCommentInfoActivity.this).load(R.mipmap.logo).transform(new GlideRoundTransform(MusicCommentInfoActivity.this)).into(iv_image);
                    }
                    if (musicComments == null) {
                        musicComments = new ArrayList<>();
                    }
                    // The total page count is handed to the helper on every successful page, so
                    // the helper has it for deciding when to call notMore.
                    listViewLoadHelper.setTotalPage(musicCommentInfoResult.getTotalpage());
                    // Page 1 means a fresh load and replaces the list, so a pull-to-refresh never
                    // duplicates comments. For example, page 1 with 10 comments leaves 10, and
                    // page 2 adds its comments after those 10.
                    if (listViewLoadHelper.getPageNum() == 1) {
                        musicComments.clear();
                    }
                    musicComments.addAll(musicCommentInfoResult.getComments());
                    // The adapter is built once with the shared list. Later pages only notify it.
                    if (musicCommentAdapter == null) {
                        musicCommentAdapter = new MusicCommentAdapter(MusicCommentInfoActivity.this, musicComments);
                        rv_list.setAdapter(musicCommentAdapter);
                    } else {
                        musicCommentAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for both ack outcomes so the spinner never stays on after a response.
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showShort(R.string.not_more);
    }

    @Override
    public void send(final String content) {
        APIService.getInstance().apis.musicComment(rid, audioType, UserManage.getUserManage().getUserId(), content).compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<ShortVideoComment>() {
            @Override
            public void onNext(@NonNull ShortVideoComment result) {
                if (result.getAck() == 1) {
                    ToastUtil.showShort(MusicCommentInfoActivity.this, getString(R.string.send_success));
                    // A non-zero points value shows the integral toast, and a non-zero task value
                    // opens the app market dialog. Both checks are independent, so both can
                    // appear.
                    if (result.getPoints() != 0) {
                        new GetIntegralToast(MusicCommentInfoActivity.this, result.getPoints()).show();
                    }
                    if (result.getTask() != 0) {
                        new AppMarketDialog(MusicCommentInfoActivity.this).show();
                    }
                    // The local insert needs a loaded page (result and adapter non-null) and a
                    // logged-in user. Without them the post still succeeds, and the comment
                    // appears on the next load.
                    if (UserManage.getUserManage().isLogin() && musicCommentInfoResult != null && musicCommentAdapter != null) {
                        // Built from the server-assigned id, the current user's name and image,
                        // the current time, and zeros for the two trailing counters.
                        MusicComment info = new MusicComment(result.getId(), UserManage.getUserManage().getUser().getName(), DateUtil.formatDate(System.currentTimeMillis()), UserManage.getUserManage().getUser().getImage(), content, 0, 0);
                        // Both branches put the comment at index 0. An empty list triggers a full
                        // data-set refresh, and a non-empty one triggers a single-item insert
                        // notice.
                        if (musicComments.size() == 0) {
                            musicComments.add(0, info);
                            musicCommentAdapter.notifyDataSetChanged();
                        } else {
                            musicComments.add(0, info);
                            musicCommentAdapter.notifyItemInserted(0);
                        }
                        // Raises the cached sum by one, for example 5 to 6, and shows the new
                        // value in both the header and the title without refetching.
                        musicCommentInfoResult.setSum(musicCommentInfoResult.getSum() + 1);
                        tv_comment_count.setText(musicCommentInfoResult.getSum() + "");
                        setTitle(getString(R.string.comment_, musicCommentInfoResult.getSum()));
                    }
                }
            }
        });

    }
}
