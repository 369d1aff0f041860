/*
 * Checks the order tab of MainActivity against five seeded orders: two at status 400, one at 500
 * that is hung up with a pending empty-run fee, and two at 600. Each test gets a fresh Host and
 * MainActivity from start() and tears them down in stop(). It reads the visible texts joined by
 * "|" and taps labels by their text. The assertions tie header counts, per-status lists, row
 * buttons and the screens that taps open back to the fields seeded here.
 */
package com.app.antmechanic.home;

import android.content.Intent;

import com.app.antmechanic.Host;
import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.OrderExceptionClassifyActivity;
import com.app.antmechanic.fragment.home.CalendarFragment;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.yn.framework.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order tab as MainActivity starts it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class OrderTabTest {

    /**
     * Built in start() and stopped in stop(); every test acts through it.
     */
    private Host mHost;
    private MainActivity mMain;

    @Before
    public void start() throws Exception {
        // Rows are written with unquoted keys and single quotes. The fields set here
        // (order_status, is_remind, is_hang_up, shipping_futile, shipping_confirm_count) are the
        // ones the tests read back as counts and row buttons.
        mHost = new Host(Host.data(
                "{order_id:'41',order_status:'400',is_remind:'1',customer_name:'甲'}",
                "{order_id:'42',order_status:'400',customer_name:'乙'}",
                "{order_id:'51',order_status:'500',customer_name:'丙',is_hang_up:'1',hang_up_type:'1',futile_status:'0',"
                        + "booking_time:'~1d 09:00',shipping_futile:{id:'F1',amount:'50.00',status:'0',arbitrate_status:'0'}}",
                "{order_id:'61',order_status:'600',customer_name:'丁'}",
                "{order_id:'62',order_status:'600',customer_name:'戊',shipping_confirm_count:1,shipping_confirm:{content:'装好'}}").toString());
        // Started with an ACTION_MAIN intent, as a launcher would start it.
        mMain = mHost.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void stop() {
        mHost.stop();
    }

    /**
     * Joining with "|" lets a test match neighbouring labels, such as a count followed by its
     * label in "1|催单".
     */
    private String screen() {
        return String.join("|", mHost.texts());
    }

    @Test
    public void startsOnTheOrderTabWithBothTabsAdded() {
        // Both fragments must already be in the fragment manager before the 我的 tab is ever
        // selected.
        assertTrue(mMain.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CalendarFragment));
        assertTrue(mMain.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OwnFragment));
        assertTrue(screen().contains("客户：甲"));
        // The worker name belongs to the 我的 tab, so it must stay hidden until that tab is tapped;
        // the tap selects index 3.
        assertFalse(screen().contains("张建国"));
        mHost.tap("我的");
        assertEquals(3, mMain.getYNFragmentManager().getSelectIndex());
        assertTrue(screen().contains("张建国"));
    }

    @Test
    public void headerCountsBlankZeroAndReloadOnATabTap() {
        String screen = screen();
        // The header opens with the remind count 1 (order 41 has is_remind) and the hang-up count
        // 1 (order 51). Labels with no count show no number, which is why 预警 and 售后 sit directly
        // next to each other.
        assertTrue(screen, screen.startsWith("1|催单|1|挂起|"));
        assertTrue(screen, screen.contains("预警|售后|"));
        // The server changes; a tap on a status tab reloads the counts.
        HttpClient.send(R.array.ant_http_cancel_apply_empty_run_1, new String[]{"F1"}, null);
        mHost.settle();
        mHost.tap("待上门");
        assertTrue(screen(), screen().startsWith("1|催单|挂起|"));
    }

    @Test
    public void aPageListsItsStatusWithItsCount() {
        String screen = screen();
        // 待预约 counts the two 400 orders, 41 and 42; the 600 order 丁 is not listed on this page.
        assertTrue(screen, screen.contains("待预约|(2)|"));
        assertTrue(screen.contains("客户：甲") && screen.contains("客户：乙") && !screen.contains("客户：丁"));
        mHost.tap("服务中");
        assertTrue(screen(), screen().contains("服务中|(2)|") && screen().contains("客户：丁") && !screen().contains("客户：甲"));
        mHost.tap("全部");
        // 全部 counts all five seeded rows.
        assertTrue(screen(), screen().contains("全部|(5)|"));
    }

    @Test
    public void rowButtonsFollowTheOrderAndCancelEmptyRunRefreshesTheList() {
        mHost.tap("服务中");
        // [^客]* allows any texts between a customer label and its buttons, but no other customer
        // label, so each button set is pinned to its own row. 丁 has no shipping confirm and gets
        // 添加服务单; 戊 has shipping_confirm_count 1 and gets 查看服务单.
        assertTrue(screen(), screen().matches(".*客户：丁\\|[^客]*\\|配件查验\\|添加服务单\\|遇到问题.*"));
        assertTrue(screen(), screen().matches(".*客户：戊\\|[^客]*\\|配件查验\\|查看服务单\\|遇到问题.*"));
        mHost.tap("待上门");
        // Row 丙 is preceded by its 挂起 mark and offers 撤销空跑费, because its shipping_futile has
        // status 0.
        assertTrue(screen(), screen().matches(".*挂起\\|客户：丙\\|[^客]*\\|撤销空跑费\\|在线沟通.*"));
        mHost.tap("撤销空跑费");
        assertTrue(screen(), screen().contains("确定撤销空跑费申请？"));
        mHost.tap("确定");
        // After the fee is cancelled the row reloads, and 上门签到 takes the place of 撤销空跑费.
        assertTrue(screen(), screen().matches(".*客户：丙\\|[^客]*\\|上门签到\\|在线沟通\\|遇到问题.*"));
        mHost.tap("客户：丙");
        assertTrue(mHost.top() instanceof OrderDetailActivity);
        // The detail receives the row's order id as the orderId extra.
        assertEquals("51", mHost.top().getIntent().getStringExtra("orderId"));
    }

    @Test
    public void aHeaderCountOpensThatTypesOrders() {
        // Tapping the 挂起 count opens the exception list for hung-up orders only, so 丙 appears and
        // 甲 does not.
        mHost.tap("挂起");
        assertTrue(mHost.top() instanceof OrderExceptionClassifyActivity);
        assertTrue(screen(), screen().contains("挂起") && screen().contains("客户：丙") && !screen().contains("客户：甲"));
    }
}
