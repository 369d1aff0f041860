/*
 * Keeps a JSON data file in memory, with its relative time tokens rewritten as clock times at
 * load, and answers each request name through call, which wraps the handler's result in a
 * code/msg/data object; a Fail gives its own code and message, and a JSON or runtime error gives
 * 500. Every dispatch first runs tick, so manual hangs whose clear time has passed end before the
 * request is handled. Handlers change the shared order, message and add-money records in place and
 * take new record ids from one counter, mSeq. Order results come from view, which returns a copy
 * whose image names are turned into URLs under base plus "images/". page builds HTML for product
 * details and help pages, and gives null when there is no such page.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app server's data and rules: the data file held in memory and the work of each request the arrays
 * name. Data times "~Nd HH:mm" / "~Nm" (from now) are resolved at load. List tabs (status): 1 = 300,400; 2 = 500;
 * 3 = 600,700; 4 = 800,900; 0 = all. Types: 8 remind, 11 hung, 10 early warning, 12 after-sale (order_type 3).
 * hang_up_type: 1 empty-run fee, 2 added charge, 3 refund, 4 by hand, 5 transfer/return; settling the cause ends the hang.
 */
class AntData {

    private static final Pattern REL = Pattern.compile("\"~(-?\\d+)([dm])(?: (\\d\\d):(\\d\\d))?\"");
    private static final String[] REVIEW = {"待审核", "商家已同意", "申请未通过", "已撤销"};
    private final JSONObject mRoot, mProfile;
    private final JSONArray mOrders, mMessages, mAddMoney, mRegions;
    private int mSeq = 9000;

    static class Fail extends Exception {
        final int code;
        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    AntData(String text) {
        try {
            mRoot = new JSONObject(resolve(text));
            mOrders = array("orders");
            mMessages = array("messages");
            mAddMoney = array("add_money");
            mRegions = array("regions");
            if (!mRoot.has("profile")) mRoot.put("profile", new JSONObject());
            mProfile = mRoot.getJSONObject("profile");
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad data file: " + e.getMessage(), e);
        }
    }

    JSONObject call(String name, Map<String, String> p, String base) {
        try {
            return ok(dispatch(name, p, base));
        } catch (Fail f) {
            return fail(f.code, f.getMessage());
        } catch (JSONException | RuntimeException e) {
            return fail(500, "数据错误：" + e.getMessage());
        }
    }

    static JSONObject ok(Object data) {
        return obj("code", 200, "msg", "", "data", data);
    }

