/*
 * Keeps one launch-screen picture cached on the device. try_to_getWlcomePicture asks the gateway
 * for picture information through callbacks, and download_welcomPicture opens a stream to a given
 * URL that cash_welcomePicture_downlouded writes to fingerprintPay/welcomePicture/welcome.jpg on
 * external storage. The file's absolute path and the picture id live in the com_tt_payment
 * preferences file. While the stored path is still the "no_path" default,
 * get_cashed_welcomePicture first copies a default image from the app assets into that file and
 * then decodes it. Once a path is stored, both the read and write methods use that file directly.
 */
package com.tt.initial;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tt.net.HttpMethod;
import com.tt.net.Netconnection;
import com.tt.toolsUtil.Config;
import com.tt.toolsUtil.JsonTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class WelcomePicture {//缓存下载的启动画面类(仅缓存一张)
	public static final String PICTURE_ID="pictureId";//启动页图片的标识符键
	private static final String SHAREPREFERENCED_FILE_NAME="com_tt_payment";	
	/**
	 * Default returned when no path has been stored; both cache methods compare against it to
	 * decide whether to create the file.
	 */
	private static final String WELCOME_PICTURE_NO_PATH="no_path";
	private static final String WELCOME_PICTURE_PATH="welcomePicture_path";
	public static final String WELCOME_PICTURE_URL="welcome_picture_url";//欢迎页面的url的服务器地址	
	/**
	 * Status passed to failCallback, together with FAIL_REASON_OTHER, when a successful reply has
	 * no success callback to receive it.
	 */
	public static final int STATUS_GET_WELCOME_PICTURE_URL_SUCCESS=1;//成功从服务器获取欢迎页面图片的下载地址
	public static final int STATUS_GET_WELCOME_PICTURE_URL_FAIL=0;//失败从服务器获取欢迎页面图片的下载地址
	public final static int FAIL_REASON_NO_NEW_PICTURE=1;//已经本地已经是最新的开放页图了,不需要再下载
	public final static int FAIL_REASON_OTHER=0;
	private Context context=null;
	
	/**
	 * Leaves context null. Every SharedPreferences and asset method dereferences it, so only
	 * download_welcomPicture works on an instance built this way.
	 */
	public WelcomePicture() {
	}
	/**
	 * The context is needed by every method that uses preferences or assets.
	 */
	public WelcomePicture(Context context) {
		this.context=context;
	}
	public interface SuccessCallback{
		 public void onSuccess(String url);//服务器返回的结果
	}
	public interface FailCallback{
		public void onFail(int status,int reason);
	}
	
	//向服务器请求welcomePicture's url（network on）
	public void try_to_getWlcomePicture(final int identify,final int pictureId,final int action,final SuccessCallback successCallback,final FailCallback failCallback) throws JSONException{
		// The picture id is serialized as JSON under json_request_params; the map is not needed
		// after that.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(PICTURE_ID, pictureId);
		String jsonRequestParams=JsonTool.createJsonString("json_request_params", map);
		map=null;
		@SuppressWarnings("unused")
		Netconnection netconnection=new Netconnection(context, Config.GATE_URL, HttpMethod.POST, new Netconnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				// Without a success callback a successful response is reported as a failure.
				if (successCallback!=null) {
					// The raw reply is passed on unparsed, so the caller extracts the picture URL
					// itself.
					successCallback.onSuccess(result);
				}else if (failCallback!=null) {
					failCallback.onFail(STATUS_GET_WELCOME_PICTURE_URL_FAIL, FAIL_REASON_OTHER);
				}			
			}
		}, new Netconnection.FailCallback() {
			
			@Override
			public void onFail(int status, int reason) {
				if (failCallback!=null) {
					// The connection's status and reason are forwarded unchanged.
					failCallback.onFail(status, reason);
				}
			}
		}, action, identify, jsonRequestParams);
	}
	
	//得到输入流对象(network on)
	public InputStream download_welcomPicture(String pictureUrl) throws IOException{
		// This is a blocking network read; calling it on the Android main thread throws
		// NetworkOnMainThreadException.
		URL realPictureUrl=new URL(pictureUrl);
		return realPictureUrl.openConnection().getInputStream();
	}
	//------------缓存与恢复欢迎图片对象--------------------
	/*
	 * 参数 default_picture_in_asset apk存在asset下的默认启动页的文件名
	 */
	public Bitmap get_cashed_welcomePicture(String default_picture_in_asset){
		// Returns null when no path is stored and no card is mounted, when any IO step throws, or
		// when the file cannot be decoded.
		Bitmap bitmap=null;
		try {
			String welcomePicture_path=get_cached_welcomePicture_path();
			File welcomePicture=null;//标记缓存下载到本地的启动图片文件
			// "no_path" is the default returned when no path has been stored. Once any path is
			// saved, later calls skip the storage check and read that file directly.
			if (welcomePicture_path.equals(WELCOME_PICTURE_NO_PATH)) {//如果设置文件未设置启动的图的path
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果手机有内存卡
					File dir=new File(Environment.getExternalStorageDirectory().getCanonicalPath(),"fingerprintPay/welcomePicture");//设置下载的图片保存的文件夹路径
					if (!dir.exists()) {
						dir.mkdirs();				
					}
					welcomePicture=new File(dir, "welcome.jpg");
					if (!welcomePicture.exists()) {
						welcomePicture.createNewFile();
					}
					//默认启动页写入前文件welcomePicture(文件中应该有默认启动页的图片）
					AssetFileDescriptor afd=context.getAssets().openFd(default_picture_in_asset);
					//开输入缓冲流
					BufferedInputStream bis=new BufferedInputStream(afd.createInputStream());
					//开输出出缓冲流
					BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(welcomePicture));
					byte[] buff=new byte[1024];
					int len=0;
					while((len=bis.read(buff))!=-1){
						bos.write(buff, 0, len);
						bos.flush();
					}
					//设置缓存的欢迎图片对象的文件path至文件
					cache_welcomePicture_path(welcomePicture.getAbsolutePath());
					//生成页面缓存文件welcomePicture's bitmap文件
					FileInputStream fis=new FileInputStream(welcomePicture);
					// decodeStream returns null for data it cannot decode; the path has already
					// been saved by then.
					bitmap=BitmapFactory.decodeStream(fis);
					fis.close();
					//释放资源
					dir=null;
					bis.close();
					bos.close();
					bis=null;
					bos=null;
					afd=null;					
				}
			}else {//如果已缓存启动图的path
				// If the stored file has been deleted, the FileNotFoundException is caught and
				// null is returned; the stored path is not cleared.
				welcomePicture=new File(welcomePicture_path);
				FileInputStream fis=new FileInputStream(welcomePicture);
				bitmap=BitmapFactory.decodeStream(fis);
				fis.close();
			}
			
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	//将下载的欢迎图片流缓存至文件
	public void cash_welcomePicture_downlouded(InputStream inputStream){
		try {			
			// Resolves the target file the same way as get_cashed_welcomePicture. When a path is
			// already stored, that file is overwritten without checking the storage state again.
			String welcomePicture_path=get_cached_welcomePicture_path();
			File welcomePicture=null;//标记缓存下载到本地的启动图片文件
			if (welcomePicture_path.equals(WELCOME_PICTURE_NO_PATH)) {//如果设置文件未设置启动的图的path
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果手机有内存卡
					File dir=new File(Environment.getExternalStorageDirectory().getCanonicalPath(),"fingerprintPay/welcomePicture");//设置下载的图片保存的文件夹路径
					if (!dir.exists()) {
						dir.mkdirs();				
					}
					welcomePicture=new File(dir, "welcome.jpg");
					if (!welcomePicture.exists()) {
						welcomePicture.createNewFile();
					}
					//设置缓存的欢迎图片对象的文件path至文件
					cache_welcomePicture_path(welcomePicture.getAbsolutePath());
					//释放资源
					dir=null;			
				}
			}else {//如果已缓存启动图的path
				welcomePicture=new File(welcomePicture_path);
			}
			//没有内存卡时无处缓存
			if (welcomePicture==null) {
				return;
			}
			//开输入缓冲流
			BufferedInputStream bis=new BufferedInputStream(inputStream);
			//开输出出缓冲流
			BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(welcomePicture));
			byte[] buff=new byte[1024];
			int len=0;
			while((len=bis.read(buff))!=-1){
				bos.write(buff, 0, len);
				bos.flush();
			}
			bis.close();
			bos.close();
			bis=null;
			bos=null;
			welcomePicture=null;
			welcomePicture_path=null;
		}catch (IOException e) {
			e.printStackTrace();
		}		
	}
	//-----------缓存与恢复welcomePcture.png的id------------------
	public void cash_welcomeId(int pictureId){
		// Uses the same preferences file as the picture path, under its own key.
		SharedPreferences sharedPreferences=context.getSharedPreferences(SHAREPREFERENCED_FILE_NAME,context.MODE_PRIVATE);//获得xml的句柄
		SharedPreferences.Editor editor=sharedPreferences.edit();//创建Editor对象
		// The id shares the com_tt_payment preferences file with the cached picture path.
		editor.putInt(PICTURE_ID, pictureId);
		//提交数据到xml文件保存
		editor.commit();
		
		//kill resources
		sharedPreferences=null;
		editor=null;
		
	}
	/*
	 * Result： int	缓存的welcomePicture's pictureId，未缓存时为1
	 */
	public int get_cashed_pictureId(){
		SharedPreferences sharedPreferences=context.getSharedPreferences(SHAREPREFERENCED_FILE_NAME,context.MODE_PRIVATE);//获得xml的句柄
		
		// Returns 1 when no id has been stored.
		return sharedPreferences.getInt(PICTURE_ID,1);
	}
	//------------缓存与恢复欢迎图片的存储path------------------------
	private void cache_welcomePicture_path(String welcomePicture_path){
		SharedPreferences sharedPreferences=context.getSharedPreferences(SHAREPREFERENCED_FILE_NAME,context.MODE_PRIVATE);//获得xml的句柄
		SharedPreferences.Editor editor=sharedPreferences.edit();//创建Editor对象
		//开始缓存welcomePicture 缓存至SDk的path(path of sdk)
		editor.putString(WELCOME_PICTURE_PATH, welcomePicture_path);
		//提交数据到xml文件保存
		editor.commit();
		//kill resources
		sharedPreferences=null;
		editor=null;
	}
	//获得欢迎页图片缓存的文件path
	private String get_cached_welcomePicture_path(){
		SharedPreferences sharedPreferences=context.getSharedPreferences(SHAREPREFERENCED_FILE_NAME,context.MODE_PRIVATE);//获得xml的句柄
		
		// Returns the "no_path" sentinel until cache_welcomePicture_path has run once.
		return sharedPreferences.getString(WELCOME_PICTURE_PATH, WELCOME_PICTURE_NO_PATH);
	}
}
