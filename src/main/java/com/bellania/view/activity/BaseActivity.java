/*
 * Base screen for the app's activities. It installs a shared layout with a toolbar and a
 * container, and inflates each subclass's content into that container. It runs HTTP calls whose
 * JSON replies are parsed into a BaseModel and handed to overridable hooks. A subclass calls
 * addView from onCreate after super.onCreate; addView then calls findViews, where the subclass
 * binds its views and usually starts its first request. request and upload record requestFlag,
 * pass a callback to CommonRequest and route results to refreshData, loadFailure and loadFinish,
 * which do nothing here.
 */
package com.bellania.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellania.CTApplication;
import com.bellania.R;
import com.bellania.http.CommonRequest;
import com.bellania.http.FileResponseHandle;
import com.bellania.http.ResponeHandler;
import com.bellania.model.BaseModel;
import com.bellania.utils.Constants;
import com.bellania.utils.ConvertUtils;
import com.bellania.utils.ScreenUtils;
import com.bellania.utils.SystemBarTintManager;
import com.bellania.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused for every reply parse, both here and in subclasses.
     */
    protected ObjectMapper mObjectMapper;

    protected Toolbar toolbar;
    private TextView tViewTitle;

    private LinearLayout container;
    /**
     * Last REQUEST_FLAG value taken from request params. request leaves it unchanged when params
     * is null, so it can still hold the value from an earlier call.
     */
    private String requestFlag;

    /**
     * Passed to every later request call. Once a subclass sets it false, it stays false until set
     * again.
     */
    private boolean showDialogFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        CTApplication.getInstance().addActivity(this);
        Logger.init(BaseActivity.class.getSimpleName());

        // container receives the subclass layout in addView; toolbar and tViewTitle are filled in
        // by setToolbar.
        container = (LinearLayout) findViewById(R.id.container);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        tViewTitle = (TextView) findViewById(R.id.text_title);

        mObjectMapper = new ObjectMapper();
    }

    protected void setToolbar(int resId) {
        setToolbar(resId, null, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    }

    protected void setToolbar(String title) {
        setToolbar(0, title, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    }

    /**
     * A non-zero resId wins over title. The toolbar's own title is cleared so that only tViewTitle
     * shows text, and the navigation icon finishes the activity.
     */
    private void setToolbar(int resId, String title, int iconId) {
        setSupportActionBar(toolbar);
        if (iconId != 0) {
            toolbar.setNavigationIcon(iconId);
        }
        if (resId != 0) {
            tViewTitle.setText(resId);
        } else {
            tViewTitle.setText(title);
        }
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * set status bar background color
     */
    protected void setStatusColor(int color) {
        // Translucent status is only requested from KitKat on, while the tint manager is set up on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ScreenUtils.setTranslucentStatus(this, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(color);
    }

    protected void addView(int layout) {
        addView(layout, R.color.red);
    }

    /**
     * bgColor is a color resource id, resolved here before tinting. The layout is inflated with no
     * parent and appended to container, then findViews runs, so subclass view lookups only work
     * once the layout is in place.
     */
    protected void addView(int layout, int bgColor) {
        setStatusColor(getResources().getColor(bgColor));
        View view = LayoutInflater.from(this).inflate(layout, null);
        container.addView(view);
        findViews();
    }

    public void setShowLoadingDialog(boolean showDialog) {
        this.showDialogFlag = showDialog;
    }

    /**
     * Hook for subclasses, called from addView right after the content layout is added.
     */
    protected void findViews() {
    }

    protected void showToast(int value) {
        ToastUtils.showToast(value);
    }

    protected void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    protected String getRequestFlag() {
        return requestFlag;
    }

    protected void request(String url, Map<String, String> params) {
        request(url, params, 0);
    }

    /**
     * preId is passed through to CommonRequest unchanged.
     */
    protected void request(final String url, Map<String, String> params, int preId) {
        if (params != null) {
            requestFlag = params.get(Constants.REQUEST_FLAG);
        }
        Logger.d("BaseActivity request url : " + url + " params : " + params + " requestFlag : " + requestFlag + " showDialogFlag : " + showDialogFlag);
        CommonRequest.request(this, url, params, preId, showDialogFlag, new ResponeHandler() {
            @Override
            public void onSuccess(JSONObject mJsonObj) {
                try {
                    Logger.d("BaseActivity request data " + mJsonObj);
                    // A JSON null in data comes back from getString as the text "null", which is
                    // handled below.
                    String data = mJsonObj.getString("data");
                    // The whole reply is parsed a second time into BaseModel to read msg, flag and
                    // code.
                    BaseModel baseModel = mObjectMapper.readValue(mJsonObj + "", BaseModel.class);
                    // Concatenating with an empty string turns a missing flag into the text
                    // "null", which selects the no-flag branch below.
                    String flag = baseModel.getFlag() + "";
                    Logger.d("BaseModel json " + baseModel.toString());
                    // Any msg other than SUCCESS, compared ignoring case, is shown as a toast, yet
                    // the hooks below still run.
                    if (!(baseModel.getMsg().equalsIgnoreCase("SUCCESS"))) {
                        showToast(baseModel.getMsg());
                    }
                    // A null data becomes "SUCCESS" on a successful reply and a Java null
                    // otherwise, so hooks can tell a bare success from a failure. Example: data
                    // null with msg "success" passes "SUCCESS".
                    if (data.equalsIgnoreCase("null")) {
                        if (baseModel.getMsg().equalsIgnoreCase("SUCCESS")) {
                            data = "SUCCESS";
                        } else {
                            data = null;
                        }
                    }
                    // With no flag, both refreshData(data) and the result-code overload run, in
                    // that order. With a flag, only the flag overload runs. Exceptions, from a
                    // reply without data or msg or thrown by the hooks, end in loadFailure.
                    if (flag.equalsIgnoreCase("null")) {
                        refreshData(data);
                        refreshData(data, Integer.valueOf(baseModel.getCode()));
                    } else {
                        refreshData(data, flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailure();
                }
            }

            @Override
            public void onFailure() {
                Logger.d("request failure");
                loadFailure();
            }

            @Override
            public void onFinish() {
                Logger.d("request finish");
                loadFinish();
            }
        });
    }

    protected void upload(String url, Map<String, String> params, File[] file) {
        upload(url, params, file, 0);
    }

    /**
     * Unlike request, params is read here without a null check, so it must not be null. Replies
     * reach only refreshData(data) or refreshData(data, flag), never the result-code overload, and
     * a null data is not rewritten.
     */
    protected void upload(String url, Map<String, String> params, File[] file, int preId) {
        requestFlag = params.get(Constants.REQUEST_FLAG);
        Logger.d("url : " + url + " params  : " + params + " file : " + file
                + " requestFlag : " + requestFlag);
        CommonRequest.upload(this, url, params, file, preId, new FileResponseHandle() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject responseData) {
                Logger.d("BaseActivity upload responseData " + responseData);
                try {
                    BaseModel baseModel = mObjectMapper.readValue(responseData + "", BaseModel.class);
                    String flag = baseModel.getFlag() + "";
                    Logger.d("BaseModel json " + baseModel.toString());
                    if (!(baseModel.getMsg().equalsIgnoreCase("SUCCESS"))) {
                        showToast(baseModel.getMsg());
                    }
                    // data is rebuilt from the parsed BaseModel's data value through
                    // ConvertUtils.mapToJson rather than read from the raw JSON. A missing data
                    // makes toString throw, which ends in loadFailure.
                    String data = ConvertUtils.mapToJson(baseModel.getData().toString());
                    if (flag.equalsIgnoreCase("null")) {
                        refreshData(data);
                    } else {
                        refreshData(data, flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailure();
                }
            }

            @Override
            public void onFailure(String errorStr) {
                loadFailure();
                Logger.d("BaseActivity upload errorStr " + errorStr);
            }

            @Override
            public void onFinish() {
                loadFinish();
            }
        });
    }

    /**
     * The default hooks do nothing, so subclasses override only the ones they need. Any exception
     * they throw is caught by the callbacks above and turned into a loadFailure call.
     */
    protected void refreshData(String data) throws IOException {
    }

    protected void refreshData(String data, int resultCode) throws IOException {
    }

    protected void refreshData(String data, String requestFlag) throws IOException {
    }

    protected void loadFailure() {
    }

    protected void loadFinish() {
    }
}