    static JSONObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private Object dispatch(String name, Map<String, String> p, String base) throws Fail, JSONException {
        tick();
        String id = p.getOrDefault("id", "");
        JSONObject o, r;
        JSONArray a;
        switch (name) {
            case "ant_http_order_count":
                String[] keys = {"remind", "hang_up", "early_warning", "fix"}, types = {"8", "11", "10", "12"};
                r = new JSONObject();
                for (int i = 0; i < keys.length; i++) r.put(keys[i], list("0", types[i], base).length());
                return r;
            case "ant_http_order_list":
                a = list(p.get("status"), p.get("type"), base);
                return obj("count", a.length(), "list", a);
            case "ant_http_order_detail":
                return view(need(p), base);
            case "ant_http_message_latest":
                a = of(mMessages, need(p));
                r = a.optJSONObject(a.length() - 1);
                if (r == null) return obj("count", 0, "data", "");
                String text = empty(r.optString("content")) ? "[图片]" : r.optString("content");
                return obj("count", a.length(), "data", r.optString("user_info") + "：" + text, "create_time", r.optString("create_time"));
            case "ant_http_message_list":
                a = of(mMessages, need(p));
                for (int i = 0; i < a.length(); i++) {
                    r = a.getJSONObject(i).put("is_read", "1");
                    a.put(i, copy(r).put("images", urls(base, r.optJSONArray("images"))));
                }
                return a;
            case "ant_http_message_send":
                o = need(p);
                check(!empty(p.get("content")), "请输入内容");
                r = obj("message_id", String.valueOf(++mSeq), "order_id", o.getString("order_id"), "user_type", "技工", "user_info",
                        mProfile.optString("uname"), "content", p.get("content"), "images", new JSONArray(), "create_time", now(), "is_read", "1");
                mMessages.put(r);
                return r;
            case "ant_http_own_info":
                return profile(base);
            case "ant_http_official":
                return mRoot.getJSONObject("official");
            case "ant_http_region":
                String parent = empty(p.get("area_id")) ? "0" : p.get("area_id");
                check("0".equals(parent) || find(mRegions, "area_id", parent) != null, 404, "地区不存在");
                a = new JSONArray();
                for (int i = 0; i < mRegions.length(); i++) {
                    r = mRegions.getJSONObject(i);
                    if (parent.equals(r.optString("parent_id"))) a.put(obj("area_id", r.getString("area_id"), "area_name", r.getString("area_name")));
                }
                return a;
            case "ant_http_save_region":
                return saveRegion(p, base);
            case "ant_add_skill":
                a = mProfile.has("worker_skill") ? mProfile.getJSONArray("worker_skill") : new JSONArray();
                r = mRoot.has("skills") ? mRoot.getJSONObject("skills") : new JSONObject();
                for (String s : p.getOrDefault("skill_ids", "").split(",")) {
                    if (!s.trim().isEmpty() && find(a, "id", s.trim()) == null) a.put(obj("id", s.trim(), "name", r.optString(s.trim())));
                }
                mProfile.put("worker_skill", a);
                return a;
            case "ant_http_accept_order":
                o = need(p);
                check(is(o, "300"), "订单已被抢或已接单");
                o.put("order_status", "400").put("accept_time", now());
                return view(o, base);
            case "ant_http_booking_time":
                o = state(need(p), "当前状态不能预约", "400", "500");
                long at = time(p.get("booking_time"));
                check(at > 0, "预约时间格式错误");
                check(at > System.currentTimeMillis(), "预约时间不能早于当前时间");
                o.put("booking_time", format(new Date(at))).put("order_status", "500");
                return obj("order_id", o.getString("order_id"), "booking_time", o.getString("booking_time"), "order_status", "500");
            case "ant_door_in_sign":
                return signIn(state(need(p), "当前状态不能签到", "500"), p.get("longitude"), p.get("latitude"), base);
            case "ant_order_action_image":
            case "ant_ok_check_upload_image":
                boolean before = "ant_order_action_image".equals(name);
                o = state(need(p), "当前状态不能上传照片", before ? "600" : "700");
                return photos(o, p, before ? "700" : "800", before ? "1" : "2", base);
            case "ant_http_service_form":
                o = need(p);
                check(is(o, "600", "700"), "当前状态不能提交服务单");
                check(!empty(p.get("content")), "请填写服务内容");
                r = obj("order_id", o.getString("order_id"), "content", p.get("content"), "images", new JSONArray(), "sign_img", "", "create_time", now());
                o.put("shipping_confirm", r).put("shipping_confirm_count", 1);
                return r;
            case "ant_http_hang":
                o = state(need(p), "当前状态不能挂起", "400", "500", "600", "700");
                check(!empty(p.get("reason")), "请选择挂起类型");
                hang(o, "4", p.get("reason"), p.get("remark"));
                o.put("clear_hang_time", format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
                return view(o, base);
            case "ant_http_cancel_hang":
                o = need(p);
                check(hung(o), "订单未挂起");
                check(!"0".equals(o.optString("futile_status")) && !"1".equals(o.optString("is_refund")) && !"1".equals(sub(o, "shipping_futile",
                        "arbitrate_status")) && !"1".equals(sub(o, "order_increase", "arbitrate_status")), "订单有待处理的申请，不能恢复服务");
                resume(o);
                return view(o, base);
            case "ant_http_cancel_apply_empty_run":
            case "ant_http_cancel_apply_empty_run_1":
                o = byRecord("shipping_futile", "id", id, "空跑费申请不存在");
                r = o.getJSONObject("shipping_futile");
                check(cancellable(r, "status"), "空跑费申请已处理");
                r.put("status", "3").put("updated_at", now());
                o.put("futile_status", "3");
                resumeIf(o, "1");
                return r;
            case "ant_http_worker_arbitrate_cancel":
            case "ant_http_worker_arbitrate_cancel_1":
                String type = p.get("type");
                check("2".equals(type) || "3".equals(type), "仲裁类型错误");
                boolean run = "2".equals(type);
                String key = run ? "shipping_futile" : "order_increase";
                o = byRecord(key, run ? "id" : "order_increase_id", id, "申请不存在");
                check("1".equals(sub(o, key, "arbitrate_status")), "没有进行中的仲裁");
                o.remove(key);
                o.put("exception_type", "");
                if (run) o.put("futile_status", "");
                resumeIf(o, run ? "1" : "2");
                return obj("order_id", o.getString("order_id"), "id", id, "type", type, "is_hang_up", o.optString("is_hang_up"));
            case "ant_http_cancel_add_money":
                o = need(p);
                check(id.equals(sub(o, "order_increase", "order_increase_id")), 404, "加价申请不存在");
                r = o.getJSONObject("order_increase");
                check(cancellable(r, "increase_status"), "加价申请已处理");
                r.put("increase_status", "3").put("increase_status_name", REVIEW[3]);
                o.remove("order_increase");
                resumeIf(o, "2");
                return r;
            case "ant_http_empty_run_detail":
                o = byRecord("shipping_futile", "id", id, "空跑费申请不存在");
                r = copy(o.getJSONObject("shipping_futile"));
                return r.put("order_id", o.getString("order_id")).put("cellphone", sub(o, "business", "cellphone"))
                        .put("status_name", REVIEW[Math.min(3, Math.max(0, r.optInt("status", 3)))]);
            case "ant_http_apply_empty_run":
            case "ant_http_apply_add_money":
                return apply(need(p), name.endsWith("empty_run"), money(p.get("amount")), p.get("remark"));
            case "ant_http_add_money_list":
                return of(mAddMoney, need(p));
            case "ant_http_collect_money":
                r = find(mAddMoney, "order_dividend_id", id);
                check(r != null, 404, "款项不存在");
                check("1".equals(r.optString("dividend_status")), "该款项不可收取");
                r.put("dividend_status", "2").put("dividend_status_name", "已收款").put("collected_at", now())
                        .put("pay_type", empty(p.get("pay_type")) ? "3" : p.get("pay_type"));
                resumeIf(order(r.optString("order_id")), "2");
                return r;
            case "ant_http_refund_info":
                o = byRecord("refund_info", "id", id, "退单申请不存在");
                return copy(o.getJSONObject("refund_info")).put("order_id", o.getString("order_id")).put("pay_amount", o.optString("pay_amount"));
            case "ant_http_refund_review":
                return refundReview(id, p.get("status"), p.get("amount"));
            case "ant_http_apply_refund":
            case "ant_http_turn_order":
                boolean turn = "ant_http_turn_order".equals(name);
                o = state(need(p), turn ? "当前状态不能转单" : "当前状态不能退单", "400", "500", "600", "700");
                check(!empty(p.get("reason")), "请填写原因");
                r = obj("reason", p.get("reason"), "status", "0", "create_time", now());
                o.put(turn ? "turn_apply" : "back_apply", r);
                hang(o, "5", turn ? "申请转单" : "申请退单", p.get("reason"));
                return r;
            case "ant_http_complain_detail":
                o = byRecord("complain", "id", id, "客诉不存在");
                return copy(o.getJSONObject("complain")).put("order_id", o.getString("order_id"));
        }
        throw new Fail(404, "接口不存在");
    }

    JSONObject order(String id) {
        return find(mOrders, "order_id", id);
    }

    private JSONObject need(Map<String, String> p) throws Fail {
        JSONObject o = order(p.get("order_id"));
        check(o != null, 404, "订单不存在");
        return o;
    }

    /** o when it is in one of statuses and not hung, else Fail(400, msg). */
    private static JSONObject state(JSONObject o, String msg, String... statuses) throws Fail {
        check(is(o, statuses) && !hung(o), msg);
        return o;
    }

    /** The order whose record key has idKey = id. */
    private JSONObject byRecord(String key, String idKey, String id, String msg) throws Fail {
        for (int i = 0; i < mOrders.length() && !empty(id); i++) {
            if (id.equals(sub(mOrders.optJSONObject(i), key, idKey))) return mOrders.optJSONObject(i);
        }
        throw new Fail(404, msg);
    }

    /** The records of array that belong to order o (the same objects). */
    private static JSONArray of(JSONArray array, JSONObject o) throws JSONException {
        String id = o.getString("order_id");
        JSONArray list = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (id.equals(array.getJSONObject(i).optString("order_id"))) list.put(array.getJSONObject(i));
        }
        return list;
    }

