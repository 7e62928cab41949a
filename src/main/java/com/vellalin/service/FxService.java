/*
 * Shows a draggable floating button over other apps, with a pop-out menu that opens the forum,
 * user, server, gift and tools screens. onCreate adds the window and wires every listener.
 * onStart, on the first start in the process only, opens and then closes the menu as an intro.
 * onDestroy removes the window. The touch listener tells a tap from a drag: a tap opens the menu,
 * and a drag moves the window and then snaps it to an edge. The static curX/curY keep that
 * position across service instances, and each menu screen launch ends with
 * FxUtil.cancelFloatWindow.
 */
package com.vellalin.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGLoginingActivity;
import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatMoreActivity;
import com.vellalin.activity.floatwindow.FloatServerActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.mg.Constant;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.utils.Util;

public class FxService extends Service {

	private static final String TAG = "FxService";
	/**
	 * Static so a recreated service puts the window back where it was left; createFloatView reads
	 * them as the start position, and drag and edge snapping update them.
	 */
	private static int curX=0;
	private static int curY=0;
	
	/**
	 * Set true only at the end of the intro in onStart, so later starts in the same process skip
	 * the intro.
	 */
	private static boolean isInit=false;
	
	
	/**
	 * Screen size in pixels, read once in createFloatView and used only by the edge-snapping
	 * logic.
	 */
	int screenW;
	int screenH;
	
	/**
	 * Shared by the touch listener, which changes x and y and pushes them to mWindowManager with
	 * updateViewLayout.
	 */
	WindowManager.LayoutParams wmParams;
	WindowManager mWindowManager;
	RelativeLayout mFloatLayout;
	View mFloatView;
	
