/*
 * Lets the user write a title for a recorded video, colouring topics wrapped in # marks as they
 * type and appending an activity tag's title when a tag is tapped. At creation it reads the video
 * and cover paths from the launching intent, shows the cover, measures the duration and starts an
 * asynchronous request for an upload signature. Publishing checks the title and connection, then
 * hands title, signature, paths and duration to VideoPublishService and opens MainActivity; the
 * upload itself runs in that service. The chosen activity id travels through the Hawk key
 * "save_activity_id", which the service reads and onDestroy deletes. Backing out deletes the video
 * file and finishes.
 */
package com.evnora.publish;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.adapter.TagAdapter;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.NetworkUtils;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.flowtag.FlowTagLayout;
import com.evnora.widget.TwoChoiceDialog;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;
import com.sollator.base.TCHttpEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description:  视频发布界面
 */

public class VideoPublishActivity extends BaseActivity {

	/**
	 * Assigned in initViews by findViewById, so they are null until onCreate has run it.
	 */
	RelativeLayout mEditRootLayout;
	TextView mProgressText;
	TextView mTitleCountText;
	EditText mVideoTitleEdit;
	ImageView mVideoCoverImage;
	ImageView mShareWechatImage;
	FlowTagLayout mTagLayout;


	private ProgressDialog progressDialog;

	/**
	 * Title of the last tapped tag, set by the tag click listener.
	 */
	private String mChooseTag = "";
	private TagAdapter mTagAdapter;
	/**
	 * Topics found in the current title, each including its surrounding # marks; rebuilt on every
	 * non-empty text change.
	 */
	private ArrayList<String> mTopicList = new ArrayList<>();
	/**
	 * The spans this activity added, kept so each change can remove exactly these before colouring
	 * again.
	 */
	private ArrayList<ForegroundColorSpan> mColorSpans = new ArrayList<>();
	/**
	 * Replaced by the stored "save_activity_id" in initView and again by any tag tap.
	 */
	private String activityId = "-1L";
	private String activityTitle = "";
	private SpannableString span=null;

	private String mVideoPath;
	/**
	 * Both paths come from intent extras, "Path" and "coverImage".
	 */
	private String mCoverImagePath;
	/**
	 * Null until the callback in fetchSignature stores the server's signature.
	 */
	private String mCosSignature;
	/**
	 * Whole seconds, truncated by getDuration.
	 */
	private long   mVideoDuration;

	private MenuItem mPublishMenu;

	private RequestModel requestModel;

