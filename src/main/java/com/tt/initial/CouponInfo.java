/*
 * Fetches a list of recommended coupons from the gateway and caches them on the device. Each
 * coupon's picture is downloaded to external storage, and its seller id, coupon id and local
 * picture path are written to a private SharedPreferences file. cash_four_coupons_info posts the
 * request; on success a worker thread parses the reply, calls cache_coupon_picture for each entry
 * and then cache_coupon_four_info, and get_cashed_coupon_four_picture_info reads the stored
 * entries back. Every stored key carries the list index as a suffix, e.g. sellerId0, coupon_id0,
 * coupon_picture_dir0, and a separate count key says how many indexes are valid. The other methods
 * either build a gateway URL string for the caller or post a delete request and pass its outcome
 * to caller callbacks.
 */
package com.tt.initial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.tt.json.JSONArray;
import com.tt.json.JSONObject;
import com.tt.net.HttpMethod;
import com.tt.net.Netconnection;
import com.tt.toolsUtil.Config;
import com.tt.toolsUtil.DeviceInfo;
import com.tt.toolsUtil.JsonTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
类的用途和功能
1 向服务器请求优惠券详情信息
2 缓存從服务器获得的优惠券详情信息
3 从服务器获取优惠券图片信息/下载优惠券图片/缓存下载的优惠券图片
*/

//优惠券详情信息类
public class CouponInfo{
	public static String COUPON_TYPE= "coupon_type";//优惠券类型键
	public static final String COUPON_ID="coupon_id";//优惠券标识键
	public static final String COUPON_PICTURE_DIR="coupon_picture_dir";//优惠券label图片地址
	/**
	 * Name of the private preferences file that holds the cached coupon entries; the count key
	 * below limits how many indexed entries are read back.
	 */
	private final String SHAREPREFERENCED_FILE_NAME_COUPON_FOUR_INFO="com_tt_payment_coupon_four_info";
	private final String COUPON_FOUR_PICTURE_INFO_LIST_SIZE="coupon_four_picture_info_list_size";
	private int STATUS_GET_COUPONS_FOUR_SUCCESS=1;//向我方服务器请求四折优惠券的状态，1表示成功
	private Context context=null;
	
	/**
	 * The context is used both to open Netconnection requests and to reach the SharedPreferences
	 * file, so every method that sends a request or touches the cache depends on it.
	 */
	public CouponInfo(Context context) {
		this.context=context;
	}
	
	/**
	 * These caller-side callbacks are used only by delete_one_coupon; the coupon list request
	 * reports nothing back to its caller.
	 */
	public interface SuccessCallback{
		 public void onSucess(String result);//接收服务器返回的结果
	}
	public interface FailCallback{
		public void onFail(int identify,int action);
	}
	
	//👁向我方服务器请求优惠券信息
	public void cash_four_coupons_info(int action,int identify,int user_id,String phoneMd5,double latitude,double longitude){		
		// These four fields are serialized as JSON under json_request_params and posted together
		// with action and identify.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", user_id);
		map.put("passwordMd5", phoneMd5);
		map.put(DeviceInfo.LATITUDE, latitude);
		map.put(DeviceInfo.LONGITUDE, longitude);
		
		@SuppressWarnings("unused")//向服务器请求折扣商品列表详情
		Netconnection getCoupon_four_Netconnection=new Netconnection(context, Config.GATE_URL, HttpMethod.POST, new Netconnection.SuccessCallback() {
			@Override
			public void onSuccess(final String result) {
				// The picture downloads are blocking network reads, so parsing and caching run on
				// a new thread rather than in the callback.
				new Thread(new Runnable() {//开子线程执行多任务
					@Override
					public void run() {
						//解析📝服务器返回的json
						com.tt.json.JSONObject jsonObject=new JSONObject(result).getJSONObject("json_result_code");
						int status=jsonObject.getInt("status");
						// Only status 1 rewrites the cache; any other status leaves the previously
						// cached coupons in place.
						if (status==STATUS_GET_COUPONS_FOUR_SUCCESS) {//成功获取四折优惠券
							//添加四折优惠券信息
							//1遍历数组
							List<Map<String, Object>> coupon_four_picture_list=new ArrayList<Map<String,Object>>();//缓存优惠后图片列表往本地
							JSONArray jsonArray=jsonObject.getJSONArray("json_four_coupons_recommended_array");
							int length=jsonArray.length();
							for (int i = 0; i < length; i++) {
								//Map<String, Object>一个优惠券的所有信息为一个map地, 方
								Map<String, Object> map=new HashMap<String, Object>();
								// Each map holds only its own index's keys, e.g. for i=2 it holds
								// coupon_id2, sellerId2 and coupon_picture_dir2, which is the
								// shape cache_coupon_four_info reads.
								com.tt.json.JSONObject jo=jsonArray.getJSONObject(i);
								//添加优惠券id
								map.put(COUPON_ID+i, jo.get(COUPON_ID));
								//添加四折优惠券卖方的id(sellerId)
								map.put("sellerId"+i, jo.get("sellerId"));
								//添加四折图片的本地路径（先下载到本地）
								map.put(COUPON_PICTURE_DIR+i, cache_coupon_picture(jo.getString(COUPON_PICTURE_DIR), i));
								//将上面Map<String, Object>添加到列表中
								coupon_four_picture_list.add(map);
								//跳出上面for循环的内层小小的循环前释放内存资源
								map=null;
								jo=null;
							}			
							//全部四折优收信息加到缓存中
							cache_coupon_four_info(coupon_four_picture_list);
							
							//释放资源
							coupon_four_picture_list=null;
						}
					}}).start();
			}
		}, new Netconnection.FailCallback() {
			@Override
			public void onFail(int status, int reason) {
				
			}
		}, action, identify, JsonTool.createJsonString("json_request_params", map));
	}
	
