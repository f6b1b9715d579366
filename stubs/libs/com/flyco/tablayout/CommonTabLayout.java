// Stand-in for FlycoTabLayout's CommonTabLayout (the served fork takes androidx types; the callers pass
// android.support.v4 FragmentActivity/Fragment): a row of equal-width tabs (icon over title) without
// a pager. A tap selects a tab and tells the listener; with fragments the selected tab's fragment is
// shown in the container and the others hidden. A tab can carry a red dot.
// Library defaults: white titles (unselected ones 67% opaque), 13sp, a 2dp white line under the tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends FrameLayout {
    private static final int TEXT_SELECT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_UNSELECT_COLOR = 0xAAFFFFFF;
    private static final int INDICATOR_COLOR = 0xFFFFFFFF;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes are passed only to super here. The library reads its tl_ attributes for
        // colours, text size and indicator style.
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // An empty list gives an empty row in this stub. The library throws IllegalStateException
        // for a null or empty list.
        tabEntities.clear();
        tabEntities.addAll(tabEntitys);
        buildTabs();
    }

    /**
     * Tabs plus one fragment per tab: every fragment is added to the container hidden, then the
     * first one is shown.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction().add(containerViewId, fragment).hide(fragment).commit();
        }
        showFragment(0);
        setTabData(tabEntitys);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a tab (and shows its fragment) without telling the listener. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
        if (fragments != null) showFragment(currentTab);
        invalidate();
    }

    /** A small red dot at the top right of the tab's title. */
    public void showDot(int position) {
        if (position < tabs.size()) tabs.get(position).dot.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        if (position < tabs.size()) tabs.get(position).dot.setVisibility(GONE);
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        tabs.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            Tab tab = new Tab(getContext(), tabEntities.get(i));
            final int position = i;
            tab.root.setOnClickListener(v -> onTabClick(position));
            tabs.add(tab);
            tabsContainer.addView(tab.root, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= tabs.size()) currentTab = 0;
        updateTabSelection(currentTab);
        invalidate();
    }

    private void onTabClick(int position) {
        if (currentTab != position) {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(position);
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            boolean selected = i == position;
            tab.title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            int icon = selected ? tab.entity.getTabSelectedIcon() : tab.entity.getTabUnselectedIcon();
            if (icon != 0) tab.icon.setImageResource(icon);
        }
    }

    private void showFragment(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                fragmentManager.beginTransaction().show(fragment).commit();
            } else {
                fragmentManager.beginTransaction().hide(fragment).commit();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab >= tabs.size()) return;
        View tab = tabs.get(currentTab).root;
        float height = 2 * density;
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingLeft() + tab.getLeft(), bottom - height, getPaddingLeft() + tab.getRight(), bottom, indicatorPaint);
    }

    /** One tab: icon (when the entity has one) over the title, and a hidden dot beside them. */
    private final class Tab {
        final CustomTabEntity entity;
        final RelativeLayout root;
        final ImageView icon;
        final TextView title;
        final View dot;

        Tab(Context context, CustomTabEntity entity) {
            this.entity = entity;
            root = new RelativeLayout(context);
            LinearLayout content = new LinearLayout(context);
            content.setId(View.generateViewId());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            icon = new ImageView(context);
            if (entity.getTabSelectedIcon() == 0 && entity.getTabUnselectedIcon() == 0) icon.setVisibility(GONE);
            content.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setText(entity.getTabTitle());
            title.setSingleLine(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (icon.getVisibility() != GONE) titleLp.topMargin = (int) (2.5f * density);
            content.addView(title, titleLp);
            RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            root.addView(content, contentLp);

            dot = new View(context);
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            int size = (int) (5 * density);
            RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(size, size);
            dotLp.addRule(RelativeLayout.RIGHT_OF, content.getId());
            dotLp.addRule(RelativeLayout.ALIGN_TOP, content.getId());
            root.addView(dot, dotLp);
        }
    }
}
