package com.bravimex.hub.crm.pad;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerGroupTransactionBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest extends CrmTestBase {
    @Test
    public void t() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        MstbCrmCustomerGroupBusiness.saveSystemGroup(app);
        MstbCrmCustomerGroup g = new MstbCrmCustomerGroup();
        g.isSystem = 0; g.name = "老客户"; g.setBusinessId(g.createBuziness_id(ADA));
        MstbCrmCustomerGroupTransactionBusiness.saveOfNotMd5(app, g);
        List<MstbCrmCustomerGroup> groups = new ArrayList<>();
        for (com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto d : MstbCrmCustomerGroupBusiness.getListOfMstbCrmCustomerGroupDto_pad(app, ADA)) {
            if ("待跟进顾客".equals(d.getName()) || "老客户".equals(d.getName())) groups.add(d);
        }
        MstbCrmCustomerInfo c = new MstbCrmCustomerInfo();
        c.businessId = c.generateBusinessId(); c.name = "张三";
        boolean ok = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5(app, ADA, c, new ArrayList<>(), groups, new ArrayList<>(), null, new ArrayList<>());
        System.out.println("DBG ok=" + ok + " groups=" + groups + " rel=" + new MstbCrmCustomerRelationDao(app).queryForAll());
    }
}
