/*
 * Third step of the report form: it shows the goods-or-service part of a complaint, fills fields
 * from menus, a time dialog and dictionary pickers, validates them and posts the updated record to
 * the server. onCreateView loads the form through voluation according to the shared info state
 * from TempData: view-only (CFORM), saved draft (DRAFT) or new report (DEFAULT). For loaded
 * records, stored dictionary ids are turned back into display names by a chain of lookups driven
 * by the handler, one request at a time through the shared iterator_Dict. nextStep either just
 * closes (CFORM) or copies the fields into the YeAccept passed from the previous step and sends it
 * through getNwesData. analyzeData then checks the reply before the screen finishes with
 * RESULT_OK.
 */
package com.torsalia.gov.cdgs.ui.cr;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.base.CIACApplication;
import com.torsalia.develop.constant.CdgsConstant;
import com.torsalia.develop.constant.DictConstant;
import com.torsalia.develop.constant.TempData;
import com.torsalia.develop.constant.Urls;
import com.torsalia.develop.utils.JsonUtil;
import com.torsalia.develop.utils.NetUtil;
import com.torsalia.develop.utils.ParamsUtil;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.develop.view.MenuDialog;
import com.torsalia.develop.view.MenuDialog.DMenuListener;
import com.torsalia.develop.view.TimeDialog;
import com.torsalia.develop.view.TimeDialog.DialogListener;
import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.gov.cdgs.entity.Entity_Result;
import com.torsalia.gov.cdgs.entity.Entity_TurnBSData;
import com.torsalia.gov.cdgs.entity.Entity_YeAcceptContent;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要举报 第三步
 *
 */
public class AC_CR_ReportingThirdSteps extends BaseActivity {

    /**
     * Labelled "完成" in view-only mode, where pressing it only closes the screen; in the other
     * modes it validates and submits.
     */
    @ViewInject(R.id.btn_next)
    Button btn_next;

    /**
     * Shows "商品" or "服务" and is never typed into; clicking it opens a menu that flips is_serve,
     * and switchType then updates the label and rows.
     */
    @ViewInject(R.id.et_cont)
    EditText et_cont;
    /**
     * Saved as mdsename for goods; et_serviceName fills the same field for services, and is_serve
     * decides which one is used.
     */
    @ViewInject(R.id.et_wareName)
    EditText et_wareName;
    /**
     * Holds only the display name; the value checked and saved is applbasqueId, which the picker
     * or the dictionary lookup sets.
     */
    @ViewInject(R.id.et_baseIssue)
    EditText et_baseIssue;
    @ViewInject(R.id.et_concreteIssue)
    EditText et_concreteIssue;
    @ViewInject(R.id.et_complain_mode)
    EditText et_complain_mode;
    /**
     * Loaded from the same mdsename as et_wareName, so both show the stored name when a record is
     * opened.
     */
    @ViewInject(R.id.et_serviceName)
    EditText et_serviceName;
    /**
     * Shares invoam with et_sum; which of the two is saved depends on is_serve.
     */
    @ViewInject(R.id.et_serviceValue)
    EditText et_serviceValue;
    @ViewInject(R.id.et_sum)
    EditText et_sum;
    /**
     * Not focusable, so its text comes from the TimeDialog or from the loaded record (acctime).
     */
    @ViewInject(R.id.et_time)
    EditText et_time;
    /**
     * Display name of the district; the id that is saved is kept in accscedistrictId.
     */
    @ViewInject(R.id.et_area)
    EditText et_area;
    /**
     * Display name of the brand; its id is kept in brandNameId and is saved only for goods.
     */
    @ViewInject(R.id.et_brandName)
    EditText et_brandName;
    @ViewInject(R.id.et_brandNorms)
    EditText et_brandNorms;
    @ViewInject(R.id.et_wareNum)
    EditText et_wareNum;
    @ViewInject(R.id.et_claim)
    EditText et_claim;
    @ViewInject(R.id.et_faultAddress)
    EditText et_faultAddress;

