package app.download;

import android.view.View;

import graphics.EdgeInsets;

import textfield.InsetsHandler;

import view.ApplyInsetsListener;
import view.InsetsSnapshot;

public final class InsetsListener implements ApplyInsetsListener, InsetsHandler {

    @Override
    public InsetsSnapshot onApplyInsets(View v, InsetsSnapshot insets) {
        // 用类型 7 的边距作为视图内边距
        EdgeInsets bars = insets.impl.getInsets(7);
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
