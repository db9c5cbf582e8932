/*
 * Shows one tourism product as a rich-text list. Its header holds the slider, title, prices,
 * attraction name and description, and its footer holds the notice text and a nested list of route
 * items. findViews wires the views from the id and productId extras and sends the
 * tourism/tourism_detail request. The contact, share, collect and reserve buttons act only once
 * tourDetailModel has loaded. Each request carries a flag, and refreshData branches on it to fill
 * the views, flip the collected state or open the reservation screen. A price bar appears at the
 * top once the slider has scrolled away.
 */
package com.bellania.view.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.RichTextModel;
import com.bellania.model.TourDetailModel;
import com.bellania.model.TourStrokeModel;
import com.bellania.model.UserModel;
import com.bellania.utils.CommonUtils;
import com.bellania.utils.Constants;
import com.bellania.utils.DrawableUtils;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.PreviewActivity;
import com.bellania.view.activity.common.ReserveActivity;
import com.bellania.view.activity.user.LoginActivity;
import com.bellania.view.adapter.RichTextAdapter;
import com.bellania.view.adapter.TourDetailAdapter;
import com.bellania.view.widget.CallPhoneDialog;
import com.bellania.view.widget.CustomListView;
import com.bellania.view.widget.CustomSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * to post attraction detail to users.
 */
