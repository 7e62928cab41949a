/*
 * A single floating button placed in an application window through WindowManager, with a slide-out
 * menu whose items open other screens. getInstance builds the layout, measures it and wires every
 * listener once; showToolTip adds the layout to the window manager and hideToolTip removes it.
 * Touches on the button tell a tap from a drag: a tap expands the menu, a drag moves the window,
 * and releasing after a drag snaps it to the nearest screen edge. The last position lives in
 * static fields, so it carries over between windows. Several menu items check
 * FloatApplication.user and saved login preferences to choose which activity to start.
 */
package com.vellalin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class MGFloatView
{
    
    /**
     * Created lazily by getInstance and kept for the life of the process, along with the context
     * from the first call.
     */
    private static MGFloatView floatView;
    /**
     * curX and curY hold the window's last top-left offset; createFloatView starts from them, and
     * dragging and snapping write them back.
     */
    private static int curX = 0;
    private static int curY = 0;
    
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private RelativeLayout mFloatLayout;
    private View mFloatView, giftView, moreView;
    private View menuView, bbsView, serverView, userView;
    private LinearLayout menuLay, menuItemLay;
    private Context context;
    private static final String TAG = "MGFloatView";
    /**
     * Read once from the default display in createFloatView; the snap rules measure edge distances
     * against these values.
     */
    int screenW;
    int screenH;
    
    /**
     * Becomes true only at the end of the two-step intro animation in initShowFloat, after which
     * showToolTip no longer schedules it.
     */
    private boolean isInit = false;
    
    private MGFloatView(Context context)
    {
        this.context = context;
    }
    
    /**
     * Only the context of the first call is used; later calls return the existing instance
     * whatever context they pass.
     */
    public static MGFloatView getInstance(Context context)
    {
        if (floatView == null)
        {
            floatView = new MGFloatView(context);
            floatView.createFloatView();
        }
        return floatView;
    }
    
    @SuppressWarnings("deprecation")
    private void createFloatView()
    {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); // 浮动window窗体
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        Log.i(TAG, "mWindowManager--->" + mWindowManager);
        // 设置LayoutParams(全局变量)相关参数
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        // 悬浮窗不获取焦点，不接收按键输入
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, which the drag and
        // snap arithmetic below relies on.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT; // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = curX; // 悬浮窗的坐标，x坐标
        wmParams.y = curY; // 悬浮窗的坐标，y坐标
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置悬浮窗口长宽数据
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and looked up by resource name through ResourceUtil, so each id
        // string must exist in the host's resources.
        mFloatLayout = (RelativeLayout)inflater.inflate(
                ResourceUtil.getLayoutId(context, "float_layout"), null);
        mFloatView = mFloatLayout.findViewById(ResourceUtil.getId(
                context, "float_id"));
        menuView = mFloatLayout.findViewById(ResourceUtil.getId(context,
                "float_item_id"));
        menuLay = (LinearLayout)mFloatLayout.findViewById(ResourceUtil.getId(
                context, "item_lay"));
        menuItemLay = (LinearLayout)mFloatLayout.findViewById(ResourceUtil.getId(
                context, "menu_item"));
        bbsView = mFloatLayout.findViewById(ResourceUtil.getId(context,
                "float_item_bbs_lay"));
        serverView = mFloatLayout.findViewById(ResourceUtil.getId(
                context, "float_item_server_lay"));
        userView = mFloatLayout.findViewById(ResourceUtil.getId(context,
                "float_item_user_lay"));
        
        giftView = mFloatLayout.findViewById(ResourceUtil.getId(context,
                "float_item_gift_lay"));
        moreView = mFloatLayout.findViewById(ResourceUtil.getId(context,
                "float_item_more_lay"));
        
        // Measuring with UNSPECIFIED specs makes getMeasuredWidth/Height valid before the window
        // is attached; the drag and snap code uses the button's measured size.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
        Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);
        // downRaw and flag carry state from one touch event to the next within a single gesture.
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            private int[] downRaw = new int[2];// 记录按下的原始坐标
            private boolean flag = true;// 是否为点击（未移动）标记
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A new gesture records where the finger went down, shows the pressed icon and
                // starts out treated as a tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    downRaw[0] = (int)event.getRawX();
                    downRaw[1] = (int)event.getRawY();
                    ((ImageView)mFloatView).setImageDrawable(v
                            .getContext()
                            .getResources()
                            .getDrawable(
                                    ResourceUtil.getDrawableId(v.getContext(),
                                            "floating_view_icon_pressed")));
                    flag = true;
                    
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // Movement of more than 10 px on either axis turns the tap into a drag, and it
                    // stays a drag until the next DOWN; down at (100,200) then moving to (105,212)
                    // makes dy 12, which counts as a drag.
                    if (flag
                            && (Math.abs(event.getRawX() - downRaw[0]) > 10 || Math
                                    .abs(event.getRawY() - downRaw[1]) > 10))
                    {
                        flag = false;
                    }
                    if (!flag)
                    {
                        // The window's top-left is set one button width left of the finger and one
                        // button height plus 25 px above it; with a raw touch at (300,500) and a
                        // 60×60 button that gives x=240, y=415.
                        wmParams.x = (int)event.getRawX()
                                - mFloatView.getMeasuredWidth();
                        curX = wmParams.x;
                        Log.i(TAG, "RawX" + event.getRawX());
                        Log.i(TAG, "X" + event.getX());
                        wmParams.y = (int)event.getRawY()
                                - mFloatView.getMeasuredHeight() - 25;
                        
                        curY = wmParams.y;
                        
                        Log.i(TAG, "RawY" + event.getRawY());
                        Log.i(TAG, "Y" + event.getY());
                        // 刷新
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }
                    
                }
                // On release the normal icon comes back; a tap expands the menu from its left
                // edge, while a drag snaps the window to an edge.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    ((ImageView)mFloatView).setImageDrawable(v
                            .getContext()
                            .getResources()
                            .getDrawable(
                                    ResourceUtil.getDrawableId(v.getContext(),
                                            "floating_view_icon_normal")));
                    if (flag)
                    {
                        menuLay.setVisibility(View.VISIBLE);
                        Animation anim = anim(false, true);
                        menuItemLay.setAnimation(anim);
                        menuItemLay.startAnimation(anim);
                    }
                    else
                    {
                        // The left half chooses between the left edge (x=0) and the top or bottom
                        // edge by comparing distances; on a 1080×1920 screen, curX=100 and
                        // curY=400 is top-left, and 100 < 375 snaps it to x=0.
                        if (curX <= (screenW / 2))
                        {// 在左半屏
                         // 判断上半屏还是下半屏
                            if (curY <= (screenH / 2))
                            {// 上半屏
                                if (curX < (curY - 25))
                                {
                                    wmParams.x = 0;
                                    curX = 0;
                                }
                                else
                                {
                                    wmParams.y = 0;
                                    curY = 0;
                                }
                            }
                            else
                            {
                                // Distance to the bottom is taken as screenH − curY − 25 − button
                                // height, and the nearer of that and curX decides left edge versus
                                // bottom.
                                if (curX < (screenH - curY - 25 - mFloatView
                                        .getMeasuredHeight()))
                                {
                                    wmParams.x = 0;
                                    curX = 0;
                                }
                                else
                                {
                                    wmParams.y = screenH;
                                    curY = screenH;
                                }
                            }
                        }
                        else
                        {// 在右半屏
                         // 判断上半屏还是下半屏
                            if (curY <= (screenH / 2))
                            {// 上半屏
                                // The right half compares the distance to the right edge, screenW
                                // − curX, with the distance to the top; if the right edge is
                                // nearer, x is set to screenW and y keeps curY.
                                if ((screenW - curX) < curY)
                                {
                                    wmParams.x = screenW;
                                    curX = screenW;
                                    wmParams.y = curY;
                                }
                                else
                                {
                                    wmParams.y = 0;
                                    curY = 0;
                                }
                            }
                            else
                            {
                                // The same comparison for the lower right quarter, using the
                                // bottom distance formula from the left-half case.
                                if ((screenW - curX) < (screenH - curY - 25 - mFloatView
                                        .getMeasuredHeight()))
                                {
                                    wmParams.x = screenW;
                                    curX = screenW;
                                    wmParams.y = curY;
                                }
                                else
                                {
                                    wmParams.y = screenH;
                                    curY = screenH;
                                }
                            }
                        }
                        // Applies the snapped position and hides the menu, so a drag never leaves
                        // it open.
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                        menuLay.setVisibility(View.GONE);
                    }
                }
                // Returning true consumes every event, so this listener receives the full down,
                // move and up sequence of each gesture.
                return true;
            }
        });
        
        // Collapses the menu toward its right edge; animListener then hides menuLay when the
        // animation ends.
        menuView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                Animation anim = anim(true, false);
                anim.setAnimationListener(animListener);
                menuItemLay.setAnimation(anim);
                menuItemLay.startAnimation(anim);
            }
        });
        // Opens Constant.MG_BBS_URL with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK is needed because the
        // view's context need not be an Activity.
        bbsView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(Constant.MG_BBS_URL);
                intent.setData(content_url);
                v.getContext().startActivity(intent);
            }
        });
        userView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // With a user set, goes straight to FloatUserActivity and then calls
                // FxUtil.cancelFloatWindow.
                if (FloatApplication.user != null)
                {
                    System.out.println("FloatApplication.user非空");
                    Intent intent = new Intent(v.getContext(),
                            FloatUserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                    FxUtil.cancelFloatWindow(v.getContext());
                }
                else
                {
                    // This branch calls cancelFloatWindow with the singleton's stored context and
                    // does so before starting the login screen.
                    FxUtil.cancelFloatWindow(context);
                    System.out.println("FloatApplication.user空");
                    String username = Util.getValueFromSharedPreferencesSave(
                            "mg_prefix_username", v.getContext());
                    String usersig = Util.getValueFromSharedPreferencesSave(
                            "mg_prefix_sig", v.getContext());
                    Intent intent;
                    // A saved username and sig that are both non-empty lead to MGLoginingActivity,
                    // otherwise to MGLoginActivity; the "forward" extra tells it which screen to
                    // go to next.
                    if (!TextUtils.isEmpty(username)
                            && !TextUtils.isEmpty(usersig))
                    {
                        intent = new Intent(v.getContext(),
                                MGLoginingActivity.class);
                    }
                    else
                    {
                        intent = new Intent(v.getContext(), MGLoginActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("app_id", FxUtil.getAppId());
                    intent.putExtra("app_key", FxUtil.getAppKey());
                    intent.putExtra("orientation_landscape",
                            FxUtil.getLandscape());
                    intent.putExtra("forward", "userActivity");
                    v.getContext().startActivity(intent);
                }
            }
        });
        // Opens FloatServerActivity whether or not a user is set.
        serverView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(v.getContext(),
                        FloatServerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
                FxUtil.cancelFloatWindow(v.getContext());
            }
        });
        
        giftView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                // Same login gating as the user item, but "forward" is "giftActivity" and the
                // float window is cancelled after the activity is started.
                if (FloatApplication.user != null)
                {
                    Intent intent = new Intent(v.getContext(),
                            FloatGiftActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                    FxUtil.cancelFloatWindow(v.getContext());
                }
                else
                {
                    String username = Util.getValueFromSharedPreferencesSave(
                            "mg_prefix_username", v.getContext());
                    String usersig = Util.getValueFromSharedPreferencesSave(
                            "mg_prefix_sig", v.getContext());
                    Intent intent;
                    if (!TextUtils.isEmpty(username)
                            && !TextUtils.isEmpty(usersig))
                    {
                        intent = new Intent(v.getContext(),
                                MGLoginingActivity.class);
                    }
                    else
                    {
                        intent = new Intent(v.getContext(), MGLoginActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("app_id", FxUtil.getAppId());
                    intent.putExtra("app_key", FxUtil.getAppKey());
                    intent.putExtra("orientation_landscape",
                            FxUtil.getLandscape());
                    intent.putExtra("forward", "giftActivity");
                    v.getContext().startActivity(intent);
                    FxUtil.cancelFloatWindow(v.getContext());
                }
                
            }
        });
        
        // Opens FloatMoreActivity with no login check.
        moreView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                
                Intent intent = new Intent(v.getContext(),
                        FloatMoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
                FxUtil.cancelFloatWindow(v.getContext());
            }
        });
    }
    
    /**
     * Shared by the menu click and the intro animation; it hides the whole menu only after a
     * collapse finishes, so the shrinking items stay visible while they animate.
     */
    private Animation.AnimationListener animListener = new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation)
        {
        }
        
        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
        
        @Override
        public void onAnimationEnd(Animation animation)
        {
            menuLay.setVisibility(View.GONE);
        }
    };
    
    /**
     * 动画效果： 1. 在X方向上放大；2.在X方向上缩小
     * 
     * @param isSmall
     *            是否变小
     * @param pivotAtStart
     *            缩放中心是否位于左侧（否则位于右侧）
     */
    private synchronized Animation anim(boolean isSmall, boolean pivotAtStart)
    {
        // Scales only on X, with Y fixed at 1.0, so the menu appears to slide out of or into the
        // button.
        float fromXY;
        float toXY;
        BaseInterpolator interpolator;
        // Collapsing runs 1→0 with AnticipateInterpolator; expanding runs 0→1 with
        // OvershootInterpolator.
        if (isSmall)
        {
            fromXY = 1.0f;
            toXY = 0.0f;
            interpolator = new AnticipateInterpolator();
        }
        else
        {
            fromXY = 0.0f;
            toXY = 1.0f;
            interpolator = new OvershootInterpolator();
        }
        // The X pivot is 0.0 (left edge) or 1.0 (right edge) of the menu's own width, and the Y
        // pivot is its vertical centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromXY, toXY, 1.0f,
                1.0f, Animation.RELATIVE_TO_SELF, pivotAtStart ? 0.0f : 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(interpolator);
        return scaleAnimation;
    }
    
    /**
     * Every call adds the layout to the window manager; the intro animation is scheduled only
     * while isInit is false.
     */
    public synchronized void showToolTip()
    {
        mWindowManager.addView(mFloatLayout, wmParams);
        if (!isInit)
            initShowFloat();
    }
    
    /**
     * Removes the layout added by showToolTip; the context argument plays no part here.
     */
    public synchronized void hideToolTip(Context ap)
    {
        mWindowManager.removeView(mFloatLayout);
    }
    
    /**
     * One second after it is called the menu expands from the left, and one second later it
     * collapses to the right and isInit is set; new Handler() binds to the calling thread's
     * Looper, so it must be called on a thread that has one.
     */
    private void initShowFloat()
    {
        if (!isInit)
        {
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run()
                {
                    menuLay.setVisibility(View.VISIBLE);
                    Animation anim = anim(false, true);
                    menuItemLay.setAnimation(anim);
                    menuItemLay.startAnimation(anim);
                    new Handler().postDelayed(new Runnable() {
                        
                        @Override
                        public void run()
                        {
                            Animation anim = anim(true, false);
                            anim.setAnimationListener(animListener);
                            menuItemLay.setAnimation(anim);
                            menuItemLay.startAnimation(anim);
                            isInit = true;
                        }
                    }, 1000);
                }
            }, 1000);
        }
    }
}
