package com.beltato.petielovepet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beltato.petielovepet.Others.MapsActivity;
import com.beltato.petielovepet.Others.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules pages, opened by the account page's rules button, and the shop map they open. */
@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest {

    private static RulesActivity open(Intent intent) {
        return Robolectric.buildActivity(RulesActivity.class, intent).setup().visible().get();
    }

    /** Taps the view of the rules page's toolbar that shows the text, or has it as description. */
    private static void tap(RulesActivity rules, String text, int flags) {
        ArrayList<View> views = new ArrayList<>();
        rules.findViewById(R.id.toolbar).findViewsWithText(views, text, flags);
        views.get(0).performClick();
    }

    @Test
    public void rulesButtonPageOpensTheShopMapAndUpClosesIt() throws Exception {
        RulesActivity rules = open(new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class));
        AppRun.show(rules, "rules");
        assertEquals("免責＆私隱條例", rules.getSupportActionBar().getTitle());

        tap(rules, "地圖", View.FIND_VIEWS_WITH_TEXT);
        MapsActivity maps = AppRun.follow(rules, MapsActivity.class);
        AppRun.show(maps, "maps");
        TextView map = (TextView) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("Sample Shop Limited 示例商店有限公司 (22.266271, 114.236726)\ncamera (22.266271, 114.236726)",
                map.getText().toString());

        tap(rules, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(rules.isFinishing());
    }

    @Test
    public void ruleItemChoosesThePage() {
        String[][] pages = {{"", "免責＆私隱條例"}, {"0", "常見問題"}, {"1", "送貨條款"}, {"2", "私隱條款"},
                {"3", "退貨及換貨條款"}, {"4", "聯絡我們"}, {"5", "關於我們"}};
        for (String[] page : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class).putExtra("rule_item", page[0]);
            assertEquals(page[1], open(intent).getSupportActionBar().getTitle());
        }
    }
}