    /**
     * The fifteen indicator icons are all set invisible in view-only mode, to show that no field
     * can be edited.
     */
    @ViewInject(R.id.img_step3_01)
    ImageView img_step3_01;
    @ViewInject(R.id.img_step3_02)
    ImageView img_step3_02;
    @ViewInject(R.id.img_step3_03)
    ImageView img_step3_03;
    @ViewInject(R.id.img_step3_04)
    ImageView img_step3_04;
    @ViewInject(R.id.img_step3_05)
    ImageView img_step3_05;
    @ViewInject(R.id.img_step3_06)
    ImageView img_step3_06;
    @ViewInject(R.id.img_step3_07)
    ImageView img_step3_07;
    @ViewInject(R.id.img_step3_08)
    ImageView img_step3_08;
    @ViewInject(R.id.img_step3_09)
    ImageView img_step3_09;
    @ViewInject(R.id.img_step3_10)
    ImageView img_step3_10;
    @ViewInject(R.id.img_step3_11)
    ImageView img_step3_11;
    @ViewInject(R.id.img_step3_12)
    ImageView img_step3_12;
    @ViewInject(R.id.img_step3_13)
    ImageView img_step3_13;
    @ViewInject(R.id.img_step3_14)
    ImageView img_step3_14;
    @ViewInject(R.id.img_step3_15)
    ImageView img_step3_15;

    // 服务
    @ViewInject(R.id.ll_step3_service)
    View ll_service;

    // 选填
    @ViewInject(R.id.tr_ware_optional)
    View ware_optional;
    // 商品名称
    @ViewInject(R.id.tr_ware_name)
    View ware_Name;
    // 涉及金额
    @ViewInject(R.id.tr_ware_sum)
    View ware_sum;

    /**
     * Option labels for the two MenuDialogs. The listeners compare the chosen value by text, so
     * these strings must match the literals checked there.
     */
    private ArrayList<String> lt_obtype;
    /**
     * Index 0 maps to appealway "1" and index 1 to "2" through the text match in the listener.
     */
    private ArrayList<String> lt_way;

    /**
     * Walks lt_Dicts. voluation creates it and the handler advances it one entry per message. It
     * stays null in DEFAULT mode, so the handler then does nothing.
     */
    Iterator<Entity_TurnBSData> iterator_Dict;

    /**
     * Record passed from the previous step in DRAFT and DEFAULT modes. nextStep writes the form
     * into its yeAcceptContent and getNwesData sends it whole. It stays null in CFORM, where
     * nextStep never touches it.
     */
    private YeAccept yeAccept;

    List<String> lt_data_popup = new ArrayList<String>();

    /**
     * Kept in fields because the listeners refer back to them, for example timedialog.getDate()
     * and dismiss() inside its own click handler.
     */
    private TimeDialog timedialog;
    private MenuDialog menuDialog;

    // 举报基本问题、品牌、所在行政区划的字典id
    private String applbasqueId;
    /**
     * These ids, not the text in the matching fields, are what validation checks and what is
     * saved. They are set from the loaded record or by onActivityResult.
     */
    private String brandNameId;
    private String accscedistrictId;

    /**
     * Pending dictionary lookups. Each entry pairs the EditText to fill with request parameters
     * busintypeid (dictionary type) and businid (stored id). Entries are requested in the order
     * they were added.
     */
    ArrayList<Entity_TurnBSData> lt_Dicts = new ArrayList<Entity_TurnBSData>();

    // 商品/服务
    private boolean is_serve = false;

    // 投诉方式 默认：个人
    private String str_complainWay = "1";

    /**
     * Layout id handed to BaseActivity, which inflates it before onCreateView runs.
     */
    @Override
    protected int setLayout() {
        return R.layout.ac_cr_r_third_step;
    }

    @Override
    protected void onCreateView() {
        // Must run before any view access, since it binds the @ViewInject fields and the @OnClick
        // methods used below.
        ViewUtils.inject(this);

        tv_title.setText("举报");

        // Fields filled by a click rather than by typing are made non-focusable, so no keyboard
        // appears and the tap reaches vOnclik.
        et_cont.setFocusable(false);
        et_complain_mode.setFocusable(false);
        et_baseIssue.setFocusable(false);
        et_time.setFocusable(false);
        et_area.setFocusable(false);

        et_brandName.setFocusable(false);

        // Runs before switchType, so the is_serve and str_complainWay values loaded from a record
        // decide which rows and labels switchType shows.
        voluation();

        lt_obtype = new ArrayList<String>();
        lt_obtype.add("商品");
        lt_obtype.add("服务");

        lt_way = new ArrayList<String>();
        lt_way.add("个人");
        lt_way.add("群体");

        // Default label only; switchType below rewrites it from str_complainWay, so a loaded
        // appealway of "2" ends up showing "群体".
        et_complain_mode.setText("个人");

        switchType();

    }

