/*
 * Walks a complaint through the app: login, the notes screen and the three steps, then checks what
 * the server recorded and that the complaint list shows it. A second test makes each step refuse
 * bad input in turn, field by field. The activity handling is done by hand through CrFlow's open,
 * clickThrough and back: each started screen is begun from the intent its caller started, and each
 * finished screen's result is handed back in reverse order.
 */
package com.torsalia.gov.cdgs.ui.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torsalia.gov.cdgs.ui.center.AC_Center_Login;
import com.torsalia.sdjh.gov.cdgs.R;

import java.time.Duration;

import org.junit.Test;

/** A new complaint: 投诉举报 → 投诉 → 发起新的投诉 → notes → the three steps. */
public class ComplaintTest extends CrFlow {

    @Test
    public void newComplaintGoesThroughThreeStepsAndIsListed() {
        AC_CR cr = start(AC_CR.class);
        click(cr, R.id.imgb_complaints);
        // While logged out, the complaint button only shows a toast. The login screen is started
        // after 800 ms of main-looper time.
        assertEquals("请先登录", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        open(cr, AC_Center_Login.class);
        String account = login();

        click(cr, R.id.imgb_complaints);
        AC_CR_Complaint list = open(cr, AC_CR_Complaint.class);
        // A newly registered account has no complaints, so the list settles on its empty-data
        // mark.
        waitFor(() -> "暂无数据".equals(text(list, R.id.tv_data_mark)));
        click(list, R.id.btn_Complaint);
        AC_CR_Notes2Complaints notes = open(list, AC_CR_Notes2Complaints.class);
        // The agree button stays disabled until the checkbox is ticked.
        assertFalse(notes.findViewById(R.id.btn_iagree).isEnabled());
        click(notes, R.id.cBox_agree);
        assertTrue(notes.findViewById(R.id.btn_iagree).isEnabled());
        click(notes, R.id.btn_iagree);
        AC_CR_ComplainFirstSteps s1 = open(notes, AC_CR_ComplainFirstSteps.class);

        // Step 1: part of the enterprise's name; the register fills in its name, address and phone.
        type(s1, R.id.tv_cont, "东城百货");
        type(s1, R.id.et_address, "建设路");
        AC_CR_ComplainSecondSteps s2 = clickThrough(s1, R.id.btn_next, AC_CR_ComplainSecondSteps.class);
        // Step 1 rewrites its own fields with the enterprise found from the partial name, so they
        // are read from s1 after step 2 has started.
        assertEquals("东城百货有限公司", text(s1, R.id.tv_cont));
        assertEquals("东城区建设路8号", text(s1, R.id.et_address));
        assertEquals("13900000001", text(s1, R.id.et_phone));

        // Step 2: the complainant.
        type(s2, R.id.et_accuser_cont, "张三");
        type(s2, R.id.et_accuser_address, "西城区人民路2号");
        type(s2, R.id.et_accuser_phone, "13800001111");
        pick(s2, R.id.et_diploma, "ZRB64_2006/XLDM", "14", "硕士研究生");
        menu(s2, R.id.et_sex, "女");
        pick(s2, R.id.et_type, "GS_CB16_2005", "10", "居民身份证");
        type(s2, R.id.tv_age, "35");
        type(s2, R.id.et_zip, "610000");
        AC_CR_ComplainThirdSteps s3 = clickThrough(s2, R.id.btn_next, AC_CR_ComplainThirdSteps.class);

        // Step 3: goods, its brand, the issue, the date and the area.
        type(s3, R.id.et_wareName, "电视机");
        pick(s3, R.id.et_brandName, "ZD_50012", "1002", "进口电器品牌");
        pick(s3, R.id.et_baseIssue, "GS_CH27_2006", "101", "产品质量不合格");
        type(s3, R.id.et_concreteIssue, "开机黑屏");
        type(s3, R.id.et_sum, "3999");
        // Setting the day wheel to 31 in February shows 28, while 31 in December stays 31.
        // date(s3) then sets 5 January, and that is the value saved.
        date(s3, 2, 31, "2025-2-28");
        date(s3, 12, 31, "2025-12-31");
        date(s3);
        pick(s3, R.id.et_area, "GB/T_2260_2002", "100101", "东城区");
        type(s3, R.id.et_claim, "退货退款");
        submit(s3, "您的投诉已提交成功");
        // The steps are closed in reverse order, each result passed to the screen that started it.
        // The notes screen is finishing once step 1's result has reached it.
        back(s2, s3);
        back(s1, s2);
        back(notes, s1);
        assertTrue(notes.isFinishing());

        // The account has exactly one record. It stores the picked codes rather than the names
        // shown, the choice 女 as 2, and isConfirm 1 once step 3 has been submitted.
        assertEquals(1, records(account).size());
        JsonObject r = records(account).get(0);
        assertEquals("张三", field(r, "yeAcceptProvider", "name"));
        assertEquals("14", field(r, "yeAcceptProvider", "culture"));
        assertEquals("2", field(r, "yeAcceptProvider", "sex"));
        assertEquals("电视机", field(r, "yeAcceptContent", "mdsename"));
        assertEquals("1002", field(r, "yeAcceptContent", "brandname"));
        assertEquals("2025-1-5", field(r, "yeAcceptContent", "acctime"));
        assertEquals("1", field(r, "yeAcceptContent", "isConfirm"));

        // A new list screen is started so it loads the submitted complaint from the server.
        AC_CR_Complaint again = start(AC_CR_Complaint.class);
        ListView lv = again.findViewById(R.id.plistview);
        waitFor(() -> rows(lv).size() == 1);
        assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith("电视机") && rows(lv).get(0).endsWith("处理中"));
    }