	/**
	 * menuLay is the container switched between VISIBLE and GONE; menuItemLay inside it is the
	 * part that scales during the open and close animations.
	 */
	View menuView;
	LinearLayout menuLay;
	LinearLayout menuItemLay;
	View bbsView;
	View serverView;
	View userView;
	View giftView;
	View moreView;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "oncreat");
		//定义浮动窗口布局
		createFloatView();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	private void createFloatView(){
		wmParams = new WindowManager.LayoutParams();
		Application application=getApplication();
		
		mWindowManager =(WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenW=dm.widthPixels;
        screenH=dm.heightPixels;
		
		Log.i(TAG, "mWindowManager--->" + mWindowManager);
		wmParams.type = LayoutParams.TYPE_PHONE;  //设置window type
        wmParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        //不能获取焦点
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.x = curX;    // 以屏幕左上角为原点，设置x、y初始值
        wmParams.y = curY;
        
        wmParams.width=WindowManager.LayoutParams.WRAP_CONTENT;   //设置悬浮窗口长宽数据  
        wmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;   
        
        LayoutInflater inflater=LayoutInflater.from(getApplication());
        // Inflated with no parent, so the window's size and position come only from wmParams when
        // the view is added.
        mFloatLayout = (RelativeLayout) inflater.inflate(ResourceUtil.getLayoutId(this, "float_layout"), null);
        
        mWindowManager.addView(mFloatLayout,wmParams);
        
        mFloatView = mFloatLayout.findViewById(ResourceUtil.getId(this, "float_id"));
        menuView = mFloatLayout.findViewById(ResourceUtil.getId(this, "float_item_id"));
        
        menuLay = (LinearLayout) mFloatLayout.findViewById(ResourceUtil.getId(this, "item_lay"));
        menuItemLay = (LinearLayout) mFloatLayout.findViewById(ResourceUtil.getId(this, "menu_item"));
        bbsView = mFloatLayout.findViewById(ResourceUtil.getId(this, "float_item_bbs_lay"));
        serverView = mFloatLayout.findViewById(ResourceUtil.getId(this, "float_item_server_lay"));
        userView = mFloatLayout.findViewById(ResourceUtil.getId(this, "float_item_user_lay"));
        giftView = mFloatLayout.findViewById(ResourceUtil.getId(this, "float_item_gift_lay"));
        moreView = mFloatLayout.findViewById(ResourceUtil.getId(this, "float_item_more_lay"));
        
       
        //wrap_content的view无法直接get到宽高，需要通过measure方法调整measureSpec
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		// These measured sizes feed the drag offsets and the snap distances below, so the measure
		// call above must run before any touch arrives.
		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);
        
		// 设置监听浮动窗口的触摸移动
		mFloatView.setOnTouchListener(new OnTouchListener() {
			
			// downRaw holds the screen position of the press; flag stays true while the gesture
			// still counts as a tap and turns false once the finger moves more than 10 px on
			// either axis.
			private int[] downRaw=new int[2];
			private boolean flag=true;
			
			public boolean onTouch(View v, MotionEvent event) {
				//getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
				
                
				//实时更新气泡位置
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					downRaw[0]=(int) event.getRawX();
					downRaw[1]=(int) event.getRawY();
					
					((ImageView)mFloatView).setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(FxService.this, "floating_view_icon_pressed")));
					flag=true;
				}
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					if(flag){
						//移动超过10像素视为拖动
						if(Math.abs(event.getRawX()-downRaw[0])>10 || Math.abs(event.getRawY()-downRaw[1])>10){
							flag=false;
						}
					}
					if(!flag){
						// Places the window so the finger sits at the button's lower right corner,
						// with y raised by a further 25 px; e.g. raw (300,500) with a 60x60 button
						// gives x=240, y=415.
						wmParams.x=(int) event.getRawX()-mFloatView.getMeasuredWidth();
						curX=wmParams.x;
						Log.i(TAG, "RawX" + event.getRawX());
						Log.i(TAG, "X" + event.getX());
						wmParams.y=(int) event.getRawY()-mFloatView.getMeasuredHeight()-25;
						curY=wmParams.y;
						Log.i(TAG, "RawY" + event.getRawY());
						Log.i(TAG, "Y" + event.getY());
                        //刷新
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					}
                }
				
				if(event.getAction()==MotionEvent.ACTION_UP){
					((ImageView)mFloatView).setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(FxService.this, "floating_view_icon_normal")));
					// A gesture that never passed the threshold is a tap: show the container, then
					// grow the items from their left edge.
					if(flag){
						menuLay.setVisibility(View.VISIBLE);
						Animation anim = anim(false, true);
						menuItemLay.setAnimation(anim);
						menuItemLay.startAnimation(anim);
					}else{
					
						//吸附到最近的屏幕边缘
						if(curX<=screenW/2){
							
							if(curY<=screenH/2){
								
								if(curX<curY-25){
									wmParams.x=0;
									curX=0;
								}else{
									wmParams.y=0;
									curY=0;
								}
							}else{
								
								if(curX<screenH-curY-25-mFloatView.getMeasuredHeight()){
									wmParams.x=0;
									curX=0;
								}else{
									wmParams.y=screenH;
									curY=screenH;
								}
							}
						}else{
							
							if(curY<=screenH/2){
								
								if(screenW-curX<curY){
									wmParams.x=screenW;
									curX=screenW;
									wmParams.y=curY;
								}else{
									wmParams.y=0;
									curY=0;
								}
							}else{
									
								if(screenW-curX<screenH-curY-25-mFloatView.getMeasuredHeight()){
									wmParams.x=screenW;
									curX=screenW;
									wmParams.y=curY;
								}else{
									wmParams.y=screenH;
									curY=screenH;
								}
							}
						}
						
						// Applies the snapped position and hides any open menu, since a drag never
						// leaves the menu open.
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						menuLay.setVisibility(View.GONE);
					}
				}
                // Consuming every event makes this listener keep receiving the MOVE and UP events
                // of the same gesture.
                return true;
			}
		});
		
		//监听主浮动按钮的点击事件
		mFloatView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(FxService.this, "onClick", Toast.LENGTH_SHORT).show();
			}
		});
		
		//点击关闭菜单
		menuView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shrinks toward the right edge; animListener sets the container to GONE only when
				// the shrink ends, so the items stay visible while they animate.
				Animation anim = anim(true, false);
				anim.setAnimationListener(animListener);
				menuItemLay.setAnimation(anim);
				menuItemLay.startAnimation(anim);
			}
		});
		
		//点击进入论坛
		bbsView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//打开系统浏览器
				Intent intent = new Intent();
				// Needed because the activity is started from a Service context rather than an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);    
				Uri content_url = Uri.parse(Constant.MG_BBS_URL);   
				intent.setData(content_url);   
				startActivity(intent);
			}
		});
		
		//点击打开用户界面或登录界面
		userView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A loaded user goes straight to the user screen. Otherwise a saved username and
				// sig both non-empty lead to MGLoginingActivity, and anything else leads to
				// MGLoginActivity. The login intent carries the app id, key, orientation and
				// forward="userActivity". Both paths then cancel the floating window.
				if (FloatApplication.user != null) {
					
					System.out.println("FloatApplication.user非空");
					
					//进入用户行为界面
					Intent intent = new Intent(FxService.this,FloatUserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
					FxUtil.cancelFloatWindow(FxService.this);
				} else {
					
						System.out.println("FloatApplication.user空");
						
						//判断未登录还是登陆后退出
						String usn=Util.getValueFromSharedPreferencesSave("mg_prefix_username", FxService.this);
						String sig=Util.getValueFromSharedPreferencesSave("mg_prefix_sig", FxService.this);
						Intent intent=null;
						if (!TextUtils.isEmpty(usn) && !TextUtils.isEmpty(sig)) {
							intent = new Intent(FxService.this,MGLoginingActivity.class);
						}else{
							// 打开一键登陆界面
							intent = new Intent(FxService.this,
									MGLoginActivity.class);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("app_id", FxUtil.getAppId());
						intent.putExtra("app_key", FxUtil.getAppKey());
				        intent.putExtra("orientation_landscape", FxUtil.getLandscape());
				       
				        intent.putExtra("forward", "userActivity");   //登陆后的标志
						startActivity(intent);
						FxUtil.cancelFloatWindow(FxService.this);
				}
			}
		});
		
		//点击进入中心界面
		serverView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FxService.this,FloatServerActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				FxUtil.cancelFloatWindow(FxService.this);
			}
		});
		
		//点击进入礼券界面或登录界面
		giftView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same decision as the user item, but it opens FloatGiftActivity and tags the
				// login intent with forward="giftActivity".
				if (FloatApplication.user != null) {
					Intent intent = new Intent(FxService.this,FloatGiftActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					
					FxUtil.cancelFloatWindow(FxService.this);
				} else {
						//判断未登录还是登陆后退出
						String usn=Util.getValueFromSharedPreferencesSave("mg_prefix_username", FxService.this);
						String sig=Util.getValueFromSharedPreferencesSave("mg_prefix_sig", FxService.this);
						Intent intent=null;
						if (!TextUtils.isEmpty(usn) && !TextUtils.isEmpty(sig)) {
							intent = new Intent(FxService.this,MGLoginingActivity.class);
						}else{
							// 打开一键登陆界面
							intent = new Intent(FxService.this,
									MGLoginActivity.class);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("app_id", FxUtil.getAppId());
						intent.putExtra("app_key", FxUtil.getAppKey());
				        intent.putExtra("orientation_landscape", FxUtil.getLandscape());
				       
				        intent.putExtra("forward", "giftActivity");   //登陆后的标志
						startActivity(intent);
						FxUtil.cancelFloatWindow(FxService.this);
				}
			}
		});
		
		
		//点击进入工具界面 
		moreView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FxService.this,FloatMoreActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				FxUtil.cancelFloatWindow(FxService.this);
			}
		});
              		
	}

	@Override
	@Deprecated
	//首次启动时先展开菜单，一秒后再收起
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// After one second the menu expands; one second later it closes and isInit is set. A start
		// that arrives within those two seconds schedules a second intro, because isInit is still
		// false until the end.
		if(!isInit){
			final Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				public void run() {
					menuLay.setVisibility(View.VISIBLE);
					Animation anim = anim(false, true);
					menuItemLay.setAnimation(anim);
					menuItemLay.startAnimation(anim);
					Handler handler2=new Handler();
					handler2.postDelayed(new Runnable() {
						
						public void run() {
							Animation anim = anim(true, false);
							anim.setAnimationListener(animListener);
							menuItemLay.setAnimation(anim);
							menuItemLay.startAnimation(anim);
							isInit=true;
						}
					}, 1000);
				}
			}, 1000);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// mFloatLayout is set only once addView's layout exists, so the check guards removal when
		// createFloatView did not get that far.
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

	/**
	 * Shared by every close animation; hiding menuLay here lets the container collapse only after
	 * the shrink finishes.
	 */
	private AnimationListener animListener= new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			menuLay.setVisibility(View.GONE);
		}
	};
	
	/**
	 * 菜单横向缩放动画
	 * 
	 * @param close true 为收起（缩小），false 为展开（放大）
	 * @param pivotAtStart true 以左侧为缩放中心，false 以右侧为缩放中心
	 * @return 缩放动画
	 */
	private synchronized Animation anim(boolean close, boolean pivotAtStart) {
		// Defaults describe closing (width 1 to 0); the else branch swaps them for opening.
		float from = 1;
		float to = 0;
		Interpolator interpolator = null;
		if (close) {
			interpolator = new AnticipateInterpolator();
		} else {
			from = 0;
			to = 1;
			interpolator = new OvershootInterpolator();
		}
		// Only the x scale changes; the y scale stays 1. A pivot x of 0 or 1 relative to the view
		// means the left or right edge, and the pivot y sits at the vertical centre. Callers open
		// with (false, true), which grows from the left, and close with (true, false), which
		// shrinks toward the right.
		ScaleAnimation scaleAnim = new ScaleAnimation(from, to, 1, 1,
				ScaleAnimation.RELATIVE_TO_SELF, (pivotAtStart ? 0 : 1),
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// 200 ms; the overshoot interpolator briefly passes full width when opening, and the
		// anticipate interpolator briefly grows before shrinking when closing.
		scaleAnim.setDuration(200);
		scaleAnim.setInterpolator(interpolator);
		return scaleAnim;
	}
}
