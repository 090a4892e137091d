/*
 * Stores downloaded tile images on disk and loads them into a TileCache. Tiles are grouped into
 * blocks of 128x128 (x, y) values. Each block has a .dat file of appended records, each a 4-byte
 * big-endian length followed by the bytes, and a .idx file of 16384 big-endian 4-byte slots, one
 * per (x mod 128, y mod 128). A slot holds the offset of the tile's record in the .dat file, or a
 * negative marker. saveTile appends the record and then writes its offset into the slot; loadTile
 * reads the slot, fetches the record or a built-in byte array, and puts the bytes into the cache
 * under "x-y-zoom", which is why setCache must be called first for loadTile to return a cache
 * index.
 */
package com.sydedex.mapapi.map;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

final class TileStore {
    private TileCache cache = null;// 背景图像缓存
    /**
     * Used as the root when the constructor gets a null config.
     */
    private String rootDir = "/sdcard/Sydedex/RMap";// 瓦片图存储的跟目录
    private final int tileSize;// 固定为128

    /**
     * With a null config the default root stays. Otherwise the base is internal storage when asked
     * for. Failing that, it is the configured cacheDir if it exists or can be created, then
     * external storage when mounted, then internal storage. Sydedex/<cacheName> is appended to the
     * chosen base.
     */
    public TileStore(Context context, boolean useInternalStorage, MapConfig2 config) {
        String rootPath = "";
        this.tileSize = 128;
        if (config != null) {
            // Internal storage takes precedence over any configured cacheDir.
            if (useInternalStorage) {// 保存到应用内部存储
                this.rootDir = context.getFilesDir().getPath();// 应用内部文件目录
            } else {
                boolean isExist = false;
                if (!config.cacheDir.equals("")) {// 设置的sd卡存储地址
                    File diskDir = new File(config.cacheDir);
                    isExist = diskDir.exists();
                    if (!isExist) {
                        isExist = diskDir.mkdirs();
                    }
                }
                if (!isExist) {
                    String sdCardState = Environment.getExternalStorageState();
                    if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {// 是否存在存储卡
                        this.rootDir = context.getFilesDir().getPath();
                    } else {
                        this.rootDir = Environment.getExternalStorageDirectory().getPath();
                    }
                } else {
                    this.rootDir = config.cacheDir;// 设置的sd卡的存储地址
                }
            }
            rootPath = this.rootDir;// 数据存储的根目录
            // With base B and cacheName "tiles", rootDir becomes B/Sydedex/tiles, joined with the
            // platform separator.
            this.rootDir = rootPath + File.separator + "Sydedex" + File.separator + config.cacheName;// 分层设置rootDir
        }
    }

    /**
     * Gives the slot number of (x, y) inside its 128x128 block, row by x: (300, 5) gives 44*128 +
     * 5 = 5637, and non-negative input always falls in 0..16383. Java's % keeps the sign, so a
     * negative x can give a negative result, which both callers reject.
     */
    private static int blockIndex(int x, int y) {
        return ((x % 128) * 128) + (y % 128);
    }

    /**
     * 按大端序将4个字节转换为int
     */
    private static int readInt(byte[] buffer) {
        // Example: bytes 0, 0, 1, 4 give 260; four 0xFF bytes, as written by saveTile's index
        // fill, give -1.
        return ((buffer[3] & 255) | ((buffer[2] << 8) & 65280)) | (((buffer[1] << 16) & 16711680) | ((buffer[0] << 24) & -16777216));
    }

    /**
     * The inverse of readInt, big-endian: 260 gives 0, 0, 1, 4. The top byte uses an arithmetic
     * shift, but the byte cast keeps only its low 8 bits, so negative values round-trip as well.
     */
    private static byte[] toBytes(int value) {
        byte[] b = new byte[4];
        b[3] = (byte) (value & 255);
        b[2] = (byte) ((value & 65280) >> 8);
        b[1] = (byte) ((value & 16711680) >> 16);
        b[0] = (byte) ((value & -16777216) >> 24);
        return b;
    }

