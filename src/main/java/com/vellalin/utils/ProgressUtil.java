/*
 * Static helpers that create, update and close cancelable ProgressDialog instances. Each show
 * variant builds the dialog, shows it and returns it, or returns null if any step throws, so
 * callers must null-check the result. setText and dismiss do nothing when given a null dialog, so
 * a failed show can be passed straight to them.
 */
package com.vellalin.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载框
 */
public class ProgressUtil
{
    
    /**
     * 创建进度条
     */
    public static ProgressDialog show(Context context, String title,
            String message)
    {
        ProgressDialog pd = null;
        try
        {
            pd = new ProgressDialog(context);
            pd.setTitle(title);
            pd.setMessage(message);
            pd.setCancelable(true);
            pd.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Reset to null so a dialog whose construction or show() threw is never handed back
            // half-built.
            pd = null;
        }
        
        return pd;
    }
    
    public static ProgressDialog show(Context context, int title, int message,
            DialogInterface.OnCancelListener listener)
    {
        ProgressDialog pd = null;
        try
        {
            pd = new ProgressDialog(context);
            pd.setTitle(title);
            // The int title goes to the setTitle(int) resource overload, while the message id is
            // resolved to text through the context first.
            pd.setMessage(context.getText(message));
            pd.setCancelable(true);
            pd.setOnCancelListener(listener);
            pd.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            pd = null;
        }
        
        return pd;
    }
    
    /**
     * Only non-null arguments are applied, so passing null for any of them leaves that part of the
     * dialog unchanged.
     */
    public static void setText(ProgressDialog pd, String title, String message,
            DialogInterface.OnCancelListener listener)
    {
        if (pd != null)
        {
            if (listener != null)
            {
                pd.setOnCancelListener(listener);
            }
            if (title != null)
            {
                pd.setTitle(title);
            }
            if (message != null)
            {
                pd.setMessage(message);
            }
        }
    }
    
    /**
     * Shows a dialog with neither title nor message; the listener runs if the user cancels it.
     */
    public static ProgressDialog show(Context context, DialogInterface.OnCancelListener listener)
    {
        ProgressDialog pd = null;
        try
        {
            pd = new ProgressDialog(context);
            pd.setCancelable(true);
            pd.setOnCancelListener(listener);
            pd.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            pd = null;
        }
        return pd;
    }
    
    /**
     * 销毁提示
     */
    public static void dismiss(ProgressDialog pd)
    {
        // Dialogs that are null or no longer showing are skipped, and a dialog without a window is
        // not dismissed; exceptions from dismiss are printed and swallowed.
        if (pd != null && pd.isShowing())
        {
            try
            {
                if (pd.getWindow() != null)
                {
                    pd.dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
