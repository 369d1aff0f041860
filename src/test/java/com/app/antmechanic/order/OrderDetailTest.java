/*
 * Drives OrderDetailActivity through Host with seeded orders. It checks what each work status and
 * exception state shows, and what taps lead to: dialogs, toasts, other activities, dial and
 * settings intents, and photo uploads. Tests either start MainActivity and tap a customer row, or
 * call open(), which starts the detail directly by order id. All helpers share the field h. open()
 * creates it only on its first call, so a loop of opens reuses one data set, and stop() tears it
 * down after the test. Album answers go through pick(), which waits for the upload to end.
 */
package com.app.antmechanic.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.Host;
import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.*;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.util.data.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The order detail as a tap on an order opens it, from load to the end of the job. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OrderDetailTest {

    /**
     * stop() dereferences this, so each test must create it through open(), grab() or its own
     * body.
     */
    private Host h;

    @After
    public void stop() {
        h.stop();
    }

    /**
     * Builds h only while it is null, so later calls reuse the first call's orders and may pass
     * none. A negative auto sends auto=0; any other value sends auto=1 with autoType=auto. For
     * example, open("1", 14, …) sends auto=1 and autoType=14. goBookTime is true on every call.
     */
    private Activity open(String id, int auto, String... orders) throws Exception {
        if (h == null) h = new Host(Host.data(orders).toString());
        return h.start(OrderDetailActivity.class, new Intent().putExtra("orderId", id).putExtra("goBookTime", true)
                .putExtra("auto", auto < 0 ? 0 : 1).putExtra("autoType", auto));
    }

    private String screen() {
        return String.join("|", h.texts());
    }

    /**
     * Each text is matched as a substring of the joined screen, so one text may span neighbouring
     * labels, as in "奖惩|-20.00".
     */
    private void has(String... texts) {
        for (String t : texts) assertTrue(t + " in " + screen(), screen().contains(t));
    }

    /**
     * Taps in the given order and fails at the first text that Host cannot tap.
     */
    private void tap(String... texts) {
        for (String t : texts) assertTrue(t + " in " + screen(), h.tap(t));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps without handing on, and returns the intent the tap started (a dial, the settings). */
    private Intent started(String text) {
        // Clicks each touchable TextView whose text matches exactly, in every root. The next
        // started intent is read before settling, so it is the one this click queued.
        for (View root : h.roots()) for (View v : root.getTouchables())
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        h.settle();
        return i;
    }

    /** Answers the album intent with a file, as a gallery would. */
    private void pick(Activity a, byte[] image) throws Exception {
        // The file sits in the activity's cache directory, and its file URI is returned as the
        // result of an image GET_CONTENT request.
        File f = File.createTempFile("pick", ".png", a.getCacheDir());
        Files.write(f.toPath(), image);
        shadowOf(a).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        later(100);
        // Waits in 50 ms steps while "上传中..." is visible, up to 100 steps (about 5 s); an upload
        // that never ends is left for the next assertion to catch.
        for (int i = 0; i < 100 && screen().contains("上传中..."); i++) later(50);
    }

    private void later(long ms) throws Exception {
        // Real sleep lets background work progress. The paused main looper is then advanced by the
        // same span so that delayed posts run.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        h.settle();
    }

    private void back() {
        // Finishes the top activity so the one below is on top for the next tap.
        h.top().finish();
        h.settle();
    }

    @Test
    public void rendersAnInstallOrderAndAnAfterSaleOrder() throws Exception {
        // Order 7 is an urgent install order (order_type 2) for two workers, with product 5 in
        // category 99, extra 角阀 x2 and an assessed amount of -20.00. Order 8 is an after-sale
        // order (order_type 3) that points back to 7. The has() calls map these fields to labels.
        h = new Host(Host.data("{order_id:'7',customer_name:'甲',order_type:2,products:[{product_id:'5',product_name:'灯',product_cate_id:'99',product_extra:[{extra_type_name:'角阀',extra_num:'2'}]}],a_status:'3',is_urgent:'1',worker_number:2,business_booking_time:'2026-01-02 10:00',"
                        + "assess_score_count:1,assess_amount:{order_amount:'150.00',total_amount:'130.00',amount:'-20.00'}}",
                "{order_id:'8',customer_name:'乙',order_type:3,fix_order_id:'7'}").toString());
        h.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        tap("客户：甲");
        has("[送+装]", "签收", "急", "技工x2", "2026-01-02 10:00", "灯", "角阀x2", "安装学习", "请尽快预约", "奖惩|-20.00");
        // 灯 opens the study page; once back, the study label reads 已学习.
        tap("稍后预约", "灯");
        assertTrue(h.top() instanceof WebActivity);
        back();
        has("已学习");
        tap("价格明细");
        has("150.00");
        tap("如何获得预约奖励？");
        assertTrue(h.top() instanceof WebActivity);
        back();
        tap("客服");
        has("在线客服\n张建国\nJG20931");
        back();
        back();
        tap("客户：乙");
        has("[售后]", "售后订单", "查看原订单 >", "--/--", "售后订单请先联系业主");
    }

    @Test
    public void showsThePanelOfEachWorkStatus() throws Exception {
        // Each row gives a status code, its label and its main button. An empty button string
        // matches any screen.
        String[][] keys = {{"500", "待上门", "上门签到"}, {"600", "服务中", "配件查验"}, {"700", "服务中", "上传完工图"},
                {"800", "待确认", "扫码确认"}, {"900", "待核销", ""}, {"901", "已核销", ""}, {"1000", "已关闭", ""}};
        String[] orders = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
            orders[i] = "{order_id:'" + keys[i][0] + "',order_status:'" + keys[i][0].replace("901", "900") + "',is_finance_check:'" + (i == 5 ? 1 : 0) + "'}";
        for (String[] key : keys) {
            // All the orders are passed on each call, but only the first call builds h, so they
            // are seeded once.
            open(key[0], -1, orders);
            has(key[1], key[2]);
            back();
        }
    }

    @Test
    public void showsThePanelOfEachExceptionState() throws Exception {
        // Shared prefix: blank merchant and customer phones, followed by is_hang_up, whose value
        // starts each row's second column.
        String hang = "{business:{cellphone:''},customer_mobile:'',is_hang_up:";
        String[][] keys = {{"1", "'1',order_id:'1',question_sname:'等配件',hang_remark:'缺角阀'}", "等配件|缺角阀|恢复服务|联系商家"},
                {"2", "'1',order_id:'2',refund_info:{is_service:'1',id:'9'},question_sid:31}", "退单仲裁|在线沟通|联系商家"},
                {"3", "'1',order_id:'3',is_refund:'1',refund_info:{id:'9'}}", "下单方发起退单申请|退单审核"},
                {"4", "'1',order_id:'4',increase_arr:{dividend_status:1,order_dividend_id:'5'}}", "联系业主|收款"},
                {"5", "'1',order_id:'5',futile_status:'0',shipping_futile:{id:'F',status:'0',reason:'业主不在'}}", "空跑费申请|撤销空跑费|空跑费申请已提交"},
                {"6", "'1',order_id:'6',shipping_futile:{id:'F',status:'2',arbitrate_status:'1'}}", "空跑费申请|仲裁中|撤销仲裁"},
                {"7", "'1',order_id:'7',order_increase:{order_increase_id:'I',increase_status:'2',arbitrate_status:'1'}}", "加价申请|仲裁中"},
                {"8", "'0',order_id:'8',order_status:'A1002',is_exception:'1',reason:{exception:'地址错误'}}", "异常原因|：地址错误"},
                {"9", "'0',order_id:'9',order_status:'A1005',shipping_futile:{reason:'拒绝'}}", "空跑申请已被拒绝|空跑费申请"}};
        String[] orders = new String[keys.length];
        for (int i = 0; i < keys.length; i++) orders[i] = hang + keys[i][1];
        for (String[] key : keys) {
            open(key[0], -1, orders);
            has(key[2].split("\\|"));
            // Orders 1 and 4 hit the blank phones from the prefix, so the contact taps toast
            // instead of dialling.
            if (key[0].equals("1")) {
                tap("联系商家");
                assertEquals("没有商家电话，请联系客户", toast());
            } else if (key[0].equals("4")) {
                tap("联系业主");
                assertEquals("没有电话，请联系客服", toast());
            }
            back();
        }
    }

    @Test
    public void contactsTheMerchantAndTheOwnerByPhone() throws Exception {
        // Unlike the rows above, these rows set no blank phones, so each contact tap starts a tel:
        // intent.
        open("1", -1, "{order_id:'1',is_hang_up:'1'}", "{order_id:'2',is_hang_up:'1',increase_arr:{dividend_status:1}}");
        assertEquals("tel:075583002345", started("联系商家").getDataString());
        back();
        // No orders are passed, since h already holds both from the first call.
        open("2", -1);
        assertEquals("tel:13700002222", started("联系业主").getDataString());
    }

    @Test
    public void moreMenuOpensTurnOrderAndSingleBack() throws Exception {
        open("1", -1, "{order_id:'1',order_status:'500'}");
        tap("我知道了", "更多", "申请转单");
        assertTrue(h.top() instanceof TurnOrderActivity);
        back();
        tap("更多", "申请退单");
        assertTrue(h.top() instanceof SingleBackActivity);
    }

    /**
     * Seeds one order at status 300 whose product is in category cate, opens it from the list and
     * taps 立即接单. Whether the category matches the user's skills decides what follows.
     */
    private void grab(String cate) throws Exception {
        h = new Host(Host.data("{order_id:'3',order_status:'300',customer_name:'甲',products:[{product_id:'5',product_name:'灯',product_cate_id:'" + cate + "'}]}").toString());
        h.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        tap("客户：甲", "我知道了", "立即接单");
    }

    @Test
    public void grabWithTheSkillAcceptsAndMovesToBooking() throws Exception {
        grab("12");
        // With the matching category 12, the accept dialog appears, and 暂不接单 leaves MainActivity
        // on top.
        tap("暂不接单");
        assertTrue(h.top() instanceof MainActivity);
        tap("客户：甲", "我知道了", "立即接单");
        has("是否确定接单吗？", "接单后请在2小时内联系业主");
        tap("确定");
        has("待预约", "开始预约");
    }

    @Test
    public void grabWithoutTheSkillNeedsTheStudyAndAddsTheSkill() throws Exception {
        grab("99");
        // Category 99 is not yet a skill, so the first tap toasts. Opening 灯 and coming back
        // counts as the study, and accepting then adds 99 to the user's skills.
        assertEquals("当前技能不匹配，请学习一下，点击上面学习", toast());
        tap("灯");
        back();
        tap("立即接单", "确定");
        has("待预约");
        assertTrue(UserInfo.isUserSkill(Collections.singleton("99")));
    }

    @Test
    public void booksATimeFromTheGuide() throws Exception {
        open("1", -1, "{order_id:'1'}");
        tap("立即预约");
        assertTrue(h.top() instanceof BookingTimeOperationActivity);
        tap("确定");
        // The booked time is written in full with zero seconds, for example 2026-01-02 10:00:00.
        assertTrue(screen().matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00.*"));
        has("待上门", "上门签到", "请在约定时间内上门");
    }

    @Test
    public void dealAutoClicksTheActionOfTheRow() throws Exception {
        // autoType 14 on a hung-up order makes the detail press the resume action by itself;
        // later(600) gives the delay time to pass.
        open("1", 14, "{order_id:'1',is_hang_up:'1'}");
        later(600);
        has("您确定将此订单恢复正常服务状态?");
        tap("确定");
        has("待预约");
    }

    @Test
    public void signsInWithGpsOffWithoutLocationAndDone() throws Exception {
        // With GPS off, sign-in asks for location and 去打开 starts the location settings. With GPS
        // on at 0,0 it toasts that no fix is known yet, and only a real coordinate signs in.
        Host.device(false, 0, 0);
        open("1", -1, "{order_id:'1',order_status:'500'}");
        assertTrue(h.top().findViewById(R.id.map).isShown());
        tap("我知道了", "上门签到");
        has("APP需要有定位权限，请打开");
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", started("去打开").getAction());
        Host.device(true, 0, 0);
        tap("上门签到");
        assertEquals("还未获取经纬度，请稍后在试", toast());
        Host.device(true, 114.026, 22.529);
        tap("上门签到", "确定");
        has("服务中", "签到成功", "添加服务单");
    }

    @Test
    public void photoStepsWithAFailedUploadThenServiceFormAndQr() throws Exception {
        // Album results from pick() are delivered to this detail activity, even while another
        // screen is on top.
        Activity a = open("1", -1, "{order_id:'1',order_status:'600'}");
        tap("配件查验");
        assertTrue(h.top() instanceof ServiceOkOrderActivity);
        tap("提交服务单");
        assertEquals("请填写服务内容", toast());
        ((EditText) h.top().findViewById(R.id.input)).setText("换角阀");
        tap("提交服务单");
        has("查看服务单");
        tap("查看服务单");
        has("服务内容：换角阀");
        back();
        tap("配件查验", "相册");
        // Empty bytes make the upload fail and leave a retry tile. The confirm button then refuses
        // with a toast until × removes that photo and a good one is added.
        pick(a, new byte[0]);
        has("上传失败\n点击重试");
        tap("确定上传服务前照片");
        assertEquals("图片上传失败..请点击重新上传", toast());
        tap("×", "+ 添加照片", "相册");
        pick(a, new byte[]{1, 2, 3});
        tap("确定上传服务前照片");
        has("服务中", "上传完工图");
        tap("上传完工图", "相册");
        pick(a, new byte[]{4, 5});
        tap("上传完工图");
        has("完成", "待确认", "待业主确认");
        tap("我知道了", "扫码确认");
        // 扫码确认 shows a countdown until automatic confirmation.
        assertTrue(screen().matches(".*剩.*自动确认.*"));
    }

    @Test
    public void completionWithAPendingCollectionOpensIt() throws Exception {
        // order_type 4 with is_apply_receipt 0 sends the completion step to the collection screen.
        open("1", -1, "{order_id:'1',order_status:'700',order_type:4,is_apply_receipt:0}");
        tap("上传完工图");
        assertTrue(h.top() instanceof DaiGetMoneyActivity);
    }
}