    /**
     * Fills the form from the intent according to the info state. CFORM reads an
     * Entity_YeAcceptContent under "Entity_Content" and locks every field. DRAFT reads a YeAccept
     * under "Entity" and leaves the fields editable. DEFAULT only keeps the YeAccept and leaves
     * the form blank.
     */
    private void voluation() {
        switch (TempData.instance().getInfoState()) {
            case CFORM: {
                Entity_YeAcceptContent yeContent = (Entity_YeAcceptContent) getIntent().getSerializableExtra(
                        "Entity_Content");
                String obtype = yeContent.obtype;
                // obtype "0" means goods and "1" means service; any other value, including empty,
                // keeps is_serve at its initial false, so goods are shown.
                if (!TextUtils.isEmpty(obtype) && "0".equals(obtype)) {
                    is_serve = false;
                } else if (!TextUtils.isEmpty(obtype) && "1".equals(obtype)) {
                    is_serve = true;
                }
                // An empty appealway keeps the default "1", shown as personal.
                if (!TextUtils.isEmpty(yeContent.appealway)) {
                    str_complainWay = yeContent.appealway;
                }
                // 商品名称
                et_wareName.setText(yeContent.mdsename);
                // 举报具体问题
                et_concreteIssue.setText(yeContent.applidique);
                // 涉及金额
                et_sum.setText(yeContent.invoam);
                // 事发时间
                et_time.setText(yeContent.acctime);
                // 服务
                // 服务名称
                et_serviceName.setText(yeContent.mdsename);
                // 服务价值
                et_serviceValue.setText(yeContent.invoam);
                // 品牌规格
                et_brandNorms.setText(yeContent.typespf);
                // 产品数量
                et_wareNum.setText(yeContent.quan);
                // 投诉诉求
                et_claim.setText(yeContent.need);
                // 事发地点
                et_faultAddress.setText(yeContent.accsce);
                // The button no longer submits in this mode; nextStep only returns RESULT_OK.
                btn_next.setText("完成");
                // 按字典id查询显示名称
                // 举报的基本问题
                applbasqueId = yeContent.applbasque;
                // Only non-empty ids get a lookup. For example, if only the district id is stored,
                // lt_Dicts holds one entry and only et_area is resolved.
                if (!TextUtils.isEmpty(applbasqueId)) {
                    HashMap<String, Object> dipMap = new HashMap<String, Object>();
                    dipMap.put("busintypeid", DictConstant.GS_CH27_2006);
                    dipMap.put("businid", applbasqueId);
                    lt_Dicts.add(new Entity_TurnBSData(et_baseIssue, dipMap));
                }
                // 所在行政区划
                accscedistrictId = yeContent.accscedistrict;
                if (!TextUtils.isEmpty(accscedistrictId)) {
                    HashMap<String, Object> dipMap = new HashMap<String, Object>();
                    dipMap.put("busintypeid", DictConstant.GBT_2260_2002);
                    dipMap.put("businid", accscedistrictId);
                    lt_Dicts.add(new Entity_TurnBSData(et_area, dipMap));
                }
                // 品牌
                brandNameId = yeContent.brandname;
                if (!TextUtils.isEmpty(brandNameId)) {
                    HashMap<String, Object> dipMap = new HashMap<String, Object>();
                    dipMap.put("busintypeid", DictConstant.ZD_50012);
                    dipMap.put("businid", brandNameId);
                    lt_Dicts.add(new Entity_TurnBSData(et_brandName, dipMap));
                }

                // Starts the chain: message 0 makes the handler request the first entry, and each
                // finished lookup sends the next message, so requests run strictly one after
                // another.
                iterator_Dict = lt_Dicts.iterator();
                handler.sendEmptyMessage(0);

                // 不可编辑
                // 填写内容
                et_cont.setEnabled(false);
                // 商品名称
                et_wareName.setEnabled(false);
                // Disabling the fields, together with the click-only handlers, keeps the viewed
                // record from being changed on screen.
                et_baseIssue.setEnabled(false);
                et_concreteIssue.setEnabled(false);
                // 投诉方式
                et_complain_mode.setEnabled(false);
                // 商品服务
                et_serviceName.setEnabled(false);
                et_serviceValue.setEnabled(false);
                et_sum.setEnabled(false);
                et_time.setEnabled(false);
                et_area.setEnabled(false);
                // 品牌名称

                et_brandName.setEnabled(false);
                // 商品-选填
                et_brandNorms.setEnabled(false);
                et_wareNum.setEnabled(false);
                // 诉求-选填
                et_claim.setEnabled(false);
                et_faultAddress.setEnabled(false);
                // 不可编辑，图标隐藏
                img_step3_01.setVisibility(View.INVISIBLE);
                img_step3_02.setVisibility(View.INVISIBLE);
                img_step3_03.setVisibility(View.INVISIBLE);
                img_step3_04.setVisibility(View.INVISIBLE);
                img_step3_05.setVisibility(View.INVISIBLE);
                img_step3_06.setVisibility(View.INVISIBLE);
                img_step3_07.setVisibility(View.INVISIBLE);
                img_step3_08.setVisibility(View.INVISIBLE);
                img_step3_09.setVisibility(View.INVISIBLE);
                img_step3_10.setVisibility(View.INVISIBLE);
                img_step3_11.setVisibility(View.INVISIBLE);
                img_step3_12.setVisibility(View.INVISIBLE);
                img_step3_13.setVisibility(View.INVISIBLE);
                img_step3_14.setVisibility(View.INVISIBLE);
                img_step3_15.setVisibility(View.INVISIBLE);
            }
            break;
            case DRAFT: {
                // Same field mapping as CFORM, but the fields stay editable and the button keeps
                // its submit role.
                yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
                // 投诉内容
                String obtype = yeAccept.yeAcceptContent.obtype;
                if (!TextUtils.isEmpty(obtype) && "0".equals(obtype)) {
                    is_serve = false;
                } else if (!TextUtils.isEmpty(obtype) && "1".equals(obtype)) {
                    is_serve = true;
                }
                if (!TextUtils.isEmpty(yeAccept.yeAcceptContent.appealway)) {
                    str_complainWay = yeAccept.yeAcceptContent.appealway;
                }
                // 商品名称
                et_wareName.setText(yeAccept.yeAcceptContent.mdsename);
                // 举报具体问题
                et_concreteIssue.setText(yeAccept.yeAcceptContent.applidique);
                // 涉及金额
                et_sum.setText(yeAccept.yeAcceptContent.invoam);
                // 事发时间
                et_time.setText(yeAccept.yeAcceptContent.acctime);
                // 服务
                // 服务名称
                et_serviceName.setText(yeAccept.yeAcceptContent.mdsename);
                // 服务价值
                et_serviceValue.setText(yeAccept.yeAcceptContent.invoam);
                // 品牌规格
                et_brandNorms.setText(yeAccept.yeAcceptContent.typespf);
                // 产品数量
                et_wareNum.setText(yeAccept.yeAcceptContent.quan);
                // 投诉诉求
                et_claim.setText(yeAccept.yeAcceptContent.need);
                // 事发地点
                et_faultAddress.setText(yeAccept.yeAcceptContent.accsce);
                // 按字典id查询显示名称
                // 举报的基本问题
                applbasqueId = yeAccept.yeAcceptContent.applbasque;
                if (!TextUtils.isEmpty(applbasqueId)) {
                    HashMap<String, Object> dipMap = new HashMap<String, Object>();
                    dipMap.put("busintypeid", DictConstant.GS_CH27_2006);
                    dipMap.put("businid", applbasqueId);
                    lt_Dicts.add(new Entity_TurnBSData(et_baseIssue, dipMap));
                }
                // 所在行政区划
                accscedistrictId = yeAccept.yeAcceptContent.accscedistrict;
                if (!TextUtils.isEmpty(accscedistrictId)) {
                    HashMap<String, Object> dipMap = new HashMap<String, Object>();
                    dipMap.put("busintypeid", DictConstant.GBT_2260_2002);
                    dipMap.put("businid", accscedistrictId);
                    lt_Dicts.add(new Entity_TurnBSData(et_area, dipMap));
                }
                // 品牌
                brandNameId = yeAccept.yeAcceptContent.brandname;
                if (!TextUtils.isEmpty(brandNameId)) {
                    HashMap<String, Object> dipMap = new HashMap<String, Object>();
                    dipMap.put("busintypeid", DictConstant.ZD_50012);
                    dipMap.put("businid", brandNameId);
                    lt_Dicts.add(new Entity_TurnBSData(et_brandName, dipMap));
                }
                // Same sequential lookup chain as in CFORM, here filling fields the user may still
                // change.
                iterator_Dict = lt_Dicts.iterator();
                handler.sendEmptyMessage(0);
            }
            break;
            case DEFAULT:
                // New report: only the record is kept; the fields stay empty and no lookups start.
                yeAccept = (YeAccept) getIntent().getSerializableExtra("Entity");
                break;
            default:
                break;
        }

    }

