package com.bravimex.scheduler.view.indexablelistview;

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
     * 分组字母：英文首字母大写，其他为 "#"。
     */
    public String getIndexTitle() {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
