/*
 * Draws a partly transparent overlay over the whole view except a circle 214.5 dp across at its
 * center, which stays clear as a spotlight; the paint is built once in the constructor and the
 * path is rebuilt on every draw.
 */
package com.solvinia.pathmile.navigation.reports;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public final class FocusView extends View {

   private Paint paint;
   /**
    * Reused across draws so onDraw allocates no new path.
    */
   private final Path path = new Path();

   public FocusView(Context context, AttributeSet attrs) {
      super(context, attrs);
      initPaint();
   }

   private final void initPaint() {
      this.paint = new Paint();
      this.paint.setColor(Color.parseColor("#66F4F5F7"));
      this.paint.setStrokeWidth(40F);
   }

   // Dims everything outside a centered circle.
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // addCircle appends, so without the reset each redraw would stack another circle onto the
      // path.
      this.path.reset();
      Resources resources = this.getResources();
      // Unit 1 is dp; 214.5 dp is the diameter, halved for the radius, e.g. 429 px / 2 = 214.5 px
      // at density 2.
      float radius = TypedValue.applyDimension(1, 214.5F, resources.getDisplayMetrics()) / 2.0F;
      this.path.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, Path.Direction.CW);
      // Inverse fill paints everything outside the circle rather than the circle itself.
      this.path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
      canvas.drawPath(this.path, this.paint);
      canvas.clipPath(this.path);
      canvas.drawColor(Color.parseColor("#00000000"));
   }
}