    /**
     * Handles the non-focusable fields. Menus change state immediately, while the dictionary
     * pickers answer through onActivityResult with request codes 101 for brand, 102 for basic
     * issue and 103 for district.
     */
    @OnClick({R.id.et_cont, R.id.et_complain_mode, R.id.et_baseIssue, R.id.et_time, R.id.et_area, R.id.et_brandName})
    public void vOnclik(View v) {
        switch (v.getId()) {
            case R.id.et_cont:// 投诉内容
                menuDialog = new MenuDialog(AC_CR_ReportingThirdSteps.this, new DMenuListener() {

                    @Override
                    public void onItemClick(int position, String value) {
                        // Matched by label text; any other value leaves is_serve unchanged.
                        // switchType then swaps the visible rows.
                        if ("商品".equals(value)) {
                            is_serve = false;
                        } else if ("服务".equals(value)) {
                            is_serve = true;
                        }
                        switchType();
                    }

                }, lt_obtype);
                menuDialog.setCancelable(true);
                menuDialog.setCanceledOnTouchOutside(true);
                menuDialog.show();
                break;
            case R.id.et_baseIssue:// 基本问题
                // The "Url" extra carries the same dictionary constant used as busintypeid in the
                // lookups, so picking and loading use the same dictionary.
                Intent it_GS = new Intent(ctx, AC_DiteOpt.class);
                it_GS.putExtra("Title", "举报基本问题");
                it_GS.putExtra("Url", DictConstant.GS_CH27_2006);
                startActivityForResult(it_GS, 102);
                break;
            case R.id.et_complain_mode:// 投诉方式
                menuDialog = new MenuDialog(AC_CR_ReportingThirdSteps.this, new DMenuListener() {

                    @Override
                    public void onItemClick(int position, String value) {
                        // "1" and "2" are the codes written to appealway on submit.
                        if ("个人".equals(value)) {
                            et_complain_mode.setText(value);
                            str_complainWay = "1";
                        } else if ("群体".equals(value)) {
                            et_complain_mode.setText(value);
                            str_complainWay = "2";
                        }
                        // switchType rewrites et_complain_mode from str_complainWay as well, which
                        // matches the text just set.
                        switchType();
                    }

                }, lt_way);
                menuDialog.setCancelable(true);
                menuDialog.setCanceledOnTouchOutside(true);
                menuDialog.show();
                break;
            case R.id.et_time:// 时间
                timedialog = new TimeDialog(this, new DialogListener() {

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            // Only the confirm button is handled; any other click leaves the
                            // dialog open and et_time unchanged.
                            case R.id.sure:
                                String date = timedialog.getDate();
                                et_time.setText(date);
                                timedialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                });
                timedialog.closeOptionsMenu();
                Window win = timedialog.getWindow();
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Window offset is computed from the screen height: a 1920 px high screen gives y
                // = 1910, with x fixed at -80.
                int h = dm.heightPixels;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.x = -80;
                params.y = h - 10;
                win.setAttributes(params);
                timedialog.show();
                break;
            case R.id.et_area:// 行政区划
                Intent it_GBT = new Intent(ctx, AC_DiteOpt.class);
                it_GBT.putExtra("Title", "行政区划");
                it_GBT.putExtra("Url", DictConstant.GBT_2260_2002);
                startActivityForResult(it_GBT, 103);
                break;
            case R.id.et_brandName:// 品牌名称
                Intent it_ZD = new Intent(ctx, AC_DiteOpt.class);
                it_ZD.putExtra("Title", "品牌名称");
                it_ZD.putExtra("Url", DictConstant.ZD_50012);
                startActivityForResult(it_ZD, 101);
                break;
            default:
                break;
        }
    }

