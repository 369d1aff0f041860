/*
 * Uploads a list of local image files for one order one at a time, then reports the outcome
 * through OnUploadListener: 0 once every file is done, or -1 at the first failure. start resets
 * the position and calls upload; upload sends one request, and onSuccess advances the position and
 * calls upload again. mHaveUploadImage outlives each run, so a later start skips files that
 * already went up. The class also styles order buttons and sorts order images by category on a
 * background task. It writes empty-run fields back into the order JSON and builds the
 * service-sheet JSON string, including an HTML product summary.
 */
package com.app.antmechanic.controller;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.view.TagView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.thread.YNAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailController extends YNController {

    /**
     * Both arrays hold six entries, so an index that is valid in WEB_TEXT is also valid in
     * WEB_LIST.
     */
    public static String[] WEB_TEXT = {
            "如何获得预约奖励？",
            "预约时要确认哪些信息？",
            "如何正确签到？",
            "安装服务前应注意什么？",
            "服务后需要注意什么？",
            "商家电话联系不上？"
    };
    public static int[] WEB_LIST = {
            R.array.ant_how_get_booking_time_extra_money,
            R.array.ant_activity_web_order_1,
            R.array.ant_activity_web_order_2,
            R.array.ant_activity_web_order_4,
            R.array.ant_activity_web_order_5,
            R.array.ant_activity_web_order_6
    };
    /**
     * Position in mFiles of the file being uploaded; start sets it to 0 and only onSuccess
     * advances it.
     */
    private int mSelectIndex = 0;
    private List<String> mFiles;
    private OnUploadListener mOnUploadListener;
    private String mId;
    /**
     * Paths already uploaded, each mapped to "1"; start does not clear it, so a retry after an
     * error resends only the files that had not succeeded.
     */
    private HashMap<String, String> mHaveUploadImage = new HashMap<String, String>();
    private int mHttpId;

    public OrderDetailController(YNCommonActivity activity) {
        super(activity);
    }

    /**
     * files must be non-null, because upload reads its size straight away.
     */
    public void start(int httpId, String id, List<String> files, OnUploadListener onUploadListener) {
        mHttpId = httpId;
        mId = id;
        mFiles = files;
        mOnUploadListener = onUploadListener;
        mSelectIndex = 0;
        upload();
    }

    public void upload() {
        // The upload chain ends here, once the position has passed the last file.
        if (mSelectIndex < mFiles.size()) {
            String file = mFiles.get(mSelectIndex);
            // A file marked earlier is not resent, but it still goes through onSuccess so the
            // position advances. Example: with files [a, b] and a already marked, start sends only
            // b.
            if (StringUtil.isEmpty(mHaveUploadImage.get(file))) {
                mMethodObj = this;
                // The request parameters are the file path first, then the order id.
                sendMessage(mHttpId, new String[]{file, mId});
            } else {
                onSuccess("");
            }
        } else {
            mOnUploadListener.onUpload(0);
        }

    }

    /**
     * Marks the current file and moves to the next one, so each request starts only after the
     * previous one succeeded.
     */
    public void onSuccess(String result) {
        mHaveUploadImage.put(mFiles.get(mSelectIndex), "1");
        mSelectIndex++;
        upload();
    }

    /**
     * Stops the chain and leaves mSelectIndex on the failing file; the next start begins again
     * from 0 and skips the marked files.
     */
    public void onError(String e) {
        mOnUploadListener.onUpload(-1);
    }

    /**
     * 按钮灰色
     */
    public void setButtonGray(TextView textView) {
        textView.setTextColor(0xffffffff);
        textView.setBackgroundColor(0xff999da4);
        textView.setEnabled(false);
    }


    /**
     * 按钮可点击
     */
    public void setButtonEnable(TextView textView) {
        // Only the text color follows the view's current enabled state; this method never changes
        // the enabled flag itself.
        if (textView.isEnabled()) {
            textView.setTextColor(0xffffffff);
        } else {
            textView.setTextColor(0xff999da4);
        }
        textView.setBackgroundResource(R.drawable.ant_order_button);
    }

    /**
     * doInBackground fills the four protected lists from the order JSON, and setImage copies one
     * list into a row of image views.
     */
    public static class DealOperationImageAsync extends YNAsyncTask<JSON, Void, Void> {

        private OrderDetailActivity orderDetailActivity;
        protected List<String> checkImage = new ArrayList<String>();
        protected List<String> productImage = new ArrayList<String>();
        protected List<String> pickUpImage = new ArrayList<String>();
        protected List<String> arrivalInspectionImage = new ArrayList<String>();

        public DealOperationImageAsync(OrderDetailActivity orderDetailActivity) {
            this.orderDetailActivity = orderDetailActivity;
        }

        @Override
        protected Void doInBackground(JSON... params) {
            JSON json = params[0];
            //配件单图片
            JSON jsonProducts = new JSON(json.getString("products"));
            // Only the first product is read. Its package and finish images take slot 0 of the
            // check and product lists. The pick-up and arrival lists get an empty placeholder in
            // slot 0 so that slot 0 lines up across all four lists. With no products, no slot is
            // reserved.
            if (jsonProducts.next()) {
                pickUpImage.add("");   //取件单图
                arrivalInspectionImage.add("");   //到件检测
                checkImage.add(jsonProducts.getStrings("package_ex_1"));
                productImage.add(jsonProducts.getStrings("finish_ex_1"));
            }

            //按 cate_type 分类的图片
            JSON jsonImages = new JSON(json.getStrings("image"));
            while (jsonImages.next()) {
                String type = jsonImages.getString("cate_type");
                String image = jsonImages.getString("img_name");
                // cate_type "1" to "4" append to the check, product, pick-up and arrival lists in
                // that order; any other value is dropped.
                switch (type) {
                    case "1":
                        checkImage.add(image);
                        break;
                    case "2":
                        productImage.add(image);
                        break;
                    case "3":
                        pickUpImage.add(image);
                        break;
                    case "4":
                        arrivalInspectionImage.add(image);
                        break;
                }
            }
            return null;
        }

        /**
         * Fills no more views than exist. Example: 5 images and 3 views fill views 0 to 2. An
         * empty entry, such as the placeholder, clears its view instead of loading it.
         */
        protected void setImage(int index, UploadImageView[] imageViews, List<String> images, boolean isClick) {
            int size = images.size() > imageViews.length ? imageViews.length : images.size();
            for (int i = 0; i < size; i++) {
                if (!StringUtil.isEmpty(images.get(i))) {
                    imageViews[i].setUrl(images.get(i), orderDetailActivity.mImageWidth, orderDetailActivity.mImageHeight);
                    imageViews[i].setVisibility(View.VISIBLE);
                    if (isClick) {
                        imageViews[i].closeDelete();
                    }
                } else {
                    imageViews[i].clear();
                }
            }
        }

        public void runStep() {

        }

    }

    public interface OnUploadListener {

        void onUpload(int result);

    }

    /**
     * result must parse as a JSON object. If it does not, the exception is printed and json is
     * left unchanged.
     */
    public void changeEmptyRunMoneyInfo(JSON json, String result) {
        try {
            JSONObject newJSonData = new JSONObject(result);
            json.put("shipping_futile", newJSonData);
            json.put("futile_status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void changeEmptyRunMoneyStatus(JSON json, int type) {
        JSONObject newJSonData;
        Object object = json.getItemObject("shipping_futile");
        // An existing shipping_futile object is updated in place; a missing value or a value of
        // another type is replaced by a new object.
        if (object == null || !(object instanceof JSONObject)) {
            newJSonData = new JSONObject();
            setJSONObject(newJSonData, type);
        } else {
            newJSonData = (JSONObject) object;
            setJSONObject(newJSonData, type);
        }
        json.put("shipping_futile", newJSonData);
        json.put("futile_status", type);

    }

    private void setJSONObject(JSONObject json, int type) {
        try {
            // The nested status is stored as a string, while futile_status on the outer JSON is
            // stored as an int.
            json.put("status", String.valueOf(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到服务单数据
     */
    public String getServiceInfo(JSON data) {

        // Parsing to double and formatting back means a pay_amount of "120" is sent as "120.0".
        double money = StringUtil.parseDouble(data.getString("pay_amount"));

        JSON shippingConfirmJson = new JSON(data.getString("shipping_confirm"));

        JSONArray images = shippingConfirmJson.getArray("images");

        // Names and values pair by index, eleven each; a new field must be added to both arrays at
        // the same position.
        String[] names = {
                "amount",
                "address",
                "phone",
                "people",
                "product",
                "time",
                "img1",
                "img2",
                "img3",
                "signImage",
                "info",
        };
        String[] values = {
                String.valueOf(money),
                data.getString("address"),
                data.getString("customer_name") + "  " + data.getString("customer_mobile"),
                data.getString("worker_number"),
                getProductHtml(data),
                data.getString("booking_time"),
                getArrayIndex(images, 0),
                getArrayIndex(images, 1),
                getArrayIndex(images, 2),
                UploadImage.getImageUrl(shippingConfirmJson.getString("sign_img")),
                shippingConfirmJson.toString(),
        };
        // The fields are written in the order of the two arrays above.
        JSON json = new JSON(names, values);
        return json.toString();
    }

    /**
     * Returns "" when index is past the end, so img1 to img3 are empty when fewer than three
     * confirmation images exist.
     */
    private String getArrayIndex(JSONArray array, int index) {
        try {
            return index < array.length() ? array.get(index).toString() : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Products are joined with a full-width comma. Each one renders as name x count, followed by
     * its extras in parentheses. Example: products A (2) and B (1) with no extras give "<html>" +
     * A-font "Ax2" + empty grey font + "，" + B-font "Bx1" + empty grey font + "</html>".
     */
    private String getProductHtml(JSON data) {
        JSON products = new JSON(data.getString("products"));
        int index = 0;
        StringBuilder sb = new StringBuilder("<html>");
        while (products.next()) {
            // index and index2 only flag the first item, so a separator is placed before every
            // later item and never at the front.
            if (index != 0) {
                sb.append("，");
            } else {
                index = 1;
            }
            //补充产品信息
            JSON product_extra = new JSON(products.getString("product_extra"));
            int index2 = 0;
            StringBuilder sbProductExtra = new StringBuilder();
            while (product_extra.next()) {
                if (index2 != 0) {
                    sbProductExtra.append("，");
                } else {
                    index2 = 1;
                }
                sbProductExtra.append(TagView.getValue(product_extra.getString("extra_type_name"), product_extra.getString("extra_num")));
            }
            String extra = sbProductExtra.toString();
            // Extras are wrapped in parentheses only when there are any, so a product without
            // extras gets an empty grey span.
            if (sbProductExtra.length() != 0) {
                extra = "(" + sbProductExtra + ")";
            }
            //产品类
            sb.append(String.format("<font color=\"#343c49\">%sx%s</font>"
                    + "<font color=\"#999DA4\">%s</font>", products.getString("product_name"),
                    products.getString("product_num"), extra));
        }
        return sb.append("</html>").toString();
    }

    /**
     * 获得空跑费用
     */
    public double getEmptyRunMoney(JSON json) {
        return json.getItemDouble("empty_amount");
    }
}
