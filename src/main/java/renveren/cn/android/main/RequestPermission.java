/*
 * Launch screen that makes sure READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted before it
 * opens UnityPlayerActivity and finishes itself. On Android 6.0 and later it requests both
 * permissions and re-checks every 2 seconds through a handler. On older versions it moves on at
 * once.
 */
package renveren.cn.android.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

//这是启动APP的界面，主要是用来检索运行权限
public class RequestPermission extends Activity {

    /**
     * Passed to requestPermissions, but onRequestPermissionsResult does not compare it.
     */
    private static int REQ_PERMISSION_CODE = 1001;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0 动态权限适配
            // 打开应用 检查权限
            checkAndRequestPermissions();
        } else {
            //直接跳转
            GoNextActivity();
        }
    }
    //检查相关权限，显示授权弹框，2秒后再次检查权限。
    private void checkAndRequestPermissions() {
        // The game starts once both permissions are granted or the user has answered the request.
        // Until then each pass asks again and checks again 2 seconds later.
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE) || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(RequestPermission.this, PERMISSIONS, REQ_PERMISSION_CODE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAndRequestPermissions();
                }
            },2000);
        } else {
            GoNextActivity();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results mean the request was cancelled, not answered; a refusal goes on without.
        if (grantResults.length > 0) {
            // Cancelling the pending re-check stops it from calling GoNextActivity a second time.
            mHandler.removeCallbacksAndMessages(null);
            GoNextActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending re-checks stops the runnable from requesting permissions after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean hasPermission(String p) {
        //检查是否已授予权限
        return ActivityCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
    }

    private void GoNextActivity() {
        //跳转到游戏主界面
        Intent intent = new Intent(RequestPermission.this, UnityPlayerActivity.class);
        RequestPermission.this.startActivity(intent);
        // Finishing keeps this screen out of the back stack, so pressing back in the game does not
        // return here.
        RequestPermission.this.finish();
    }

}
