/*
 * Looks up District rows by parent id, type, id or name through one generic DAO, turning int
 * arguments into strings for the bound ? parameter. These queries are not limited to the current
 * ownerAda.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.District;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.List;

public class DistrictManager {
    private Context context = ShellSDK.getInstance().getCurrentContext();
    private IBaseDao<District> districtIBaseDao;
    
    public DistrictManager(){
        districtIBaseDao = DaoFactory.createGenericDao(context, District.class);
    }
    
    public List<District> findByParDistrictId(int parDistrictId){
        return districtIBaseDao.queryByCondition(" parDistrictId=? ", String.valueOf(parDistrictId));
    }
    public List<District> findByDistrictType(int districtType){
        return districtIBaseDao.queryByCondition(" districtType=? ", String.valueOf(districtType));
    }
   /**
    * Matches on the id column, the same column name that the configuration download passes as the
    * key when it stores districts.
    */
   public District findByDistrictId(int districtId){
        return districtIBaseDao.queryByUniqueProperty(" id=? ", String.valueOf(districtId));
    }
   public District findByDistrictName(String districtName){
       return districtIBaseDao.queryByUniqueProperty(" districtName=? ", districtName);
   }
}
