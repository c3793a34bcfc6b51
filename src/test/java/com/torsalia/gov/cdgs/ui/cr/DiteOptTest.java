/*
 * Drives the dictionary pickers as a report's step 3 uses them and checks what comes back. The
 * first test opens AC_DiteOpt from the brand and area fields, drills from a top list into a node's
 * children, and follows the choice back to step 3 and on into the stored record. The second starts
 * AC_DiteOptChild directly with a Title and Url extra and checks that choosing a leaf two levels
 * down finishes the top level, with the leaf entity as its result.
 */
package com.torsalia.gov.cdgs.ui.cr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torsalia.gov.cdgs.entity.Entity_BaseData;
import com.torsalia.sdjh.gov.cdgs.R;

import java.util.Arrays;

import org.junit.Test;

/** The dictionary picker, driven from a report's third step: top level, a node's children, the leaf returned. */
public class DiteOptTest extends CrFlow {

    @Test
    public void pickerDrillsIntoNodesAndReturnsTheChosenLeaf() {
        String account = login();
        AC_CR_ReportingThirdSteps s3 = reportStep2(
                step1(AC_CR_ReportingFirstSteps.class, AC_CR_ReportingSecondSteps.class, "东城百货"));

        drain(s3);
        click(s3, R.id.et_brandName);
        AC_DiteOpt brands = open(s3, AC_DiteOpt.class);
        assertEquals("品牌名称", text(brands, R.id.tv_title));
        ListView top = brands.findViewById(R.id.plistview);
        // Rows load after the picker opens, so the test waits for the first one before comparing
        // the whole list.
        waitFor(() -> rows(top).size() > 0);
        assertEquals(Arrays.asList("家用电器", "服装鞋帽", "食品饮料", "无品牌"), rows(top));
        AC_DiteOpt appliances = tapThrough(brands, top, "家用电器", AC_DiteOpt.class);
        // Drilling into a node leaves the top-level picker open, unlike the child picker in the
        // second test.
        assertFalse(brands.isFinishing());
        ListView level2 = appliances.findViewById(R.id.plistview);
        waitFor(() -> rows(level2).size() > 0);
        assertEquals(Arrays.asList("国产电器品牌", "进口电器品牌"), rows(level2));
        // Position 1 picks the first listed row, 国产电器品牌, so positions count one leading row before
        // the data; the area pick below uses 5 for the fifth district, 高新区.
        level2.performItemClick(null, 1, 1);
        // The chosen leaf passes back through both picker levels before step 3 shows its label.
        back(brands, appliances);
        back(s3, brands);
        assertEquals("国产电器品牌", text(s3, R.id.et_brandName));

        drain(s3);
        click(s3, R.id.et_area);
        AC_DiteOpt areas = open(s3, AC_DiteOpt.class);
        ListView districts = areas.findViewById(R.id.plistview);
        waitFor(() -> rows(districts).size() > 0);
        assertEquals(Arrays.asList("东城区", "西城区", "南城区", "北城区", "高新区"), rows(districts));
        districts.performItemClick(null, 5, 5);
        back(s3, areas);
        assertEquals("高新区", text(s3, R.id.et_area));

        pick(s3, R.id.et_baseIssue, "GS_CH27_2006", "200", "价格问题");
        type(s3, R.id.et_wareName, "冰箱");
        type(s3, R.id.et_concreteIssue, "虚标能效");
        type(s3, R.id.et_sum, "2999");
        date(s3);
        submit(s3, "您的举报已提交成功");
        JsonObject r = records(account).get(0);
        // The record keeps the dictionary codes 1001 and 100105, not the labels that step 3
        // displays.
        assertEquals("1001", field(r, "yeAcceptContent", "brandname"));
        assertEquals("100105", field(r, "yeAcceptContent", "accscedistrict"));
    }

    @Test
    public void childPickerClosesEachLevelOnceALeafIsChosen() {
        AC_DiteOptChild brands = start(AC_DiteOptChild.class,
                new Intent().putExtra("Title", "品牌名称").putExtra("Url", "ZD_50012"));
        ListView top = brands.findViewById(R.id.plistview);
        waitFor(() -> rows(top).size() > 0);
        AC_DiteOptChild appliances = tapThrough(brands, top, "家用电器", AC_DiteOptChild.class);
        ListView level2 = appliances.findViewById(R.id.plistview);
        waitFor(() -> rows(level2).size() > 0);
        // Position 2 is the second listed row, 进口电器品牌, which the returned entity must carry.
        level2.performItemClick(null, 2, 2);
        back(brands, appliances);
        // Choosing a leaf on the second level also finishes the top level, which hands the leaf on
        // as its own result.
        assertTrue(brands.isFinishing());
        Entity_BaseData leaf = (Entity_BaseData) shadowOf(brands).getResultIntent().getSerializableExtra("Entity");
        assertEquals("进口电器品牌", leaf.businname);
    }
}
