/*
 * Each test serves several patched orders, opens OrderDetailActivity for one order after another
 * and drives the screens by their visible text through Host. It asserts on the texts shown and on
 * the class of the top activity. host adds the same add_money record for order 9 and three
 * messages for order 1 to every run. The 3000 dp tall screen keeps the long detail page inside the
 * window, where Host's visible-rect checks can reach all of it.
 */
package com.app.antmechanic;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.antmechanic.activity.leavemessage.LeaveMessageActivity;
import com.app.antmechanic.activity.order.*;
import com.app.antmechanic.controller.OrderDetailNewController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The hung, exception and money states of the order detail and the screens behind them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class OrderExceptionFlowTest {
    /**
     * A patch fragment for a hung order; its trailing comma lets it sit in the middle of an order
     * literal.
     */
    private static final String HUNG = "order_status:'600',is_hang_up:'1',";
    private Host h;

    private void host(String... orders) throws Exception {
        JSONObject d = Host.data(orders);
        // A collectable add_money record tied to order 9; inPageActions ends by expecting its id
        // D1.
        d.getJSONArray("add_money").put(new JSONObject("{order_dividend_id:'D1',order_id:'9',amount:'30.00',dividend_status:'1',dividend_status_name:'待收款',is_collect_money:1}"));
        // Each string splits at ':' into user_type, user_info and content. All three messages
        // belong to order 1 and are unread.
        for (String m : new String[]{"商家:店家:请尽快", "技工:张师傅:已上门", "客服:平台:已核实"})
            d.getJSONArray("messages").put(new JSONObject().put("order_id", "1").put("user_type", m.split(":")[0]).put("user_info", m.split(":")[1])
                    .put("content", m.split(":")[2]).put("is_read", "0").put("create_time", "~-9m"));
        // Each call replaces h, and the @After method stops only the latest one; every test here
        // calls host exactly once.
        h = new Host(d.toString());
    }

    private void open(String id) {
        // Each open pushes a new detail activity without closing the earlier ones, so a reopen
        // shows the server's state after the last action.
        h.start(OrderDetailActivity.class, new Intent().putExtra("orderId", id));
        idle();
    }

    private void idle() {
        // First advances the main looper by one second, so delayed posts run, then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        h.settle();
    }

    private void tap(String... texts) {
        // The failure message lists every visible text.
        for (String t : texts) assertTrue(t + " in " + h.texts(), h.tap(t));
    }

    private boolean sees(String text) {
        // Texts are joined with '|' and checked by substring, so a check can match part of one
        // text or span two neighbouring texts; "商家|" in complaintExceptionChat relies on the
        // separator.
        return String.join("|", h.texts()).contains(text);
    }

    /**
     * Writes the amount straight into the top screen's field with id amount, without a tap.
     */
    private void input(String amount) {
        ((EditText) h.top().findViewById(R.id.amount)).setText(amount);
    }

    private boolean stopped() {
        // Counts as stopped only when the main button is disabled and the operation layout is
        // hidden.
        return !h.top().findViewById(R.id.button).isEnabled() && !h.top().findViewById(R.id.operationAlterLayout).isShown();
    }

    @After
    public void stop() {
        h.stop();
    }

    @Test
    public void inPageActions() throws Exception {
        // Adds a question name, a remark and a pending shipping_futile to order 2.
        String run = "question_sname:'空跑费申请',hang_remark:'业主不在家',shipping_futile:{id:'F1',status:'0',arbitrate_status:'0'}";
        host("{order_id:'1'," + HUNG + "hang_up_type:'4',question_sname:'等待配件',hang_remark:'业主外出'}",
                "{order_id:'2'," + HUNG + "hang_up_type:'1',futile_status:'0'," + run + "}",
                "{order_id:'3'," + HUNG + "hang_up_type:'1',futile_status:'2',shipping_futile:{id:'F3',status:'2',arbitrate_status:'1'}}",
                "{order_id:'4'," + HUNG + "hang_up_type:'2',order_increase:{order_increase_id:'I4',increase_status:'2',arbitrate_status:'1'}}",
                "{order_id:'9'," + HUNG + "hang_up_type:'2'}");
        open("1");
        assertTrue(sees("等待配件") && sees("业主外出") && stopped());
        // The second tap confirms the dialog the first one opens.
        tap("恢复服务", "确定");
        assertTrue(sees("服务中") && !sees("恢复服务") && !stopped());
        // Reopens to check that the resumed state came back from the server.
        open("1");
        assertTrue(sees("服务中"));
        open("2");
        assertTrue(sees("业主不在家") && sees("空跑费申请") && sees("待审核") && stopped());
        // The notice dialog is dismissed first, then the application is revoked and the revoke is
        // confirmed.
        tap("我知道了", "撤销空跑费", "确定");
        assertFalse(sees("空跑费申请") || sees("撤销空跑费"));
        // Order 3 holds an empty-run application under arbitration and order 4 an increase under
        // arbitration; both go through the same walk.
        for (String id : new String[]{"3", "4"}) {
            open(id);
            assertTrue(sees("仲裁中") && stopped());
            tap("撤销仲裁", "确定");
            assertTrue(sees("服务中") && !sees("仲裁中"));
            open(id);
            assertTrue(sees("服务中") && !stopped());
        }
        open("9");
        tap("收款");
        assertTrue(h.top() instanceof AddMoneyDetailNewActivity && sees("D1"));
    }

    @Test
    public void detailScreensReturnCancels() throws Exception {
        // Two update times. Order 4 pairs the young one with its empty-run application, and order
        // 5 with its increase; the walks expect the application with the young time to be the one
        // shown.
        String old = "updated_at:'~-2d 10:00',update_time:'~-2d 10:00'", young = "updated_at:'~-1d 10:00',update_time:'~-1d 10:00'";
        host("{order_id:'1'," + HUNG + "hang_up_type:'1',futile_status:'0',shipping_futile:{id:'F1',amount:'50.00',status:'0',arbitrate_status:'0'}}",
                "{order_id:'2'," + HUNG + "hang_up_type:'1',futile_status:'2',shipping_futile:{id:'F2',amount:'60.00',status:'2',arbitrate_status:'1'}}",
                "{order_id:'3'," + HUNG + "hang_up_type:'2',order_increase:{order_increase_id:'I3',amount:'30.00',increase_status:'2',arbitrate_status:'1'}}",
                "{order_id:'4',order_status:'600',futile_status:'2',shipping_futile:{id:'F4',amount:'40.00',status:'2'," + young
                        + "},order_increase:{order_increase_id:'I4',increase_status:'2'," + old + "}}",
                "{order_id:'5',order_status:'600',futile_status:'2',shipping_futile:{id:'F5',status:'2'," + old
                        + "},order_increase:{order_increase_id:'I5',increase_status:'2'," + young + "}}");
        String e = "空跑费申请", a = "加价申请";
        // Each walk lists the order id, the text that opens the application screen, the revoke
        // button, the text that must show and the text that must not.
        String[][] walks = {{"1", "待审核", "撤销空跑费", e, a}, {"2", "仲裁中", "撤销仲裁", e, a}, {"3", "仲裁中", "撤销仲裁", a, e},
                {"4", "申请未通过", "撤销空跑费", e, a}, {"5", "申请未通过", "撤销加价", a, e}};
        for (String[] w : walks) {
            open(w[0]);
            // Only some orders raise the notice dialog, so it is dismissed only when it is shown.
            if (sees("我知道了")) tap("我知道了");
            assertTrue(sees(w[3]) && !sees(w[4]));
            tap(w[1]);
            // == compares references, and w[3] holds either the e or the a object itself, so this
            // picks the expected screen class.
            assertEquals(w[3] == e ? EmptyRunDetailActivity.class : AddMoneyDetailActivity.class, h.top().getClass());
            tap(w[2], "确定");
            assertTrue(h.top() instanceof OrderDetailActivity && !sees(w[3]));
        }
    }

    @Test
    public void refundReview() throws Exception {
        // The fragment closes the order_id quote and ends inside the refund id. "{order_id:'1" +
        // refund + "1'}}" gives order 1 the refund id R1.
        String refund = "'," + HUNG + "is_refund:'1',refund_info:{is_service:'0',status:'0',id:'R";
        host("{order_id:'1" + refund + "1'}}", "{order_id:'2" + refund + "2'}}", "{order_id:'3" + refund + "3'}}",
                "{order_id:'4'," + HUNG + "question_sid:30,question_sname:'退单协商',refund_info:{id:'R4',is_service:'1'}}");
        // Each walk lists the order id, the amount typed, the button pressed and the text expected
        // afterwards; order 3 rejects with an empty amount.
        String[][] walks = {{"1", "150", "同意退款", "已关闭"}, {"2", "50", "同意退款", "待核销"}, {"3", "", "拒绝", "退单仲裁"}};
        for (String[] w : walks) {
            open(w[0]);
            assertTrue(sees("下单方发起退单申请") && stopped());
            tap("退单审核");
            assertTrue(h.top() instanceof ApplyReturnMoneyActivity);
            input(w[1]);
            tap(w[2], "确定");
            assertTrue(w[3], sees(w[3]));
        }
        // Order 4's refund is a service question; the assertions expect it shown as negotiation
        // and not as arbitration.
        open("4");
        assertTrue(sees("退单协商") && !sees("退单仲裁"));
    }

    @Test
    public void problemApplications() throws Exception {
        // The two %s fill the business's auto-agree flags: order 1 auto-agrees empty runs, order 3
        // auto-agrees increases, and orders 2 and 4 auto-agree neither.
        String biz = "order_status:'600',business:{cellphone:'1',auto_agree_futile:'%s',auto_agree_increase:'%s'}}";
        host("{order_id:'1'," + String.format(biz, 1, 0), "{order_id:'2'," + String.format(biz, 0, 0),
                "{order_id:'3'," + String.format(biz, 0, 1), "{order_id:'4'," + String.format(biz, 0, 0));
        // Each walk lists the order id, the submit button and a text expected on the detail page
        // after submitting.
        String[][] walks = {{"1", "申请空跑费", "200.00"}, {"2", "申请空跑费", "撤销空跑费"}, {"3", "申请加价", "200.00"}, {"4", "申请加价", "加价申请已提交"}};
        for (String[] w : walks) {
            open(w[0]);
            tap("遇到问题");
            input("50");
            tap(w[1]);
            assertTrue(w[2] + h.texts(), h.top() instanceof OrderDetailActivity && sees(w[2]));
        }
        // Checked once after all the walks; ShadowToast remembers every toast shown during the
        // test.
        assertTrue(ShadowToast.showedToast("商家自动同意空跑费申请") && ShadowToast.showedToast("商家自动同意加价"));
    }

    @Test
    public void complaintExceptionChat() throws Exception {
        host("{order_id:'1',order_status:'400',complain:{id:'K1',status_name:'处理中',content:'师傅迟到'},is_exception:'1',"
                + "reason:{exception:'墙体不平'},exception_reason:{create_time:'2026-01-02 10:00',remark:'需加固'}}");
        open("1");
        // Expects the order 1 messages from host and a visible unread-count badge.
        assertTrue(sees("平台：已核实") && h.top().findViewById(R.id.chatNum).isShown() && sees("客诉反馈"));
        tap("处理中");
        assertTrue(h.top() instanceof WorkDetailActivity && sees("投诉内容：师傅迟到"));
        h.top().finish();
        idle();
        // Reflection reads the detail screen's private controller while that screen is on top; it
        // is used again further down.
        Field f = OrderDetailActivity.class.getDeclaredField("mOrderDetailNewController");
        f.setAccessible(true);
        OrderDetailNewController c = (OrderDetailNewController) f.get(h.top());
        tap("在线沟通");
        assertTrue(h.top() instanceof LeaveMessageActivity);
        assertTrue(sees("商家|") && sees("张师傅") && sees("客服|") && sees("已核实"));
        h.top().finish();
        idle();
        tap("留言：");
        assertTrue(h.top() instanceof LeaveMessageActivity);
        h.top().finish();
        idle();
        // After both message screens are opened and closed, the badge is expected to be hidden.
        assertFalse(h.top().findViewById(R.id.chatNum).isShown());
        // Switches the controller to item "A1002" directly, then idles before the tap.
        c.setViewItem(c.get("A1002"));
        idle();
        tap("异常原因");
        assertTrue(sees("提交时间：2026-01-02 10:00") && sees("异常原因：墙体不平") && sees("备注说明：需加固"));
    }
}
