package com.vellalin.appserver;

import android.content.Context;

import com.vellalin.listener.DialogListener;
import com.vellalin.listener.ServiceListener;

/**
 * Package-private. MGBaseAbstract gives empty defaults for all of these but mgLogin, mgLogout,
 * mgSendCpSid and mgUserInfo, which every concrete subclass must implement.
 */
interface MGBaseInterface {
    /**
     * 用户登录
     *
     * @param context 上下文
     * @param listener 登录回调监听器
     */
    void mgLogin(Context context, final DialogListener listener);

    /**
     * 用户注销
     *
     * @param context 上下文
     * @param listener 注销回调监听器
     */
    public void mgLogout(final Context context, ServiceListener listener);

    /**
     * 切换账号
     *
     * @param context 上下文
     * @param listener 切换账号回调监听器
     */
    public void mgSwitchAccount(final Context context,
            final DialogListener listener);

    /**
     * 其它
     *
     * @param context 上下文
     * @param listener 其它功能回调监听器
     */
    public void mgOther(final Context context, final DialogListener listener);

    /**
     * 游戏防沉迷
     *
     * @param userId 用户id
     * @param sessionCode 会话凭证
     */
    public void mgAntiAddiction(String userId, String sessionCode);

    /**
     * 发送服务器Id和角色Id
     */
    public void mgSendCpSid(Context context, String mid, String sid);

    /**
     * Takes nothing and returns nothing; unlike mgGetUserInfo, it has no default body in
     * MGBaseAbstract.
     */
    public void mgUserInfo();

    /**
     * 程序销毁
     *
     * @param context 上下文
     */
    public void mgDestroy(Context context);

}
