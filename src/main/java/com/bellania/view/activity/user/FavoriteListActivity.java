/*
 * Shows the user's favorites as a paged list and lets the user delete some or all of them. Two
 * requests go through the base request and are told apart by Constants.REQUEST_FLAG: the default
 * flag loads a page from favorites/collect, and the delete flag sends the checked ids to
 * favorites/destroy_batch. refreshData branches on that flag, either merging a page into mList or
 * removing the checked rows after a SUCCESS reply. Selection is kept in two places, the ListView's
 * checked positions and each FavoriteModel's checked flag, and the modal choice callbacks keep the
 * two aligned. Tapping a row opens a detail screen chosen by the favorite's type.
 */
package com.bellania.view.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.FavoriteModel;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.activity.product.ProductDetailActivity;
import com.bellania.view.activity.tour.TourDetailActivity;
import com.bellania.view.adapter.FavoriteListAdapter;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 收藏列表Activity
 *
 */
public class FavoriteListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MultiStateView mMultiStateView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mCustomListView;
    private FavoriteListAdapter mAdapter;

    private List<FavoriteModel> mList;
    private UserModel mUserModel;
    private Context mContext;
    private List<String> deleteIds;

    /**
     * These values are compared with the requestFlag passed to refreshData and with getRequestFlag
     * to tell a page load from a delete.
     */
    private final String REQUEST_DEFAULT_FLAG = "default_flag";
    private final String REQUEST_DELETE_FLAG = "delete_flag";
    /**
     * Set by onCreateActionMode and used to retitle the bar with the selected count.
     */
    private ActionMode mActionMode = null;

    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_favorite_list);
        CTApplication.getInstance().addActivity(this);
        Logger.init(FavoriteListActivity.class.getSimpleName());
        registerForContextMenu(mCustomListView);
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.favorite_list);
        mContext = this;
        mUserModel = CTApplication.getInstance().getUserModel();

        mMultiStateView = (MultiStateView)findViewById(R.id.multiStateView);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mCustomListView = (ListView)findViewById(R.id.listView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<FavoriteModel>();
        deleteIds = new ArrayList<String>();
        mAdapter = new FavoriteListAdapter(mContext, mList);
        mCustomListView.setAdapter(mAdapter);
        mCustomListView.setOnItemClickListener(mItemClickListener);

        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mMultiStateView.setViewState(3);
                initData();
            }
        });

        initData();
        initContextMenu();
    }

    /**
     * 请求数据
     */
    private void initData() {
        setShowLoadingDialog(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mUserModel.getUserId());
        params.put("page", String.valueOf(page));
        params.put(Constants.REQUEST_FLAG, REQUEST_DEFAULT_FLAG);
        super.request("favorites/collect", params);
    }

    /**
     * 删除收藏
     */
    private void deleteCollect() {
        Map<String, String> params = new HashMap<String, String>();

        // Checked rows are read from each model's flag, not from the ListView's choices; only the
        // ids checked now are sent, not those of earlier deletions.
        deleteIds.clear();
        for (int i=0; i< mList.size(); i++) {
            if (mList.get(i).isChecked()) {
                deleteIds.add(mList.get(i).getCollectId());
            }

        }
        params.put("userId", mUserModel.getUserId());
        // List.toString formats the ids as bracketed, comma-separated text. For example, ids 7 and
        // 9 are sent as [7, 9].
        params.put("id", deleteIds.toString());
        params.put(Constants.REQUEST_FLAG, REQUEST_DELETE_FLAG);

        super.request("favorites/destroy_batch", params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_clear) {
            // Confirming checks every row and then deletes them. Cancelling does nothing.
            new MaterialDialog.Builder(mContext)
                    .content(R.string.favorite_clear_all)
                    .title(R.string.hint)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // selectAllItem must run first because deleteCollect reads the models'
                            // checked flags.
                            selectAllItem();
                            deleteCollect();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    })
                    .show();

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initContextMenu() {
        // Modal multiple choice starts the action mode on a long press and sends every check
        // change to the listener below.
        mCustomListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mCustomListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title reads the ListView's own checked count, which already includes this
                // change.
                updateActionBarSelectCount();
                // The position is checked against mList before the model flag is updated, which
                // keeps the two selection records in step.
                if (mList.size() > position) {
                    FavoriteModel model = mList.get(position);
                    model.setChecked(checked);
                    mList.set(position, model);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mActionMode = mode;
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_select_context_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                MenuItem item = menu.findItem(R.id.action_select_all);
                // When every row is checked, this item becomes un-select all. onActionItemClicked
                // uses the same comparison to choose the action.
                if (mCustomListView.getCheckedItemCount() == mAdapter.getCount()) {
                    item.setTitle(R.string.un_select_all);
                } else {
                    item.setTitle(R.string.select_all);
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.action_select_all) {
                    if (mCustomListView.getCheckedItemCount() == mAdapter.getCount()) {
                        unSelectAllItem();
                    } else {
                        selectAllItem();
                    }
                } else if (item.getItemId() == R.id.action_delete) {
                    // Delete sends the checked rows. Rows leave mList only when the delete reply
                    // is SUCCESS.
                    deleteCollect();
                }

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // ListView应返回可选状态
                unSelectAllItem();
            }
        });
    }

    /**
     * 全部取消选中的项目
     */
    private void unSelectAllItem() {
        // clearChoices alone does not redraw the rows. Unchecking position 0 goes through
        // setItemChecked, which makes the list refresh its checked states.
        mCustomListView.clearChoices();
        mCustomListView.setItemChecked(0, false);

        // Loops over the adapter count and indexes mList, relying on the adapter having been built
        // over mList.
        int all = mAdapter.getCount();
        for (int i = 0; i < all; i++) {
            FavoriteModel model = mList.get(i);
            model.setChecked(false);
            mList.set(i, model);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 全部选中项目
     */
    private void selectAllItem() {
        int all = mAdapter.getCount();
        for (int i = 0; i < all; i++) {
            // Checking through the ListView fires onItemCheckedStateChanged for each row and, in
            // modal mode, starts the action mode if none is open. The model flag is also set
            // directly here.
            mCustomListView.setItemChecked(i, true);
            FavoriteModel model = mList.get(i);
            model.setChecked(true);
            mList.set(i, model);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新选中数量
     */
    private void updateActionBarSelectCount() {
        mActionMode.setTitleOptionalHint(true);
        // invalidate below makes onPrepareActionMode run again, so the select-all title follows
        // the new count. For example, once three rows are checked, 3 is formatted into the
        // selected string.
        int selectCount = mCustomListView.getCheckedItemCount();
        String select = getString(R.string.selected, selectCount);
        mActionMode.setTitle(select);
        mActionMode.invalidate();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // TOP reloads page 1, BOTTOM asks for the next page, and any other direction reloads the
        // current page.
        if (direction.toString().equals("TOP")) {
            page = 1;
        } else if (direction.toString().equals("BOTTOM")) {
            page += 1;
        }
        initData();
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Type 1 opens the product detail, 2 the hotel detail and 3 the tour detail. Each
            // receives the favorite's collect id as id.
            int type = mList.get(position).getType();
            Intent intent = new Intent();

            if (type == 1) {
                intent.setClass(mContext, ProductDetailActivity.class);
            } else if (type == 2) {
                intent.setClass(mContext, HotelDetailActivity.class);
            } else if (type == 3) {
                intent.setClass(mContext, TourDetailActivity.class);
            }

            intent.putExtra("id", mList.get(position).getCollectId());
            startActivity(intent);
        }
    };

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        Logger.d("data " + data);
        // The flag tells which request this reply belongs to. A flag that matches neither constant
        // is ignored.
        if (requestFlag.equals(REQUEST_DEFAULT_FLAG)) {
            List<FavoriteModel> favoriteModel = mObjectMapper.readValue(data, new TypeReference<List<FavoriteModel>>(){});

            // Page 1 replaces the list. An empty first page sets state 2 and leaves the list
            // empty, while an empty later page changes nothing.
            if (page == 1) {
                mList.clear();
                if (favoriteModel == null || favoriteModel.size() == 0) {
                    mMultiStateView.setViewState(2);
                }
            }

            if (favoriteModel != null && favoriteModel.size() > 0) {
                mList.addAll(favoriteModel);
                mAdapter.notifyDataSetChanged();
                mMultiStateView.setViewState(0);
            }
        } else if (requestFlag.equals(REQUEST_DELETE_FLAG)) {
            // Only the exact text SUCCESS removes rows. Any other reply leaves the list and the
            // checked flags as they were.
            if (data.equals("SUCCESS")) {
                // i advances only when nothing is removed, because remove shifts later rows down.
                // For example, with rows 0 and 1 checked, removing row 0 moves the old row 1 to
                // index 0, and it is checked again before the loop moves on.
                for (int i = 0; i < mList.size(); ) {
                    FavoriteModel model = mList.get(i);
                    if (model.isChecked()) {
                        mList.remove(i);
                    } else {
                        i++;
                    }
                }

                if (mList.size() == 0 || mList == null) {
                    mMultiStateView.setViewState(2);
                }

                // The ListView choices are cleared after removal, since the checked positions
                // would otherwise point at the shifted rows.
                mCustomListView.clearChoices();
                mCustomListView.setItemChecked(0, false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void loadFailure() {
        // A failed later page is given back, so the next bottom pull asks for it again.
        if (REQUEST_DEFAULT_FLAG.equals(getRequestFlag()) && page > 1) {
            page--;
        }
        // A delete failure leaves page unchanged and, while rows are present, changes no state.
        if (mList.size() == 0) {
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {
        // Stops the pull spinner started by onRefresh.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
        mList = null;
        mUserModel = null;
    }
}
