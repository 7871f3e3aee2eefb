/*
 * Holds a name and derives a group letter from it; the list view sorts, groups and filters
 * entities by these two values.
 */
package com.bravimex.scheduler.view.indexablelistview;

import com.bravimex.common.lib.utils.HanZiToPinYinUtils;

/**
 * 可按首字母索引的条目：按 name 分组和搜索。
 */
public class IndexEntity {
    private String name;

    public IndexEntity() {
    }

    public IndexEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 分组字母：名字（汉字取拼音）的首字母大写，其他为 "#"。
     */
    public String getIndexTitle() {
        // Takes the name's head characters through the pinyin helper, then the first of those; the
        // list view treats a result of "#" as the last group.
        return HanZiToPinYinUtils.getFirstCharByPinyin(HanZiToPinYinUtils.getPinYinHeadChar(name));
    }
}
