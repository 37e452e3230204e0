package com.baidu.netdisk.play.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the edit dialog's counter at "count/limit" and its text within the limit. Characters are
 * counted as the user sees them (code points). OK is enabled only for a text of 1 to limit
 * characters.
 */
class CountTextWatcher implements TextWatcher {
    final EditDialogController owner;

    private final int limit;

    CountTextWatcher(EditDialogController owner, int limit) {
        this.owner = owner;
        this.limit = limit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = Math.min(Character.codePointCount(s, 0, s.length()), limit);
        owner.countText.setText(length + "/" + limit);
        owner.okButton.setEnabled(length > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (Character.codePointCount(s, 0, s.length()) > limit) {
            // Runs this watcher again with the shortened text.
            s.delete(Character.offsetByCodePoints(s, 0, limit), s.length());
        }
    }
}
