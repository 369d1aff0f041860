/*
 * Checks how RemindAlertDialog numbers its buttons and when it closes. Clicks are reported from 1
 * in the order the labels are given, together with the id passed to show, and the listener's
 * return value decides whether the dialog stays open. findText is also used by ClickSequenceTest
 * to press dialog buttons by label.
 */
package com.yn.framework;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yn.framework.remind.RemindAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemindAlertDialogTest {

    /**
     * Depth-first search, in child order, for the first TextView whose text equals text exactly;
     * returns null when none matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void numbersButtonsFromOneAndClosesOnFalse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        RemindAlertDialog dialog = new RemindAlertDialog(activity);
        dialog.show(new String[]{"取消", "确定"}, "标题", "内容", 7, new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int which, int id) {
                clicks.add(which + "/" + id);
                // True for 取消 (which 1) keeps the dialog open; false for 确定 (which 2) closes it.
                return which == 1;
            }
        });
        View root = dialog.getWindow().getDecorView();
        findText(root, "取消").performClick();
        assertTrue(dialog.isShowing());
        findText(root, "确定").performClick();
        assertFalse(dialog.isShowing());
        // Both clicks carry the id 7 given to show.
        assertEquals("[1/7, 2/7]", clicks.toString());
    }
}
