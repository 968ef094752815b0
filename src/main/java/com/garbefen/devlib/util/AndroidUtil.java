/*
 * Static Android helpers: a verbose log line, a single-button alert dialog, and an exit
 * confirmation dialog whose positive button ends the process. Each dialog method builds, creates
 * and shows its dialog in one chain, so it must run where the given context can show windows.
 */
package com.garbefen.devlib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class AndroidUtil
{
  public static void logF(Object message)
  {
    // String.valueOf turns a null message into the text "null" instead of failing, and every line
    // goes under the fixed tag "Rei".
    Log.v("Rei", String.valueOf(message));
  }

  public static void showAlertDialog(Context context, String title, String mesage)
  {
    new AlertDialog.Builder(context).setPositiveButton("确定", null).setTitle(title).setMessage(mesage).create().show();
  }

  public static void showExitDialog(Context context)
  {
    new AlertDialog.Builder(context).setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        // Runs after the dismiss so the dialog is closed before the whole process exits with
        // status 0.
        System.exit(0);
      }
    }).setTitle("确定要退出吗？").setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    }).create().show();
  }
}
