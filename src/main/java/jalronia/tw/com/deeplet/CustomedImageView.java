/*
 * An ImageView whose onDraw skips drawing when the canvas is null and catches any exception from
 * the normal draw, logging both cases instead of letting them propagate.
 */
package jalronia.tw.com.deeplet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CustomedImageView extends ImageView {

    public CustomedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        try {
            if (canvas != null) {
                super.onDraw(canvas);
            } else {
                Log.e("asd", "canvas = null");
            }

        } catch (Exception e) {
            // The catch covers every Exception, not only the recycled-bitmap case named in the
            // message.
            Log.e("asd", "MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
