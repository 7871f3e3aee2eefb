package com.bravimex.common.lib.imgloader.cache.memory.naming;

/**
 * 由图片地址生成内存缓存键
 */
public interface MemoryCacheKeyGenerator {

    String generateKey(String imageUri);
}
