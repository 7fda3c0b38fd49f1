/*
 * Loads a PNG with a one-pixel 9-patch border through the class loader and builds its 9-patch
 * chunk by hand from the black border pixels. The top row and left column give the stretch
 * divisions, and the bottom row and right column give the padding. The chunk is a 32-byte header
 * followed by little-endian ints: x-divs, y-divs, then one color entry per piece. If the platform
 * accepts the chunk, the border is cropped off and the chunk is attached through reflection;
 * otherwise a plain BitmapDrawable of the original is returned.
 */
package com.just.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 资源drawable加载器类
 * 通过类加载器加载资源文件中的图像，并手动构建九宫格数据，使未编译的九宫格图像也能正常显示
 */
public final class AssetDrawableLoader {
    /**
     * 加载九宫格图像
     * @param context Android上下文对象
     * @param assetFilePath 类加载器中的资源路径
     * @return 加载后的Drawable对象，可能是NinePatchDrawable或BitmapDrawable
     * @throws IOException IO异常
     * @throws IllegalAccessException 非法访问异常
     * @throws NoSuchFieldException 字段不存在异常
     */
    static public Drawable loadNinePatch(Context context, String assetFilePath) throws IOException, IllegalAccessException, NoSuchFieldException {
        Bitmap bmOriginal, bmResult;
        // 获取资源文件对应的输入流
        InputStream is = context.getClassLoader().getResourceAsStream(assetFilePath);
        // 将输入流解析为Bitmap对象
        bmOriginal = BitmapFactory.decodeStream(is);
        // 获取原图尺寸
        int width = bmOriginal.getWidth(),
            height = bmOriginal.getHeight();
        // 初始化九宫分块信息
        int 
            xDivs = 0,
            yDivs = 0;
        // 创建字节输出流用于构建九宫格描述数据，开头保留32字节填充数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // These 32 bytes are the header. result[0..3] receive the counts, and fillPatchPadding
        // writes the padding at offsets 12, 16, 20 and 24.
        for(int i=0; i<32; ++i) {
            baos.write(0); //32 bytes of padding
        }
        boolean 
            startX = false, 
            endX = false,
            startY = false, 
            endY = false;

        // We need to read the stretchy (black strip) regions from the top row of pixels:
        // 将顶部一行(1,0)到(width-2,0)的像素点保存到一个临时数组中
        int[] xIn = new int[width - 2];
        // Reads pixels x=1..width-2 of row 0, leaving out both corner pixels, so the image must be
        // at least 3 pixels wide.
        bmOriginal.getPixels(xIn, 0, width, 1, 0, width - 2, 1);
        // 记录首尾像素是否为黑色
        startX = xIn[0] == 0xff000000;
        endX = xIn[xIn.length - 1] == 0xff000000;
        // last starts at 0, so the first non-zero pixel counts as a change. Every change of pixel
        // value records its index as a division, not only changes to or from black. Example: width
        // 12 gives 10 pixels; black at 3..6 records 3 and 7, so xDivs is 2 and xPieces 3.
        int last = 0;
        // find x-divisions 找到x方向上的分块信息
        for (int i = 0; i < xIn.length; i++)
        {
            if (last != xIn[i])
            {
                xDivs++;
                writeIntToStream(baos,i);
                last = xIn[i];
            }
        }
        // A strip that reaches the last pixel has no closing change inside the loop, so its end
        // index xIn.length is added here.
        if(endX)
        {
            // 如果结尾为黑色,则循环后再加入最后一个
            xDivs++;
            writeIntToStream(baos,xIn.length);
        }
        int xPieces = xDivs + 1;
        // Example: a row that is all black records 0 and then 10, so xDivs is 2. Starting black
        // and ending black each drop one piece, giving 3-1-1 = 1 piece.
        if(startX)
        {
            // 如果是起始为黑色,则片数减1
            xPieces--;
        }
        if(endX)
        {
            // 如果是结尾为黑色,则片数减1
            xPieces--;
        }

        // We need to read the stretchy (black strip) regions from the left column of pixels:
        // 从(0,1)到(0,height-2)的像素保存到临时数组
        int[] yIn = new int[height - 2];
        // A stride of 1 and a width of 1 read one pixel per row, from x=0 and y=1..height-2, into
        // consecutive slots.
        bmOriginal.getPixels(yIn, 0, 1, 0, 1, 1, height - 2);
        // find y-divisions 判断是否是起始和结尾是黑色
        startY = yIn[0] == 0xff000000;
        endY = yIn[yIn.length - 1] == 0xff000000;
        last = 0;
        for (int i = 0; i < yIn.length; i++)
        {
            if (last != yIn[i])
            {
                yDivs++;
                writeIntToStream(baos,i);
                last = yIn[i];
            }
        }
        if(endY)
        {
            // 如果结尾为黑色，则循环中不会加入
            yDivs++;
            writeIntToStream(baos,yIn.length);
        }

        int yPieces = yDivs + 1;
        if(startY)
        {
            // 如果开头为黑色则片数减1
            yPieces--;
        }
        if(endY)
        {
            // 如果结尾为黑色则片数减1
            yPieces--;
        }
        // 每个分块写入颜色值1
        for (int i = 0; i < xPieces * yPieces; i++)
        {
            // Every piece gets the same color entry, 1. The number of entries must equal the
            // xPieces * yPieces count written into result[3].
            writeIntToStream(baos,1);
        }
        // bytebuffer will be int[]+div+color[]
        byte[] result = baos.toByteArray();
        // 设置头部4个字节
        result[0] = (byte)1;
        // Each count is cast to a single byte, so only its low 8 bits are kept.
        result[1] = (byte)(xDivs); //x-div count
        result[2] = (byte)(yDivs); //y-div count
        result[3] = (byte)(xPieces * yPieces); //color count 总共的片数；
        // 根据右侧和底部的黑线填充内边距 [left, right, top, bottom]
        fillPatchPadding(bmOriginal, result);
        // When the built chunk fails this check, the original bitmap, border pixels included, is
        // used as-is.
        if(NinePatch.isNinePatchChunk(result)) {
            // 九宫格图像，创建去掉边框的图像
            bmResult = Bitmap.createBitmap(bmOriginal,1,1,bmOriginal.getWidth()-2,bmOriginal.getHeight()-2);
            bmOriginal.recycle();
            // 设置九宫属性结果数据
            Field f = bmResult.getClass().getDeclaredField("mNinePatchChunk");
            f.setAccessible(true);
            f.set(bmResult, result);
        }
        else {
            // 不是九宫格，则直接用原始图片作为结果
            bmResult = bmOriginal;
        }
        is.close();
        // 通过bitmap获取绘制对象
        Drawable dw = null;
        if(bmResult.getNinePatchChunk() == null) {
            // 不是9宫图片
            dw = new BitmapDrawable(bmResult);
        }
        else {
            // 是9宫图片，要创建对应的drawable
            Rect rcPadding = new Rect();
            byte[] chunk = bmResult.getNinePatchChunk();
            // Padding is read back from the header offsets that fillPatchPadding wrote, in left,
            // right, top, bottom order.
            rcPadding.left = readIntLe(chunk, 12);
            rcPadding.right = readIntLe(chunk, 16);
            rcPadding.top = readIntLe(chunk, 20);
            rcPadding.bottom = readIntLe(chunk, 24);
            dw = new NinePatchDrawable(context.getResources(), bmResult,
                    bmResult.getNinePatchChunk(), rcPadding, null);
        }
        return dw;
    }