	///一一往本地缓存优惠券四折图片
	//1根根优惠券图片的url拿到这个图片的输入流
	private InputStream get_coupon_four_pic_inputstream(String coupon_picture_url) throws MalformedURLException, IOException{
		// Opens a blocking connection; it is only called from cache_coupon_picture inside the
		// worker thread.
		URL couponPictureUrl=new URL(coupon_picture_url);
		return couponPictureUrl.openConnection().getInputStream();
	}
	//2缓存优惠券图片
	private String cache_coupon_picture(String coupon_picture_url,int index){
		// Returns the absolute path of cfp<index>.jpg, or null when external storage is not
		// mounted or any IO step throws.
		String couponPicture_path=null;
		try {
			File couponPicture=null;//标记缓存下载到本地的优惠券4折图片文件
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果手机有内存卡
				File dir=new File(Environment.getExternalStorageDirectory().getCanonicalPath(),"fingerprintPay/coupon_four_picture");//设置下载的图片保存的文件夹路径
				if (!dir.exists()) {
					dir.mkdirs();				
				}
				// Files are named by list position, e.g. cfp0.jpg, so each fetch overwrites the
				// picture at the same index.
				couponPicture=new File(dir, "cfp"+index+".jpg");
				if (!couponPicture.exists()) {
					couponPicture.createNewFile();
				}
				couponPicture_path=couponPicture.getAbsolutePath();
				
				//开输入缓冲流
				BufferedInputStream bis=new BufferedInputStream(get_coupon_four_pic_inputstream(coupon_picture_url));
				//开输出出缓冲流
				BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(couponPicture));
				byte[] buff=new byte[1024];
				int len=0;
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
				while((len=bis.read(buff))!=-1){
					bos.write(buff, 0, len);
					bos.flush();
				}
				bis.close();
				bos.close();
				//释放资源
				bis=null;
				bos=null;
				couponPicture=null;
				dir=null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			couponPicture_path=null;
		}
		return couponPicture_path;
	}
	
	//📁缓存四折优惠券信息
	private void cache_coupon_four_info(List<Map<String, Object>> coupon_four_info_list){
		SharedPreferences sharedPreferences=context.getSharedPreferences(SHAREPREFERENCED_FILE_NAME_COUPON_FOUR_INFO,context.MODE_PRIVATE);//获得xml的句柄
		SharedPreferences.Editor editor=sharedPreferences.edit();//创建Editor对象
		//遍历coupon_four_info_list列表
		int length=coupon_four_info_list.size();
		// Keys from a longer earlier list are not removed. For example, if 5 coupons were stored
		// before and 3 now, indexes 3 and 4 remain in the file but the count of 3 keeps the reader
		// from seeing them.
		for (int i = 0; i < length; i++) {
			//Map<String, Object>一个优惠券的所有信息为一个map地, 方
			Map<String, Object> map=coupon_four_info_list.get(i);//代表一个优惠券
			//缓存优惠券卖方的id(sellerId)
			editor.putInt("sellerId"+i, (Integer)map.get("sellerId"+i));
			//缓存四折优惠券id
			editor.putInt(COUPON_ID+i, (Integer)map.get(COUPON_ID+i));
			//缓存四折图片
			editor.putString(COUPON_PICTURE_DIR+i, (String)map.get(COUPON_PICTURE_DIR+i));
			//释放资源
			map=null;
		}
		// The count is written after all indexed entries so that it covers exactly the entries
		// stored by this call.
		editor.putInt(COUPON_FOUR_PICTURE_INFO_LIST_SIZE, length);
		//提交数据到xml文件保存
		editor.commit();
	}
	//📂获取缓存的四折信息
	public List<Map<String, Object>> get_cashed_coupon_four_picture_info(){
		// Stays null, not an empty list, when the count is 0 or was never written. Missing ids
		// come back as -1 and a missing path as "".
		List<Map<String, Object>> coupon_four_picture_info_list=null;//存放缓存的优惠券信息（每个Map<String,Object>为:
		//卖方id、优惠券id和折扣图片在本地缓存的路径）
		SharedPreferences sharedPreferences=context.getSharedPreferences(SHAREPREFERENCED_FILE_NAME_COUPON_FOUR_INFO,context.MODE_PRIVATE);//获得xml的句柄sharedPreferences
		int length=sharedPreferences.getInt(COUPON_FOUR_PICTURE_INFO_LIST_SIZE, 0);
		if (length>0) {
			coupon_four_picture_info_list=new ArrayList<Map<String,Object>>();
			for (int i=0;i<length;i++) {
				Map<String, Object> map=new HashMap<String, Object>();//放.物以类聚，一个优惠布为一个类;放优惠券张优惠券的卖方id/sellerId，最新的四折优惠券id和他的折扣图片在本地缓存的地方（是经过SharePrenferences的中介，才进入这个优惠券的map的）
				//恢复优惠券的卖方id/sellerId
				map.put("sellerId"+i, sharedPreferences.getInt("sellerId"+i, -1));
				//恢复优惠券id
				map.put(COUPON_ID+i, sharedPreferences.getInt(COUPON_ID+i, -1));
				//恢复图片在本地缓存的地方
				map.put(COUPON_PICTURE_DIR+i, sharedPreferences.getString(COUPON_PICTURE_DIR+i, ""));
				coupon_four_picture_info_list.add(map);//将恢复后的四个优惠券加入列表中4折信息列表中
				//释放批发资源
				map=null;				
			}		
		}
		
		return coupon_four_picture_info_list;
	}

	/**
	 * Builds and returns a gateway URL carrying the same four fields as cash_four_coupons_info;
	 * the caller is responsible for fetching it.
	 */
	public String get_coupon_info_more(int action,int identify,int user_id,int phoneMd5,double latitude,double longitude){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", user_id);
		map.put("passwordMd5", phoneMd5);
		map.put(DeviceInfo.LATITUDE, latitude);
		map.put(DeviceInfo.LONGITUDE, longitude);
		
		// Only builds the request URL; nothing is sent. The parameter order is action, identify,
		// then key_jsonParams.
		return new StringBuffer(Config.GATE_URL).append("?")
				.append("action").append("=").append(action).append("&")
				.append("identify").append("=").append(identify).append("&")
				.append("key_jsonParams").append("=")
				.append(JsonTool.createJsonString("json_request_params", map))
				.toString();
	}

	/**
	 * Same URL form as get_coupon_info_more, but it identifies one coupon by seller id and coupon
	 * id instead of by location.
	 */
	public String get_coupon_four_one_detail(int action,int identify,int user_id,String phoneMd5,int seller_id,int coupon_id){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", user_id);
		map.put("passwordMd5", phoneMd5);
		map.put("sellerId", seller_id);
		map.put(COUPON_ID, coupon_id);
		
		return new StringBuffer(Config.GATE_URL).append("?")
				.append("action").append("=").append(action).append("&")
				.append("identify").append("=").append(identify).append("&")
				.append("key_jsonParams").append("=")
				.append(JsonTool.createJsonString("json_request_params", map))
				.toString();
	}
	
	/**
	 * Posts the delete request and reports the result through the caller's SuccessCallback or
	 * FailCallback. Either callback may be null.
	 */
	public void delete_one_coupon(int action, int identify, int user_id, int phoneMd5, int seller_id, int coupon_id, final SuccessCallback successCallback, final FailCallback failCallback) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", user_id);
		map.put("phoneMd5", phoneMd5);
		map.put("sellerId", seller_id);
		map.put(COUPON_ID, coupon_id);
		
		// Built before the connection so that the same JSON string is passed as the request body.
		String params = JsonTool.createJsonString("json_request_params", map);
		
		@SuppressWarnings("unused")
		Netconnection netconnection = new Netconnection(context, Config.GATE_URL, HttpMethod.POST, new Netconnection.SuccessCallback() {

			@Override
			public void onSuccess(String result) {
				// Without a success callback a successful response is reported as onFail(0, 0).
				if (successCallback != null) {
					successCallback.onSucess(result);
				}
				else if (failCallback != null) {
					failCallback.onFail(0, 0);
				}
			}
		}, new Netconnection.FailCallback() {
			
			@Override
			public void onFail(int status, int reason) {
				// The status and reason from the connection are not passed on; the caller always
				// gets onFail(0, 0).
				if (failCallback != null) {
					failCallback.onFail(0, 0);
				}
			}
		},
		action,
		identify,
		params
		);
	}
}
