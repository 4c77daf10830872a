/*
 * Stand-in for lzy ImagePicker's com.lzy.imagepicker.view.CropImageView: only its Style enum, the
 * shape of the crop frame, is used here.
 */
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        CIRCLE
    }
}
