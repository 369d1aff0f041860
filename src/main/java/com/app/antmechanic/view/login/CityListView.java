package com.app.antmechanic.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.http.HttpClient;
import com.yn.framework.review.YNListView;

/**
 * One level of the region picker: the areas under a parent area_id (ant_http_region), rows
 * {area_id, area_name}; the selected area is highlighted.
 */
public class CityListView extends YNListView {

    /**
     * Parent of the rows shown or being loaded; null before the first load.
     */
    private String mParentId;
    private String mSelectId = "";
    private String mSelectName = "";

    public CityListView(Context context) {
        super(context);
    }

    public CityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the areas under parentId. A reply for an earlier parent is dropped.
     */
    public void senHttp(final String parentId) {
        mParentId = parentId;
        HttpClient.send(R.array.ant_http_region, new String[]{parentId}, new HttpClient.Callback() {
            @Override
            public void onSuccess(String data) {
                if (parentId.equals(mParentId)) {
                    setData(data);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Like senHttp, but does nothing when this parent's areas are already shown or loading.
     */
    public void startHttp(String parentId) {
        if (!parentId.equals(mParentId)) {
            senHttp(parentId);
        }
    }

    /**
     * Empties the rows and the selection. A load already asked for still fills the list, since
     * the picker asks for the next level before emptying it.
     */
    public void removeAll() {
        mSelectId = "";
        mSelectName = "";
        setData("[]");
    }

    public void setSelect(JSON json) {
        mSelectId = json.getString("area_id");
        mSelectName = json.getString("area_name");
        notifyDataSetChanged();
    }

    public void setSelectId(String selectId) {
        mSelectId = selectId;
    }

    public void setSelectName(String selectName) {
        mSelectName = selectName;
    }

    public String getSelectId() {
        return mSelectId;
    }

    public String getSelectName() {
        return mSelectName;
    }

    @Override
    public void setViewData(View row, int position, String data) {
        super.setViewData(row, position, data);
        boolean selected = mSelectId.equals(new JSON(data).getString("area_id"));
        row.setSelected(selected);
        TextView name = (TextView) ((Model) row.getTag()).getView(row, R.id.cityName);
        name.setTextColor(selected ? 0xffff8a00 : 0xff333333);
    }
}
