/*
 * Checks that a YNLinearLayout given a JSON string fills its children by their ynKey paths. A
 * YNTextView formats the value at "order.count" with ynFormat, and a YNNullTextView hides when its
 * key has no value and shows when it has one.
 */
package com.yn.framework;

import android.app.Activity;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNNullTextView;
import com.yn.framework.review.YNTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void containerBindsChildrenByKeyPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YNLinearLayout layout = new YNLinearLayout(activity);
        YNTextView count = new YNTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ynKey, "order.count").addAttribute(R.attr.ynFormat, "(%s)").build());
        YNNullTextView note = new YNNullTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ynKey, "note").build());
        layout.addView(count);
        layout.addView(note);
        layout.setData("{\"order\":{\"count\":3}}");
        assertEquals("(3)", count.getText().toString());
        assertEquals(View.GONE, note.getVisibility());
        // A second setData replaces the first: count now has no value, so its text is empty rather
        // than "()", and note becomes visible.
        layout.setData("{\"order\":{},\"note\":\"n\"}");
        assertEquals("", count.getText().toString());
        assertEquals(View.VISIBLE, note.getVisibility());
    }
}
