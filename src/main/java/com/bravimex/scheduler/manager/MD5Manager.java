/*
 * Thin layer over MD5Dao for sync records keyed by businessId. create deletes any record with the
 * same businessId before inserting. update looks up the stored record and either inserts a new one
 * or overwrites it under the stored id.
 */
package com.bravimex.scheduler.manager;

import com.bravimex.scheduler.dao.MD5Dao;
import com.bravimex.scheduler.entity.Md5Entity;

/**
 * MD5 表的读写：每个 businessId 一条。
 */
public class MD5Manager {
    private MD5Dao md5Dao;

    public MD5Manager() {
        md5Dao = GreenDaoManager.getInstance().getSession().getMD5Dao();
    }

    public void create(Md5Entity md5Entity) {
        md5Dao.deleteMd5ByBusinessId(md5Entity.getBusinessId());
        // Cleared so the row is inserted as a new one rather than under a key the caller set.
        md5Entity.setId(null);
        md5Dao.insert(md5Entity);
    }

    /**
     * 按 businessId 更新，没有则新增。
     */
    public void update(Md5Entity md5Entity) {
        Md5Entity local = md5Dao.findMd5(md5Entity.getBusinessId());
        if (local == null) {
            md5Entity.setId(null);
            md5Dao.insert(md5Entity);
        } else {
            md5Entity.setId(local.getId());
            md5Dao.update(md5Entity);
        }
    }

    public Md5Entity findMd5(String businessId) {
        return md5Dao.findMd5(businessId);
    }

    public void deleteMd5ByBusinessId(String businessId) {
        md5Dao.deleteMd5ByBusinessId(businessId);
    }
}
