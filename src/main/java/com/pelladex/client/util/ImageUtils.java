package com.pelladex.client.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pelladex.client.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

  /**
   * Decodes with a power-of-two subsample first so a large image is never fully loaded. It then
   * applies the EXIF rotation and scales so the shorter side equals boxSize. Returns null for null
   * or undecodable bytes.
   */
  public static Bitmap getScaledDownBitmap(byte[] imgBytes, int boxSize) {

    if (imgBytes == null) {
      return null;
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass only fills outWidth and outHeight and allocates no pixel memory.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);

    options.inSampleSize = calculateInSampleSize(options, boxSize, boxSize);
    options.inJustDecodeBounds = false;
    Bitmap img = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);

    if (img == null) {
      return null;
    }

    // Rotation comes before sizing so that calculateSize sees the width and height in displayed
    // orientation.
    int rotation = getOrientation(imgBytes);
    if (rotation != 0) {
      img = rotateImage(img, rotation);
    }

    int[] newSize = calculateSize(img.getWidth(), img.getHeight(), boxSize);
    img = Bitmap.createScaledBitmap(img, newSize[0], newSize[1], true);

    return img;
  }

  /**
   * Returns a copy clipped to the ellipse inscribed in the image, so square input gives a circle.
   */
  public static Bitmap getRoundedCroppedBitmap(byte[] imgBytes) {

    if (imgBytes == null) {
      return null;
    }

    Bitmap img = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

    if (img == null) {
      return null;
    }

    int width = img.getWidth();
    int height = img.getHeight();
    Bitmap canvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(canvasBmp);
    Paint clipPaint = new Paint();
    clipPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    RectF rect = new RectF(new Rect(0, 0, width, height));
    // Corner radii of half the width and height turn the rounded rect into a full ellipse, which
    // serves as the mask.
    canvas.drawRoundRect(rect, width / 2, height / 2, clipPaint);

    Paint drawPaint = new Paint();
    // SRC_ATOP keeps image pixels only where the mask is opaque, so the corners stay transparent.
    drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    canvas.drawBitmap(img, 0, 0, drawPaint);

    return canvasBmp;
  }


  /**
   * Example: 4000x3000 with 500 gives halves of 2000x1500. Sample sizes 1 and 2 pass, then at 4
   * the height check (375 < 500) fails. It returns 4, and the decode gives 1000x750, still at
   * least 500 on both sides.
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * Scales so the shorter side becomes size, e.g. 1000x750 with 500 uses factor 1.5 and gives
   * 667x500. If either side is already below size, the dimensions are returned unchanged, so there
   * is no upscaling.
   */
  private static int[] calculateSize(int width, int height, int size) {

    int[] newSize = new int[2];
    if (width < size || height < size) {
      newSize[0] = width;
      newSize[1] = height;
    }
    else {
      double factor = width < height ? (double)width / size :
                                       (double)height / size;
      newSize[0] = (int)Math.round(width / factor);
      newSize[1] = (int)Math.round(height / factor);
    }

    return newSize;
  }

  private static Bitmap rotateImage(Bitmap img, int degree) {

    if (img == null) {
      return null;
    }

    Matrix matrix = new Matrix();
    matrix.postRotate(degree);
    // A rotation of 90 or 270 swaps the width and height of the returned bitmap.
    return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
  }

  // Reads the EXIF orientation of JPEG data and returns it in degrees
  private static int getOrientation(byte[] imgBuffer) {

    if (imgBuffer == null) {
      return 0;
    }

    // Walks the JPEG marker segments: 0xFF, then a code byte, then a big-endian length that counts
    // its own two bytes.
    int offset = 0;
    int length = 0;
    while (offset + 3 < imgBuffer.length && (imgBuffer[offset++] & 0xFF) == 0xFF) {

      int marker = imgBuffer[offset] & 0xFF;

      // Check if the marker is a padding.
      if (marker == 0xFF) {
        continue;
      }
      offset++;

      // Check if the marker is SOI or TEM.
      if (marker == 0xD8 || marker == 0x01) {
        continue;
      }

      // Check if the marker is EOI or SOS.
      if (marker == 0xD9 || marker == 0xDA) {
        break;
      }

      // Read the length of the marker segment.
      length = pack(imgBuffer, offset, 2, false);
      // A length under 2 or one running past the buffer end counts as corrupt data and reports no
      // rotation.
      if (length < 2 || offset + length > imgBuffer.length) {
        return 0;
      }

      // Parse the marker segment.
      if (marker == 0xE1 && length >= 8) {
        // Size is bigger than EXIF header?
        if (pack(imgBuffer, offset + 2, 4, false) == 0x45786966 && // Compare with EXIF header in unsigned 32 bit big endian
            pack(imgBuffer, offset + 6, 2, false) == 0x0000) {     // Compare with currently unknown short big endian

          // After this, offset points at the TIFF header and length counts the bytes left in the
          // segment.
          offset += 8;
          length -= 8;
          break;
        }
      }

      offset += length;
      length = 0;

    }

    // Length is nonzero here only when the loop broke on a matching APP1 segment, since every
    // other path leaves it 0.
    if (length > 8) {

      int tag = pack(imgBuffer, offset, 4, false);
      if (tag != 0x49492A00 && tag != 0x4D4D002A) { // Header for Intel format and Motorola format
        return 0;
      }

      boolean littleEndian = tag == 0x49492A00;
      // The first IFD offset is relative to the TIFF header. The +2 skips the entry count so
      // offset lands on the first entry, and the count is read back at offset - 2. Values under 10
      // would point inside the 8-byte header.
      int offsetDiff = pack(imgBuffer, offset + 4, 4, littleEndian) + 2;

      if (offsetDiff < 10 || offsetDiff > length) {
        return 0;
      }

      offset += offsetDiff;
      length -= offsetDiff;

      int count = pack(imgBuffer, offset - 2, 2, littleEndian);
      // Each IFD entry is 12 bytes: tag, type, count and value. The orientation short sits at +8.
      while (count-- > 0 && length >= 12) {
        int tag2 = pack(imgBuffer, offset, 2, littleEndian);
        if (tag2 == 0x0112) {
          // Only values 3, 6 and 8 give a rotation. Mirrored and unknown values give 0.
          switch (pack(imgBuffer, offset + 8, 2, littleEndian)) { // orientation value
            case 1:
              return 0;
            case 3:
              return 180;
            case 6:
              return 90;
            case 8:
              return 270;
            default:
              return 0;
          }
        }
        offset += 12;
        length -= 12;
      }
    }

    return 0;
  }

  /**
   * Converts a variable length byte array to an int
   */
  private static int pack(byte[] byteArray, int offset, int nBytes, boolean littleEndian) {

    int b;
    int t = 0;

    // msb.
    if (littleEndian) {
      offset += (nBytes - 1);
      b = -1;
    }
    else {
      b = 1;
    }

    while (nBytes-- > 0) {
      t <<= 8;
      int signed = byteArray[offset];
      // Maps a signed byte to 0..255. For negative bytes signed >> 7 is -1, so 256 is added, e.g.
      // -1 becomes 255.
      int unsigned = -256 * (signed >> 7) + signed;
      t |= unsigned;
      offset += b;
    }

    return t;

  }

  /**
   * Writes cacheDir/qrCodes/<name>.jpg, replacing any earlier file of that name, at the highest
   * JPEG quality. Read access to the returned content URI is granted to "com.pelladex".
   */
  public static Uri saveBitmapToTempFile(Context context, String name, Bitmap bitmap) throws IOException
  {
    String fileName = name + ".jpg";

    File cacheDir = new File(context.getCacheDir(), "qrCodes");
    if(!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
    File imageFile = new File(cacheDir, fileName);

    FileOutputStream fOut = new FileOutputStream(imageFile);
    try {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
      fOut.flush();
    } finally {
      fOut.close();
    }

    Uri uri = FileProvider.getUriForFile(context, "com.pelladex.qrCodes", imageFile);
    context.grantUriPermission(BuildConfig.APPLICATION_ID, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return uri;
  }

}