    private JSONArray list(String status, String type, String base) throws Fail, JSONException {
        String[] tabs = {"", "300,400", "500", "600,700", "800,900"};
        String tab = empty(status) ? "0" : status;
        check(tab.matches("[0-4]"), "订单状态错误");
        JSONArray list = new JSONArray();
        for (int i = 0; i < mOrders.length(); i++) {
            JSONObject o = mOrders.getJSONObject(i);
            if (("0".equals(tab) || is(o, tabs[Integer.parseInt(tab)].split(","))) && (empty(type) || ofType(o, type))) list.put(view(o, base));
        }
        return list;
    }

    private boolean ofType(JSONObject o, String type) throws Fail {
        int status = o.optInt("order_status");
        if ("8".equals(type)) return "1".equals(o.optString("is_remind")) && status < 800;
        if ("11".equals(type)) return hung(o) && status < 1000;
        if ("10".equals(type)) return deadline(o) > 0 && deadline(o) < System.currentTimeMillis();
        if ("12".equals(type)) return o.optInt("order_type") == 3 && status < 1000;
        throw new Fail(400, "订单类型错误");
    }

    /** Book within 2 h of accepting, sign in at the booked time, completion within 6 h of signing in; 0 = none. */
    private long deadline(JSONObject o) {
        if (hung(o)) return 0;
        if (is(o, "400")) return time(o.optString("accept_time")) + 2 * 3600000L;
        if (is(o, "500")) return time(o.optString("booking_time"));
        return is(o, "600", "700") ? time(o.optString("sign_time")) + 6 * 3600000L : 0;
    }

