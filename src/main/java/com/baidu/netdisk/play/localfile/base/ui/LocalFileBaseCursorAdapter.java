package com.baidu.netdisk.play.localfile.base.ui;

import android.content.Context;
import android.widget.CursorAdapter;

import java.util.HashSet;

/**
 * Base of the cursor adapters listing local files. The keys of the selection are the local file
 * paths; the subclass says how many items can be selected.
 */
public abstract class LocalFileBaseCursorAdapter extends CursorAdapter implements ISelectionInterface {

    private final SelectionManager mSelectionManager;

    /**
     * Starts without a cursor and without auto-requery; the data arrives through swapCursor.
     */
    public LocalFileBaseCursorAdapter(Context context) {
        super(context, null, 0);
        mSelectionManager = new SelectionManager(this);
    }

    /**
     * The number of items that can be selected.
     */
    public abstract int getSelectableCount();

    public boolean isSelected(String key) {
        return mSelectionManager.isSelected(key);
    }

    public void addSelectedKey(String key) {
        mSelectionManager.select(key);
    }

    public void removeSelectedKey(String key) {
        mSelectionManager.deselect(key);
    }

    public void clearSelection() {
        mSelectionManager.clearSelection();
    }

    public int getSelectedFilesCount() {
        return mSelectionManager.getSelectedCount();
    }

    /**
     * The live set of the selection, not a copy.
     */
    public HashSet<String> getSelectedKeys() {
        return mSelectionManager.getSelectedKeys();
    }
}
