// A plain stand-in for the chart library's chart view (obfuscated name b_2): the renderer draws the dataset.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class b_2 extends View {
    private final org.achartengine.b.c dataset;
    private final org.achartengine.c.d renderer;

    public b_2(Context context, org.achartengine.b.c dataset, org.achartengine.c.d renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.draw(canvas, getWidth(), getHeight(), dataset);
    }
}
