/*
 * Full-screen image preview that pages through ImagePreviewBean items in a ViewPager, with a title
 * bar and a footer toolbar fragment. Images come from one of two sources. Either the loader
 * already held by ImagePreviewLauncher is read synchronously through initPosition and init, or
 * PreviewBeanLoaderParams in the intent start a background PreviewLoadTask whose results return
 * through onLoadSuccess and are applied on the UI thread. mCurrentBean supplies the title text and
 * the footer's current file, and it is refreshed when the page changes or an image is deleted.
 * Page views are located with a tag equal to their position, so they are found only if the adapter
 * tagged them that way.
 */
package com.baidu.netdisk.play.ui.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.base.utils.ClientNotifier;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.preview.cloudunzip.CloudUnzipPreviewLoader;
import com.baidu.netdisk.preview.image.AbstractImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.CursorImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.FileImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.ImagePreviewBean;
import com.baidu.netdisk.preview.image.LocalImagePreviewBeanLoader;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.widget.ZoomImageView;

import java.util.List;

/**
 * 图片预览功能主页面
 *
 */
public class ImagePagerActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        ImagePagerAdapter.OnImageLoadListener, AbstractImagePreviewBeanLoader.ImagePreviewBeanLoaderListener {
    /**
     * Intent extra key. When a PreviewBeanLoaderParams is present under it, initParam takes the
     * background loading path instead of reading the launcher's loader.
     */
    public static final String EXTRA_LOADER_PARAMS = "loader_params";
    public static final int LATEST_IMAGE = 1;
    public static final int CLOUD_IMAGE = 2;
    /**
     * FILE_IMAGE and P2PSHARE_IMAGE are the two imageType values that createPreviewBeanLoader and
     * showLoading test.
     */
    public static final int FILE_IMAGE = 4;
    public static final int P2PSHARE_IMAGE = 5;
    private static final String TAG = "ImagePagerActivity";
    /**
     * Bean of the page being shown. It is null until init or a page selection sets it, and init
     * finishes the activity if it is still null.
     */
    protected ImagePreviewBean mCurrentBean;
    protected FileImagePreviewBeanLoader mImagePreviewBeanLoader;
    protected ViewPager mPager;
    protected ImageView mErrorImage;
    protected View mLoadingView;
    protected FrameLayout mBottomBarLayout;
    protected RelativeLayout mTitleLayout;
    /**
     * Set to true only on the intent-params path. It decides whether changeFloatView brings the
     * footer back.
     */
    protected boolean mShowBottomBar = false;
    /**
     * Stays 1000 unless initPosition copies the loader's type. The value is passed to every
     * ImagePagerAdapter built here.
     */
    protected int type = 1000;
    OnImagePagerFooterToolBarFragment mBottomToolBarFragment;
    String mNowEditTools;
    String mNowEditUrl;
    private ImagePagerAdapter mAdapter;
    private FrameLayout mImageTools;
    private TextView mTileView;
    private TextView mImageToolsWelcome;
    private NetAsyncTask<Void, Void, Integer> mLoaderTask;
    /**
     * Registered with ClientNotifier in onCreate and removed again in onDestroy.
     */
    private DownloadUpdateHandler mRefreshHandler = new DownloadUpdateHandler(this);
    /**
     * Offset from the latest onLoadSuccess. It remains -1 until the first successful load.
     */
    protected int mCurrentOffest = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClientNotifier.addHandler(mRefreshHandler);
        Logger.d(TAG, "onCreate");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Releases the launcher before super.finish, so this happens however finish is reached:
        // title back, an init failure or a deletion that empties the list.
        ImagePreviewLauncher.getInstance().release();
        super.finish();
        Logger.d(TAG, "onDestroy finish");
    }

    /**
     * 重置相邻页面图片的缩放状态
     */
    private void resetNeighbor() {
        // The neighbors sit at positions current-1 and current+1. Either may not exist, for
        // example at the first page, so each lookup is null-checked.
        View leftview = mPager.findViewWithTag(mPager.getCurrentItem() - 1);
        View rightview = mPager.findViewWithTag(mPager.getCurrentItem() + 1);
        if (leftview != null) {
            ((ZoomImageView) leftview.findViewById(R.id.image)).resetImageView();
        }
        if (rightview != null) {
            ((ZoomImageView) rightview.findViewById(R.id.image)).resetImageView();
        }
    }


    @Override
    protected void onDestroy() {
        Logger.d(TAG, "onDestroy");
        // mLoaderTask is set only on the intent-params path, which is why it is null-checked.
        if (mLoaderTask != null) {
            mLoaderTask.cancel(false);
        }

        // Clears each page's drawable and drawing caches so the pager's children stop holding
        // image references. Every child is expected to contain an R.id.image view.
        final int count = mPager.getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = mPager.getChildAt(i);
            child.destroyDrawingCache();
            ImageView imageView = (ImageView) child.findViewById(R.id.image);
            imageView.setImageDrawable(null);
            imageView.destroyDrawingCache();
        }
        mPager.destroyDrawingCache();
        ClientNotifier.removeHandler(mRefreshHandler);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged");
        // Resets the current page's zoom before the base class handles the new configuration.
        resetCurrentImageView();
        super.onConfigurationChanged(newConfig);
    }

    public void resetCurrentImageView() {
        View currentItem = mPager.findViewWithTag(mPager.getCurrentItem());
        if (currentItem != null) {
            ((ZoomImageView) currentItem.findViewById(R.id.image)).resetImageView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_pager;
    }

    /**
     * The order matters. The footer fragment must exist before initParam, because init calls
     * updateCurrentFile, which uses mBottomToolBarFragment. initListener needs mPager and
     * mLoadingView, which are found above it.
     */
    @Override
    protected void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mImageTools = (FrameLayout) findViewById(R.id.image_tools_area);
        mTitleLayout = (RelativeLayout) findViewById(R.id.imagepage_title_layout);
        mTileView = (TextView) findViewById(R.id.imagepage_title);
        mImageToolsWelcome = (TextView) findViewById(R.id.image_tools_area_welcome);
        mBottomBarLayout = (FrameLayout) findViewById(R.id.frame_footer_operation_bar);
        mLoadingView = findViewById(R.id.loading_image);
        mErrorImage = (ImageView) findViewById(R.id.error_image);
        initFooterFragment();
        initListener();
        initParam(getContext());
    }

    protected void initFooterFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment receives true when the launcher's loader is a CloudUnzipPreviewLoader.
        mBottomToolBarFragment = OnImagePagerFooterToolBarFragment
                .newInstance(ImagePreviewLauncher.getInstance().getLoader() instanceof CloudUnzipPreviewLoader);
        mBottomToolBarFragment.setImagePagerBottomBarListener(new NoopBottomBarListener(this));
        ft.add(R.id.frame_footer_operation_bar, mBottomToolBarFragment);
        ft.commit();
    }

    protected void initParam(Context context) {
        // Intent params start asynchronous loading. Without them, the launcher's loader is read
        // now and its position is used directly.
        PreviewBeanLoaderParams loaderParams = getIntent().getParcelableExtra(EXTRA_LOADER_PARAMS);
        if (loaderParams != null) {
            initPreviewBeanLoader(loaderParams);
        } else {
            int currentPositon = initPosition();
            init(context, currentPositon);
        }
    }

    /**
     * Returns -1 when the launcher has no loader, and init then finishes the activity. Otherwise
     * it returns the loader's initialLoad position.
     */
    protected int initPosition() {
        int currentPositon = -1;
        mImagePreviewBeanLoader = ImagePreviewLauncher.getInstance().getLoader();
        if (mImagePreviewBeanLoader != null) {
            type = mImagePreviewBeanLoader.getLoaderType();
            Logger.d(TAG, "initParam");
            currentPositon = mImagePreviewBeanLoader.initialLoad();
            Logger.d(TAG, "currentPositon = " + currentPositon);
        }
        return currentPositon;
    }

    /**
     * 根据PreviewBeanLoaderParams.imageType创建ImagePreviewBeanLoader，子类可重写
     */
    protected FileImagePreviewBeanLoader createPreviewBeanLoader(PreviewBeanLoaderParams loaderParams) {
        // imageType 5 builds a local loader and 4 builds a cursor loader. Any other value, or null
        // params, returns null. showLoading tests the same two values.
        FileImagePreviewBeanLoader imagePreviewBeanLoader = null;
        if (loaderParams != null) {
            if (loaderParams.imageType == P2PSHARE_IMAGE) {
                imagePreviewBeanLoader = LocalImagePreviewBeanLoader.create(loaderParams);
            } else if (loaderParams.imageType == FILE_IMAGE) {
                imagePreviewBeanLoader = CursorImagePreviewBeanLoader.create(loaderParams);
            }
        }
        return imagePreviewBeanLoader;
    }

    private boolean showLoading(PreviewBeanLoaderParams loaderParams) {
        return loaderParams != null && (loaderParams.imageType == P2PSHARE_IMAGE || loaderParams.imageType == FILE_IMAGE);
    }

    private void initPreviewBeanLoader(PreviewBeanLoaderParams loaderParams) {
        // For these two types, the pager stays hidden behind the loading view until
        // onImageLoadComplete reports the current page.
        if (showLoading(loaderParams)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.GONE);
        }

        // Set before the task starts, so the footer is allowed to show on this path.
        mShowBottomBar = true;
        mLoaderTask = new PreviewLoadTask(this, loaderParams);
        mLoaderTask.execute();
    }

    /**
     * A negative position, such as -1 from initPosition when there is no loader, finishes the
     * activity at once. A non-negative position must be below the adapter's list size.
     */
    protected void init(Context context, int currentPostion) {
        if (currentPostion < 0) {
            finish();
            return;
        }
        mAdapter = initAdapter();
        if (mPager != null) {
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(currentPostion);
        }

        if (mAdapter != null && CollectionUtils.isNotEmpty(mAdapter.getItemList())) {
            mCurrentBean = mAdapter.getItemList().get(currentPostion);
        }

        // Runs even when no bean was found, in which case the footer receives null just before
        // finish.
        updateCurrentFile();

        if (mCurrentBean == null) {
            finish();
        } else {
            mTileView.setText(mCurrentBean.getFileName());
            mPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the adapter from the loader's current bean list together with type. Subclasses may
     * override it.
     */
    protected ImagePagerAdapter initAdapter() {
        return new ImagePagerAdapter(this, mImagePreviewBeanLoader.getImageBeans(), type);
    }

    /**
     * When the list is null or empty, mCurrentBean keeps its previous value and the title is left
     * unchanged.
     */
    private void initPageTitle(int currentPage) {
        final ImagePagerAdapter adapter = (ImagePagerAdapter) mPager.getAdapter();
        if ((adapter.getItemList() != null) && adapter.getItemList().size() > 0) {
            mCurrentBean = adapter.getItemList().get(currentPage);
        }

        if (mTileView != null && mCurrentBean != null) {
            mTileView.setText(mCurrentBean.getFileName());
        }
    }

    protected void updateCurrentFile() {
        mBottomToolBarFragment.setCurrentBean(mCurrentBean);
    }

    private void initListener() {
        // Page changes drive the title, the footer and loading through onPageSelected.
        mPager.setOnPageChangeListener(this);
        findViewById(R.id.image_title_arrow).setOnClickListener(new TitleBackClickListener(this));
        mLoadingView.setOnClickListener(new LoadingViewClickListener(this));
    }

    /**
     * 点击图片转换浮动层
     */
    protected void onLoadingViewClick() {
        // Toggles only the title bar. changeFloatView also handles the tools and the footer.
        if (mTitleLayout.isShown()) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the title is showing, everything is hidden. Otherwise the title returns, and the footer
     * returns only when mShowBottomBar is true. The image tools are never made visible here.
     */
    protected void changeFloatView() {
        if (mTitleLayout.isShown()) {
            mImageTools.setVisibility(View.GONE);
            mImageToolsWelcome.setVisibility(View.GONE);
            mBottomBarLayout.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            // bottom bar
            if (mShowBottomBar) {
                mBottomBarLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomBarLayout.setVisibility(View.GONE);
                mImageTools.setVisibility(View.GONE);
                mImageToolsWelcome.setVisibility(View.GONE);
            }

            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    final void titleBack(View titleBtn) {
        finish();
    }

    /**
     * 删除当前图片后刷新页面
     */
    final void changeDelView() {
        // totalPager is the size before removal. Worked examples: with size 3 and index 2, it
        // drops to 2, and since 2 < 2 is false the pager moves to 1. With size 3 and index 1, the
        // pager stays at 1, which now holds the next image. With size 1 and index 0, the activity
        // finishes. With size 3 and index 0, the pager stays at 0 and the title and footer are
        // refreshed.
        if (mPager != null) {
            // 删除成功刷新数据 判断删除的项是否为最后一项
            int currentIndex = mPager.getCurrentItem();
            int totalPager = 0;
            List<ImagePreviewBean> imageBeans = mImagePreviewBeanLoader.getImageBeans();
            if (imageBeans != null) {
                totalPager = imageBeans.size();
            }
            mImagePreviewBeanLoader.removeImageBean(currentIndex);
            // A new adapter is built after the removal so it reflects the shorter list.
            mPager.setAdapter(new ImagePagerAdapter(this, mImagePreviewBeanLoader.getImageBeans(), type));

            Logger.i(TAG, "totalPager::" + totalPager + ":currentIndex::" + currentIndex);

            if (totalPager > 0) {
                switch (currentIndex) {
                    case 0:
                        if (totalPager > 1) {
                            mPager.setCurrentItem(currentIndex);
                            initPageTitle(currentIndex);
                            updateCurrentFile();
                        } else {
                            finish();
                        }
                        break;
                    default:
                        totalPager--;
                        if (currentIndex < totalPager) {
                            mPager.setCurrentItem(currentIndex);
                        } else {
                            mPager.setCurrentItem(currentIndex - 1);
                        }
                        break;
                }
            } else {
                finish();
            }
            // Runs on every path, including right after finish.
            mPager.getAdapter().notifyDataSetChanged();

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any page scroll hides the image tools panel.
        mImageTools.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int currentTag) {
        // The title and bean update first so the footer gets the new bean. The loader then loads
        // this page and reports back to this activity, and the neighbors' zoom is reset.
        initPageTitle(currentTag);
        updateCurrentFile();
        if (mImagePreviewBeanLoader != null) {
            mImagePreviewBeanLoader.load(currentTag, this);
        }
        resetNeighbor();

        Logger.d(TAG, "onPageSelected position:" + currentTag + " currentItem:" + mPager.getCurrentItem());
    }


    public ImagePreviewBean getCurrentBean() {
        return mCurrentBean;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Used as a float-view toggle. Returning false means no options menu is displayed.
        changeFloatView();
        return false;
    }

    public void showImageTools() {
        Logger.e(TAG, "showImageTools need count");
        // Showing the tools panel also hides the welcome text. Hiding the panel leaves the welcome
        // text unchanged.
        if (mImageTools.getVisibility() != View.GONE) {
            mImageTools.setVisibility(View.GONE);
        } else {
            mImageTools.setVisibility(View.VISIBLE);
            mImageToolsWelcome.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadSuccess(int totalPage, int offest, List<ImagePreviewBean> beanList) {
        // The offset is stored on the calling thread, while the list update is posted to the UI
        // thread through ItemListUpdateRunnable.
        mCurrentOffest = offest;
        runOnUiThread(new ItemListUpdateRunnable(this, beanList, offest, totalPage));
    }

    @Override
    public void onImageLoadComplete(int currentPage) {
        // Only a result for the page currently shown reveals the pager and hides the loading view.
        // Results for neighboring pages change nothing here.
        if (currentPage == mPager.getCurrentItem()) {
            mPager.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on R.id.image toggle the float view. Other ids are ignored.
        switch (v.getId()) {
            case R.id.image:
                changeFloatView();
                break;
        }
    }
}
