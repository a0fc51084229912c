package altario.fishingderbyonline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/*****************************************************************************
 *
 *  Class to provide various static utility functions to manipulate and change
 * bitmap images in various predefined ways.
 */
public class ImageUtilities
{
    /**
     * Copies the pixels out through a memory-mapped temp file in the cache directory, recycles the
     * input, and builds a new mutable bitmap of the same size and config from those pixels. The
     * input is unusable afterwards. On any exception the result is null, and the input may already
     * have been recycled.
     */
    public static Bitmap convertToMutable(Context context, Bitmap imgIn) {
        final int width = imgIn.getWidth(), height = imgIn.getHeight();
        final Bitmap.Config type = imgIn.getConfig();
        File outputFile = null;
        File outputDir = context.getCacheDir();
        RandomAccessFile randomAccessFile = null;
        try {
            outputFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
            outputFile.deleteOnExit();
            randomAccessFile = new RandomAccessFile(outputFile, "rw");
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping holds exactly one full copy of the pixels: row bytes times height, e.g.
            // 400 rows of 1600 bytes gives 640000 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
            imgIn.copyPixelsToBuffer(map);
            // The source is recycled before the new bitmap is allocated, so only the file-backed
            // copy and one bitmap hold the pixels at the same time.
            imgIn.recycle();
            final Bitmap result = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the position at the end of the data; it must go back to 0 or
            // nothing is read back.
            map.position(0);
            result.copyPixelsFromBuffer(map);
            channel.close();
            randomAccessFile.close();
            outputFile.delete();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            // Closes the file (and its channel) and removes it on the failure path as well; a
            // second close or delete after success does no harm.
            try {
                if (randomAccessFile != null)
                    randomAccessFile.close();
            } catch (Exception e) {}
            if (outputFile != null)
                outputFile.delete();
        }
    }

