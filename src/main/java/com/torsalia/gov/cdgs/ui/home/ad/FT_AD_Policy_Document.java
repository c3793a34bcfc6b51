/*
 * Shows a paged list of news items requested from the server with type "1", and opens a tapped
 * item's detail page in AC_ShowWeb. The list's refresh and load-more callbacks set PageIndex,
 * resetting it to 0 or raising it by one, then call getData, which POSTs pageSize, pageIndex and
 * type and handles the reply in an asynchronous callback. A reply with items replaces mData on
 * page 0 or appends to it on later pages, and the new PageIndex is kept. A failed or empty reply
 * steps PageIndex back through restoreLoadPageIndex and may show the tappable mark layout, whose
 * click starts a refresh again.
 */
package com.torsalia.gov.cdgs.ui.home.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_AD_Policy_Document;
import com.torsalia.gov.cdgs.entity.Entity_AD_MhNewsBaseinfo;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.ui.home.AC_ShowWeb;
import com.torsalia.sdjh.gov.cdgs.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件
 */
public class FT_AD_Policy_Document extends Fragment implements PullListView.OnActionListener
{
	/**
	 * Set in onAttach, which Android runs before onCreate, so onCreate can already inflate the
	 * layout through it.
	 */
	private Activity act;

	/**
	 * These three widgets are filled in by ViewUtils.inject in onCreate from mMainView and stay
	 * null until then.
	 */
	@ViewInject(R.id.plistview_ad_policy_document)
	PullListView lv_content;
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;
	
	/**
	 * Rows behind the adapter; getData clears them for page 0, appends for later pages, then
	 * notifies the adapter.
	 */
	private List<Entity_AD_MhNewsBaseinfo> mData;
	private Adapter_AD_Policy_Document lv_contentAdapter; // Listview Adapter
	/**
	 * Zero-based page last asked for. refreshAction sets it to 0, loadMoreAction raises it before
	 * the request, and restoreLoadPageIndex lowers it again when that page brings no items. It is
	 * also written into each detail URL.
	 */
	private int PageIndex;
	/**
	 * Sent with every list request and added to the detail URL; the type value "1" is what sets
	 * this list apart from the interpretation tab, which sends "2".
	 */
	private int PageSize = 30;
	private String Type = "1";

	private View mMainView;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		act = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The view is inflated once here rather than in onCreateView, so the list and its data
		// survive view re-creation while the tab is switched.
		mMainView = act.getLayoutInflater().inflate(R.layout.ft_ad_policy_document, null);
		ViewUtils.inject(this, mMainView);// 注入view和事件
		
