/*
 * Tracks picked files by path in a path-to-FileItem map and a path set, which select, deselect and
 * clearSelection always update together. The FileItem for a path is looked up from the delegate
 * when it is selected; counts and membership are read from the map.
 */
package com.baidu.netdisk.play.localfile.base.ui;

import com.baidu.netdisk.localfile.model.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SelectionManager implements ISelectionInterface {
    private ISelectionInterface delegate;

    private HashMap<String, FileItem> selectedFiles = new HashMap<String, FileItem>();

    private HashSet<String> selectedKeys = new HashSet<String>();

    public SelectionManager(ISelectionInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * Selecting a path twice replaces its entry with a fresh lookup, so the count does not grow; a
     * null FileItem from the delegate is still stored and counted.
     */
    public void select(String path) {
        FileItem file = getSelectedFile(path);
        selectedFiles.put(path, file);
        selectedKeys.add(path);
    }

    public void deselect(String path) {
        selectedFiles.remove(path);
        selectedKeys.remove(path);
    }

    public void clearSelection() {
        selectedFiles.clear();
        selectedKeys.clear();
    }

    @Override
    public FileItem getSelectedFile(String path) {
        return delegate.getSelectedFile(path);
    }

    public int getSelectedCount() {
        return selectedFiles.size();
    }

    /**
     * Order follows the map's iteration, not the order of selection.
     */
    public ArrayList<FileItem> getSelectedFiles() {
        ArrayList<FileItem> files = new ArrayList<FileItem>();
        for (String key : selectedFiles.keySet()) {
            files.add(selectedFiles.get(key));
        }
        return files;
    }

    /**
     * Returns the live set rather than a copy, so a caller's change alters it while the map stays
     * as it was.
     */
    public HashSet<String> getSelectedKeys() {
        return selectedKeys;
    }

    public boolean isSelected(String key) {
        return selectedFiles.containsKey(key);
    }

}