    /**
     * In CFORM the screen just closes with RESULT_OK. Otherwise the form is read, checked and
     * written into yeAccept before the upload.
     */
    @OnClick(R.id.btn_next)
    public void nextStep(View view) {
        switch (TempData.instance().getInfoState()) {
            case CFORM:
                // View-only mode sends nothing and only reports success to the caller.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                String wareName = et_wareName.getText().toString();
                String sum = et_sum.getText().toString();
                String serviceName = et_serviceName.getText().toString();
                String serviceValue = et_serviceValue.getText().toString();
                // 弹框选择或从列表选择
                String baseIssue = applbasqueId;
                String concreteIssue = et_concreteIssue.getText().toString();
                String time = et_time.getText().toString();
                String area = accscedistrictId;
                String brandNorms = et_brandNorms.getText().toString();
                String wareNum = et_wareNum.getText().toString();
                String claim = et_claim.getText().toString();
                String faultAddress = et_faultAddress.getText().toString();
                // Required fields are checked in a fixed order, and the first empty one shows a
                // toast and returns before anything is saved. Goods need a name and amount,
                // services a service name and value; both need basic issue, concrete issue, time
                // and district. Example: a service report with an empty service name stops here
                // even if every other field is blank.
                if (!is_serve) {
                    if (TextUtils.isEmpty(wareName)) {
                        ToastUtils.showToast(ctx, "请填写商品名称");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(serviceName)) {
                        ToastUtils.showToast(ctx, "请填写服务名称");
                        return;
                    }
                }
                if (TextUtils.isEmpty(baseIssue)) {
                    ToastUtils.showToast(ctx, "请选择举报基本问题");
                    return;
                }
                if (TextUtils.isEmpty(concreteIssue)) {
                    ToastUtils.showToast(ctx, "请填写举报具体问题");
                    return;
                }
                if (!is_serve) {
                    if (TextUtils.isEmpty(sum)) {
                        ToastUtils.showToast(ctx, "请填写涉及金额");
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(serviceValue)) {
                        ToastUtils.showToast(ctx, "请填写服务价值");
                        return;
                    }
                }

                if (TextUtils.isEmpty(time)) {
                    ToastUtils.showToast(ctx, "请选择事发时间");
                    return;
                }
                if (TextUtils.isEmpty(area)) {
                    ToastUtils.showToast(ctx, "请选择所在行政区划");
                    return;
                }

                // Written back as "1" or "0", the same codes voluation reads.
                if (is_serve) {
                    yeAccept.yeAcceptContent.obtype = "1";
                } else {
                    yeAccept.yeAcceptContent.obtype = "0";
                }
                // 复制
                // 举报基本问题
                yeAccept.yeAcceptContent.applbasque = applbasqueId;
                // 举报具体问题
                yeAccept.yeAcceptContent.applidique = concreteIssue;

                yeAccept.yeAcceptContent.appealway = str_complainWay;

                // 事发时间
                yeAccept.yeAcceptContent.acctime = time;
                // 所在行政区划
                yeAccept.yeAcceptContent.accscedistrict = accscedistrictId;

                // Only goods write brand, spec and quantity; for a service those fields of the
                // record keep whatever values they already had.
                if (!is_serve) {// 商品
                    // 商品名称
                    yeAccept.yeAcceptContent.mdsename = wareName;
                    // 涉及金额
                    yeAccept.yeAcceptContent.invoam = sum;
                    // 品牌名称
                    yeAccept.yeAcceptContent.brandname = brandNameId;
                    // 品牌规格
                    yeAccept.yeAcceptContent.typespf = brandNorms;
                    // 商品数量
                    yeAccept.yeAcceptContent.quan = wareNum;
                } else {// 服务
                    // 服务名称
                    yeAccept.yeAcceptContent.mdsename = serviceName;
                    // 服务价值
                    yeAccept.yeAcceptContent.invoam = serviceValue;
                }
                // 投诉诉求
                yeAccept.yeAcceptContent.need = claim;
                // 投诉地点
                yeAccept.yeAcceptContent.accsce = faultAddress;

                // Called only after every field above is copied, since the request serializes
                // yeAccept as it stands.
                getNwesData();
                break;
        }

    }

