/*
 * Shows one shop's page: a list header holds the shop name, introduction, logo, rating, image
 * slider, certification badges and three sort buttons, and a paged product list sits below it.
 * findViews reads the shopId extra, wires the views and sends the first search/shop query, sorted
 * by time ascending. onClick and onRefresh send that query again with another sort or page, and
 * refreshData fills the header and the list from the parsed StoreModel. The fields page,
 * currentPage and params carry the current query between these calls, and each sort button's tag
 * holds its current order. Tapping a product hands its id back to the caller and closes the
 * screen.
 */
package com.bellania.view.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ProductItemModel;
import com.bellania.model.StoreModel;
import com.bellania.utils.DrawableUtils;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.PreviewActivity;
import com.bellania.view.activity.product.ProductDetailActivity;
import com.bellania.view.adapter.StoreAdapter;
import com.bellania.view.widget.CustomSliderView;
import com.bellania.view.widget.DrawableCenterButton;
import com.bellania.view.widget.MultiStateView;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.bellania.view.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class StoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {
	private MultiStateView mMultiStateView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mCustomListView;
	private View headerView;
	private SimpleDraweeView storeIcon;
	
	private TextView tViewStoreTitle;
	private TextView tViewDescribe;
	private RatingBar mRatingBar;
	private CustomSliderView mCustomSliderView;
	private List<ProductItemModel> mList;
	private StoreAdapter mAdapter;
	/**
	 * Holds the last query sent; initData replaces it on each call, and onRefresh reads its
	 * sequence and order back so a pull repeats the same sort.
	 */
	private Map<String, String> params;

    private final String DEFAULT_FLAG = "default";
    private final String SORT_FLAG = "sort";
    
    // 0表示升序
    private final String SORT_ASC = "0";

    // 1表示降序
    private final String SORT_DESC = "1";
    
    //默认按时间排序
    private final String SORT_CATEGORY_TIME = "time";

    //按热度排序
    private final String SORT_CATEGORY_HOT = "hot";

    //按价格排序
    private final String SORT_CATEGORY_PRICE = "price";
    
    private DrawableCenterButton btnNew;
    private DrawableCenterButton btnHot;
    private DrawableCenterButton btnPrice;
    
    private Context mContext;
    /**
     * Page counter moved by pulls: a bottom pull adds one, and a top pull or a sort tap resets it
     * to 1.
     */
    private int currentPage = 1;
    /**
     * Page actually sent, read by initData. refreshData clears the list only when this is 1, so it
     * must be set before initData runs.
     */
    private int page = 1;
    private String shopId;
    private LinearLayout certificate_layout;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.activity_store);
		CTApplication.getInstance().addActivity(this);
		Logger.init(StoreActivity.class.getSimpleName());
	}

	@Override
	protected void findViews() {
		setToolbar(R.string.store_all_goods);
		// Every query is scoped to this extra; if the intent lacks it, the map holds null under
		// shopId.
		shopId = getIntent().getStringExtra("shopId");
		mContext = this;
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mCustomListView = (ListView) findViewById(R.id.listView);
		// Inflated without a parent because the ListView takes it as a header; the slider, badges,
		// rating and sort buttons are all looked up inside it, not in the activity layout.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.store_detail_header_view, null);
		certificate_layout = (LinearLayout) headerView.findViewById(R.id.certificate_layout);
		tViewStoreTitle = (TextView) headerView
				.findViewById(R.id.text_store_title);
		tViewDescribe = (TextView) headerView.findViewById(R.id.text_describe);
		storeIcon =(SimpleDraweeView) headerView.findViewById(R.id.storeIcon);
		mRatingBar = (RatingBar) headerView.findViewById(R.id.rbar_level);
		mCustomSliderView = (CustomSliderView) headerView
				.findViewById(R.id.slider);
		btnNew = (DrawableCenterButton) headerView.findViewById(R.id.btn_new);
		btnHot = (DrawableCenterButton) headerView.findViewById(R.id.btn_hot);
		btnPrice = (DrawableCenterButton) headerView.findViewById(R.id.btn_price);
		
		btnNew.setOnClickListener(this);
		btnHot.setOnClickListener(this);
		btnPrice.setOnClickListener(this);
		
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mCustomListView.setOnItemClickListener(mItemClickListener);

		// Adding the header shifts every list position by one, which onItemClick undoes.
		mCustomListView.addHeaderView(headerView);
		mList = new ArrayList<ProductItemModel>();
		mAdapter = new StoreAdapter(this, mList);
		mCustomListView.setAdapter(mAdapter);
		// First load: page 1, time ascending, with no loading dialog.
		initData("time","0",false);
	}
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ProductDetailActivity opened this screen for result and reloads from "productId".
			Intent intent =new Intent();
			// The list has one header view at position 0, so adapter item n arrives as position n
			// + 1. A tap on the header picks no product.
			if (position == 0)
				return;
			intent.putExtra("productId",mList.get(position - 1).getProductId());
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	/**
	 * Builds a fresh map on every call, so no key from an earlier query survives. For example,
	 * initData("price","1",true) asks for page `page` sorted by price descending and shows the
	 * loading dialog.
	 */
	private void initData(String category,String sort,boolean loadDialog) {
		setShowLoadingDialog(loadDialog);
		params = new HashMap<String, String>();
		params.put("shopId", shopId);
		params.put("sequence", category); //排序的方式, time(时间),hot(热度),price (价格)
		params.put("order",sort); // 排序时 0表示升序			1表示降序
		params.put("page", String.valueOf(page));
		super.request("search/shop", params);
	}

	@Override
	public void onRefresh(SwipeRefreshLayoutDirection direction) {
		// A pull shows the swipe indicator instead of the dialog; loadFinish hides it.
		setShowLoadingDialog(false);
		// A pull from the top resets all three sort arrows and tags to ascending, because it
		// reloads by time ascending. A pull from the bottom keeps the sort of the last request.
		if(direction.toString().equalsIgnoreCase("TOP")){
			currentPage = 1;
			DrawableUtils.setDrawableRight(btnNew, R.mipmap.arrow_up);
			DrawableUtils.setDrawableRight(btnHot, R.mipmap.arrow_up);
			DrawableUtils.setDrawableRight(btnPrice, R.mipmap.arrow_up);
			btnNew.setTag(SORT_ASC);
			btnHot.setTag(SORT_ASC);
			btnPrice.setTag(SORT_ASC);
			params.put("sequence", SORT_CATEGORY_TIME);
			params.put("order", SORT_ASC);
		}else if(direction.toString().equalsIgnoreCase("BOTTOM")){
			// Starting from a fresh load, two bottom pulls bring currentPage to 3, so page 3 is
			// requested and refreshData appends it.
			currentPage++;
		}
		// Syncs page so that refreshData can tell a reload (page 1) from an append.
		page = currentPage;
		// Reuses the sort held in params; after a top pull, that is time ascending.
		initData(params.get("sequence"),params.get("order"),false);
	}
	/**
	 * A tap on a slide opens PreviewActivity with the whole URL list and the tapped index, so the
	 * preview starts on that image.
	 */
	private void initSlider(final ArrayList<String> recommendList) {
		mCustomSliderView.setImagesUrl(recommendList,
				new CustomSliderView.ItemClickListener() {

					@Override
					public void onItemClick(SimpleDraweeView imageView,
							int position) {
						Intent intent = new Intent(mContext,
								PreviewActivity.class);
						intent.putStringArrayListExtra("image_urls",
								recommendList);
						intent.putExtra("image_index", position);
						startActivity(intent);
					}

				});

	}
	@Override
	public void onClick(View v) {
		Logger.d("tag "+v.getTag().toString());
		// A new sort starts again from the first page.
		page = currentPage = 1;
		// Each button flips only its own tag between "0" and "1" and asks for the matching order.
		// For example, btnHot tagged "0" becomes "1", shows a down arrow and loads hot descending.
		// The other buttons keep their tags, so going back to one of them flips its last order.
		switch(v.getId()){
			case R.id.btn_new:
					if(btnNew.getTag().toString().equals("0")){
						DrawableUtils.setDrawableRight(btnNew, R.mipmap.arrow_down);
						btnNew.setTag("1");
						initData(SORT_CATEGORY_TIME,"1",true);
					}else{
						DrawableUtils.setDrawableRight(btnNew, R.mipmap.arrow_up);
						btnNew.setTag("0");
						initData(SORT_CATEGORY_TIME,"0",true);
					}
					break;
			case R.id.btn_hot:
				if(btnHot.getTag().toString().equals("0")){
					btnHot.setTag("1");
					initData(SORT_CATEGORY_HOT,"1",true);
					DrawableUtils.setDrawableRight(btnHot, R.mipmap.arrow_down);
				}else{
					btnHot.setTag("0");
					initData(SORT_CATEGORY_HOT,"0",true);
					DrawableUtils.setDrawableRight(btnHot, R.mipmap.arrow_up);
				}
				break;
			case R.id.btn_price:
				if(btnPrice.getTag().toString().equals("0")){
					btnPrice.setTag("1");
					initData(SORT_CATEGORY_PRICE,"1",true);
					DrawableUtils.setDrawableRight(btnPrice, R.mipmap.arrow_down);
				}else{
					btnPrice.setTag("0");
					initData(SORT_CATEGORY_PRICE,"0",true);
					DrawableUtils.setDrawableRight(btnPrice, R.mipmap.arrow_up);
				}
				break;
		}
	}
	
	@Override
	protected void refreshData(String data) throws IOException {
		Logger.d("data "+data);
		// The shop header is rewritten from every reply, later pages included.
		StoreModel itemModel = mObjectMapper.readValue(data,new TypeReference<StoreModel>() {});
		tViewStoreTitle.setText(itemModel.getShops().getShopName());
		tViewDescribe.setText(itemModel.getShops().getShopIntroduction());
		ImageLoader.display(itemModel.getShops().getLogo(), storeIcon, 150, 150);
		// A score of "4.5" sets the rating to 4.5; text that is not a number makes parseFloat
		// throw.
		float level = Float.parseFloat(itemModel.getShops().getScore());
		mRatingBar.setRating(level);
		// The first page clears the list first; later pages append. The badges are rebuilt each time.
		certificate_layout.removeAllViews();
		// page, not the reply, decides whether the list is replaced, so page must match the query
		// that was sent.
		if(page == 1){
			mList.clear();
		}

		// The slider is reloaded only when at least one URL arrives; otherwise it keeps its
		// earlier images.
		if(itemModel.getShops().getUrlList() != null && itemModel.getShops().getUrlList().size() >0){
			initSlider(itemModel.getShops().getUrlList());
		}

		if(itemModel.getShops().getApproveList() != null && itemModel.getShops().getApproveList().size() > 0){
			for(int i=0;i<itemModel.getShops().getApproveList().size();i++){
				// Blank entries are skipped, so three URLs with one blank give two badges, each
				// with a 10 px left margin.
				if(!StringUtils.isEmpty(itemModel.getShops().getApproveList().get(i))){
					ImageView img = new ImageView(this);
					// This local params shadows the query field only inside this block.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(10, 0, 0, 0);
					ImageLoader.display(itemModel.getShops().getApproveList().get(i), img, 140, 30);
					img.setLayoutParams(params);
					certificate_layout.addView(img);
				}
			}
		}
		// A null product list sets view state 2. Any non-null list, even an empty one, is appended
		// and sets state 0.
		if(itemModel.getProductList() != null){
			mList.addAll(itemModel.getProductList());
			mAdapter.notifyDataSetChanged();
			mMultiStateView.setViewState(0);
		}else{
			mMultiStateView.setViewState(2);
		}
	}

	@Override
	protected void loadFinish() {
		// The only place the swipe indicator is turned off.
		mSwipeRefreshLayout.setRefreshing(false);
	}

}
