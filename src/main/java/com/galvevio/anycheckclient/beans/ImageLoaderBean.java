/*
 * Groups the Universal Image Loader objects that a display call needs: the display options, the
 * loader instance and a loading listener.
 */
package com.galvevio.anycheckclient.beans;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 
 * @Description 图片信息
 *
 */
public class ImageLoaderBean {
	
	public DisplayImageOptions options;
	public ImageLoader imageLoader;
	/**
	 * Holds whichever listener a caller assigns; nothing in this class sets it.
	 */
	public ImageLoadingListener animateFirstListener;
}
