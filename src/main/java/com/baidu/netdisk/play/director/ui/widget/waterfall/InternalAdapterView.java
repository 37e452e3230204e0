package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A ViewGroup whose children are rows of an Adapter, in the manner of android.widget.AdapterView.
 * Positions count every row the adapter reports, headers and footers included.
 */
public abstract class InternalAdapterView<T extends Adapter> extends ViewGroup {

    /**
     * Position of the first attached child.
     */
    int mFirstPosition = 0;

    /**
     * Row count of the adapter, read again on every data change.
     */
    int mItemCount;

    /**
     * Set when the adapter's data changed and the children do not show it yet. The next layout
     * clears it.
     */
    boolean mDataChanged;

    /**
     * True while onLayout runs, so requests from the children do not start another pass.
     */
    boolean mInLayout = false;

    private OnItemClickListener mOnItemClickListener;

    public InternalAdapterView(Context context) {
        super(context);
    }

    public InternalAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InternalAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives taps on enabled rows.
     */
    public interface OnItemClickListener {
        void onItemClick(InternalAdapterView<?> parent, View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Plays the click sound and calls the listener. Returns false when no listener is set.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public abstract void setAdapter(T adapter);

    /**
     * Lays the list out again with the row at the given position at the top.
     */
    public abstract void setSelection(int position);
}
