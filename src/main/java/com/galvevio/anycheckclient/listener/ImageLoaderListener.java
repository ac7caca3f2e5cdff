package com.galvevio.anycheckclient.listener;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Adds nothing to SimpleImageLoadingListener, so every callback keeps its default empty behaviour.
 */
public class ImageLoaderListener extends SimpleImageLoadingListener {

}
