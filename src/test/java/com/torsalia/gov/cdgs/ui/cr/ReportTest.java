/*
 * Walks a new report from the complaint hub through the notes and all three steps, then checks
 * what the server stored and what the report list shows. The first test covers the login prompt,
 * the agreement gate, lookup by registration number, an anonymous reporter and a group report
 * about a service. The second goes through the validation messages of each step in order, checking
 * after each refusal that the screen went no further and that the record holds only what passed
 * steps sent.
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

/** A new report: 投诉举报 → 举报 → 发起新的举报 → notes → the three steps. */
public class ReportTest extends CrFlow {

    @Test
    public void newAnonymousReportGoesThroughThreeStepsAndIsListed() {
        AC_CR cr = start(AC_CR.class);
        click(cr, R.id.imgb_report);
        assertEquals("请先登录", toast());
        // The login screen is only looked for after the looper has run 800 ms past the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        open(cr, AC_Center_Login.class);
        String account = login();

        click(cr, R.id.imgb_report);
        AC_CR_Reporting list = open(cr, AC_CR_Reporting.class);
        // The list starts empty and shows its no-data mark.
        waitFor(() -> "暂无数据".equals(text(list, R.id.tv_data_mark)));
        click(list, R.id.btn_Complaint);
        AC_CR_Notes2Report notes = open(list, AC_CR_Notes2Report.class);
        // The agree button stays disabled until the checkbox is ticked.
        assertFalse(notes.findViewById(R.id.btn_iagree).isEnabled());
        click(notes, R.id.cBox_agree);
        assertTrue(notes.findViewById(R.id.btn_iagree).isEnabled());
        click(notes, R.id.btn_iagree);
        AC_CR_ReportingFirstSteps s1 = open(notes, AC_CR_ReportingFirstSteps.class);

        // Step 1 by registration number.
        type(s1, R.id.tv_cont, "100105000034567");
        type(s1, R.id.et_address, "天府路");
        AC_CR_ReportingSecondSteps s2 = clickThrough(s1, R.id.btn_next, AC_CR_ReportingSecondSteps.class);

        // Step 2 anonymous: the named fields give way to the anonymous ones; only the phone is needed.
        assertTrue(s2.findViewById(R.id.et_accuser_cont_up).isShown());
        menu(s2, R.id.et_isCryptonym, "是");
        assertFalse(s2.findViewById(R.id.et_accuser_cont_up).isShown());
        assertTrue(s2.findViewById(R.id.et_accuser_cont_down).isShown());
        type(s2, R.id.et_accuser_phone, "13700001111");
        AC_CR_ReportingThirdSteps s3 = clickThrough(s2, R.id.btn_next, AC_CR_ReportingThirdSteps.class);

        // Step 3: a service, reported by a group.
        menu(s3, R.id.et_cont, "服务");
        // Choosing 服务 swaps the goods name field for the service name field.
        assertFalse(s3.findViewById(R.id.et_wareName).isShown());
        assertTrue(s3.findViewById(R.id.et_serviceName).isShown());
        menu(s3, R.id.et_complain_mode, "群体");
        type(s3, R.id.et_serviceName, "宽带安装");
        type(s3, R.id.et_serviceValue, "500");
        pick(s3, R.id.et_baseIssue, "GS_CH27_2006", "301", "格式条款");
        type(s3, R.id.et_concreteIssue, "强制捆绑套餐");
        date(s3);
        pick(s3, R.id.et_area, "GB/T_2260_2002", "100102", "西城区");
        submit(s3, "您的举报已提交成功");
        back(s2, s3);
        back(s1, s2);
        back(notes, s1);
        assertTrue(notes.isFinishing());

        JsonObject r = records(account).get(0);
        // Step 1 was filled by registration number, yet the stored company name is the one the
        // lookup resolved.
        assertEquals("高新电器商行", field(r, "yeAcceptMain", "marname"));
        // Anonymity is stored as orhidden 1 with an empty name, while the phone is still sent.
        assertEquals("1", field(r, "yeAcceptProvider", "orhidden"));
        assertEquals("", field(r, "yeAcceptProvider", "name"));
        assertEquals("13700001111", field(r, "yeAcceptProvider", "tel"));
        // obtype 1 goes with the 服务 choice and appealway 2 with the 群体 mode chosen above.
        assertEquals("1", field(r, "yeAcceptContent", "obtype"));
        assertEquals("宽带安装", field(r, "yeAcceptContent", "mdsename"));
        assertEquals("2", field(r, "yeAcceptContent", "appealway"));
        assertEquals("1", field(r, "yeAcceptContent", "isConfirm"));

        AC_CR_Reporting again = start(AC_CR_Reporting.class);
        ListView lv = again.findViewById(R.id.plistview);
        waitFor(() -> rows(lv).size() == 1);
        // The row text opens with the service name and closes with the status, so both ends are
        // checked, with the row text as the failure message.
        assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith("宽带安装") && rows(lv).get(0).endsWith("处理中"));
    }

    @Test
    public void mistakesInEachStepShowTheirMessageAndGoNoFurther() {
        String account = login();
        AC_CR_ReportingFirstSteps s1 = start(AC_CR_ReportingFirstSteps.class);
        type(s1, R.id.tv_cont, "100109999999999");
        // The address and phone checks run first: the unknown number is only reported once both
        // pass.
        refused(s1, R.id.btn_next, "请填写被举报方地址");
        type(s1, R.id.et_address, "某路");
        type(s1, R.id.et_phone, "0000");
        refused(s1, R.id.btn_next, "您输入的电话号码格式不正确");
        type(s1, R.id.et_phone, "028-85551234");
        refused(s1, R.id.btn_next, "未查询到该企业，请核对企业名称或注册号");
        // A failed lookup stores no record.
        assertTrue(records(account).isEmpty());
        type(s1, R.id.tv_cont, "西城食品");
        type(s1, R.id.et_phone, "");
        AC_CR_ReportingSecondSteps s2 = clickThrough(s1, R.id.btn_next, AC_CR_ReportingSecondSteps.class);
        // The phone cleared after the failed lookup is not sent: the register's phone stands.
        assertEquals("13900000002", field(records(account).get(0), "yeAcceptMain", "tel"));

        type(s2, R.id.et_accuser_phone, "13933334444");
        refused(s2, R.id.btn_next, "请填写举报人姓名");
        type(s2, R.id.et_accuser_cont_up, "王五");
        type(s2, R.id.et_accuser_address_up, "长街5号");
        refused(s2, R.id.btn_next, "请选择举报人文化程度");
        // Going anonymous drops the name and education checks, so the next refusal is about the
        // phone.
        menu(s2, R.id.et_isCryptonym, "是");
        type(s2, R.id.et_accuser_phone, "");
        refused(s2, R.id.btn_next, "请填写举报人电话");
        type(s2, R.id.et_accuser_phone, "13933334444");
        type(s2, R.id.et_zip, "61000a");
        refused(s2, R.id.btn_next, "您输入的邮政编码格式不正确");
        // Refusals in step 2 have sent nothing yet: the provider's phone is still absent from the
        // record.
        assertNull(field(records(account).get(0), "yeAcceptProvider", "tel"));
        type(s2, R.id.et_zip, "610041");
        AC_CR_ReportingThirdSteps s3 = clickThrough(s2, R.id.btn_next, AC_CR_ReportingThirdSteps.class);

        menu(s3, R.id.et_cont, "服务");
        // With 服务 chosen, the service name is the first thing step 3 asks for.
        refused(s3, R.id.btn_next, "请填写服务名称");
        type(s3, R.id.et_serviceName, "快递");
        pick(s3, R.id.et_baseIssue, "GS_CH27_2006", "200", "价格问题");
        refused(s3, R.id.btn_next, "请填写举报具体问题");
        type(s3, R.id.et_concreteIssue, "乱收费");
        refused(s3, R.id.btn_next, "请填写服务价值");
        // While step 3 keeps refusing, the record stays unconfirmed at isConfirm 0.
        assertEquals("0", field(records(account).get(0), "yeAcceptContent", "isConfirm"));
    }
}