public class TourDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private View headerView;
	private View footerView;
	private CustomListView mCustomListView;
	private CustomSliderView mCustomSliderView;
	private TextView tvTourTitle;
	private TextView tvPrice;
	private TextView tvAttraction;
	private TextView tvContent;
	private TextView tvNotice;
	private List<TourStrokeModel> mList;
	/**
	 * Sent under Constants.REQUEST_FLAG; refreshData compares the returned requestFlag with these
	 * to choose a branch.
	 */
	private String DEFAULT_FLAG = "default";
	private String COLLECT_FLAG = "collect";
	private String CANCEL_COLLECT_FLAG = "cancel_collect";
	private String RESERVE_FLAG = "reserve";
	private TourDetailAdapter mAdapter;
	/**
	 * Null when no user is logged in. It is read again in onResume, so collect and reserve use
	 * whatever user the application holds at that moment.
	 */
	private UserModel mUserModel;
	private TextView btnCollect;
	private String productId;
	/**
	 * Set by the DEFAULT_FLAG reply; onClick ignores every button while it is null. Its love value
	 * decides whether collect adds the favourite ("0") or removes it (anything else).
	 */
	private TourDetailModel tourDetailModel;
	private LinearLayout notify_layout;
	private TextView tvMarketPrice;
	private LinearLayout topPriceLayout;
	private TextView toptvTourTitle;
	private TextView toptvPrice;
	private TextView toptvMarketPrice;
	private ListView rich_text_listView;
	/**
	 * Filled from the "id" extra. It goes out as tourismId in the detail query and as id in the
	 * favourite and reservation requests; productId is used only as id in the detail query.
	 */
	private String tourId = "";
	private boolean isOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.activity_tour_detail);
		CTApplication.getInstance().addActivity(this);
		Logger.init(TourDetailActivity.class.getSimpleName());
	}

	@Override
	protected void findViews() {
		setToolbar(R.string.tour_detail);
		mContext = this;
		tourId = getIntent().getStringExtra("id");
		productId = getIntent().getStringExtra("productId");
		mUserModel = CTApplication.getInstance().getUserModel();
		mInflater = LayoutInflater.from(mContext);
		// Both are inflated without a parent because rich_text_listView takes them as header and
		// footer further down.
		headerView = mInflater.inflate(R.layout.tour_detail_header_view, null);
		footerView = mInflater.inflate(R.layout.tour_detail_footer_view, null);
		mCustomSliderView = (CustomSliderView) headerView
				.findViewById(R.id.slider);
		// The route list lives inside the footer, so it is looked up there rather than in the
		// activity layout.
		mCustomListView = (CustomListView) footerView
				.findViewById(R.id.listView);
		tvTourTitle = (TextView) headerView.findViewById(R.id.text_tour_title);
		tvPrice = (TextView) headerView.findViewById(R.id.text_price);
		tvAttraction = (TextView) headerView.findViewById(R.id.text_name);
		tvContent = (TextView) headerView.findViewById(R.id.text_content);
		tvNotice = (TextView) footerView.findViewById(R.id.text_cost_detail);

		notify_layout = (LinearLayout) footerView
				.findViewById(R.id.notify_layout);

		rich_text_listView = (ListView) findViewById(R.id.rich_text_listview);

		btnCollect = (TextView) findViewById(R.id.btn_collect);
		tvMarketPrice = (TextView) headerView.findViewById(R.id.tv_market_price);

		btnCollect.setOnClickListener(this);
		findViewById(R.id.btn_contact).setOnClickListener(this);
		findViewById(R.id.btn_collect).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		mList = new ArrayList<TourStrokeModel>();
		mAdapter = new TourDetailAdapter(mContext, mList);
		mCustomListView.setAdapter(mAdapter);
		initData();
		// 设置顶部布局
		topPriceLayout = (LinearLayout) findViewById(R.id.top_price_layout);
		toptvTourTitle = (TextView) topPriceLayout
				.findViewById(R.id.text_tour_title);
		toptvPrice = (TextView) topPriceLayout.findViewById(R.id.text_price);
		toptvMarketPrice = (TextView) topPriceLayout.findViewById(R.id.tv_market_price);
		// Both market prices, in the header and in the top bar, are drawn struck through.
		tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		toptvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		topPriceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击置顶
				rich_text_listView
						.setSelection(rich_text_listView.getTop());
				topPriceLayout.setVisibility(View.GONE);
			}
		});

		rich_text_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停止时, 轮播图滑出顶部则显示顶部价格栏
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int[] location = new int[2];
					mCustomSliderView.getLocationOnScreen(location);
					int height = 600;
					int y = location[1];
					if (y + height <= 150) {
						topPriceLayout.setVisibility(View.VISIBLE);
					} else {
						topPriceLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// Attached before refreshData sets the RichTextAdapter, so the rich-text rows sit between
		// the detail header and the footer.
		rich_text_listView.addHeaderView(headerView);
		rich_text_listView.addFooterView(footerView);


	}
	@Override
	protected void onResume() {
		super.onResume();
		mUserModel = CTApplication.getInstance().getUserModel();
	}

	/**
	 * userId is sent only when a user is present; otherwise the query carries just the two ids and
	 * DEFAULT_FLAG.
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tourismId", tourId);
		params.put("id", productId);
		if (mUserModel != null) {
			params.put("userId", mUserModel.getUserId());
		}
		params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);
		super.request("tourism/tourism_detail", params);
	}

	@Override
	public void onClick(View v) {
		// Every button, share and contact included, waits for the detail reply.
		if (tourDetailModel == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_contact:// 联系客服
			@SuppressWarnings("unused")
			CallPhoneDialog dialog = new CallPhoneDialog(this);
			
			break;
		case R.id.btn_share:// 分享
			CommonUtils.share(this,
					getString(R.string.share_title),
					getString(R.string.share_text),
					getString(R.string.share_url),
					"http://203.0.113.10/app/images/20130226015422930.jpg");
			break;
		case R.id.btn_collect:// 收藏
			// Collect and reserve need a user; without one, LoginActivity opens and no request is
			// sent.
			if (mUserModel == null){
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
				
			collect();
			break;
		case R.id.btn:// 预定
			if (mUserModel == null){
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			reserve();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both calls send the user, the tour id and type "3". The local love value changes only on a
	 * SUCCESS reply, so a second tap before that reply sends the same call again.
	 */
	private void collect() {
		setShowLoadingDialog(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mUserModel.getUserId());
		params.put("id", tourId);
		params.put("type", "3");
		if (tourDetailModel.getLove().equals("0")) {
			params.put(Constants.REQUEST_FLAG, COLLECT_FLAG);
			super.request("favorites/create", params);
		} else {
			params.put(Constants.REQUEST_FLAG, CANCEL_COLLECT_FLAG);
			super.request("favorites/destroy", params);
		}
	}
	
	/**
	 * Sends the same user, tour id and type as collect, under RESERVE_FLAG; a SUCCESS reply opens
	 * ReserveActivity.
	 */
	private void reserve() {
		setShowLoadingDialog(false);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", mUserModel.getUserId());
		map.put("id",tourId);
		map.put("type", "3");
		map.put(Constants.REQUEST_FLAG, RESERVE_FLAG);
		super.request("orderForm/reservations", map);
	}

	private void initSlider(final List<String> furnitureUrlList) {
		mCustomSliderView.setImagesUrl(furnitureUrlList,
				new CustomSliderView.ItemClickListener() {

					@Override
					public void onItemClick(SimpleDraweeView imageView,
							int position) {
						Intent intent = new Intent(mContext,
								PreviewActivity.class);
						intent.putStringArrayListExtra("image_urls",
								(ArrayList<String>) furnitureUrlList);
						intent.putExtra("image_index", position);
						startActivity(intent);
					}

				});

	}

	// 数据返回成功后更新view
	@Override
	protected void refreshData(String data, String requestFlag)
			throws IOException {
		Logger.d("data:" + data + ",requestFlag:" + requestFlag);
		// Parses the detail, then fills the header, the top bar, the rich text and the footer in
		// one pass.
		if (requestFlag.equalsIgnoreCase(DEFAULT_FLAG)) {
			tourDetailModel = mObjectMapper.readValue(data,
					TourDetailModel.class);
			initSlider(tourDetailModel.getUrlList());
			tvTourTitle.setText(tourDetailModel.getTitle());
			toptvTourTitle.setText(tourDetailModel.getTitle());
			// Only a love of "1" changes the collect icon; otherwise the layout's default icon
			// stays.
			if (tourDetailModel.getLove().equals("1"))
				DrawableUtils.setDrawableTop(btnCollect,"bottom_collected");
			// Double.valueOf parses the price text, so a price that is not a number throws. The
			// first and last characters of the formatted text are drawn at 60% size.
			SpannableString styledText = new SpannableString(getString(
					R.string.price_str, Double.valueOf(tourDetailModel.getPrice())));
			styledText.setSpan(new RelativeSizeSpan(0.6f), 0, 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new RelativeSizeSpan(0.6f),
					styledText.length() - 1, styledText.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// One styled string is shared by the top bar and the header, so both show the same
			// sizing.
			toptvPrice.setText(styledText);
			tvPrice.setText(styledText);
			tvMarketPrice.setText(getString(R.string.price_prefix,
					Double.valueOf(tourDetailModel.getMarketPrice())));
			toptvMarketPrice.setText(getString(R.string.price_prefix,
					Double.valueOf(tourDetailModel.getMarketPrice())));
			List<RichTextModel> richTextModels = new ArrayList<RichTextModel>();
			int size = tourDetailModel.getGraphic().size();
			// Each entry is trimmed first; one that then starts with "http" becomes an image row,
			// and any other entry becomes a text row.
			for (int i = 0; i < size; i++) {
				String text = tourDetailModel.getGraphic().get(i).trim();
				RichTextModel richText = new RichTextModel(text,text.startsWith("http"));
				richTextModels.add(richText);
			}
			rich_text_listView.setAdapter(new RichTextAdapter(this,
					richTextModels));

			tvAttraction.setText(tourDetailModel.getAttractionsName()); 

			tvContent.setText(tourDetailModel.getText());
			tvNotice.setText(StringUtils.replaceNbsp(tourDetailModel.getNotice()));
			Logger.d("list size:" + tourDetailModel.getStrokeList().size());
			// Route items are appended to the list that TourDetailAdapter was built with, and the
			// adapter is then told to redraw.
			mList.addAll(tourDetailModel.getStrokeList());
			mAdapter.notifyDataSetChanged();
		} else if (requestFlag.equalsIgnoreCase(COLLECT_FLAG)) {
			// Collect and cancel change state only on a reply of exactly "SUCCESS"; any other
			// reply leaves love and the icon unchanged.
			if (data != null && data.equals("SUCCESS")) {
				tourDetailModel.setLove("1");
				DrawableUtils.setDrawableTop(btnCollect,"bottom_collected");
				showToast(R.string.collected);
			}
		} else if (requestFlag.equalsIgnoreCase(RESERVE_FLAG)) {
			// Unlike the favourite branches, this compares without case.
			if (data.equalsIgnoreCase("SUCCESS")) {
				startActivity(new Intent(this, ReserveActivity.class));
			}
		} else if (requestFlag.equals(CANCEL_COLLECT_FLAG)) {
			if (data != null && data.equals("SUCCESS")) {
				tourDetailModel.setLove("0");
				DrawableUtils.setDrawableTop(btnCollect,"bottom_collect");
				showToast(R.string.cancel_collected);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the context and route-list references once the activity is destroyed.
		mContext = null;
		mList = null;
	}

}
