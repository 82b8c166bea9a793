/*
 * Bridges Unity script calls to a game SDK, Google Play in-app billing, cloud-messaging
 * registration and device storage and memory queries, and reports outcomes back with
 * UnityPlayer.UnitySendMessage. onCreate initialises the SDK proxy and registers this activity as
 * its user listener. Most Unity-facing methods store a target object and method name in m_Target
 * and m_Method and start an SDK call on the UI thread; the SDK callbacks later reply to whichever
 * pair was stored last. UCBilling starts a payment only once the server and role fields have been
 * set by the choose-server, create-role, enter-game or level-up calls. Lifecycle callbacks are
 * forwarded to the proxy, and activity results also go to the IAB helper once it exists.
 */
package com.garravan.androidpluginforunity;

import IAB.FunyoursIabHelper;
import IAB.FunyoursIabResult;
import IAB.Inventory;
import IAB.Purchase;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.GameSdkProxy;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.utils.ToastUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import customwebview.CustomWebView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Activity hosting the game that bridges Unity calls to the ObraTix login, payment and exit
 * flows, Google Play billing, push registration and storage queries; it receives the SDK login
 * callbacks itself.
 */
public class CustomActivity extends UnityPlayerNativeActivity implements UserListener
{
	private static final String TAG = "AndroidPlugin";
	
    Context context;
    private GameSdkProxy gameSdkProxy;
    private User myUser;
    /**
     * Kept so that UCLogin can rerun UCInit with the same saved state after a failed
     * initialisation.
     */
    private Bundle forSavedInstanceState;
    /**
     * Last server passed to UCChooseServer or UCEnterGame; later role events send it, and
     * UCBilling refuses to pay while it is null.
     */
    private UserExtData.Server server;
    /**
     * Set by UCCreateRole, UCEnterGame or UCLevelUp; UCBilling refuses to pay while it is null.
     */
    private UserExtData.Role role;
    /**
     * Starts false, so a login request that arrives before the init callback reports success
     * triggers a re-init instead of a login.
     */
    boolean initSuccess = false;
    

	//需要通知的Unity Function 的 Object 名称
	private String m_Target = "";
	//需要通知的Unity Function 的 Method 名称
	private String m_Method = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		forSavedInstanceState = savedInstanceState;
		
