package com.yn.framework.review;

import android.view.View;
import android.view.ViewGroup;

import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;

/**
 * Binds JSON into a view tree: every bound view with a ynKey gets json.getStrings(ynKey); unkeyed
 * groups are walked into. A list's rows are its own; its head and foot take the outer JSON.
 */
public class YNBinder {

    public static void bindChildren(ViewGroup parent, JSON json) {
        String text = json.toString();
        for (int i = 0; i < parent.getChildCount(); i++) {
            bind(parent.getChildAt(i), json, text);
        }
    }

    private static void bind(View view, JSON json, String text) {
        if (view instanceof YNBindView) {
            YJNView yjnView = ((YNBindView) view).getYJNView();
            yjnView.setScope(text);
            if (!StringUtil.isEmpty(yjnView.getKey())) {
                ((YNBindView) view).setData(json.getStrings(yjnView.getKey()));
                if (view instanceof YNListView) {
                    bindHeadFoot((YNListView) view, json, text);
                }
                return;
            }
            if (view instanceof YNListView) {
                bindHeadFoot((YNListView) view, json, text);
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), json, text);
            }
        }
    }

    private static void bindHeadFoot(YNListView listView, JSON json, String text) {
        if (listView.getHeadView() != null) {
            bind(listView.getHeadView(), json, text);
        }
        if (listView.getFootView() != null) {
            bind(listView.getFootView(), json, text);
        }
    }

    /**
     * Puts a whole reply into a view: a bound view takes it with setData, any other group binds
     * its children.
     */
    public static void setData(View view, String data) {
        if (view instanceof YNBindView) {
            ((YNBindView) view).setData(data);
        } else if (view instanceof ViewGroup) {
            bindChildren((ViewGroup) view, new JSON(data));
        }
    }
}
