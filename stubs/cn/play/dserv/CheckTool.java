/*
 * Stand-in for China Telecom egame's exit and more-games screens, which can't be had here: exit asks yes or no,
 * more games shows a toast.
 */
package cn.play.dserv;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class CheckTool {
    public static void exit(Context context, final ExitCallBack callBack) {
        new AlertDialog.Builder(context)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> callBack.exit())
                .setNegativeButton("取消", (dialog, which) -> callBack.cancel())
                .show();
    }

    public static void more(Context context) {
        Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
    }
}
