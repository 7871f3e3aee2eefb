/*
 * Reads and writes FieldContent rows keyed by customerTerminalId through one generic DAO, mostly
 * scoped to the current ownerAda and skipping status -1. There are two deletion paths.
 * deleteAllFieldContentByCustomer removes every row for a customer id. deleteWithCustomer deletes
 * only rows without a serverId and marks the rest with status -1 and isUpdate 0.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.List;

public class FieldContentManager extends BaseComponent {
    private Context context = ShellSDK.getInstance().getCurrentContext();
    private IBaseDao<FieldContent> fieldContentDao ;
    
    public FieldContentManager(){
        fieldContentDao = DaoFactory.createGenericDao(context, FieldContent.class);
    }
    
    public List<FieldContent> searchFieldsByCustomerId(String customerId) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
        return fieldContentDao.queryByCondition(where, customerId, ownerAda);
    }

    /**
     * Unlike the other reads, this one includes rows with status -1.
     */
    public List<FieldContent> findAll() {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String where = "ownerAda = ?";
        return fieldContentDao.queryByCondition(where, ownerAda);
    }
    
    public List<FieldContent> findContactByCustomerId(String customerId){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // Narrows the result to fields whose indexs value is one of five fixed codes.
        String where = "customerTerminalId = ? and ownerAda = ? and status <> -1 and indexs in('100','201','401','402','403')";
        String[] params = new String[] { customerId, ownerAda };
        String orderBy = "indexs";
        
        return fieldContentDao.queryByCondition(null, where, orderBy, null, null, params);
    }
    
    /**
     * Matches on customerTerminalId only, with no owner or status condition, and removes the rows
     * rather than marking them.
     */
    public boolean deleteAllFieldContentByCustomer(Customer customer){
        return fieldContentDao.delete("customerTerminalId = ?",customer.getTerminalId());
    }
    
    /**
     * Updates by terminalId alone; the row's ownerAda is not part of the match.
     */
    public boolean updateWithFieldContent(FieldContent fieldContent){
        return fieldContentDao.update(fieldContent, "terminalId = ?", fieldContent.getTerminalId());
    }
    
    public boolean deleteWithFieldContent(FieldContent fieldContent){
        return fieldContentDao.delete("terminalId = ?", fieldContent.getTerminalId());
    }
    
    /**
     * Returns the same object it was given, whatever insert reports.
     */
    public FieldContent create(FieldContent fieldContent) {
        fieldContentDao.insert(fieldContent);
        return fieldContent;
    }
    
    /**
     * For example, a row with an empty serverId is deleted, while one with serverId "F3" is
     * rewritten with status -1 and isUpdate 0 so that the status filters skip it.
     */
    public void deleteWithCustomer(Customer customer){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<FieldContent> fieldContents = findByCustomer(customer);
        for (FieldContent fieldcontent : fieldContents) {
            String serverId = fieldcontent.getServerId();
            String terminalId = fieldcontent.getTerminalId();
            if (StringHelper.isEmpty(serverId)) {
                fieldContentDao.delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);
            } else {
                String where = "terminalId = ? and ownerAda = ?";
                fieldcontent.setStatus(-1);
                fieldcontent.setIsUpdate(0);
                fieldContentDao.update(fieldcontent, where,terminalId,ownerAda);
            }
        }
    }
    
    private List<FieldContent> findByCustomer(Customer customer) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String customerId = customer.getTerminalId();
        String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
        String[] values = new String[] { customerId, ownerAda };
        return fieldContentDao.queryByCondition(where, values);
    }
    
    /**
     * Loads the customer's live fields and returns the content of the first one whose fieldName
     * equals itemName exactly, or "" when none matches.
     */
    public String findFieldContentByCustomer(String customerId,String itemName){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        String where = "customerTerminalId = ? and ownerAda = ? and status <> -1";
        String[] values = new String[] { customerId, ownerAda };
        List<FieldContent> list=fieldContentDao.queryByCondition(where, values);
        for(FieldContent fc:list){
            if(fc.getFieldName().equals(itemName)){
                return fc.getFieldContent();
            }
        }
        return"";
    }
}
