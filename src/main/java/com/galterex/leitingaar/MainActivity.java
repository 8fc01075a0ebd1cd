/*
 * A demo screen that wires buttons to SDK account, payment, help, language and network-check
 * actions, with every account result returned through one shared callback. Each callback method
 * stores the raw result string in content and posts runnableUi through handler, so the text view
 * shows the latest result on the main thread. The login result is also kept in the static
 * callbackStr, which the pay button reads to fill in the user id. The handler is created in
 * onCreate before the SDK is initialised, and the back key is routed to the SDK quit flow.
 */
package com.galterex.leitingaar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Replaced by a new Dialog each time the language button is tapped; the per-language buttons
	 * dismiss whichever dialog this field holds at tap time.
	 */
	private Dialog mDialog = null;
	private  TextView textView = null;
	private Handler handler = null;
	/**
	 * Written by the callback methods and read later by runnableUi, so if several results arrive
	 * before the post runs, only the last one is displayed.
	 */
	private String content = null;
	/**
	 * Static, so the last raw login result outlives this activity instance; it is set for every
	 * login result, failures included, before the status is checked.
	 */
	private static String callbackStr;
	
	 /**
	  * Each listener in this group forwards one button tap to one SDK method and passes
	  * tempCallback, so its outcome reaches the screen only through that callback.
	  */
	 View.OnClickListener loginlistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().login(tempCallback);
	        }
	    };
	    
	    View.OnClickListener registerlistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().register(tempCallback);
	        }
	    }; 
	    
	    View.OnClickListener findpwdlistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().findPwd(tempCallback);
	        }
	    };
	    
	    View.OnClickListener securitylistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().security(tempCallback);
	        }
	    };
	    
	    View.OnClickListener modifypwdlistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().modifyPwd(tempCallback);
	        }
	    };
	    
	    View.OnClickListener paylistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// userId stays "u000test" until a login result has been stored; after that it
	        	// comes from that JSON's userId field, and optString yields an empty string if the
	        	// field is absent.
	        	JSONObject obj = null;
	        	String userId = "u000test";
	        	if(callbackStr != null){
		        	try {
		        		obj = new JSONObject(callbackStr);
		        	}catch (JSONException e) {
		                e.printStackTrace();
		            }
		        	userId = obj.optString("userId");
	        	}
	        	JSONObject json = new JSONObject();
				try {
					json.put("money", 1);
					json.put("zoneId", "0");
					json.put("showGameArea", "0");
					json.put("roleName", "柯南");
					json.put("userId", userId);
					// The current time in milliseconds serves as the order id, so taps in
					// different milliseconds get distinct ids.
					json.put("orderId", System.currentTimeMillis());
					json.put("notifyUri", "http://notify.example");
					json.put("extInfo", "tptest");
					json.put("productName", "小钻石");
		        	PritatixSDK.getInstance().pay(json.toString(), tempCallback);
				} catch (JSONException e) {
					// Only a JSONException from building the order lands here; the user sees the
					// SDK's system-error text instead of a payment screen.
					Toast.makeText(MainActivity.this, PropertiesUtil.getPropertiesValue(PropertiesUtil.SYSTEM_ERROR), Toast.LENGTH_LONG).show();
				}
	        }
	    };
	    
	    View.OnClickListener accountcenterlistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().accountCenter(tempCallback);
	            
	        }
	    };
	    
	    View.OnClickListener logoutlistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().logout(tempCallback);
	        }
	    };
	    
	    View.OnClickListener quitlistener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().quit(tempCallback);
	        }
	    };
	    /**
	     * Opens the help centre with fixed test values for role level, role name and game zone
	     * rather than data from the logged-in account.
	     */
	    View.OnClickListener helperListener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// 测试  客服中心
	        	String roleLevel = "12";
	            String  roleName = "huhuihi";  //登陆的户的名字
	            String gameZone = "dfdg";
		        PritatixSDK.getInstance().helper(roleLevel, roleName, gameZone, tempCallback);
	        }
	    };
	    
	    View.OnClickListener unloginHelperListener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().showHelpPage();
	        }
	    };
	    
	    View.OnClickListener visitorLoginListener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	PritatixSDK.getInstance().fastRegister(tempCallback);
	        }
	    };
	    
	    /**
	     * Builds a fresh dialog holding one button per language code; tapping "en", for example,
	     * saves "en" under preConfig/language, switches the locale to Locale.ENGLISH and closes
	     * the dialog.
	     */
	    View.OnClickListener languageListener =new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	mDialog = new Dialog(MainActivity.this);
	        	String[] languages = {"cn","en"};
	        	LinearLayout layout = new LinearLayout(MainActivity.this);
	        	for (int i = 0; i < languages.length; i++) {
					Button button = new Button(MainActivity.this);
					// The click handler reads the code back from the button text, so this text
					// must stay exactly "cn" or "en" for the equals checks below to match.
					button.setText(languages[i].trim());
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String lang = ((Button)v).getText().toString();
							PreferencesUtil.savePreferences(MainActivity.this, "preConfig", "language", lang);
							if ("cn".equals(lang)) {
								PhoneUtil.setLanguage(MainActivity.this, Locale.CHINESE);
							}else if ("en".equals(lang)) {
								PhoneUtil.setLanguage(MainActivity.this, Locale.ENGLISH);
							}
							if (mDialog != null) {
								mDialog.dismiss();
							}
						}
					});
					layout.addView(button);
				}
	        	if (mDialog != null) {
	        		mDialog.setContentView(layout);
	        		mDialog .show();
				}
	        }
	    };
	    
	    /**
	     * Shared by every SDK call on this screen; posting through handler moves the text update
	     * onto the thread that created the handler in onCreate.
	     */
	    public IPritaTixCallback tempCallback = new IPritaTixCallback(){
	        @Override
	        public void loginCallBack(String paramString) {
	        	callbackStr = paramString;
	        	JSONObject obj = null;
	        	try {
	        		obj = new JSONObject(paramString);
	        	}catch (JSONException e) {
	                e.printStackTrace();
	            }
	        	// A success status and any unrecognised status are both shown on screen; only the
	        	// need-activate status skips the display and starts activation with this same
	        	// callback.
	        	String status = obj.optString("status");
	        	if (BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
	    			content = paramString;
	    			handler.post(runnableUi);
	    		}else if(BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(status)){
	    			PritatixSDK.getInstance().activate(tempCallback);
	    		}else{
	    			content = paramString;
	    			handler.post(runnableUi);
	    		}
	        }

	        @Override
	        public void payCallBack(String paramString) {
	        	content = paramString;
	        	handler.post(runnableUi);
	        }

	        @Override
	        public void loginOutCallBack(String paramString) {
	        	content = paramString;
	        	handler.post(runnableUi);
	        }

	        @Override
	        public void quitCallBack(String paramString) {
	        	content = paramString;
	        	handler.post(runnableUi);
	        }
	        };
   /**
    * Runs on the handler's thread and shows the latest stored result after a fixed prefix.
    */
   Runnable runnableUi=new Runnable(){
             @Override
             public void run() {
                 textView.setText("the Content is:"+content);
             }
      };
      
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
       
        // Each button gets its listener here; four of them are then hidden with GONE, which
        // removes them from the layout while their listeners stay attached.
        Button loginBtn = findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(loginlistener);
        
        Button regBtn = findViewById(R.id.btn_reg);
        regBtn.setOnClickListener(registerlistener);
        regBtn.setVisibility(View.GONE);
        
        Button findpwdBtn = findViewById(R.id.btn_findpwd);
        findpwdBtn.setOnClickListener(findpwdlistener);
        findpwdBtn.setVisibility(View.GONE);
        
        Button securityBtn = findViewById(R.id.btn_security);
        securityBtn.setOnClickListener(securitylistener);
        securityBtn.setVisibility(View.GONE);
        
        Button modifypwdBtn = findViewById(R.id.btn_modifypwd);
        modifypwdBtn.setOnClickListener(modifypwdlistener);
        modifypwdBtn.setVisibility(View.GONE);
        
        Button payBtn = findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(paylistener);
                
        Button accountcenterBtn = findViewById(R.id.btn_accountcenter);
        accountcenterBtn.setOnClickListener(accountcenterlistener);
                       
        Button logoutBtn = findViewById(R.id.btn_logout);
        logoutBtn.setOnClickListener(logoutlistener);
        
        Button quitBtn = findViewById(R.id.btn_quit);
        quitBtn.setOnClickListener(quitlistener);
        
        // The button with the id btn_login_verify is used as the language switcher, and its label
        // is replaced in code with "switch language" in Chinese.
        Button languageBtn = findViewById(R.id.btn_login_verify);
        languageBtn.setOnClickListener(languageListener);
        languageBtn.setText("切换语言");
        

        Button helperBtn = findViewById(R.id.kfzx);
        helperBtn.setOnClickListener(helperListener);
        
        Button unloginHelperBtn = findViewById(R.id.kfzx_unlogin);
        unloginHelperBtn.setOnClickListener(unloginHelperListener);
        
        Button visitorLogin = findViewById(R.id.btn_visitorLogin);
        visitorLogin.setOnClickListener(visitorLoginListener);
        
        textView  = findViewById(R.id.test_txt);
        // Starts the SDK's "CheckNet" task against a fixed host and port; its result is parsed for
        // a checkId, which is shown in a toast and then sent back through eventReport.
        findViewById(R.id.btn_login_show).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					PritatixSDK.getInstance().start("CheckNet", new Callable<Object>() {
					
					@Override
					public void call(Object o) {
						BaseUtil.logDebugMsg("com.pritatix.sdk", o.toString());
						try {
							Gson gson = new Gson();
							// Gson parses into a raw Map; for a result such as {"checkId":"abc"},
							// checkId is "abc" and reportJson becomes {"checkId":"abc"}. If the
							// key is absent, checkId is null, and Gson by default leaves the null
							// entry out, giving "{}".
							Map<String, String> map = gson.fromJson(o.toString(), Map.class);
							final String checkId = map.get("checkId");
							BaseUtil.logDebugMsg("com.pritatix.sdk", checkId);
							// The toast is posted with runOnUiThread so it is shown on the main
							// thread whichever thread delivers call.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									Toast.makeText(MainActivity.this, checkId, Toast.LENGTH_LONG).show();
								}
							});
							
							Map<String, String> reportMap = new HashMap<String, String>();
	                        reportMap.put("checkId", checkId);
	                        String reportJson = new Gson().toJson(reportMap);           
	                        BaseUtil.logDebugMsg("com.pritatix.sdk", reportJson);
							PritatixSDK.getInstance().eventReport("CheckNet", "6", reportJson, new Callable<Object>() {
								
								@Override
								public void call(Object o) {
									BaseUtil.logDebugMsg("com.pritatix.sdk", o.toString());									
								}
							});
						} catch (Exception e) {
							// Any failure while parsing or reporting is caught here and only
							// printed, so no toast or report follows it.
							e.printStackTrace();
						}
					}
				},"203.0.113.1"+":"+"2051");
			}
		});
		
        // The no-argument Handler binds to the looper of the current thread, the main thread here;
        // the callbacks post to it, so it has to exist before any SDK result arrives.
        this.handler = new Handler();
        PritatixSDK.initSDK(this);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The system can clear these UI flags while the window is away, so they are set again
		// every time the window regains focus.
		if (hasFocus) {
			int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On KitKat and later, sticky immersive mode lets a swipe show the navigation bar
				// briefly before it hides again; earlier versions only get the plain hide flag.
				flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			getWindow().getDecorView().setSystemUiVisibility(flag);
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// The back key is consumed, returning true, so the activity is not finished by the default
		// handling, and the SDK quit flow runs instead.
		case KeyEvent.KEYCODE_BACK:
			// 退出
			PritatixSDK.getInstance().quit(tempCallback);
			flag = true;
			break;
		default:
			// All other keys keep the activity's default behaviour.
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "onConfigurationChanged");
		// Any orientation that is not landscape, including undefined, falls into the portrait log
		// branch.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "当前屏幕为横屏");
        } else {
        	BaseUtil.logDebugMsg(ConstantUtil.TAG, "当前屏幕为竖屏");
        }
	}

	@Override
	protected void onResume() {
		// The SDK is told about the resume before the activity's own onResume runs.
		PritatixSDK.getInstance().onResume();
		super.onResume();
	}
	
}
