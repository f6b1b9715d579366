/*
 * Lists the signed-in user's coupons, reloading them from the server each time the activity
 * resumes or the user pulls to refresh, and can act as a picker that hands one coupon back to its
 * caller. fetchMyCoupon runs the request on the io scheduler and passes a successful response to
 * refreshUI, which loads the inner adapter and toggles the empty-state image. The adapter writes
 * into the activity's mData; in choose mode a row click marks that row in chooseArray, stores its
 * coupon in mCheckCoupon, sets it as the activity result and finishes. Rows are styled by usage
 * status and coupon type.
 */
package com.dalnetro.skradio.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.Coupon;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CouponListActivity extends BaseActivity {

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rec_coupon_list;
    private ImageView img_list_empty;
    private ArrayList<Coupon> mData = new ArrayList<>();
    private CouponListAdapter mAdapter;

    /**
     * Set from the CHOOSE_TAG intent extra in init; while false, rows get no click handler and the
     * screen only displays coupons.
     */
    private boolean mCanChoose = false;
    /**
     * Intent extra key a caller sets to true to open the list in choose mode.
     */
    public static final String CHOOSE_TAG = "can_choose";
    /**
     * Coupon picked in choose mode; null until a row is clicked, and it is what gets returned to
     * the caller.
     */
    private Coupon mCheckCoupon = null;


    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_couponlist;
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void find() {
        srl_refresh = findViewById(R.id.srl_refresh);
        rec_coupon_list = findViewById(R.id.rec_coupon_list);
        img_list_empty = findViewById(R.id.img_list_empty);
    }

    @Override
    protected void init() {

        initToolbar(getResources().getString(R.string.coupon), null);

        // An absent extra gives false, so the list opens display-only.
        mCanChoose = getIntent().getBooleanExtra(CHOOSE_TAG, false);


        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        srl_refresh.setOnRefreshListener(this::fetchMyCoupon);
        mAdapter = new CouponListAdapter();
        rec_coupon_list.setLayoutManager(new LinearLayoutManager(this));
        rec_coupon_list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here reloads the list on first show and again every time the screen returns to
        // the front.
        fetchMyCoupon();
    }

    private void fetchMyCoupon() {

        String userId = "";

        // A signed-out user has no id to send, so userId keeps its initial value.
        if (UserManage.getUserManage().isLogin()){
            userId = UserManage.getUserManage().getUserId();
        }

        Disposable subscribe = APIService.getInstance().apis.myCoupon(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> srl_refresh.setRefreshing(false))
                .subscribe(data -> {
                    // Only a response with ack 1 and non-null data updates the list; any other
                    // response leaves the current rows as they were, and request errors go to
                    // processRequestException.
                    if (data.getAck() == 1 && data.getData() != null) {
                        refreshUI(data.getData());
                    }
                }, RxSchedulers::processRequestException);
        // Kept in mSubscriptions, the subscription container inherited from BaseActivity.
        mSubscriptions.add(subscribe);
    }

    private void refreshUI(ArrayList<Coupon> coupons) {
        mAdapter.refresh(coupons);

        // An empty result shows the placeholder image; otherwise it becomes INVISIBLE, which keeps
        // its layout space.
        if (coupons.size() == 0) {
            img_list_empty.setVisibility(View.VISIBLE);
        } else {
            img_list_empty.setVisibility(View.INVISIBLE);
        }
    }

    private class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Selection flag per row, keyed by row index; after setSelectPos at most one key holds
         * true.
         */
        private SparseBooleanArray chooseArray = new SparseBooleanArray();

        public void clear() {
            mData.clear();
        }

        /**
         * Copies the coupons into the activity's mData and writes false for keys 0 to n-1, so a
         * new load clears any earlier mark among those rows; loading 3 coupons sets keys 0, 1 and
         * 2 to false.
         */
        public void refresh(ArrayList<Coupon> coupons) {
            mData.clear();
            mData.addAll(coupons);

            for (int i = 0; i < coupons.size(); i++) {
                chooseArray.append(i, false);
            }
            notifyDataSetChanged();
        }


        /**
         * Walks keys 0 to size-1 of chooseArray, setting true only at pos and recording that row's
         * coupon in mCheckCoupon; with 3 rows and pos 1 the flags become false, true, false. If
         * pos is not among those keys, no flag turns true and mCheckCoupon keeps its earlier
         * value.
         */
        private void setSelectPos(int pos) {
            for (int i = 0; i < chooseArray.size(); i++) {
                chooseArray.put(i, i == pos);
                if (i == pos) {
                    mCheckCoupon = mData.get(i);
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(mData.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView iv_coupon_bg;
            private TextView tv_coupon_value;
            private TextView tv_coupon_yuan;
            private TextView tv_coupon_name;
            private TextView tv_coupon_endtime;
            private ImageView iv_coupon_status;
            private ImageView iv_coupon_choose_tag;
            /**
             * Captured from the freshly inflated layout, so a recycled holder that was greyed out
             * can get its original end-time color back.
             */
            private int endtimeColor;

            public ViewHolder(View itemView) {
                super(itemView);

                iv_coupon_bg = itemView.findViewById(R.id.iv_coupon_bg);
                tv_coupon_value = itemView.findViewById(R.id.tv_coupon_value);
                tv_coupon_yuan = itemView.findViewById(R.id.tv_coupon_yuan);
                tv_coupon_name = itemView.findViewById(R.id.tv_coupon_name);
                tv_coupon_endtime = itemView.findViewById(R.id.tv_coupon_endtime);
                iv_coupon_status = itemView.findViewById(R.id.iv_coupon_status);
                iv_coupon_choose_tag = itemView.findViewById(R.id.iv_coupon_choose_tag);
                endtimeColor = tv_coupon_endtime.getCurrentTextColor();
            }

            private void bind(Coupon coupon, int pos) {
                // is_used 0 gets the active look: background enabled, status icon hidden, normal
                // colors, and the choose mark shown only on the selected row. Any other value
                // greys the row out.
                if (coupon.getIs_used() == 0) {
                    iv_coupon_bg.setSelected(false);
                    iv_coupon_bg.setEnabled(true);
                    iv_coupon_status.setVisibility(View.GONE);

                    tv_coupon_value.setTextColor(getResources().getColor(R.color.main_color));
                    tv_coupon_yuan.setTextColor(getResources().getColor(R.color.main_color));
                    tv_coupon_name.setTextColor(getResources().getColor(R.color.main_font_color));
                    tv_coupon_endtime.setTextColor(endtimeColor);

                    iv_coupon_choose_tag.setVisibility(chooseArray.get(pos) ? View.VISIBLE : View.GONE);
                } else {
                    iv_coupon_bg.setSelected(true);
                    iv_coupon_bg.setEnabled(false);
                    iv_coupon_status.setVisibility(View.VISIBLE);

                    tv_coupon_value.setTextColor(getResources().getColor(R.color._cccccc));
                    tv_coupon_yuan.setTextColor(getResources().getColor(R.color._cccccc));
                    tv_coupon_name.setTextColor(getResources().getColor(R.color._cccccc));
                    tv_coupon_endtime.setTextColor(getResources().getColor(R.color._cccccc));

                    // Within the grey look, 1 leaves the status icon unselected and every other
                    // nonzero value selects it, letting the icon's selected state pick which image
                    // shows.
                    if (coupon.getIs_used() == 1) {
                        iv_coupon_status.setSelected(false);
                    } else {
                        iv_coupon_status.setSelected(true);
                    }
                }

                // Type 1 shows a fixed text in place of an amount and hides the currency label;
                // every other type shows coupon_value with the label.
                if (coupon.getCoupon_type() == 1) {
                    tv_coupon_value.setText("免单");
                    tv_coupon_yuan.setVisibility(View.GONE);
                } else {
                    tv_coupon_value.setText(coupon.getCoupon_value());
                    tv_coupon_yuan.setVisibility(View.VISIBLE);
                }

                tv_coupon_name.setText(coupon.getCoupon_name());
                // validity_period is a format string, and the coupon's end time fills its
                // placeholder.
                tv_coupon_endtime.setText(String.format(getResources().getString(R.string.validity_period), coupon.getEnd_time()));

                // Only choose mode attaches a click handler; greyed rows have their background
                // disabled, so Android does not deliver the click to them.
                if (mCanChoose){
                    iv_coupon_bg.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void click(View v) {
                            // pos is the position from bind time. The row is marked first, then
                            // the chosen coupon goes back under the "coupon" key with result code
                            // 291 and the activity closes; the null check skips this when no
                            // coupon has been recorded.
                            setSelectPos(pos);

                            if (mCheckCoupon != null){
                                Bundle bd = new Bundle();
                                bd.putParcelable("coupon", mCheckCoupon);

                                Intent intent = new Intent();
                                intent.putExtras(bd);
                                setResult(291, intent);
                                finish();
                            }
                        }
                    });
                }
            }
        }
    }
}
