/*
 * Shows one level of a dictionary tree as a list and hands the picked leaf entry back to the
 * caller. onCreateView reads the Title, Url and ItemId extras and starts a refresh; getNwesData
 * posts the query, and analyzeData unpacks the reply and refills lt_datas behind the adapter.
 * Tapping a non-leaf row opens another instance of this activity one level deeper. A leaf result
 * then travels back up through onActivityResult, with each level finishing in turn.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.PullListView;
import com.torsalia.gov.cdgs.adapter.Adapter_DictOpt;
import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.gov.cdgs.entity.Entity_Result;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @用途：StringOpt字典
 */
public class AC_DiteOptChild extends BaseActivity implements AdapterView.OnItemClickListener, PullListView.OnActionListener{

	@ViewInject(R.id.plistview)
    PullListView plv;
	private String str_title;
	private String str_param;
	private String str_itemid;
	Adapter_DictOpt adapter;
	
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<Entity_BaseData> lt_datas = new ArrayList<Entity_BaseData>();
	
	@Override
	protected int setLayout() {
		return R.layout.pull_listview;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		table_view.setVisibility(View.GONE);
		
		str_title = getIntent().getStringExtra("Title");
		str_param = getIntent().getStringExtra("Url");// 请求的参数url
		// A missing ItemId extra becomes "0", because getLongExtra falls back to 0 and
		// String.valueOf of a long is never empty.
		str_itemid = String.valueOf(getIntent().getLongExtra("ItemId", 0));// itemid
		setACTitle(str_title);
		adapter = new Adapter_DictOpt(ctx, lt_datas);
    	plv.setAdapter(adapter);
		plv.setOnItemClickListener(this);
		plv.setOnActionListener(this);
		plv.setFooterEnable(false);
		plv.startRefresh();
	}
	
	@Override
	public void refreshAction() {
		getNwesData();
	}

	@Override
	public void loadMoreAction() {
		// Nothing more is fetched; any load-more is closed at once, since a level is loaded by the
		// single refresh request.
		plv.comleteLoadmore();
	}
	
	/**
     * @有参POST请求 
     */
    protected void getNwesData(){
    	HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<String, Object>();
        r_Params.put("busintypeid", str_param);
        // str_itemid comes from String.valueOf of a long, so it is never empty and itemId is sent
        // with every request, for example "0" on the first level.
        if (!TextUtils.isEmpty(str_itemid) || str_itemid.equals("null")) {
            r_Params.put("itemId", str_itemid);// 子条目id
        }
        
        try {
            // If encoding fails, the error is only printed and the empty RequestParams built above
            // is sent instead.
            params = ParamsUtil.createEntity(r_Params, Urls.QUERYDICTLIST);//添加实体
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
                new RequestCallBack<String>() {

					@Override
                     public void onFailure(HttpException error, String message) {
                		// The refresh indicator is stopped first, whatever caused the failure.
                		// With no network the settings prompt is shown; otherwise a timeout toast
                		// appears.
                		plv.completeRefresh();
                         if(!NetUtil.isAccessNetwork(ctx)){
                         	NetUtil.setNetworkMethod(ctx);// 设置网络
                         }else{
                         	ToastUtils.showToast(ctx,CIACApplication.TIMEOUT);// 连接超时
                         	LogUtils.d("onFailure: "+message);
                         }
                     }

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						plv.completeRefresh();
                         String str_result = responseInfo.result;
                         LogUtils.i("onSuccess:" + str_result);//获取的json
                         analyzeData(str_result);
					}
                }
        ); 
    }
    
    private void analyzeData(String result){
		try {
			// The reply is nested: the outer object holds AppRequestResult as a JSON string, which
			// is parsed again to reach result and content. A missing key throws and ends in the
			// catch below.
			String str_AppRequestResult = new JSONObject(result).getString("AppRequestResult");
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
            // Only resultType 1 replaces the list; any other value shows the server's msg and
            // keeps the current rows.
            if (entity_Result.resultType == 1){// 请求数据
               String str_content = jsonRuques.getString("content");
               String str_mand = new JSONObject(str_content).getString("BndictTDictionary");
               // An empty BndictTDictionary string leaves the list unchanged rather than clearing
               // it.
               if(!TextUtils.isEmpty(str_mand)){
				List<Entity_BaseData> ltRDatas = JsonUtil.jsonToList(str_mand, new TypeToken<List<Entity_BaseData>>(){}.getType());
				// key is the first entry's busintypeid, or null for an empty list; it is only
				// logged, together with the list serialized back to JSON.
				String key = ltRDatas.isEmpty() ? null : ltRDatas.get(0).busintypeid;
				String js = JsonUtil.toJson(ltRDatas);
				Log.i("Log", "--1--key = "+key);
				Log.i("Log", "--1--js = "+js);
				
                   lt_datas.clear();
                   lt_datas.addAll(ltRDatas);
                   adapter.notifyDataSetChanged();
               }
			} else {
				ToastUtils.showToast(ctx, entity_Result.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(ctx, "基础数据解析错误");
		}
	}
    
    /**
	 * 单击某条
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is ignored and the other positions are shifted by one, so position 3 maps to
		// lt_datas.get(2).
		if (position == 0)
			return;

		Entity_BaseData entity = lt_datas.get(position - 1);
		if (entity.isleaf == 1) {// 叶子节点，返回数据
			Intent intent = new Intent();
			intent.putExtra("Entity", entity);
			setResult(RESULT_OK, intent);
			finish();
		} else {// 再进去获取数据
			// Drilling down keeps the title and the Url value but swaps in the tapped row's
			// itemId; request code 101 is the one onActivityResult matches.
			Intent intent = new Intent(ctx, AC_DiteOptChild.class);
			intent.putExtra("Title", str_title);
			intent.putExtra("ItemId",entity.itemId);
			intent.putExtra("Url", str_param);
			startActivityForResult(intent, 101);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			// If the deeper screen is cancelled, this level stays open so another row can be
			// picked.
			if(resultCode == RESULT_OK) {
				// Passes the deeper screen's chosen entity up as this screen's own result and closes,
				// so it reaches whoever opened the first level.
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
