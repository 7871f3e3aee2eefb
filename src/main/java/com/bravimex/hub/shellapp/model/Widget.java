/*
 * A serializable bean for a desktop widget whose identity rests on its identifier alone. equals
 * and hashCode ignore every other field, so two copies with different names, sizes or icons still
 * count as one widget in sets, maps and list lookups.
 */
package com.bravimex.hub.shellapp.model;

import java.io.Serializable;

/**
 * A desktop widget as stored in the widget table of the shellapp database.
 */
public class Widget implements Serializable {
    /**
     * Changing identifier while the object sits in a HashSet or HashMap strands the entry under
     * its old hash.
     */
    private String identifier;
    private String name;
    private String type;
    private String desc;
    private String scheme;
    /**
     * Icons come in plain and 2x variants for both sicon and icon, and baseIconUrl is a separate
     * field; nothing here combines them.
     */
    private String sicon;
    private String sicon2x;
    private String icon;
    private String icon2x;
    private String url;
    private int width;
    private int height;
    private String baseIconUrl;
    private String dstTypeCode;
    /**
     * sortIndex takes no part in equality, so two copies that differ only in order still match.
     */
    private int sortIndex;
    private String parentType;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getSicon2x() {
        return sicon2x;
    }

    public void setSicon2x(String sicon2x) {
        this.sicon2x = sicon2x;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2x() {
        return icon2x;
    }

    public void setIcon2x(String icon2x) {
        this.icon2x = icon2x;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBaseIconUrl() {
        return baseIconUrl;
    }

    public void setBaseIconUrl(String baseIconUrl) {
        this.baseIconUrl = baseIconUrl;
    }

    public String getDstTypeCode() {
        return dstTypeCode;
    }

    public void setDstTypeCode(String dstTypeCode) {
        this.dstTypeCode = dstTypeCode;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    /**
     * Widgets are read again from the database on every load, so two copies of one widget are
     * the same widget when their identifiers match.
     */
    @Override
    public boolean equals(Object o) {
        // A same-reference check returns before any field is read.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and lets a subclass instance equal a Widget that has the
        // same identifier.
        if (!(o instanceof Widget)) {
            return false;
        }
        String other = ((Widget) o).identifier;
        // Two null identifiers are equal; for example, "a" matches "a", but "a" and null do not
        // match.
        return identifier == null ? other == null : identifier.equals(other);
    }

    @Override
    public int hashCode() {
        // Null maps to 0, in line with equals treating two null identifiers as equal, so equal
        // widgets always share a hash.
        return identifier == null ? 0 : identifier.hashCode();
    }
}
