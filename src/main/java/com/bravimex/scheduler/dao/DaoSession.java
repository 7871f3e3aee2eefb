/*
 * Holds one DAO per table for a single session, built from the configs that DaoMaster registered.
 * Each config is cloned before its identity scope is set, so entity caches belong to this session
 * and are not shared with other sessions. The DAOs are also registered by entity class, which lets
 * the generic session methods find the right DAO for an object, and clear empties all four caches
 * together.
 */
package com.bravimex.scheduler.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.LocalEntity;
import com.bravimex.scheduler.entity.Md5Entity;
import com.bravimex.scheduler.entity.ScheduleEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession
{
    
    private final DaoConfig localEntityDaoConfig;
    private final DaoConfig finishedScheduleEntityDaoConfig;
    private final DaoConfig scheduleEntityDaoConfig;
    private final DaoConfig md5EntityDaoConfig;
    
    private final LocalDao localEntityDao;
    private final FinishedScheduleDao finishedScheduleEntityDao;
    private final ScheduleDao scheduleEntityDao;
    private final MD5Dao md5EntityDao;
    
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap)
    {
        super(db);
        
        // Cloning leaves the master's shared config untouched while this session attaches its own
        // identity scope.
        localEntityDaoConfig = daoConfigMap.get(LocalDao.class).clone();
        localEntityDaoConfig.initIdentityScope(type);
        
        finishedScheduleEntityDaoConfig = daoConfigMap.get(FinishedScheduleDao.class).clone();
        finishedScheduleEntityDaoConfig.initIdentityScope(type);
        
        scheduleEntityDaoConfig = daoConfigMap.get(ScheduleDao.class).clone();
        scheduleEntityDaoConfig.initIdentityScope(type);
        
        md5EntityDaoConfig = daoConfigMap.get(MD5Dao.class).clone();
        md5EntityDaoConfig.initIdentityScope(type);
        
        // The DAOs are created only after their configs have identity scopes, so each DAO picks up
        // its scope from the start.
        localEntityDao = new LocalDao(localEntityDaoConfig, this);
        finishedScheduleEntityDao = new FinishedScheduleDao(finishedScheduleEntityDaoConfig, this);
        scheduleEntityDao = new ScheduleDao(scheduleEntityDaoConfig, this);
        md5EntityDao = new MD5Dao(md5EntityDaoConfig, this);
        
        // Registering by entity class is what lets session calls that take only an entity, such as
        // insert, reach the matching DAO.
        registerDao(LocalEntity.class, localEntityDao);
        registerDao(FinishedScheduleEntity.class, finishedScheduleEntityDao);
        registerDao(ScheduleEntity.class, scheduleEntityDao);
        registerDao(Md5Entity.class, md5EntityDao);
    }
    
    public void clear()
    {
        // Emptying all four scopes makes later loads read rows from the database again instead of
        // returning objects cached earlier.
        localEntityDaoConfig.getIdentityScope().clear();
        finishedScheduleEntityDaoConfig.getIdentityScope().clear();
        scheduleEntityDaoConfig.getIdentityScope().clear();
        md5EntityDaoConfig.getIdentityScope().clear();
    }
    
    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public LocalDao getLocalDao()
    {
        return localEntityDao;
    }
    
    public FinishedScheduleDao getFinishedScheduleDao()
    {
        return finishedScheduleEntityDao;
    }
    
    public ScheduleDao getScheduleDao()
    {
        return scheduleEntityDao;
    }
    
    public MD5Dao getMD5Dao()
    {
        return md5EntityDao;
    }
    
}
