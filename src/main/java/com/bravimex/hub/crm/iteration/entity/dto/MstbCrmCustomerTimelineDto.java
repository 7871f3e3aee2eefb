/*
 * Timeline entry with display extras: count, name, edit flag, birthday and product rows.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;

import java.util.ArrayList;
import java.util.List;

public class MstbCrmCustomerTimelineDto extends MstbCrmCustomerTimeline {
    public int count0;
    public String name = "";
    public boolean showEdit = false;
    public String birthday = "";
    /**
     * Each product row is a string array, starting as an empty list.
     */
    public List<String[]> list_product = new ArrayList<>();
}
