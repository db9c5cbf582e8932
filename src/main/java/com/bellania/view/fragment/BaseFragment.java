/*
 * Base fragment for screens that load data over HTTP. request passes the url and params to
 * CommonRequest, then routes the reply to the refreshData, loadFailure and loadFinish hooks, which
 * do nothing here and are meant to be overridden. On success the reply's "data" text is parsed
 * against BaseModel, and the flag it carries decides which refreshData overload is called.
 * mObjectMapper is created in onCreate, so replies and subclass parsing rely on onCreate having
 * run first.
 */
package com.bellania.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bellania.http.CommonRequest;
import com.bellania.http.ResponeHandler;
import com.bellania.model.BaseModel;
import com.bellania.utils.Constants;
import com.bellania.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
	protected ObjectMapper mObjectMapper;
	/**
	 * Holds the Constants.REQUEST_FLAG value from the params of the latest request, so subclasses
	 * can tell which call a reply belongs to.
	 */
	private String requestFlag;
	private boolean showDialogFlag = true; // 默认显示Dialog

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mObjectMapper = new ObjectMapper();
	}

	public void setShowLoadingDialog(boolean flag) {
		showDialogFlag = flag;
	}

	/**
	 * 
	 * 创建一个新的方法，吐司API请求字段message
	 * 
	 * @param str
	 */
	protected void showToast(String str) {
		ToastUtils.showToast(getActivity(), str);
	}

	/**
	 * 获取requestFlag字段
	 * 
	 * @return
	 */
	protected String getRequestFlag() {
		return requestFlag;
	}

	protected void request(final Context ctx, String url,
			Map<String, String> params) {
		// Passes 0 as resId.
		request(ctx, url, params, 0);
	}

	protected void request(final Context ctx, String url,
			Map<String, String> params, int resId) {
		// 获取请求标记字段
		if (params != null) {
			// Params without the key set requestFlag to null. Null params leave the value from the
			// previous request in place.
			requestFlag = params.get(Constants.REQUEST_FLAG);
		}

		Logger.d("BaseFragment request url :" + url + " params :" + params
				+ " requestFlag :" + requestFlag + " showDialogFlag :"
				+ showDialogFlag);

		// showDialogFlag is read when the call is made, so setShowLoadingDialog must come before
		// request to take effect.
		CommonRequest.request(ctx, url, params, resId, showDialogFlag,
				new ResponeHandler() {
					@Override
					public void onSuccess(JSONObject responseData) {
						Logger.d("BaseFragment data:" + responseData);
						// 数据处理
						try {
							// A missing "data" key throws and is caught below, so neither
							// refreshData runs and loadFailure does.
							String data = responseData.getString("data");

							// Concatenating with "" turns the JSONObject into its JSON text, so
							// Jackson parses the whole reply again, not just "data".
							BaseModel baseModel = mObjectMapper.readValue(""
									+ responseData, BaseModel.class);

							// If getFlag returns null, this yields the text "null", which the
							// status branch below tests for. A flag of 1 gives "1".
							String status = baseModel.getFlag() + "";

							Logger.d("BaseModel json " + baseModel.toString());

							// A null message would throw here; the catch below then turns it into
							// loadFailure.
							if (!baseModel.getMsg().equalsIgnoreCase("SUCCESS")) {
								// 服务器端报错信息
								showToast(baseModel.getMsg());
							}

							// A JSON null under "data" reads back as the text "null". In that case
							// the message is passed on in its place.
							if (data.equalsIgnoreCase("null")) {
								data = baseModel.getMsg();
							}

							// 将请求返回的信息返回给调用者，可能是message也可能是data
							if (status.equalsIgnoreCase("null")) {
								refreshData(data);
							} else {

								refreshData(data, status);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that can't be read is a failure to the screen.
							loadFailure();
						}
					}

					@Override
					public void onFailure() {
						loadFailure();
					}

					@Override
					public void onFinish() {
						loadFinish();
					}

				});

	}
/**
 * 刷新数据,BaseFragment既能传递data也能传递message
 * @param data
 * @throws IOException 
 */
	protected void refreshData(String data) throws IOException {
		
	}
	   /**
	    * 刷新数据,BaseFragment既能传递data也能传递message(当状态码不为空的时候回调此方法)
	    *  status
		*@param data
		*@throws IOException 
	    */
	protected void refreshData(String data, String status) throws IOException {
		
	}

	protected void loadFailure() {

	}

	protected void loadFinish() {

	}
}
