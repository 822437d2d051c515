/*
 * Collects a news item's title, text, image and link into a share dialog. The public
 * showShare(Map) unpacks the map into doSendIntent. doSendIntent cleans and trims the text,
 * resolves the content URL and writes a share image to the static path TEST_IMAGE through
 * initImagePath, then calls the private showShare, which copies those instance fields into
 * OnekeyShare. Because each step reads fields filled by the one before it, the order inside
 * doSendIntent matters. getShareIntent packs the same fields into Intent extras instead.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

public class Share {
	public String m_subject;
	/**
	 * Content URL resolved in doSendIntent; it serves as the title link, the tail of the share
	 * text, and the page and site URL.
	 */
	public String m_ctnurl;
	public String m_text;
	public String m_iconurl;
	public String m_imgurl;
	/**
	 * App name followed by a colon, put in front of the share text and at the end of the long
	 * text.
	 */
	public String m_xinhuareader;
	public String m_longtext;
	/**
	 * Share type read from the map; "1" makes doSendIntent build the fenxiang URL, and it becomes
	 * null when the map has no "type" key.
	 */
	public String type = "0";

	public Context mContext;
	/**
	 * 分享处理构造
	 * @param pcontext 上下文
	 */
	Share(Context pcontext){
		mContext = pcontext;
	}
	/**
	 * 显示分享对话弹出框
	 * @param bsilent
	 * @param platform
	 */
	private void showShare(boolean bsilent,String platform) {
		// Every setter reads fields set by doSendIntent, so this must run after m_ctnurl and
		// TEST_IMAGE are filled; TEST_IMAGE is null if image preparation failed.
		OnekeyShare oks = new OnekeyShare();
		
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, mContext.getString(R.string.app_name));
		// address是接收人地址，仅在信息和邮件使用
		oks.setAddress("12345678901");
		// title标题，在印象笔记、邮箱、信息、微信、人人网、QQ空间和开心网使用
		oks.setTitle(m_subject);
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl(m_ctnurl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(m_subject + " " + m_text + m_ctnurl);
		// imagePath是图片的本地路径，Linked-in以外的平台都支持此参数
		oks.setImagePath(TEST_IMAGE);
		oks.setImageUrl(m_imgurl);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(m_ctnurl);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(mContext.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(m_ctnurl);
		
		// venueName是在foursquare中使用的地点名称
		oks.setVenueName("示例机构");
		// venueDescription是在foursquare中使用的此地点的描述
		oks.setVenueDescription(MyApp.getInstance().APP_NAME);
		
		// 指定静默分享（不出现界面）或指定分享平台名称
		oks.setSilent(bsilent);
		// With null, setPlatform is not called and the dialog is shown without a preset platform.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setCallback(new OneKeyShareCallback());
		// Shown with the application singleton as context, not with mContext.
		oks.show(MyApp.singleton);
	}
	/**
	 * 显示分享对话弹出框
	 * @param bsilent
	 * @param platform
	 * @return
	 */
	private Intent getShareIntent(boolean bsilent,String platform) {
		// Puts the same fields into string-keyed extras and passes the callback only as its class
		// name string.
		Intent i = new Intent();

		i.putExtra("title", this.m_subject);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		i.putExtra("titleUrl", this.m_ctnurl);
		// text是分享文本，所有平台都需要这个字段
		i.putExtra("text", this.m_text);

		i.putExtra("longtext", m_longtext);
		// imagePath是图片的本地路径，确保SDcard下面存在此张图片
		i.putExtra("imagePath",
				TEST_IMAGE);
		i.putExtra("imageUrl", this.m_ctnurl);

		// latitude是地理位置的纬度
		i.putExtra("latitude", 23.12262f);
		// longitude是地理位置的经度
		i.putExtra("longitude", 113.37234f);
		// url仅在微信（包括好友和朋友圈）中使用
		i.putExtra("url", this.m_ctnurl);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		i.putExtra("siteUrl", this.m_ctnurl);
		
		if (platform != null) {
			i.putExtra("platform", platform);
		}
		i.putExtra("silent", bsilent);
		i.putExtra("callback", OneKeyShareCallback.class.getName());

		return i;
	}
	/**测试分享时图片路径
	 * 
	 */
	public static String TEST_IMAGE;

	/**
	 * Appended to the chosen directory to form TEST_IMAGE, which is static, so every Share
	 * instance shares it and each initImagePath call rewrites it.
	 */
	private static final String FILE_NAME = "/fenxiang.png";

	private static final String YOU_TUBE = "http";
	/**
	 * 初始化图片地址
	 */
	private void initImagePath() {
		// Any Throwable, such as an I/O error or a null bitmap from decodeStream, is caught here
		// and sets TEST_IMAGE to null.
		try {
			// 设置图片保存路径
			// 首先查看是否存在sdcard
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				// External storage is used only when it is mounted and its root exists; otherwise
				// the app's private files directory is used.
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()+ FILE_NAME;
			} else {
				TEST_IMAGE = MyApp.getInstance().getFilesDir().getAbsolutePath()+ FILE_NAME;
			}
			
			//本地图片
			File temp = new File(TEST_IMAGE);
			temp.createNewFile();

			
	        ImageLoader mImageLoader = ImageLoader.getInstance();
	        // The branch is chosen by iconUrl, but the cached image read below is looked up by
	        // m_imgurl.
	        if(null == iconUrl || iconUrl.equals(""))
	        {
	        	temp = new File(TEST_IMAGE);
	        	// Deleting first makes the launcher icon get written again each time, replacing
	        	// any image left by an earlier share.
	        	temp.delete();
	        	
	        	if(!temp.exists()){
	        		temp.createNewFile();
	        		Bitmap stubimage =  BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
	        		FileOutputStream fos = new FileOutputStream(temp);
	        		stubimage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	
	        		fos.flush();
	        		fos.close();
	        	}
	        	
	        	return;
	        }
			Bitmap mbitmap = null;
	        // Takes the file ImageLoader cached for m_imgurl and re-encodes it as JPEG at quality
	        // 100 into TEST_IMAGE.
	        String pathfile = mImageLoader.getDiscCache().get(this.m_imgurl).getAbsolutePath();
			File mfile = new File(pathfile);
			FileInputStream fis = new FileInputStream(mfile);
			mbitmap = BitmapFactory.decodeStream(fis);
			FileOutputStream fos = new FileOutputStream(temp);  
			mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}
	
	/**
	 * 取字符串前N个字
	 * @param str
	 * @param number
	 * @return
	 */
	public static String getString(String str,int number)
	{
		// Adds up the byte length of each character in the default charset and stops before the
		// total passes number. Under UTF-8, ("ab中", 4) gives "ab" because 中 adds 3 bytes and
		// brings the total to 5. A null str throws.
		int k = 0;
		String temp = "";
		for(int i = 0;i < str.length();i++)
		{
			byte[] b = (str.charAt(i) + "").getBytes();

			k = k + b.length;
			if(k > number)
			{
				return temp;
			}
			temp = temp + str.charAt(i);
		}
		return temp;
	}

	/**
	 * 处理分享
	 * @param subject 标题
	 * @param text 浅层内容
	 * @param iconurl 图标 url
	 * @param lanmuid 栏目id
	 * @param newsid 新闻id
	 */
	private void doSendIntent(String lanmuid,String newsid,String subject,String text,String iconurl,String imgurl,String url) {
		String PackageName = MyApp.getInstance().APP_NAME;
		m_xinhuareader = PackageName + ":";
		this.iconUrl = iconurl;
		m_subject = subject;
		// Null text becomes empty; only <p> and </p> tags are removed, and other markup stays.
		m_text = (text==null)?"":text;
		m_text = m_text.replace("</p><p></p>", "");
		m_text = m_text.replace("<p>", "");
		m_text = m_text.replace("</p>", "");
		m_text = m_xinhuareader + m_text;
		// The long text is built from the cleaned text before truncation and repeats the prefix at
		// the end.
		m_longtext = m_text + " " + m_xinhuareader;
		
		int ss = 140;
		int ss2 = ss * 2;
		// Text longer than 280 characters is cut to at most 277 bytes and gets "..." added. For
		// example, 300 ASCII characters give 277 plus "..." for 280, and 300 Chinese characters
		// under UTF-8 give 92 (276 bytes) plus "...".
		if (m_text.length() > ss2) {
			m_text = getString(m_text,ss2 - 3);
			m_text = m_text + "...";
		}
		
		this.m_iconurl = iconurl;
		this.m_imgurl = imgurl;
		
		GetXmlFromLocalOrSvr getxml = new GetXmlFromLocalOrSvr(mContext);
		String wwwurl = getxml.getFenXiangUrl();//分享主机地址
		
		// lanmuid must be a decimal integer string; otherwise parseInt throws before any sharing
		// happens.
		String lanmurooturl = getxml.getLanMuRootUrl(Integer.parseInt(lanmuid));
		if(type != null && type.equals("1"))
		{
			this.m_ctnurl = wwwurl+"fenxiang/index.php?lanmuid="+lanmuid+"&newsid="+newsid+"&urldir="+lanmurooturl+"&ctntype="+2;
		}
		else if(url.equals("") || url == null||url.equals("null"))
		{
			MyApp context = MyApp.singleton;
			GetXmlFromLocalOrSvr localorsvr = new GetXmlFromLocalOrSvr(context);
			this.m_ctnurl = localorsvr.getNewsCtnUrl(Integer.valueOf(lanmuid), newsid);
		}
		else
		{
			this.m_ctnurl = url;
		}
		Log.i("shareurl", m_ctnurl);

		// Must follow the iconUrl and m_imgurl assignments above and come before showShare, which
		// reads TEST_IMAGE.
		initImagePath();
		
		showShare(false, null);//通过OneKeyShare里经传值
	}

	/**
	 * Set from the iconurl argument; when it is empty, initImagePath writes the launcher icon
	 * instead of the cached image.
	 */
	public String iconUrl;
	/**
	 * 显示分享对话弹出框
	 * @param map
	 */
	public void showShare(Map<String, Object> map) {
		// Reads the keys title, discribe, type, lanmuid, newsid, iconurl, imgurl and m_ctnurl;
		// each value is cast to String, so a value of another type throws ClassCastException.
		Log.e("Share", "title="+(String)map.get("title")+" discribe="+(String)map.get("discribe"));
		type = (String)map.get("type");//分享类型
		doSendIntent((String)map.get("lanmuid"), (String)map.get("newsid"), (String)map.get("title"), (String)map.get("discribe"), (String)map.get("iconurl"),(String)map.get("imgurl") ,(String)map.get("m_ctnurl")+"");
	}
}
