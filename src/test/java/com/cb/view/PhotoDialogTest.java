/*
 * Checks that PhotoDialog, shown over a SearchActivity, sits at the bottom of its window and that
 * each of its three rows calls the matching listener method.
 */
package com.cb.view;

import android.view.Gravity;
import android.view.View;

import com.cb.activity.SearchActivity;
import com.cb.yunpai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 底部对话框，三行各回调一次。
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDialogTest {

    @Test
    public void showsAtBottomAndRowsCallBack() {
        PhotoDialog dialog = new PhotoDialog(Robolectric.buildActivity(SearchActivity.class).setup().get());
        // Clicks go through the view returned here, so the rows tested are the ones inflated from
        // dialog_photo.
        View view = dialog.setContentID(R.layout.dialog_photo);
        final StringBuilder calls = new StringBuilder();
        dialog.setOnClickListener(new PhotoDialog.onClickListener() {
            public void onClickCamera() {
                calls.append("camera ");
            }

            public void onClickCancel() {
                calls.append("cancel");
            }

            public void onClickXuanze() {
                calls.append("xuanze ");
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // Rows are clicked in the order camera, xuanze, cancel. A missing, repeated or swapped
        // callback changes the joined string checked below.
        for (int id : new int[]{R.id.camera, R.id.xuanze, R.id.cancel}) {
            view.findViewById(id).performClick();
        }
        assertEquals("camera xuanze cancel", calls.toString());
    }
}
