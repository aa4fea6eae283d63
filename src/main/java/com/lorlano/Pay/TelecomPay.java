/*
 * Payment channel that uses EgamePay, falls back to a PaySDK Pay flow when an EgamePay charge
 * fails, and uses CheckTool for the exit and more-games screens. initStartActivity initialises
 * EgamePay and PaySDK, taking the merchant settings from entry 4 of the PayManagers list. It then
 * replaces the activity's content with a "logo" layout whose image is scaled to 80 percent, and
 * reports initFinish(0) to the callback about one second later on the main looper. pay sends the
 * alias and description of the selected charge point. Success and cancel reach the callback
 * directly, while failure posts payEhoo to the main thread.
 */
package com.lorlano.Pay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.alderel.app.OnPayListener;
import com.alderel.app.Pay;
import com.alderel.app.PayOption;
import com.alderel.app.PaySDK;
import com.alderel.app.ResultBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class TelecomPay implements PayInterface{

    PayInfo payInfo;
	
	public TelecomPay(PayInfo pPayinfo){
		payInfo = pPayinfo;
	}
	/**
	 * Scale factors are target over source size. For example, 200x100 scaled to 160x80 gives 0.8
	 * on each axis; the true flag requests filtering while scaling.
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){  
        // 获得图片的宽高  
        int width = bm.getWidth();  
        int height = bm.getHeight();  
        // 计算缩放比例  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        // 得到新的图片  
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  
        return newbm;  
    } 
	 @Override
	    public void initStartActivity(Context pContext,Pay3wCallBack callBack){
	 	 // PaySDK setup errors are only printed, so the logo screen and the init callback still
	 	 // follow.
	 	 EgamePay.init(pContext);
		    try 
		    {
		    	
		    	PaySDK.setMerID(PayManagers.Create(pContext).payInfos.get
		    			(4).appid);
		    	PaySDK.setOpenAppID(PayManagers.Create(pContext).payInfos.get
		    			(4).appKey);
		    	PaySDK.setFeetype("0");
		    	PaySDK.init(pContext);
		  } 
		    	
		    	catch (Exception e) 
		    {
		    e.printStackTrace();
		    }
		  
		  
		  Resources res = pContext.getResources();
		  ((Activity) pContext).setContentView(res.getIdentifier("logo", "layout", pContext.getPackageName()));
		  // pContext must be an Activity, since it is cast to one; the layout, drawable and view
		  // id are looked up by name in the app package.
		  Bitmap bitmap = BitmapFactory.decodeResource(res,res.getIdentifier("logo_0", "drawable", pContext.getPackageName()));
		 
		  // The int cast truncates: a 333x500 image gives 266x400.
		  int w = (int) (bitmap.getWidth()*0.8);
		  int h = (int)(bitmap.getHeight()*0.8);  
		  Bitmap ne = zoomImg(bitmap, w, h);
		  LayoutInflater inflater = LayoutInflater.from(pContext);
		  // A second copy of the layout is inflated so its ImageView can receive the scaled
		  // bitmap; setting it as content replaces the layout set above.
		  View view = inflater.inflate(res.getIdentifier("logo", "layout", pContext.getPackageName()), null);  
		  ImageView  iv = view.findViewById(res.getIdentifier("logo", "id", pContext.getPackageName())) ;
		  iv.setImageBitmap(ne);
		  ((Activity) pContext).setContentView(view);
		  
		    Handler handler = new Handler(Looper.getMainLooper()){
		    	@Override
		    	public void handleMessage(Message msg) {
		    		if(callBack != null){
		    			callBack.initFinish(0);
		    		}
		    		 super.handleMessage(msg);
			    };
			    
		    };
		    // initFinish is set at once, before the delayed initFinish(0) callback fires.
		    handler.sendEmptyMessageDelayed(0, 1000);
		    
		    PayManagers.initFinish = true;
		 
	 }
	
	@Override
	public void pay(Context pContext, int payCode,
			final Pay3wCallBack callback) {
		
		 // payCode is an index into this channel's payCodeInfos; the alias and description of that
		 // entry are sent under the toolsAlias and toolsDesc keys.
		 HashMap<String, String> payParams = new HashMap<String,String>();
		 
		  // 计费点标识
		  payParams.put("toolsAlias", payInfo.payCodeInfos.get(payCode).payCode);
		  payParams.put("toolsDesc", payInfo.payCodeInfos.get(payCode).description);
		 	System.out.println(" pay egame -- paycode="+payInfo.payCodeInfos.get(payCode).payCode + " desc="+payInfo.payCodeInfos.get(payCode).description);
		EgamePay.pay(pContext, payParams, new EgamePayListener() {
		   @Override
		   public void paySuccess(Map<String, String> params) {
			   if(callback != null){
				   callback.callBack(true);
			   }
			   System.out.println("egame success");
		   }
		   
		   @Override
		   public void payFailed(Map<String, String> params, int errorInt) {
			   // On failure with a non-null callback, payEhoo retries the same index on the main
			   // thread; with a null callback the failure is only printed.
			   if(callback != null){
				   // 支付失败时改用ehoo支付
				   Handler handler = new Handler(Looper.getMainLooper()){
					   @Override
					   public void handleMessage(Message msg) {
						   payEhoo(pContext, payCode ,callback);
						   
					   };
				   };
				   handler.sendEmptyMessage(0);
			   }
			   System.out.println("egame fail");
		   }
		   @Override
		   public void payCancel(Map<String, String> params) {
			   // A cancel reports false and starts no fallback.
			   if(callback != null){
				   callback.callBack(false);
			   }
			   System.out.println("egame cancle");
		   }
	    });
		 
	}
	/**
	 * Builds a 20-character order id from random alphanumeric characters.
	 */
	public static final String generateOrder() {

		  String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		  Random random = new Random();
		  String result = "";
		  for (int i = 0; i < 20; i++) {
		  int d = random.nextInt(str.length());
		   result += str.charAt(d);
		  }
		  return result;

		 }

		 /**
		  * Indices 1 and 4 use the fixed charge points "10" and "11". Any other index reads the
		  * entry at index 4, for example payCode 2 gives
		  * payInfos.get(4).payCodeInfos.get(2).payCode. The date is today as yyyy-MM-dd; success
		  * reports true, anything else false.
		  */
		 private void payEhoo(Context pContext, int payCode,
					final Pay3wCallBack callback) {
			 Pay pay = new Pay(pContext);
			  PayOption payOption = new PayOption();
			  // 设置开发者计费点
			  if(payCode == 1){
				  payOption.setOpenChargePoint("10");
				  
			  }else if(payCode == 4){
				  payOption.setOpenChargePoint("11");
			  }else{
				  payOption.setOpenChargePoint(PayManagers.Create(pContext).payInfos.get(4).payCodeInfos.get(payCode).payCode);
			  }
			  
			  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			  payOption.setOrderDate(sdf.format(new Date()));
			  // 设置开发者订单ID
			  payOption.setOrderID(generateOrder());
			  pay.setPayOptions(payOption);
			  pay.setOnPayListener(new OnPayListener() {
			   @Override
			   public boolean onPostPayResult(ResultBean resultbean) {
			   
			    if(resultbean != null && resultbean.isSuccess()){
			    	 callback.callBack(true);
			    }else{
			    	callback.callBack(false);
			    }
			    return false;
			   }
			  });
			  pay.start();
			  
		 }
	@Override
	public void ExitGame(Context pContext,final ExitCallBack callBack) {
		// Exit handling is delegated to CheckTool together with the caller's callback.
		CheckTool.exit(pContext, callBack);
	}
	
	@Override
	public void MoreGame(Context pContext) 
	{
		CheckTool.more(pContext);
	}
}
