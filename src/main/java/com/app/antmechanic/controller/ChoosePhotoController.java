package com.app.antmechanic.controller;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.antmechanic.view.UploadImageView;

import java.util.List;

/**
 * The photo slots of one order step: a picked file goes into the first free slot and uploads
 * there with the order id; the add button shows while a slot is free.
 */
public class ChoosePhotoController {

    private Activity mActivity;
    private LinearLayout mImageParent;
    private View mAddButton;
    private List<UploadImageView> mSlots;
    private int mWidth, mHeight;

    public ChoosePhotoController(Activity activity, LinearLayout imageParent, View addButton, List<UploadImageView> slots, int width, int height) {
        mActivity = activity;
        mImageParent = imageParent;
        mAddButton = addButton;
        mSlots = slots;
        mWidth = width;
        mHeight = height;
        for (UploadImageView slot : slots) {
            slot.setOnDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddImageButton();
                }
            });
        }
        showAddImageButton();
    }

    /**
     * Shows the add button when a slot can take a picture, hides it otherwise.
     */
    public void showAddImageButton() {
        mAddButton.setVisibility(getFreeSlot() == null ? View.GONE : View.VISIBLE);
    }

    /**
     * A file with no free slot left is dropped.
     */
    public void selectFile(String path) {
        UploadImageView slot = getFreeSlot();
        if (slot != null) {
            mImageParent.setVisibility(View.VISIBLE);
            slot.setFile(path, mWidth, mHeight, new String[]{mActivity.getIntent().getStringExtra("orderId")});
        }
        showAddImageButton();
    }

    private UploadImageView getFreeSlot() {
        for (UploadImageView slot : mSlots) {
            if (slot.isFree()) {
                return slot;
            }
        }
        return null;
    }
}
