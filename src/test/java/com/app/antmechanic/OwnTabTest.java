/*
 * Tests MainActivity's profile tab and the screens it opens. start copies base.json's profile,
 * overwrites the given keys, stops any previous Host and starts a new one with MainActivity, so
 * each own() call runs against fresh server data. Most checks compare the visible texts joined in
 * order. Exact runs check the layout order, and endsWith checks what the newest window shows.
 */
package com.app.antmechanic;

import android.content.Intent;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.OwnLevelActivity;
import com.app.antmechanic.activity.own.QualityRetentionMoneyActivity;
import com.app.antmechanic.activity.own.UserBaseInfoActivity;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.util.data.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The profile tab of MainActivity and the screens it opens, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnTabTest {

    private Host h;

    @After
    public void stop() {
        h.stop();
    }

    /** Starts MainActivity with base.json's profile changed by these key, value pairs. */
    private void start(Object... kv) throws Exception {
        JSONObject data = Host.data(), p = data.getJSONObject("profile");
        // Keys sit at even indexes and are cast to String, each followed by its value; an odd
        // number of arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        // Stops the previous server before its replacement starts.
        if (h != null) {
            h.stop();
        }
        h = new Host(data.toString());
        h.start(MainActivity.class, new Intent());
    }

    private String own(Object... kv) throws Exception {
        start(kv);
        // Taps the tab by its label; whether the tap succeeded is not checked here.
        h.tap("我的");
        return texts();
    }

    private String texts() {
        return String.join("|", h.texts());
    }

    @Test
    public void badgeAndTipRow() throws Exception {
        // signed with a member level: the level shows and opens the level page; tip 1
        String t = own("amount", "12.5", "score", "2.4");
        // The amount "12.5" must appear as "￥12.50"; the tip text ends with a space before the
        // separator.
        assertTrue(t, t.contains("张建国|银牌技工|工号：JG20931|已实名认证|￥12.50|余额|96|服务分|★★☆☆☆|评分|您的资料尚未完善 |去完善 >"));
        h.tap("银牌技工");
        assertEquals(OwnLevelActivity.class, h.top().getClass());
        // unsigned: no level page; tip 2 without study shows no row
        t = own("is_zhi_money", "0", "contract", "0", "tips_type", "2", "is_study", "0", "real_name_status", "3");
        assertTrue(t, t.contains("未签约|工号：JG20931|实名认证未通过，请重新提交|￥1268.50"));
        // No " >" anywhere means no tip row with a link is shown.
        assertFalse(t, t.contains(" >"));
        h.tap("未签约");
        // Tapping the unsigned label must leave MainActivity on top.
        assertEquals(MainActivity.class, h.top().getClass());
        // the trial label wins over the agent's; tip 2 while studying
        t = own("is_agents", "1", "is_try_use", "1", "tips_type", "2", "real_name_status", "1");
        // With both the agent flag and the trial flag set, the trial label is expected.
        assertTrue(t, t.contains("试单|工号：JG20931|实名认证审核中"));
        assertTrue(t, t.contains("缴纳诚信保证金获取优质订单|去缴纳 >"));
        h.tap("去缴纳 >");
        assertEquals(QualityRetentionMoneyActivity.class, h.top().getClass());
    }

    @Test
    public void improveWindowOnlyOnProfileTab() throws Exception {
        start("uname", "李工");
        // the profile has loaded while the order tab shows
        assertEquals("李工", UserInfo.getUserMode().getUname());
        // The user model was already filled from the profile, yet the improve prompt must not show
        // while the order tab is open.
        assertFalse(texts().contains("完善资料"));
        h.tap("我的");
        // endsWith holds because the prompt is the newest window, so its texts come last.
        assertTrue(texts().endsWith("完善资料|请先填写常驻地区，以便为您派单|去完善"));
        h.tap("去完善");
        assertEquals(UserBaseInfoActivity.class, h.top().getClass());
    }

    @Test
    public void reminderAfter90Days() throws Exception {
        start("updated_at", "~-91d 10:00", "work_info", new JSONObject("{resident_address:'广东省'}"));
        assertTrue(texts().endsWith("温馨提示|您的资料已经长时间没有更新，是否需要修改？|无需修改|马上修改"));
        h.tap("马上修改");
        assertEquals(UserBaseInfoActivity.class, h.top().getClass());
        // The flag key is built from the profile's updatedAt, and its value must be "1" after
        // choosing to update.
        assertEquals("1", PersonUserInfo.getUserValue("update_own_info_" + UserInfo.getUserMode().getUpdatedAt()));
        h.top().finish();
        // Finishing and settling pops the screen back to MainActivity.
        h.settle();
        h.tap("我的");
        assertFalse(texts().contains("温馨提示"));
    }

    @Test
    public void regionPickerSavesAndRestores() throws Exception {
        JSONObject data = Host.data();
        // Adds a district under parent 110000, so that picking the second province later shows it.
        data.getJSONArray("regions").put(new JSONObject("{area_id:'110101',area_name:'东城区',parent_id:'110000'}"));
        h = new Host(data.toString());
        h.start(UserBaseInfoActivity.class, new Intent());
        h.tap("常住地区：");
        assertTrue(texts().endsWith("选择地区|请选择|广东省|北京市"));
        h.tap("广东省");
        h.tap("深圳市");
        h.tap("南山区");
        assertTrue(texts().endsWith("选择地区|广东省|深圳市|南山区|请选择|粤海街道"));
        h.tap("粤海街道");
        assertTrue(texts().endsWith("常住地区：|广东省 深圳市 南山区 粤海街道"));
        // reopened: the saved choice is restored; a new pick above clears the levels below
        h.start(UserBaseInfoActivity.class, new Intent());
        // The second start has pushed a new UserBaseInfoActivity, which must restore the saved
        // choice.
        h.tap("常住地区：");
        // The last level's name appears twice in the run.
        assertTrue(texts().endsWith("选择地区|广东省|深圳市|南山区|粤海街道|粤海街道"));
        h.tap("广东省");
        h.tap("北京市");
        // Picking a new level clears every level below it.
        assertTrue(texts().endsWith("选择地区|北京市|请选择|东城区"));
        // saved on the server: the profile no longer prompts
        h.start(MainActivity.class, new Intent());
        // A third start shows MainActivity again, to check the saved region on the profile tab.
        h.tap("我的");
        assertFalse(texts().contains("完善资料"));
    }

    @Test
    public void headOpensItsPicture() throws Exception {
        // The head view has no text to tap, so it is clicked directly through the fragment tagged
        // "own".
        own();
        ((MainActivity) h.top()).getSupportFragmentManager().findFragmentByTag("own").getView().findViewById(R.id.head).performClick();
        h.settle();
        assertEquals(PhotoActivity.class, h.top().getClass());
        // The expected URL is built from the yn.host property, so it carries the running server's
        // port.
        assertEquals(System.getProperty("yn.host") + "images/sample_head.png", h.top().getIntent().getStringExtra("url"));
    }
}
