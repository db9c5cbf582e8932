/*
 * Fetches the service details of one product, given by the "productId" extra, and shows four texts
 * from the reply. The fee and booking policy come from the business part, and the compliance and
 * process come from the official part. Each text is passed through StringUtils.replaceNbsp before
 * it is shown.
 */
package com.bellania.view.activity.product;

import android.os.Bundle;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.model.ServiceProcessModel;
import com.bellania.utils.StringUtils;
import com.bellania.view.activity.BaseActivity;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServiceProcessActivity extends BaseActivity {
    private TextView tViewPriceNotice,
            tViewNotice,
            tViewServicePromise,
            tViewServiceProcess;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(R.layout.activity_service_process);
        CTApplication.getInstance().addActivity(this);
        Logger.init(ServiceProcessActivity.class.getSimpleName());
    }

    @Override
    protected void findViews() {
        setToolbar(R.string.service_process);
        productId = getIntent().getStringExtra("productId");

        tViewPriceNotice = (TextView) findViewById(R.id.text_price_notice);
        tViewNotice = (TextView) findViewById(R.id.text_notice);
        tViewServicePromise = (TextView) findViewById(R.id.text_service_promise);
        tViewServiceProcess = (TextView) findViewById(R.id.text_service_process);

        // The request is sent only after the four views are found, so refreshData can fill them.
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // A missing extra puts a null id into the request.
        params.put("id", productId);
        super.request("search/service_process", params);
    }

    @Override
    protected void refreshData(String data) throws IOException {
        Logger.d("data " + data);
        // The reply is read as a single ServiceProcessModel object, not as a list or a page.
        ServiceProcessModel model = mObjectMapper.readValue(data, ServiceProcessModel.class);
        tViewPriceNotice.setText(StringUtils.replaceNbsp(model.getBusinessServiceProcess().getFee()));
        tViewNotice.setText(StringUtils.replaceNbsp(model.getBusinessServiceProcess().getBookingPolicy()));
        tViewServicePromise.setText(StringUtils.replaceNbsp(model.getOfficialServiceProcess().getCompliance()));
        tViewServiceProcess.setText(StringUtils.replaceNbsp(model.getOfficialServiceProcess().getProcess()));
    }
}
