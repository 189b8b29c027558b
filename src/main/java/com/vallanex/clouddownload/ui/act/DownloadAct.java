/*
 * Hosts a single DownloadFg in the ac_brow_fg container, shown with its back control, and offers
 * back presses to that fragment before the activity handles them. Other screens open it through
 * startAct.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.fg.DownloadFg;
import com.vallanex.clouddownload.utils.StatusBarUtil;

public class DownloadAct extends BaseActivity {

    DownloadFg mFg;

    @Override
    protected int getContentId() {
        return R.layout.activity_download_center;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A recreated activity gets its fragment back from the saved state instead of a second one.
        mFg = savedInstanceState == null ? new DownloadFg() : (DownloadFg) getSupportFragmentManager().findFragmentById(R.id.ac_brow_fg);
        // Set before the fragment's view is made.
        mFg.setbShowBack(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.ac_brow_fg,mFg).commit();
        }
    }

    @Override
    public void initListen() {
    }

    @Override
    public void processLogic() {
    }

    /**
     * Returning early when the fragment reports it handled the press keeps the activity open; only
     * a false result reaches the default back behavior.
     */
    @Override
    public void onBackPressed() {
        if (mFg.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Any Context works, and no extras are passed.
     */
    public static void startAct(Context context) {
        context.startActivity(new Intent(context, DownloadAct.class));
    }
}
