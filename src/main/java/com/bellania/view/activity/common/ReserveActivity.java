/*
 * Shows the user's shopping cart split into wedding packages, hotels, tickets and tours, lets the
 * user tick items to build an order, and submits that order. findViews wires the views and calls
 * initData, whose cart request comes back through refreshData. refreshData parses a
 * ShoppingCartModel and inflates one row per cart item through the two dynamicAddView overloads.
 * Each checkbox click or row delete rebuilds one of four tag lists through a dynamicPrice
 * overload, and computeTotalPrice sums those tags into the total label while refilling
 * productIdList. reserve later reads the same tags to send the chosen cart ids, and the returned
 * order ids open the payment screen.
 */
package com.bellania.view.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ShoppingCartAircraftModel;
import com.bellania.model.ShoppingCartHotelModel;
import com.bellania.model.ShoppingCartModel;
import com.bellania.model.ShoppingCartProductModel;
import com.bellania.model.ShoppingCartSamplerModel;
import com.bellania.model.ShoppingCartTourismModel;
import com.bellania.model.UserModel;
import com.bellania.utils.Constants;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.bellania.view.activity.hotel.HotelDetailActivity;
import com.bellania.view.activity.product.ProductDetailActivity;
import com.bellania.view.activity.product.SupportingServiceActivity;
import com.bellania.view.activity.tour.TourDetailActivity;
import com.bellania.view.activity.user.OrderPaymentActivity;
import com.orhanobut.logger.Logger;
import com.rey.material.widget.CheckBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 订单预定界面
 */
public class ReserveActivity extends BaseActivity implements OnClickListener {
    /**
     * Request flags sent under Constants.REQUEST_FLAG; refreshData compares the returned flag
     * against them to tell the cart load, order creation and cart deletion replies apart.
     */
    private final String DEFAULT_FLAG = "default";
    private final String CREATE_FLAG = "create";
    private final String DELETE_FLAG = "delete";

    private Context mContext;
    /**
     * Set only by the cart reply in refreshData; computeTotalPrice and reserve dereference it, so
     * they must not run before that reply, and onClick checks it for null first.
     */
    private ShoppingCartModel mShoppingCartModel;
    private UserModel mUserModel;

    private LayoutInflater mInflater;
    private LinearLayout weddingContainer, hotelContainer, ticketContainer,
            touristContainer;// 套餐系列容器
    private TextView tViewPrice;

