/*
 * Lists business-guide categories page by page and opens either a sub-category screen or a web
 * page for the tapped one. refreshAction resets page to 0 and loadMoreAction advances it; both
 * call getDataFromNet. Its callback closes the matching pull indicator and passes the reply to
 * analyzeData. Failures, non-success results and parse errors step page back through
 * restoreLoadPageIndex. A tappable mark layout shows empty or error text and retries on tap.
 */
package com.torsalia.gov.cdgs.ui.guide;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_GuideType;
import com.torsalia.gov.cdgs.entity.Entity_GuideType;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @用途：业务指南
 */
public class AC_BusinessGuide_First extends BaseActivity implements
		PullListView.OnActionListener, AdapterView.OnItemClickListener {
	// xml文件
	@ViewInject(R.id.plistview)
	PullListView plv;
	@ViewInject(R.id.layout_data_mark)
	LinearLayout layout_data_mark;
	@ViewInject(R.id.tv_data_mark)
	TextView tv_data_mark;

	private Adapter_GuideType lt_Adapter;
	private List<Entity_GuideType> lt_Data = new ArrayList<Entity_GuideType>();

	/**
	 * Zero-based index of the last requested page; 0 means a refresh, which both callbacks use to
	 * choose between completeRefresh and comleteLoadmore.
	 */
	private int page;
	String markMsg;

	@Override
	protected int setLayout() {
		return R.layout.ac_businessguide;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		setACTitle("业务指南");
		plv.setOnActionListener(this);
		plv.setFooterEnable(false);
		lt_Adapter = new Adapter_GuideType(this, lt_Data);
		plv.setAdapter(lt_Adapter);
		plv.startRefresh();
		plv.setOnItemClickListener(this);
	}

	/**
	 * Tapping the empty or error mark retries from the first page.
	 */
	@OnClick(R.id.layout_data_mark)
	public void onDataMarkClick(View v) {
		plv.startRefresh();
	}

	@Override
	public void refreshAction() {
		isShowMark(false,"");// 去掉数据标记
		LogUtils.i("refreshAction_PageIndex:" + page);
		// The old index is logged before it is reset, so a refresh always asks for pageIndex 0.
		page = 0;
		getDataFromNet();
	}

	@Override
	public void loadMoreAction() {
		LogUtils.i("loadMoreAction_PageIndex:" + page);
		// The index is incremented before the request, so from page 0 the first load-more asks for
		// pageIndex 1; if that request fails, it is stepped back to 0.
		page++;
		getDataFromNet();
	}

	/**
	 * @用途：恢复
	 */
	private void restoreLoadPageIndex() {
		LogUtils.i("restoreLoad_PageIndex:"+page);
		// The index never goes below 0, so a failed refresh stays at page 0.
		if (page > 0)
			page--;
		LogUtils.i("restoreLoadPageIndex:"+page);
	}

	/**
	 * @用途：数据标示
	 * @param_
	 *            isShow :是否显示markView
	 */
	protected void isShowMark(boolean isShow, String msg) {
		if (isShow) {
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.VISIBLE);
		} else {
			// A hidden mark still receives the passed text, which is the empty string when called
			// from refreshAction.
			tv_data_mark.setText(msg);
			layout_data_mark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @获取指南类型数据 
	 */
    private void getDataFromNet(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> map_paramters = new HashMap<String, Object>();

        map_paramters.put("pageSize", 30);// 每页30条
		map_paramters.put("pageIndex", page);

        try {
            // On encoding failure, the empty RequestParams built above is sent.
            params = ParamsUtil.createEntity(map_paramters,Urls.GETALLGUIDETYPE);//添加实体
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_HT, params,
                new RequestCallBack<String>() {

                     @Override
                     public void onFailure(HttpException error, String message) {
                    	// Starts with the generic default text and swaps in the no-network text
                    	// only when the network check fails; the mark is shown in either case.
                    	markMsg = getResources().getString(R.string.data_list_default);
                    	if(page==0){// 刷新
						plv.completeRefresh();
                         }else{
                    		 plv.comleteLoadmore();
                         }
                     	if(!NetUtil.isAccessNetwork(AC_BusinessGuide_First.this)){// 没网
                    	 	markMsg = getResources().getString(R.string.data_list_not_network);
                          	NetUtil.setNetworkMethod(AC_BusinessGuide_First.this);// 设置网络
                         }
                     	restoreLoadPageIndex();// 恢复
                     	isShowMark(true, markMsg);
                     }

                     @Override
                     public void onSuccess(ResponseInfo<String> responseInfo) {
                    	 markMsg = getResources().getString(R.string.data_null);
                    	 if(page==0){// 刷新
                             
						plv.completeRefresh();
                         }else{
                    		 plv.comleteLoadmore();
                         }
                         String response = responseInfo.result;
                         analyzeData(response);
                     }
                }
        );
    }
    
    /**
	 * 解析数据
	 */
	private void analyzeData(String result){
		try {
			String str_AppRequestResult = new JSONObject(result).getString("AppRequestResult");
            LogUtils.d("onSuccess 已替换:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
            // Only resultType 1 can add rows. Any other result shows the empty mark on page 0, or
            // a last-page toast on later pages, and then steps page back.
            if (entity_Result.resultType == 1){
            	// 请求数据
                String str_content = jsonRuques.getString("content");
                String str_conts = new JSONObject(str_content).getString("AllGuideTypes");
                if(!TextUtils.isEmpty(str_conts)){
                	List<Entity_GuideType> ltRDatas = JsonUtil.jsonToList(str_conts, new TypeToken<List<Entity_GuideType>>(){}.getType());
                	// A refresh clears the old rows before adding; an empty first page shows the
                	// data_null mark over an empty list.
                	if (page == 0) {
                		lt_Data.clear();
                		if (ltRDatas.isEmpty()) {
                			isShowMark(true, getResources().getString(R.string.data_null));
                		}
                	} else {
                		// An empty later page only shows a toast. Both returns in this branch skip
                		// the restore at the end, so the advanced page index is kept.
                		if (ltRDatas.isEmpty()) {
                			ToastUtils.showToast(this, CIACApplication.LASTPAGE);
                			return;
                		}
                	}
                	lt_Data.addAll(ltRDatas);
                	lt_Adapter.notifyDataSetChanged();
                	return;
                }
			} else {
                if (page == 0) {// 第一页
                	// 数据为空
                    isShowMark(true, getResources().getString(R.string.data_null));
                } else {// 不是第一页
                	ToastUtils.showToast(this, getResources().getString(R.string.lastPage));
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "数据解析错误");
		}
		// Reached after an empty AllGuideTypes string, a non-success result or a parse error.
		restoreLoadPageIndex();// 恢复加载
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored and the other positions are offset by one, matching
		// lt_Data.get(position - 1).
		if (position == 0)
			return;

		Entity_GuideType entity = lt_Data.get(position - 1);
		// Categories with HasNext open the second-level list with their Id. The rest open
		// AC_ShowWeb at BUSINESSGUIDE followed by id and app parameters; for example, Id 12 gives
		// "id=12&app=app".
		if (entity.HasNext) {// 非叶子节点
			Intent it_ToChild = new Intent(this, AC_BusinessGuide_Second.class);
			String pid = entity.Id;
			it_ToChild.putExtra("Id", pid);
			startActivity(it_ToChild);
		}else{// 叶子节点，进入界面
			Intent it_ToDes = new Intent(this, AC_ShowWeb.class);
			it_ToDes.putExtra("Title", "业务指南");
			String nid = lt_Data.get(position - 1).Id;
			it_ToDes.putExtra("isBottom_Navigation", false);
			it_ToDes.putExtra("Url", Urls.BUSINESSGUIDE + "id=" + nid + "&app=app");
			startActivity(it_ToDes);
		}
	}
}
