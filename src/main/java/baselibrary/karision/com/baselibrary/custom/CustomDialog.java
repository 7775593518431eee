package baselibrary.karision.com.baselibrary.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog that shows a layout as it is (no title, transparent window), with helpers to fill and
 * read its views by id.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutResId) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            // Transparent window background, so only the layout's own shape and corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Places the window (Gravity.CENTER, Gravity.BOTTOM, ...). At the top or bottom it spans the
     * screen width.
     */
    public void setGravity(int gravity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
        // Only the vertical part decides the width: BOTTOM|CENTER_HORIZONTAL still spans the
        // screen.
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        boolean edge = vertical == Gravity.BOTTOM || vertical == Gravity.TOP;
        window.setLayout(edge ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Throws ClassCastException unless the view is a TextView (EditText counts), and
     * NullPointerException if the id is not in the layout.
     */
    public void setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
    }

    /**
     * The text of the TextView/EditText with that id.
     */
    public String getText(int viewId) {
        return ((TextView) findViewById(viewId)).getText().toString();
    }

    public void setOnItemClickListener(int viewId, View.OnClickListener listener) {
        // Throws NullPointerException if the id is not in the layout.
        findViewById(viewId).setOnClickListener(listener);
    }
}
