package com.bravimex.common.lib.imgloader.cache.disc.naming;

/**
 * 由图片地址生成磁盘缓存文件名
 */
public interface FileNameGenerator {

    String generate(String imageUri);
}
