/*
 * Shows the user's coupons in a grid, grouped by denomination. initData posts the user id to
 * favorites/coupon. refreshData turns the JSON list of single coupons into one CouponItemModel per
 * distinct denomination, with a count for each. The adapter shares mList, so rows appear once they
 * are added and notifyDataSetChanged runs. A retry button reloads after a failure that left the
 * grid empty.
 */
package com.bellania.view.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.CouponItemModel;
import com.bellania.model.CouponModel;
import com.bellania.model.UserModel;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.adapter.CouponListAdapter;
import com.bellania.view.widget.MultiStateView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.type.TypeReference;

/**
 * 代金券列表Activity
 *
 */
public class CouponListActivity extends BaseActivity {
    private MultiStateView mMultiStateView;
    private GridView mGridView;
    private CouponListAdapter mAdapter;

    private List<CouponItemModel> mList;
    private UserModel mUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_coupon_list);
        CTApplication.getInstance().addActivity(this);
        Logger.init(CouponListActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.my_coupon);
        mUserModel = CTApplication.getInstance().getUserModel();
        mMultiStateView = (MultiStateView)findViewById(R.id.multiStateView);
        mGridView = (GridView)findViewById(R.id.gridView);
        mList = new ArrayList<CouponItemModel>();
        mAdapter = new CouponListAdapter(this, mList);
        mGridView.setAdapter(mAdapter);

        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mMultiStateView.setViewState(3);
                initData();
            }
        });
        initData();
    }

    /**
     * 请求数据
     */
    private void initData() {
        setShowLoadingDialog(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mUserModel.getUserId());

        super.request("favorites/coupon", params);
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data:" + data);
        List<CouponModel> couponModels = mObjectMapper.readValue(data, new TypeReference<List<CouponModel>>(){});

        if (couponModels != null && couponModels.size() > 0) {
            List<CouponItemModel> list = new ArrayList<CouponItemModel>();

            // keys holds each coupon's denomination in reply order, so index i in keys matches
            // index i in couponModels.
            List<String> keys = new ArrayList<String>();
            for (int i = 0; i < couponModels.size(); i++) {
                keys.add(couponModels.get(i).getCouponDenomination());
            }
            // The set drops repeats. HashSet order is not the reply order, so the grid rows can
            // come out in any order of denominations.
            Set<String> uniqueSet = new HashSet<String>(keys);

            for (String temp : uniqueSet) {
                // The count and the first index come from the full key list. For example, keys
                // [50, 100, 50] give 50 a quantity of 2 with the id of the coupon at index 0, and
                // give 100 a quantity of 1 with the id at index 1.
                int quantity = Collections.frequency(keys, temp);
                int position = keys.indexOf(temp);
                String id = couponModels.get(position).getCouponId();

                CouponItemModel model = new CouponItemModel();
                model.setCouponName(getString(R.string.denomination_coupon, temp));
                // The denomination string also names the image resource. It must parse as an
                // integer, or parseInt throws NumberFormatException.
                model.setImageRes("coupon_" + temp);
                model.setDenomination(Integer.parseInt(temp));
                model.setCouponId(id);
                model.setQuantity(String.valueOf(quantity));

                list.add(model);
            }

            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            // Content state when at least one coupon arrived, empty state otherwise.
            mMultiStateView.setViewState(0);
        } else {
            // A null or empty reply sets state 2 and adds no rows.
            mMultiStateView.setViewState(2);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadFailure() {
        // A failure changes the state only when nothing has been shown, so coupons already loaded
        // stay visible.
        if (mList.size() == 0) {
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {

    }
}
