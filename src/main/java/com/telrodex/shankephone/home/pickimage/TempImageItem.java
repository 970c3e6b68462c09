package com.telrodex.shankephone.home.pickimage;

import com.telrodex.shankephone.componentservice.common.ImageItem;

/**
 * A picked image kept by TempImageManager until it is used.
 */
public class TempImageItem extends ImageItem {
}
