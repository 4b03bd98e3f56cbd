package com.symevia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.symevia.ctheadlines.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Static image-loader setup plus shared constants. The preference key strings in SPHELP must match
 * the literal keys that MyApplication.getUserBean reads, for example ISLOGIN is the key "a".
 */
public class Collection {

	
	
	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 * @return ImageLoaderConfiguration
	 */
	public static ImageLoaderConfiguration initImageLoader(Context context) {
		// Builds one configuration meant to be passed once to ImageLoader.init. LIFO serves the
		// newest request first, so images that just scrolled into view load before older queued
		// ones. Three threads and at most 100 disc files bound resource use.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(3 * 1024 * 1024))
				// You can pass your own memory cache implementation你可以通过自己的内存缓存实现
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																				// (5
																				// s),
																				// readTimeout
																				// (30
																				// s)超时时间
				.writeDebugLogs()
				.build();
		return configuration;
	}
	
	/** 显示图片的选项 */
	public static DisplayImageOptions optionsCacheInDisc() {
		// RGB_565 takes 2 bytes per pixel instead of 4. A 480x800 image then needs 480*800*2 =
		// 768,000 bytes rather than 1,536,000. With cacheInMemory(false), every display decodes
		// again, from the disc cache once the image was downloaded.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_news) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_news) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.delayBeforeLoading(0)// int
										// delayInMillis为你设置的下载前的延迟时间
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.build();
		return options;
	}


	

	/**
	 * SharedPreferences 键名
	 */
	public static class SPHELP {

		/** login */
		public static final String LOGIN = "login";

		/** id */
		public static final String ID = "id";

		/** 名称 */
		public static final String NAME = "name";

		/** 电话 */
		public static final String PHONE = "phone";

		/** 性别 */
		public static final String GENDER = "gender";

		/** ISLOGIN */
		public static final String ISLOGIN = "a";

		/** DESCRIPTION */
		public static final String DESCRIPTION = "DESCRIPTION";
		
		/** HEADURL */
		public static final String HEADURL = "headurl";

		public static final String FristGuide = "FristGuide";

	}

	/** requestCode */
	public class RequestCode {

		/** 验证码 */
		public static final int RgeisterCode = 10;

		/** 注册 */
		public static final int Rgeister = 11;

		/** 登录 */
		public static final int login = 12;

		/** 第三方登录授权结果 */
		public static final int loginother = 13;

		/** 查询文章评论内容 */
		public static final int GetComment = 14;

		/** 点赞,取消点赞 */
		public static final int SetParise = 15;

		/** 提交评论 */
		public static final int SentComment = 16;

		/** 根据评论id查询评论评论详情 */
		public static final int GetCommentDetail = 17;

		/** 提交评论的评论 */
		public static final int SentCommentCC = 18;

		/** 修改密码 */
		public static final int ChangePwd = 19;

		/** 修改个人信息 */
		public static final int ChangMessage = 20;

		/** 修改个人签名 */
		public static final int ChangeSignature = 21;

		/** 找回密码 */
		public static final int LosePwd = 22;

		/** 获取关注 */
		public static final int GetAttention = 23;

		/** 判断当前用户是否关注过该承接方 */
		public static final int CheckAttention = 24;

		/** 取消关注 */
		public static final int DeAttention = 25;
		/** 用户关注列表 */
		public static final int GetAttentionList = 26;
		/** 用户删除评论 */
		public static final int DeleteComment = 27;
	}

	/**
	 * BASEIP ends with "/", so relative paths are appended without a leading slash. loadBaseip is
	 * BASEIP + "html/".
	 */
	public class message {
		/**基础ip*/
		public static final String BASEIP = "http://server.example:8088/TechHeadLines/";
		public static final String loadBaseip = "http://server.example:8088/TechHeadLines/html/";
		
		/**
		 * Message "what" value; it must not clash with other codes handled by the same Handler.
		 */
		public static final int UPDATE = 1;
	}
	

}
