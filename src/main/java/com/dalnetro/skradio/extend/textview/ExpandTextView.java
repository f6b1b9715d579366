/*
 * Shows a block of text collapsed to a set number of lines, with an arrow below that expands it to
 * full height with an animation and collapses it again. init reads the styled attributes and
 * creates the inner TextView. The children are only added on the first setText, called either from
 * code or from the XML text on attach. After layout, a posted check counts the lines. If the text
 * fits, the arrow and click handling are removed; otherwise clicks on the arrow or the whole view
 * call flexibleHeight, which animates the text height and rotates the arrow together.
 */
package com.dalnetro.skradio.extend.textview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.DensityUtil;

/**
 * 可伸缩TextView
 */

public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "ExpandTextView";
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    //dp
    public static final int DEFAULT_TEXT_SIZE = 12;
    public static final int DEFAULT_LINE_NUM = 5;
    public static final int DEFAULT_MARGIN_TOP = 20;//dp
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * True while the full text is shown; it is flipped at the start of each toggle.
     */
    private boolean isExpand;
    //文字底部的渐变遮罩
    private View cover;
    //收起时显示的最大行数
    private int maxLine;
    //文本总行数
    private int contentLine = 0;
    private Drawable mIcon;
    private String text;
    private boolean isShowFrame;
    private int textColor;
    private float textSize;
    /**
     * Set on the first setText, so the child views are built only once.
     */
    private boolean isSet;
    private float lineSpacingExtra = 0f;

    public ExpandTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        isExpand = false;

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandTextView, defStyleAttr, 0);
        textColor = a.getColor(R.styleable.ExpandTextView_etv_textColor, DEFAULT_TEXT_COLOR);
        // The size is kept in pixels, so setText applies it with COMPLEX_UNIT_PX and it is not
        // scaled twice.
        textSize = a.getDimensionPixelOffset(R.styleable.ExpandTextView_etv_textSize, dp2px(DEFAULT_TEXT_SIZE));
        maxLine = a.getInt(R.styleable.ExpandTextView_etv_maxLine, DEFAULT_LINE_NUM);
        mIcon = a.getDrawable(R.styleable.ExpandTextView_etv_icon);
        text = a.getString(R.styleable.ExpandTextView_etv_text);
        lineSpacingExtra = a.getDimension(R.styleable.ExpandTextView_etv_lineSpacingExtra, lineSpacingExtra);
        if (mIcon == null) {
            mIcon = getContext().getResources().getDrawable(R.drawable.down_arrow);
        }
        a.recycle();

        initViewAttribute();
    }

    private void initViewAttribute() {
        //初始化内容
        mTextView = new TextView(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the etv_text attribute only when code has not already called setText.
        if (!isSet && text != null) {
            setText(text);
        }
    }

    private int dp2px(int dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: at density 1.33, 12 dp gives
        // 15.96 + 0.5 = 16.46, which becomes 16 px.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    @Override
    public void onClick(View v) {
        // A click on the view itself reaches here only while the text is longer than maxLine,
        // because the posted check in setText removes this listener otherwise.
        if (v == mImageView || v == this) {
            flexibleHeight();
        }
    }

    private void flexibleHeight() {
        isExpand = !isExpand;
        int textHeight;
        float startDegree = 0;
        float endDegree = 180;
        // With lineHeight 30 px, maxLine 5 and contentLine 8, expanding targets 240 px and
        // collapsing targets 150 px. Expanding lifts the line limit first, so new lines show as
        // the height grows.
        if (isExpand) {
            textHeight = contentLine * mTextView.getLineHeight();
            mTextView.setMaxLines(contentLine);
        } else {
            textHeight = mTextView.getLineHeight() * maxLine;
            startDegree = 180;
            endDegree = 0f;
        }

        final LayoutParams mParam = (LayoutParams) mTextView.getLayoutParams();
        // The height animates from the TextView's current height to the target, and each step
        // writes it into the layout params.
        ValueAnimator animator_textView = ValueAnimator.ofInt(mTextView.getHeight(), textHeight);
        animator_textView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mParam.height = (int) animation.getAnimatedValue();
                mTextView.setLayoutParams(mParam);
            }
        });

        // The arrow turns from 0 to 180 degrees when expanding and from 180 back to 0 when
        // collapsing, over the same 500 ms as the height change.
        ObjectAnimator animator_img = ObjectAnimator.ofFloat(mImageView, "rotation", startDegree, endDegree);
        //同时进行动画的工具类
        AnimatorSet mAnimatorSets = new AnimatorSet();
        mAnimatorSets.setDuration(500);
        mAnimatorSets.play(animator_img).with(animator_textView);
        mAnimatorSets.start();
        mAnimatorSets.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When collapsing, the line limit is restored only after the height has shrunk, so
                // the text isn't cut off before the animation ends.
                if (!isExpand) {
                    mTextView.setMaxLines(maxLine);
                }
            }
        });
    }

    public void setText(CharSequence text) {
        // Later calls only replace the text. The children are not rebuilt and contentLine is not
        // recounted.
        if (isSet) {
            mTextView.setText(text);
            return;
        }
        isSet = true;
        mTextView.setText(text);
        mTextView.setLineSpacing(lineSpacingExtra, 1f);
        mTextView.setTextColor(textColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The first height is fixed at maxLine lines, so the view starts collapsed before its line
        // count is known.
        int textHeight = mTextView.getLineHeight() * maxLine;
        LayoutParams mParams_txt = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight);
        addView(mTextView, mParams_txt);

        // setShowFrame must be called before the first setText for the gradient cover to be added.
        if (isShowFrame) {
            cover = new View(getContext());
            //设置渐变
            cover.setBackgroundResource(R.drawable.shape_gradient_transparent);
            LayoutParams mParams_cover = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 6));
            // The negative top margin of 16 dp pulls the 6 dp cover up over the bottom of the
            // text.
            mParams_cover.topMargin = -DensityUtil.dp2px(getContext(), 16);
            addView(cover, mParams_cover);
        }

        mImageView = new ImageView(getContext());
        mImageView.setImageDrawable(mIcon);
        LayoutParams mParams_img = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams_img.topMargin = dp2px(DEFAULT_MARGIN_TOP);
        addView(mImageView, mParams_img);

        mImageView.setOnClickListener(this);
        setOnClickListener(this);

        // Posted so it runs after the TextView has been laid out, when getLineCount returns the
        // real line count.
        post(new Runnable() {
            @Override
            public void run() {
                contentLine = mTextView.getLineCount();
                // Text that fits in maxLine lines gets wrap-content height, no arrow and no click
                // handler.
                if (contentLine <= maxLine) {
                    mImageView.setVisibility(View.GONE);
                    LayoutParams mParam = (LayoutParams) mTextView.getLayoutParams();
                    mParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mTextView.setLayoutParams(mParam);
                    setOnClickListener(null);
                } else {
                    mTextView.setMaxLines(maxLine);
                    mTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setShowFrame(boolean showFrame) {
        isShowFrame = showFrame;
    }


}
