package com.priridex.park.ui.main.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance of a camera preview frame in YUV NV21 (or any planar YUV) layout: the first
 * dataWidth * dataHeight bytes are the Y plane, which is all the decoder needs. The source covers
 * the rectangle left, top, width, height of that plane.
 */
public final class PreviewLuminanceSource extends LuminanceSource {

  private final byte[] yuvData;
  private final int dataWidth;
  private final int dataHeight;
  private final int left;
  private final int top;

  public PreviewLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
      int width, int height) {
    super(width, height);
    this.yuvData = yuvData;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    int width = getWidth();
    // A given row at least width long is reused; only its first width bytes are written.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    // Start of row y in the plane, e.g. dataWidth 640, left 10, top 20, y 5: (5 + 20) * 640 + 10 =
    // 16010.
    System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
    return row;
  }

  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();
    // The whole Y plane is returned as it is; otherwise the rows of the rectangle are copied.
    if (width == dataWidth && height == dataHeight) {
      // This is the frame's own array, so writes to it also change this source and its crops.
      return yuvData;
    }
    byte[] matrix = new byte[width * height];
    for (int y = 0; y < height; y++) {
      System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
    }
    return matrix;
  }

  @Override
  public boolean isCropSupported() {
    return true;
  }

  @Override
  public LuminanceSource crop(int left, int top, int width, int height) {
    // The new rectangle is relative to this one and shares the same yuvData, with no copy.
    return new PreviewLuminanceSource(yuvData, dataWidth, dataHeight, this.left + left,
        this.top + top, width, height);
  }

  /**
   * A greyscale picture of the source, as shown with a decoded result.
   */
  public Bitmap renderBitmap() {
    int width = getWidth();
    int height = getHeight();
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      int inputOffset = (y + top) * dataWidth + left;
      for (int x = 0; x < width; x++) {
        // Java bytes are signed; the mask gives 0 to 255.
        int grey = yuvData[inputOffset + x] & 0xff;
        // The grey value goes into R, G and B with full alpha, e.g. 0x80 gives 0xFF808080.
        pixels[y * width + x] = 0xFF000000 | (grey * 0x00010101);
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