    /** The stored order plus image urls, increase_arr, read_message_count, remaining_time, grab_time_left, is_warning. */
    private JSONObject view(JSONObject stored, String base) throws JSONException {
        JSONObject o = copy(stored), last = null, form = o.optJSONObject("shipping_confirm");
        JSONArray products = o.optJSONArray("products"), images = o.optJSONArray("image"), records = of(mAddMoney, o), messages = of(mMessages, o);
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject d = products.getJSONObject(i);
            d.put("package_ex_1", url(base, d.optString("package_ex_1"))).put("finish_ex_1", url(base, d.optString("finish_ex_1")));
        }
        for (int i = 0; images != null && i < images.length(); i++) {
            images.getJSONObject(i).put("img_name", url(base, images.getJSONObject(i).optString("img_name")));
        }
        if (form != null) form.put("images", urls(base, form.optJSONArray("images")));
        double total = 0;
        for (int i = 0; i < records.length(); i++) {
            if (!"3".equals(records.getJSONObject(i).optString("dividend_status"))) total += (last = records.getJSONObject(i)).optDouble("amount", 0);
        }
        if (last != null) {
            o.put("increase_arr", obj("order_dividend_id", last.optString("order_dividend_id"), "dividend_status", last.optString("dividend_status"),
                    "dividend_total", money(total), "pay_user_type", last.optString("user_type_name")));
        }
        int unread = 0;
        for (int i = 0; i < messages.length(); i++) unread += "0".equals(messages.getJSONObject(i).optString("is_read")) ? 1 : 0;
        o.put("read_message_count", unread);
        long deadline = deadline(stored), left = deadline - System.currentTimeMillis();
        if (deadline > 0) {
            String step = is(stored, "400") ? "预约" : is(stored, "500") ? "上门" : "完工";
            o.put("remaining_time", obj("text", step + (left > 0 ? "剩余" : "已超时") + duration(Math.abs(left)), "color", left > 0 ? "51B379" : "FF3B30"));
        }
        if (is(stored, "300")) o.put("grab_time_left", Math.max(0, 1800 - (System.currentTimeMillis() - time(o.optString("dispatch_time"))) / 1000));
        return o.put("is_warning", deadline > 0 && left < 0 ? "1" : "0");
    }

