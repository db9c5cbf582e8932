/*
 * Shows one product's detail page. It reads the product id from the launching intent and builds a
 * list: the header holds the image, prices, service labels and shop info, and the footer holds a
 * comment form and the comment list. It then requests the product data. Every request puts a flag
 * under Constants.REQUEST_FLAG, and refreshData branches on that flag to fill the views or to
 * update the collect, comment or reserve state. The loaded product model is shared state: clicks
 * do nothing until it is set, and the collect toggle reads and writes its love value. A pinned bar
 * repeats the header's title and price fields and appears once the image has scrolled far enough
 * up.
 */
package com.bellania.view.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.Comment;
import com.bellania.model.LabelModel;
import com.bellania.model.ProductDetailModel;
import com.bellania.model.RichTextModel;
import com.bellania.model.UserModel;
import com.bellania.utils.CommonUtils;
import com.bellania.utils.Constants;
import com.bellania.utils.DrawableUtils;
import com.bellania.utils.ImageLoader;
import com.bellania.utils.ScreenTools;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.common.CommentListActivity;
import com.bellania.view.activity.common.PreviewActivity;
import com.bellania.view.activity.common.ReserveActivity;
import com.bellania.view.activity.store.StoreActivity;
import com.bellania.view.activity.user.LoginActivity;
import com.bellania.view.adapter.CommentListAdapter;
import com.bellania.view.adapter.RichTextAdapter;
import com.bellania.view.widget.CallPhoneDialog;
import com.bellania.view.widget.CustomListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.type.TypeReference;

