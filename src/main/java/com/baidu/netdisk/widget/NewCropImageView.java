/*
 * Shows a bitmap behind a dimmed mask with a clear square window, and lets the user zoom and pan
 * it so that a crop area with a set aspect ratio stays filled. After layout, initAllArea derives
 * the square show area and the crop area from the target size and padding. The bitmap then gets a
 * base matrix that makes it cover the crop area. User zoom and pan go into mSuppMatrix, and every
 * setImageMatrix call uses base followed by supp. center and moveToCenter pull the image back over
 * the crop area, and getMapCropRect maps that area back into bitmap pixels for saving.
 */
package com.baidu.netdisk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 带遮罩与裁剪框、可缩放和移动的图片视图
 */
public class NewCropImageView extends ImageView implements
		ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = "NewCropImageView";
	/** 默认最大放大400% */
	public static final int DEFAULT_MAX_ZOOM = 4;

	/** 手势帮助类 */
	private CropGestureHelper mTouchDetector;
	/** 基础变换矩阵 */
	private Matrix mBaseMatrix = new Matrix();
	/** 当前变换矩阵 */
	private Matrix mSuppMatrix = new Matrix();
	/** 当前展示矩阵 */
	private final Matrix mDisplayMatrix = new Matrix();
	/** 矩阵参数 */
	private final float[] mMatrixValues = new float[9];
	/** 最大缩放大小 */
	private float mMaxZoom = DEFAULT_MAX_ZOOM;

	/** 要展示的图片 */
	private Bitmap mDisplayBitmap;
	/** 图片边框矩阵 */
	private RectF mImageRect = new RectF();

	/** 展示框大小 */
	private Rect mShowArea = new Rect();
	/** 合成框大小 */
	private RectF mCropArea = new RectF();
	/** 屏的Rect */
	private Rect mShadeArea = new Rect();

	/**
	 * Rebuilt by initRegion on every onDraw and drained by the draw loop, so it carries no state
	 * between frames.
	 */
	private RegionIterator mRegionIterator;

	// 目标图片的宽/高(无缩放时)
	int mTargetImageWidth = 0;
	int mTargetImageHeight = 0;
	// 框缩放大小
	private int mCropAreaPadding = 0;
	// 是否在保存图片
	boolean isSaving = false;
	// 默认可缩放
	private boolean mZoomable = true;
	// 默认可移动
	boolean mMoveable = true;
	// 画笔
	private Paint mPaint = new Paint();
	private View.OnClickListener mClickListener;

	// 绘制框临时rect
	private Rect mDrawTempRect = new Rect();

	public NewCropImageView(Context context) {
		super(context);
		init();
	}

	public NewCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The MATRIX scale type is what lets setImageMatrix take effect. The gesture helper is given
	 * this view and receives every touch event from onTouchEvent.
	 */
	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
		mTouchDetector = new CropGestureHelper(this, getContext());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added here and removed on detach, so onGlobalLayout only runs while the view is
		// attached.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	/**
	 * Only stores the values; initAllArea reads them on the next layout pass, so the areas do not
	 * change until then.
	 */
	public void setImageWidthAndHeight(int imWidth, int imHeight, int padding) {
		mTargetImageWidth = imWidth;
		mTargetImageHeight = imHeight;
		mCropAreaPadding = padding;
	}

	/**
	 * Needs positive target sizes from setImageWidthAndHeight, because both aspect ratios divide
	 * by them.
	 */
	private void initAllArea() {
		int height = getHeight();
		int width = getWidth();
		mShadeArea = new Rect(0, 0, width, height);

		int fixedLeft = 0;
		int fixedTop = 0;
		int frameWidth = width - fixedLeft;
		int frameHeight = height - fixedTop;
		// longSide is the smaller padded dimension. shortSide is the shorter side of a rectangle
		// with the target ratio whose longer side is longSide. Example: a 1080x1920 view with
		// padding 40 and a 600x800 target gives min(1000, 1840) = 1000 and min(750, 1333) = 750.
		float longSide = Math.min(frameWidth - mCropAreaPadding * 2.0F,
				frameHeight - mCropAreaPadding * 2.0F);
		float shortSide = Math.min(longSide * (mTargetImageWidth
						/ (float) mTargetImageHeight), longSide
						* (mTargetImageHeight / (float) mTargetImageWidth));

		// Centres a shortSide square in the view. Continuing the example, it gives top 585, left
		// 165, right 915 and bottom 1335.
		float cropFrameTop = fixedTop + (frameHeight - shortSide) / 2;
		float cropFrameLeft = fixedLeft + (frameWidth - shortSide) / 2;
		float cropFrameRight = width - (frameWidth - shortSide) / 2;
		float cropFrameBottom = height - (frameHeight - shortSide) / 2;

		mShowArea.set((int)cropFrameLeft, (int)cropFrameTop, (int)cropFrameRight, (int)cropFrameBottom);
		Logger.info(TAG, mShowArea.toString());
		// 展示框为正方形，合成框按目标图片宽高比在其较长方向上扩展
		boolean isPortraitImage = mTargetImageHeight > mTargetImageWidth;
		// Example: intOut = (750 * 800/600 - 750) / 2 = 125, so the crop area becomes
		// 165,460,915,1460, which is 750x1000 and keeps the 3:4 target ratio. A square target
		// gives intOut 0.
		if (isPortraitImage) {
			float intOut = (shortSide * (mTargetImageHeight / (float)mTargetImageWidth) - shortSide) / 2;
			mCropArea.set(cropFrameLeft, cropFrameTop - intOut, cropFrameRight, cropFrameBottom + intOut);
		} else {
			float intOut = (shortSide * (mTargetImageWidth / (float)mTargetImageHeight) - shortSide) / 2;
			mCropArea.set(cropFrameLeft - intOut, cropFrameTop, cropFrameRight + intOut, cropFrameBottom);
		}
	}

	// ImageView布局完成后回调监听
	private OnViewReadyListener mOnViewReadyListener;

	/**
	 * ImageView布局完成后回调监听
	 *
	 * 用于界面适配 只接受一个，请勿设置多个
	 */
	public void setOnViewReadyListener(OnViewReadyListener onViewReadyListener) {
		mOnViewReadyListener = onViewReadyListener;
	}

	@Override
	public void onGlobalLayout() {
		// Runs on every layout pass, not once, and is skipped until the view has a width.
		// initAllArea must run first because the base matrix is built from mCropArea. Resetting
		// the bitmap also resets mSuppMatrix, so it is only done when the crop area changes.
		if (getWidth() > 0) {
			// The copy is needed because initAllArea changes mCropArea in place with set.
			RectF oldCropArea = new RectF(mCropArea);
			initAllArea();
			if (getBitmap() != null && !oldCropArea.equals(mCropArea)) {
				setImageBitmapResetBase(getBitmap());
				getProperBaseMatrix(getBitmap(), mBaseMatrix);
				setImageMatrix(getImageViewMatrix());
				center(true, true);
				moveToCenter();
			}

			// 回调
			if (mOnViewReadyListener != null) {
				// Called on every layout pass with a width, even when nothing changed.
				mOnViewReadyListener.onReady();
			}
		}
	}

	private void initRegion() {
		Region strangeRegion = new Region(mShadeArea);
		Region showRegion = new Region(mShowArea);
		// The show area lies inside the view, so the XOR leaves only the band around the square
		// for the mask.
		strangeRegion.op(showRegion, Region.Op.XOR);
		mRegionIterator = new RegionIterator(strangeRegion);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// 遮罩层
		mPaint.setColor(Color.argb(0x90, 0x00, 0x00, 0x00));
		mPaint.setStyle(Paint.Style.FILL);
		initRegion();
		while (mRegionIterator.next(mDrawTempRect)) {
			canvas.drawRect(mDrawTempRect, mPaint);
		}
		// 显示框
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
		// The outline follows mShowArea and not mCropArea.
		canvas.drawRect(mShowArea, mPaint);
		canvas.restore();
	}

	/**
	 * 获取映射Rect
	 *
	 * @return 合成框在原图坐标系中对应的区域
	 */
	public Rect getMapCropRect() {
		// Matrix.invert leaves its argument untouched when the matrix cannot be inverted, so the
		// reset identity is used in that case.
		Matrix matrix = new Matrix();
		matrix.reset();
		getImageViewMatrix().invert(matrix);
		RectF cropRectF = new RectF(mCropArea);
		matrix.mapRect(cropRectF);
		// The int casts truncate the float edges toward zero.
		Rect cropRect = new Rect((int) cropRectF.left, (int) cropRectF.top,
				(int) cropRectF.right, (int) cropRectF.bottom);
		return cropRect;
	}

	/**
	 * 保存图片
	 *
	 * @param imageCropFinishListener 保存结束监听
	 */
	public void saveImage(final OnImageCropFinishListener imageCropFinishListener) {
		// While isSaving is true, further calls do nothing.
		if (!isSaving) {
			isSaving = true;
			new CropImageTask(this, imageCropFinishListener).execute(new Void[0]);
		}
	}

	/**
	 * Bit flags that center ORs together to report which crop-area edges the image had to be
	 * pulled to.
	 */
	private static final int LEFT_EDGE = 1;
	private static final int RIGHT_EDGE = 1 << 1;
	private static final int TOP_EDGE = 1 << 2;
	private static final int BOTTOM_EDGE = 1 << 3;

	private static final int NONE = 0;

	/**
	 * 图像与合成框位移
	 *
	 * @param horizontal 横向是否位移
	 * @param vertical 纵向是否位移
	 * @return 返回偏移int值，为NONE或LEFT_EDGE, RIGHT_EDGE, TOP_EDGE, BOTTOM_EDGE的组合
	 */
	public int center(boolean horizontal, boolean vertical) {
		Logger.debug(TAG, "center");
		if (getBitmap() == null) {
			// With no bitmap, every edge is reported.
			return LEFT_EDGE | RIGHT_EDGE | TOP_EDGE | BOTTOM_EDGE;
		}
		float deltaX = 0;
		float deltaY = 0;
		RectF mImageRect = getImageRect();
		float height = mImageRect.height();
		float width = mImageRect.width();
		int status = 0;
		if (vertical) {
			float cropAreaHeight = mCropArea.height();
			// 1.图片高小于合成框高
			// 2.图片高大于合成框高
			if (height < cropAreaHeight) {
				// Centres an image shorter than the crop area. Example: crop top 460 and height
				// 1000, image top 500 and height 600 gives deltaY = 200 - 500 + 460 = 160, which
				// moves the image top to 660.
				deltaY = (cropAreaHeight - height) / 2 - mImageRect.top + mCropArea.top;
				status |= TOP_EDGE | BOTTOM_EDGE;
			} else if (mImageRect.top > mCropArea.top) {
				// 1. 图片顶边与合成框顶边间有空白，需要将图片上移
				deltaY = -mImageRect.top + mCropArea.top;
				// Because of the else-if chain, only one gap is closed per call. When the image is
				// at least as tall as the crop area, that closes every vertical gap.
				status |= TOP_EDGE;

			} else if (mImageRect.bottom < mCropArea.bottom) {
				// 2. 图片底边与合成框底边间有空白，需要将图片下移
				deltaY = -mImageRect.bottom + mCropArea.bottom;
				status |= BOTTOM_EDGE;
			}
		}

		if (horizontal) {
			float cropAreaWidth = mCropArea.width();
			// 1.图片宽小于合成框宽
			// 2.图片宽大于合成框宽
			if (width < cropAreaWidth) {
				deltaX = (cropAreaWidth - width) / 2 - mImageRect.left + mCropArea.left;
				status |= LEFT_EDGE | RIGHT_EDGE;
			} else if (mImageRect.left > mCropArea.left) {
				// 图片左边与合成框左边有空白，需要将图片左移
				deltaX = -mImageRect.left + mCropArea.left;
				status |= LEFT_EDGE;
			} else if (mImageRect.right < mCropArea.right) {
				// 图片右边与合成框右边有空白，需要将图片右移
				deltaX = -mImageRect.right + mCropArea.right;
				status |= RIGHT_EDGE;
			}
		}
		// Both deltas go into mSuppMatrix, so the correction becomes part of the user's pan.
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
		return status;
	}

	/**
	 * 返回要显示的图片
	 *
	 * @return Bitmap
	 */
	final Bitmap getBitmap() {
		return mDisplayBitmap;
	}

	/**
	 * 获取图像显示矩阵
	 *
	 * @return RectF
	 */
	final RectF getImageRect() {
		// Returns the shared mImageRect, which the next call overwrites. Callers that keep it must
		// copy it, as moveToCenter does.
		mImageRect.setEmpty();
		if (getBitmap() == null) {
			return mImageRect;
		}

		Matrix matrix = getImageViewMatrix();
		mImageRect.set(0, 0, getBitmap().getWidth(), getBitmap().getHeight());
		matrix.mapRect(mImageRect);

		return mImageRect;
	}

	/**
	 * 计算并返回展示矩阵
	 *
	 * @return matrix
	 */
	private Matrix getImageViewMatrix() {
		// Base is applied first and supp after it, so supp scale pivots and translations are in
		// view pixels.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	private void postTranslate(float deltaX, float deltaY) {
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmapResetBase(bitmap);
	}

	/**
	 * The base matrix must come from the current mCropArea. Before layout the crop area is empty,
	 * so onGlobalLayout runs this again once the areas exist.
	 */
	private void setImageBitmapResetBase(final Bitmap bitmap) {
		mDisplayBitmap = null;
		mDisplayBitmap = bitmap;
		if (mDisplayBitmap != null) {
			getProperBaseMatrix(mDisplayBitmap, mBaseMatrix);
			super.setImageBitmap(mDisplayBitmap);
		} else {
			mBaseMatrix.reset();
			super.setImageBitmap(null);
		}
		// Any previous user zoom and pan is discarded.
		mSuppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
		mMaxZoom = maxZoom();
		center(true, true);
		moveToCenter();
	}

	/**
	 * 移至合成区域中点
	 */
	private void moveToCenter() {
		Logger.debug(TAG, "moveToCenter");
		if (mCropArea != null) {
			Logger.debug(TAG, "mCropArea" + mCropArea);
			float cropAreaCenterY = mCropArea.top
					+ (mCropArea.bottom - mCropArea.top) / 2;
			float cropAreaCenterX = mCropArea.left
					+ (mCropArea.right - mCropArea.left) / 2;
			Logger.debug(TAG, "Crop center X " + cropAreaCenterX + " |Y "
					+ cropAreaCenterY);

			RectF rect = new RectF(getImageRect());
			// 如果图片宽高都小于合成区域则不需要移动
			if (mCropArea.width() > rect.width()
					&& mCropArea.height() > rect.height()) {
				// When the image is smaller than the crop area on both axes, center has already
				// placed it in the middle.
				return;
			}
			Logger.debug(TAG,"rect" + rect);

			float obImageCenterY = rect.top + (rect.bottom - rect.top) / 2;
			float obImageCenterX = rect.left + (rect.right - rect.left) / 2;

			Logger.debug(TAG,"Image center X " + obImageCenterX + " |Y "
					+ obImageCenterY);
			// 如果图片已经和合成区域中点重合就不需要移动了
			if ((cropAreaCenterX == obImageCenterX)
					&& (cropAreaCenterY == obImageCenterY)) {
				Logger.info(TAG,"已经在中心");
				return;
			}
			// Moves the image centre onto the crop-area centre. The equality test above compares
			// exact floats.
			postTranslate(cropAreaCenterX - obImageCenterX, cropAreaCenterY
					- obImageCenterY);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private float maxZoom() {
		// Any positive setting is returned unchanged, including the default.
		if (mMaxZoom > 0) {
			return mMaxZoom;
		}

		float max = 1F;
		if (getBitmap() != null) {
			float fw = (float) getBitmap().getWidth() / (float) mShadeArea.width();
			float fh = (float) getBitmap().getHeight() / (float) mShadeArea.height();
			// Example: a 4000x3000 bitmap in a 1000x2000 view gives fw 4 and fh 1.5, so max is 16.
			// The lower bound of 1 keeps small bitmaps from getting a zoom limit below 1.
			max = 4 * Math.max(fw, fh);
			max = Math.max(1F, max);
		}
		return max;
	}

	/**
	 * 得到合适的转换matrix
	 *
	 * @param bitmap 转换图片
	 * @param matrix 转换矩阵
	 */
	private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		// Picks a cover scale for the crop area. Example: a 750x1000 crop area and a 3000x2000
		// bitmap give 1000/2000 = 0.5, which yields 1500x1000 and needs no correction.
		float viewHeight = mCropArea.height();
		float viewWidth = mCropArea.width();
		if (viewWidth == 0) {
			viewWidth = getWidth();
		}

		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		matrix.reset();

		float scale;
		if (w < h) {
			scale = viewWidth / w;
		} else {
			scale = viewHeight / h;
		}

		// 按初始缩放比计算的高度
		float scaledHeight = h * scale;
		// Example: a 2000x2100 bitmap first gets 750/2000 = 0.375. Its scaled height of 787.5 is
		// below 1000, so the second check raises the scale to 1000/2100, about 0.476.
		if (w * scale < viewWidth) {
			scale = viewWidth / w;
		}

		if (scaledHeight < viewHeight) {
			scale = viewHeight / h;
		}
		matrix.postScale(scale, scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Keeps the parent from stealing the gesture during pinches or while zoomed in.
                // The parent is assumed to be a ViewGroup.
                boolean disallowIntercept = event.getPointerCount() >= 2 || getScale() != 1.0F;
                ((ViewGroup)getParent()).requestDisallowInterceptTouchEvent(disallowIntercept);
                break;
        }

		// Every event is passed on, and the helper's result becomes this view's result.
		return mTouchDetector.onTouchEvent(event);
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * @noinspection UnusedDeclaration
	 */
	public void onClick() {
		if (mClickListener != null) {
			mClickListener.onClick(this);
		}
	}

	// 在viewpager中的标识
	private boolean mInViewPager;

	/**
	 * 设置是否在viewPager中
	 *
	 * @param inViewPager viewpager中
	 */
	public void setInViewPager(boolean inViewPager) {
		mInViewPager = inViewPager;
	}

	public boolean inViewPager(){
		return mInViewPager;
	}

	public void setZoomable(boolean zoomable) {
		mZoomable = zoomable;
	}

	public void setMoveable(boolean moveable) {
		mMoveable = moveable;
	}

	@Override
	public ScaleType getScaleType() {
		// Reports FIT_CENTER to callers, although init sets the view to MATRIX.
		return ScaleType.FIT_CENTER;
	}

	public void clear() {
		setImageBitmapResetBase(null);
	}

	private float getValue(Matrix matrix, int whichValue) {
		// Reuses the shared mMatrixValues buffer, so the value is read before another call
		// overwrites it.
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	private float getScale(Matrix matrix) {
		// Reads only the user zoom in mSuppMatrix, not the base fit scale. 1.0 means no zoom.
		return getValue(matrix, Matrix.MSCALE_X);
	}

	public float getScale() {
		return getScale(mSuppMatrix);
	}

	private float getTransX(Matrix matrix) {
		return getValue(matrix, Matrix.MTRANS_X);
	}

	@SuppressWarnings("unused")
	private float getTransY(Matrix matrix) {
		return getValue(matrix, Matrix.MTRANS_Y);
	}

	@SuppressWarnings("unused")
	private float getTransX() {
		return getTransX(mSuppMatrix);
	}

	@SuppressWarnings("unused")
	private float getTransY() {
		return getTransY(mSuppMatrix);
	}

	public void setMaxZoom(float maxZoom){
		mMaxZoom = maxZoom;
	}

	final void zoomTo(float scale, float centerX, float centerY) {
		if (mZoomable) {
			float oldScale = getScale();
			// Example: a current scale of 1.5 and a target of 3 give a delta of 2 around the
			// pivot. center then closes any gap this opens.
			float deltaScale = scale / oldScale;
			mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
			setImageMatrix(getImageViewMatrix());
			center(true, true);
		}
	}

	final void zoomTo(float scale, float centerX, float centerY, float durationMs) {
		// Example: going from 1 to 2 over 200 ms gives an increment of 0.005 per ms.
		float incrementPerMs = (scale - getScale()) / durationMs;
		float oldScale = getScale();
		long startTime = System.currentTimeMillis();

		post(new ZoomAnimation(this, durationMs, startTime, oldScale, incrementPerMs, centerX, centerY));
	}

	public void zoomTo(float scale) {
		float width = getWidth() / 2F;
		float height = getHeight() / 2F;
		// Zooms around the view centre over 200 ms.
		zoomTo(scale, width, height, 200);
	}

	final int postTranslateCenter(float dx, float dy) {
		postTranslate(dx, dy);
		// The returned flags show which edges stopped the move.
		return center(true, true);
	}

	final float getMaxZoom() {
		return mMaxZoom;
	}

	public interface OnImageCropFinishListener {
		/**
		 * 图片裁剪好之后回调
		 *
		 * @param data 剪切好的图片数据
		 */
		void onImageCropped(byte[] data);
	}

	public interface OnViewReadyListener {
		/**
		 * view ready后回调
		 */
		void onReady();
	}
}
