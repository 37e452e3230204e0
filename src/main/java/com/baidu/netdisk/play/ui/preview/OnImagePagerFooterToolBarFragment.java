package com.baidu.netdisk.play.ui.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.preview.image.ImagePreviewBean;

/**
 * Bottom toolbar of the image pager. In zip mode only the download button stays enabled.
 */
public class OnImagePagerFooterToolBarFragment extends BaseFragment {

    /**
     * Receives the outcome of an original-picture request. The toolbar fragment only ever passes true.
     */
    public interface IImagePagerBottomBarListener {
        void onOriginalPicResult(boolean getOriginal);
    }

    private Button mButtonDownload;
    private Button mButtonDelete;
    private Button mButtonShare;
    private Button mButtonShowImageTools;
    private Dialog mDelDialog;
    private Dialog mProgressDialog;
    private IImagePagerBottomBarListener mListener;
    private LayoutInflater mInflater;
    private ImagePreviewBean mCurrentBean;
    /**
     * Beans keyed by transfer task id. DownloadUpdateHandler looks a bean up by task id to refresh
     * it when that download updates. Cleared in onDestroy.
     */
    private final SparseArray<ImagePreviewBean> downloadMap = new SparseArray<>();

    private static final String ARG_KEY_IS_ZIP = "ARG_KEY_IS_ZIP";

    /**
     * Request code whose RESULT_OK result is passed on as onOriginalPicResult(true).
     */
    public static final int GET_ORIGINAL_PIC_REQUEST = 100;
    private static final String TAG = "ImagePagerFooterToolBarFragment";

    public void setImagePagerBottomBarListener(IImagePagerBottomBarListener listener){
        mListener = listener;
    }

    /**
     * The zip flag goes in the arguments so it is still there when the fragment is re-created.
     */
    public static OnImagePagerFooterToolBarFragment newInstance(boolean isZip) {
        OnImagePagerFooterToolBarFragment fragment = new OnImagePagerFooterToolBarFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_KEY_IS_ZIP, isZip);
        fragment.setArguments(args);
        return fragment;
    }

    public SparseArray<ImagePreviewBean> getDownloadMap() {
        return downloadMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_imagepager_footer_opration_bar, null, false);
        mButtonShare = (Button) rootView.findViewById(R.id.button_share);
        mButtonDownload = (Button) rootView.findViewById(R.id.button_download);
        mButtonDelete = (Button) rootView.findViewById(R.id.button_delete);
        mButtonShowImageTools = (Button) rootView.findViewById(R.id.button_show_image_tools);

        Bundle bundle = getArguments();
        // Missing arguments count as not zip.
        if (bundle != null && bundle.getBoolean(ARG_KEY_IS_ZIP)) {
            mButtonDelete.setEnabled(false);
            mButtonShare.setEnabled(false);
            mButtonShowImageTools.setEnabled(false);
        }
        initListener();
        return rootView;
    }

    private void initListener() {
        mButtonDownload.setOnClickListener(new DownloadClickListener(this));
        mButtonDelete.setOnClickListener(new DeleteClickListener(this));
        mButtonShare.setOnClickListener(new ShareClickListener(this));
        mButtonShowImageTools.setOnClickListener(new ShowImageToolsClickListener(this));
    }

    public void setCurrentBean(ImagePreviewBean bean) {
        mCurrentBean = bean;
    }

    @Override
    public void onDestroy() {
        downloadMap.clear();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GET_ORIGINAL_PIC_REQUEST
                && resultCode == Activity.RESULT_OK) {
            // mListener is not null-checked. It must be set through setImagePagerBottomBarListener
            // before this result arrives.
            mListener.onOriginalPicResult(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
