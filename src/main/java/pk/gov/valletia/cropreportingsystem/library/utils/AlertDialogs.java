/*
 * Lazily created singleton that builds and shows AlertDialogs with one to three buttons. Each
 * method creates a fresh dialog from the given Context, applies one cancelable flag to both
 * back-press and outside-touch dismissal, sets title and message, attaches button labels and
 * listeners, and shows it. A BadTokenException from show, such as when the Context's window is
 * gone, is caught and printed, so the dialog does not appear and the caller gets no signal.
 */
package pk.gov.valletia.cropreportingsystem.library.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import pk.gov.valletia.cropreportingsystem.R;

public class AlertDialogs {

    private static AlertDialogs instance;

    private AlertDialogs(){}
    /**
     * Creates the instance on first call and returns the same one afterwards; the object holds no
     * per-dialog state, so sharing it does not link one dialog to another.
     */
    public static AlertDialogs getInstance() {
        if(instance == null){
            instance = new AlertDialogs();
        }
        return instance;
    }


    /**
     * Yes/No dialog with labels from the app's yes and no string resources; a null listener still
     * lets the button close the dialog when tapped.
     */
    public void showDialogYesNo(Context context, String title, String message, DialogInterface.OnClickListener onClickListenerPositive, DialogInterface.OnClickListener onClickListenerNegative, boolean isCancelable){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCancelable(isCancelable);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            // Ties outside-touch dismissal to the same flag, so a non-cancelable dialog can only
            // be closed by its buttons.
            alertDialog.setCanceledOnTouchOutside(isCancelable);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.yes), onClickListenerPositive);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.no), onClickListenerNegative);
            alertDialog.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }

    /**
     * Three-button dialog with caller-supplied labels; positive, negative and neutral each get
     * their own text and listener.
     */
    public void showDialogPosNegNeutral(Context context, String title, String message, String buttonPositiveText, DialogInterface.OnClickListener onClickListenerPositive,String buttonNegativeText, DialogInterface.OnClickListener onClickListenerNegative,String buttonNeutralText, DialogInterface.OnClickListener onClickListenerNeutral, boolean isCancelable){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCancelable(isCancelable);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCanceledOnTouchOutside(isCancelable);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositiveText, onClickListenerPositive);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttonNegativeText, onClickListenerNegative);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttonNeutralText, onClickListenerNeutral);
            alertDialog.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }


    /**
     * Same as the three-button form without the neutral button; labels come from the caller rather
     * than from resources.
     */
    public void showDialogPosNeg(Context context, String title, String message, String buttonPositiveText, DialogInterface.OnClickListener onClickListenerPositive,String buttonNegativeText, DialogInterface.OnClickListener onClickListenerNegative, boolean isCancelable){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCancelable(isCancelable);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCanceledOnTouchOutside(isCancelable);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositiveText, onClickListenerPositive);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttonNegativeText, onClickListenerNegative);
            alertDialog.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }


    /**
     * Single-button dialog whose label comes from the ok string resource; passing a null listener
     * still closes it on tap.
     */
    public void showDialogOK(Context context, String title, String message, DialogInterface.OnClickListener onClickListenerPositive, boolean isCancelable){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCancelable(isCancelable);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCanceledOnTouchOutside(isCancelable);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), onClickListenerPositive);
            alertDialog.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }

    /**
     * OK/Cancel variant of showDialogYesNo, labelled from the ok and cancel string resources.
     */
    public void showDialogOKCancel(Context context, String title, String message, DialogInterface.OnClickListener onClickListenerPositive, DialogInterface.OnClickListener onClickListenerNegative, boolean isCancelable){
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCancelable(isCancelable);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCanceledOnTouchOutside(isCancelable);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), onClickListenerPositive);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), onClickListenerNegative);
            alertDialog.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }


}
