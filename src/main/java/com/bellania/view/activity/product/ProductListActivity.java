/*
 * Lists products of an area, with a slider of recommended products above them, and loads pages on
 * swipe. After the filter screen returns, it switches to a filtered search. findViews builds the
 * list with the slider as its header and sends the recommend request. The first list request is
 * sent from refreshData when that reply arrives non-empty and tagged "top". List replies tagged
 * "list" replace mList when page is 1 and are appended otherwise. page, request_url, areaId and
 * the filter fields are shared state that onRefresh, onActivityResult and the retry button change
 * before calling initData.
 */
package com.bellania.view.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ProductListItemModel;
import com.bellania.model.ProductListModel;
import com.bellania.model.Recommend;
import com.bellania.utils.Constants;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.adapter.ProductListAdapter;
import com.bellania.view.widget.CustomSliderView;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class ProductListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These values are put under Constants.REQUEST_FLAG with each request, and refreshData
     * compares requestFlag with them to tell the recommend reply from a list reply.
     */
    private final String REQUEST_TOP_FLAG = "top";
    private final String REQUEST_LIST_FLAG = "list";

    private String areaId;
    private String title;
    /**
     * This is the endpoint for list requests. It starts as the area search and becomes
     * search/filter_products once a filter result arrives, staying so for later pages and
     * refreshes.
     */
    private String request_url = "search/designation_area";
    private String fatalism;
    private String nation;
    private String price;
    private String service;

    /**
     * Holds the 1-based page of the next list request; a top pull or a filter result resets it to
     * 1, and a bottom pull raises it.
     */
    private int page = 1;
    private View headerView;
    private Context mContext;
    private ListView mCustomListView;
    private List<ProductListItemModel> mList;
    private CustomSliderView mCustomSliderView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProductListAdapter mAdapter;
    private MultiStateView mMultiStateView;
    /**
     * One map is reused by every list request. A key put once stays in later requests until it is
     * overwritten; only "nation" is removed when a filter has none.
     */
    private Map<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_product_list);
        CTApplication.getInstance().addActivity(this);
    }

    @Override
    protected void findViews() {
        Intent intent = getIntent();
        mContext = this;
        title = intent.getStringExtra("name");
        areaId = intent.getStringExtra("id");

        if (!StringUtils.isEmpty(title))
            setToolbar(title);
        else
            setToolbar(R.string.all);

        headerView = LayoutInflater.from(mContext).inflate(R.layout.top_slider_layout, null);
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mCustomSliderView = (CustomSliderView) headerView.findViewById(R.id.slider);
        mCustomListView = (ListView) findViewById(R.id.listView);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The header takes list position 0, so list positions run one ahead of mList indexes,
        // which mItemClickListener corrects for.
        mCustomListView.addHeaderView(headerView);

        mList = new ArrayList<>();
        // mList is handed to the adapter here and afterwards only changed in place (clear,
        // addAll), each time followed by notifyDataSetChanged.
        mAdapter = new ProductListAdapter(mContext, mList);
        mCustomListView.setAdapter(mAdapter);
        mCustomListView.setOnItemClickListener(mItemClickListener);

        // Retry resends only the list request, with the current page and filters, not the
        // recommend request.
        mMultiStateView.findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        params = new HashMap<>();
        initSliderData();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Example: after pages 1 and 2 have loaded, page is 2. A top pull sets it to 1, so the
        // reply clears the list, while a bottom pull sets it to 3 and the reply is appended. Any
        // other direction reloads the same page.
        if (direction.toString().equals("TOP")) {
            page = 1;
        } else if (direction.toString().equals("BOTTOM")) {
            page++;
        }
        initData();
    }

    private void initSliderData() {
        setShowLoadingDialog(false);
        // A separate local map is used, so the top flag never lands in the shared list params.
        Map<String, String> params = new HashMap<>();
        params.put(Constants.REQUEST_FLAG, REQUEST_TOP_FLAG);
        super.request("search/recommend", params);
    }

    private void initData() {
        setShowLoadingDialog(false);

        // Example: a filter result with no "id" sets areaId to null, so the area id sent before
        // still goes out.
        if (areaId != null)
            params.put("id", areaId);
        params.put("page", String.valueOf(page));
        params.put(Constants.REQUEST_FLAG, REQUEST_LIST_FLAG);

        // Filter keys are sent only on the filter endpoint, and a null filter value is put as
        // null. An empty nation is removed, so that key is not sent at all.
        if (request_url.equalsIgnoreCase("search/filter_products")) {
            params.put("day", fatalism);
            params.put("service", service);
            params.put("price", price);

            if (!StringUtils.isEmpty(nation))
                params.put("nation", nation);
            else
                params.remove("nation");
        }
        super.request(request_url, params);
    }

    private void initSlider(final List<Recommend> recommendList) {
        List<String> urls = new ArrayList<>();
        // The URLs keep the order of recommendList, so the slider position passed to onItemClick
        // indexes the matching Recommend.
        for (int i = 0; i < recommendList.size(); i++)
            urls.add(recommendList.get(i).getFrontCoverUrll());

        mCustomSliderView.setImagesUrl(urls, new CustomSliderView.ItemClickListener() {
            @Override
            public void onItemClick(SimpleDraweeView imageView, int position) {
                startActivity(new Intent(mContext, ProductDetailActivity.class)
                        .putExtra("id", recommendList.get(position).getRecommendProductId()));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            // Passes the current areaId to the filter screen, whose result comes back through
            // onActivityResult.
            startActivityForResult(new Intent(mContext, FilterActivity.class)
                    .putExtra("id", areaId), 1);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result, whatever requestCode or resultCode, replaces areaId and the filter
        // fields and switches to the filter endpoint, from page 1 again.
        if (data != null) {
            page = 1;
            areaId = data.getStringExtra("id");
            fatalism = data.getStringExtra("fatalism");
            service = data.getStringExtra("service");
            price = data.getStringExtra("price");
            nation = data.getStringExtra("nation");
            request_url = "search/filter_products";
            initData();
        }
    }

    @Override
    protected void refreshData(String data, String requestFlag) throws IOException {
        // onDestroy nulls mList, so a reply arriving after destroy changes nothing.
        if (!StringUtils.isEmpty(data) && mList != null) {
            if (requestFlag.equals(REQUEST_TOP_FLAG)) {
                // The list request is sent before the slider data is parsed, so it still goes out
                // if that parse throws.
                initData();
                List<Recommend> recommendList = mObjectMapper.readValue(data, new TypeReference<List<Recommend>>() {
                });
                if (recommendList != null)
                    initSlider(recommendList);

            } else if (requestFlag.equals(REQUEST_LIST_FLAG)) {
                ProductListModel productListModel = mObjectMapper.readValue(data, new TypeReference<ProductListModel>() {
                });

                // On page 1 the old rows are dropped first. The empty state is then always set,
                // since the list was just cleared, and the content state below replaces it when
                // the page has products. Example: a filter with no matches on page 1 leaves the
                // empty state.
                if (page == 1) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();

                    // empty state
                    if (mList.size() == 0)
                        mMultiStateView.setViewState(2);
                }

                // A later page with no products changes nothing, so the rows already shown stay.
                if (productListModel != null && productListModel.getProductList().size() > 0) {
                    mList.addAll(productListModel.getProductList());
                    mAdapter.notifyDataSetChanged();
                    // content state
                    mMultiStateView.setViewState(0);
                }
            }
        }
    }

    @Override
    protected void loadFailure() {
        // The error state is shown only when nothing is loaded. A failed later page keeps the rows
        // already shown, and a failure after destroy (mList null) changes nothing.
        if (mList != null && mList.size() == 0) {
            // error state
            mMultiStateView.setViewState(1);
        }
    }

    @Override
    protected void loadFinish() {
        // The null check covers a load that finishes after onDestroy has cleared the view.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mList = null;
        mContext = null;
        mCustomListView = null;
        mSwipeRefreshLayout = null;
        mMultiStateView = null;
        mItemClickListener = null;
        mAdapter = null;
    }

    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // position 0 is the slider header, which holds no product
            if (i == 0)
                return;
            // Example: the second product row is list position 2 and opens mList.get(1).
            startActivity(new Intent(mContext, ProductDetailActivity.class)
                    .putExtra("id", mList.get(i - 1).getProductId()));
        }
    };
}
