/*
 * Application subclass that keeps the logged-in patient's session data in public mutable fields
 * shared by the whole process, and exposes itself through a static instance set in onCreate. It
 * also configures the Universal Image Loader singleton. onCreate stores the instance first and
 * then applies the rounded-corner loader setup, so getInstance() returns null only until the
 * platform has called onCreate. The three init methods build the same configuration and differ
 * only in display options. All of them init the one shared ImageLoader, and the library keeps its
 * first configuration when init is called again without destroy() first.
 */
package com.galvevio.anycheckclient.config;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.galvevio.anycheckclient.beans.ResultInfo;
import com.galvevio.manbingclient.anycheckclient.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LimitedAgeMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class anycheckclientApplication extends Application {

	public String phone;
	public String no;
	/**
	 * These fields start as empty strings, while phone, no, accountNo, Today, version, image,
	 * orgCode, sponsorType, birthday, doctor and headImage start as null, so readers must allow
	 * for both.
	 */
	public String username="";
	public String sex="";
	public String height="";
	public String accountId="";
	public String accountNo;
	public int age;
	public String Today;
	public boolean YEAR;
	public int ble;
	public StringBuffer ThisMon;
	/**
	 * familyId and isDead are boxed: familyId starts null and isDead starts false, and unboxing a
	 * null stored later throws NullPointerException.
	 */
	public Integer familyId;
	public String version;
	public Boolean isDead=false;
	public String orgId="";
	public Context mainContext;
	public boolean lock;
	public boolean auto;
	public String image;
	public String orgCode;//机构code
	public String sponsorType;
	public String birthday;
	public String startDate="";
	public String endDate="";
	public String doctor;
	//首页切换图片four
	public boolean main_layout1;
	public boolean main_layout2;
	public boolean main_layout3;
	public boolean main_layout4;
	public Bitmap bm;
	public String headImage;
	private Context context;

	private static anycheckclientApplication instance;

	public static anycheckclientApplication getInstance() {
		return instance;
	}
	/**
	 * status starts null; setResultInfo stores the given object without a copy and getResultInfo
	 * returns it as is.
	 */
	public ResultInfo status;
	
	
	 public void setResultInfo(ResultInfo statu) {
		 
		status=statu;
	}
		
	public ResultInfo getResultInfo(){
		
		return status;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the image loader setup, so code reached from that setup already sees a
		// non-null instance.
		instance = this;
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		// 缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "anchcekclient/Image/Cache");
		// Every state (loading, empty URI, failure) shows the same loadfail drawable.
		// RoundedBitmapDisplayer(105) rounds corners with a 105 pixel radius, and RGB_565 decodes
		// at 2 bytes per pixel instead of 4, halving bitmap memory with no alpha channel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()                                     
				.showImageOnLoading(R.drawable.loadfail)        //设置图片在下载期间显示的图片                                      
				.showImageForEmptyUri(R.drawable.loadfail)       //设置图片Uri为空或是错误的时候显示的图片                                 
				.showImageOnFail(R.drawable.loadfail)       //设置图片加载/解码过程中错误时候显示的图片                                
				.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中                                    
				.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中                                    
				.displayer(new RoundedBitmapDisplayer(105))  //设置图片圆角
				.imageScaleType( ImageScaleType.EXACTLY )   // image size from both the target ImageView (or container) and the current device’s screen resolution
				.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .build(); //构建完成
		
		
		// Worked limits: NORM_PRIORITY - 1 gives thread priority 4. The memory cache holds 2 *
		// 1024 * 1024 = 2,097,152 bytes and drops entries older than 60 * 60 * 24 * 7 = 604,800
		// seconds (7 days). The disc size figure is 50 * 1024 * 1024 = 52,428,800 bytes, and
		// discCacheExtraOptions resizes saved images to at most 480 by 800 and writes them as JPEG
		// at quality 75.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 1) //设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()  //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//设置 缓存文件的名字
				.tasksProcessingOrder(QueueProcessingType.FIFO) //设置图片下载和显示的工作队列排序
				.discCacheFileCount(100) //缓存的文件数量
				.memoryCache(new LimitedAgeMemoryCache<String, Bitmap>(new LruMemoryCache(2 * 1024 * 1024), 60 * 60 * 24 * 7))
				.discCacheSize(50 * 1024 * 1024)//缓存到文件的最大空间
				.threadPoolSize(3)//线程池内加载的数量
				.defaultDisplayImageOptions(options)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,75, null) //设置缓存的详细信息，最好不要设置这个
				.discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
				.build();
		// Installs the configuration on the process-wide singleton; the imageLoader field refers
		// to this same object.
		ImageLoader.getInstance().init(config);
	}
	/**
	 * 不带圆角的图片加载配置
	 * @param context
	 */
	public static void initImageLoader2(Context context) {
		// 缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "anchcekclient/Image/Cache");
		// Same as initImageLoader except no displayer is set, so images show without rounded
		// corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder()                                     
				.showImageOnLoading(R.drawable.loadfail)        //设置图片在下载期间显示的图片                                      
				.showImageForEmptyUri(R.drawable.loadfail)       //设置图片Uri为空或是错误的时候显示的图片                                 
				.showImageOnFail(R.drawable.loadfail)       //设置图片加载/解码过程中错误时候显示的图片                                
				.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中                                    
				.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中                                    
				.imageScaleType( ImageScaleType.EXACTLY )   // image size from both the target ImageView (or container) and the current device’s screen resolution
				.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .build(); //构建完成
		
		
		// Identical to the configuration in initImageLoader, so both use the same cache directory
		// and limits; only the default display options passed in differ.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 1) //设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()  //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//设置 缓存文件的名字
				.tasksProcessingOrder(QueueProcessingType.FIFO) //设置图片下载和显示的工作队列排序
				.discCacheFileCount(100) //缓存的文件数量
				.memoryCache(new LimitedAgeMemoryCache<String, Bitmap>(new LruMemoryCache(2 * 1024 * 1024), 60 * 60 * 24 * 7))
				.discCacheSize(50 * 1024 * 1024)//缓存到文件的最大空间
				.threadPoolSize(3)//线程池内加载的数量
				.defaultDisplayImageOptions(options)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,75, null) //设置缓存的详细信息，最好不要设置这个
				.discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
				.build();
		ImageLoader.getInstance().init(config);
	}
	/**
	 * 带圆角的图片加载配置
	 * @param context
	 */
	public static void initImageLoader3(Context context) {
		// 缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "anchcekclient/Image/Cache");
		// These options match initImageLoader's exactly, rounded corners included, so calling this
		// method gives the same result as the first one.
		DisplayImageOptions options = new DisplayImageOptions.Builder()                                     
				.showImageOnLoading(R.drawable.loadfail)        //设置图片在下载期间显示的图片                                      
				.showImageForEmptyUri(R.drawable.loadfail)       //设置图片Uri为空或是错误的时候显示的图片                                 
				.showImageOnFail(R.drawable.loadfail)       //设置图片加载/解码过程中错误时候显示的图片                                
				.cacheInMemory(true)                        //设置下载的图片是否缓存在内存中                                    
				.cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中                                    
				.displayer(new RoundedBitmapDisplayer(105))  //设置图片圆角
				.imageScaleType( ImageScaleType.EXACTLY )   // image size from both the target ImageView (or container) and the current device’s screen resolution
				.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .build(); //构建完成
		
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 1) //设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()  //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//设置 缓存文件的名字
				.tasksProcessingOrder(QueueProcessingType.FIFO) //设置图片下载和显示的工作队列排序
				.discCacheFileCount(100) //缓存的文件数量
				.memoryCache(new LimitedAgeMemoryCache<String, Bitmap>(new LruMemoryCache(2 * 1024 * 1024), 60 * 60 * 24 * 7))
				.discCacheSize(50 * 1024 * 1024)//缓存到文件的最大空间
				.threadPoolSize(3)//线程池内加载的数量
				.defaultDisplayImageOptions(options)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,75, null) //设置缓存的详细信息，最好不要设置这个
				.discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	   /**
	    * Filled when the Application object is constructed, before onCreate runs init. It holds
	    * the singleton reference, so it works once init has run, and the library rejects display
	    * calls made before that.
	    */
	   public ImageLoader imageLoader = ImageLoader.getInstance();
}
