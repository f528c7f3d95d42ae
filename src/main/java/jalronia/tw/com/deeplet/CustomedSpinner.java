package jalronia.tw.com.deeplet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomedSpinner extends Spinner {


    public CustomedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A plain Spinner does not call the listener again when the same position is selected; this
     * one does.
     */
    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);

        OnItemSelectedListener mListener = getOnItemSelectedListener();
        if (mListener != null && sameSelected) {
            // Here we are trying to explicitly notify itemSelected event handler upon list item
            // selection. We need to do this because AdapterView.OnItemSelectedListener attached to
            // android.widget.Spinner widget instance is not being notified upon list item selection
            // if you are selecting the same item from the spinner list, again and again repeatedly,
            // without changing the selection at all on UI for multiple number of times.

            mListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        OnItemSelectedListener mListener = getOnItemSelectedListener();
        if (mListener != null && sameSelected) {
            // This overload passes the real view and id, like the one-argument overload above.
            mListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
