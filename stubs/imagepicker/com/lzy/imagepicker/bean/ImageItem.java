/*
 * Stand-in for lzy ImagePicker's com.lzy.imagepicker.bean.ImageItem: a picked image, as a file.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    /** When the image was picked, in milliseconds. */
    public long addTime;
}
