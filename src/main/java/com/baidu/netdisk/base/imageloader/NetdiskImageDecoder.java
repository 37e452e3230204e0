/*
 * Decodes downloaded or local images the way the base decoder does, then scales and turns the
 * bitmap using the rotation and horizontal flip read from the image's metadata. decode reads size
 * and orientation from a first stream, then gets a fresh stream from resetStream for the real
 * decode. When it ends, it closes whichever stream is current.
 */
package com.baidu.netdisk.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义图片解码器，通过处理图片rotation元数据，展示具体的图片方向
 *
 */
public class NetdiskImageDecoder extends BaseImageDecoder {

    public NetdiskImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap decodeBitmap;
        ImageFileInfo imageInfo;

        InputStream imageStream = getImageStream(decodingInfo);

        try {
            imageInfo = defineImageSizeAndRotation(imageStream, decodingInfo);
            BitmapFactory.Options options = prepareDecodingOptions(imageInfo.imageSize, decodingInfo);
            // The size pass has consumed the first stream, so resetStream closes it and opens the
            // image again from its source instead of rewinding it.
            imageStream = resetStream(imageStream, decodingInfo);
            decodeBitmap = decodeStream(imageStream, options);

            if (decodeBitmap == null) {
                L.e("Image can't be decoded [%s]", decodingInfo.getImageKey());
            } else {
                decodeBitmap = considerExactScaleAndOrientaiton(decodeBitmap,
                        decodingInfo, imageInfo.exif.rotation,
                        imageInfo.exif.flipHorizontal);
            }
        } finally {
            IoUtils.closeSilently(imageStream);
        }

        return decodeBitmap;
    }

    @Override
    protected InputStream resetStream(InputStream imageStream, ImageDecodingInfo decodingInfo) throws IOException {
        IoUtils.closeSilently(imageStream);
        return getImageStream(decodingInfo);
    }

}
