/*
 * Sums the device's non-removable storage capacity and formats byte sizes for display.
 * StorageManager's getVolumeList and StorageVolume's isRemovable, isEmulated and getPath are
 * called through reflection. Each call is wrapped so that failure returns null, false or an empty
 * string instead of throwing. getInternalStorage combines these with the StatFs-based sizes from
 * getStorageSize and getUsedStorageSize, which return 0 on failure. formatFileSize maps a capacity
 * above 128 MiB to a standard tier label and falls back to formatSize from 128 GiB up.
 */
package com.cytetec.clear.memory.bean;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.format.Formatter;

import com.cytetec.clear.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageBean {
    /**
     * Context from the constructor; it is only used there to obtain mStorageManager.
     */
    private Context mContent;

    private StorageManager mStorageManager;
    /**
     * Reflected StorageManager.getVolumeList; null when the context was null or the lookup failed.
     */
    private Method method;

    public StorageBean(Context context) {
        mContent = context;

        if (null != mContent) {
            mStorageManager = (StorageManager) mContent.getSystemService(Context.STORAGE_SERVICE);

            try {
                method = mStorageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /** 获取存储空间挂载点 **/
    public StorageVolume[] getVolumeList() {
        StorageVolume[] result = null;

        try {
            // Any failure, including a null method or manager, is caught, so callers must handle a
            // null array.
            result = (StorageVolume[]) method.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取内存大小
     * @param activity
     *            activity对象
     * @return 内存大小,单位byte
     */
    public static long getInternalStorage(Activity activity) {
        // Total bytes of internal storage: the data directory's file system plus any volume judged
        // to be separate, non-removable storage. The activity is only used as a Context for the
        // volume lookup.
        long total = 0;

        /** 手机内置内存 **/
        File file = Environment.getDataDirectory();
        String dataPath = file.getPath();
        long internalsize = getStorageSize(dataPath);
        long internalusersize = getUsedStorageSize(dataPath);
        total += internalsize;

        /** SD卡内存 **/
        StorageBean mStorageBean = new StorageBean(activity);
        StorageVolume[] mVolumes = mStorageBean.getVolumeList();
        String mPath = "";
        boolean mIsEmulated;
        long size = 0;
        if (null != mVolumes) {
            int length = mVolumes.length;
            for (int i = 0; i < length; i++) {
                mPath = getStorageVolumePath(mVolumes[i]);
                size = getStorageSize(mPath);

                mIsEmulated = getStorageVolumeEmulated(mVolumes[i]);
                // An emulated volume can be the same storage as /data seen through another path.
                // It is added only when its used bytes differ and its size differs by more than
                // 500 MiB (524,288,000 bytes); a volume reporting the same 64 GiB as /data is
                // skipped.
                if (mIsEmulated) {
                    long usersize = getUsedStorageSize(mPath);
                    if (usersize != internalusersize && Math.abs(size - internalsize) > (500 * 1024 * 1024)) {
                        total += size;
                    }
                } else {
                    /** 判断是否是可拆卸设备 **/
                    boolean mIsRemovable = getStorageVolumeRemovable(mVolumes[i]);
                    /** 判断是否是移动存储 **/
                    if (!mIsRemovable) {
                        // When isRemovable cannot be read it reports false, so the volume is
                        // counted; a path that cannot be read gives size 0.
                        total += size;
                    }
                }

            }
        }

        return total;
    }
    /** 用于设备是否移动插入 **/
    public static boolean getStorageVolumeRemovable(Object storageVolume) {
        // Looks up isRemovable by name on the object's runtime class on each call; any failure
        // leaves false.
        boolean result = false;

        try {
            Class<?> storageVolumeClazz = storageVolume.getClass();
            Method getRemovable = storageVolumeClazz.getMethod("isRemovable");
            result = (Boolean) getRemovable.invoke(storageVolume);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /** 判断是否是内置存储 **/
    public static boolean getStorageVolumeEmulated(Object storageVolume) {
        // Looks up isEmulated by name on each call; any failure leaves false, which sends the
        // volume to the removable check.
        boolean result = false;

        try {
            Class<?> storageVolumeClazz = storageVolume.getClass();
            Method getEmulated = storageVolumeClazz.getMethod("isEmulated");
            result = (Boolean) getEmulated.invoke(storageVolume);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /** 获取当前扩展存储路径 **/
    public static String getStorageVolumePath(Object storageVolume) {
        // Any failure leaves an empty path, for which the StatFs-based size methods return 0.
        String result = "";

        try {
            Class<?> storageVolumeClazz = storageVolume.getClass();
            Method getPath = storageVolumeClazz.getMethod("getPath");
            result = (String) getPath.invoke(storageVolume);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * 获取存储空间已使用大小
     * @param path
     *            路径
     * @return 存储空间已使用大小,单位byte
     */
    public static long getUsedStorageSize(String path) {
        long result = 0;

        try {
            StatFs stat = new StatFs(path);

            // Casting before subtracting keeps the product in long arithmetic: 16,000,000 used
            // blocks of 4096 bytes are 65,536,000,000, beyond int range.
            result = ((long) stat.getBlockCount() - stat.getFreeBlocks()) * stat.getBlockSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    /**
     * 获取存储空间大小
     * @param path
     *            路径
     * @return 存储空间大小,单位Byte
     */
    public static long getStorageSize(String path) {
        long result = 0;

        try {
            StatFs stat = new StatFs(path);
            final long blockCount = stat.getBlockCount();
            final long blockSize = stat.getBlockSize();

            // Both factors are held as longs, so the multiplication cannot overflow int.
            result = blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 格式化筛选后的数值(MB,GB): 系统返回容量可能是 499.xx GB,698.xx GB 等直接格式化显示不规范,现以下规范显示
     * (16GB,32GB,64GB,128GB)
     */
    public static String formatFileSize(Context context, long size) {
        // Works in MiB. Up to 128 MiB the platform Formatter prints the exact size. Above that,
        // the size is raised to the next tier strictly above it: 500 MiB gives '512MB', 700 MiB
        // gives '1GB', 100 GiB gives '128GB'. From 128 GiB up, formatSize prints the value with GB
        // units instead.
        String result;
        double temp = ((double) size / 1024) / 1024;

        if (temp <= 128) {
            return Formatter.formatFileSize(context, size);
        } else if (temp < 256) {
            result = "256MB";
        } else if (temp < 512) {
            result = "512MB";
        } else {
            temp = ((temp / 1024));
            if (temp < 1) {
                result = "1GB";
            } else if (temp < 2) {
                result = "2GB";
            } else if (temp < 4) {
                result = "4GB";
            } else if (temp < 8) {
                result = "8GB";
            } else if (temp < 16) {
                result = "16GB";
            } else if (temp < 32) {
                result = "32GB";
            } else if (temp < 64) {
                result = "64GB";
            } else if (temp < 128) {
                result = "128GB";
            } else {
                result = formatSize(context, size, true);
            }
        }
        return result;
    }


    /**
     * format byte/KB/MB/GB to one size
     *
     * @param simpleModel:MB,GB.
     */
    private static String formatSize(Context context, long size, boolean simpleModel) {
        // Returns an empty string when there is no context to read unit strings from.
        if (context == null) {
            return "";
        }
        // Divides by 1024 while the value exceeds 900, at most three times, switching the unit
        // from bytes to KB, MB and GB. Digits then depend on magnitude: two decimals below 1; one
        // (simple) or two below 10; none (simple) or two below 100; none otherwise. For example,
        // 256 GiB divides three times to 256 and prints '256' plus the GB string.
        float sizeModified = size;
        String number;
        int value;

        value = R.string.byte_b;
        if (sizeModified > 900) {
            value = R.string.kb;
            sizeModified = sizeModified / 1024;
        }
        if (sizeModified > 900) {
            value = R.string.mb;
            sizeModified = sizeModified / 1024;
        }
        if (sizeModified > 900) {
            value = R.string.gb;
            sizeModified = sizeModified / 1024;
        }

        // String.format uses the default locale, so the decimal separator may be a comma.
        if (sizeModified < 1) {
            try {
                number = String.format("%.2f", sizeModified);
            } catch (Exception ex) {
                number = "";
            }
        } else if (sizeModified < 10) {
            if (simpleModel) {
                number = String.format("%.1f", sizeModified);
            } else {
                number = String.format("%.2f", sizeModified);
            }
        } else if (sizeModified < 100) {
            if (simpleModel) {
                number = String.format("%.0f", sizeModified);
            } else {
                number = String.format("%.2f", sizeModified);
            }
        } else {
            number = String.format("%.0f", sizeModified);
        }

        return number + context.getString(value);
    }
}
