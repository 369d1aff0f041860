/*
 * A bottom-anchored window for choosing an area over four levels, each shown as a CityListView
 * with a tab label and an underline. show stores the earlier ids and names, pads the names to
 * four, shows the window and starts loading level 0 with parent "0". On its first run, setViewData
 * wires each list's tap handler and restores the earlier choice. A tap loads the next level from
 * the item's area_id, while a tap in the last level calls confirmSelect, which reports every level
 * to the OnSelectCityBack. Tapping a tab only switches which list is visible.
 */
package com.app.antmechanic.floatwindow.login;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterInputInfoActivity;
import com.app.antmechanic.view.login.CityListView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

public class ChooseCityFloatWindow extends FloatWindow implements View.OnClickListener {

    private View mView;

    /**
     * Underline under each tab, visible only for the active tab.
     */
    private View[] mLines = new View[4];
    private View[] mLayouts;

    private OnSelectCityBack mOnSelectCityBack;

    private CityListView[] mListViews = new CityListView[4];
    private TextView[] mTextViews = new TextView[4];

    /**
     * Earlier choice passed to show, indexed by level; mNames is padded to four entries there.
     */
    private String[] mIds;
    private String[] mNames;

    /**
     * Number of levels in play; a tap in list mSelectCount - 1 finishes. getLevelCount returns 4
     * for any input, so the last level is index 3.
     */
    private int mSelectCount = 4;
    private RegisterInputInfoActivity mActivity;

    /**
     * Makes the listener wiring and restore in setViewData run only once, so later shows keep the
     * current list state.
     */
    private boolean mIsShow = false;

