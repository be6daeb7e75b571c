/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Writes images as PNG bytes (the app decodes them with BitmapFactory), without java.awt: the
 * QR codes of share links and the account's default avatar.
 */
package com.pelladex.sdk.internal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Png {

    /** Gives the RGB colour (0xRRGGBB) of a pixel. */
    public interface Pixels {
        int rgb(int x, int y);
    }

    private Png() {
    }

    /** A black-on-white QR code of the text, size x size pixels with a quiet zone. */
    public static byte[] qrCode(String text, int size) throws WriterException {
        final BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        return encode(matrix.getWidth(), matrix.getHeight(),
                (x, y) -> matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
    }

    /** A square of one colour. */
    public static byte[] square(int size, int rgb) {
        return encode(size, size, (x, y) -> rgb);
    }

    /** Encodes 8-bit RGB pixels as a PNG: signature, IHDR, one IDAT, IEND. */
    public static byte[] encode(int width, int height, Pixels pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    // Filter type 0 (none) for every row
                    row[0] = 0;
                    for (int x = 0; x < width; x++) {
                        int rgb = pixels.rgb(x, y);
                        row[1 + x * 3] = (byte) (rgb >> 16);
                        row[2 + x * 3] = (byte) (rgb >> 8);
                        row[3 + x * 3] = (byte) rgb;
                    }
                    deflater.write(row);
                }
            }

            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(width);
            headerData.writeInt(height);
            headerData.writeByte(8); // bit depth
            headerData.writeByte(2); // colour type RGB
            headerData.writeByte(0); // compression
            headerData.writeByte(0); // filter method
            headerData.writeByte(0); // no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            writeChunk(png, "IHDR", header.toByteArray());
            writeChunk(png, "IDAT", raw.toByteArray());
            writeChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            // Only in-memory streams are written
            throw new IllegalStateException(e);
        }
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data)
            throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);

        DataOutputStream dataOut = new DataOutputStream(out);
        dataOut.writeInt(data.length);
        dataOut.write(typeBytes);
        dataOut.write(data);
        dataOut.writeInt((int) crc.getValue());
    }
}
