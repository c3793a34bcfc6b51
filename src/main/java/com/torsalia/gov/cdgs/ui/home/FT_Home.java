/*
 * Builds the home screen: a 16:9 banner pager of up to three news items with a dot row and a title
 * line, a pull-to-refresh wrapper, and shortcut entries that open other screens. initialize sizes
 * the banner, wires the listeners and fetches the news; each pull-to-refresh repeats the same
 * request. analyzeData unwraps the response, refills lt_News (the list the banner adapter reads)
 * and rebuilds the dots. Page changes and taps share pagePosition: onPageSelected stores it,
 * createDotView highlights it, and the tap listener opens the item at that index.
 */
package com.torsalia.gov.cdgs.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.develop.base.BaseFragment;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.PhoneUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.gov.cdgs.adapter.Adapter_AD;
import com.torsalia.gov.cdgs.entity.Entity_Notice;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.ui.cr.AC_CR;
import com.torsalia.gov.cdgs.ui.guide.AC_BusinessGuide_First;
import com.torsalia.gov.cdgs.ui.home.ad.AC_Administrative_Disclosing;
import com.torsalia.gov.cdgs.ui.news.AC_News;
import com.torsalia.gov.cdgs.ui.notice.AC_NoticeList;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FT_Home extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener,
		ViewPager.OnPageChangeListener {

	@ViewInject(R.id.rl_Home_PageGroup)
	View rl_PageGroup;

	@ViewInject(R.id.vp_Home)
	ViewPager vp_Home;

	@ViewInject(R.id.swipe_container)
	SwipeRefreshLayout mSwipeLayout;// 刷新控件

	@ViewInject(R.id.ll_dot_group)
	LinearLayout ll_dot_group;
	ImageView dotImageView;
	@ViewInject(R.id.tv_home_page_news)
	TextView tv_news;
	@ViewInject(R.id.tv_home_page_more)
	TextView tv_more;

	/**
	 * One dot per item in lt_News, in the same order; onPageSelected indexes both lists over the
	 * same range, which is why createDotView rebuilds this list whenever lt_News changes.
	 */
	ArrayList<ImageView> dotArrayList = new ArrayList<ImageView>();
	@ViewInject(R.id.ll_home_1)
	View ll_home_1;
	@ViewInject(R.id.ll_home_2)
	View ll_home_2;
	@ViewInject(R.id.ll_home_3)
	View ll_home_3;
	@ViewInject(R.id.ll_home_4)
	View ll_home_4;

	GestureDetector detector;
	Adapter_AD vp_adapter;
	/**
	 * Banner page last reported by onPageSelected; it starts at 0, so after the first load the
	 * first item's dot is selected and its title shown.
	 */
	private int pagePosition;
	int y1;
	int y2;

	/**
	 * Handed to Adapter_AD in initialize; analyzeData changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	protected List<Entity_Notice> lt_News = new ArrayList<Entity_Notice>();

	@Override
	protected View setLayout(LayoutInflater inflater) {
		// Inflates without a parent and binds the @ViewInject fields and the @OnClick handler to
		// the new view before returning it.
		View view = inflater.inflate(R.layout.ft_home, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initialize() {
		// The banner height is 9/16 of the screen width; for example, 1080 px wide gives 1080*9/16
		// = 607 px, because integer division drops the .5. The host activity gets the same height,
		// and it must be an AC_Main for the cast.
		int sw = PhoneUtil.getScreenWidth(getActivity());
		int vh = sw * 9 / 16;
		((AC_Main) getActivity()).setPagerHeight(vh);
		rl_PageGroup.getLayoutParams().height = vh;
		vp_adapter = new Adapter_AD(ctx, lt_News);
		vp_Home.setAdapter(vp_adapter);
		// Touches on the pager are passed to this detector so that a single tap can open the
		// current news item.
		detector = new GestureDetector(ctx, new MyGestureListener());
		vp_Home.setOnTouchListener(this);
		vp_Home.setOnPageChangeListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// First load; the swipe spinner is not started here, but both callbacks still stop it.
		getNwesData();
	}

	/**
	 * 获取滚动新闻
	 */
	protected void getNwesData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, Object> map_paramters = new HashMap<String, Object>();
		// Asks for the first page of three items; ParamsUtil builds the request from this map and
		// the GETALLNEWS value, and if that encoding fails the empty params created above are sent
		// instead.
		map_paramters.put("pageSize", 3);
		map_paramters.put("pageIndex", 0);
		try {
			params = ParamsUtil.createEntity(map_paramters, Urls.GETALLNEWS);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, CIACApplication.URL_FORMAL_HT, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// The spinner is stopped on both outcomes, so a failed pull does not leave
						// it spinning.
						mSwipeLayout.setRefreshing(false);
						// Without a connection the user is sent to the network settings instead of
						// seeing a toast; with a connection the failure is reported as a timeout.
						if (!NetUtil.isAccessNetwork(ctx)) {// 检查网络
							NetUtil.setNetworkMethod(ctx);// 设置网络
						} else {
							ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
							LogUtils.d("onFailure: " + msg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mSwipeLayout.setRefreshing(false);
						String str_result = responseInfo.result;
						LogUtils.i("onSuccess:" + str_result);
						analyzeData(str_result);
					}
				});
	}

	/**
	 * The body nests JSON inside strings: the outer object's AppRequestResult is JSON text holding
	 * result (parsed into Entity_Result) and content, whose news field is the item array. Only
	 * resultType 1 updates the banner. Any other type hides the more link, shows the server's msg
	 * and sets the placeholder background. A JSONException at any step leaves the current list
	 * untouched.
	 */
	private void analyzeData(String str_data) {
		try {
			String str_AppRequestResult = new JSONObject(str_data).getString("AppRequestResult");
			JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
			String str_result = jsonRuques.getString("result");
			Entity_Result entity_Result = JsonUtil.jsonToObject(str_result, Entity_Result.class);
			if (entity_Result.resultType == 1) {
				String str_content = jsonRuques.getString("content");
				String str_notices = new JSONObject(str_content).getString("news");
				// An empty news string skips the update, so the previous items, title and dots
				// stay as they were.
				if (!TextUtils.isEmpty(str_notices)) {
					List<Entity_Notice> noticeData = JsonUtil.jsonToList(str_notices,
							new TypeToken<List<Entity_Notice>>() {
							}.getType());
					lt_News.clear();
					// The title is cleared first so that no stale text remains when no new item
					// sits at pagePosition; createDotView sets it again when one does.
					tv_news.setText("");
					lt_News.addAll(noticeData);
					vp_adapter.notifyDataSetChanged();
					// An empty list shows the loading placeholder behind the pager and hides the
					// more link.
					if (lt_News.isEmpty()) {
						tv_more.setVisibility(View.GONE);
						vp_Home.setBackgroundResource(R.drawable.img_loading_d);
					} else {
						vp_Home.setBackgroundResource(0);
						tv_more.setVisibility(View.VISIBLE);
					}
					createDotView();
				}
			} else {
				tv_more.setVisibility(View.GONE);
				ToastUtils.showToast(ctx, entity_Result.msg);
				vp_Home.setBackgroundResource(R.drawable.img_loading_d);
			}
		} catch (JSONException e) {
			ToastUtils.showToast(ctx, "数据解析错误");
			e.printStackTrace();
		}
	}

	/**
	 * 动态创建小圆点
	 */
	private void createDotView() {
		// Rebuilds the dot row from scratch, one dot per item. The dot at pagePosition gets the
		// selected icon and its item's title goes into tv_news. For example, three items with
		// pagePosition 1 give the dots unselected, selected, unselected and show the second title.
		// If pagePosition is not below the item count, every dot is unselected and no title is
		// set.
		dotArrayList.clear();
		ll_dot_group.removeAllViews();
		for (int i = 0; i < lt_News.size(); i++) {
			// 动态实例化
			dotImageView = new ImageView(ctx);
			// 设置布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
					0.0f);
			// Margins are in pixels, 5 on every side, so the spacing between dots varies with
			// screen density.
			params.setMargins(5, 5, 5, 5);
			dotImageView.setLayoutParams(params);
			// 将动态创建的imageview添加到ll_dot_group中
			ll_dot_group.addView(dotImageView);

			if (i == pagePosition) {
				dotImageView.setImageResource(R.drawable.icon_dot_p);
				tv_news.setText(lt_News.get(pagePosition).Title);
			} else {
				dotImageView.setImageResource(R.drawable.icon_dot_d);
			}

			// 把数据保存在集合遍历中
			dotArrayList.add(dotImageView);
		}
	}

	@Override
	public void onRefresh() {
		getNwesData();
	}

	@OnClick({ R.id.ll_home_1, R.id.ll_home_2, R.id.ll_home_3, R.id.ll_home_4, R.id.ll_home_5,
			R.id.ll_home_6, R.id.tv_home_page_more })
	public void llOnclick(View v) {
		// Each shortcut id opens its own activity. ll_home_5 and ll_home_6 have no field here but
		// are still bound through the annotation. The company search entry reuses AC_ShowWeb,
		// passing a title, the COMPANYSEARCH URL and Type 1 as extras.
		switch (v.getId()) {
			case R.id.ll_home_1:
				startActivity(new Intent(ctx, AC_CR.class));
				break;
			case R.id.ll_home_2:
				startActivity(new Intent(ctx, AC_BusinessGuide_First.class));
				break;
			case R.id.ll_home_3:
				Intent intent = new Intent(ctx, AC_ShowWeb.class);
				intent.putExtra("Title", "查询企业");
				intent.putExtra("Url", Urls.COMPANYSEARCH);
				intent.putExtra("Type", 1);
				startActivity(intent);
				break;
			case R.id.ll_home_4:
				startActivity(new Intent(ctx, AC_Dialogue_I_C.class));
				break;
			case R.id.ll_home_5:
				startActivity(new Intent(ctx, AC_NoticeList.class));
				break;
			case R.id.ll_home_6:
				startActivity(new Intent(ctx, AC_Administrative_Disclosing.class));
				break;
			case R.id.tv_home_page_more:// 查看红盾
				startActivity(new Intent(ctx, AC_News.class));
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the pager goes through the detector, and the detector's result is
		// returned as whether the event was consumed.
		return detector.onTouchEvent(event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The highlighted dot is the position modulo the item count; for example, three items and
		// position 4 select dot 1.
		for (int i = 0; i < lt_News.size(); i++) {
			if (position % lt_News.size() == i) {
				dotArrayList.get(i).setImageResource(R.drawable.icon_dot_p);
			} else {
				dotArrayList.get(i).setImageResource(R.drawable.icon_dot_d);
			}
		}
		// pagePosition keeps the raw position, which createDotView and the tap listener read as an
		// index into lt_News.
		pagePosition = position;
		tv_news.setText(lt_News.get(pagePosition).Title);
	}

	/**
	 * 手势监听器**
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Opens the current banner item in AC_ShowWeb under a fixed title; the super call's result
		 * is returned on both paths.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Before the news arrive, or after a load with fewer items, no item is at pagePosition.
			if (pagePosition >= lt_News.size()) {
				return super.onSingleTapUp(e);
			}
			Intent intent = new Intent(ctx, AC_ShowWeb.class);
			intent.putExtra("Title", "红盾新闻");
			String id = lt_News.get(pagePosition).Id;
			// The item's Id is appended directly to HONGDUNNEWS; for Id 42 the address ends in
			// id=42&app=app.
			String url_html = Urls.HONGDUNNEWS + "id=" + id + "&app=app";
			intent.putExtra("Url", url_html);
			startActivity(intent);
			return super.onSingleTapUp(e);
		}

	}
}