    @Test
    public void mistakesInEachStepShowTheirMessageAndGoNoFurther() {
        String account = login();
        AC_CR_ComplainFirstSteps s1 = start(AC_CR_ComplainFirstSteps.class);
        // Each refused call expects exactly one toast and no new screen. The fields are filled one
        // at a time, in the order the step checks them, so that each message can be seen.
        refused(s1, R.id.btn_next, "请填写被投诉方");
        type(s1, R.id.tv_cont, "不存在的公司");
        type(s1, R.id.et_address, "建设路");
        type(s1, R.id.et_phone, "12345");
        refused(s1, R.id.btn_next, "您输入的电话号码格式不正确");
        type(s1, R.id.et_phone, "028-85551234");
        // An enterprise that is not found stops step 1, and the account still has no record.
        refused(s1, R.id.btn_next, "未查询到该企业，请核对企业名称或注册号");
        assertTrue(records(account).isEmpty());
        // A registration number typed in the name field is also accepted, and the step replaces it
        // with the enterprise's name.
        type(s1, R.id.tv_cont, "100102000023456");
        AC_CR_ComplainSecondSteps s2 = clickThrough(s1, R.id.btn_next, AC_CR_ComplainSecondSteps.class);
        assertEquals("西城食品有限公司", text(s1, R.id.tv_cont));

        refused(s2, R.id.btn_next, "请填写投诉人姓名");
        type(s2, R.id.et_accuser_cont, "张三");
        type(s2, R.id.et_accuser_address, "人民路2号");
        type(s2, R.id.et_accuser_phone, "138000");
        refused(s2, R.id.btn_next, "您输入的电话号码格式不正确");
        type(s2, R.id.et_accuser_phone, "13800001111");
        refused(s2, R.id.btn_next, "请选择投诉人文化程度");
        pick(s2, R.id.et_diploma, "ZRB64_2006/XLDM", "30", "大学专科");
        type(s2, R.id.et_job, "高级软件工程技术研究人员");
        refused(s2, R.id.btn_next, "职业长度过长");
        // Emptying the job field, and later the zip field, lets the step pass, so an empty value
        // in these fields is accepted.
        type(s2, R.id.et_job, "");
        type(s2, R.id.et_zip, "6100");
        refused(s2, R.id.btn_next, "您输入的邮政编码格式不正确");
        // After step 1 the record exists, but the provider name is still unset while step 2 keeps
        // refusing.
        assertNull(field(records(account).get(0), "yeAcceptProvider", "name"));
        type(s2, R.id.et_zip, "");
        AC_CR_ComplainThirdSteps s3 = clickThrough(s2, R.id.btn_next, AC_CR_ComplainThirdSteps.class);

        refused(s3, R.id.btn_next, "请填写商品名称");
        type(s3, R.id.et_wareName, "牛奶");
        refused(s3, R.id.btn_next, "请选择投诉基本问题");
        pick(s3, R.id.et_baseIssue, "GS_CH27_2006", "200", "价格问题");
        type(s3, R.id.et_concreteIssue, "过期");
        refused(s3, R.id.btn_next, "请填写涉及金额");
        type(s3, R.id.et_sum, "20");
        date(s3);
        refused(s3, R.id.btn_next, "请选择所在行政区划");
        // Step 3 is refused, so the record keeps isConfirm 0.
        assertEquals("0", field(records(account).get(0), "yeAcceptContent", "isConfirm"));
    }
}
