/*
 * Bottom bar laid over the large-image preview. It toggles whether the image now shown is picked,
 * shows the picked count against the limit, and closes the screen with RESULT_OK when the
 * next-step button is pressed. The picked set is a key-to-is-local map passed in through
 * newInstance arguments and changed in place by checkbox clicks. The host must call
 * setCurrentItemPosition and setCurrentItemKey as pages change so a click acts on the right image.
 * After each toggle a local SELECT broadcast carries position, key and locality; both image tab
 * fragments register receivers for that action.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseFragment;

import java.util.HashMap;

/**
 * 在大图预览页的底部操作栏
 */
public class ImagePreviewSelectOperationFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = ImagePreviewSelectOperationFragment.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the picked map and onCreate reads it back.
     */
    private static final String EXTRA_SELECTED_ITEM_KEYS = "com.baidu.netdisk.extra.EXTRA_SELECTED_ITEM_KEYS";

    private ViewGroup mRootView;

    private ViewGroup mCheckLayout;
    ImageView mCheckView;
    private Button mNextStepButton;

    private TextView mSelectedCountTextView;

    /**
     * Picked images keyed by image key, value true for local images. Null until onCreate; the
     * count and button code treat null as zero picks, while onCheckboxClick needs it non-null.
     */
    private HashMap<String, Boolean> mSelectedItemKeys;

    /**
     * Padding captured in onViewCreated so setBottomBarVisible(true) can put it back.
     */
    private int mRootViewPaddingTop;
    private int mRootViewPaddingBottom;

    /**
     * Position, key and locality of the image now shown, set from outside; onCheckboxClick toggles
     * this image and sends all three in its broadcast.
     */
    private int mCurrentItemPosition;
    private String mCurrentItemKey;
    private boolean mCurrentItemIsLocalImage;

    /**
     * Packs the map as a Serializable argument; onCreate depends on it, so create the fragment
     * this way rather than with the bare constructor.
     */
    public static ImagePreviewSelectOperationFragment newInstance(HashMap<String, Boolean> selectedItemsKeys) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SELECTED_ITEM_KEYS, selectedItemsKeys);
        ImagePreviewSelectOperationFragment fragment = new ImagePreviewSelectOperationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unchecked cast of the argument; getArguments() is null if the fragment was not built
        // through newInstance.
        mSelectedItemKeys = (HashMap<String, Boolean>)getArguments().getSerializable(EXTRA_SELECTED_ITEM_KEYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.director_pick_image_preview_select_operation_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootView = (ViewGroup) view.findViewById(R.id.root);
        // Read before any setPadding call, so these are the layout's own values.
        mRootViewPaddingTop = mRootView.getPaddingTop();
        mRootViewPaddingBottom = mRootView.getPaddingBottom();

        mCheckView = (ImageView) view.findViewById(R.id.imageview_checkbox);
        mCheckLayout = (ViewGroup) view.findViewById(R.id.layout_checkbox);
        mCheckLayout.setOnClickListener(this);

        mNextStepButton = (Button) view.findViewById(R.id.button_next_step);
        mNextStepButton.setOnClickListener(this);

        mSelectedCountTextView = (TextView) view.findViewById(R.id.textview_selected_count);

        // Initial state: count text filled in, bar shown without its background and button, and
        // the button enabled only when something is already picked.
        setSelectedCountView();
        setBottomBarVisible(false);
        updateNextStepButtonStatus();
    }

    /**
     * Showing restores the background and captured padding. Hiding clears the background and makes
     * the button INVISIBLE, but leaves the padding as it was.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            mRootView.setBackgroundResource(R.drawable.personal_home_image_preview_title_bg);
            mRootView.setPadding(0, mRootViewPaddingTop, 0, mRootViewPaddingBottom);
            mNextStepButton.setVisibility(View.VISIBLE);
        } else {
            mRootView.setBackgroundResource(android.R.color.transparent);
            // for make size of the bottom bar not changed
            mNextStepButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setSelectedCountView() {
        // Example: 3 picked by a non-VIP user gives "3/12" here and the button label formatted
        // with 3.
        int selectedCount = mSelectedItemKeys == null ? 0 : mSelectedItemKeys.size();
        // VIP users may pick more images
        int totalCount = AccountUtils.getInstance().isVip() ? 30 : 12;
        mNextStepButton.setText(getString(R.string.director_pick_image_button_next_step, selectedCount));
        mSelectedCountTextView.setText(selectedCount + "/" + totalCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next_step:
                onNextStepButtonClick();
                break;
            case R.id.layout_checkbox:
                onCheckboxClick();
                break;
            default:
        }
    }

    /**
     * Ends the host with RESULT_OK and no data intent; the picks live in the shared map, not in
     * the result.
     */
    private void onNextStepButtonClick() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void onCheckboxClick() {
        // The limit is checked only when adding; removing is always allowed. checkImageLimit gets
        // the count before the add, and on false the method returns with no change and no
        // broadcast.
        if (!mSelectedItemKeys.containsKey(mCurrentItemKey)) {
            int currentCount = mSelectedItemKeys.size();
            boolean continueAddImage = PickImagePresenter.checkImageLimit(getActivity(), currentCount);
            if (!continueAddImage) {
                return;
            }
        }

        // update the check box status, and update the keys map
        if (mSelectedItemKeys.containsKey(mCurrentItemKey)) {
            // Example: key absent and limit check passed, so the box is ticked and (key, isLocal)
            // is put, raising the size from n to n+1.
            setSelected(false);
            mSelectedItemKeys.remove(mCurrentItemKey);
        } else {
            setSelected(true);
            mSelectedItemKeys.put(mCurrentItemKey, mCurrentItemIsLocalImage);

        }
        // Refresh text and button state only after the map has changed, since both read its size.
        setSelectedCountView();
        updateNextStepButtonStatus();

        // for update the check box status in adapter, send broadcast
        Intent intent = new Intent("com.baidu.netdisk.action.SELECT");
        // Extras let a receiver find the grid cell by position and update it by key and locality.
        intent.putExtra("com.baidu.netdisk.extra.POSITION", mCurrentItemPosition);
        intent.putExtra("com.baidu.netdisk.extra.KEY", mCurrentItemKey);
        intent.putExtra("com.baidu.netdisk.extra.IS_LOCAL", mCurrentItemIsLocalImage);
        // LocalBroadcastManager delivers within this process only.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void updateNextStepButtonStatus() {
        // Enabled only with at least one pick; a null map also disables it.
        mNextStepButton.setEnabled(mSelectedItemKeys != null && mSelectedItemKeys.size() > 0);
    }

    /**
     * If the views do not exist yet, the change is posted through a Handler bound to the calling
     * thread's looper and applied later by SelectedStateRunnable; new Handler() needs that thread
     * to have a looper.
     */
    public void setSelected(final boolean selected) {
        if (mCheckView == null) {
            Handler handler = new Handler();
            handler.post(new SelectedStateRunnable(this, selected));
        } else {
            mCheckView.setSelected(selected);
        }
    }

    public void setCurrentItemPosition(int position) {
        mCurrentItemPosition = position;
    }

    /**
     * Key and locality are set together so the value put in the map always matches the key.
     */
    public void setCurrentItemKey(String key, boolean isLocal) {
        mCurrentItemKey = key;
        mCurrentItemIsLocalImage = isLocal;
    }
}