	/**
	 * Matches a # followed by one or more non-# characters and the next #; "a #x# b #y#" yields
	 * "#x#" and "#y#", while "##" matches nothing.
	 */
	private static final String topicRegex = "#([^#]+?)#";
	private TwoChoiceDialog mAbandonDialog;
	private TwoChoiceDialog mErrorDialog;

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		this.setIsButterKnife(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_publish);
		// initViews looks views up by id, so the layout must be set first.
		initViews();
	}



	private void initViews() {
		mEditRootLayout = findViewById(R.id.rly_edit_root);
		mProgressText = findViewById(R.id.tv_progress);
		mTitleCountText = findViewById(R.id.tv_title_count);
		mVideoTitleEdit = findViewById(R.id.edit_video_title);
		mVideoCoverImage = findViewById(R.id.img_video_cover);
		mShareWechatImage = findViewById(R.id.img_share_wechat);
		mTagLayout = findViewById(R.id.ftl_tag);
		// Both views share one listener that dispatches on the view id.
		findViewById(R.id.img_share_wechat).setOnClickListener(noDoubleClickListener);
		findViewById(R.id.rly_edit_root).setOnClickListener(noDoubleClickListener);
		// initView must come before initData, because initData fills mTagAdapter, which initView
		// creates.
		initView();
		initData();
	}


	private void initView() {
		// Multi-line input that wraps instead of scrolling sideways.
		mVideoTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mVideoTitleEdit.setGravity(Gravity.TOP);
		mVideoTitleEdit.setSingleLine(false);
		mVideoTitleEdit.setHorizontallyScrolling(false);
		mVideoTitleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(!TextUtils.isEmpty(s)) {
					String content = s.toString();
					mTopicList.clear();
					mTopicList.addAll(findTopic(s.toString()));
					Editable editable = mVideoTitleEdit.getText();
					// Old spans are removed first so they do not pile up on each keystroke.
					for (int i = 0; i < mColorSpans.size(); i++) {
						editable.removeSpan(mColorSpans.get(i));
					}
					mColorSpans.clear();
					int start_pos = 0,end_pos;
					int mode_size = mTopicList.size();
					for (int i = 0; i < mode_size; i++) {
						String text = mTopicList.get(i);
						// Each search starts at the end of the previous match, so repeated topics
						// land on successive occurrences; "#a# and #a#" colours 0 to 3, then 8 to
						// 11.
						start_pos = content.indexOf(text,start_pos);
						if(start_pos!=-1) {
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
							end_pos = start_pos + text.length();
							// Exclusive on both ends, so text typed right at a topic's edge is not
							// coloured.
							editable.setSpan(span, start_pos, end_pos, Spanned
									.SPAN_EXCLUSIVE_EXCLUSIVE);
							mColorSpans.add(span);
							start_pos = end_pos;
						}
					}
			}
		}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the full text length through a formatted string resource.
				mTitleCountText.setText(getString(R.string.video_title_count, mVideoTitleEdit.getText().length()));
			}
		});

		// Restores a stored activity id and title; the title fills the field and the cursor moves
		// to its end.
		activityId = Hawk.get("save_activity_id", "-1L");
		activityTitle = Hawk.get("save_activity_title", "");
		mVideoTitleEdit.setText(activityTitle);
		mVideoTitleEdit.setSelection(mVideoTitleEdit.getText().length());
		mTagAdapter = new TagAdapter(this);
		mTagLayout.setAdapter(mTagAdapter);
		// A tap appends the tag's title, moves the cursor to the end, records title and id, and
		// saves the id for the service to read on completion.
		mTagLayout.setOnTagClickListener((parent, view, position) ->
				{
					mVideoTitleEdit.setText(mVideoTitleEdit.getText().toString() + ((ShortVideoActivityInfo)parent.getAdapter().getItem(position)).getTitle());
					mVideoTitleEdit.setSelection(mVideoTitleEdit.length());
					mChooseTag = ((ShortVideoActivityInfo)parent.getAdapter().getItem(position)).getTitle();
					activityId = ((ShortVideoActivityInfo)parent.getAdapter().getItem(position)).getId();
					Hawk.put("save_activity_id",activityId);
		});
	}

	private void initData(){
		// Asynchronous; mCosSignature is set only when the reply arrives.
		fetchSignature();
		// The toolbar's back action discards the video the same way as the back key.
		initToolbar("", false,v -> discardVideo());
		mVideoPath = getIntent().getStringExtra("Path");
		mCoverImagePath = getIntent().getStringExtra("coverImage");
		Glide.with(App.getAppContext()).load(mCoverImagePath).centerCrop().into(mVideoCoverImage);
		requestModel = new RequestModel();
		// Reads the file's metadata on the main thread during creation.
		mVideoDuration = getDuration(mVideoPath);


		// Tags come from the Hawk entry "all_activities"; when it is absent the tag layout stays
		// empty.
		List<ShortVideoActivityInfo> infos =  Hawk.get("all_activities");
		if (infos != null) {
			mTagAdapter.clearAndAddAll(infos);
		}
	}

	private final NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void click(View v) {
			switch (v.getId()) {
				case R.id.img_share_wechat:
					// Toggles the share choice, which publishVideo reads.
					if(mShareWechatImage.isSelected()){
						mShareWechatImage.setSelected(false);
					}else {
						mShareWechatImage.setSelected(true);
					}
					break;
				case R.id.rly_edit_root:
					// Tapping anywhere on the root focuses the title and forces the soft keyboard
					// open.
					mVideoTitleEdit.setFocusable(true);
					mVideoTitleEdit.setFocusableInTouchMode(true);
					mVideoTitleEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
					break;
				default:
					break;
			}
		}
	};

	private void publishVideo(){

		String title = mVideoTitleEdit.getText().toString();
		// The second check also rejects a title made only of spaces.
		if (StringUtils.isBlank(title) || title.replace(" ", "").length() == 0) {
			ToastUtil.showCenter(this, getResources().getString(R.string.video_title_no_empty_hint));
			return;
		}

		// When offline only a toast is shown and nothing is started.
		if (!NetworkUtils.isConnected()) {
			Resolve.shortToast(getString(com.zombie.core_lib.R.string.network_unconnected));
		} else {
			// These extra keys must match the ones read in VideoPublishService.onStartCommand.
			Intent it = new Intent(this,VideoPublishService.class);
			it.putExtra("title",title);
			it.putExtra("signature",mCosSignature);
			it.putExtra("videoPath",mVideoPath);
			it.putExtra("coverPath",mCoverImagePath);
			it.putExtra("duration",mVideoDuration);
			startService(it);
			// The share choice goes to Hawk rather than into the service intent.
			Hawk.put("short_video_publish_wechat", mShareWechatImage.isSelected());
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("curPos","0");
			startActivity(intent);
			HashMap<String, String> map1 = new HashMap();
			map1.put("操作", "发布视频");
			// One analytics event per publish, plus a second when the share toggle is selected.
			MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", map1, 1);
			if(mShareWechatImage.isSelected()){
				HashMap<String, String> map2 = new HashMap();
				map2.put("操作", "发布视频到朋友圈");
				MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", map2, 1);
			}
		}
	}

	private void fetchSignature() {
		JSONObject req = new JSONObject();
		try {
			req.put("Action", "GetVodSignatureV2");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stores the signature only when retCode is 0 and data is present; a reply without a
		// "signature" key shows a data-exception toast.
		TCHttpEngine.getInstance().post(req, (retCode, retMsg, retData) -> {
			if (retCode == 0) {
				if (retData != null) {
					try {
						mCosSignature = retData.getString("signature");
					} catch (Exception e) {
						ToastUtil.showShort(this, getString(R.string.data_exception));
					}
				}
			}
		});
	}

	/**
	 * Converts milliseconds to whole seconds by truncation, so 2,900 ms gives 2, and returns 0
	 * when no duration is present; exceptions from setDataSource or parseLong leave the method.
	 */
	private long getDuration(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (duration != null) {
				return TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration));
			}
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_publish, menu);
		mPublishMenu = menu.findItem(R.id.publish_menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// super.onOptionsItemSelected still runs after publishing.
			case R.id.publish_menu:
				publishVideo();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (mErrorDialog != null) mErrorDialog.dismiss();
		// Clears the stored activity id and title so a later publish screen starts without them.
		Hawk.delete("save_activity_id");
		Hawk.delete("save_activity_title");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back always discards the video instead of just closing.
		discardVideo();
	}

	private void discardVideo() {
		// The recorded file is deleted before finishing.
		Resolve.deleteFileByPath(mVideoPath);
		finish();
	}

	// 匹配话题
	public ArrayList<String> findTopic(String str) {
		// The pattern is compiled again on every call.
		Pattern topicPattern = Pattern.compile(topicRegex);
		Matcher matcher = topicPattern.matcher(str);
		ArrayList<String> topicList = new ArrayList<>();
		while (matcher.find()) {
			// group() returns the whole match, # marks included.
			topicList.add(matcher.group());
		}
		return topicList;
	}
}