		initialize(); // 初始化数据
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Not kept across activity re-creation: mMainView holds the activity it was inflated with.
		setRetainInstance(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A view can have only one parent, so the kept view is detached from its previous
		// container before it is returned. This removes every child of that container.
		ViewGroup p = (ViewGroup)mMainView.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	/**
	 * The mark only shows after a failure or an empty first page, so tapping it offers a way to
	 * retry from the top.
	 */
	@OnClick(R.id.layout_data_mark)
	public void onDataMarkClick(View v)
	{
		lv_content.startRefresh();
	}
	
	/**
	 * 初始化数据
	 */
	protected void initialize()
	{
		mData = new ArrayList<Entity_AD_MhNewsBaseinfo>();
		lv_contentAdapter = new Adapter_AD_Policy_Document(act, mData);
		lv_content.setAdapter(lv_contentAdapter);
		// Must run after ViewUtils.inject, because lv_content is an injected field; registering
		// this fragment lets the list call refreshAction and loadMoreAction.
		lv_content.setOnActionListener(this);
		
		lv_content.startRefresh();
	}

	/**
	 * 列表项点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.plistview_ad_policy_document)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is not a data row here, so it is ignored and row n reads mData at n - 1;
		// tapping position 3 opens the item at index 2.
		if(position != 0){
			//打开浏览器组件
			Intent intent = new Intent(act, AC_ShowWeb.class);
			intent.putExtra("Title", getResources().getString(R.string.home_administrative_disclosing));
			String newsId = mData.get(position - 1).newsId;
			String newsTitle = mData.get(position - 1).newsTitle;
			// The URL carries the item id, the title passed through Uri.encode so spaces or an
			// ampersand in it cannot split the query, and the current paging values and type.
			intent.putExtra("Url", Urls.EDDETAIL + "id=" + newsId + "&name=" + Uri.encode(newsTitle) + "&pageSize=" + PageSize
					+ "&pageIndex=" + PageIndex + "&type=" + Type + "&app=app");
			startActivity(intent);
		}
	}
	
	/**
	 * 从服务获取数据
	 */
	protected void getData()
	{
		//开始刷新效果
		lv_content.startRefresh();
		
		// Passed with Urls.QUERYMHNEWSBASEINFOLIST to ParamsUtil.createEntity to build the POST
		// parameters.
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		map_paramters.put("pageSize", PageSize);
		map_paramters.put("pageIndex", PageIndex);
		map_paramters.put("type", Type);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configSoTimeout(Urls.TIME_OUT); // 设置超时时间
		
		RequestParams params = null;
		
		try
		{
			params = ParamsUtil.createEntity(map_paramters, Urls.QUERYMHNEWSBASEINFOLIST);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			LogUtils.e("UnsupportedEncodingException 异常：", e);
		}
		
		// 使用HttpMethod.POST方式去获取网络数据
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, 
				params, 
				new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				// A positive PageIndex means this request was a load-more, so that state is ended;
				// on page 0 the refresh state is ended instead.
				if (PageIndex > 0)
				{
					lv_content.comleteLoadmore();
				}
				else
				{
					lv_content.completeRefresh();
				}

				// 判断网络
				if (!NetUtil.isAccessNetwork(act))
				{
					NetUtil.setNetworkMethod(act);
				}
				
				// Undoes the raise made by loadMoreAction, so the next load-more asks for the same
				// page again; a failed request for page 3 leaves PageIndex at 2, while a failed
				// refresh stays at 0.
				restoreLoadPageIndex();
				
				lv_contentAdapter.notifyDataSetChanged();
				isShowMark(true, "网络堵车~，点击刷新...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				if (PageIndex > 0)
				{
					lv_content.comleteLoadmore();
				}
				else
				{
					lv_content.completeRefresh();
				}

				try
				{
					// The reply nests JSON inside strings: AppRequestResult is parsed again, and
					// its result and content fields are parsed once more. org.json getString
					// throws JSONException on a missing key, which lands in the catch below and
					// then restores the page index.
					String str_AppRequestResult = new JSONObject(responseInfo.result).getString("AppRequestResult");

					LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
					
					if (!TextUtils.isEmpty(str_AppRequestResult))
					{
						JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);

						String str_result = ruquest_AppRequestResult.getString("result");
						
						if (!TextUtils.isEmpty(str_result))
						{
							Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
							
							// resultType 1 is the only success case; any other value is taken as
							// no data, shown as the mark on page 0 or as a last-page toast on
							// later pages.
							switch (entity_Result.resultType)
							{
								case 1:// 成功
									// 解析服务返回的 结果值
									String str_content = ruquest_AppRequestResult.getString("content");
									if (!TextUtils.isEmpty(str_content))
									{
										String str_MhNewsBaseinfo = new JSONObject(str_content).getString("MhNewsBaseinfo");
										if (!TextUtils.isEmpty(str_MhNewsBaseinfo))
										{
											List<Entity_AD_MhNewsBaseinfo> newsBaseinfos = JsonUtil.jsonToList(str_MhNewsBaseinfo, new TypeToken<List<Entity_AD_MhNewsBaseinfo>>()
											{
											}.getType());
											if (newsBaseinfos != null)
											{
												// Page 0 replaces the rows and later pages append: a
												// refresh returning 30 items followed by a load-more
												// returning 12 leaves 42 rows.
												if (PageIndex == 0)
												{
													mData.clear();
												}
												mData.addAll(newsBaseinfos);
											}
											// 通知界面更新
											lv_contentAdapter.notifyDataSetChanged();
											// 加载成功时保留当前页码
											return;
										}
									}
									// Reached when resultType is 1 but content or MhNewsBaseinfo
									// is empty; no mark or toast is shown and the page index is
									// stepped back below.
									break;
								default:
									switch (PageIndex)
									{
										case 0:
											isShowMark(true, getResources().getString(R.string.data_null));
											break;
		
										default:
											ToastUtils.showToast(act, getResources().getString(R.string.lastPage));
											break;
									}
									break;
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					LogUtils.e("JSONException异常", e);
				}
				// Runs on every path that did not return above: a resultType other than 1, an
				// empty field or a JSON error.
				restoreLoadPageIndex();
			}
		});
	}

	@Override
	public void refreshAction()
	{
		// Hides the mark and clears its text before page 0 is requested.
		isShowMark(false, "");
		LogUtils.i("refreshAction_PageIndex:" + PageIndex);
		PageIndex = 0;
		getData();
		
	}

	@Override
	public void loadMoreAction()
	{
		LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
		// Moves to the next page before the request; the callbacks in getData step it back if that
		// page brings nothing.
		PageIndex++;
		getData();
		
	}
	
	/**
	 * 还原 PageIndex 页面索引
	 */
	private void restoreLoadPageIndex()
	{
		LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
		// The index never goes below 0, so a failed first page keeps it at 0.
		if(PageIndex > 0)
		{
			PageIndex--;
		}
		LogUtils.i("restoreLoadPageIndex:" + PageIndex);
	}
	
	/**
	 * 是否显示数据提示标记
	 * @param isShow 是否 显示
	 * @param msg 提示消息
	 */
	protected void isShowMark(boolean isShow,String msg)
	{
		// The text is set in both branches, so hiding with an empty message also clears it.
		if (isShow)
		{
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.GONE);
		}
	}
}