    // 从字节数组中读取一个整数，采用小端模式
    private static int readIntLe(byte[] data, int index) {
        // Little-endian: the byte at index is the least significant, so bytes 2, 1, 0, 0 give 258.
        int b1 = data[index + 0] & 0xFF;
        int b2 = data[index + 1] & 0xFF;
        int b3 = data[index + 2] & 0xFF;
        int b4 = data[index + 3] & 0xFF;
        int result = (b1 << 0) | (b2 << 8) | (b3 << 16) | (b4 << 24);
        return result;
    }

    // 根据底部一行和右侧一列的黑色像素，设置内边距信息
    private static void fillPatchPadding(Bitmap bitmap,byte[] chunk)
    {
        int 
            w = bitmap.getWidth(), 
            h = bitmap.getHeight(), 
            i;

        // topPixels is filled from the bottom row (y = h-1), and leftPixels from the right column
        // (x = w-1).
        int[] topPixels = new int[w - 2];
        int[] leftPixels = new int[h - 2];

        bitmap.getPixels(topPixels, 0, topPixels.length, 1, h - 1, topPixels.length, 1); 

        // The first black pixel along the bottom row sets the left padding; -16777216 equals
        // 0xff000000. With no black pixel, these header bytes keep their initial 0.
        for(i = 0; i < topPixels.length; i++)
        {
            if (-16777216 == topPixels[i])
            {
                writeIntToBytes(chunk,12, i);
                break; 
            }
        }

        for(i = topPixels.length - 1; i >= 0; i--)
        {
            if (-16777216 == topPixels[i])
            {
                // Right padding comes from the last black index i: with 10 pixels and i = 6 it is
                // 10 - 6 - 2 = 2.
                writeIntToBytes(chunk,16, topPixels.length - i - 2);
                break; 
            }
        }

        bitmap.getPixels(leftPixels, 0, 1, w - 1, 0, 1, leftPixels.length); 

        for(i = 0; i < leftPixels.length; i++)
        {
                if (-16777216 == leftPixels[i])
                {
                        // Top and bottom padding follow the same first-black and last-black rule
                        // on the right column.
                        writeIntToBytes(chunk,20, i);
                        break; 
                }
        }

        for(i = leftPixels.length - 1; i >= 0; i--)
        {
                if (-16777216 == leftPixels[i])
                {
                        writeIntToBytes(chunk,24, leftPixels.length - i - 2);
                        break; 
                }
        }
    }
    // 写入一个整数到输出流中
    private static void writeIntToStream(OutputStream output, int num) throws IOException {
        // Writes the four bytes least significant first, matching readIntLe: 258 becomes 2, 1, 0,
        // 0.
        output.write((num >> 0) & 0xFF);
        output.write((num >> 8) & 0xFF);
        output.write((num >> 16) & 0xFF);
        output.write((num >> 24) & 0xFF);
    }
    // 写入一个整数到字节数组
    private static void writeIntToBytes(byte[] bytes,int offset,int num) {
        bytes[offset + 0] = (byte)(num >> 0);
        bytes[offset + 1] = (byte)(num >> 8);
        bytes[offset + 2] = (byte)(num >> 16);
        bytes[offset + 3] = (byte)(num >> 24);
    }
}