    /**
     * Returns the record stored at byte offset dataIndex of the .dat file by reading its 4-byte
     * length and then that many bytes. A missing or unopenable file, or a length of 0 or less,
     * gives null.
     */
    private static byte[] readBlock(String dataPath, int dataIndex) {
        byte[] buffer = null;
        File datFile = new File(dataPath);
        if (datFile.exists()) {
            RandomAccessFile dataFile = null;
            try {
                dataFile = new RandomAccessFile(datFile, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (dataFile != null) {
                byte[] lengthBuffer = new byte[4];
                try {
                    // dataIndex is the offset of the record's length field, as written into the
                    // index by saveTile.
                    dataFile.seek((long) dataIndex);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    dataFile.read(lengthBuffer, 0, 4);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A read that throws, or one at end of file, leaves the buffer zeroed; the length
                // is then 0 and null is returned.
                int length = readInt(lengthBuffer);
                if (length > 0) {
                    buffer = new byte[length];
                    try {
                        dataFile.read(buffer, 0, length);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        dataFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        dataFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return buffer;
    }

    /**
     * Returns the .idx path and then the .dat path for the block holding (x, y); when saving
     * (isLoad false), the directory is created first. Example: x 300, y 5, z 12 gives block 2_0
     * under rootDir/12/0/0/, with files 12_2_0.idx and 12_2_0.dat.
     */
    private String[] buildPaths(int x, int y, int z, boolean isLoad) {
        x /= 128;
        y /= 128;
        // Directories group blocks ten at a time: blocks with x 25 and x 29 both land in folder 2.
        String indexPath = this.rootDir + "/" + z + "/" + (x / 10) + "/" + (y / 10) + "/";// 路径
        if (!isLoad) {
            File dirPath = new File(indexPath);
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
        }
        StringBuilder idxPathBiulder = new StringBuilder();
        idxPathBiulder.append(indexPath);
        idxPathBiulder.append((int) z);
        idxPathBiulder.append("_");
        idxPathBiulder.append(x);
        idxPathBiulder.append("_");
        idxPathBiulder.append(y);
        String idxPath = idxPathBiulder.toString() + ".idx";// 索引文件
        String datPath = idxPathBiulder.toString() + ".dat";// 数据文件
        String[] ret = new String[2];
        ret[0] = idxPath;
        ret[1] = datPath;
        return ret;
    }

    /**
     * Loads one tile into the cache and returns its cache slot index. It returns -1 when the index
     * file is missing, the slot holds -1, the record is empty, put fails, or no cache is set.
     */
    public final int loadTile(TileKey key) {
        byte[] result = null;
        String paths[] = buildPaths(key.x, key.y, key.zoom, true);
        if (paths != null && paths.length == 2 && !paths[0].equals("") && !paths.equals("")) {
            File idxFile = new File(paths[0]);
            // Without the index file the block was never saved, and the .dat file is not touched.
            if (idxFile.exists()) {// 本地存在数据
                int datIndex = -2;
                int indexDats = blockIndex(key.x, key.y);// 按行存储计算文件的下标
                // A negative slot number, which some negative coordinates produce, skips the
                // lookup.
                if (indexDats >= 0) {
                    RandomAccessFile indexFile = null;
                    try {
                        indexFile = new RandomAccessFile(idxFile, "r");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (indexFile != null) {
                        try {
                            // Each slot is 4 bytes, so slot 5637 is read at byte 22548.
                            indexFile.seek((long) (indexDats * 4));// 按行存储计算文件的下标，取的时候x4
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        byte[] buffer = new byte[4];
                        try {
                            indexFile.read(buffer, 0, 4);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        datIndex = readInt(buffer);
                        try {
                            indexFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // -1 is the fill value of a slot that was never written, so no data exists
                        // for this tile.
                        if (datIndex != -1) {

                            byte[] bArr;
                            // The markers -2, -3 and -100 select built-in byte arrays instead of
                            // reading the .dat file; any other value is an offset passed to
                            // readBlock.
                            if (datIndex == -2) {// 默认背景颜色
                                bArr = new byte[]{(byte) -119, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 73, (byte) 72, (byte) 68, (byte) 82, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) 102, (byte) -68, (byte) 58, (byte) 37, (byte) 0, (byte) 0, (byte) 0, (byte) 3, (byte) 80, (byte) 76, (byte) 84, (byte) 69, (byte) -97, (byte) -67, (byte) -27, (byte) -48, (byte) 62, (byte) 4, (byte) 21, (byte) 0, (byte) 0, (byte) 0, (byte) 9, (byte) 112, (byte) 72, (byte) 89, (byte) 115, (byte) 0, (byte) 0, (byte) 22, (byte) 38, (byte) 0, (byte) 0, (byte) 22, (byte) 38, (byte) 1, (byte) -28, (byte) -21, (byte) 5, (byte) -99, (byte) 0, (byte) 0, (byte) 0, (byte) 31, (byte) 73, (byte) 68, (byte) 65, (byte) 84, (byte) 104, (byte) -34, (byte) -19, (byte) -63, (byte) 1, (byte) 13, (byte) 0, (byte) 0, (byte) 0, (byte) -62, (byte) -96, (byte) -9, (byte) 79, (byte) 109, (byte) 14, (byte) 55, (byte) -96, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) -66, (byte) 13, (byte) 33, (byte) 0, (byte) 0, (byte) 1, (byte) 127, (byte) 25, (byte) -100, (byte) -89, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) -82, (byte) 66, (byte) 96, (byte) -126};
                            } else if (datIndex == -3) {// 默认背景颜色
                                bArr = new byte[]{(byte) -119, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 73, (byte) 72, (byte) 68, (byte) 82, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) 102, (byte) -68, (byte) 58, (byte) 37, (byte) 0, (byte) 0, (byte) 0, (byte) 3, (byte) 80, (byte) 76, (byte) 84, (byte) 69, (byte) -66, (byte) -36, (byte) -76, (byte) -119, (byte) 59, (byte) 19, (byte) 70, (byte) 0, (byte) 0, (byte) 0, (byte) 9, (byte) 112, (byte) 72, (byte) 89, (byte) 115, (byte) 0, (byte) 0, (byte) 22, (byte) 38, (byte) 0, (byte) 0, (byte) 22, (byte) 38, (byte) 1, (byte) -28, (byte) -21, (byte) 5, (byte) -99, (byte) 0, (byte) 0, (byte) 0, (byte) 31, (byte) 73, (byte) 68, (byte) 65, (byte) 84, (byte) 104, (byte) -34, (byte) -19, (byte) -63, (byte) 1, (byte) 13, (byte) 0, (byte) 0, (byte) 0, (byte) -62, (byte) -96, (byte) -9, (byte) 79, (byte) 109, (byte) 14, (byte) 55, (byte) -96, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) -66, (byte) 13, (byte) 33, (byte) 0, (byte) 0, (byte) 1, (byte) 127, (byte) 25, (byte) -100, (byte) -89, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) -82, (byte) 66, (byte) 96, (byte) -126};
                            } else if (datIndex == -100) {
                                bArr = new byte[]{(byte) -119, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10, (byte) 0, (byte) 0, (byte) 0, (byte) 13, (byte) 73, (byte) 72, (byte) 68, (byte) 82, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (byte) 102, (byte) -68, (byte) 58, (byte) 37, (byte) 0, (byte) 0, (byte) 0, (byte) 3, (byte) 80, (byte) 76, (byte) 84, (byte) 69, (byte) -8, (byte) -10, (byte) -18, (byte) 25, (byte) -7, (byte) -106, (byte) -10, (byte) 0, (byte) 0, (byte) 0, (byte) 9, (byte) 112, (byte) 72, (byte) 89, (byte) 115, (byte) 0, (byte) 0, (byte) 22, (byte) 38, (byte) 0, (byte) 0, (byte) 22, (byte) 38, (byte) 1, (byte) -28, (byte) -21, (byte) 5, (byte) -99, (byte) 0, (byte) 0, (byte) 0, (byte) 31, (byte) 73, (byte) 68, (byte) 65, (byte) 84, (byte) 104, (byte) -34, (byte) -19, (byte) -63, (byte) 1, (byte) 13, (byte) 0, (byte) 0, (byte) 0, (byte) -62, (byte) -96, (byte) -9, (byte) 79, (byte) 109, (byte) 14, (byte) 55, (byte) -96, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) -66, (byte) 13, (byte) 33, (byte) 0, (byte) 0, (byte) 1, (byte) 127, (byte) 25, (byte) -100, (byte) -89, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 73, (byte) 69, (byte) 78, (byte) 68, (byte) -82, (byte) 66, (byte) 96, (byte) -126};
                            } else {
                                bArr = readBlock(paths[1], datIndex);
                            }
                            result = bArr;
                            if (result != null) {
                                int idx = -1;
                                // The cache key is "x-y-zoom", e.g. "300-5-12".
                                StringBuilder keyBuilder = new StringBuilder();
                                keyBuilder.append(key.x);
                                keyBuilder.append("-");
                                keyBuilder.append(key.y);
                                keyBuilder.append("-");
                                keyBuilder.append(key.zoom);
                                // Without setCache the data is read but discarded, and -1 is
                                // returned.
                                if (this.cache != null) {
                                    idx = this.cache.put(result, null, keyBuilder.toString());
                                }
                                // This may still be -1 if put failed, for instance when the bytes
                                // could not be decoded into a bitmap.
                                return idx;
                            }
                        }
                    }
                }
            }
        }
        // Reached when the index file, the slot or the record yields nothing.
        return -1;
    }

    public final void setCache(TileCache mCache) {
        this.cache = mCache;
    }

    /**
     * Appends imageBytes as a record to the block's .dat file, then points the tile's index slot
     * at it, creating files and directories as needed. It returns true only when both the record
     * and the index entry were written; null or empty input gives false.
     */
    public final synchronized boolean saveTile(byte[] imageBytes, int x, int y, int z) {
        if (imageBytes != null) {
            int imageLength = imageBytes.length;
            if (imageLength > 0) {
                byte[] lengthBytes;
                // With isLoad false, buildPaths creates the block directory before any file is
                // made in it.
                String path[] = buildPaths(x, y, z, false);
                if (path != null && path.length == 2 && !path[0].equals("") && !path.equals("")) {
                    RandomAccessFile datFile = null;
                    // The .dat file is created on the first save for a block; an existing one is
                    // appended to.
                    File datF = new File(path[1]);
                    // True when the file already exists or was just created; a failed write
                    // clears it.
                    boolean isNewfDT = true;
                    if (!datF.exists()) {// 判断数据文件是否存在
                        try {
                            isNewfDT = datF.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isNewfDT = false;
                        }
                    }
                    if (isNewfDT) {
                        try {
                            // In "rws" mode each write reaches the storage device together with
                            // file metadata before returning.
                            datFile = new RandomAccessFile(datF, "rws");// 读写模式
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (datFile != null) {
                            long pos = 0;
                            lengthBytes = toBytes(imageLength);
                            try {
                                // The record goes at the current end of the file, so its offset is
                                // the old length: the first record of an empty file sits at 0, and
                                // after one 1000-byte image the next record starts at 1004.
                                pos = datFile.length();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                datFile.seek(pos);// 偏移 下载新的数据的时候追加到后面
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The length prefix comes first, big-endian, as readBlock expects.
                                datFile.write(lengthBytes);// 保存长度的标示位
                            } catch (IOException e) {
                                e.printStackTrace();
                                isNewfDT = false;
                            }
                            try {
                                datFile.write(imageBytes);// 保存数据对象
                            } catch (IOException e) {
                                e.printStackTrace();
                                isNewfDT = false;
                            }
                            try {
                                // The file is closed before the failure check, so the handle is
                                // released whether or not both writes succeeded.
                                datFile.close();// 关闭
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The record is written before its index entry, so the index is
                            // updated only after the data it points to, and not for a record
                            // that could not be written whole.
                            if (!isNewfDT) {
                                return false;
                            }
                            // Reset for the index step: it stays true if the index file exists or
                            // is created.
                            isNewfDT = true;
                            File idxFile = new File(path[0]);
                            if (!idxFile.exists()) {// 判断索引文件是否存在
                                try {
                                    isNewfDT = idxFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isNewfDT = false;
                                }
                            }
                            if (isNewfDT) {
                                byte[] buffer = null;
                                RandomAccessFile indexFile = null;
                                try {
                                    indexFile = new RandomAccessFile(idxFile, "rws");// 读写模式
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if (indexFile != null) {
                                    long fileLength = 0;
                                    try {
                                        fileLength = indexFile.length();// 索引文件长度
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // A new index file gets 16384 slots of -1 (65536 bytes of
                                    // 0xFF), one per (x mod 128, y mod 128), so tiles never
                                    // written read as absent in loadTile.
                                    if (fileLength == 0) {
                                        // 如果索引文件为空，就要先写入一个64k大小的数据
                                        buffer = new byte[65536];
                                        Arrays.fill(buffer, (byte) -1);// 填充
                                        try {
                                            indexFile.write(buffer);// 标注数据文件的64k索引
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    int blockIndex = blockIndex(x, y);
                                    if (blockIndex < 0) {
                                        try {
                                            indexFile.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                    try {
                                        // Slot 5637 sits at byte 22548. Writing it replaces any
                                        // earlier offset, so saving the same tile again points at
                                        // the newest record, and the older record stays
                                        // unreferenced in the .dat file.
                                        indexFile.seek((long) (blockIndex * 4));// (x,y)对应的索引
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The offset is stored as an int, matching the readInt call in
                                    // loadTile.
                                    byte[] indexData = toBytes((int) pos);
                                    try {
                                        indexFile.write(indexData);// 写入
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        isNewfDT = false;
                                    }
                                    try {
                                        indexFile.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // True only if the slot write succeeded; a failed close does
                                    // not change it.
                                    return isNewfDT;
                                }
                            }
                        }
                    }
                    // Reached when the .dat file could not be created or opened, or the index file
                    // could not be created or opened.
                    return false;
                }
            }
        }
        return false;
    }
}
