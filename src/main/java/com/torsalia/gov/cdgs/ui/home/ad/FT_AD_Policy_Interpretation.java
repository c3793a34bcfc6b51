/*
 * Shows a paged list of news items requested with type "2" and opens a tapped item in AC_ShowWeb.
 * It follows the same request, paging and reply handling as the policy document tab. The list's
 * refresh and load-more callbacks set PageIndex and call getData, whose asynchronous callback
 * fills mData or, on failure or an empty reply, steps PageIndex back and may show the tappable
 * mark. On a failure the mark text is chosen from resources, with a separate message when there is
 * no network access. The detail URL sent here carries the item id but no title.
 */
package com.torsalia.gov.cdgs.ui.home.ad;

import android.app.Activity;
import android.content.Intent;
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
import com.torsalia.gov.cdgs.adapter.Adapter_AD_Policy_Interpretation;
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
 * 政策解读
 */
public class FT_AD_Policy_Interpretation extends Fragment implements PullListView.OnActionListener
{
	/**
	 * Filled in by ViewUtils.inject in onCreate from mMainView; until that call these fields are
	 * null.
	 */
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;

	@ViewInject(R.id.plistview_ad_policy_interpretation)
	PullListView lv_content;
	/**
	 * Built in initialize around mData, which getData mutates before calling notifyDataSetChanged.
	 */
	private Adapter_AD_Policy_Interpretation lv_contentAdapter;
	/** 服务返回的 结果 */
	private List<Entity_AD_MhNewsBaseinfo> mData;
	/**
	 * Sent as the type parameter of every list request and added to the detail URL; this is the
	 * only request value that differs from the policy document tab, which sends "1".
	 */
	private String Type = "2";
	/** 请求的条目数索引 */
	private int PageIndex;
	/** 请求的条目数最大值 */
	private int PageSize = 30;
	/**
	 * Stored in onAttach before onCreate runs, since onCreate inflates the layout and reads
	 * resources through it.
	 */
	private Activity act;
	private View mMainView;
	/**
	 * Message for the mark after a failed request; onFailure sets a default first and overwrites
	 * it when the network cannot be reached.
	 */
	String markMsg;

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

		// The view is built once per instance, so the list and data survive while the tab is
		// switched.
		mMainView = act.getLayoutInflater().inflate(R.layout.ft_ad_policy_interpretation, null);
		ViewUtils.inject(this, mMainView);// 注入view和事件

