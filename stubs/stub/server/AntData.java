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
 * Stand-in for the app server's data and rules: the data file (orders, add_money records,
 * messages, regions, profile, official, skills, help) held in memory, and the work of each request
 * the arrays name. Times written "~Nd HH:mm" (N days from today) or "~Nm" (N minutes from now) in
 * the data file are resolved when it is loaded.
 * Order-list tabs (CalendarDetailFragment.STATUS): "1" = 300, 400 (to grab, to book); "2" = 500
 * (to sign in); "3" = 600, 700 (in service); "4" = 800, 900 (to confirm, to verify); "0" = all.
 * Types (CalendarFragment.TYPE, open orders only): 8 remind, 11 hung, 10 early warning (see
 * deadline), 12 after-sale (order_type 3).
 * hang_up_type says why an order is hung: 1 empty-run fee, 2 added charge, 3 refund, 4 by hand,
 * 5 transfer or return application; settling that cause ends the hang.
 */
class AntData {

    private static final Pattern REL = Pattern.compile("~(-?\\d+)([dm])(?: (\\d\\d):(\\d\\d))?");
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
            mRoot = (JSONObject) resolve(new JSONObject(text));
            mOrders = array(mRoot, "orders");
            mMessages = array(mRoot, "messages");
            mAddMoney = array(mRoot, "add_money");
            mRegions = array(mRoot, "regions");
            if (!mRoot.has("profile")) {
                mRoot.put("profile", new JSONObject());
            }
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
        try {
            return obj("code", 200, "msg", "", "data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject fail(int code, String msg) {
        try {
            return obj("code", code, "msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object dispatch(String name, Map<String, String> p, String base) throws Fail, JSONException {
        tick();
        String id = p.containsKey("id") ? p.get("id") : "";
        JSONObject o;
        switch (name) {
            case "ant_http_order_count": {
                String[] keys = {"remind", "hang_up", "early_warning", "fix"}, types = {"8", "11", "10", "12"};
                JSONObject counts = new JSONObject();
                for (int i = 0; i < keys.length; i++) {
                    counts.put(keys[i], list("0", types[i], base).length());
                }
                return counts;
            }
            case "ant_http_order_list": {
                JSONArray list = list(p.get("status"), p.get("type"), base);
                return obj("count", list.length(), "list", list);
            }
            case "ant_http_order_detail":
                return view(need(p), base);
            case "ant_http_message_latest":
                return latest(need(p));
            case "ant_http_message_list":
                return messages(need(p), base);
            case "ant_http_message_send": {
                o = need(p);
                check(!empty(p.get("content")), "请输入内容");
                JSONObject m = obj("message_id", String.valueOf(++mSeq), "order_id", o.getString("order_id"), "user_type", "技工",
                        "user_info", mProfile.optString("uname"), "content", p.get("content"), "images", new JSONArray(),
                        "create_time", now(), "is_read", "1");
                mMessages.put(m);
                return m;
            }
            case "ant_http_own_info":
                return profile(base);
            case "ant_http_official":
                return mRoot.getJSONObject("official");
            case "ant_http_region":
                return regions(p.get("area_id"));
            case "ant_http_save_region":
                return saveRegion(p, base);
            case "ant_add_skill":
                return addSkill(p.get("skill_ids"));
            case "ant_http_accept_order":
                o = need(p);
                check(is(o, "300"), "订单已被抢或已接单");
                o.put("order_status", "400").put("accept_time", now());
                return view(o, base);
            case "ant_http_booking_time": {
                o = need(p);
                check(is(o, "400", "500") && !hung(o), "当前状态不能预约");
                long at = time(p.get("booking_time"));
                check(at > 0, "预约时间格式错误");
                check(at > System.currentTimeMillis(), "预约时间不能早于当前时间");
                o.put("booking_time", format(new Date(at))).put("order_status", "500");
                return obj("order_id", o.getString("order_id"), "booking_time", o.getString("booking_time"), "order_status", "500");
            }
            case "ant_door_in_sign":
                return signIn(need(p), p.get("longitude"), p.get("latitude"), base);
            case "ant_order_action_image":
                return photos(need(p), p, "600", "700", "1", base);
            case "ant_ok_check_upload_image":
                return photos(need(p), p, "700", "800", "2", base);
            case "ant_http_service_form": {
                o = need(p);
                check(is(o, "600", "700"), "当前状态不能提交服务单");
                check(!empty(p.get("content")), "请填写服务内容");
                JSONObject form = obj("order_id", o.getString("order_id"), "content", p.get("content"), "images", new JSONArray(),
                        "sign_img", "", "create_time", now());
                o.put("shipping_confirm", form).put("shipping_confirm_count", 1);
                return form;
            }
            case "ant_http_hang":
                o = need(p);
                check(is(o, "400", "500", "600", "700") && !hung(o), "当前状态不能挂起");
                check(!empty(p.get("reason")), "请选择挂起类型");
                hang(o, "4", p.get("reason"), p.get("remark"));
                o.put("clear_hang_time", format(new Date(System.currentTimeMillis() + 3 * 86400000L)));
                return view(o, base);
            case "ant_http_cancel_hang":
                o = need(p);
                check(hung(o), "订单未挂起");
                check(!"0".equals(o.optString("futile_status")) && !"1".equals(o.optString("is_refund"))
                        && !"1".equals(sub(o, "shipping_futile", "arbitrate_status"))
                        && !"1".equals(sub(o, "order_increase", "arbitrate_status")), "订单有待处理的申请，不能恢复服务");
                resume(o);
                return view(o, base);
            case "ant_http_cancel_apply_empty_run":
            case "ant_http_cancel_apply_empty_run_1": {
                o = byRecord("shipping_futile", "id", id, "空跑费申请不存在");
                JSONObject f = o.getJSONObject("shipping_futile");
                check("0".equals(f.optString("status")), "空跑费申请已处理");
                f.put("status", "3").put("updated_at", now());
                o.put("futile_status", "3");
                resumeIf(o, "1");
                return f;
            }
            case "ant_http_worker_arbitrate_cancel":
            case "ant_http_worker_arbitrate_cancel_1": {
                String type = p.get("type");
                check("2".equals(type) || "3".equals(type), "仲裁类型错误");
                String key = "2".equals(type) ? "shipping_futile" : "order_increase";
                o = byRecord(key, "2".equals(type) ? "id" : "order_increase_id", id, "申请不存在");
                check("1".equals(sub(o, key, "arbitrate_status")), "没有进行中的仲裁");
                o.remove(key);
                o.put("exception_type", "");
                if ("2".equals(type)) {
                    o.put("futile_status", "");
                }
                resumeIf(o, "2".equals(type) ? "1" : "2");
                return obj("order_id", o.getString("order_id"), "id", id, "type", type, "is_hang_up", o.optString("is_hang_up"));
            }
            case "ant_http_cancel_add_money": {
                o = need(p);
                check(id.equals(sub(o, "order_increase", "order_increase_id")), 404, "加价申请不存在");
                JSONObject increase = o.getJSONObject("order_increase");
                check("0".equals(increase.optString("increase_status")), "加价申请已处理");
                increase.put("increase_status", "3").put("increase_status_name", REVIEW[3]);
                o.remove("order_increase");
                resumeIf(o, "2");
                return increase;
            }
            case "ant_http_empty_run_detail":
                o = byRecord("shipping_futile", "id", id, "空跑费申请不存在");
                JSONObject f = new JSONObject(o.getJSONObject("shipping_futile").toString());
                return f.put("order_id", o.getString("order_id")).put("cellphone", sub(o, "business", "cellphone"))
                        .put("status_name", REVIEW[Math.min(3, Math.max(0, f.optInt("status", 3)))]);
            case "ant_http_apply_empty_run":
                return apply(need(p), true, money(p.get("amount")), p.get("remark"));
            case "ant_http_apply_add_money":
                return apply(need(p), false, money(p.get("amount")), p.get("remark"));
            case "ant_http_add_money_list": {
                o = need(p);
                JSONArray list = new JSONArray();
                for (int i = 0; i < mAddMoney.length(); i++) {
                    if (o.getString("order_id").equals(mAddMoney.getJSONObject(i).optString("order_id"))) {
                        list.put(mAddMoney.getJSONObject(i));
                    }
                }
                return list;
            }
            case "ant_http_collect_money": {
                JSONObject d = find(mAddMoney, "order_dividend_id", id);
                check(d != null, 404, "款项不存在");
                check("1".equals(d.optString("dividend_status")), "该款项不可收取");
                d.put("dividend_status", "2").put("dividend_status_name", "已收款").put("collected_at", now())
                        .put("pay_type", empty(p.get("pay_type")) ? "3" : p.get("pay_type"));
                resumeIf(order(d.optString("order_id")), "2");
                return d;
            }
            case "ant_http_refund_info":
                o = byRecord("refund_info", "id", id, "退单申请不存在");
                return new JSONObject(o.getJSONObject("refund_info").toString()).put("order_id", o.getString("order_id"))
                        .put("pay_amount", o.optString("pay_amount"));
            case "ant_http_refund_review":
                return refundReview(id, p.get("status"), p.get("amount"));
            case "ant_http_apply_refund":
            case "ant_http_turn_order": {
                o = need(p);
                boolean turn = "ant_http_turn_order".equals(name);
                check(is(o, "400", "500", "600", "700") && !hung(o), turn ? "当前状态不能转单" : "当前状态不能退单");
                check(!empty(p.get("reason")), "请填写原因");
                JSONObject apply = obj("reason", p.get("reason"), "status", "0", "create_time", now());
                o.put(turn ? "turn_apply" : "back_apply", apply);
                hang(o, "5", turn ? "申请转单" : "申请退单", p.get("reason"));
                return apply;
            }
            case "ant_http_complain_detail":
                o = byRecord("complain", "id", id, "客诉不存在");
                return new JSONObject(o.getJSONObject("complain").toString()).put("order_id", o.getString("order_id"));
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    // ---- orders ----

    JSONObject order(String id) {
        return find(mOrders, "order_id", id);
    }

    private JSONObject need(Map<String, String> p) throws Fail {
        JSONObject o = order(p.get("order_id"));
        check(o != null, 404, "订单不存在");
        return o;
    }

    private JSONObject byRecord(String key, String idKey, String id, String msg) throws Fail {
        for (int i = 0; i < mOrders.length() && !empty(id); i++) {
            if (id.equals(sub(mOrders.optJSONObject(i), key, idKey))) {
                return mOrders.optJSONObject(i);
            }
        }
        throw new Fail(404, msg);
    }

    private JSONArray list(String status, String type, String base) throws Fail, JSONException {
        String[] tabs = {"", "300,400", "500", "600,700", "800,900"};
        String tab = empty(status) ? "0" : status;
        check(tab.matches("[0-4]"), "订单状态错误");
        JSONArray list = new JSONArray();
        for (int i = 0; i < mOrders.length(); i++) {
            JSONObject o = mOrders.getJSONObject(i);
            if (("0".equals(tab) || is(o, tabs[Integer.parseInt(tab)].split(","))) && (empty(type) || ofType(o, type))) {
                list.put(view(o, base));
            }
        }
        return list;
    }

    private boolean ofType(JSONObject o, String type) throws Fail {
        int status = o.optInt("order_status");
        switch (type) {
            case "8":
                return "1".equals(o.optString("is_remind")) && status < 800;
            case "11":
                return hung(o) && status < 1000;
            case "10":
                return deadline(o) > 0 && deadline(o) < System.currentTimeMillis();
            case "12":
                return o.optInt("order_type") == 3 && status < 1000;
        }
        throw new Fail(400, "订单类型错误");
    }

    /**
     * The limits the order screens state: book within 2 hours of accepting, sign in at the booked
     * time, completion photos within 6 hours of signing in. 0 when none applies.
     */
    private long deadline(JSONObject o) {
        if (hung(o)) {
            return 0;
        }
        switch (o.optString("order_status")) {
            case "400":
                return time(o.optString("accept_time")) + 2 * 3600000L;
            case "500":
                return time(o.optString("booking_time"));
            case "600":
            case "700":
                return time(o.optString("sign_time")) + 6 * 3600000L;
        }
        return 0;
    }

    /**
     * The stored order plus what is derived: image urls on this host, increase_arr from the added
     * charge records, read_message_count, remaining_time {text, color}, grab_time_left (seconds
     * of the 30 minutes to accept), is_warning.
     */
    private JSONObject view(JSONObject stored, String base) throws JSONException {
        JSONObject o = new JSONObject(stored.toString());
        String id = o.getString("order_id");
        JSONArray products = o.optJSONArray("products"), images = o.optJSONArray("image");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            product.put("package_ex_1", url(base, product.optString("package_ex_1")));
            product.put("finish_ex_1", url(base, product.optString("finish_ex_1")));
        }
        for (int i = 0; images != null && i < images.length(); i++) {
            images.getJSONObject(i).put("img_name", url(base, images.getJSONObject(i).optString("img_name")));
        }
        if (o.optJSONObject("shipping_confirm") != null) {
            o.getJSONObject("shipping_confirm").put("images", urls(base, o.getJSONObject("shipping_confirm").optJSONArray("images")));
        }
        JSONObject last = null;
        double total = 0;
        for (int i = 0; i < mAddMoney.length(); i++) {
            JSONObject d = mAddMoney.getJSONObject(i);
            if (id.equals(d.optString("order_id")) && !"3".equals(d.optString("dividend_status"))) {
                last = d;
                total += d.optDouble("amount", 0);
            }
        }
        if (last != null) {
            o.put("increase_arr", obj("order_dividend_id", last.optString("order_dividend_id"), "dividend_status",
                    last.optString("dividend_status"), "dividend_total", money(total), "pay_user_type", last.optString("user_type_name")));
        }
        int unread = 0;
        for (int i = 0; i < mMessages.length(); i++) {
            JSONObject m = mMessages.getJSONObject(i);
            unread += id.equals(m.optString("order_id")) && "0".equals(m.optString("is_read")) ? 1 : 0;
        }
        o.put("read_message_count", unread);
        long deadline = deadline(stored), left = deadline - System.currentTimeMillis();
        if (deadline > 0) {
            String step = is(stored, "400") ? "预约" : is(stored, "500") ? "上门" : "完工";
            o.put("remaining_time", obj("text", step + (left > 0 ? "剩余" : "已超时") + duration(Math.abs(left)),
                    "color", left > 0 ? "51B379" : "FF3B30"));
        }
        if (is(stored, "300")) {
            o.put("grab_time_left", Math.max(0, 1800 - (System.currentTimeMillis() - time(o.optString("dispatch_time"))) / 1000));
        }
        return o.put("is_warning", deadline > 0 && left < 0 ? "1" : "0");
    }

    private JSONObject signIn(JSONObject o, String longitude, String latitude, String base) throws Fail, JSONException {
        check(is(o, "500") && !hung(o), "当前状态不能签到");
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
            double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
            o.put("sign_distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
        }
        return view(o, base);
    }

    /**
     * cate 1: before-service photos, 600 → 700, after the service form; cate 2: completion photos,
     * 700 → 800, records finish_time.
     */
    private JSONObject photos(JSONObject o, Map<String, String> p, String from, String to, String cate, String base)
            throws Fail, JSONException {
        check(is(o, from) && !hung(o), "当前状态不能上传照片");
        check(!"1".equals(cate) || o.optJSONObject("shipping_confirm") != null, "请先提交服务单");
        JSONArray images = o.has("image") ? o.getJSONArray("image") : new JSONArray();
        int n = images.length();
        for (String key : new String[]{"img1", "img2", "img3"}) {
            String url = p.get(key);
            if (!empty(url)) {
                String name = url.contains("/images/") ? url.substring(url.lastIndexOf("/images/") + 8) : url;
                images.put(obj("cate_type", cate, "img_name", name, "create_time", now()));
            }
        }
        check(images.length() > n, "请上传照片");
        o.put("image", images).put("order_status", to);
        if ("800".equals(to)) {
            o.put("finish_time", now());
        }
        return view(o, base);
    }

    /**
     * An empty-run fee (shipping_futile, futile_status) or an added charge (order_increase). The
     * merchant agrees at once when business.auto_agree_futile / auto_agree_increase is "1": the
     * amount is added to the order (an added charge also becomes a record to collect); otherwise the
     * application waits ("0") and the order is hung.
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
            mAddMoney.put(obj("order_dividend_id", "D" + (++mSeq), "order_id", orderId, "amount", money(amount), "remark", text,
                    "dividend_status", "1", "dividend_status_name", "待收款", "is_collect_money", 0, "pay_type", "",
                    "user_type", 2, "user_type_name", "业主", "create_time", now()));
        }
        return record;
    }

    /**
     * status "1" agrees: the amount (at most what was paid) is refunded; nothing left closes the
     * order (1000), otherwise it waits for verification (900). "2" refuses: operations arbitrate.
     */
    private JSONObject refundReview(String id, String status, String amountText) throws Fail, JSONException {
        JSONObject o = byRecord("refund_info", "id", id, "退单申请不存在");
        JSONObject refund = o.getJSONObject("refund_info");
        check("1".equals(o.optString("is_refund")) && "0".equals(refund.optString("status")), "退单申请已处理");
        check("1".equals(status) || "2".equals(status), "审核结果错误");
        if ("2".equals(status)) {
            refund.put("status", "2").put("is_service", "1");
            o.put("is_refund", "0").put("question_sid", 31);
            return obj("status", "2", "amount", "0.00");
        }
        double paid = o.optDouble("pay_amount", 0);
        double amount = empty(amountText) ? refund.optDouble("amount", 0) : money(amountText);
        check(amount >= 0 && amount <= paid + 0.001, "退款金额不能超过订单金额");
        refund.put("status", "1").put("refund_amount", money(amount));
        o.put("is_refund", "0").put("pay_amount", money(paid - amount)).put("order_status", paid - amount < 0.01 ? "1000" : "900").put("is_finance_check", "0");
        resume(o);
        return obj("status", "1", "amount", money(amount));
    }

    /**
     * A hang by hand ends by itself at clear_hang_time.
     */
    private void tick() throws JSONException {
        for (int i = 0; i < mOrders.length(); i++) {
            JSONObject o = mOrders.getJSONObject(i);
            long end = time(o.optString("clear_hang_time"));
            if (hung(o) && "4".equals(o.optString("hang_up_type")) && end > 0 && end < System.currentTimeMillis()) {
                resume(o);
            }
        }
    }

    private void hang(JSONObject o, String type, String reason, String remark) throws JSONException {
        o.put("is_hang_up", "1").put("hang_up_type", type).put("question_sname", reason)
                .put("hang_remark", remark == null ? "" : remark).put("hang_time", now());
    }

    private void resume(JSONObject o) throws JSONException {
        o.put("is_hang_up", "0").put("hang_up_type", "0");
        o.remove("clear_hang_time");
        o.remove("question_sname");
        o.remove("hang_remark");
    }

    private void resumeIf(JSONObject o, String type) throws JSONException {
        if (o != null && hung(o) && type.equals(o.optString("hang_up_type"))) {
            resume(o);
        }
    }

    // ---- messages, profile, regions ----

    private JSONObject latest(JSONObject o) throws JSONException {
        JSONObject last = null;
        int count = 0;
        for (int i = 0; i < mMessages.length(); i++) {
            if (o.getString("order_id").equals(mMessages.getJSONObject(i).optString("order_id"))) {
                last = mMessages.getJSONObject(i);
                count++;
            }
        }
        if (last == null) {
            return obj("count", 0, "data", "");
        }
        String text = empty(last.optString("content")) ? "[图片]" : last.optString("content");
        return obj("count", count, "data", last.optString("user_info") + "：" + text, "create_time", last.optString("create_time"));
    }

    /**
     * Reading the list marks the messages read.
     */
    private JSONArray messages(JSONObject o, String base) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < mMessages.length(); i++) {
            JSONObject m = mMessages.getJSONObject(i);
            if (o.getString("order_id").equals(m.optString("order_id"))) {
                m.put("is_read", "1");
                list.put(new JSONObject(m.toString()).put("images", urls(base, m.optJSONArray("images"))));
            }
        }
        return list;
    }

    private JSONObject profile(String base) throws JSONException {
        return new JSONObject(mProfile.toString()).put("head_img", url(base, mProfile.optString("head_img")));
    }

    private JSONArray regions(String parent) throws Fail, JSONException {
        String id = empty(parent) ? "0" : parent;
        check("0".equals(id) || find(mRegions, "area_id", id) != null, 404, "地区不存在");
        JSONArray list = new JSONArray();
        for (int i = 0; i < mRegions.length(); i++) {
            JSONObject r = mRegions.getJSONObject(i);
            if (id.equals(r.optString("parent_id"))) {
                list.put(obj("area_id", r.getString("area_id"), "area_name", r.getString("area_name")));
            }
        }
        return list;
    }

    /**
     * The four ids must form a chain from a province down to a street.
     */
    private JSONObject saveRegion(Map<String, String> p, String base) throws Fail, JSONException {
        String parent = "0";
        StringBuilder names = new StringBuilder();
        JSONObject work = new JSONObject(mProfile.has("work_info") ? mProfile.getJSONObject("work_info").toString() : "{}");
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

    private JSONArray addSkill(String ids) throws JSONException {
        JSONArray skills = mProfile.has("worker_skill") ? mProfile.getJSONArray("worker_skill") : new JSONArray();
        JSONObject names = mRoot.has("skills") ? mRoot.getJSONObject("skills") : new JSONObject();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty() && find(skills, "id", id.trim()) == null) {
                skills.put(obj("id", id.trim(), "name", names.optString(id.trim())));
            }
        }
        mProfile.put("worker_skill", skills);
        return skills;
    }

    // ---- pages ----

    /**
     * product_details.html?id=…, help/ (index) and help/&lt;key&gt;.html; null when there is no
     * such page.
     */
    String page(String path, Map<String, String> p, String base) {
        try {
            return pageOf(path, p, base);
        } catch (JSONException e) {
            return null;
        }
    }

    private String pageOf(String path, Map<String, String> p, String base) throws JSONException {
        if ("product_details.html".equals(path)) {
            for (int i = 0; i < mOrders.length(); i++) {
                JSONArray products = mOrders.getJSONObject(i).optJSONArray("products");
                for (int j = 0; products != null && j < products.length(); j++) {
                    JSONObject d = products.getJSONObject(j);
                    if (d.optString("product_id").equals(p.get("id"))) {
                        JSONObject skills = mRoot.optJSONObject("skills");
                        return html(d.optString("product_name"), "<p>类目：" + (skills == null ? "" : skills.optString(d.optString("product_cate_id")))
                                + "</p><h3>安装注意事项</h3><p>" + d.optString("other_notice") + "</p><h3>完工要求</h3><p>"
                                + d.optString("finish_notice") + "</p><p><img src=\"" + url(base, d.optString("package_ex_1"))
                                + "\" width=\"45%\"> <img src=\"" + url(base, d.optString("finish_ex_1")) + "\" width=\"45%\"></p>");
                    }
                }
            }
            return null;
        }
        JSONObject help = mRoot.optJSONObject("help");
        String key = path.startsWith("help/") ? path.substring(5) : null;
        if (help == null || key == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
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
        for (int i = 0; items != null && i < items.length(); i++) {
            sb.append("<li>").append(items.getString(i)).append("</li>");
        }
        return page == null ? null : html(page.optString("title"), "<ol>" + sb + "</ol>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }

    // ---- helpers ----

    private static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static String url(String base, String name) {
        return empty(name) || name.startsWith("http") ? name : base + "images/" + name;
    }

    private static JSONArray urls(String base, JSONArray names) {
        JSONArray list = new JSONArray();
        for (int i = 0; names != null && i < names.length(); i++) {
            list.put(url(base, names.optString(i)));
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; value != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null && value.equals(array.optJSONObject(i).optString(key))) {
                return array.optJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray array(JSONObject root, String key) throws JSONException {
        if (!root.has(key)) {
            root.put(key, new JSONArray());
        }
        return root.getJSONArray(key);
    }

    private static String sub(JSONObject o, String key, String field) {
        return o.optJSONObject(key) == null ? "" : o.optJSONObject(key).optString(field);
    }

    private static boolean is(JSONObject o, String... statuses) {
        for (String s : statuses) {
            if (s.equals(o.optString("order_status"))) {
                return true;
            }
        }
        return false;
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
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    private static double money(String text) throws Fail {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "请输入正确的金额");
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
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

    /**
     * Milliseconds of "yyyy-MM-dd HH:mm[:ss]", or 0.
     */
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

    private static Object resolve(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                o.put(key, resolve(o.get(key)));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                ((JSONArray) value).put(i, resolve(((JSONArray) value).get(i)));
            }
        } else if (value instanceof String && REL.matcher((String) value).matches()) {
            Matcher m = REL.matcher((String) value);
            m.matches();
            Calendar c = Calendar.getInstance();
            if ("d".equals(m.group(2))) {
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                c.set(Calendar.HOUR_OF_DAY, m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
                c.set(Calendar.MINUTE, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
                c.set(Calendar.SECOND, 0);
            } else {
                c.add(Calendar.MINUTE, Integer.parseInt(m.group(1)));
            }
            return format(c.getTime());
        }
        return value;
    }
}
