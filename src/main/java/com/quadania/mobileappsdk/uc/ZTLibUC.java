/*
 * Adapts the common IZTLibBase calls to the UC game SDK. initQuadaNia sets orientation, the logout
 * listener and game parameters, then starts the SDK, and its callback reports QUADANIA_INIT. Login
 * and account switching both open the UC login screen with loginListener. On UC success, that
 * listener exchanges the session id at the configured convert URL for an account and token before
 * reporting QUADANIA_LOGIN. Payment, user center, float button and exit calls forward to the SDK,
 * and results return as ZTMessage events through sendMessage, with configuration and role values
 * read from getUserInfo.
 */
package com.quadania.mobileappsdk.uc;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ZTLibUC extends IZTLibBase {
	/**
	 * Passed to initSDK as its debug flag; only enableDebugMode sets it to true.
	 */
	private boolean debugMode = false;
	/**
	 * Shown while the login exchange request runs and dismissed by both the success and failure
	 * handlers of that request; a new dialog is created on each successful UC login.
	 */
	private ProgressDialog mProgressDialog; 

	/**
	 * Instances cannot be created with new from outside this class; the listeners reach the object
	 * through getInstance.
	 */
	private ZTLibUC() {
		
	}
	/**
	 * @see IZTLibBase#getPlatform()
	 */
	@Override
	public int getPlatform() {
		// The same value is sent as the channel parameter of the login exchange and as the channel
		// field of the login message.
		return 26;  
	}
	
    /**
     * Runs when initSDK finishes; the code and message are not read. QUADANIA_INIT is sent after
     * the float button creation is tried, and a failure to create the button is only printed.
     */
    private UCCallbackListener<String> initListener = new UCCallbackListener<String>() {
        @Override
        public void callback(int code, String msg) {
            try {
                try {
                    UCGameSDK.defaultSDK().createFloatButton(mActivity,
                            new UCCallbackListener<String>() {
                                @Override
                                public void callback(int arg0, String arg1) {
                                }
                            });
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
                ZTMessage msgInit = new ZTMessage();
                sendMessage(ZTConsts.QUADANIA_INIT, msgInit);
            } catch (UCCallbackListenerNullException e) {
                e.printStackTrace();
            }
        }
    };	
    
    private UCCallbackListener<String> loginListener = new UCCallbackListener<String>() {
        @Override
        public void callback(int code, String msg) {
        	
        	// Only code 0 starts the exchange; any other UC login result sends no message at all.
        	if(code==0) {
        		AsyncHttpClient client = new AsyncHttpClient();
        		RequestParams params = new RequestParams();
        		// The UC session id of the login just finished is sent with device details and the
        		// game id as query parameters of a GET request.
        		params.put("session_id", UCGameSDK.defaultSDK().getSid());
        		params.put("channel", String.valueOf(getInstance().getPlatform()));
        		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
        		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        		params.put("game_id", ZTLibUC.getUserInfo().get("game_id"));
        		params.put("os_type", "android");
        		mProgressDialog = ZTProgressUtil.show(mActivity, "", "登录中...");
        		Log.d("uc", String.valueOf(ZTLibUC.getUserInfo().get("config.convert_url")));
        		// The target URL is the user info value under config.convert_url; the handler
        		// below runs when the request completes.
        		client.get(ZTLibUC.getUserInfo().get("config.convert_url"), params, new AsyncHttpResponseHandler() {
	                 @Override
	                 public void onSuccess(String response) {
	                	 mProgressDialog.dismiss();
	                	 // An empty body counts as a failed login, as does a reply that is not
	                	 // valid JSON, which is caught below.
	                	 if(response == null || response.equals("")) {
	                		 failure();
	                		 return;
	                	 }
	                	 JSONObject json_data;
						 try {
							json_data = new JSONObject(response);
		  					// A reply without a code field keeps -1 and takes the refusal branch.
		  					// For example, {"code":0,...} logs in, while {"code":3,"error":"x"}
		  					// shows the toast x.
		  					int code = -1;
		  		  		    if(json_data.has("code")) {
		  		  		    	code = json_data.getInt("code");
		  		  		    }
		  		  		    if(code == 0) {	
		  		  		    	// account, token, auth_code and uid must all be present. A missing
		  		  		    	// one throws JSONException and ends in failure(), possibly after
		  		  		    	// account has already been saved to shared preferences.
		  		  		    	String account = json_data.getString("account");
		  		  		    	String token = json_data.getString("token");
		  		  		    	ZTSharedPrefs.putPair(mActivity, "account", account);
		  		  		    	ZTSharedPrefs.putPair(mActivity, "auth_code", json_data.getString("auth_code"));
		  		  		    	// accid is stored in user info, so the message below and later
		  		  		    	// calls read the same value.
		  		  		    	ZTLibUC.getUserInfo().set("accid", json_data.getString("uid"));
		  		  					 
		  		  		    	ZTMessage msg = new ZTMessage();
	        					msg.errcode = 0;
	        					msg.put("action", "login");
	        					msg.put("channel", getInstance().getPlatform());
	        					msg.put("accid", ZTLibUC.getUserInfo().get("accid"));
	        					msg.put("account", account);
	        					msg.put("token", token);
	        					try {
	        						// The device model is URL-encoded as UTF-8; if encoding
	        						// throws, mobile_type is left out of the message.
	        						msg.put("mobile_type", URLEncoder.encode(ZTDeviceInfo.getInstance().getDeviceModel(),"UTF-8"));
	        					} catch (Exception e) {
	        					}
	        					msg.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
	        					msg.put("ip", ZTDeviceInfo.getInstance().getAppIp());
	        					msg.put("mac", ZTDeviceInfo.getInstance().getAppMac());
	        					
	        					ZTLibUC.this.sendMessage(ZTConsts.QUADANIA_LOGIN, msg);  
	        					
	        					// The float button is shown only after the account exchange
	        					// succeeds.
	        					UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50.0, true);
		  		  		    } else {
								ZTMessage msg = new ZTMessage();
								msg.errcode = -1;
		  	    				msg.put("errmsg", "登录失败");
		  	    				// The server's error text is shown to the player when it is
		  	    				// present; otherwise the default login failure text is shown.
		  	    				String content = json_data.optString("error", null);
		  	    				if(content == null) {
		  	    					content = "登录失败";
		  	    				}
		  	    				Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
		  	    				// isLogined picks the event. With an existing session the failure
		  	    				// is reported as a failed switch, and otherwise as a failed login.
		  	    				if(isLogined()) {
		  	    					ZTLibUC.this.sendMessage(ZTConsts.QUADANIA_SWITCH, msg);
		  	    				} else {
		  	    					ZTLibUC.this.sendMessage(ZTConsts.QUADANIA_LOGIN, msg);
		  	    				}
		  		  		    }
						 } catch (JSONException e) {
							 e.printStackTrace();
							 failure();
							}catch (UCCallbackListenerNullException e) {
			                	 e.printStackTrace();
			                }
	                	
	                 }
	                 
			         @Override
			         public void onFailure(Throwable error, String content) {
			        	mProgressDialog.dismiss();
		                // The literal string "null" is treated like no content, so the generic
		                // connection error toast is used instead.
		                if(content!=null&&!"null".equals(content)&&content.length()>0){
		                	Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
		                } else {
		                	Toast.makeText(mActivity, "连接异常", Toast.LENGTH_SHORT).show();
		                }
		                failure();
			         }

			         // Reports a login that did not end with an account, as a refused reply does.
			         private void failure() {
			        	ZTMessage msg = new ZTMessage();
			        	msg.errcode = -1;
			        	msg.put("errmsg", "登录失败");
			        	ZTLibUC.this.sendMessage(isLogined() ? ZTConsts.QUADANIA_SWITCH : ZTConsts.QUADANIA_LOGIN, msg);
			         }
        		});
        	}
        }
    };

    /**
     * Registered in initQuadaNia. It hides the float button before reporting QUADANIA_LOGOUT with
     * errcode 0, whatever code the SDK passes.
     */
    private UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {
        @Override
        public void callback(int code, String msg) {
            // 注销后调用游戏的登出函数
        	hideToolBar();
        	
			ZTMessage msgLogout = new ZTMessage();
			msgLogout.errcode = 0;
			sendMessage(ZTConsts.QUADANIA_LOGOUT, msgLogout);
        }
    };

    private UCCallbackListener<OrderInfo> payListener = new UCCallbackListener<OrderInfo>() {
    	@Override
    	public void callback(int code, OrderInfo orderInfo) {
            // Only code 0 with a non-null order reports QUADANIA_PAY; any other result sends no
            // message.
            if(code==0&&orderInfo!=null){
            	ZTMessage msg = new ZTMessage();
    			msg.errcode = code;
    			msg.put("errmsg", "购买成功");
    			sendMessage(ZTConsts.QUADANIA_PAY, msg);
            }
    	}
    };
    
    private UCCallbackListener<String> quitListener = new UCCallbackListener<String>() {
        @Override
        public void callback(int code, String arg1) {
            if (-702 == code) {
                // Calls the base implementation directly; calling this class's quitQuadaNia would
                // only open the UC exit flow again. Any code other than -702 leaves the game
                // running.
                ZTLibUC.super.quitQuadaNia();
            }
        }
    };
    
    /**
     * @see IZTLibBase#initQuadaNia(String, String, boolean, IZTListener)
     */
    @Override
    public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener listener) {
    	super.initQuadaNia(gameId, appName, isLandScape, listener);
    	
		// 在初始化UC SDK之前设置横屏或竖屏
        try {
			UCGameSDK.defaultSDK().setOrientation(
					isLandScape ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
			
	        // 设置注销监听器
            UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);        
						
			GameParamInfo gpi = new GameParamInfo();
			gpi.setFeatureSwitch(new FeatureSwitch(true, false));
			// cpId and gameId are parsed from user info strings. A missing or non-numeric value
			// throws NumberFormatException, caught below, and then initSDK is never called, so
			// QUADANIA_INIT is never sent.
			gpi.setCpId(Integer.valueOf(ZTLibUC.getUserInfo().get("config.uc.cpId")));
			gpi.setGameId(Integer.valueOf(ZTLibUC.getUserInfo().get("config.uc.gameId")));
			gpi.setServerId(0);
			
			// debugMode is read here only, so enableDebugMode must be called before initQuadaNia to
			// have any effect.
			UCGameSDK.defaultSDK().initSDK(mActivity, UCLogLevel.DEBUG, debugMode, 
					gpi, initListener);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
   }
       
    /**
     * 显示默认工具条
     */
    @Override
    public void toolBarQuadaNia() {
    	try {
			// The position arguments 100 and 50.0 match those used after login and in hideToolBar.
			UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50.0, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void enterCenterQuadaNia() {
    	try {
			// The user center result is not used.
			UCGameSDK.defaultSDK().enterUserCenter(mActivity, new UCCallbackListener<String>() {
			    @Override
			    public void callback(int code, String msg) {
			    }
			});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
    }
    
	@Override
	public void hideToolBar() {
		try {
			// These are the same arguments toolBarQuadaNia uses, with visibility set to false.
			UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50.0, false);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void enableDebugMode() {
		debugMode = true;
	}
    
    /**
     * 拉取UC登录界面进行登录，登录结果在loginListener中向服务器换取帐号信息。
     */
    @Override
    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
    	// The zone arguments go only to the base class; the UC login takes just the activity and
    	// the shared loginListener.
    	super.loginQuadaNia(zoneId, zoneName, isAutoLogin);
		try {
			UCGameSDK.defaultSDK().login(mActivity, loginListener);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public boolean isLogined() {
    	// Both the base login state and a non-empty UC session id are required for true.
    	return super.isLogined() && UCGameSDK.defaultSDK().getSid().length() > 0;
    }
    
	@Override
    public void loginOkQuadaNia(String roleId, String roleName,
    		String roleLevel, String zoneId, String zoneName) {
		super.loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName);
		
		// These read zoneName, charid and charname from user info rather than from the method
		// parameters.
		UCGameSDK.defaultSDK().notifyZone(getUserInfo().get("zoneName"), 
				getUserInfo().get("charid"), getUserInfo().get("charname"));

		JSONObject jsonExData = new JSONObject();
        try {
			jsonExData.put("roleId", getUserInfo().get("charid"));
			jsonExData.put("roleName", getUserInfo().get("charname"));
			jsonExData.put("roleLevel", getUserInfo().get("charlevel"));
			// zoneId is sent as a number. If it is not numeric, NumberFormatException skips
			// submitExtendData, though notifyZone has already run.
			jsonExData.put("zoneId", Integer.valueOf(getUserInfo().get("zoneId")));
			jsonExData.put("zoneName", getUserInfo().get("zoneName"));
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 直接弹出登录界面进行重新登录，相当于切换账号 
     */
    @Override
    public void switchAccountQuadaNia() {
    	// Same flow as loginQuadaNia. The result reaches loginListener, whose failure path reports
    	// QUADANIA_SWITCH while isLogined is still true.
    	super.switchAccountQuadaNia();
		try {
			UCGameSDK.defaultSDK().login(mActivity, loginListener);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 购买接口，通过UC SDK完成支付流程。
     */
    @Override
    protected void postPayQuadaNia() {
    	ZTPayInfo quadaNiaPayInfo = getPayInfo();
    	
        // getAmount is divided by 100 before it is handed to UC; for example, an amount of 600
        // becomes 6.0.
        float money = quadaNiaPayInfo.getAmount();
        
        PaymentInfo pInfo = new PaymentInfo();
        pInfo.setAllowContinuousPay(true);
        // The game's extra data and order id go to UC together with the notify URL from user info
        // key config.paynotify.url.
        pInfo.setCustomInfo(quadaNiaPayInfo.getExtra());
        pInfo.setAmount(money/100);
        pInfo.setNotifyUrl(ZTLibUC.getUserInfo().get("config.paynotify.url"));
        pInfo.setTransactionNumCP(quadaNiaPayInfo.getOrderId());
        
		try {
			// This call gets the application context, while the other SDK calls in this class get
			// the activity.
			UCGameSDK.defaultSDK().pay(mActivity.getApplicationContext(), pInfo, payListener);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 游戏在退出时调用，销毁悬浮按钮。
     */
    @Override
    public void destroyQuadaNia() {
        // Only the float button is removed here; the UC exit flow runs from quitQuadaNia instead.
        UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
    }

    /**
     * 调用UC SDK的退出流程，结果在quitListener中处理。
     */
    @Override
    public void quitQuadaNia() {
    	// The base quit runs later, and only from quitListener when the exit flow returns -702.
    	UCGameSDK.defaultSDK().exitSDK(mActivity, quitListener);
    }
}
