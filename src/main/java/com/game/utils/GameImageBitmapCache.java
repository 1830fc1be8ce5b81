/*
 * Keeps a process-wide cache from string keys to bitmaps held through soft references, so the VM
 * may reclaim images under memory pressure. Cleared references arrive on one shared reference
 * queue. cleanCache runs before each add and at the start of clearCache; it drains that queue to
 * drop the keys of reclaimed bitmaps and trims the map once it holds more than 30 entries.
 * getBitmap returns null whenever an image is absent or reclaimed, so callers must be ready to
 * reload it.
 */
package com.game.utils;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 软引用的图片缓存{@link Bitmap}
 * <br/>
 * 图片缓存处理器，通过{@link SoftReference}
 * 设置为图片缓存，使用系统机制进行缓存清楚
 */
public class GameImageBitmapCache {

    /**
     * Created by getInstance on its first call, then returned on every later call.
     */
    private static GameImageBitmapCache instance;// 唯一实例

    // 键为缓存的key 值为对应图片的软引用
    private WeakHashMap<String, MySoftRef> bitmapRefs;
    // 已被系统回收的软引用队列
    private ReferenceQueue<Bitmap> referenceQueue;
    /**
     * The limit is checked only inside cleanCache, before an add, so right after an add the map
     * can hold one entry more than this.
     */
    private final static int MAX_SIZE = 30;

    private GameImageBitmapCache() {
        bitmapRefs = new WeakHashMap<String, MySoftRef>();
        // Every MySoftRef registers with this one queue, so a single poll loop finds all bitmaps
        // the collector has cleared.
        referenceQueue = new ReferenceQueue<Bitmap>();
    }


    /**
     * 清理垃圾引用 根据原理 系统会自动释放
     */
    private void cleanCache() {

        // 当整个引用map大于最大容量后 移除超出最大容量的值
        if (bitmapRefs.size() > MAX_SIZE) {
            // Counts entries in the map's iteration order, which has nothing to do with insertion
            // order, so the entries removed are not the oldest; with 33 entries, the last 3
            // visited are dropped.
            int i = 0;
            Iterator<Map.Entry<String, MySoftRef>> iterator = bitmapRefs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MySoftRef> entry = iterator.next();
                i++;
                if (i > MAX_SIZE) {
                    bitmapRefs.put(entry.getKey(), null);
                    iterator.remove();
                }
            }

        }

        MySoftRef ref = null;
        // Each polled reference belongs to a bitmap that was already reclaimed; its stored key
        // lets the matching map entry be removed without scanning the values.
        while ((ref = (MySoftRef) referenceQueue.poll()) != null) {
            bitmapRefs.put(ref._key, null);
            bitmapRefs.remove(ref._key);
        }
    }

    /**
     * 获取单一实例
     *
     * @return 唯一实例
     */
    public static GameImageBitmapCache getInstance() {
        if (instance == null) {
            instance = new GameImageBitmapCache();
        }
        return instance;
    }

    /**
     * Trims first, then stores the new reference, which replaces any earlier reference for the
     * same key.
     */
    public void addCacheBitmap(Bitmap bitmap, String key) {
        cleanCache();
        // 将图片的软引用真实地址保存在缓存中，供下次使用
        // 是软引用 位图加入 SoftReference 虚拟机就变得可以根据内存需要，有选择的回收 这个对象了
        MySoftRef softRef = new MySoftRef(bitmap, referenceQueue
                                          , key);
        // 保存该软引用
        bitmapRefs.put(key, softRef);

    }

    /**
     * 清除该引用 的所有缓存值
     */
    public void clearCache() {
        cleanCache();
        if (bitmapRefs != null && bitmapRefs.size() != 0) {
            bitmapRefs.clear();
        }

        // 通知 JVM 进行垃圾回收
        System.gc();
        // 执行待回收对象的终结方法
        System.runFinalization();

    }

    /**
     * 通过KEY 获取bitmap
     * @param key 缓存的key
     * @return 对应的bitmap，不存在或已被回收时为null
     */
    public Bitmap getBitmap(String key) {

        Bitmap bitmap = null;
        // 保存值
        MySoftRef bitmapSoftRef = null;
        // A key can map to null, and a stored reference can already be cleared; both cases end in
        // a null result.
        if (bitmapRefs.containsKey(key)) {
            // 如果存在 就通过路径key 获取对应的SoftRef

            bitmapSoftRef = bitmapRefs.get(key);

            // 通过softRef 获取 bitmap
            if (bitmapSoftRef != null) {

                // 通过软引用 获取Bitmap
                bitmap = bitmapSoftRef.get();

            }
        }

        return bitmap;
    }

    /**
     *  清除此值 当此值系统回收后 需清除此keys的值的引用
     * @param key 缓存的key
     */
    public void remove(String key) {
        bitmapRefs.remove(key);
    }

    // 实现软引用 为避免循环遍历 并便于当前类清理引用的Map
    private class MySoftRef extends SoftReference<Bitmap> {

        // 对应的缓存key
        private String _key = "";

        public MySoftRef(Bitmap bitmap, ReferenceQueue<Bitmap> queue, String key) {
            super(bitmap, queue);
            // Kept so that cleanCache can map a dequeued reference back to its map entry.
            _key = key;

        }

    }


}
