/*
 * Lists the comments for the product whose id arrives in the productId intent extra, one page at a
 * time. initData sends the product id and the current page to favorites/comments_list. A swipe at
 * the bottom asks for the next page, and a swipe at the top starts over from page 1. refreshData
 * replaces the list on page 1 and appends on later pages, loadFailure rolls back the page number,
 * and loadFinish stops the refresh indicator.
 */
package com.bellania.view.activity.common;

import android.os.Bundle;
import android.widget.ListView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.Comment;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.adapter.CommentListAdapter;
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
 * All comments page
 */
public class CommentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MultiStateView mMultiStateView;

    private ListView listView;
    /**
     * Shared with mAdapter, so changes made here show once notifyDataSetChanged is called.
     */
    private List<Comment> mList;
    private CommentListAdapter mAdapter;

    /**
     * Page to request next, starting at 1.
     */
    private int page = 1;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_comment_list);
        CTApplication.getInstance().addActivity(this);
        Logger.init(CommentListActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.all_comment);

        productId = getIntent().getStringExtra("productId");
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mList = new ArrayList<>();
        mAdapter = new CommentListAdapter(this, mList);
        listView.setAdapter(mAdapter);

        initData();
    }

    private void initData() {
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("id", productId);
        params.put("page", String.valueOf(page));
        super.request("favorites/comments_list", params);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Any other direction leaves page as it is and reloads the same page.
        if (direction.toString().equals("BOTTOM")) {
            page++;
        } else if (direction.toString().equals("TOP")) {
            page = 1;
        }
        initData();
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data " + data);
        List<Comment> list = mObjectMapper.readValue(data, new TypeReference<List<Comment>>() {
        });
        // Page 1 clears old items first, so a top refresh replaces the list, and an empty first
        // page shows the empty state.
        if (page == 1) {
            mList.clear();
            if (list == null || list.size() == 0) {
                // empty state
                mMultiStateView.setViewState(2);
            }
        }
        // An empty later page changes nothing and page is not rolled back. Example: if page 3
        // comes back empty, the next bottom pull requests page 4.
        if(list != null && list.size() > 0){
        	mList.addAll(list);
        	mAdapter.notifyDataSetChanged();
            // content state
            mMultiStateView.setViewState(0);
        }
    }

    @Override
    protected void loadFailure() {
        // A failed later page is given back, so the next bottom pull asks for it again.
        if (page > 1) {
            page--;
        }
        if (mList.size() == 0) {
            // error state
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {
        // Runs from the request's finish callback, so the refresh spinner stops whether the
        // request succeeded or failed.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