    /**
     * Product ids of the checked wedding set meals, rebuilt by computeTotalPrice from the third
     * tag field; its first entry is what onClick forwards as productId.
     */
    private List<String> productIdList;// 婚庆产品Id列表
    /**
     * Tags of checked wedding rows in the form shoppingCartId_setMealId_productId_price, e.g.
     * "12_3_45_99.5", refilled by dynamicPrice().
     */
    private List<String> weddingPriceList;// 套餐列表(标签)
    /**
     * This list and the next two hold tags of checked hotel, ticket and tour rows as
     * shoppingCartId_price, e.g. "20_350.0"; each is refilled only by dynamicPrice(Object,
     * LinearLayout) for its own category.
     */
    private List<String> holtePriceList;// 酒店列表(标签)
    private List<String> ticketPriceList;// 票务列表(标签)
    private List<String> tourPriceList;// 旅游列表(标签)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_reserve);
        mContext = this;
        CTApplication.getInstance().addActivity(this);
        Logger.init(ReserveActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.reserve_detail);
        mUserModel = CTApplication.getInstance().getUserModel();
        mInflater = LayoutInflater.from(this);
        mUserModel = CTApplication.getInstance().getUserModel();
        weddingContainer = (LinearLayout) findViewById(R.id.wedding_container);
        hotelContainer = (LinearLayout) findViewById(R.id.hotel_container);
        ticketContainer = (LinearLayout) findViewById(R.id.ticket_container);
        touristContainer = (LinearLayout) findViewById(R.id.tourist_container);
        tViewPrice = (TextView) findViewById(R.id.text_price);
        findViewById(R.id.text_hotel).setOnClickListener(this);
        findViewById(R.id.text_ticket).setOnClickListener(this);
        findViewById(R.id.text_tour).setOnClickListener(this);
        findViewById(R.id.btn_settle).setOnClickListener(this);
        // The lists are created before initData so they exist when the cart reply reaches
        // dynamicAddView and computeTotalPrice.
        productIdList = new ArrayList<>();
        weddingPriceList = new ArrayList<>();
        holtePriceList = new ArrayList<>();
        ticketPriceList = new ArrayList<>();
        tourPriceList = new ArrayList<>();
        initData();
    }

    /**
     * Requests the current user's cart; the reply is handled in refreshData under DEFAULT_FLAG.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        params.put(Constants.REQUEST_FLAG, DEFAULT_FLAG);
        super.request("orderForm/shopping_cart", params);
    }

    /**
     * 确认预订
     */
    private void reserve() {
        Map<String, String> params = new HashMap<>();
        List<String> shoppingCartIds = new ArrayList<>();

        // Wedding fields are sent only when the cart has wedding products; each tag yields its
        // cart id (field 0) and set-meal id (field 1). With tags "12_3_45_99.5" and "12_4_46_50"
        // the cart ids are 12 and 12, and setMealId becomes "[3, 4]".
        if (mShoppingCartModel.getShoppingCartProductList() != null
                && mShoppingCartModel.getShoppingCartProductList().size() > 0) {
            List<String> mealIdList = new ArrayList<>();
            for (int i = 0; i < weddingPriceList.size(); i++) {
                String[] tmp = weddingPriceList.get(i).split("_");
                shoppingCartIds.add(tmp[0]);
                mealIdList.add(tmp[1]);
            }
            // The id parameter is the list's toString form, e.g. "[45, 46]", taken from
            // productIdList as last rebuilt by computeTotalPrice rather than from the tags split
            // here.
            params.put("id", "" + productIdList);
            params.put("setMealId", "" + mealIdList);
        }

        // Ticket, hotel and tour tags contribute only their cart id in field 0; their price field
        // is not sent.
        if (ticketPriceList.size() > 0) {
            for (int i = 0; i < ticketPriceList.size(); i++) {
                String[] tmp = ticketPriceList.get(i).split("_");
                shoppingCartIds.add(tmp[0]);
            }
        }

        if (holtePriceList.size() > 0) {
            for (int i = 0; i < holtePriceList.size(); i++) {
                String[] tmp = holtePriceList.get(i).split("_");
                shoppingCartIds.add(tmp[0]);
            }
        }

        if (tourPriceList.size() > 0) {
            for (int i = 0; i < tourPriceList.size(); i++) {
                String[] tmp = tourPriceList.get(i).split("_");
                shoppingCartIds.add(tmp[0]);
            }
        }

        // 去掉list中重复元素
        removeRepeat(shoppingCartIds);
        // Cart ids go out as one string in List.toString form, e.g. "[12, 20]"; the reply comes
        // back to refreshData under CREATE_FLAG.
        params.put("userId", mUserModel.getUserId());
        params.put("shoppingCartId", shoppingCartIds.toString());
        params.put(Constants.REQUEST_FLAG, CREATE_FLAG);
        super.request("orderForm/update", params, R.string.submitting);
    }

    /**
     * Deduplicates in place by copying into a HashSet and back, so the result follows the set's
     * iteration order and need not match the input order; reserve needs it because several set
     * meals of one product share one cart id.
     */
    private void removeRepeat(List<?> list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }

    /**
     * 动态添加套餐订单信息
     *
     * @param list
     */
    private void dynamicAddView(List<ShoppingCartProductModel> list) {
        // Each cart product becomes a frame in weddingContainer holding one checkable row per set
        // meal, and each frame has one delete control that drops the whole product.
        for (int i = 0; i < list.size(); i++) {
            final ShoppingCartProductModel model = list.get(i);
            final LinearLayout product_container = (LinearLayout) mInflater
                    .inflate(R.layout.reserve_product_order_frame_item, null);
            TextView text_title = (TextView) product_container
                    .findViewById(R.id.text_title);
            TextView tViewDelete = (TextView) product_container.findViewById(R.id.tv_delete);
            text_title.setText(model.getShopName());
            // The frame is removed before dynamicPrice so the recalculated total no longer counts
            // its checked meals; the server delete follows.
            tViewDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    weddingContainer.removeView(product_container);
                    dynamicPrice();
                    deleteShoppingcart(model.getShoppingCartId());
                }
            });

            LinearLayout package_deal_container = (LinearLayout) product_container
                    .findViewById(R.id.product_frame);
            package_deal_container.setTag(i);
            for (int j = 0; j < model.getShoppingCartProductsList().size(); j++) {
                LinearLayout package_deal_item = (LinearLayout) mInflater
                        .inflate(R.layout.reserve_order_item, null);
                final ShoppingCartSamplerModel samplerModel = model.getShoppingCartProductsList()
                        .get(j);
                CheckBox checkBox = (CheckBox) package_deal_item
                        .findViewById(R.id.checkbox);

                // Tapping a set-meal row opens the product detail for that meal's product id.
                package_deal_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, ProductDetailActivity.class)
                                .putExtra("id", samplerModel.getProductId()));
                    }
                });

                TextView tViewName = (TextView) package_deal_item
                        .findViewById(R.id.tv_name);
                TextView tViewPrice = (TextView) package_deal_item
                        .findViewById(R.id.tv_price);
                // The per-row delete control is hidden here; wedding items can be deleted only as
                // a whole product frame.
                package_deal_item.findViewById(R.id.tv_delete).setVisibility(View.GONE);
                tViewPrice.setText(getString(R.string.price_prefix, samplerModel.getSetMealPrice()));
                tViewPrice.setTag(samplerModel.getSetMealPrice());
                tViewName.setText(samplerModel.getSetMealName());
                // The tag packs cart id, set-meal id, product id and price joined by underscores;
                // reserve and computeTotalPrice split it by position, so none of these values may
                // contain an underscore.
                checkBox.setTag(model.getShoppingCartId() + "_" + samplerModel.getSetMealId() + "_"
                        + samplerModel.getProductId() + "_" + samplerModel.getSetMealPrice());
                // Each checkbox click rebuilds weddingPriceList from all wedding checkboxes
                // instead of toggling one entry.
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dynamicPrice();
                    }
                });
                package_deal_container.addView(package_deal_item);
            }
            weddingContainer.addView(product_container);
        }
        // Refreshes the total once the wedding frames exist; the overload for the other categories
        // does not call this itself.
        computeTotalPrice();
    }

    /**
     * 动态添加ticket,hotel和tour的数据
     *
     * @param list
     */
    private void dynamicAddView(final List<?> list, final LinearLayout container) {
        // Serves the ticket, hotel and tour lists; each row's texts, tag and target depend on the
        // runtime type of its element, and an element of any other type leaves them unset.
        for (int i = 0; i < list.size(); i++) {
            final View rootView = mInflater.inflate(R.layout.reserve_order_item, null);
            final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
            TextView tViewName = (TextView) rootView.findViewById(R.id.tv_name);
            TextView tViewPrice = (TextView) rootView.findViewById(R.id.tv_price);
            TextView tViewDelete = (TextView) rootView.findViewById(R.id.tv_delete);
            final Object o = list.get(i);
            String shoppingCartId = null;
            // The intent gets a target only for hotels and tours; aircraft rows leave it without a
            // component, so the row click below does nothing for them.
            final Intent intent = new Intent();

            if (o instanceof ShoppingCartAircraftModel) {
                ShoppingCartAircraftModel model = (ShoppingCartAircraftModel) o;
                shoppingCartId = model.getShoppingCartId();
                tViewPrice.setText(getString(R.string.price_prefix, model.getAircraftPrice()));
                // Non-wedding tags are shoppingCartId_price, e.g. "20_350.0"; computeTotalPrice
                // reads field 1 and reserve reads field 0.
                checkBox.setTag(model.getShoppingCartId() + "_" + model.getAircraftPrice());
                tViewName.setText(model.getAircraftName());
            } else if (o instanceof ShoppingCartHotelModel) {
                ShoppingCartHotelModel model = (ShoppingCartHotelModel) o;
                shoppingCartId = model.getShoppingCartId();
                tViewPrice.setText(getString(R.string.price_prefix, model.getHotelsPrice()));
                checkBox.setTag(model.getShoppingCartId() + "_" + model.getHotelsPrice());
                tViewName.setText(model.getHotelsName());
                intent.setClass(mContext, HotelDetailActivity.class)
                        .putExtra("id", model.getHotelsId());
            } else if (o instanceof ShoppingCartTourismModel) {
                ShoppingCartTourismModel model = (ShoppingCartTourismModel) o;
                shoppingCartId = model.getShoppingCartId();
                tViewPrice.setText(getString(R.string.price_prefix, model.getTourismPrice()));
                checkBox.setTag(model.getShoppingCartId() + "_" + model.getTourismPrice());
                tViewName.setText(model.getTourismName());
                intent.setClass(mContext, TourDetailActivity.class)
                        .putExtra("id", model.getTourismId());
            }

            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intent.getComponent() != null) {
                        startActivity(intent);
                    }
                }
            });

            tViewDelete.setTag(i);
            rootView.setTag(i);
            // The row's model o selects which of the three tag lists dynamicPrice rebuilds from
            // this container.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dynamicPrice(o, container);
                }
            });
            // Copied into an effectively final local so the anonymous listener can capture it.
            final String finalShoppingCartId = shoppingCartId;
            tViewDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row leaves the container before the rebuild so its checkbox is no longer
                    // counted; the server delete runs last.
                    container.removeView(rootView);
                    dynamicPrice(o, container);
                    deleteShoppingcart(finalShoppingCartId);
                }
            });
            container.addView(rootView);
        }
    }

    /**
     * 动态刷新婚庆产品套餐的预约价格
     */
    private void dynamicPrice() {
        // Clears and rebuilds the whole list from the checked boxes of every frame, so repeated
        // clicks cannot add duplicates or keep stale entries.
        weddingPriceList.clear();
        // 遍历动态添加的容器中每一个套餐item，取每一个checkBox选中的tag
        for (int k = 0; k < weddingContainer.getChildCount(); k++) {
            LinearLayout product_container = (LinearLayout) weddingContainer
                    .getChildAt(k);
            LinearLayout package_deal_container = (LinearLayout) product_container
                    .findViewById(R.id.product_frame);
            for (int l = 0; l < package_deal_container.getChildCount(); l++) {
                View view = package_deal_container.getChildAt(l);
                CheckBox check = (CheckBox) view.findViewById(R.id.checkbox);
                if (check.isChecked()) {
                    weddingPriceList.add(check.getTag().toString());
                }
            }
        }
        computeTotalPrice();
    }

    /**
     * 动态刷新其它三个类别(hotel,ticket,tour)的预约价格
     *
     * @param o
     * @param container
     */
    private void dynamicPrice(Object o, LinearLayout container) {
        // Only the list matching o's type is cleared and rebuilt, and the other two keep their
        // entries; every row in container has that same type because refreshData fills each
        // container from a single cart list.
        if (o instanceof ShoppingCartAircraftModel) {
            if (ticketPriceList.size() > 0) {
                ticketPriceList.clear();
            }
        }
        if (o instanceof ShoppingCartHotelModel) {
            if (holtePriceList.size() > 0) {
                holtePriceList.clear();
            }
        }
        if (o instanceof ShoppingCartTourismModel) {
            if (tourPriceList.size() > 0) {
                tourPriceList.clear();
            }
        }

        int count = container.getChildCount();
        for (int j = 0; j < count; j++) {
            View views = container.getChildAt(j);
            CheckBox check = (CheckBox) views.findViewById(R.id.checkbox);
            if (o instanceof ShoppingCartAircraftModel) {
                if (check.isChecked()) {
                    ticketPriceList.add(check.getTag().toString());
                }
            } else if (o instanceof ShoppingCartHotelModel) {
                if (check.isChecked()) {
                    holtePriceList.add(check.getTag().toString());
                }
            } else if (o instanceof ShoppingCartTourismModel) {
                if (check.isChecked()) {
                    tourPriceList.add(check.getTag().toString());
                }
            }
        }
        computeTotalPrice();
    }

    @Override
    public void onClick(View view) {
        // Every button, settle included, needs at least one checked wedding set meal: productId is
        // the first entry of productIdList, which computeTotalPrice fills only from checked
        // wedding tags.
        String productId = null;
        if (mShoppingCartModel != null && mShoppingCartModel.getShoppingCartProductList() != null
                && mShoppingCartModel.getShoppingCartProductList().size() > 0) {
            if (productIdList.size() > 0) {
                productId = productIdList.get(0);
            }
        }

        if (productId == null) {
            showToast(R.string.product_empty);
        } else {
            switch (view.getId()) {
                // The category extra is 0, 1 or 2 for the hotel, ticket and tour buttons
                // respectively, and each passes the first checked product's id.
                case R.id.text_hotel:
                    // 套餐中的第一个产品的Id
                    startActivity(new Intent(this, SupportingServiceActivity.class)
                            .putExtra("category", 0).putExtra("productId", productId));
                    break;
                case R.id.text_ticket:
                    startActivity(new Intent(this, SupportingServiceActivity.class)
                            .putExtra("category", 1).putExtra("productId", productId));
                    break;
                case R.id.text_tour:
                    startActivity(new Intent(this, SupportingServiceActivity.class)
                            .putExtra("category", 2).putExtra("productId", productId));
                    break;
                case R.id.btn_settle:
                    // reserve runs only from here, after the check above has confirmed the cart
                    // model and a checked product.
                    reserve();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 计算所有产品的总价
     */
    private void computeTotalPrice() {
        // Sums prices from the tag lists rather than from the model, so only checked items count;
        // for example 99.5 + 50 + 350 shows as 499.5.
        float samplerPrice = 0;
        float ticketPrice = 0;
        float holtePrice = 0;
        float tourPrice = 0;
        if (mShoppingCartModel.getShoppingCartProductList() != null
                && mShoppingCartModel.getShoppingCartProductList().size() > 0) {
            // productIdList is rebuilt here as a side effect, kept in step with weddingPriceList;
            // onClick and reserve read it.
            if (productIdList.size() > 0) {
                productIdList.clear();
            }
            for (int i = 0; i < weddingPriceList.size(); i++) {
                String[] temp = weddingPriceList.get(i).split("_");
                productIdList.add(temp[2]);
                samplerPrice = samplerPrice + Float.valueOf(temp[3]);
            }
        }

        // A category is summed only when its cart list exists, using price field 1 of each tag.
        if (ticketPriceList.size() > 0 && mShoppingCartModel.getShoppingCartAircraftList() != null) {
            for (int i = 0; i < ticketPriceList.size(); i++) {
                String[] temp = ticketPriceList.get(i).split("_");
                ticketPrice = ticketPrice + Float.valueOf(temp[1]);
            }
        }

        if (holtePriceList.size() > 0 && mShoppingCartModel.getShoppingCartHotelsList() != null) {
            for (int i = 0; i < holtePriceList.size(); i++) {
                String[] temp = holtePriceList.get(i).split("_");
                holtePrice = holtePrice + Float.valueOf(temp[1]);
            }
        }

        if (tourPriceList.size() > 0 && mShoppingCartModel.getShoppingCartTourismList() != null) {
            for (int i = 0; i < tourPriceList.size(); i++) {
                String[] temp = tourPriceList.get(i).split("_");
                tourPrice = tourPrice + Float.valueOf(temp[1]);
            }
        }

        // The sum is formatted through price_prefix and the first character of the result is drawn
        // at 60% size; String.valueOf gives forms like "499.5" or "450.0".
        SpannableString styledText = new SpannableString(
        		getString(R.string.price_prefix, String.valueOf(samplerPrice + ticketPrice + holtePrice + tourPrice)));
        styledText.setSpan(new RelativeSizeSpan(0.6f), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tViewPrice.setText(styledText);
    }

    /**
     * Deletes one cart entry on the server by id with the loading-dialog flag turned off; the
     * reply reaches refreshData under DELETE_FLAG, which does nothing, so the screen relies on the
     * view already removed locally.
     */
    private void deleteShoppingcart(String shoppingCartId) {
        setShowLoadingDialog(false);
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserModel.getUserId());
        params.put("shoppingCartId", shoppingCartId);
        params.put(Constants.REQUEST_FLAG, DELETE_FLAG);
        super.request("orderForm/delete_shopping_cart", params);
    }

    @Override
    protected void refreshData(String data, String requestFlag)
            throws IOException {
        Logger.d("data " + data);
        // Empty replies are ignored for every flag.
        if (!StringUtils.isEmpty(data)) {
            if (requestFlag.equals(DEFAULT_FLAG)) {
                // The cart reply builds all four sections; each list is optional, and a null list
                // leaves its container empty.
                mShoppingCartModel = mObjectMapper.readValue(data, ShoppingCartModel.class);
                if (mShoppingCartModel.getShoppingCartProductList() != null) {
                    dynamicAddView(mShoppingCartModel.getShoppingCartProductList());
                }

                if (mShoppingCartModel.getShoppingCartAircraftList() != null) {
                    dynamicAddView(mShoppingCartModel.getShoppingCartAircraftList(), ticketContainer);
                }

                if (mShoppingCartModel.getShoppingCartHotelsList() != null) {
                    dynamicAddView(mShoppingCartModel.getShoppingCartHotelsList(), hotelContainer);
                }

                if (mShoppingCartModel.getShoppingCartTourismList() != null) {
                    dynamicAddView(mShoppingCartModel.getShoppingCartTourismList(), touristContainer);
                }
            } else if (requestFlag.equals(CREATE_FLAG)) {
                // Order creation returns a JSON array of strings, passed as the ids extra to the
                // payment screen with orderStatus 0; this screen then finishes, so going back
                // skips it.
                ArrayList<String> ids = mObjectMapper.readValue(data,
                        new TypeReference<ArrayList<String>>() {
                        });
                if (ids != null) {
                    Intent intent = new Intent(this, OrderPaymentActivity.class);
                    intent.putExtra("ids", ids);
                    intent.putExtra("orderStatus", 0);
                    startActivity(intent);
                    finish();
                }
            } else if (requestFlag.equals(DELETE_FLAG)) {

            }
        }
    }
}
