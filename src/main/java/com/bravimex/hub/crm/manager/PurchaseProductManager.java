/*
 * Searches the locally stored products by keyword; unlike the other managers, it does not filter
 * by the signed-in user's ada.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.List;

public class PurchaseProductManager extends BaseComponent {

    private Context context;
    private IBaseDao<PurchaseProduct> purchaseProductDao;
    
    public PurchaseProductManager() {
        context = ShellSDK.getInstance().getCurrentContext();
        purchaseProductDao = DaoFactory.createGenericDao(context, PurchaseProduct.class);
    }

    public List<PurchaseProduct> findByProductCodeOrName(String keyWord){
        
        String whereClause = "productName like ? or productNo like ?";
        // The keyword is wrapped in % on both sides, so "ab" matches any product whose name or
        // number contains ab; a % or _ inside the keyword also acts as a wildcard.
        String[] whereArgs = new String[] {"%"+keyWord+"%", "%"+keyWord+"%"};
        return purchaseProductDao.queryByCondition(whereClause, whereArgs);
    }
    
}
