/*
 * Static helpers that build and immediately show AlertDialogs, plus one factory that returns a
 * ProgressDialog without showing it. Each alert method creates a fresh builder from the given
 * context, so that context must be one that can host a dialog, normally an Activity. The button
 * listeners are passed straight through and run when the matching button is pressed.
 */
package com.tallaza.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertManager {


    /**
     * This method shows a simple alert dialog.
     * Mainly used where only positive button click is expected
     * @param context
     * @param title
     * @param message
     * @param positiveBtnText
     * @param positivrOnclickListener
     */
    public static void showAlert(Context context, String title,String message,
                                 String positiveBtnText, DialogInterface.OnClickListener positivrOnclickListener) {

        // There is no setCancelable call, so the builder's default applies and the user can leave
        // with the back button without any listener running.
        AlertDialog.Builder biulder = new AlertDialog.Builder(context);
        biulder.setTitle(title);
        biulder.setMessage(message);
        biulder.setPositiveButton(positiveBtnText, positivrOnclickListener);
        biulder.show();
    }

    public static void showNonCancelableAlert(Context context, String title,String message,
                                              String positiveBtnText,	DialogInterface.OnClickListener positivrOnclickListener,
                                              String negativeBtnText, DialogInterface.OnClickListener negativeOnclickListener) {

        AlertDialog.Builder biulder = new AlertDialog.Builder(context);
        biulder.setTitle(title);
        // With cancel turned off, the user can leave only through one of the two buttons, so one
        // of the two listeners decides what happens next.
        biulder.setCancelable(false);
        biulder.setMessage(message);
        biulder.setPositiveButton(positiveBtnText, positivrOnclickListener);
        biulder.setNegativeButton(negativeBtnText, negativeOnclickListener);
        biulder.show();
    }
    public static void showNonCancelableAlertOnlyPositive(Context context, String title,String message,
                                                          String positiveBtnText,	DialogInterface.OnClickListener positivrOnclickListener) {

        AlertDialog.Builder biulder = new AlertDialog.Builder(context);
        biulder.setTitle(title);
        biulder.setCancelable(false);
        biulder.setMessage(message);
        biulder.setPositiveButton(positiveBtnText, positivrOnclickListener);
        biulder.show();
    }


    //creating progress dialog
    public static  ProgressDialog getProgressDialog(Context context,String title,String message){
        // The dialog is not shown here; the caller keeps it and calls show and dismiss itself. A
        // null title or message leaves that part unset.
        ProgressDialog pDialog = new ProgressDialog(context);
        if(title!=null)
            pDialog.setTitle(title);
        if(message!=null)
            pDialog.setMessage(message);
        pDialog.setCancelable(false);

        return pDialog;
    }

}