    /** 500 → 600 with the location and its distance to the order's location. */
    private JSONObject signIn(JSONObject o, String longitude, String latitude, String base) throws Fail, JSONException {
        double lng, lat;
        try {
            lng = Double.parseDouble(longitude);
            lat = Double.parseDouble(latitude);
        } catch (RuntimeException e) {
            throw new Fail(400, "还未获取经纬度");
        }
        o.put("sign_location", obj("longitude", longitude, "latitude", latitude)).put("sign_time", now()).put("order_status", "600");
        String[] at = o.optString("location").split(",");
        if (at.length == 2) {
            double lng2 = Double.parseDouble(at[0].trim()), lat2 = Double.parseDouble(at[1].trim());
            double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
            o.put("sign_distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
        }
        return view(o, base);
    }

    /** cate 1: before-service photos 600 → 700 (after the service form); cate 2: completion photos 700 → 800. */
    private JSONObject photos(JSONObject o, Map<String, String> p, String to, String cate, String base) throws Fail, JSONException {
        check(!"1".equals(cate) || o.optJSONObject("shipping_confirm") != null, "请先提交服务单");
        JSONArray images = o.has("image") ? o.getJSONArray("image") : new JSONArray();
        int n = images.length();
        for (String key : new String[]{"img1", "img2", "img3"}) {
            String url = p.get(key);
            if (empty(url)) continue;
            String name = url.contains("/images/") ? url.substring(url.lastIndexOf("/images/") + 8) : url;
            images.put(obj("cate_type", cate, "img_name", name, "create_time", now()));
        }
        check(images.length() > n, "请上传照片");
        o.put("image", images).put("order_status", to);
        if ("800".equals(to)) o.put("finish_time", now());
        return view(o, base);
    }

    /**
     * An empty-run fee (shipping_futile) or an added charge (order_increase). Agreed at once when business.auto_agree_futile /
     * auto_agree_increase is "1" (added to the order; an added charge becomes a record to collect), else it waits and hangs the order.
     */
    private JSONObject apply(JSONObject o, boolean emptyRun, double amount, String remark) throws Fail, JSONException {
        String orderId = o.getString("order_id"), text = remark == null ? "" : remark;
        check(is(o, "500", "600", "700"), emptyRun ? "当前状态不能申请空跑费" : "当前状态不能申请加价");
        check(!"0".equals(emptyRun ? o.optString("futile_status") : sub(o, "order_increase", "increase_status")), "已有待审核的申请");
        check(amount > 0, "请输入正确的金额");
        boolean auto = "1".equals(sub(o, "business", emptyRun ? "auto_agree_futile" : "auto_agree_increase"));
        String status = auto ? "1" : "0";
        JSONObject record;
        if (emptyRun) {
            record = obj("id", "F" + (++mSeq), "order_id", orderId, "amount", money(amount), "reason", empty(text) ? "空跑" : text,
                    "remark", text, "status", status, "arbitrate_status", "0", "create_time", now(), "updated_at", now());
            o.put("shipping_futile", record).put("futile_status", status);
        } else {
            record = obj("order_increase_id", "I" + (++mSeq), "amount", money(amount), "remark", text, "increase_status", status,
                    "increase_status_name", REVIEW[auto ? 1 : 0], "arbitrate_status", "0", "update_time", now());
            o.put("order_increase", record);
        }
        if (!auto) {
            hang(o, emptyRun ? "1" : "2", emptyRun ? "空跑费申请" : "加价申请", text);
            return record;
        }
        o.put("pay_amount", money(o.optDouble("pay_amount", 0) + amount));
        JSONObject assess = o.optJSONObject("assess_amount");
        if (assess != null) {
            assess.put("order_amount", money(assess.optDouble("order_amount", 0) + amount));
            assess.put("total_amount", money(assess.optDouble("total_amount", 0) + amount));
        }
        if (!emptyRun) {
            mAddMoney.put(obj("order_dividend_id", "D" + (++mSeq), "order_id", orderId, "amount", money(amount), "remark", text, "dividend_status", "1",
                    "dividend_status_name", "待收款", "is_collect_money", 0, "pay_type", "", "user_type", 2, "user_type_name", "业主", "create_time", now()));
        }
        return record;
    }

    /** "1" agrees: the amount (at most what was paid) is refunded, 1000 when nothing is left, else 900; "2" refuses (arbitration). */
    private JSONObject refundReview(String id, String status, String amountText) throws Fail, JSONException {
        JSONObject o = byRecord("refund_info", "id", id, "退单申请不存在"), refund = o.getJSONObject("refund_info");
        check("1".equals(o.optString("is_refund")) && "0".equals(refund.optString("status")), "退单申请已处理");
        check("1".equals(status) || "2".equals(status), "审核结果错误");
        if ("2".equals(status)) {
            refund.put("status", "2").put("is_service", "1");
            o.put("is_refund", "0").put("question_sid", 31);
            return obj("status", "2", "amount", "0.00");
        }
        double paid = o.optDouble("pay_amount", 0), amount = empty(amountText) ? refund.optDouble("amount", 0) : money(amountText);
        check(amount >= 0 && amount <= paid + 0.001, "退款金额不能超过订单金额");
        refund.put("status", "1").put("refund_amount", money(amount));
        o.put("is_refund", "0").put("pay_amount", money(paid - amount)).put("order_status", paid - amount < 0.01 ? "1000" : "900").put("is_finance_check", "0");
        resume(o);
        return obj("status", "1", "amount", money(amount));
    }

    /** A hang by hand ends by itself at clear_hang_time. */
    private void tick() throws JSONException {
        for (int i = 0; i < mOrders.length(); i++) {
            JSONObject o = mOrders.getJSONObject(i);
            long end = time(o.optString("clear_hang_time"));
            if (hung(o) && "4".equals(o.optString("hang_up_type")) && end > 0 && end < System.currentTimeMillis()) resume(o);
        }
    }

    private void hang(JSONObject o, String type, String reason, String remark) throws JSONException {
        o.put("is_hang_up", "1").put("hang_up_type", type).put("question_sname", reason).put("hang_remark", remark == null ? "" : remark).put("hang_time", now());
    }

    private void resume(JSONObject o) throws JSONException {
        o.put("is_hang_up", "0").put("hang_up_type", "0");
        o.remove("clear_hang_time");
        o.remove("question_sname");
        o.remove("hang_remark");
    }

    private void resumeIf(JSONObject o, String type) throws JSONException {
        if (o != null && hung(o) && type.equals(o.optString("hang_up_type"))) resume(o);
    }

    private JSONObject profile(String base) throws JSONException {
        return copy(mProfile).put("head_img", url(base, mProfile.optString("head_img")));
    }

    /** The four ids must form a chain from a province down to a street. */
    private JSONObject saveRegion(Map<String, String> p, String base) throws Fail, JSONException {
        String parent = "0";
        StringBuilder names = new StringBuilder();
        JSONObject work = mProfile.has("work_info") ? copy(mProfile.getJSONObject("work_info")) : new JSONObject();
        for (String key : new String[]{"province_id", "city_id", "district_id", "street_id"}) {
            JSONObject r = find(mRegions, "area_id", p.get(key));
            check(r != null && parent.equals(r.optString("parent_id")), "请选择完整的地区");
            names.append(names.length() == 0 ? "" : " ").append(r.getString("area_name"));
            work.put(key, parent = r.getString("area_id"));
        }
        work.put("resident_address", empty(p.get("address")) ? names.toString() : p.get("address").trim());
        mProfile.put("work_info", work).put("updated_at", now());
        return profile(base);
    }

    /** product_details.html?id=…, help/ (index) and help/&lt;key&gt;.html; null when there is no such page. */
    String page(String path, Map<String, String> p, String base) {
        try {
            StringBuilder sb = new StringBuilder();
            if ("product_details.html".equals(path)) {
                for (int i = 0; i < mOrders.length(); i++) {
                    JSONArray products = mOrders.getJSONObject(i).optJSONArray("products");
                    for (int j = 0; products != null && j < products.length(); j++) {
                        JSONObject d = products.getJSONObject(j), skills = mRoot.optJSONObject("skills");
                        if (!d.optString("product_id").equals(p.get("id"))) continue;
                        return html(d.optString("product_name"), "<p>类目：" + (skills == null ? "" : skills.optString(d.optString("product_cate_id")))
                                + "</p><h3>安装注意事项</h3><p>" + d.optString("other_notice") + "</p><h3>完工要求</h3><p>" + d.optString("finish_notice")
                                + "</p><p><img src=\"" + url(base, d.optString("package_ex_1")) + "\" width=\"45%\"> <img src=\""
                                + url(base, d.optString("finish_ex_1")) + "\" width=\"45%\"></p>");
                    }
                }
                return null;
            }
            JSONObject help = mRoot.optJSONObject("help");
            String key = path.startsWith("help/") ? path.substring(5) : null;
            if (help == null || key == null) return null;
            if (key.isEmpty() || "index.html".equals(key)) {
                for (Iterator<String> it = help.keys(); it.hasNext(); ) {
                    String k = it.next();
                    sb.append("<li><a href=\"").append(base).append("app/help/").append(k).append(".html\">")
                            .append(help.getJSONObject(k).optString("title")).append("</a></li>");
                }
                return html("帮助中心", "<ul>" + sb + "</ul>");
            }
            JSONObject page = key.endsWith(".html") ? help.optJSONObject(key.substring(0, key.length() - 5)) : null;
            JSONArray items = page == null ? null : page.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) sb.append("<li>").append(items.getString(i)).append("</li>");
            return page == null ? null : html(page.optString("title"), "<ol>" + sb + "</ol>");
        } catch (JSONException e) {
            return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static String url(String base, String name) {
        return empty(name) || name.startsWith("http") ? name : base + "images/" + name;
    }

    private static JSONArray urls(String base, JSONArray names) {
        JSONArray list = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) list.put(url(base, names.optString(i)));
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; value != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null && value.equals(array.optJSONObject(i).optString(key))) return array.optJSONObject(i);
        }
        return null;
    }

    private JSONArray array(String key) throws JSONException {
        if (!mRoot.has(key)) mRoot.put(key, new JSONArray());
        return mRoot.getJSONArray(key);
    }

    private static String sub(JSONObject o, String key, String field) {
        return o.optJSONObject(key) == null ? "" : o.optJSONObject(key).optString(field);
    }

    private static boolean is(JSONObject o, String... statuses) {
        return java.util.Arrays.asList(statuses).contains(o.optString("order_status"));
    }

    /** An application pending (0) or refused (2), and not under arbitration, can be cancelled. */
    private static boolean cancellable(JSONObject record, String statusKey) {
        String status = record.optString(statusKey);
        return ("0".equals(status) || "2".equals(status)) && !"1".equals(record.optString("arbitrate_status"));
    }

    private static boolean hung(JSONObject o) {
        return "1".equals(o.optString("is_hang_up"));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void check(boolean ok, String msg) throws Fail {
        check(ok, 400, msg);
    }

    private static void check(boolean ok, int code, String msg) throws Fail {
        if (!ok) throw new Fail(code, msg);
    }

    private static double money(String text) throws Fail {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "请输入正确的金额");
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String duration(long ms) {
        long minutes = ms / 60000, hours = minutes / 60, days = hours / 24;
        return days > 0 ? days + "天" + hours % 24 + "小时" : hours > 0 ? hours + "小时" + minutes % 60 + "分" : minutes + "分";
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /** Milliseconds of "yyyy-MM-dd HH:mm[:ss]", or 0. */
    private static long time(String text) {
        try {
            String t = text.trim();
            SimpleDateFormat format = new SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.US);
            format.setLenient(false);
            return format.parse(t).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The data file with each time value "~Nd HH:mm" (N days from today) or "~Nm" (N minutes from now) written out. */
    private static String resolve(String text) {
        Matcher m = REL.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            if ("d".equals(m.group(2))) {
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                c.set(Calendar.HOUR_OF_DAY, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                c.set(Calendar.MINUTE, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
                c.set(Calendar.SECOND, 0);
            } else {
                c.add(Calendar.MINUTE, Integer.parseInt(m.group(1)));
            }
            m.appendReplacement(sb, '"' + format(c.getTime()) + '"');
        }
        return m.appendTail(sb).toString();
    }
}