		// The proxy must be initialised here, because every later lifecycle forward and Unity call
		// dereferences gameSdkProxy.
		UCInit(forSavedInstanceState);
	}


	void UCInit(final Bundle savedInstanceState) 
    {
        gameSdkProxy = GameSdkProxy.sharedInstance();
        // The listener is registered before init, so the login callbacks onLoginSuccess,
        // onLoginFailed and onLogout reach this activity.
        gameSdkProxy.setUserListener(this);
        
        // Init completes asynchronously; only this callback changes initSuccess.
        gameSdkProxy.init(this, new CallbackListener() {

            @Override
            public void onSuccess(Bundle bundle) 
           {
            	initSuccess = true;
            }
            @Override
            public void onFailed(ObraTixError error) 
            {
                ToastUtil.showToast(CustomActivity.this, "Init Faild： " + error.getErrorCode() + "\n Faild Message： " + error.getErrorMessage());
               
                initSuccess = false;
            }
        });
        
        
        // The proxy's onCreate runs after init has been requested, and it receives the same saved
        // state.
        gameSdkProxy.onCreate(this, savedInstanceState);
                
    }
	
	//登入
	public void UCLogin(String pTarget, String pMethod)
	{
		Log.d(TAG , "UCLogin, " + pTarget + ", " + pMethod);
		
		//若初始化失敗，再試一次
		if(initSuccess)
		{
			// The reply target is stored only on this branch. After a re-init the old target
			// stays, Unity gets no reply, and the caller must call UCLogin again.
			m_Target = pTarget;
	        m_Method = pMethod;
			// The SDK login runs on the UI thread instead of on the thread that called in; its
			// result arrives through the UserListener methods.
			CustomActivity.this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                gameSdkProxy.login(CustomActivity.this);
	            }
	        });
		}
		else
		{
			ToastUtil.showToast(CustomActivity.this, "Reinit");
			
			// Re-init is only requested here, so the flag flips only when the new init callback
			// succeeds.
			UCInit(forSavedInstanceState);
		}
    	
	}

	//離開遊戲
	public void UCExitGame(String pTarget, String pMethod)
	{
		Log.d(TAG , "UCExitGame, " + pTarget + ", " + pMethod);
		
		m_Target = pTarget;
        m_Method = pMethod;
        
		CustomActivity.this.runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {
                // The SDK either handles exit itself and calls onExit, or calls
                // onNo3rdExiterProvide so that the game shows its own confirmation dialog.
                gameSdkProxy.exit(CustomActivity.this, new ExiterListener() {
                    @Override
                    public void onNo3rdExiterProvide() {
                        DialogInterface.OnClickListener listener =
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button exits; the negative button
                                        // dismisses the dialog without notifying Unity.
                                        if( which == DialogInterface.BUTTON_POSITIVE) {
                                            onExit();
                                        }
                                    }
                                };

                        new AlertDialog.Builder(CustomActivity.this)
                                .setTitle("退出游戏")
                                .setMessage("勇士，真的要离开吗？")
                                .setPositiveButton("退出", listener)
                                .setNegativeButton("取消", listener)
                                .show();
                    }

                    @Override
                    public void onExit() {
                        // The SDK is destroyed before Unity is told with an empty message and the
                        // activity finishes.
                        gameSdkProxy.destroy(CustomActivity.this);
                        UnityPlayer.UnitySendMessage(m_Target ,m_Method ,"");
                        CustomActivity.this.finish();
                    }
                });
            }
        });
  }

	//選擇伺服器
    public void UCChooseServer(String serverID, String serverName) {
    	Log.d(TAG , "UCChooseServer, " + serverID + ", " + serverName);
    	
        // The server is stored so that later role, level and billing calls reuse it.
        server = new UserExtData.Server(serverID, serverName);

        // Enter-server is reported without a role, with a fixed "vip0" tag and 0 as the last
        // value.
        UserExtData userExtData = new UserExtData(UserExtData.Type.EnterServer, null, server, "vip0", 0);
        this.gameSdkProxy.setUserExtData(this, userExtData);

    }

    //建立ROLE
    public void UCCreateRole(String accID, String roleName)
    {
    	Log.d(TAG , "UCCreateRole, " + accID + ", " + roleName);
    	
        // Long.parseLong throws NumberFormatException for a non-numeric accID such as "abc"; the
        // new role's level is fixed at 1, and the current server is null unless a server was
        // chosen before.
        role = new UserExtData.Role(Long.parseLong(accID), roleName, 1);

    	UserExtData userExtData = new UserExtData(UserExtData.Type.CreateRole, role, server, "vip0", 0);
    	
        this.gameSdkProxy.setUserExtData(this, userExtData);
    }

    
    public void UCEnterGame(String serverID, String serverName, String accID, String roleName, String nowLv, String balance)
    {		
		Log.d(TAG , "UCEnterGame, " + accID + ", " + roleName);
    	
	    server = new UserExtData.Server(serverID, serverName);		
		
		// nowLv and balance are parsed as ints, so "12" and "350" become level 12 and 350;
		// non-numeric text throws NumberFormatException before anything reaches the SDK.
		role = new UserExtData.Role(Long.parseLong(accID), roleName, Integer.parseInt(nowLv));
		
		UserExtData userExtData = new UserExtData(UserExtData.Type.EnterServer, role, server, "vip0", Integer.parseInt(balance));
		this.gameSdkProxy.setUserExtData(this, userExtData);
    }
    
  //升等
    public void UCLevelUp(String accID, String roleName, String nowLv, String balance)
    {
    	Log.d(TAG , "UCLevelUp, " + accID + ", " + roleName);
		
		role = new UserExtData.Role(Long.parseLong(accID), roleName, Integer.parseInt(nowLv));
		
		// Level-up reuses the server stored by an earlier UCChooseServer or UCEnterGame.
		UserExtData userExtData = new UserExtData(UserExtData.Type.LevelUp, role, server, "vip0", Integer.parseInt(balance));
		this.gameSdkProxy.setUserExtData(this, userExtData);
    }
    
    
    /*UC*/
    String m_Fee;
    /**
     * Payment arguments are copied into fields that the UI-thread runnable reads later. A second
     * UCBilling before that runnable runs overwrites them.
     */
    String m_ProductName ;
    String m_ProductCount ;
    String m_TradeNo ;
    String m_Subject ;
    String m_ExtInfo ;
	public void UCBilling(String pTarget, String pMethod, String fee, String productName, String productCount, String tradeNo, String subject, String extInfo )
	{
		m_Target = pTarget;
        m_Method = pMethod;
        
        m_Fee = fee;
        m_ProductName = productName ;
        m_ProductCount = productCount ;
        m_TradeNo = tradeNo ;
        m_Subject = subject ;
        m_ExtInfo = extInfo ;
	    
	    
	    // The login check runs before the role and server check, and each refusal is sent to Unity
	    // as a fixed string instead of starting a payment.
	    if (!this.gameSdkProxy.isLogin(this)) {
	    	UnityPlayer.UnitySendMessage(m_Target , m_Method , "No Login");
	    }
	    else if( role == null || server == null)
	    {
	    	UnityPlayer.UnitySendMessage(m_Target , m_Method , "NO Role or No Choose Server");
	    }
	    else 
	    {

            CustomActivity.this.runOnUiThread(new Runnable()
    		{
            	@Override
                public void run() 
            	{
            		// The fee string is scaled by 100, so "6" becomes 600. Text such as "6.5"
            		// throws NumberFormatException on the UI thread, and the callback is never
            		// reached.
            		gameSdkProxy.pay(CustomActivity.this, Integer.parseInt(m_Fee) * 100, m_ProductName, Integer.parseInt(m_ProductCount),
            		m_TradeNo, m_Subject, m_ExtInfo, new CallbackListener() 
            		{
            			@Override
            			public void onSuccess(Bundle arg0) 
            			{
                            // On success Unity receives the bundle's out_trade_no value.
                            UnityPlayer.UnitySendMessage(m_Target , m_Method , arg0.getString("out_trade_no"));
            			}

            			@Override
            			public void onFailed(ObraTixError arg0) {
            			    Log.d(TAG,"onFailed" + "\n"
            			            + "ErrorCode : " + arg0.getErrorCode() +"\n"
            			            + "ErrorMessage : " + arg0.getErrorMessage());
                            // Unity gets only "failed"; the error code and message go to the log
                            // alone.
                            UnityPlayer.UnitySendMessage(m_Target , m_Method , "failed");
            			}
            		});
                    }
                });
    	}
	}

	

	//强制执行OnResume
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each lifecycle forward runs after the matching super call.
		this.gameSdkProxy.onResume(CustomActivity.this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.gameSdkProxy.onPause(CustomActivity.this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		this.gameSdkProxy.onStart(CustomActivity.this);
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		this.gameSdkProxy.onStop(CustomActivity.this);
	}

	//系统异常资料回存
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The proxy can add its own state to outState, and UCInit later passes that state back
		// through onCreate.
		this.gameSdkProxy.onSaveInstanceState(this, outState);
		
	}

	@Override
	public void onBackPressed()
	{
		// The back button runs the same exit flow as UCExitGame, but it sends no message to Unity.
		gameSdkProxy.exit(this, new ExiterListener()
		{
			@Override
			public void onNo3rdExiterProvide()
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							onExit();
						}
					}
				};

				new AlertDialog.Builder(CustomActivity.this)
					.setTitle("退出游戏")
					.setMessage("勇士，真的要离开吗？")
					.setPositiveButton("退出", listener)
					.setNegativeButton("取消", listener)
					.show();
			}

			@Override
			public void onExit()
			{
				gameSdkProxy.destroy(CustomActivity.this);
				CustomActivity.this.finish();
			}
		});
	}

	@Override
	public void onLoginSuccess(User user)
	{
		myUser = user;
		
		Log.d(TAG , "success," + myUser.userID + "," + myUser.channelToken + "," + myUser.channelUName);
		
		// Unity receives "success,userID,channelToken,channelUName", so a comma inside any value
		// shifts the fields on the Unity side.
		UnityPlayer.UnitySendMessage(m_Target , m_Method , "success," + myUser.userID + "," + myUser.channelToken + "," + myUser.channelUName);
	}

	@Override
	public void onLoginFailed(ObraTixError error)
	{
	
		Log.d(TAG , "failed, " + error.getErrorCode() + ", " + error.getErrorMessage());
		
		// Unity receives "failed,code,message", and the message may itself contain commas.
		UnityPlayer.UnitySendMessage(m_Target , m_Method , "failed" + "," + error.getErrorCode() + "," + error.getErrorMessage());
		
	}

	@Override
	public void onLogout()
	{
		// Logout always notifies GameMainObject.ExitGame, whatever target was stored.
		UnityPlayer.UnitySendMessage("GameMainObject" , "ExitGame" , "");
	}

	
	
	public void Request1758Billing(String userid, String gameid)
	{}
	
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The IAB helper is disposed and nulled after the proxy, so a later onActivityResult skips
		// it.
		gameSdkProxy.onDestroy(this);
		
		if (m_IabHelper != null)
		{
			m_IabHelper.dispose();

			m_IabHelper = null;
		}
	}

	
	
	////////////------------------Google Play Billing-------------------------------------------
	
	public boolean tryToStartPurchaseFlow(String pSku , String target , String method)
	{
		// A null or empty SKU returns false without launching anything.
		if(pSku==null || pSku.isEmpty())
		{
			return false;
		}
		Log.d(TAG, "Ask to Buy : " + pSku);
		
		boolean bSuccess = false;
		
		// m_IabHelper must already have been created by RequestProduct; only IllegalStateException
		// from the launch is caught.
		try {
			//啟動購買流程
			m_IabHelper.launchPurchaseFlow(CustomActivity.this, pSku, PURCHASE_REQUEST_CODE,
		               new FunyoursIabHelper.OnIabPurchaseFinishedListener()
			           {
       					@Override
       					public void onIabPurchaseFinished(FunyoursIabResult result, Purchase purchase)
       					{
       						Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

       						// A failed or cancelled purchase returns without telling Unity.
       						if (result.isFailure())
       						{
       	      					return;
       						}
       						
       						// Unity receives "originalJson;signature" so that it can verify the
       						// receipt.
       						UnityPlayer.UnitySendMessage(target , method , purchase.getOriginalJson() + ";" + purchase.getSignature());
       						
       					}
			           });
			
			// True means the purchase flow was launched, not that the purchase completed.
			bSuccess=true;
		}
		catch(IllegalStateException e)
		{
		}
		
		return bSuccess;
	}

	FunyoursIabHelper m_IabHelper = null;
    /**
     * This request code is passed to launchPurchaseFlow, and onActivityResult hands every result
     * to the helper.
     */
    static final int PURCHASE_REQUEST_CODE  = 40128;
	
    //傳入目標物件名稱,呼叫方法名稱,GooglePlay的驗證金鑰
	public void RequestProduct(final String pVerifyGooglePlayCode , final String pTarget , final String pMethod)
	{
	    //如果還沒啟動
		if (m_IabHelper == null) 
		{
			// Create the helper, passing it our context and the public key to verify signatures with
		    Log.d(TAG, "Creating IAB helper.");
			
		    // The helper is created once with the first key given; later calls reuse it and ignore
		    // any new key.
		    m_IabHelper = new FunyoursIabHelper(CustomActivity.this, pVerifyGooglePlayCode);

		    // enable debug logging
		    m_IabHelper.enableDebugLogging(true);
		}

		//非同步執行
		if (m_IabHelper.inAppServiceSupported() == false)
		{
		    Log.d(TAG, "Starting setup.");
			m_IabHelper.startSetup(new FunyoursIabHelper.OnIabSetupFinishedListener()
			{
				@Override
				public void onIabSetupFinished(FunyoursIabResult result)
				{
					Log.d(TAG, "Setup finished.");

					if (result.isSuccess())
					{
						Log.d(TAG, "Setup successful. Querying inventory.");
						
						//查詢清單
						m_IabHelper.queryInventoryAsync(new FunyoursIabHelper.QueryInventoryFinishedListener()
						{
							@Override
							public void onQueryInventoryFinished(FunyoursIabResult result, Inventory inventory)
							{
								Log.d(TAG, "Query inventory finished.");
								if (!result.isFailure())
								{
									// Unity receives the inventory's toString text; a failed query
									// sends nothing.
									UnityPlayer.UnitySendMessage(pTarget , pMethod , inventory.toString());
								}
							}
						});
					}
				}
			});
		}
	}

	
	public void tryToConsumePurchase(final String[] token)
	{
	    CustomActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() 
            {
				// The token array is wrapped as a list, and a null listener is passed, so the
				// consumption results are not reported back.
				m_IabHelper.consumeAsync(Arrays.asList(token), null);
            }
		});
	}
		
	 
	/////----------------------------------------------------------------------
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the proxy first, and then to the IAB helper if it has been created.
		gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
		if (m_IabHelper != null) m_IabHelper.handleActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * ************************Customize the function, Don't change names that
	 * may be called by Java layer*********************.
	 */
	//回傳版本代碼
	public String GetVersionName()
	{
		String sVersionName = "";

		try
		{
			// On NameNotFoundException the method returns an empty string.
			sVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return sVersionName;
	}

	
	public void OpenUrl(String url , final String pTarget , final String pMethod , final String pReceive)
	{
		if(url==null || url.isEmpty())
			return;
		
		// The url, target, method and receive extras are handed to CustomWebView by key.
		Intent WebViewIntent = new Intent(this, CustomWebView.class);
		WebViewIntent.putExtra("url" , url);
		WebViewIntent.putExtra("target" , pTarget);
		WebViewIntent.putExtra("method" , pMethod);
		WebViewIntent.putExtra("receive" , pReceive);
		startActivity(WebViewIntent);
	}
    
    
    public void GamInfinityLogin(String pTarget ,String pMethod , String pLoginType , String pToken , String pUrl)
    {
    }
    
    public void FacebookShareDialog(String pTarget ,String pMethod , String pName , String pCaption , String pDescription)
    {
    }
    
    public void FacebookShareImage(String pTarget ,String pMethod , String pMessage, 
    										String pImageLocalPath)
    {
    }

    public void GetAchievement(String pLoginType , String pAccountID , String pAchievementID)
    {
    }

	
    public String RegisterToGCMAndGetID(String sender_id)
    {
		SENDER_ID = sender_id;
		
		String regid = "";
		
		try {
			Activity unityContext = UnityPlayer.currentActivity;  
	        gcm = GoogleCloudMessaging.getInstance(unityContext);
	        // register makes a blocking network call, so this method must not run on the UI
	        // thread; on IOException it returns the empty string.
	        regid = gcm.register(SENDER_ID);
	        Log.d(TAG, "Device registered, registration ID=" + regid);
	    } catch (IOException ex) {
	        Log.d(TAG, "Error :" + ex.getMessage());
	    }
		
		return regid;
    }
    
    private boolean checkPlayServices() 
    {
    	// Returns true only when availability is SUCCESS; a user-recoverable error also shows the
    	// Play Services dialog with the resolution request code.
    	Log.d(TAG, "checkPlayServices");
    	
    	boolean bCheckSuccess = false;

    	Activity unityContext = UnityPlayer.currentActivity;  
    	
    	int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(unityContext);


        if (ConnectionResult.SUCCESS != resultCode)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, unityContext, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i(TAG, "This device is not supported.");
            }

            bCheckSuccess = false;
        }
        else
        {
        	bCheckSuccess = true;
        }
	    
	    return bCheckSuccess;
	}

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;
    String SENDER_ID = "";
    
    public long totalSpace(boolean external) 
    {
		// Returns the size in bytes of external storage, or of the data directory when external is
		// false.
		long ret = 0;

		if (external)
		{
			File file = Environment.getExternalStorageDirectory();			 
	    	ret = file.getTotalSpace();
		} 
		else
		{
			File file = Environment.getDataDirectory();
			ret = file.getTotalSpace();
		}

		return ret;
	}

	public long freeSpace(boolean external) 
	{
		long ret = 0;

		if (external) 
		{
			File file = Environment.getExternalStorageDirectory();
			ret = file.getFreeSpace();

			// external storage reporting the same free space as the data directory is treated as absent
			File file2;
			file2 = Environment.getDataDirectory();
			// For example, if both report 2,000,000 bytes free, the method returns 0 for external
			// storage.
			if (ret == file2.getFreeSpace())
				ret = 0;
		} 
		else
		{
			File file = Environment.getDataDirectory();
			ret = file.getFreeSpace();
		}

		return ret;
	}
	
	public long busySpace(boolean external)
	{
		long total = 0;
		long free = 0;

		if (external)
		{
			total = Environment.getExternalStorageDirectory().getTotalSpace();
			free = Environment.getExternalStorageDirectory().getUsableSpace();
		} 
		else
		{
			total = Environment.getDataDirectory().getTotalSpace();
			free = Environment.getDataDirectory().getUsableSpace();
		}

		// Usable space can be smaller than free space, so this value also counts reserved blocks:
		// total 32,000,000,000 with 10,000,000,000 usable gives 22,000,000,000.
		return total - free;
	}
	
	@Override
    public void onLowMemory()
	{
        super.onLowMemory();
        
        Log.e(TAG, "onLowMemory() -> clearImageCacheFu!!!");

		ActivityManager am =  (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Shifting right by 10 converts bytes to kilobytes, so 2,097,152 logs as 2048k.
		Log.i(TAG, "剩餘記憶體:"+(mi.availMem>>10)+"k");
		Log.i(TAG, "是否是低記憶體運行："+mi.lowMemory);
		Log.i(TAG, "當系統剩餘記憶體低於"+(mi.threshold>>10)+"k時就視為低記憶體運行");
        
        // Unity is told through the fixed GameMainObject.OnMemoryWarning, with an empty message.
        UnityPlayer.UnitySendMessage("GameMainObject","OnMemoryWarning","");
	}
	
	@Override
	public void onTrimMemory(int level)
	{
		Log.e(TAG, " onTrimMemory ... level:" + level);
	    // Every trim level, whatever its value, sends the same memory warning as onLowMemory.
	    UnityPlayer.UnitySendMessage("GameMainObject","OnMemoryWarning","");
	}
}