		initialize(); // 初始化数据
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Not kept across activity re-creation: its view holds the activity it was inflated with.
		setRetainInstance(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The kept view may still sit in an old container. A view can have only one parent, so
		// that container is cleared before the view is returned.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null)
		{
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	/**
	 * 初始化数据
	 */
	protected void initialize()
	{
		// Must follow ViewUtils.inject in onCreate, because lv_content is an injected field.
		mData = new ArrayList<Entity_AD_MhNewsBaseinfo>();
		lv_contentAdapter = new Adapter_AD_Policy_Interpretation(act, mData);
		lv_content.setAdapter(lv_contentAdapter);
		// Lets the list call refreshAction and loadMoreAction on this fragment.
		lv_content.setOnActionListener(this);

		lv_content.startRefresh();
	}

	/**
	 * 列表条目点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.plistview_ad_policy_interpretation)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 does not map to a data row, so row n reads mData at n - 1; position 1 opens
		// the first item.
		if (position != 0)
		{
			// 打开浏览器组件
			Intent intent = new Intent(act, AC_ShowWeb.class);
			intent.putExtra("Title", act.getResources().getString(R.string.home_administrative_disclosing));
			String newsId = mData.get(position - 1).newsId;
			// Built from the item id plus the current PageSize, PageIndex and Type; no title is
			// added here.
			intent.putExtra("Url", Urls.EDDETAIL + "id=" + newsId + "&pageSize=" + PageSize + "&pageIndex="
					+ PageIndex + "&type=" + Type + "&app=app");
			startActivity(intent);
		}
	}
	@OnClick(R.id.layout_data_mark)
	public void onDataMarkClick(View v)
	{
		// The mark is only visible after a failure or an empty first page, so tapping it retries
		// from a refresh.
		lv_content.startRefresh();
	}

	/**
	 * 从服务器获取数据
	 */
	protected void getData()
	{
		//开始刷新效果
		lv_content.startRefresh();
		
		// Handed with Urls.QUERYMHNEWSBASEINFOLIST to ParamsUtil.createEntity to build the POST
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
				// A default message is chosen first and replaced below only when no network access
				// is found.
				markMsg = act.getResources().getString(R.string.data_list_default);
				// A positive PageIndex marks a load-more request, so that state is ended;
				// otherwise the refresh state is.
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
					markMsg = act.getResources().getString(R.string.data_list_not_network);
					NetUtil.setNetworkMethod(act);
				}

				// Undoes the raise from loadMoreAction so the same page is asked for next time; a
				// failed page 2 leaves PageIndex at 1.
				restoreLoadPageIndex();

				isShowMark(true, markMsg);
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
					// AppRequestResult, result and content each hold JSON as a string and are
					// parsed in turn. Any missing key makes getString throw JSONException, which
					// is caught below before the page index is restored.
					String str_AppRequestResult = new JSONObject(responseInfo.result).getString("AppRequestResult");

					LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
					
					if (!TextUtils.isEmpty(str_AppRequestResult))
					{
						JSONObject ruquest_AppRequestResult = new JSONObject(str_AppRequestResult);

						String str_result = ruquest_AppRequestResult.getString("result");
						
						if (!TextUtils.isEmpty(str_result))
						{
							Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
							
							// Only resultType 1 carries rows; any other value counts as no data,
							// giving the mark on page 0 and a last-page toast on later pages.
							switch (entity_Result.resultType)
							{
								case 1:// 成功
									// 解析服务返回的 结果值
									String str_content = ruquest_AppRequestResult.getString("content");
									if (!TextUtils.isEmpty(str_content))
									{
										String str_MhNewsBaseinfo = new JSONObject(str_content)
												.getString("MhNewsBaseinfo");
										if (!TextUtils.isEmpty(str_MhNewsBaseinfo))
										{
											List<Entity_AD_MhNewsBaseinfo> newsBaseinfos = JsonUtil.jsonToList(
													str_MhNewsBaseinfo, new TypeToken<List<Entity_AD_MhNewsBaseinfo>>()
													{
													}.getType());
											if (newsBaseinfos != null)
											{
												// A refresh replaces the rows and later pages add to
												// them: 30 rows from page 0 plus 5 from page 1 give
												// 35.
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
									// is empty; nothing is shown and the page index is stepped
									// back below.
									break;
								default:
									switch (PageIndex)
									{
										case 0:
											isShowMark(true, act.getResources().getString(R.string.data_null));
											break;

										default:
											ToastUtils.showToast(act, act.getResources().getString(R.string.lastPage));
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
				// Reached by every path that did not return above, including JSON errors, so an
				// unused page number is given back.
				restoreLoadPageIndex();
			}
		});
	}

	
	@Override
	public void refreshAction()
	{
		// Hides the mark with an empty text before page 0 is requested.
		isShowMark(false, "");
		
		LogUtils.i("refreshAction_PageIndex:" + PageIndex);
		PageIndex = 0;
		getData();
	}

	@Override
	public void loadMoreAction()
	{
		LogUtils.i("loadMoreAction_PageIndex:" + PageIndex);
		// Raised before the request so getData asks for the next page; the callbacks lower it
		// again if nothing arrives.
		PageIndex++;
		getData();

	}
	
	/**
	 * 还原 PageIndex 页面索引
	 */
	private void restoreLoadPageIndex()
	{
		LogUtils.i("restoreLoad_PageIndex:" + PageIndex);
		// Stops at 0, so a failed first page never leads to a negative index.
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
		// Text is written in both branches, so hiding with "" also clears the old message.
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