    /**
     * Wraps yeAccept under the key "YeAccept" into parameters tagged UPDATEYEACCEPTCONTENT and
     * posts them to CIACApplication.URL_FORMAL_JX. The progress indicator stays up until either
     * callback runs.
     */
    protected void getNwesData() {
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, Object> r_Params = new HashMap<String, Object>();
        r_Params.put("YeAccept", yeAccept);
        try {
            // On UnsupportedEncodingException the trace is printed and the empty RequestParams
            // made above is what gets sent.
            params = ParamsUtil.createEntity(r_Params, Urls.UPDATEYEACCEPTCONTENT);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        showProgress();
        httpUtils.send(HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dismissProgress();
                        // With no network, NetUtil.setNetworkMethod is called; otherwise a timeout
                        // toast is shown and the reason logged. The record is kept, so the user
                        // can press the button again.
                        if (!NetUtil.isAccessNetwork(ctx)) {
                            NetUtil.setNetworkMethod(ctx);
                        } else {
                            ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
                            LogUtils.d("onFailure: " + arg1);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dismissProgress();
                        String str_result = arg0.result;
                        LogUtils.i("onSuccess:" + str_result);
                        analyzeData(str_result);
                    }
                });
    }

    /**
     * The reply is an envelope: the top-level "AppRequestResult" field holds a JSON string whose
     * "result" string becomes an Entity_Result. A resultType of 1 means the update was accepted.
     */
    private void analyzeData(String str_data) {
        try {
            String str_AppRequestResult = new JSONObject(str_data).getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);
            String str_result = new JSONObject(str_AppRequestResult).getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,
                    Entity_Result.class);
            if (entity_Result.resultType == 1) {
                ToastUtils.showToast(ctx, "您的举报已提交成功");
                // After CdgsConstant.DETENTION milliseconds the screen returns RESULT_OK and
                // closes, giving the success toast time to be seen.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, CdgsConstant.DETENTION);
            } else {
                // The server message is shown and the screen stays open so the user can edit and
                // resend.
                ToastUtils.showToast(ctx, entity_Result.msg);
            }
        } catch (JSONException e) {
            // A missing key or malformed text ends here with a generic parse toast, and the screen
            // stays open.
            ToastUtils.showToast(ctx, "数据解析错误");
            e.printStackTrace();
        }
    }

    /**
     * Syncs visible rows and both labels with is_serve and str_complainWay; it runs after loading
     * and after each menu choice. Goods show the name, amount and optional rows and hide the
     * service block; services do the reverse. Hidden fields keep their text, but nextStep ignores
     * them.
     */
    public void switchType() {
        if (is_serve) {
            et_cont.setText("服务");
            ll_service.setVisibility(View.VISIBLE);
            ware_Name.setVisibility(View.GONE);
            ware_sum.setVisibility(View.GONE);
            ware_optional.setVisibility(View.GONE);
        } else {
            et_cont.setText("商品");
            ll_service.setVisibility(View.GONE);
            ware_Name.setVisibility(View.VISIBLE);
            ware_sum.setVisibility(View.VISIBLE);
            ware_optional.setVisibility(View.VISIBLE);

        }
        // Codes other than "1" and "2" leave the current label as it is.
        if ("1".equals(str_complainWay)) {
            et_complain_mode.setText("个人");
        } else if ("2".equals(str_complainWay)) {
            et_complain_mode.setText("群体");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code updates both the display text and the stored id. Any result other than
        // RESULT_OK keeps the previous values. The picked Entity_BaseData arrives under "Entity":
        // businname is shown and businid is kept.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    Entity_BaseData entity = (Entity_BaseData) data.getSerializableExtra("Entity");
                    et_brandName.setText(entity.businname);
                    brandNameId = entity.businid;
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    Entity_BaseData entity = (Entity_BaseData) data.getSerializableExtra("Entity");
                    et_baseIssue.setText(entity.businname);
                    applbasqueId = entity.businid;
                }
                break;
            case 103:
                if (resultCode == RESULT_OK) {
                    Entity_BaseData entity = (Entity_BaseData) data.getSerializableExtra("Entity");
                    et_area.setText(entity.businname);
                    accscedistrictId = entity.businid;
                }
                break;
            default:
                break;
        }
    }

    // 依次查询字典值
    Handler handler = new Handler() {

        // Each message takes at most one entry. Once the iterator is exhausted, further messages
        // are ignored, which ends the chain. The message's what value is not checked.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (null != iterator_Dict) {
                if (iterator_Dict.hasNext()) {
                    Entity_TurnBSData entry = iterator_Dict.next();
                    queryDictValue(entry);
                }
            }

        }

    };

    /**
     * Posts entry.prams tagged QUERYDICTBYBUSINID. Every outcome, success, failure or bad data,
     * sends message 0 again, so one failed id does not stop the lookups after it.
     */
    protected void queryDictValue(final Entity_TurnBSData entry) {
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try {
            params = ParamsUtil.createEntity(entry.prams, Urls.QUERYDICTBYBUSINID);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        httpUtils.send(HttpMethod.POST, CIACApplication.URL_FORMAL_JX, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (!NetUtil.isAccessNetwork(ctx)) {
                            NetUtil.setNetworkMethod(ctx);
                        } else {
                            ToastUtils.showToast(ctx, CIACApplication.TIMEOUT);
                            LogUtils.d("onFailure: " + arg1);
                        }
                        // On failure the field keeps empty text and shows this hint in its place.
                        entry.et.setHint("基值获取失败");
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String str_result = arg0.result;
                        LogUtils.i("onSuccess:" + str_result);
                        analyzeDictData(str_result, entry.et);
                    }
                });
    }

    /**
     * Uses the same envelope as analyzeData. When resultType is 1, "content" holds a JSON string
     * whose "BndictTDictionary" entry is parsed into an Entity_BaseData, and its businname goes
     * into the given field.
     */
    private void analyzeDictData(String str_data, EditText et) {
        try {
            String str_AppRequestResult = new JSONObject(str_data).getString("AppRequestResult");
            LogUtils.d("onSuccess:" + str_AppRequestResult);
            JSONObject jsonRuques = new JSONObject(str_AppRequestResult);
            String str_result = jsonRuques.getString("result");
            Entity_Result entity_Result = JsonUtil.jsonToObject(str_result,
                    Entity_Result.class);
            if (entity_Result.resultType == 1) {
                String str_content = jsonRuques.getString("content");
                String str_Dict = new JSONObject(str_content).getString("BndictTDictionary");
                if (!TextUtils.isEmpty(str_Dict)) {
                    Entity_BaseData entyDict = JsonUtil.jsonToObject(str_Dict, Entity_BaseData.class);
                    et.setText(entyDict.businname);
                    // Queues the next lookup only after this field is filled.
                    handler.sendEmptyMessage(0);
                } else {
                    // An empty dictionary entry leaves the field blank with the failure hint, and
                    // the chain still moves on.
                    handler.sendEmptyMessage(0);
                    et.setHint("基值获取失败");
                }
            } else {
                // A rejected lookup is treated like an empty one: hint shown, next entry
                // requested.
                handler.sendEmptyMessage(0);
                et.setHint("基值获取失败");
            }
        } catch (JSONException e) {
            // Parse errors also continue the chain, so the remaining fields are still resolved.
            ToastUtils.showToast(ctx, "数据解析错误");
            handler.sendEmptyMessage(0);
            et.setHint("基值获取失败");
            e.printStackTrace();
        }
    }

}
