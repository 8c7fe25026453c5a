/*
 * Stand-in for the BGA QR code library (its 1.3 line is not served by the registry): the scanner
 * view that decodes with ZXing (com.google.zxing:core, served). decodeQRCode(path) really reads
 * the picture file and decodes the QR code in it; the text, or null when there is none, reaches
 * the delegate's onScanQRCodeSuccess on the main thread.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    /** Pictures are scaled down to at most this many pixels on their longer side before decoding. */
    private static final int MAX_DECODE_SIDE = 1024;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the QR code in the picture file at picturePath. */
    public void decodeQRCode(String picturePath) {
        // Decoding here runs on the calling thread, and only the result is posted; the library
        // instead decodes the picture in a background task before calling the delegate.
        postResult(syncDecodeQRCode(picturePath));
    }

    private static String syncDecodeQRCode(String picturePath) {
        if (picturePath == null) {
            return null;
        }
        Bitmap bitmap = loadBitmap(picturePath);
        if (bitmap == null) {
            return null;
        }
        try {
            // The picture is framed in a white border, so a code drawn without a quiet zone (as
            // QRCodeEncoder draws it) is found too.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int border = Math.max(4, Math.max(width, height) / 10);
            int paddedWidth = width + 2 * border;
            int paddedHeight = height + 2 * border;
            int[] pixels = new int[paddedWidth * paddedHeight];
            Arrays.fill(pixels, Color.WHITE);
            bitmap.getPixels(pixels, border * paddedWidth + border, paddedWidth, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(paddedWidth, paddedHeight, pixels);

            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);

            Result result;
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception e) {
                reader.reset();
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            }
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    private static Bitmap loadBitmap(String picturePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        int longerSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longerSide / (sampleSize * 2) >= MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(picturePath, options);
    }
}