/**
 * 照相馆、婚纱店、货品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the rich-text items, with headerView added above them and footerView below them.
     */
    private ListView rich_text_listView;
    /**
     * A bar in the activity layout that reuses the header's view ids, so each top* field below is
     * a second copy of a header field and gets the same text.
     */
    private LinearLayout topPriceLayout;
    private View headerView;
    private View footerView;
    private TextView tViewTitle, toptViewTitle;
    private TextView tViewImageQuantity,toptViewImageQuantity;
    private TextView tViewCover,toptViewCover;
    private TextView tViewPrice,toptViewPrice;
    private TextView tViewMarketPrice, tvMarketPrice,toptViewMarketPrice;
    private TextView tViewStoreTitle;
    private TextView tViewIntroduce;
    private TextView btnCollect;
    private EditText editComment;
    private RatingBar rBar,mBarComment;
    private SimpleDraweeView storeIcon, mCustomSliderView;
    private Context mContext;
    private LinearLayout certificate_layout;
    private LinearLayout label_layout;
    /**
     * Filled from the product's labels on every default load and reset before each load, so values
     * from an earlier product never carry over.
     */
    private String quantity;
    private String clothesMan;
    private String clothesWomen;
    /**
     * Holds only the labels with non-empty text from the latest load. The "All" tile passes this
     * list to the label list screen.
     */
    private ArrayList<LabelModel> labelList;
    // 评论
    private CustomListView listView;
    private CommentListAdapter commentListAdapter;
    /**
     * The same list object is handed to commentListAdapter, so it is refilled in place and the
     * adapter is notified rather than replaced.
     */
    private List<Comment> mList;

    /**
     * Starts as the intent's "id" extra and can be replaced by a result from the store screen.
     */
    private String productId;
    private LayoutInflater mInflater;
    /**
     * Null means no user is logged in. It is read again in onResume so a login done on
     * LoginActivity takes effect on return.
     */
    private UserModel mUserModel;
    /**
     * Null until the first default response arrives. onClick and the supporting-service menu item
     * check it before they act.
     */
    private ProductDetailModel mProductDetailModel;

    /**
     * Each request tags its params with one of these strings, and refreshData compares flagStr
     * against them to choose a handler.
     */
    private final String DEFAULT_FLAG = "default";
    private final String COLLECT_FLAG = "collect";
    private final String CANCEL_COLLECT_FLAG = "cancel_collect";
    private final String COMMENT_FLAG = "comment";
    private final String RESERVE_FLAG = "reserve";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's own layout is placed through the base class rather than with
        // setContentView.
        addView(R.layout.activity_product_detail);
        CTApplication.getInstance().addActivity(this);
        Logger.init(ProductDetailActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.product_detail);
        mContext = this;
        productId = getIntent().getStringExtra("id");

        mUserModel = CTApplication.getInstance().getUserModel();
        // 将布局文件中的组件提出来使用
        mInflater = LayoutInflater.from(mContext);
        // The header and footer are inflated without a parent. The ListView gives them layout
        // params when they are added at the end of this method.
        headerView = mInflater.inflate(R.layout.product_detail_header_view, null);
        footerView = mInflater.inflate(R.layout.product_detail_footer_view, null);
        listView = (CustomListView) footerView.findViewById(R.id.comment_listview);
        tViewTitle = (TextView) headerView.findViewById(R.id.tv_title);
        tViewImageQuantity = (TextView) headerView.findViewById(R.id.text_image_quantity);
        tViewCover = (TextView) headerView.findViewById(R.id.text_cover);
        tViewPrice = (TextView) headerView.findViewById(R.id.tv_present_price);
        tViewMarketPrice = (TextView) headerView.findViewById(R.id.tv_market_price);
        tViewStoreTitle = (TextView) headerView.findViewById(R.id.text_store_title);
        editComment = (EditText) footerView.findViewById(R.id.edit_comment_content);
        tViewIntroduce = (TextView) headerView.findViewById(R.id.text_introduce);
        // The collect button lives in the activity layout, not in the header or footer.
        btnCollect = (TextView) findViewById(R.id.btn_collect);
        certificate_layout = (LinearLayout) headerView.findViewById(R.id.certificate_layout);
        label_layout = (LinearLayout) headerView.findViewById(R.id.label_layout);
        storeIcon = (SimpleDraweeView) headerView.findViewById(R.id.img_head);
        rBar = (RatingBar) headerView.findViewById(R.id.rbar_level);
        mBarComment = (RatingBar)footerView.findViewById(R.id.rbar_score);
        mCustomSliderView = (SimpleDraweeView) headerView.findViewById(R.id.slider);
        rich_text_listView= (ListView) findViewById(R.id.rich_text_listview);
        topPriceLayout = (LinearLayout)findViewById(R.id.top_price_layout);
        // Looking up inside topPriceLayout returns the bar's copy even though the header uses the
        // same id.
        toptViewTitle = (TextView)topPriceLayout.findViewById(R.id.tv_title);
        toptViewImageQuantity = (TextView)topPriceLayout.findViewById(R.id.text_image_quantity);
        toptViewCover = (TextView)topPriceLayout.findViewById(R.id.text_cover);
        toptViewPrice = (TextView)topPriceLayout.findViewById(R.id.tv_present_price);
        toptViewMarketPrice = (TextView)topPriceLayout.findViewById(R.id.tv_market_price);

        // 设置各组件的监听器
        findViewById(R.id.btn_contact).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        // This is the reserve button, as the case label in onClick shows.
        findViewById(R.id.btn).setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        footerView.findViewById(R.id.rl_comment).setOnClickListener(this);
        headerView.findViewById(R.id.store_layout).setOnClickListener(this);
        footerView.findViewById(R.id.btn_send).setOnClickListener(this);
        footerView.findViewById(R.id.rl_process).setOnClickListener(this);

        // This refers to the same header view as tViewMarketPrice; its paint is given the
        // strike-through flag.
        tvMarketPrice = (TextView) headerView.findViewById(R.id.tv_market_price);
        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        toptViewMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Passing null still marks the header as clickable, so taps on it are taken by the header
        // itself.
        headerView.setOnClickListener(null);

        mList = new ArrayList<>();
        labelList = new ArrayList<>();
        // The adapter is built over mList while it is still empty; refreshData fills it later.
        commentListAdapter = new CommentListAdapter(mContext, mList);
        listView.setAdapter(commentListAdapter);

        initData();

        //点击顶部价格栏回到列表顶部并隐藏价格栏
        topPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header view, so this jumps back to the top of the page.
                rich_text_listView.setSelection(0);
                topPriceLayout.setVisibility(View.GONE);
            }
        });

        //监听listview滚动事件
        rich_text_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            //实现 OnScrollListener 中的方法
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当 ListView 不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
                    //得到轮播图在屏幕上的坐标
                    int[] local = new int[2];
                    // local[1] becomes the slider's top edge in screen coordinates and goes
                    // negative once the slider scrolls above the screen.
                    mCustomSliderView.getLocationOnScreen(local);
                    //想要的 距离
                    int y = 600, h = local[1];
                    // For example, with the slider top at -500 the sum is 100, which is at most
                    // 150, so the bar shows. With the top at 0 the sum is 600, so the bar hides.
                    // The bar therefore shows once the top is at -450 or higher.
                    if ((y + h) <= 150) {
                        topPriceLayout.setVisibility(View.VISIBLE);
                    } else {
                        topPriceLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        //设置headview，footview
        rich_text_listView.addHeaderView(headerView);
        rich_text_listView.addFooterView(footerView);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a login or logout made on another screen before the user presses collect,
        // reserve or send.
        mUserModel = CTApplication.getInstance().getUserModel();
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // userId is sent only when a user is logged in. An anonymous load sends just the flag and
        // the id.
        Map<String, String> params = new HashMap<>();
        params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);
        params.put("id", productId);
        if (mUserModel != null) {
            params.put("userId", mUserModel.getUserId());
        }
        // The response comes back to refreshData with DEFAULT_FLAG.
        super.request("search/show", params);
    }

    /**
     * 收藏状态
     */
    private void collect() {
        // This request runs without the loading dialog.
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        // Callers check for a logged-in user first. onClick also makes sure mProductDetailModel is
        // loaded before it calls this.
        params.put("userId", mUserModel.getUserId());
        params.put("id", productId);
//        0(照相馆)、1(货品)、2(婚纱店)
        params.put("type", "1");
        // A love value of "0" sends a create request. Any other value sends a destroy request.
        // refreshData then sets love to "1" or "0" to match.
        if (mProductDetailModel.getLove().equals("0")) {
            params.put(Constants.REQUEST_FLAG, COLLECT_FLAG);
            super.request("favorites/create", params);
        } else {
            params.put(Constants.REQUEST_FLAG, CANCEL_COLLECT_FLAG);
            super.request("favorites/destroy", params);
        }
    }

    /**
     * 评论
     */
    private void comment() {
        // An empty comment box gives a toast and sends nothing.
        if (TextUtils.isEmpty(editComment.getText())) {
            showToast(R.string.comment_empty);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put(Constants.REQUEST_FLAG, COMMENT_FLAG);
            params.put("id", productId);
            params.put("userId", mUserModel.getUserId());
            // The rating bar's value is sent as text. For example, 4.5 stars gives "4.5", and an
            // untouched bar gives "0.0".
            params.put("score", String.valueOf(mBarComment.getRating()));
            params.put("text", editComment.getText().toString());
            super.request("favorites/add_comments", params);
        }
    }

    /**
     * 预订
     */
    private void reserve() {
        // Only reached with a logged-in user. The "SUCCESS" reply is handled in refreshData's
        // RESERVE_FLAG branch.
        Map<String, String> params = new HashMap<>();
        params.put(Constants.REQUEST_FLAG, RESERVE_FLAG);
        params.put("id", productId);
        params.put("userId", mUserModel.getUserId());
//        0(照相馆)、1(货品)、2(婚纱店)
        params.put("type", "1");
        super.request("orderForm/reservations", params);
    }

    // 初始化轮播图
    private void initSlider(final ArrayList<String> furnitureUrlList) {
        // Shows the first URL in the slider at screen width by 200dp. The list must have at least
        // one entry.
        ImageLoader.display(furnitureUrlList.get(0), mCustomSliderView,
                CTApplication.getInstance().getScreenWidth(), ScreenTools.instance(this).dip2px(200));
        // The preview gets the URLs after the first one. For example, [a, b, c] shows a in the
        // slider and opens the preview on [b, c], starting at b.
        final ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 1; i < furnitureUrlList.size(); i++) {
            arrayList.add(furnitureUrlList.get(i));
        }
        mCustomSliderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PreviewActivity.class);
                intent.putStringArrayListExtra("image_urls", arrayList);
                intent.putExtra("image_index", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        int id = item.getItemId();
        // The supporting-service screen opens only once a product is loaded; otherwise the item
        // falls through to the base class.
        if (id == R.id.action_supporting) {
            if (mProductDetailModel != null) {
                startActivity(new Intent(mContext, SupportingServiceActivity.class)
                        .putExtra("productId", mProductDetailModel.getProductId()));
                b = true;
            } else {
                b = super.onOptionsItemSelected(item);
            }
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until the default response has set mProductDetailModel.
        if (mProductDetailModel != null)
            switch (v.getId()) {
                case R.id.btn_contact:// 联系TA
                    new CallPhoneDialog(mContext);
                    break;
                case R.id.btn_share:// 分享
                    CommonUtils.share(this,
                            getString(R.string.share_title),
                            getString(R.string.share_text),
                            getString(R.string.share_url),
                            "http://203.0.113.10/app/images/20130226015422930.jpg");
                    break;
                case R.id.btn_collect:// 收藏
                    // Collect, reserve and send open the login screen instead when no user model
                    // is present.
                    if (mUserModel == null) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        collect();
                    }
                    break;
                case R.id.btn:// 预订
                    if (mUserModel == null) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        reserve();
                    }
                    break;
                case R.id.rl_process:
                    startActivity(new Intent(mContext, ServiceProcessActivity.class)
                            .putExtra("productId", mProductDetailModel.getProductId()));
                    break;
                case R.id.rl_comment:
                    startActivity(new Intent(mContext, CommentListActivity.class)
                            .putExtra("productId", mProductDetailModel.getProductId()));
                    break;
                case R.id.btn_send:// 评论
                    if (mUserModel == null) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        comment();
                    }
                    break;
                case R.id.store_layout://店铺
                    // Request code 3 is the one onActivityResult checks for.
                    startActivityForResult(new Intent(mContext, StoreActivity.class)
                            .putExtra("shopId", mProductDetailModel.getShop().getShopId()), 3);
                    break;
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the store screen that has data replaces productId and reloads the whole
        // page.
        if (data != null && requestCode == 3) {
            productId = data.getStringExtra("productId");
            initData();
        }
    }

    @Override
    protected void refreshData(String data, String flagStr) throws IOException {
        Logger.d("data:" + data);
        // The default, collect and comment flags are matched ignoring case; the reserve and cancel
        // flags are matched exactly.
        if (flagStr.equalsIgnoreCase(DEFAULT_FLAG)) {
            // The JSON body is read into the model with the base class's mObjectMapper.
            mProductDetailModel = mObjectMapper.readValue(data, new TypeReference<ProductDetailModel>() {
            });
            // 轮播图
            if (mProductDetailModel.getUrlList() != null) {
                initSlider(mProductDetailModel.getUrlList());
            }
            // 市场价
            tViewMarketPrice.setText(getString(R.string.price_prefix, mProductDetailModel.getMarketPrice()));
            // 标题
            tViewTitle.setText(mProductDetailModel.getTitle());
            // 商铺名称
            tViewStoreTitle.setText(mProductDetailModel.getShop().getShopName());
            //商铺评分
            rBar.setRating(Float.valueOf(mProductDetailModel.getShop().getScore()));
            // 商铺头像
            ImageLoader.display(mProductDetailModel.getShop().getLogo(), storeIcon);
            // 收藏
            if (mProductDetailModel.getLove().equals("1")) {
                DrawableUtils.setDrawableTop(btnCollect, "bottom_collected");
            } else {
                DrawableUtils.setDrawableTop(btnCollect, "bottom_collect");
            }
            //标题栏的市场价
            toptViewMarketPrice.setText(getString(R.string.price_prefix, mProductDetailModel.getMarketPrice()));
            //标题栏的价格
            toptViewPrice.setText(getString(R.string.price_prefix, mProductDetailModel.getPrice()));
            // 价格
            String product=getString(R.string.price_str, mProductDetailModel.getPrice());
            SpannableString msp = new SpannableString(product);
            msp.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            msp.setSpan(new RelativeSizeSpan(0.6f), msp.length() - 1, msp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            tViewPrice.setText(msp);
            // This replaces the plain text set on toptViewPrice a few lines above with the same
            // styled string the header uses.
            toptViewPrice.setText(msp);
            //标题栏的标题
            toptViewTitle.setText(mProductDetailModel.getTitle());
            //商铺简介
            tViewIntroduce.setText(mProductDetailModel.getShop().getShopIntroduction());
            // 标签（服务优势）
            label_layout.removeAllViews();
            labelList.clear();
            // Labels whose text is empty are dropped before anything else reads them.
            for (int i = 0; i < mProductDetailModel.getLabelList().size(); i++) {
                if (!StringUtils.isEmpty(mProductDetailModel.getLabelList().get(i).getText())) {
                    labelList.add(mProductDetailModel.getLabelList().get(i));
                }
            }
            // A product without a "ps" label shows its photo count, not the previous product's label.
            quantity = null;
            // Nor does it keep the previous product's outfits: a missing outfit label counts none.
            clothesMan = "";
            clothesWomen = "";
            int k = 0;
            // Each label is checked for the "ps" and clothing names, whatever its position. Tiles
            // follow a separate count: k counts the tiles added. Labels with a short name get
            // tiles until there are five. The next label adds an "All" tile and raises k to 6, and
            // no tiles follow. For example, seven named labels give five tiles, then "All" for the
            // sixth, then nothing. Exactly five give no "All" tile.
            for (int i = 0, labelSize = labelList.size(); i < labelSize; i++) {
                LabelModel labelModel = labelList.get(i);
                if (labelModel.getName().equals("ps")) {
                    quantity = labelModel.getText();
                } else if (labelModel.getName().equals("clothing_m")) {
                    clothesMan = labelModel.getText();
                } else if (labelModel.getName().equals("clothing_f")) {
                    clothesWomen = labelModel.getText();
                }
                LinearLayout.LayoutParams viewDto = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A weight of 1 spreads the tiles evenly across label_layout.
                viewDto.weight = 1;
                // Labels with no short name make no tile and do not count toward the five.
                String shortName = matchshort(labelList.get(i).getName());
                if (k < 5) {
                    if (shortName != null) {
                        k = k + 1;
                        TextView t = new TextView(mContext);
                        t.setText(shortName);
                        t.setSingleLine(true);
                        t.setEms(1);
                        // The tile's icon is chosen by the label's name.
                        DrawableUtils.setDrawableTop(t, labelModel.getName());
                        t.setLayoutParams(viewDto);
                        t.setGravity(Gravity.CENTER);
                        label_layout.addView(t);
                    }
                } else if (k == 5) {
                    final TextView t = new TextView(mContext);
                    t.setText(R.string.all);
                    DrawableUtils.setDrawableTop(t, "all_icon");
                    t.setLayoutParams(viewDto);
                    t.setGravity(Gravity.CENTER);
                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ProductLabelListActivity.class);
                            intent.putExtra("label", labelList);
                            startActivity(intent);
                        }
                    });
                    label_layout.addView(t);
                    k++;
                }
            }
            //服装类（不限）
            if (clothesMan.contains(getResources().getString(R.string.unlimited)) || clothesWomen.contains(getResources().getString(R.string.unlimited))) {
                tViewCover.setText(getResources().getString(R.string.unlimited_clothes));
                toptViewCover.setText(getResources().getString(R.string.unlimited_clothes));
            } else {
                //去除非数字
                String regEx="[^0-9]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(clothesMan);
                Matcher w = p.matcher(clothesWomen);
                // After non-digits are stripped, the counts are added. For example, "3 pcs" and "2
                // pcs" give 3 + 2 = 5. Digits are joined, so "1-2" becomes 12. Text with no digits
                // counts 0.
                int clotheNumber=Integer.parseInt("0"+m.replaceAll("").trim())+Integer.parseInt("0"+w.replaceAll("").trim());
                //服装
                tViewCover.setText(getString(R.string.clothes,clotheNumber ));
                toptViewCover.setText(getString(R.string.clothes,clotheNumber ));
            }

            // 张数
            if (StringUtils.isEmpty(quantity)) {
                tViewImageQuantity.setText(getString(R.string.image_quantity, mProductDetailModel.getPhoto()));
                toptViewImageQuantity.setText(getString(R.string.image_quantity, mProductDetailModel.getPhoto()));
            } else {
                tViewImageQuantity.setText(quantity);
                toptViewImageQuantity.setText(quantity);
            }
            //商铺认证
            if (mProductDetailModel.getShop().getApproveList() != null
                    && mProductDetailModel.getShop().getApproveList().size() > 0) {
                certificate_layout.removeAllViews();
                for (int i = 0; i < mProductDetailModel.getShop().getApproveList().size(); i++) {
                    if (!StringUtils.isEmpty(mProductDetailModel.getShop().getApproveList().get(i))) {
                        ImageView img = new ImageView(mContext);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(140, 30);
                        param.setMargins(10, 0, 0, 0);
                        ImageLoader.display(mProductDetailModel.getShop().getApproveList().get(i), img, 140, 30);
                        img.setLayoutParams(param);
                        certificate_layout.addView(img);
                    }
                }
            }
            //显示富文本
            List<RichTextModel> richTextModels = new ArrayList<>();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 5, 5, 5);
            for (int i = 0, size = mProductDetailModel.getGraphic().size(); i < size; i++) {
                // Items are trimmed first, so a leading space does not stop the startsWith("http")
                // test that sets the model's flag.
                String item = mProductDetailModel.getGraphic().get(i).trim();
                RichTextModel model = new RichTextModel(item, item.startsWith("http"));
                richTextModels.add(model);
            }
            // A new adapter is built over the new items on every default load.
            rich_text_listView.setAdapter(new RichTextAdapter(mContext, richTextModels));
            // 评论
            mList.clear();
            if (mProductDetailModel.getCommentList() != null && mProductDetailModel.getCommentList().size() > 0) {
                mList.addAll(mProductDetailModel.getCommentList());
            }
            commentListAdapter.notifyDataSetChanged();
        } else if (flagStr.equalsIgnoreCase(COLLECT_FLAG)) {
            // Only a body that equals "SUCCESS" exactly updates the love value, the icon and the
            // toast.
            if (data != null && data.equals("SUCCESS")) {
                mProductDetailModel.setLove("1");
                DrawableUtils.setDrawableTop(btnCollect, "bottom_collected");
                showToast(R.string.collected);
            }
        } else if (flagStr.equalsIgnoreCase(COMMENT_FLAG)) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editComment.getWindowToken(), 0);
            editComment.setText(null);
            mBarComment.setRating(0.0f);
        } else if (flagStr.equals(RESERVE_FLAG)) {
            // On success the user goes on to ReserveActivity after the toast.
            if (data.equalsIgnoreCase("SUCCESS")) {
                showToast(R.string.reserved);
                startActivity(new Intent(mContext, ReserveActivity.class));
            }
        } else if (flagStr.equals(CANCEL_COLLECT_FLAG)) {
            if (data != null && data.equals("SUCCESS")) {
                // Setting love back to "0" means the next collect press sends a create request
                // again.
                mProductDetailModel.setLove("0");
                DrawableUtils.setDrawableTop(btnCollect, "bottom_collect");
                showToast(R.string.cancel_collected);
            }
        }
    }

    /**
     * 匹配速记名称
     *
     * @param labelStr
     */
    private String matchshort(String labelStr) {
        // short_name and short_value are parallel arrays: a match on key[i], ignoring case,
        // returns values[i]. The loop does not stop at a match, so the last match wins. No match
        // returns null, and the caller then skips the tile.
        String labelValue = null;
        String key[] = getResources().getStringArray(R.array.short_name);
        String values[] = getResources().getStringArray(R.array.short_value);

        for (int i = 0; i < key.length; i++) {
            if (labelStr.equalsIgnoreCase(key[i])) {
                labelValue = values[i];
            }
        }

        return labelValue;
    }

    @Override
    protected void onDestroy() {
        // After the base class cleanup, the context, the comment list and the model are set to
        // null, and then System.gc() is requested.
        super.onDestroy();
        mContext = null;
        mList = null;
        mProductDetailModel = null;

        System.gc();
    }
}
