package com.just.util;

/**
 * ByteArrayWriter 字节数组写入工具类
 * 用于处理字节数组的读写操作，包括字节转整数、整数转字节、字符串转字节等功能
 */
public final class ByteArrayWriter {
    /**
     * 读取字节数组前4个字节并转换为整数
     * @param ds 输入的字节数组，需要至少包含4个元素
     * @return 转换后的整数值
     */
    public static int readInt(byte[] ds) {
        // Big-endian: {0, 0, 1, 0} gives 256. The top bit of ds[0] adds the sign, so {0x80, 0, 0,
        // 0} gives Integer.MIN_VALUE.
        return (ds[3] & 0xff) + ((ds[2] & 0xff) << 8)
                + ((ds[1] & 0xff) << 16) + ((ds[0] & 0x7f) << 24)
                + ((ds[0] < 0) ? (-2147483648) : 0);
    }

    /**
     * 将整数的低8位写入字节数组的指定位置
     * @param ds 目标字节数组
     * @param k 写入的位置索引
     * @param i 要写入的整数值
     */
    public static void writeByte(byte[] ds, int k, int i) {
        // Both branches keep only the low 8 bits, e.g. 0x1FF stores -1.
        if ((i & 0x80) != 0)
            ds[k] = (byte) ((i & 0x7f) - 128);
        else
            ds[k] = (byte) (0x7f & i);
    }

    /**
     * 将源字节数组的内容复制到目标字节数组的指定位置开始
     * @param ds 目标字节数组
     * @param i 目标数组的起始位置索引
     * @param ds1 源字节数组
     */
    public static void copyBytes(byte[] ds, int i, byte[] ds1) {
        // No bounds check; the target needs room for ds1.length bytes from index i.
        for (int j = 0; j < ds1.length; j++) {
            ds[i] = ds1[j];
            i++;
        }
    }

    /**
     * 从字节数组中读取字符串（从索引4开始读取最多32个字符）
     * @param ds 输入的字节数组
     * @return 读取到的字符串，如果数组长度不足则返回null
     */
    public static String readString(byte[] ds) {
        String s = null;
        // 检查数组长度是否足够
        if (ds.length > 35) {
            s = new String();
            // 读取最多32个字符，直到遇到空字符为止
            for (int i = 0; i < 32 && ds[4 + i] != 0; i++) {
                s = s + (char) ds[4 + i];
            }
        }
        return s;
    }
}
