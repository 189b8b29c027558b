/*
 * Fills five view fields of a WaterMarkAct with views found by id under a root view, which
 * defaults to the window's decor view. unbind sets those same fields back to null and may run only
 * once.
 */
package com.vallanex.clouddownload.ui.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.clouddownload.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class WaterMarkAct_ViewBinding implements Unbinder {
    private WaterMarkAct target;

    public WaterMarkAct_ViewBinding(WaterMarkAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public WaterMarkAct_ViewBinding(WaterMarkAct target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has the wrong type. The message names the field.
        target.edName = Utils.findRequiredViewAsType(source, R.id.edName, "field 'edName'", EditText.class);
        target.histLin = Utils.findRequiredViewAsType(source, R.id.histLin, "field 'histLin'", QMUILinearLayout.class);
        target.btnStart = Utils.findRequiredViewAsType(source, R.id.btnStart, "field 'btnStart'", TextView.class);
        target.waterPAndCTv = Utils.findRequiredViewAsType(source, R.id.waterPAndCTv, "field 'waterPAndCTv'", TextView.class);
        target.waterBack = Utils.findRequiredViewAsType(source, R.id.waterBack, "field 'waterBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        WaterMarkAct target = this.target;
        // Clearing target before nulling the fields makes a second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edName = null;
        target.histLin = null;
        target.btnStart = null;
        target.waterPAndCTv = null;
        target.waterBack = null;
    }
}