    public ChooseCityFloatWindow(YNCommonActivity activity) {
        super(R.layout.activity_choose_city, activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    /**
     * Unchecked cast to the assignment's target type; a view of another type fails with
     * ClassCastException where the result is assigned.
     */
    private <T> T findView(int id){
        return (T)mView.findViewById(id);
    }

    public void setOnSelectCityBack(OnSelectCityBack onSelectCityBack) {
        mOnSelectCityBack = onSelectCityBack;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mView = view;

        mListViews[0] = findView(R.id.list1);
        mListViews[1] = findView(R.id.list2);
        mListViews[2] = findView(R.id.list3);
        mListViews[3] = findView(R.id.list4);
        // The three id arrays run in parallel, with entry i of each belonging to level i: tab
        // container, tab label, underline.
        int[] ids = new int[]{R.id.item1,R.id.item2,R.id.item3,R.id.item4};
        int[] aids = new int[]{R.id.a1,R.id.a2,R.id.a3,R.id.a4};
        int[] lids = new int[]{R.id.l1,R.id.l2,R.id.l3,R.id.l4};
        mLayouts = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mLayouts[i] = findView(ids[i]);
            mLines[i] = findView(lids[i]);
            mTextViews[i] = findView(aids[i]);
            mTextViews[i].setOnClickListener(this);
            // The tag holds the level index, which onClick reads back to choose the list to show.
            mTextViews[i].setTag(i);
            setSelect(i, false, "");
        }
    }

    /**
     * Also replaces the label, so passing "" while deselecting blanks the tab.
     */
    private void setSelect(int index, boolean isSelect, String text){
        mLayouts[index].setSelected(isSelect);
        mTextViews[index].setSelected(isSelect);
        mLines[index].setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
        mTextViews[index].setText(text);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        if (mIsShow) return;
        mIsShow = true;
        for (int i = 0; i < mListViews.length; i++) {
            final int index = i;
            // The final copy of i lets each listener know its own level.
            mListViews[i].setOnBackListener(new OnYNBackListener() {

                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    // A tap in any list moves the selection forward.
                    switch (index) {
                        default:
                            JSON json = (JSON) object;
                            mListViews[index].setSelect(json);
                            // With mSelectCount 4, a tap in list 3 confirms, and a tap in list 1
                            // loads list 2 using the tapped item's area_id.
                            if (index == mSelectCount - 1) {
                                confirmSelect();
                            } else {
                                mListViews[index + 1].senHttp(json.getString("area_id"));
                                // Deeper lists are emptied because their items belonged to the old
                                // parent.
                                for (int i = index + 1; i < mListViews.length; i++) {
                                    mListViews[i].removeAll();
                                }
                                if (index == 0) {
                                    mSelectCount = getLevelCount(json.getString("area_name"));
                                }
                                // After a tap at index 0, tab 0 is deselected, tabs 2 and 3 are
                                // blanked, and tab 1 becomes the active "请选择" (please choose) tab.
                                for (int i = 0; i <= index; i++) {
                                    mTextViews[i].setSelected(false);
                                    mLines[i].setVisibility(View.INVISIBLE);
                                }
                                for (int i = index + 2; i < mLayouts.length; i++) {
                                    setSelect(i, false, "");
                                }
                                if (index + 1 < mLayouts.length) {
                                    setSelect(index+1, true, "请选择");
                                }
                                // Written after the loops above, so the tapped level's label is
                                // not blanked.
                                mTextViews[index].setText(json.getString("area_name"));
                                for (CityListView listView : mListViews) {
                                    listView.setVisibility(View.GONE);
                                }
                                mListViews[index + 1].setVisibility(View.VISIBLE);
                            }
                            break;
                    }

                    return !super.onItemClick(view, position, object);
                }
            });
        }
        int levelCount = getLevelCount(mNames[0]);
        mSelectCount = levelCount;
        int i = 0;
        int lastIndex = 0;
        for (; i < levelCount; i++) {
            if (i == 0) {
                // The top level loads with parent "0". Deeper levels load with the previous
                // level's stored id, and the load is skipped when that id is empty.
                mListViews[i].senHttp("0");
            } else {
                if (!StringUtil.isEmpty(mIds[i - 1])) {
                    mListViews[i].senHttp(mIds[i - 1]);
                }
            }
            if (!StringUtil.isEmpty(mNames[i])) {
                mTextViews[i].setText(mNames[i]);
            }
            // An id that parses above 1 counts as chosen: its list is hidden, the choice is
            // preset, and the loop goes on. The first level that fails this stops the loop,
            // leaving i on that level. For example, if level 2 fails, tab 2 gets the placeholder
            // and list 2 is shown.
            if (StringUtil.parseInt(mIds[i]) > 1){
                mListViews[i].setVisibility(View.GONE);
                mListViews[i].setSelectId(mIds[i]);
                mListViews[i].setSelectName(mNames[i]);
                mTextViews[i].setSelected(false);
                lastIndex = i;
            } else {
                break;
            }
        }
        // every level already chosen: stay on the last completed one
        if (i >= levelCount) {
            i = lastIndex;
        }
        // No placeholder is written on the last level, so when all four are restored, tab 3 keeps
        // its name.
        if (i != levelCount - 1){
            setSelect(i, true, "请选择");
        }
        mListViews[i].setVisibility(View.VISIBLE);
        // Goes through onClick, so tab i also gets the selected look and underline.
        mTextViews[i].performClick();
    }

    private int getLevelCount(String data){
        return 4;
    }

    public interface OnSelectCityBack{
        void  onSelect(String[] ids, String address);
    }

    /**
     * The address joins the four names, each followed by a space, so it ends with a space. The
     * listener is called without a null check and must be set first.
     */
    public void confirmSelect(){
        String[] ids = new String[]{"","","",""};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mListViews.length; i++) {
            ids[i] = mListViews[i].getSelectId();
            sb.append(mListViews[i].getSelectName()).append(" ");
        }
        mOnSelectCityBack.onSelect(ids, sb.toString());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only the four tabs carry tags, so other views are ignored.
        if (tag == null) return;
        for (CityListView listView : mListViews) {
            listView.setVisibility(View.GONE);
        }
        mListViews[(int)tag].setVisibility(View.VISIBLE);
        for (int i = 0; i < mListViews.length; i++) {
            mTextViews[i].setSelected(false);
            mLines[i].setVisibility(View.INVISIBLE);
        }
        mTextViews[(int)tag].setSelected(true);
        mLines[(int)tag].setVisibility(View.VISIBLE);
    }

    public void show(String[] ids, String[] names){
        mIds = ids;
        mNames = names;
        // A three-name array gets "默认" (default) as a fourth name. The ids are kept exactly as
        // given.
        if (mNames.length == 3){
            mNames = new String[4];
            System.arraycopy(names, 0, mNames, 0, names.length);
            mNames[3] = "默认";
        }
        super.show();
        mListViews[0].startHttp("0");
    }
}
