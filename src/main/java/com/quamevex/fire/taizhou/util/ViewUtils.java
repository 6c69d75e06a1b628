/*
 * Builds and shows dialogs and toasts. Confirmation and notice dialogs go through
 * createConfirmDialog on CustomDialog.Builder, whose buttons dismiss before calling the given
 * listener. Progress dialogs are inflated from base_text_progress and handle the back key
 * themselves. customDialogCfm fills a caller's layout by fixed view ids. The OnUi variants post
 * the work to the activity's UI thread, so they can be called from other threads. A null context
 * or message makes most methods return early, or return null.
 */
package com.quamevex.fire.taizhou.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.view.CustomDialog;

public class ViewUtils {

    /**
     * 确认对话框
     * @param context
     * @param title
     * @param msg
     * @param pl
     * @param nl
     */
    public static void confirm(Context context, String title, String msg,
            String positiveMsg, String negativeMsg, DialogInterface.OnClickListener pl,
            DialogInterface.OnClickListener nl
            ) {

        // With a null context nothing is shown and no listener is ever called.
        if(context != null) {
            createConfirmDialog(context, title, msg, positiveMsg, negativeMsg, pl, nl);
        }
    }

    /**
     * ui界面展示确认对话框
     * @param act
     * @param title
     * @param msg
     * @param pl
     * @param nl
     */
    public static void confirmOnUi(final Activity act, final String title, final String msg,
            final String positiveMsg, final String negativeMsg,final DialogInterface.OnClickListener pl,
            final DialogInterface.OnClickListener nl
            ) {

        if(act != null) {
            // Dialogs must be created on the UI thread. runOnUiThread runs the Runnable at once
            // when already on it, otherwise it queues the Runnable.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.confirm(act, title, msg, positiveMsg,
                                negativeMsg, pl, nl);
                }
            });
        }

    }

    /**
     * 显示一个最简单的加载对话框
     * @param act
     */
    public static Dialog progressLoading(Activity act) {
        return progressLoading(act, "加载中...");
    }

    /**
     * 显示一个最简单的加载对话框
     * @param act
     * @param msg
     */
    public static Dialog progressLoading(Activity act, String msg) {
        return progressLoading(act, msg, true);
    }

    /**
     * 显示一个加载对话框
     * @param act
     * @param msg
     * @param canCacel
     * @return 返回创建得ProgressDialog
     */
    public static Dialog progressLoading(Activity act, String msg, final boolean canCacel) {
        // Returns null instead of a dialog when either argument is null, so callers must check the
        // result.
        if(act == null || msg == null) {
            return null;
        }

        final Dialog pd = createProgressDialog(act, msg);
        pd.setCancelable(canCacel);

        final Dialog dialogRef = pd;
        // Handles back itself: on ACTION_DOWN it dismisses only when cancelable, and it consumes
        // the event either way. Other keys and actions return false and get default handling.
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_DOWN) {
                    if(canCacel) {
                        dialogRef.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        pd.show();
        return pd;
    }

    /**
     * Same as the three-argument version, but a back press on a cancelable dialog also calls
     * cancelProgressDialog after the dismiss.
     */
    public static Dialog progressLoading(Activity act, String msg, final boolean canCacel,
            final ICancelProgressDialog cancelProgressDialog) {
        if(act == null || msg == null) {
            return null;
        }

        final Dialog pd = createProgressDialog(act, msg);
        pd.setCancelable(canCacel);

        final Dialog dialogRef = pd;
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK && arg2.getAction() == KeyEvent.ACTION_DOWN) {
                    if(canCacel) {
                        dialogRef.dismiss();
                        // The callback is optional. It runs only after the dialog is already
                        // dismissed.
                        if (cancelProgressDialog != null)
                            cancelProgressDialog.cancel();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        pd.show();
        return pd;
    }
    /**
     * 一个提示的吐丝
     * @param ctx
     * @param msg
     * @param duration
     */
    public static void toastDialog(Context ctx, String msg, int duration) {
        if (ctx == null || msg == null) {
            return;
        }
        Toast.makeText(ctx, msg, duration).show();
    }

    public static void toastOnUI(final Activity act, final String msg,
            final int duration) {
        if (act == null) {
            return;
        }
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // msg is checked only here, on the UI thread. act was already checked before
                // posting.
                if(act == null || msg == null) {
                    return;
                }
                ViewUtils.toastDialog(act, msg, duration);
            }
        });
    }

    /**
     * 提示对话框
     * @param context
     * @param title
     * @param msg
     * @param pl
     */
    public static void showDialog(Context context, String title, String msg,
            String positiveMsg, DialogInterface.OnClickListener pl) {
        if(context != null) {
            // Passes null negative text and listener, so only the positive side is configured.
            createConfirmDialog(context, title, msg, positiveMsg, null, pl, null);
        }
    }

    public static void showDialogOnUi(final Activity act, final String title, final String msg,
            final String positiveMsg, final DialogInterface.OnClickListener pl
            ) {
        if(act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showDialog(act, title, msg, positiveMsg, pl);
                }
            });
        }
    }

    /**
     * 一个自定义的方法
     * 需要自定义的layout need ensure R.id.dialog_confirm_ensure and
     * dialog_confirm_cacel Button View is ImageView ,it will be R.id.
     * dialog_confirm_ensure,dialog_confirm_cacel
     *
     * @param ctx
     * @param layoutResId
     */
    public static Dialog customDialogCfm(Context ctx, int layoutResId, String title, String msg,
            View.OnClickListener pl,   View.OnClickListener nl) {
        if (ctx == null) {
            return null;
        }
        // custom cannot return null here, because ctx was checked above.
        Dialog dialog = custom(ctx, layoutResId);
        // Either button may be absent from the layout. Both are null-checked before listeners are
        // set.
        View ensure = dialog.findViewById(R.id.dialog_confirm_ensure);
        View cacel = dialog.findViewById(R.id.dialog_confirm_cacel);

        if (ensure != null)
            ensure.setOnClickListener(pl);
        if (cacel != null)
            cacel.setOnClickListener(nl);
        View titleV = dialog.findViewById(R.id.dialog_confirm_titel);
        View msgV = dialog.findViewById(R.id.dialog_confirm_msg);
        // When title or msg is non-null, the layout must contain a TextView with the matching id,
        // since the view is cast and used without a check.
        if (title != null) {
            TextView titleTV = (TextView) titleV;
            titleTV.setText(title);
        }
        if (msg != null) {
            TextView msgTV = (TextView) msgV;
            msgTV.setText(msg);
        }
        final Dialog dialogRef = dialog;
        // A button with no listener falls back to a plain dismiss. A supplied View.OnClickListener
        // does not dismiss the dialog itself.
        if (ensure != null && pl == null) {
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRef.dismiss();
                }
            });
        }

        if (cacel != null && nl == null) {
            cacel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogRef.dismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * 自定义一个弹出框布局
     * @param ctx
     * @param layoutResId
     * @return
     */
    private static Dialog custom(Context ctx, int layoutResId) {
        if (ctx == null)
            return null;
        // The dialog is not shown here; customDialogCfm shows it after filling in the views.
        Dialog dialog = new Dialog(ctx, R.style.Theme_FullHeightDialog);
        dialog.setContentView(layoutResId);
        return dialog;
    }

    /**
     * Callback for the four-argument progressLoading, run after back dismisses a cancelable
     * progress dialog.
     */
    public interface ICancelProgressDialog {
        /**
         * 取消时执行的方法
         */
        void cancel();
    }

    /**
     * Only builds the dialog and does not show it. The layout must contain a TextView with id
     * alert_text_show_id, or setText fails.
     */
    public static Dialog createProgressDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.base_text_progress, null);
        TextView t = (TextView) view.findViewById(R.id.alert_text_show_id);
        t.setText(msg);
        final Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(view);

        return loadingDialog;
    }

    public static Dialog createConfirmDialog(final Context context, String title, String msg,
            String positiveMsg, String negativeMsg,
            final DialogInterface.OnClickListener pl, final DialogInterface.OnClickListener nl
            ) {
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                context);
        customBuilder.setTitle(title).setMessage(msg)
                .setPositiveButton(positiveMsg,
                        new DialogInterface.OnClickListener() {
                            // Both branches dismiss first, so a given listener always receives an
                            // already-dismissed dialog.
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (pl != null) {
                                    dialog.dismiss();
                                    pl.onClick(dialog, which);
                                }else{
                                	dialog.dismiss();
                                }
                            }
                        })
                .setNegativeButton(negativeMsg,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if (nl != null) {
                                    dialog.dismiss();
                                    nl.onClick(dialog, which);
                                }else{
                                	dialog.dismiss();
                                }
                            }
                        });
        // The dialog is shown immediately and returned, so the caller can dismiss it later.
        Dialog dialog = customBuilder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 充气一个view id
     * @param ctx
     * @param id
     * @return
     */
    public static View inflateView(Context ctx, int id) {
        // With a null root, the layout_* attributes of the inflated root view are not applied,
        // because there is no parent to resolve them against.
        return  LayoutInflater.from(ctx).inflate(id, null);
    }
}
