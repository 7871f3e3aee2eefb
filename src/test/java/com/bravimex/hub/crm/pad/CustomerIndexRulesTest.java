/*
 * Checks CustomerDataHelper.getCustomerIndexMap1, which groups customers by their first-letter
 * field into a map whose key order is the index order: letters ascending, then "#". The letters
 * are set by hand, so only the grouping and ordering are tested, not how a letter is derived from
 * a name.
 */
package com.bravimex.hub.crm.pad;

import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.pad.helper.CustomerDataHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The letter index of the customer list: letters in order, "#" (names not starting with a letter) last. */
public class CustomerIndexRulesTest {

    private static MstbCrmCustomerInfoDto customer(String name, String letter) {
        MstbCrmCustomerInfoDto c = new MstbCrmCustomerInfoDto();
        c.setName(name);
        c.setNameFirstLetter(letter);
        return c;
    }

    @Test
    public void lettersInOrderWithHashLastAndCustomersKeptTogether() {
        Map<String, List<MstbCrmCustomerInfoDto>> index = CustomerDataHelper.getCustomerIndexMap1(Arrays.asList(
                customer("张三", "Z"), customer("123", "#"), customer("李四", "L"), customer("Amy", "A"),
                customer("赵六", "Z")));
        // The input letters Z, #, L, A, Z become the keys A, L, Z, #. The helper does the sorting,
        // and both Z customers end up together in the third group.
        assertEquals(Arrays.asList("A", "L", "Z", "#"), new ArrayList<String>(index.keySet()));
        List<List<MstbCrmCustomerInfoDto>> groups = new ArrayList<List<MstbCrmCustomerInfoDto>>(index.values());
        assertEquals(2, groups.get(2).size());
        assertEquals("123", groups.get(3).get(0).getName());
    }

    @Test
    public void hashGroupIsFoundByItsKey() {
        Map<String, List<MstbCrmCustomerInfoDto>> index = CustomerDataHelper.getCustomerIndexMap1(Arrays.asList(
                customer("123", "#"), customer("Amy", "A"), customer("李四", "L"), customer("张三", "Z")));
        // "#" comes first in this input but is still found by its plain key.
        assertEquals("123", index.get("#").get(0).getName());
    }
}