    /**
     *
     * Lighten a bitmap image.
     */
    public static Bitmap lightenBitMap(Bitmap bm, String lightnessValue)
    {
        // Draws the bitmap onto a canvas over itself, so bm must be mutable; it is changed in
        // place and returned.
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Color.RED);
        // A null or empty value, and any string other than LOW, MEDIUM or HIGH, leaves the MEDIUM
        // amount.
        int addAmt = 0x555555;
        if(lightnessValue == null || lightnessValue.equals("")){
            addAmt = 0x555555;
        }else if(lightnessValue.equals("LOW"))
            addAmt = 0x222222;
        else if(lightnessValue.equals("MEDIUM"))
            addAmt = 0x555555;
        else if(lightnessValue.equals("HIGH"))
            addAmt = 0x888888;
        // The multiply of 0xFFFFFFFF keeps each channel, and addAmt is added to it with clamping
        // at 255, e.g. red 0x40 plus 0x55 gives 0x95.
        ColorFilter filter = new LightingColorFilter(0xFFFFFFFF,addAmt );
        paint.setColorFilter(filter);
        canvas.drawBitmap(bm, new Matrix(), paint);
        return bm;
    }

    public static Bitmap cropToAspectRatio(Bitmap srcBmp, int aspectWidth, int aspectHeight)
    {
        Bitmap dstBmp = srcBmp;
        int srcWidth = srcBmp.getWidth();
        int srcHeight = srcBmp.getHeight();

        GeneralUtilities.debugLine("cropToAspectRatio", "src width=" + srcWidth +", src height=" + srcHeight);

        // aspectWidth and aspectHeight must both be nonzero, or the ratios become infinite or NaN.
        double aspectRatio = (double)aspectWidth / (double)aspectHeight;
        double inverseAspectRatio = (double)aspectHeight / (double)aspectWidth;
        double imageRatio = (double)srcWidth / (double)srcHeight;

        GeneralUtilities.debugLine("cropToAspectRatio", "aspectRatio = " + aspectRatio + ", imageRatio = " + imageRatio);

        // Check for landscape images first.
        // We round the crop size up to prevent any rounding error that might cause the crop process to hit
        // the boundary of the image and throw an exception with incorrect size parameters.
        int cX, cY;
        if( imageRatio >= 1.0 )
        {
            // A target wider than the image keeps the full width, any other the full height, so
            // the crop always fits inside the source.
            if( aspectRatio > imageRatio )
            {
                cX = srcWidth;
                // e.g. 800 wide cropped to 16:9 gives a height of 450.
                cY = (int)Math.ceil((double)srcWidth * inverseAspectRatio);
                GeneralUtilities.debugLine("cropToAspectRatio", "Crop width: " + cX);
                GeneralUtilities.debugLine("cropToAspectRatio", "Crop height: " + cY);
            }
            else
            {
                cY = srcHeight;
                // e.g. 600 high with 4:3 gives a width of 800.
                cX = (int)Math.ceil((double)srcHeight * aspectRatio);
                GeneralUtilities.debugLine("cropToAspectRatio", "Crop width: " + cX);
                GeneralUtilities.debugLine("cropToAspectRatio", "Crop height: " + cY);
            }
            // Allow for some round off error; do we really need to crop the pic here?
            if( (imageRatio > aspectRatio - 0.01) && (imageRatio < aspectRatio + 0.01) )
            {
                // No need to crop, return original image.
                GeneralUtilities.debugLine("cropToAspectRatio", "No need to crop, return original image.");
                return srcBmp;
            }
            // Takes a centred region; the offsets are halved with integer division, so an odd
            // spare pixel falls on the right or bottom.
            dstBmp = Bitmap.createBitmap(srcBmp, ((srcWidth-cX)/2), ((srcHeight-cY)/2),
                cX, cY);
            GeneralUtilities.debugLine("cropToAspectRatio", "x = " + ((srcWidth-cX)/2) + ", y = " + ((srcHeight-cY)/2));
            GeneralUtilities.debugLine("cropToAspectRatio", "Created cropped image - width=" + dstBmp.getWidth() + ", height=" + dstBmp.getHeight());
        }
        else // Portrait mode, image ratio < 1.0, w < h
        {
            // Portrait images are never cropped. They are drawn onto a new black canvas of size cX
            // by cY, clipped when the source is larger.
            if( aspectRatio <= 1.0 )
            {
                cX = srcWidth;
                cY = (int)Math.ceil((double)srcWidth * inverseAspectRatio);
                GeneralUtilities.debugLine("cropToAspectRatio", "(portrait1) Crop width: " + cX);
                GeneralUtilities.debugLine("cropToAspectRatio", "(portrait1) Crop height: " + cY);
            }
            else
            {
                cY = srcHeight;
                cX = (int)Math.ceil((double)srcHeight * aspectRatio);
                GeneralUtilities.debugLine("cropToAspectRatio", "(portrait2) Crop width: " + cX);
                GeneralUtilities.debugLine("cropToAspectRatio", "(portrait2) Crop height: " + cY);
            }
            // Allow for some round off error before deciding to crop.
            if( (imageRatio > aspectRatio - 0.01) && (imageRatio < aspectRatio + 0.01) )
            {
                GeneralUtilities.debugLine("cropToAspectRatio", "No need to crop, return original image.");
                return srcBmp;
            }
            // Center the source image on a black background of the crop size.
            Bitmap bmOverlay = Bitmap.createBitmap(cX, cY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            bmOverlay.eraseColor(Color.BLACK);
            GeneralUtilities.debugLine("cropToAspectRatio", "Created empty bitmap and set color to black.");
            // Negative offsets when the canvas is smaller than the source, so the overflow is cut
            // evenly from both sides.
            float centerX = (bmOverlay.getWidth()-srcWidth) * 0.5f;
            float centerY = (bmOverlay.getHeight()-srcHeight) * 0.5f;
            GeneralUtilities.debugLine("cropToAspectRatio", "centerX = " + centerX + " , centerY = " + centerY);
            canvas.drawBitmap(srcBmp, centerX, centerY, new Paint());
            dstBmp = bmOverlay;
            GeneralUtilities.debugLine("cropToAspectRatio", "Created cropped image - width=" + dstBmp.getWidth() + ", height=" + dstBmp.getHeight());
        }
        return dstBmp;
    }
}
