/*
 * Binds product rows in an order, filling each row's tag view from product_extra. Unless skill
 * mode is on, each row's study label reads "已学习" once its product id has been recorded through
 * addStudy, and "安装学习" before that. isStudyOk tells whether all products are studied.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.TagView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;

import java.util.Collection;
import java.util.HashMap;

public class ProductListView extends YNListView {
    private boolean mSkill = false;
    /**
     * Maps a product id to "1" once that product is studied. Repeated ids share one entry.
     */
    private HashMap<String, String> mHashMap;

    public ProductListView(Context context) {
        super(context);
        mHashMap = new HashMap<>();
    }

    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHashMap = new HashMap<>();
    }

    public void setSkill(boolean skill) {
        mSkill = skill;
    }

    @Override
    public void setViewData(View view, int position, String data) {
        super.setViewData(view, position, data);
        // Relies on the base class having set a Model tag on the row view during
        // super.setViewData.
        Model model = (Model) view.getTag();
        JSON json = new JSON(data);
        if (!mSkill) {
            YNTextView study = (YNTextView) model.getView(view, R.id.study);
            String productId = json.getStrings("product_id");
            // Ids absent from the map get the "安装学习" label.
            if ("1".equals(mHashMap.get(productId))) {
                study.setText("已学习");
            } else {
                study.setText("安装学习");
            }
        }
        TagView tagView = (TagView) model.getView(view, R.id.tag);
        tagView.setType(1);
        tagView.setArray(json.getString("product_extra"));
    }

    public boolean isSkill() {
        return mSkill;
    }

    public void addStudy(String productId) {
        if (mHashMap != null) {
            mHashMap.put(productId, "1");
        }
    }

    /**
     * Skill mode always counts as done. Otherwise the count of "1" values must equal getSize().
     * For example, with three rows and two distinct studied ids, 2 ≠ 3, so it returns false.
     * Adding the same id twice does not raise the count.
     */
    public boolean isStudyOk() {
        if (mSkill) {
            return true;
        }

        Collection<String> data = mHashMap.values();
        int i = 0;
        for (String state : data) {
            if ("1".equals(state)) {
                i++;
            }
        }
        if (i == getSize()) {
            return true;
        }
        return false;
    }
}
